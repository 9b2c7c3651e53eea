/*
 * Reads the files in the app's folder on external storage, sorts them, and adds one downsampled
 * thumbnail per file to the creations list. Each thumbnail's click passes that file's absolute
 * path to ImageShareActivity in the "image_path" extra. Back returns to ChooseImage instead of the
 * previous screen.
 */
package com.jaldalin.special.effect.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldalin.special.effect.photoeditor.R;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the images that SelectImage saved under <external storage>/<app_name>/. Tapping one
 * opens it in ImageShareActivity.
 */
public class MyCreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        LinearLayout creations = (LinearLayout) findViewById(R.id.creations);
        // The folder is named by the app_name string; listFiles gives null when the folder does
        // not exist or cannot be read, and the list then stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (files == null) {
            return;
        }
        // Files compare by path, so a.jpg comes before b.jpg and the child index of each thumbnail
        // follows that order.
        Arrays.sort(files);
        // Thumbnails are decoded at a quarter of each side.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example a 1000x800 file decodes to 250x200, which keeps memory low when many images
        // are listed.
        options.inSampleSize = 4;
        for (final File file : files) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyCreationActivity.this, ImageShareActivity.class);
                    // Each listener captures its own loop file, so every thumbnail opens the image
                    // it shows.
                    intent.putExtra("image_path", file.getAbsolutePath());
                    startActivity(intent);
                }
            });
            creations.addView(image);
        }
    }

    /**
     * ChooseImage finished when it opened this screen, so Back starts it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ChooseImage.class));
        finish();
    }
}
