/*
 * Drives ChooseImage under Robolectric through its whole flow: the permission request and its
 * answer, taking a photo with the camera or picking one from the gallery, the crop round trip
 * through CropImageActivity, image decoding, the creations button, replaying a click after the
 * interstitial closes, the rate menu and recreation during a camera capture. setUp registers a
 * test media provider so that inserts and the camera's file scan can be seen through its static
 * fields. Each test starts ChooseImage with the permissions already granted through granted(),
 * unless it checks the gate itself, and then inspects the intents that the shadow activity
 * recorded.
 */
package com.jaldalin.special.effect.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.jaldalin.special.effect.photoeditor.activity.ChooseImage;
import com.jaldalin.special.effect.photoeditor.activity.MyCreationActivity;
import com.jaldalin.special.effect.photoeditor.activity.SelectImage;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseImageTest {

    /**
     * Kept in the order ChooseImage asks for them, because assertArrayEquals compares position by
     * position.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Stands in for the device's media provider, which takes the "_data" column that saveBitmap
     * writes (Robolectric's own refuses it), and scans the file that the camera is to write, which
     * the platform asks of it for an app that targets SDK 23.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself, so the tests can only read what
         * it saw through the class; the values are not reset between tests, only overwritten.
         */
        static String scanned;
        static Uri insertedInto;
        static ContentValues inserted;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The tests write a photo at this path before sending the camera result, so it serves
            // as the camera's output.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            insertedInto = uri;
            inserted = values;
            // Returns a row URI under the one inserted into, so the caller gets a non-null result.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Marks external storage as mounted so that files under getExternalStorageDirectory can be
        // written and listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under the media authority, so ChooseImage's calls and inserts to the media
        // store reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private static ActivityController<ChooseImage> granted() {
        // Granting before setup means ChooseImage finds the permissions already held when it is
        // created, and the tests can go straight to the buttons.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(ChooseImage.class).setup();
    }

    @Test
    public void permissionGateAsksThenBuildsOrCloses() {
        // Built without granting, so ChooseImage asks for all three permissions and the banner
        // stays empty until an answer arrives.
        ChooseImage activity = Robolectric.buildActivity(ChooseImage.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PERMISSIONS, asked);
        LinearLayout adContainer = activity.findViewById(R.id.banner_container);
        assertEquals(0, adContainer.getChildCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // All three results are 0, PERMISSION_GRANTED, so the screen is built: the banner ad, the
        // action bar and a working gallery button, whose request is asserted to carry code 20.
        activity.onRequestPermissionsResult(222, asked, new int[]{0, 0, 0});
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        assertNotNull(activity.getSupportActionBar());
        activity.findViewById(R.id.btn_gallery).performClick();
        assertEquals(20, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        ChooseImage denied = Robolectric.buildActivity(ChooseImage.class).setup().get();
        // A single -1, PERMISSION_DENIED, among the results is enough for the toast and for the
        // screen to finish.
        denied.onRequestPermissionsResult(222, asked, new int[]{0, -1, 0});
        assertEquals("Sorry We cant process ahed due to denied pemission", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }

    @Test
    public void photoFromTheCameraIsSavedCroppedAndOpened() throws Exception {
        ChooseImage activity = granted().get();
        // The camera click sends ACTION_IMAGE_CAPTURE after having the output path scanned; the
        // test writes a 300x200 photo at that path.
        activity.findViewById(R.id.btn_camera).performClick();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Fixtures.photo(new File(MediaProvider.scanned), 300, 200);

        // The data intent is null, as it is when the camera has been given a file to write to;
        // ChooseImage then saves one file under MyImages and inserts a PNG row into the external
        // images table.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "MyImages").list().length);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.insertedInto);
        assertEquals("image/png", MediaProvider.inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The crop result leads to SelectImage, which gets the cropped image's URI as a string in
        // the image_Uri extra.
        Intent select = crop(activity, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(SelectImage.class.getName(), select.getComponent().getClassName());
        Bitmap cropped = decode(Uri.parse(select.getStringExtra("image_Uri")));
        // The 300x200 photo comes back as 200x200, the size of its shorter side.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // ChooseImage finishes once it has started SelectImage.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoFromTheGalleryIsCroppedAndOpened() throws Exception {
        ChooseImage activity = granted().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // Picked from the app's files folder through a file URI; the 120x160 photo comes back with
        // a height of 120, again the shorter side.
        File picked = Fixtures.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png"), 120, 160);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent select = crop(activity, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(120, decode(Uri.parse(select.getStringExtra("image_Uri"))).getHeight());
    }

    @Test
    public void pickThatCannotBeReadEndsInTheCropErrorAndTheScreenStaysOpen() throws Exception {
        ChooseImage activity = granted().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        File notAnImage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes());

        // Covers a file URI to a path that does not exist and a file that holds text; either way
        // CropImageActivity ends with its error code.
        for (File picked : new File[]{new File("missing.png"), notAnImage}) {
            shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
            // Cleared so that the null check below sees only what ChooseImage starts after it
            // receives the crop error.
            shadowOf(activity).clearNextStartedActivities();
            Activity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
            assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropper).getResultCode());

            shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            assertNotNull(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getError());
            // The error leaves ChooseImage open with nothing started, so another image can be
            // chosen.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void decodeUriShrinksOnlyImagesLargerThanTheScreen() throws Exception {
        ChooseImage activity = granted().get();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Bitmap large = decode(activity.decodeUri(Uri.fromFile(Fixtures.photo(new File(dir, "large.png"), 3000, 4000))));
        assertEquals(982, large.getWidth());
        assertEquals(1310, large.getHeight());
        Bitmap small = decode(activity.decodeUri(Uri.fromFile(Fixtures.photo(new File(dir, "small.png"), 1200, 1000))));
        assertEquals(1200, small.getWidth());
        assertEquals(1000, small.getHeight());
    }

    @Test
    public void myCreationsOpensTheCreationsScreen() {
        ChooseImage activity = granted().get();
        activity.findViewById(R.id.btnMyCreation).performClick();
        // Opening the creations screen also finishes ChooseImage, which is why
        // MyCreationActivity's Back starts it again.
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissedAdCarriesOutTheStoredClick() {
        ChooseImage activity = granted().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        // The gallery pick started by the click is taken off the list, so the assertion below sees
        // only what the dismissal starts.
        shadowOf(activity).getNextStartedActivityForResult();

        // The interstitial and its listener are private and are read by field name, so renaming
        // either field breaks this test.
        Object interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        InterstitialAdListener listener = ReflectionHelpers.getField(interstitial, "listener");
        // Closing the ad carries out the stored click, which starts the gallery pick again.
        listener.onInterstitialDismissed(null);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void rateUsOpensTheStorePageOrToasts() {
        ChooseImage activity = granted().get();
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        // Rate us opens the app's store page with ACTION_VIEW.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jaldalin.special.effect.photoeditor", store.getDataString());

        // With checkActivities(true), startActivity fails when nothing resolves the intent, so
        // ChooseImage shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraOutputSurvivesRecreation() throws Exception {
        ActivityController<ChooseImage> controller = granted();
        controller.get().findViewById(R.id.btn_camera).performClick();
        IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The photo is written before recreation, so the crop can only start if ChooseImage kept
        // the camera's output path across the recreation.
        Fixtures.photo(new File(MediaProvider.scanned), 100, 100);

        // recreate destroys the activity and rebuilds it from its saved instance state; the camera
        // result is then handed to the new instance.
        ChooseImage recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(recreated).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
    }

    /** Runs the crop activity on the request as the system would, hands its result back, and returns what ChooseImage started then. */
    private static Intent crop(ChooseImage activity, IntentForResult request) {
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // Cleared before the result is handed back, so the returned intent is the one started in
        // reply and not an earlier one.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Bitmap decode(Uri uri) throws Exception {
        // Content and file URIs both open through the resolver; try-with-resources closes the
        // stream once it has been decoded.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
