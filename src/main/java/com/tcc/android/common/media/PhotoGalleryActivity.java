/*
 * Shows a list of photo items full-screen in a Gallery, starting at the index passed in the
 * intent.
 */
package com.tcc.android.common.media;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Gallery;

import androidx.appcompat.app.AppCompatActivity;

import com.tcc.android.tuttoseried.R;

import app.gallery.GalleryItemAdapter;
import app.match.row.Item;

import java.util.ArrayList;

/**
 * Full-screen photos ("photos", MediaTags with the image in imageUrl), paged from "position".
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window is full-screen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_gallery);

        // The intent must carry an ArrayList of Item under photos; the cast is unchecked.
        ArrayList<Item> photos = (ArrayList<Item>) getIntent().getSerializableExtra("photos");
        Gallery gallery = findViewById(R.id.gallery);
        gallery.setAdapter(new GalleryItemAdapter(this, R.layout.gallery_item, photos));
        // Without a position extra the gallery opens at the first photo, index 0.
        gallery.setSelection(getIntent().getIntExtra("position", 0));
    }
}
