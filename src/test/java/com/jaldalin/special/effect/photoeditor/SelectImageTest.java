/*
 * Drives the SelectImage editing screen under Robolectric with native graphics, so bitmaps are
 * really decoded and compared pixel by pixel. Each test writes a photo and starts the activity
 * through open(), which passes the photo's URI as a string in the image_Uri extra. It then clicks
 * or touches views and reads the results back: shown() gives the bitmap an ImageView displays, and
 * Robolectric's shadows give started activities, toasts and scanned paths.
 */
package com.jaldalin.special.effect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jaldalin.special.effect.photoeditor.activity.ChooseImage;
import com.jaldalin.special.effect.photoeditor.activity.ImageShareActivity;
import com.jaldalin.special.effect.photoeditor.activity.SelectImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageTest {

    /** A media provider that serves photo.webp of the app's files, with its type and orientation. */
    public static class WebpProvider extends ChooseImageTest.MediaProvider {
        @Override
        public String getType(Uri uri) {
            return "image/webp";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One row holding 0 in its only column. MatrixCursor throws when a row's length
            // differs from the projection's, so this serves only queries that ask for exactly one
            // column.
            cursor.addRow(new Object[]{0});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Ignores uri and mode and always opens the same file, so the test must write
            // photo.webp before the activity reads it, or this throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "photo.webp"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** SelectImage on a photo of the given size, on Robolectric's 320x470 screen. */
    private static SelectImage open(int width, int height) throws Exception {
        File photo = Fixtures.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), width, height);
        return open(Uri.fromFile(photo));
    }

    private static SelectImage open(Uri photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImage.class).putExtra("image_Uri", photo.toString());
        // setup() takes the activity through create, start and resume and makes it visible, so
        // layout has run and views have their sizes before any assertion.
        return Robolectric.buildActivity(SelectImage.class, intent).setup().get();
    }

    private static Bitmap shown(SelectImage activity, int id) {
        // Fails with a NullPointerException when the view shows nothing, and with a
        // ClassCastException when its drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void opensThePhotoShrunkInASquareContainer() throws Exception {
        SelectImage activity = open(800, 1000);
        // Both sides reach the screen's, so 0.8 steps run until the width is below 320.
        Bitmap shown = shown(activity, R.id.main_image);
        // The expected sizes fit five steps that each keep the whole-pixel part: 800x1000,
        // 640x800, 512x640, 409x512, 327x409, 261x327, giving the first width under 320.
        assertEquals(261, shown.getWidth());
        assertEquals(327, shown.getHeight());
        View container = activity.findViewById(R.id.mainRelative);
        assertEquals(320, container.getWidth());
        assertEquals(320, container.getHeight());
    }

    @Test
    public void opensAWebpPhotoFromAProvider() throws Exception {
        File png = Fixtures.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 400, 300);
        try (OutputStream out = new FileOutputStream(new File(png.getParentFile(), "photo.webp"))) {
            BitmapFactory.decodeFile(png.getPath()).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        Robolectric.setupContentProvider(WebpProvider.class, "picker.example");
        Bitmap shown = shown(open(Uri.parse("content://picker.example/photo.webp")), R.id.main_image);
        // The width stays 400: the height, 300, is under the screen's 470, so not both sides reach
        // the screen's and the photo is not shrunk.
        assertEquals(400, shown.getWidth());
        assertEquals(Fixtures.LEFT, shown.getPixel(0, 0));
    }

    @Test
    public void pinchTurnAndDragChangeTheImageMatrix() throws Exception {
        ImageView image = open(400, 300).findViewById(R.id.main_image);
        float[] before = new float[9];
        image.getImageMatrix().getValues(before);

        // The two fingers start 200 apart on one line. Over ten moves the first goes to (20,260)
        // and the second to (300,220).
        image.dispatchTouchEvent(Fixtures.touch(MotionEvent.ACTION_DOWN, 60, 200));
        image.dispatchTouchEvent(Fixtures.touch(Fixtures.SECOND_DOWN, 60, 200, 260, 200));
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(Fixtures.touch(MotionEvent.ACTION_MOVE, 60 - 4 * step, 200 + 6 * step, 260 + 4 * step, 200 + 2 * step));
        }
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);

        // With scale s and angle a, MSCALE_X is s cos a and MSKEW_Y is s sin a, so hypot gives s
        // and atan2 gives a. The span between the fingers grows from 200 to about 283, and their
        // line turns about 8 degrees.
        assertTrue(Math.hypot(after[Matrix.MSCALE_X], after[Matrix.MSKEW_Y]) > .45);
        assertTrue(Math.abs(Math.toDegrees(Math.atan2(after[Matrix.MSKEW_Y], after[Matrix.MSCALE_X]))) > 1);
        // The fingers' midpoint moves from (160,200) to (160,240), so the vertical translation
        // must change by more than the delta of 1.
        assertNotEquals(before[Matrix.MTRANS_Y], after[Matrix.MTRANS_Y], 1);
    }

    @Test
    public void framesListTogglesAndThumbnailsPutTheirFrameOnTop() throws Exception {
        SelectImage activity = open(400, 300);
        View frames = activity.findViewById(R.id.scrollViewImages);
        View filters = activity.findViewById(R.id.EffectViewlist);
        activity.findViewById(R.id.selectframe).performClick();
        assertEquals(View.INVISIBLE, frames.getVisibility());
        // Opening the filter list hides the frame list, so the next click shows the frames again
        // and in turn hides the filters.
        activity.findViewById(R.id.effect).performClick();
        activity.findViewById(R.id.selectframe).performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, filters.getVisibility());

        activity.findViewById(R.id.IMG_Button1).performClick();
        Bitmap first = shown(activity, R.id.image_top);
        activity.findViewById(R.id.IMG_Button2).performClick();
        assertFalse(first.sameAs(shown(activity, R.id.image_top)));
    }

    @Test
    public void filtersChangeThePixelsFromTheOriginalEachTime() throws Exception {
        SelectImage activity = open(400, 300);
        View filters = activity.findViewById(R.id.EffectViewlist);
        activity.findViewById(R.id.effect).performClick();
        assertEquals(View.VISIBLE, filters.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scrollViewImages).getVisibility());

        // Filter5 twice and then Filter4 must each give a fixed pixel, which, per the test's name,
        // is computed from the unfiltered photo each time rather than from the last filter's
        // output.
        activity.findViewById(R.id.IMG_Filter5).performClick();
        activity.findViewById(R.id.IMG_Filter5).performClick();
        assertEquals(Color.rgb(230, 70, 70), shown(activity, R.id.main_image).getPixel(0, 0));
        activity.findViewById(R.id.IMG_Filter4).performClick();
        assertEquals(Color.rgb(214, 22, 22), shown(activity, R.id.main_image).getPixel(0, 0));

        activity.findViewById(R.id.effect).performClick();
        assertEquals(View.INVISIBLE, filters.getVisibility());
    }

    @Test
    public void flipMirrorsAndASecondTapRestores() throws Exception {
        SelectImage activity = open(400, 300);
        activity.findViewById(R.id.flip).performClick();
        // The photo shows Fixtures.LEFT at its left edge and Fixtures.RIGHT at its right, so a
        // mirror brings RIGHT to x 0.
        assertEquals(Fixtures.RIGHT, shown(activity, R.id.main_image).getPixel(0, 0));
        activity.findViewById(R.id.flip).performClick();
        assertEquals(Fixtures.LEFT, shown(activity, R.id.main_image).getPixel(0, 0));
    }

    @Test
    public void saveWritesTheContainerAndOpensTheShareScreen() throws Exception {
        SelectImage activity = open(400, 300);
        // A frame is set first so the saved image has one to check. Its bitmap is sampled at
        // (120,230) in its own coordinates.
        activity.findViewById(R.id.IMG_Button2).performClick();
        int frame = shown(activity, R.id.image_top).getPixel(120, 230);
        activity.findViewById(R.id.btn_save).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("image_path");
        // The file goes into a folder named after the app in external storage, and its path
        // reaches the share screen in the image_path extra.
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), new File(path).getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        // The photo, 160x120 at the screen's centre, and the frame's band along the bottom.
        assertClose(Fixtures.LEFT, saved.getPixel(100, 235));
        // The 160-wide photo is centred at x 160, so it spans 80 to 240: x 100 falls in its left
        // half and x 220 in its right.
        assertClose(Fixtures.RIGHT, saved.getPixel(220, 235));
        assertClose(frame, saved.getPixel(100, 312));
    }

    /**
     * Sums the absolute red, green and blue differences and accepts under 40, ignoring alpha. For
     * example, (200,50,50) against (210,60,40) gives 30 and passes. The failure message is the
     * actual colour in hex.
     */
    private static void assertClose(int expected, int actual) {
        int difference = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), difference < 40);
    }

    @Test
    public void saveThatCannotWriteShowsTheToast() throws Exception {
        SelectImage activity = open(400, 300);
        // A plain file is created where the app's folder would be, so the folder cannot be made
        // and the save ends in the error toast.
        new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.tv_some_thing_wrong_happen), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonAndKeyReturnToChooseImage() throws Exception {
        SelectImage activity = open(400, 300);
        activity.findViewById(R.id.back_image).performClick();
        // The back button starts ChooseImage and finishes this screen. The system back key must do
        // the same on a second activity.
        assertEquals(ChooseImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SelectImage other = open(400, 300);
        other.onBackPressed();
        assertEquals(ChooseImage.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
