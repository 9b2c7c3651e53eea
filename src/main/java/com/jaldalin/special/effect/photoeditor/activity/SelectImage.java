/*
 * Shows one picked photo in an editing screen where the user can pinch, drag and rotate it, mirror
 * it, recolour it with preset filters, lay a frame image over it and save the composed square area
 * as a JPEG. onCreate reads the photo from the "image_Uri" extra, shrinks it toward the screen
 * size, then replaces it with an orientation-corrected decode. OriginalImages keeps the unfiltered
 * picture, and currentImage holds what the filters and the flip button work on. Touches on the
 * photo feed four gesture detectors whose listeners update shared scale, angle and focus fields,
 * and onTouch rebuilds the view's matrix from them. Saving and leaving go through an interstitial
 * ad when one is loaded; the id field records which action started it, so the dismiss callback can
 * open ImageShareActivity or return to ChooseImage.
 */
package com.jaldalin.special.effect.photoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaldalin.special.effect.photoeditor.R;
import com.jaldalin.special.effect.photoeditor.detector.MoveGestureDetector;
import com.jaldalin.special.effect.photoeditor.detector.RotateGestureDetector;
import com.jaldalin.special.effect.photoeditor.detector.ShoveGestureDetector;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectImage extends Activity implements   OnTouchListener ,OnClickListener {
	static Uri selectedImageUri;
	ImageView selectedImageView;
	ImageView Three_D_Images;
	HorizontalScrollView ScrollView_Three_D_images;
	HorizontalScrollView FilterEffects_scrollView;
	ImageView imagesIcon;
	ImageView btn_save;
	ImageView effect;
	ImageView flip;
	/**
	 * Static, so its value outlasts any one instance; onCreate sets it to the screen width only
	 * after checkImageRotation has already called scaleImage, which reads it.
	 */
	static int MAX_IMAGE_DIMENSION;
	/**
	 * True while the photo view shows currentImage as is, false while it shows the mirrored copy.
	 */
	Boolean unmirrored=true;
	/**
	 * Display size in pixels, used as the shrink threshold in onCreate and checkImageRotation.
	 */
	int D_width,D_height;
	boolean isAdShown = false;
	/**
	 * Fresh ARGB_8888 copy of OriginalImages drawn by GetOrizinalImage; every filter case in
	 * applyFilter reads from it.
	 */
	Bitmap inputImage=null;
	/**
	 * OriginalImages is the unfiltered, size-reduced photo; currentImage is what shows before
	 * mirroring, either OriginalImages or a filter result.
	 */
	Bitmap OriginalImages,currentImage;


	public static int IMAGE_PICKER=1;
	Bitmap resizedBitmap=null;
	
	static {
		// Runs once when the class is initialised, so the native library is loaded before any
		// Filter in applyFilter processes an image.
		System.loadLibrary("NativeImageProcessor");
	}

	 private ScaleGestureDetector mScaleDetector;
	    private RotateGestureDetector mRotateDetector;
	    private MoveGestureDetector mMoveDetector;
	    private ShoveGestureDetector mShoveDetector;
	    /**
	     * Rebuilt on every touch from the scale, angle and focus fields below and set as the photo
	     * view's image matrix.
	     */
	    private Matrix mMatrix = new Matrix();
	    /**
	     * Starts at 0.4, so the photo first shows at 40% of its decoded size; ScaleListener keeps
	     * it between 0.1 and 10.
	     */
	    private float mScaleFactor = .4f;
	    private float mRotationDegrees = 0.f;
	    /**
	     * Screen point where the centre of the scaled photo is placed; it starts at the display
	     * centre and MoveListener shifts it by each drag delta.
	     */
	    private float mFocusX = 0.f;
	    private float mFocusY = 0.f;
	    private int mAlpha = 255;
	    Uri selectedImage=null;
	    
	    /**
	     * Size of OriginalImages after shrinking; onTouch uses half of its scaled size as the
	     * rotation pivot and to centre the photo on the focus point.
	     */
	    private int mImageWidth, mImageHeight;
	  
	    /**
	     * Used only by the activity-level pinch in ActivityScaleListener, separate from mMatrix
	     * and the four detectors.
	     */
	    Matrix matrix;
	    ScaleGestureDetector scaleGestureDetector;
	     
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Below Jelly Bean the window flag hides the status bar; on every version the decor view
		// call and the added flag after setContentView hide it as well.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		}
		setContentView(R.layout.activity_imageselection);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bindview();
		addListener();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		// The caller passes the photo as a URI string under the "image_Uri" extra.
		selectedImage=Uri.parse(getIntent().getStringExtra("image_Uri"));
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(selectedImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// With no image to show, this goes back to ChooseImage as Back does.
			onBackPressed();
			// loadAd has not run yet, so interstitialAd is still null and the onBackPressed call
			// above went straight to ChooseImage without an ad.
			return;
		}
		// Loading starts before the decode; save and back show the ad only once isAdLoaded reports
		// true.
		loadAd();	
		// Decodes at full size; the stream is one-shot, so scaleImage later opens the URI again
		// for its own passes.
		OriginalImages= BitmapFactory.decodeStream(inputStream);	
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mImageWidth = OriginalImages.getWidth();
		mImageHeight = OriginalImages.getHeight();
		currentImage=OriginalImages;
		D_width  = metrics.widthPixels;
		D_height= metrics.heightPixels;


		// Shrink by 20% steps until the image fits the screen
		if(mImageWidth>=D_width&&mImageHeight>=D_height){
			// Shrinking happens only when both sides reach the screen size. A portrait image
			// shrinks until its width fits: 3000x4000 on a 1080x1920 screen goes 2400x3200,
			// 1920x2560, 1536x2048, 1228x1638, 982x1310, the int cast dropping fractions at each
			// step.
			if(mImageWidth<mImageHeight){
				while(mImageWidth>=D_width){
					mImageWidth=(int)(mImageWidth*0.8);
					mImageHeight=(int)(mImageHeight*0.8);
				}
				// The scaled copy is made without filtering, and the width and height are read
				// back from the new bitmap.
				OriginalImages=Bitmap.createScaledBitmap(OriginalImages, mImageWidth, mImageHeight, false);
				mImageWidth = OriginalImages.getWidth();
				mImageHeight = OriginalImages.getHeight();
				currentImage=OriginalImages;
			}else{
				// A landscape or square image shrinks in the same 20% steps until its height is
				// below the screen height.
				while(mImageHeight>=D_height){
					mImageWidth=(int)(mImageWidth*0.8);
					mImageHeight=(int)(mImageHeight*0.8);
				}

				OriginalImages=Bitmap.createScaledBitmap(OriginalImages, mImageWidth, mImageHeight, false);
				mImageWidth = OriginalImages.getWidth();
				mImageHeight = OriginalImages.getHeight();
				currentImage=OriginalImages;
			}
		}else{
			// An image smaller than the screen in either dimension is shown at its decoded size.
			currentImage=OriginalImages;
		}


		// This replaces OriginalImages, currentImage and the stored size with a decode that honours
		// the stored orientation. The values computed above stay in use only if that decode throws.
		checkImageRotation();

		int mScreenWidth,mScreenHeight;
		Display display = getWindowManager().getDefaultDisplay();

		// These deprecated calls are covered by the annotation on onCreate; they give the display
		// size used to centre the photo.
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();

		 mFocusX = mScreenWidth / 2f;
	     mFocusY = mScreenHeight / 2f;
	     final RelativeLayout relMain=(RelativeLayout)findViewById(R.id.mainRelative);
	      
	      // The editing area is made a screenWidth-by-screenWidth square, so the bitmap saveImage
	      // draws from it is square too.
	      relMain.getLayoutParams().width=screenWidth;
	      relMain.getLayoutParams().height=screenWidth;

	         final ImageView imageView = (ImageView) findViewById(R.id.main_image);
	         imageView.setOnTouchListener(this);
	          
		        // Half the scaled photo size. Translating by focus minus this puts the photo's
		        // centre on the display centre: a 982x1310 photo at 0.4 is about 393x524, so on a
		        // 1080-wide screen it moves right by 540 - 196.4 = 343.6.
		        float focusX = mImageWidth * mScaleFactor/ 2.0f;
		        float focusY = mImageHeight * mScaleFactor / 2.0f;
		            mMatrix.postScale(mScaleFactor, mScaleFactor);
		            mMatrix.postTranslate(mFocusX  - focusX, mFocusY  - focusY);
		            imageView.setImageMatrix(mMatrix);
		 
		     
		         
		         // onTouch feeds these four detectors; their listeners only update fields, and
		         // onTouch turns those fields into the matrix.
		         mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		         mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
		         mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
		         mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
	      
	      
	      	matrix = new Matrix();
			// Separate pinch detector for touches that reach the activity without being consumed
			// by a view; onTouchEvent feeds it.
			scaleGestureDetector = new ScaleGestureDetector(this, new ActivityScaleListener());
	      	
	         // scaleImage reads this as the longest side allowed before subsampling; it is
	         // assigned after the checkImageRotation call above.
	         MAX_IMAGE_DIMENSION = screenWidth;
			final ImageView back_image=(ImageView)findViewById(R.id.back_image);
			back_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// id is set before show() because onInterstitialDismissed switches on it to
					// decide where to go.
					id = R.id.back_image;
					if (interstitialAd != null && interstitialAd.isAdLoaded())
						interstitialAd.show();
					else {
						// Without a loaded ad, ChooseImage starts at once and this screen
						// finishes.
						startActivity(new Intent(SelectImage.this, ChooseImage.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TASK));
						finish();
					}
				}
			});

	}

	@Override
	public void onBackPressed() {

		// Back behaves like the on-screen back button: the ad first if one is loaded, otherwise
		// straight to ChooseImage.
		id = R.id.back_image;
		if (interstitialAd != null && interstitialAd.isAdLoaded())
			interstitialAd.show();
		else {
			startActivity(new Intent(SelectImage.this, ChooseImage.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		}

	}



	private void addListener() {

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// Marks the save action for the ad dismiss handler; saveImage sets the same value
				// again after writing the file.
				id = R.id.btn_save;
				saveImage();
			}
		});

		flip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// unmirrored is true while the unmirrored image is shown. The mirrored copy is built
				// from currentImage each time and never stored, so toggling never mirrors twice. A
				// filter applied later also shows unmirrored.
				if(selectedImageView.getDrawable()!=null){
					if(unmirrored==false){
						unmirrored=true;
						selectedImageView.setImageBitmap(currentImage);
						flip.setImageResource(R.drawable.flip_1);}
					else{
						unmirrored=false;
						// Mode 2 gives a left-to-right mirror of currentImage.
						selectedImageView.setImageBitmap(SelectImage.flip(currentImage, 2));
						flip.setImageResource(R.drawable.flip_1);
					}
				}
			}
		});




		effect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter and frame panels are exclusive: each button hides the other panel and
				// toggles its own.
				ScrollView_Three_D_images.setVisibility(View.INVISIBLE);

				if (FilterEffects_scrollView.getVisibility() == View.VISIBLE) {
					FilterEffects_scrollView.setVisibility(View.INVISIBLE);
				} else {
					FilterEffects_scrollView.setVisibility(View.VISIBLE);
				}
			}
		});
		imagesIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FilterEffects_scrollView.setVisibility(View.INVISIBLE);
				if (ScrollView_Three_D_images.getVisibility() == View.VISIBLE) {
					ScrollView_Three_D_images.setVisibility(View.INVISIBLE);
				} else {
					ScrollView_Three_D_images.setVisibility(View.VISIBLE);
				}
			}
		});
		


	}

	/**
	 * The frame panel starts visible and the filter panel hidden, matching the toggles in
	 * addListener.
	 */
	private void bindview() {
		selectedImageView = (ImageView) findViewById(R.id.main_image);
		Three_D_Images=(ImageView)findViewById(R.id.image_top);
		imagesIcon=(ImageView)findViewById(R.id.selectframe);
		btn_save=(ImageView)findViewById(R.id.btn_save);
		flip=(ImageView)findViewById(R.id.flip);
		effect=(ImageView)findViewById(R.id.effect);
		ScrollView_Three_D_images=(HorizontalScrollView)findViewById(R.id.scrollViewImages);
		ScrollView_Three_D_images.setVisibility(View.VISIBLE);
		FilterEffects_scrollView=(HorizontalScrollView)findViewById(R.id.EffectViewlist);
		FilterEffects_scrollView.setVisibility(View.INVISIBLE);


		TextView tv_name=(TextView)findViewById(R.id.appname);
		tv_name.setText(getResources().getString(R.string.app_name));
	
		// Loads the title font from the app's assets folder.
		Typeface myTypeface=Typeface.createFromAsset(getAssets(), "fonts/BLKCHCRY.TTF");
		tv_name.setTypeface(myTypeface);

	}



	/**
	 * Queries the content provider for the MediaStore orientation column of the photo. It returns
	 * the degrees from the single row, or -1 when the query yields zero or several rows, which
	 * scaleImage treats as no rotation.
	 */
	private int getOrientation(SelectImage context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
				null, null, null);

		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	/**
	 * Decodes the photo with its stored orientation applied, subsampled when a side after rotation
	 * exceeds MAX_IMAGE_DIMENSION. It throws IOException when the URI cannot be opened, and
	 * checkImageRotation catches every exception from it.
	 */
	private Bitmap scaleImage(SelectImage context, Uri photoUri)
			throws IOException {
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels. It uses up
		// the stream, so the stream is reopened below.
		dbo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, dbo);
		is.close();

		int rotatedWidth, rotatedHeight;
		int orientation = getOrientation(context, photoUri);

		// A quarter or three-quarter turn swaps the sides, so the limit is checked against the
		// size after rotation.
		if (orientation == 90 || orientation == 270) {
			rotatedWidth = dbo.outHeight;
			rotatedHeight = dbo.outWidth;
		} else {
			rotatedWidth = dbo.outWidth;
			rotatedHeight = dbo.outHeight;
		}

		Bitmap srcBitmap;
		is = context.getContentResolver().openInputStream(photoUri);
		if (rotatedWidth > MAX_IMAGE_DIMENSION
				|| rotatedHeight > MAX_IMAGE_DIMENSION) {
			// Integer division happens before the float conversion: 4000 / 1080 gives 3, not 3.7.
			float widthRatio = rotatedWidth / MAX_IMAGE_DIMENSION;
			float heightRatio = rotatedHeight / MAX_IMAGE_DIMENSION;
			float maxRatio = Math.max(widthRatio, heightRatio);

			// Create the bitmap from file
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decoder keeps one of every n pixels in each direction and rounds n down to a
			// power of two, so 3 decodes at half size.
			options.inSampleSize = (int) maxRatio;
			srcBitmap = BitmapFactory.decodeStream(is, null, options);
		} else {
			srcBitmap = BitmapFactory.decodeStream(is);
		}
		is.close();

		/*
		 * if the orientation is not 0 (or -1, which means we don't know), we
		 * have to do a rotation.
		 */
		if (orientation > 0) {
			Matrix matrix = new Matrix();
			// Rotates by the stored degrees; createBitmap with filtering builds a new bitmap whose
			// sides swap for 90 and 270.
			matrix.postRotate(orientation);

			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
					srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		}

		// The MIME type picks the re-encode format, and PNG ignores the quality value. Any other
		// type is returned as decoded and rotated.
		String mimeType = context.getContentResolver().getType(photoUri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		if (mimeType.equals("image/png")) {
			srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} else if (mimeType.equals("image/jpg")
				|| mimeType.equals("image/jpeg")) {
			srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} else {
			return srcBitmap;
		}
		// Decoding the compressed bytes yields a new bitmap, which replaces srcBitmap as the
		// result.
		byte[] byteArray = out.toByteArray();
		out.close();

		return BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length);
	}


	/**
	 * Returns a mirrored copy of d: LR 1 flips top to bottom, LR 2 left to right, and any other
	 * value returns null without copying.
	 */
	public static Bitmap flip(Bitmap d, int LR)
	{
		Matrix m = new Matrix();
		if (LR == 1)
			m.preScale(1, -1); // Flip vertical
		else if(LR == 2)
			m.preScale(-1, 1); // Flip horizontal
		else
			return null;

		return Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), m, true);
	}


	/**
	 * Shows OriginalImages again and draws it through the view's drawable into a new ARGB_8888
	 * bitmap in inputImage, so every filter starts from the unfiltered photo and filters never
	 * stack.
	 */
	public void GetOrizinalImage() {

		selectedImageView.setImageBitmap(OriginalImages);
		Drawable drawable = selectedImageView.getDrawable();
		inputImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(inputImage);
		drawable.draw(canvas);

	}

	/**
	 * This is called with the tapped filter thumbnail. The result goes into currentImage, so the
	 * flip button works on the filtered image. Any id not listed falls to a saturation of 2.3.
	 */
	public void applyFilter(View view){
		switch (view.getId()){
	    case R.id.IMG_Filter2:
	      GetOrizinalImage();
	      Filter myFilter2 = new Filter();
	        myFilter2.addSubFilter(new ColorOverlaySubfilter(100,0.7f,0,1.0f));
	      currentImage=myFilter2.processFilter(inputImage);
	      selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter3:
	      GetOrizinalImage();
	      Filter myFilter3 = new Filter();
	         myFilter3.addSubFilter(new ColorOverlaySubfilter(100,0.2f,0.2f,0.0f));
	         currentImage=myFilter3.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter4:
	      GetOrizinalImage();
	         Filter myFilter4 = new Filter();
	         myFilter4.addSubFilter(new ContrastSubfilter(1.2f));
	         currentImage=myFilter4.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter5:
	      GetOrizinalImage();
	      Filter myFilter5 = new Filter();
	      myFilter5.addSubFilter(new BrightnessSubfilter(30));
	         currentImage=myFilter5.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter6:
	      GetOrizinalImage();
	      Filter myFilter6 = new Filter();
	      myFilter6.addSubFilter(new ColorOverlaySubfilter(100,0.0f,0.4f,1.0f));
	         currentImage=myFilter6.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter7:
	      GetOrizinalImage();
	        Filter myFilter7 = new Filter();
	      myFilter7.addSubFilter(new ColorOverlaySubfilter(100,.5f,.5f,.5f));
	         currentImage=myFilter7.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter8:
	      GetOrizinalImage();
	      Filter myFilter8 = new Filter();
	      myFilter8.addSubFilter(new ColorOverlaySubfilter(100,.1f,1f,.8f));
	         currentImage=myFilter8.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter9:
	      GetOrizinalImage();
	      Filter myFilter9 = new Filter();
	      myFilter9.addSubFilter(new ColorOverlaySubfilter(100,.3f,.5f,0.0f));
	         currentImage=myFilter9.processFilter(inputImage);
	            selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter10:
	      GetOrizinalImage();
	      Filter myFilter10 = new Filter();
	      myFilter10.addSubFilter(new ColorOverlaySubfilter(100,.8f,0.0f,.5f));
	      currentImage=myFilter10.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter11:
	      GetOrizinalImage();
	      Filter myFilter11 = new Filter();
	      myFilter11.addSubFilter(new ColorOverlaySubfilter(100,1f,.5f,0.0f));
	      currentImage=myFilter11.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter12:
	      GetOrizinalImage();
	      Filter myFilter12 = new Filter();
	      myFilter12.addSubFilter(new ColorOverlaySubfilter(100,0.f,0.f,1.f));
	      currentImage=myFilter12.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter13:
	      GetOrizinalImage();
	      Filter myFilter13 = new Filter();
	      // Same overlay values as IMG_Filter11, so these two thumbnails give the same result.
	      myFilter13.addSubFilter(new ColorOverlaySubfilter(100,1f,.5f,0.0f));
	        currentImage=myFilter13.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter14:
	      GetOrizinalImage();
	      Filter myFilter14 = new Filter();
	      myFilter14.addSubFilter(new ColorOverlaySubfilter(100,.3f,0,.8f));
	      currentImage=myFilter14.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter15:
	      GetOrizinalImage();
	      Filter myFilter15 = new Filter();
	      // Vignette subfilter with strength 200; it takes the application context.
	      myFilter15.addSubFilter(new VignetteSubfilter(getApplicationContext(),200));
	      currentImage=myFilter15.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter16:
	      GetOrizinalImage();
	      Filter myFilter16 = new Filter();
	        // Curve through (0,0), (100,159) and (255,255) on all channels: input 100 becomes 159
	        // while black and white stay fixed. The null arrays give no separate red, green or
	        // blue curve.
	        myFilter16.addSubFilter(new ToneCurveSubfilter(new Point[]{new Point(0,0),new Point(100,159),new Point(255,255)}, null, null, null));
	      currentImage=myFilter16.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	      break;

	    case R.id.IMG_Filter17:
	      GetOrizinalImage();
	        Filter myFilter17 = new Filter();
	        myFilter17.addSubFilter(new ColorOverlaySubfilter(100,.8f,0,0));
	         currentImage=myFilter17.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	        break;

	    case R.id.IMG_Filter18:
	         GetOrizinalImage();
	         Filter myFilter18 = new Filter();
	         myFilter18.addSubFilter(new ColorOverlaySubfilter(100,0,.6f,0));
	         currentImage=myFilter18.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	         break;

	    case R.id.IMG_Filter19:
	         GetOrizinalImage();
	         Filter myFilter19 = new Filter();
	         // Same shape with a higher middle point, so input 100 becomes 200, a stronger lift
	         // than IMG_Filter16.
	         myFilter19.addSubFilter(new ToneCurveSubfilter(new Point[]{new Point(0,0),new Point(100,200),new Point(255,255)}, null, null, null));
	         currentImage=myFilter19.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	         break;

	    case R.id.IMG_Filter20:
	         GetOrizinalImage();
	         Filter myFilter = new Filter();
	         // Saturation 4.3 is stronger than the 2.3 used by the default case.
	         myFilter.addSubFilter(new SaturationSubfilter(4.3f));
	         currentImage=myFilter.processFilter(inputImage);
	         selectedImageView.setImageBitmap(currentImage);
	        break;

	    default:
	      GetOrizinalImage();
	        Filter myDefaultFilter = new Filter();
	        myDefaultFilter.addSubFilter(new SaturationSubfilter(2.3f));
	        currentImage=myDefaultFilter.processFilter(inputImage);
	        selectedImageView.setImageBitmap(currentImage);
	        break;
	    }

	}




	/**
	 * Replaces the first decode with scaleImage's orientation-corrected one, shrinks it by the
	 * same 20% rule as onCreate, then shows it. On any exception the view shows whatever
	 * OriginalImages holds at that point, so the photo still appears.
	 */
	public void checkImageRotation() {
		
		try{
			OriginalImages=scaleImage(this, selectedImage);

			mImageWidth = OriginalImages.getWidth();
			mImageHeight = OriginalImages.getHeight();
			currentImage=OriginalImages;

			if(mImageWidth>=D_width&&mImageHeight>=D_height){
				if(mImageWidth<mImageHeight){
					while(mImageWidth>=D_width){
						mImageWidth=(int)(mImageWidth*0.8);
						mImageHeight=(int)(mImageHeight*0.8);
					}
					OriginalImages=Bitmap.createScaledBitmap(OriginalImages, mImageWidth, mImageHeight, false);
					mImageWidth = OriginalImages.getWidth();
					mImageHeight = OriginalImages.getHeight();
					currentImage=OriginalImages;
				}else{
					while(mImageHeight>=D_height){
						mImageWidth=(int)(mImageWidth*0.8);
						mImageHeight=(int)(mImageHeight*0.8);
					}

					OriginalImages=Bitmap.createScaledBitmap(OriginalImages, mImageWidth, mImageHeight, false);
					mImageWidth = OriginalImages.getWidth();
					mImageHeight = OriginalImages.getHeight();
					currentImage=OriginalImages;
				}
			}
			selectedImageView.setImageBitmap(OriginalImages);
		}
		catch (Exception e){
			selectedImageView.setImageBitmap(OriginalImages);
		}

	}


	public void onClick(View v) {
		// Each frame thumbnail id puts its matching drawable into the top image view; any other id
		// shows img_1.
		switch (v.getId()) {
		case R.id.IMG_Button1:

			Three_D_Images.setImageResource(R.drawable.img_1);
			break;

		case R.id.IMG_Button2:

			Three_D_Images.setImageResource(R.drawable.img_2);
			break;
		case R.id.IMG_Button3:

			Three_D_Images.setImageResource(R.drawable.img_3);
			break;
		case R.id.IMG_imgButton4:

			Three_D_Images.setImageResource(R.drawable.img_4);
			break;
		case R.id.IMG_imgButton5:

			Three_D_Images.setImageResource(R.drawable.img_5);
			break;
		case R.id.IMG_Button6:

			Three_D_Images.setImageResource(R.drawable.img_6);

			break;
		case R.id.IMG_Button7:

			Three_D_Images.setImageResource(R.drawable.img_7);
			break;
		case R.id.IMG_Button8:

			Three_D_Images.setImageResource(R.drawable.img_8);
			break;
		case R.id.IMG_Button9:

			Three_D_Images.setImageResource(R.drawable.img_9);
			break;
		case R.id.IMG_Button10:

			Three_D_Images.setImageResource(R.drawable.img_10);
			break;
		case R.id.IMG_Button11:

			Three_D_Images.setImageResource(R.drawable.img_11);
			break;
		case R.id.IMG_Button12:

			Three_D_Images.setImageResource(R.drawable.img_12);
			break;
		case R.id.IMG_Button13:

			Three_D_Images.setImageResource(R.drawable.img_13);
			break;
		case R.id.IMG_Button14:

			Three_D_Images.setImageResource(R.drawable.img_14);
			break;
		case R.id.IMG_Button15:

			Three_D_Images.setImageResource(R.drawable.img_15);
			break;
		case R.id.IMG_Button16:

			Three_D_Images.setImageResource(R.drawable.img_16);
			break;
		case R.id.IMG_Button17:

			Three_D_Images.setImageResource(R.drawable.img_17);
			break;
		case R.id.IMG_Button18:

			Three_D_Images.setImageResource(R.drawable.img_18);
			break;
		case R.id.IMG_Button19:

			Three_D_Images.setImageResource(R.drawable.img_19);
			break;
		case R.id.IMG_Button20:

			Three_D_Images.setImageResource(R.drawable.img_20);
			break;
		case R.id.IMG_Button21:

			Three_D_Images.setImageResource(R.drawable.img_21);
			break;
		case R.id.IMG_Button22:

			Three_D_Images.setImageResource(R.drawable.img_22);
			break;
		case R.id.IMG_Button23:

			Three_D_Images.setImageResource(R.drawable.img_23);
			break;
		case R.id.IMG_Button24:

			Three_D_Images.setImageResource(R.drawable.img_24);
			break;
		case R.id.IMG_Button25:

			Three_D_Images.setImageResource(R.drawable.img_25);
			break;
		case R.id.IMG_Button26:

			Three_D_Images.setImageResource(R.drawable.img_26);
			break;
		case R.id.IMG_Button27:

			Three_D_Images.setImageResource(R.drawable.img_27);
			break;
		case R.id.IMG_Button28:

			Three_D_Images.setImageResource(R.drawable.img_28);
			break;
		case R.id.IMG_Button29:

			Three_D_Images.setImageResource(R.drawable.img_29);
			break;
		case R.id.IMG_Button30:

			Three_D_Images.setImageResource(R.drawable.img_30);
			break;
		case R.id.IMG_Button31:

			Three_D_Images.setImageResource(R.drawable.img_31);
			break;
		case R.id.IMG_Button32:

			Three_D_Images.setImageResource(R.drawable.img_32);
			break;

		default:
			Three_D_Images.setImageResource(R.drawable.img_1);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the ad with the activity; it is null only when onCreate returned before loadAd.
		if (interstitialAd != null)
			interstitialAd.destroy();
		super.onDestroy();

	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	       @Override
	       public boolean onScale(ScaleGestureDetector detector) {
	           // Each pinch step multiplies the running scale: from 0.4, a step of 0.2 would give
	           // 0.08, which the clamp below raises to 0.1.
	           mScaleFactor *= detector.getScaleFactor();

	           // Don't let the object get too small or too large.
	           mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

	          
	           return true;
	       }
	   }

	   private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
	       @Override
	       public boolean onRotate(RotateGestureDetector detector) {
	           // The running angle is applied by onTouch about the centre of the scaled photo.
	           mRotationDegrees -= detector.getRotationDegreesDelta();
	           return true;
	       }
	   }

	   private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
	       @Override
	       public boolean onMove(MoveGestureDetector detector) {
	           // A drag moves the focus point, which onTouch uses as the photo's centre on screen.
	           PointF d = detector.getFocusDelta();
	           mFocusX += d.x;
	           mFocusY += d.y;

	           return true;
	       }
	   }

	   private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener
	    {

	    
	        @Override
	        public boolean onShove(ShoveGestureDetector detector) 
	        {
	            mAlpha += detector.getShovePixelsDelta();
	            if(mAlpha > 255)
		            mAlpha = 255;
		        else if(mAlpha < 0)
		            mAlpha = 0; 
	            mAlpha=255;
	            
	            
	            return true;
	        }
	    }
	   
	   
	   @Override
	    public boolean onTouch(View view, MotionEvent event) 	            
	    {
		   // Every event goes to all four detectors before the matrix is rebuilt, so one event can
		   // change scale, angle and position together.
		   mScaleDetector.onTouchEvent(event);
           mRotateDetector.onTouchEvent(event);
           mMoveDetector.onTouchEvent(event);
           mShoveDetector.onTouchEvent(event);

           float focusX = mImageWidth * mScaleFactor/ 2.0f;
           float focusY = mImageHeight * mScaleFactor / 2.0f;
           // The matrix is rebuilt from zero each time, so the fields alone define the transform.
           // The order is scale, then rotate about the scaled photo's centre, then move that
           // centre to the focus point; rotating after the move would pivot about the wrong point.
           mMatrix.reset();
           mMatrix.postScale(mScaleFactor, mScaleFactor);
           mMatrix.postRotate(mRotationDegrees, focusX, focusY);
           mMatrix.postTranslate(mFocusX  - focusX, mFocusY - focusY);
	        ImageView view1 = (ImageView)view;
	        view1.setImageMatrix(mMatrix);
	        // ImageView.setAlpha(int) takes a value from 0 to 255.
	        view1.setAlpha(mAlpha);
	        // Returning true consumes the event, so the view keeps receiving the rest of the
	        // gesture.
	        return true;
	    }
	   
	   
	   @Override
		public boolean onTouchEvent(MotionEvent event) {
			scaleGestureDetector.onTouchEvent(event);
			return true;
		}
	   
	   
	   
