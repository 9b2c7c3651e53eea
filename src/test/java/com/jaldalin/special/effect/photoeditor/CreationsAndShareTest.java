/*
 * Checks the two screens that come after editing. The share screen shows the file named in
 * image_path and shares it through a chooser as a JPEG stream. The creations screen lists the
 * saved files, opens the tapped one and returns to ChooseImage on Back. saved() writes 64x48
 * photos into the same folder that MyCreationActivity reads.
 */
package com.jaldalin.special.effect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldalin.special.effect.photoeditor.activity.ChooseImage;
import com.jaldalin.special.effect.photoeditor.activity.ImageShareActivity;
import com.jaldalin.special.effect.photoeditor.activity.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsAndShareTest {

    private static File saved(String name) throws Exception {
        // Built the same way as in MyCreationActivity: a folder named by app_name under external
        // storage.
        File dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        return Fixtures.photo(new File(dir, name), 64, 48);
    }

    @Test
    public void shareScreenShowsTheImageAndSendsIt() throws Exception {
        File image = saved("shared.jpg");
        Intent open = new Intent().putExtra("image_path", image.getAbsolutePath());
        // setup runs onCreate, so the preview has been decoded before the first assertion.
        ImageShareActivity activity = Robolectric.buildActivity(ImageShareActivity.class, open).setup().get();
        ImageView shown = activity.findViewById(R.id.share_image);
        // A width of 64 shows the file was decoded at full size, unlike the quarter-size
        // thumbnails on the creations screen.
        assertEquals(64, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT; that intent holds the type and the
        // stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is a file URI of the very path passed in, not a copy.
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void creationsScreenListsTheSavedImagesOpensOneAndGoesBack() throws Exception {
        saved("a.jpg");
        File second = saved("b.jpg");
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        LinearLayout creations = activity.findViewById(R.id.creations);
        // One view per saved file.
        assertEquals(2, creations.getChildCount());

        // Child 1 is b.jpg because the files are sorted by path before the views are added.
        creations.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), open.getStringExtra("image_path"));

        // Called directly; the override starts ChooseImage and finishes instead of going to a
        // previous screen.
        activity.onBackPressed();
        assertEquals(ChooseImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
