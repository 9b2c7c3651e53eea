/*
 * Decodes the file whose path arrives in the "image_path" extra into the preview, and on a tap of
 * Share sends that same file as a file URI in an ACTION_SEND intent of type image/jpeg, wrapped in
 * a chooser titled by the share string.
 */
package com.jaldalin.special.effect.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldalin.special.effect.photoeditor.R;

import java.io.File;

/**
 * Shows the saved image named by the "image_path" extra, and shares it through a chooser.
 */
public class ImageShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Final so the click listener below can use the same path that the preview was decoded
        // from.
        final String path = getIntent().getStringExtra("image_path");
        ImageView image = (ImageView) findViewById(R.id.share_image);
        // decodeFile returns null for a missing or undecodable file, which leaves the preview
        // empty.
        image.setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The type is always image/jpeg, whatever format the file holds.
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
