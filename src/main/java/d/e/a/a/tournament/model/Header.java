/*
 * Text and detail pair with an optional gradient background. The no-argument constructor leaves
 * all three null.
 */
package d.e.a.a.tournament.model;

import android.graphics.drawable.GradientDrawable;

import app.match.row.Item;

public class Header extends Item {

    public String text;
    public String detail;
    public GradientDrawable background;

    public Header() {
    }

    public Header(String text, String details) {
        this.text = text;
        this.detail = details;
    }
}
