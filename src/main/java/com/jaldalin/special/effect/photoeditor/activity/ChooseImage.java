/*
 * Lets the user take or pick a photo, optionally shrinks and re-saves it, crops it to a square and
 * passes the cropped URI to SelectImage. The screen is built only once storage permissions are
 * granted, either at once in onCreate or later in onRequestPermissionsResult under request code
 * 222. Each button click stores its view id in id and then either shows a loaded interstitial,
 * whose dismissal resumes that action, or runs the action directly. Camera and gallery results
 * come back to onActivityResult, go through decodeUri and saveBitmap except on samsung devices,
 * and then go to the cropper, whose result finishes the flow.
 */
package com.jaldalin.special.effect.photoeditor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jaldalin.special.effect.photoeditor.R;
import com.jaldalin.special.effect.photoeditor.Splashscreen.AppController;
import com.jaldalin.special.effect.photoeditor.Splashscreen.Banner_App_data;
import com.jaldalin.special.effect.photoeditor.Splashscreen.Splashscreen;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImage extends AppCompatActivity {

    static Context ctx;

    /**
     * Checked and requested by the three click paths under codes 1 to 3; unlike checkPermission it
     * also includes CAMERA.
     */
    String[] PERMISSIONS = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA

    };

    /**
     * Checks only the two storage permissions, so the screen is built even when CAMERA is still
     * denied; the camera click path asks for it later through PERMISSIONS.
     */
    public static boolean checkPermission(Context context) {

        int writeStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return writeStoragePermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The cast needs an Activity context. Code 222 is none of the click codes, so its result falls
     * to the default branch of onRequestPermissionsResult and builds the screen.
     */
    public static void requestPermission(Context context) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 222);
    }

    ImageView btn_camera, btn_gallery;

    /**
     * File URI the camera writes to on the openCamera path. It is kept in the saved instance state
     * because the activity may be recreated while the camera app is in front.
     */
    private Uri selectedImageUri = null;

    /**
     * Set once when the activity is created and always equal to SDK_INT; it picks between Camera
     * and openCamera and between the two result branches.
     */
    int currentapiVersion = Build.VERSION.SDK_INT;
    private Toolbar tbMainScreen;
    private Typeface tf;
    String manufacturer;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * View id of the last clicked button, read by onInterstitialDismissed to resume that action;
     * it stays 0 until the first click, which matches no case.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.chooseoption);

        // When permission is missing only the layout is shown, with no listeners or ads, until the
        // permission result calls loadOnCreate.
        if (ChooseImage.checkPermission(this)) {
            loadOnCreate();
        } else {
            ChooseImage.requestPermission(this);

        }

    }

    /**
     * The order matters: bindView assigns the banner views the response callback writes to, the
     * list is created before the request can fill it, and bindview assigns the buttons that
     * clickListener uses.
     */
    private void loadOnCreate() {
        bindView();
        banner_app_data = new ArrayList<>();
        String urlJsonArrayBanner = "https://banners.example/api/application/detail/Medium%20Banner";
        BannerJsonRequest(urlJsonArrayBanner);

        bindview();
        loadAd();
        clickListener();
    }


    /**
     * Returns true below Marshmallow, for a null context or array and for an empty array;
     * otherwise it returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //=======================show Banner Application and Json parsing code==============================================
    private ArrayList<Banner_App_data> banner_app_data;

    /**
     * Sends a GET through the app-wide Volley queue. The response must hold an application_detail
     * array; Gson maps each element to a Banner_App_data, appended in order. A JSON error keeps
     * the entries parsed before it, and a network error is only logged, leaving the views empty.
     */
    private void BannerJsonRequest(String url) {
        JsonObjectRequest bannerRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArrayCat = response.getJSONArray("application_detail");

                    for (int i = 0; i < jsonArrayCat.length(); i++) {
                        JSONObject obj = jsonArrayCat.getJSONObject(i);
                        Banner_App_data bannerapp = new Gson().fromJson(obj.toString(), Banner_App_data.class);
                        banner_app_data.add(bannerapp);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With fewer than six entries nothing is shown or tagged. Entry 0 is never used;
                // entries 1 to 5 fill the main banner and the four icons, with the link as the tag
                // that openApp reads and the icon loaded by Picasso.
                if (banner_app_data.size() >= 6) {
                    if (banner_app_data != null) {

                        main_banner.setTag(banner_app_data.get(1).getApplication_link());
                        ivAppIcon1.setTag(banner_app_data.get(2).getApplication_link());
                        ivAppIcon2.setTag(banner_app_data.get(3).getApplication_link());
                        ivAppIcon3.setTag(banner_app_data.get(4).getApplication_link());
                        ivAppIcon4.setTag(banner_app_data.get(5).getApplication_link());
                        Picasso.with(ChooseImage.this).load(banner_app_data.get(1).getApplication_icon()).into(main_banner);
                        Picasso.with(ChooseImage.this).load(banner_app_data.get(2).getApplication_icon()).into(ivAppIcon1);
                        Picasso.with(ChooseImage.this).load(banner_app_data.get(3).getApplication_icon()).into(ivAppIcon2);
                        Picasso.with(ChooseImage.this).load(banner_app_data.get(4).getApplication_icon()).into(ivAppIcon3);
                        Picasso.with(ChooseImage.this).load(banner_app_data.get(5).getApplication_icon()).into(ivAppIcon4);

                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(bannerRequest, "");

    }


    ImageView main_banner, ivAppIcon1, ivAppIcon2, ivAppIcon3, ivAppIcon4;

    /**
     * Binds the five banner views, not to be confused with bindview, which binds the buttons and
     * the toolbar.
     */
    private void bindView() {
        main_banner = (ImageView) findViewById(R.id.main_banner);
        ivAppIcon1 = (ImageView) findViewById(R.id.imgApp1);
        ivAppIcon2 = (ImageView) findViewById(R.id.imgApp2);
        ivAppIcon3 = (ImageView) findViewById(R.id.imgApp3);
        ivAppIcon4 = (ImageView) findViewById(R.id.imgApp4);

        // A single Animation instance drives all four icons, so they turn in step.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_my);
        ivAppIcon1.startAnimation(myAnim);
        ivAppIcon2.startAnimation(myAnim);
        ivAppIcon3.startAnimation(myAnim);
        ivAppIcon4.startAnimation(myAnim);

    }

    /**
     * Treats the tag that the banner response set as a URI and opens it with ACTION_VIEW; if no
     * app can handle it, a toast is shown instead.
     */
    public void openApp(View view) {

        // A banner that the response did not fill has no tag and opens nothing.
        if (view.getTag() == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    //    ========================Show Banner Application and Json parsing code =========================================


    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it clears the task, starts Splashscreen as
        // a new task and closes this activity.
        Intent upIntent = new Intent(ChooseImage.this, Splashscreen.class);
        upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(upIntent);
        finish();
    }


    /**
     * Each handler sets id before showing the ad, because the ad's dismiss callback is the only
     * place the chosen action runs when an ad is shown.
     */
    private void clickListener() {
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                id = R.id.btn_camera;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    openCameraClick();
                }
            }
        });


        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                id = R.id.btn_gallery;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    openGalleryClick();
                }
            }
        });
    }

    /**
     * On Marshmallow and later, missing permissions trigger a request with code 1, whose grant
     * calls this method again. Up to KitKat, Camera is used and the photo URI comes from the
     * result intent; on later versions openCamera passes a file for the photo to be written to.
     */
    public void openCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                    Camera();
                } else {
                    openCamera();

                }
            }
        } else {
            if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                Camera();
            } else {
                openCamera();
            }
        }
    }

    /**
     * Same pattern as openCameraClick with request code 2; once permissions are granted it opens
     * the picker.
     */
    public void openGalleryClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Request code 3; on success it opens MyCreationActivity and closes this activity, so Back
     * from there does not come back here.
     */
    private void myCreationClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 3);
            } else {
                startActivity(new Intent(ChooseImage.this, MyCreationActivity.class));
                finish();
            }
        } else {

            startActivity(new Intent(ChooseImage.this, MyCreationActivity.class));
            finish();
        }
    }

    /**
     * Binds the camera and gallery buttons, styles the toolbar and wires the My Creation button
     * with the same ad-then-action pattern as clickListener.
     */
    private void bindview() {

        btn_camera = (ImageView) findViewById(R.id.btn_camera);
        btn_gallery = (ImageView) findViewById(R.id.btn_gallery);
        // Sets fullscreen on every API level, whereas onCreate sets it only below Jelly Bean.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        manufacturer = Build.MANUFACTURER;

        tbMainScreen = (Toolbar) findViewById(R.id.toolbar_act_main);
        tbMainScreen.setTitleTextColor(getResources().getColor(R.color.white));
        // createFromAsset throws if this font file is missing from the assets.
        tf = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");

        // Only direct TextView children that exist at this point get the font; views nested deeper
        // are not reached.
        for (int i = 0; i < tbMainScreen.getChildCount(); i++) {
            View view = tbMainScreen.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTypeface(tf);
            }
        }
        setSupportActionBar(tbMainScreen);
        ImageView btn_creation = (ImageView) findViewById(R.id.btnMyCreation);

        btn_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id = R.id.btnMyCreation;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    myCreationClick();
                }
            }
        });
    }

    /**
     * Launches the camera without EXTRA_OUTPUT under code 1888; onActivityResult then reads the
     * photo URI from the result intent on this path.
     */
    public void Camera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1888);

    }

    /**
     * All request codes end here, including 1 to 3 from the click handlers. One denial closes the
     * activity. Otherwise codes 1 to 3 carry out the clicked action, and any other code builds the
     * screen. An empty result, as when the request is cancelled, also counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("permission", "" + permissions[i]);
                Log.e("permission Denied", "yuupp");
                Toast.makeText(this, "Sorry We cant process ahed due to denied pemission", Toast.LENGTH_LONG).show();
                finish();
                return;
            } else {
                Log.e("permission", "" + permissions[i]);
                Log.e("permission granted", "yuupp");
            }
        }
        // Codes 1 to 3 call the click methods again; these check the permissions once more before
        // acting, so a partial grant asks again.
        switch (requestCode) {
            case 1:
                openCameraClick();
                break;
            case 2:
                openGalleryClick();
                break;
            case 3:
                myCreationClick();
                break;
            default:
                loadOnCreate();
        }
    }

    /**
     * Opens the URI through the content resolver, decodes the full image into
     * OriginalImages_bitmap, possibly shrinks it, and always returns the URI of a new PNG written
     * by saveBitmap. An open failure is printed and rethrown, and the callers then keep the
     * original URI.
     */
    public Uri decodeUri(Uri selectedImage) throws FileNotFoundException {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        OriginalImages_bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callers then crop the picked URI itself, as when it cannot be opened.
        if (OriginalImages_bitmap == null) {
            throw new FileNotFoundException("No image can be decoded from " + selectedImage);
        }

        int width = OriginalImages_bitmap.getWidth();
        int height = OriginalImages_bitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int widthLimit = screenWidth + 100;
        int heightLimit = screenHeight + 100;


        // Scales down only when both sides are at least 100 px larger than the screen, by 0.8 per
        // step until the shorter side drops below its limit. With a 1080x1920 screen (limits
        // 1180x2020), a 3000x4000 image goes 2400x3200, 1920x2560, 1536x2048, 1228x1638, 982x1310.
        // Any other image is saved at its own size.
        if (width >= widthLimit) {
            if (height >= heightLimit) {

                // A portrait image loops on width and any other image loops on height, so only the
                // shorter side is tested against its limit.
                if (width < height) {
                    while (width >= widthLimit) {
                        // The int cast truncates at each step, so the sizes fall a little faster
                        // than by 0.8 alone, as in 1536 to 1228 rather than 1228.8.
                        width = (int) (width * 0.8);
                        height = (int) (height * 0.8);

                    }

                    // Filtering is off, so the scaled image is sampled without smoothing.
                    OriginalImages_bitmap = Bitmap.createScaledBitmap(OriginalImages_bitmap, width, height, false);
                    return saveBitmap(OriginalImages_bitmap);

                } else if (height >= heightLimit) {
                    while (height >= heightLimit) {
                        width = (int) (width * 0.8);
                        height = (int) (height * 0.8);

                    }

                    OriginalImages_bitmap = Bitmap.createScaledBitmap(OriginalImages_bitmap, width, height, false);
                    return saveBitmap(OriginalImages_bitmap);
                }
            }
        }
        return saveBitmap(OriginalImages_bitmap);
    }

    /**
     * Last decoded, possibly scaled, image, shared by decodeUri and saveBitmap; it keeps the whole
     * bitmap in memory after saving.
     */
    Bitmap OriginalImages_bitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Three results arrive here: 1888 from the camera, 20 from the gallery and the crop code
        // from CropImage. For the first two, the image is re-saved through decodeUri unless the
        // manufacturer is exactly "samsung", a case-sensitive match, and then goes to a crop
        // screen locked to a 1:1 ratio.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // Up to KitKat the capture came from Camera, so the URI is in the result intent; later
            // versions used openCamera, so the URI is the saved selectedImageUri.
            if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                Uri imageUri = data.getData();
                if (!manufacturer.equals("samsung")) {
                    try {
                        imageUri = decodeUri(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                        .setAspectRatio(600, 600)
                        .setFixAspectRatio(true)
                        .start(this);
            } else if (currentapiVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
                    Uri imageUri = selectedImageUri;
                    if (!manufacturer.equals("samsung")) {
                        try {
                            imageUri = decodeUri(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                            .setAspectRatio(600, 600)
                            .setFixAspectRatio(true)
                            .start(this);
                }
            }

        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            if (!manufacturer.equals("samsung")) {
                try {
                    imageUri = decodeUri(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                    .setAspectRatio(600, 600)
                    .setFixAspectRatio(true)
                    .start(this);
        }

        // A separate if, not else if: the codes differ, so at most one block runs on each call. On
        // success SelectImage gets the cropped URI as a string extra under "image_Uri" and this
        // activity closes; a cancelled crop leaves the user here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Intent intent = new Intent(ChooseImage.this, SelectImage.class);
                intent.putExtra("image_Uri", resultUri.toString());
                startActivity(intent);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                finish();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Cropping failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();


    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target URI saved under "picUri" in onSaveInstanceState, so a
        // recreated activity can still find the photo in the 1888 branch.
        selectedImageUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("picUri", selectedImageUri);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The file passed to the camera is root, named by the current time in milliseconds with a
     * .jpeg suffix, at the top of external storage. Its URI is stored in selectedImageUri before
     * launch, and the result branch reads the photo from there, not from the result intent.
     */
    @SuppressLint("SimpleDateFormat")
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mfile = null;
        // The pattern gives an eight-digit date, an underscore and a six-digit time.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mfile = new File(Environment.getExternalStorageDirectory(), "photoedit/Image/" + File.separator + timestamp + ".jpeg");

        } else {
            mfile = new File(getCacheDir(), "photoedit/Image/" + File.separator + timestamp + ".jpeg");
        }
        File root = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpeg");

        if (mfile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(root));
            selectedImageUri = Uri.fromFile(root);
            startActivityForResult(intent, 1888);
        }
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(intent, 20);
    }


    /**
     * URI of the last file saveBitmap registered; for a null or recycled bitmap saveBitmap returns
     * it unchanged, which is null before the first save.
     */
    Uri ImageUri;

    /**
     * Writes the bitmap as a PNG into MyImages under external storage with a random name, then
     * inserts the path into MediaStore and returns its file URI. The insert runs and the field is
     * set even if the write threw.
     */
    public Uri saveBitmap(Bitmap bmp) {
        if (bmp != null) {
            if (!bmp.isRecycled()) {
                File file = new File(Environment.getExternalStorageDirectory() + "/MyImages");
                file.mkdirs();
                // nextInt spans the whole int range, so a name can hold a minus sign, as in
                // 3d_effect_img_-42.png, and a repeated number overwrites the earlier file.
                int option = new Random().nextInt();
                File path = new File(file, String.format("%s_%d.png", "3d_effect_img", option));
                try {
                    FileOutputStream fos = new FileOutputStream(path);
                    // PNG is lossless, so the quality value 100 has no effect here.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (Exception e) {
                    ContentValues item = new ContentValues(3);
                    item.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    item.put(MediaStore.Images.Media.DATA, path.getAbsolutePath());
                    ImageUri = Uri.fromFile(path.getAbsoluteFile());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                ContentValues item = new ContentValues(3);
                item.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                item.put(MediaStore.Images.Media.DATA, path.getAbsolutePath());
                ImageUri = Uri.fromFile(path.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item);
            }
        }
        return ImageUri;
    }

    /**
     * Adds a Facebook banner to banner_container and starts loading one interstitial. The listener
     * acts only on dismissal; a failed load leaves isAdLoaded false, so clicks run their actions
     * directly.
     */
    private void loadAd() {
        adView = new AdView(ChooseImage.this, getResources().getString(R.string.FB_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        interstitialAd = new InterstitialAd(ChooseImage.this, getResources().getString(R.string.FB_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // continue with the action whose click showed the ad
                switch (id) {
                    case R.id.btnMyCreation:
                        myCreationClick();
                        break;
                    case R.id.btn_camera:
                        openCameraClick();
                        break;
                    case R.id.btn_gallery:
                        openGalleryClick();
                        break;
                }
                // Reloads the same interstitial after each dismissal so the next click can show an
                // ad again.
                requestNewInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();

    }

    /**
     * Reuses the existing InterstitialAd object rather than creating a new one.
     */
    private void requestNewInterstitial() {
        interstitialAd.loadAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the field, so a menu selection does not change which action a
        // later interstitial resumes.
        int id = item.getItemId();

        // Opens this app's Play Store web page by package name; every other item goes to the
        // default handling.
        if (id == R.id.rate_us) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
            }
        } else
            return super.onOptionsItemSelected(item);

        return true;


    }

}
