/*
 * Wraps a single Bitmap so it can be stored as a list item.
 */
package app.article.model;

import android.graphics.Bitmap;

import app.match.row.Item;

public class BitmapItem extends Item {

    public Bitmap bitmap;

    public BitmapItem() {
    }

    public BitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
