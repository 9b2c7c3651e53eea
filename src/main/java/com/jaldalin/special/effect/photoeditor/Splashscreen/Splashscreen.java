/*
 * Shows the splash layout and waits for a tap on the Start button, which opens ChooseImage and
 * closes this screen.
 */
package com.jaldalin.special.effect.photoeditor.Splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaldalin.special.effect.photoeditor.R;
import com.jaldalin.special.effect.photoeditor.activity.ChooseImage;

/**
 * The launcher: shows the app's name and a Start button that opens ChooseImage.
 */
public class Splashscreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Splashscreen.this, ChooseImage.class));
                // Finishing removes the splash screen from the back stack, so Back from
                // ChooseImage leaves the app instead of coming back here.
                finish();
            }
        });
    }
}