public class ActivityScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
		
		public boolean onScale(ScaleGestureDetector detector) {
			// Uses the single step's factor, not a running product, clamped to 0.1 to 0.5: a step
			// of 1.03 and a step of 0.9 both give 0.5. The result replaces the photo view's matrix
			// with a pure scale, with no rotation or offset.
			float scale = Math.max(.1f, Math.min(detector.getScaleFactor(), .5f));
			matrix.setScale(scale, scale);
			selectedImageView.setImageMatrix(matrix);
			return true;
		}
	}
	   
	   

	/**
	 * Which action is waiting on the ad: R.id.btn_save or R.id.back_image. onInterstitialDismissed
	 * reads it, and any other value leaves the screen open.
	 */
	private int id;


	@SuppressLint("SimpleDateFormat")
	public void saveImage() {
		// Draws the mainRelative layout with all its child views into a bitmap of the same size.
		final RelativeLayout relMain=(RelativeLayout)findViewById(R.id.mainRelative);
		Bitmap bmp=Bitmap.createBitmap(relMain.getWidth(), relMain.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas =new Canvas(bmp);
		relMain.draw(canvas);
		// Files go to a folder named after the app at the top of external storage, created when
		// missing.
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard+ File.separator+getResources().getString(R.string.app_name));
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		// The timestamp has one-second resolution, so two saves in the same second share a name;
		// the older file is deleted first.
		String fileName = getResources().getString(R.string.app_name)+"_"+new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date())+".jpg";
		savedFile = new File(dir, fileName);
		String path = savedFile.getAbsolutePath();
		if (savedFile.exists()) savedFile.delete (); 

		try {


			// try-with-resources closes the stream even when compress throws; quality is 80 of
			// 100.
			try (FileOutputStream out = new FileOutputStream(savedFile)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.flush();
			}




			// Asks the media scanner to index the new file as image/jpeg so gallery apps can list
			// it; the null callback means no completion notice.
			MediaScannerConnection.scanFile(this, new String[]{path}, new String[] {"image/jpeg"},null);
			id = R.id.btn_save;
			// savedFile is set before the ad is shown, because the dismiss handler reads its path to
			// open ImageShareActivity.
			if (interstitialAd != null && interstitialAd.isAdLoaded())
				interstitialAd.show();
			else {
				Intent shareIntent = new Intent(this,ImageShareActivity.class);
				shareIntent.putExtra("image_path", savedFile.getAbsolutePath());
				startActivity(shareIntent);
				finish();
			}


		} catch (Exception e) {
			// Any failure, such as a folder that cannot be written, shows a short toast and leaves
			// the screen open; runOnUiThread runs it at once when called on the UI thread.
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SelectImage.this, R.string.tv_some_thing_wrong_happen, Toast.LENGTH_SHORT).show();
				}
			});
		}


	}



	private File savedFile;
	private InterstitialAd interstitialAd;






	private void loadAd() {
		// The placement id comes from the FB_inter string resource.
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FB_inter));


		interstitialAd.setAdListener(new InterstitialAdListener() {


			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Finishes whichever action set id before show(): save opens ImageShareActivity
				// with the saved path, and back returns to ChooseImage.
				switch (id) {

					case R.id.btn_save:
						Intent shareIntent = new Intent(SelectImage.this,ImageShareActivity.class);
						shareIntent.putExtra("image_path", savedFile.getAbsolutePath());
						startActivity(shareIntent);
						finish();
						break;
					case R.id.back_image:
						startActivity(new Intent(SelectImage.this, ChooseImage.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TASK));
						finish();
						break;
                      
				}
				// Requests another ad after every dismissal.
				requestNewInterstitial();
			}

			// Load failures are ignored; isAdLoaded then stays false, so save and back take their
			// direct paths.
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

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}
		});

		interstitialAd.loadAd();

	}



	/**
	 * Starts a new load on the same InterstitialAd object.
	 */
	private void requestNewInterstitial() {
		interstitialAd.loadAd();
	}


}
