/*
 * Builds a photo composite: the user picks a frame image or a solid colour as the backdrop, then
 * adds any number of gallery photos, each cropped and shown as a draggable layer whose edges fade
 * out through a blur mask. A gallery pick (request 1) opens the crop screen (request 5), whose
 * result comes back through a static bitmap and is turned into a layer by addBlurredLayer.
 * Touching a layer makes it the current one by storing its views in static fields, which the two
 * seek-bar listeners and the delete button then act on. A "tut" integer in the default preferences
 * advances from 0 to 4 only when the user completes steps in order, and an interstitial ad is
 * loaded at start and shown after the crop screen opens and when the canvas is sent on.
 */
package com.garvemex.multphotoeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garvemex.multphotoeffect.Activity.CropActivity;
import com.garvemex.multphotoeffect.Activity.EditingActivity;
import com.garvemex.multphotoeffect.view.LayerImageView;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.IOException;

public class MainActivity extends Activity {

	ImageView backImage,photoImage;

	Bitmap croppedBitmap;
	/**
	 * Snapshot of the finished canvas taken by the done button; it is public and static because
	 * the intent that opens EditingActivity carries no extras.
	 */
	public static Bitmap editedBitmap;
	Bitmap effectBitmap;

	RelativeLayout canvasLayout,blurContainerLayout;
	static LinearLayout camGalLayout,backsLayout,opacityLayout;
	LinearLayout footerLayout;

	static RelativeLayout seekRelLayout,backsRelLayout;
	static ImageView doneImage;

	static SeekBar opacitySeek;
	SharedPreferences defaultPrefs;
	/**
	 * Last colour confirmed in the picker, so the dialog reopens on it; white until the user picks
	 * one.
	 */
	int backgroundColor = Color.WHITE;
	RelativeLayout imageContainerLayout;
	static Button deleteButton;
	Button colorBackButton;
	Button effectButton1;
	Button effectButton2;
	Button effectButton3;
	Button effectButton4;
	Button effectButton5;
	Button effectButton6;
	Button effectButton7;
	Button effectButton8;
	Button effectButton9;
	Button effectButton10;
	Button effectButton11;
	Button effectButton12;
	Button effectButton13;
	Button effectButton14;
	Button effectButton15;
	Button effectButton16;
	Button effectButton17;
	Button effectButton18;
	Button effectButton19;
	Button effectButton20;

	Button noneButton;
	/**
	 * Decoded gallery image, filled just before CropActivity is started with an intent that
	 * carries no image data.
	 */
	public static Bitmap pickedBitmap;

	/**
	 * Static, like several views here, so the nested listener classes and the touch handler all
	 * reach the same widgets.
	 */
	static SeekBar sideBlurSeek;

	/**
	 * Blurred view of the layer last touched; null until a layer is touched and again after that
	 * layer is deleted. Both seek-bar listeners change this view.
	 */
	static LayerImageView overlayImage;
	/**
	 * Sharp, hidden copy of the current layer's image; every blur change is redrawn from it, so
	 * blurs never pile up on each other.
	 */
	static Bitmap blurSourceBitmap;

	/**
	 * Current edge blur radius in pixels; 150 only until the first layer is added, which
	 * recomputes it from the image size.
	 */
	int blurRadius = 150;

	/**
	 * Same default preferences as defaultPrefs; the "tut" key holds the tutorial stage, read with
	 * 0 as the default.
	 */
	static SharedPreferences tutorialPrefs;
	/**
	 * Kept in a field so the blur seek bar's listener can be detached while its range is changed
	 * in code and then put back.
	 */
	SeekBar.OnSeekBarChangeListener sideBlurListener;
	private InterstitialAd interstitialAd;
	/**
	 * Creates the ad object with the unit id from resources; closing an ad starts loading the next
	 * one, so a later show has a ready ad.
	 */
	private InterstitialAd createInterstitialAd() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		return interstitialAd;
	}

	/** Requests a new interstitial ad. */
	private void requestNewInterstitial() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the ad only if one has finished loading; otherwise the call does nothing, so callers
	 * never wait on the network.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Fades a bitmap's edges: a filled rectangle inset by radius on each side is drawn with a blur
	 * of that radius, giving an opaque centre that softens to clear at the borders. The source is
	 * then drawn with SRC_IN, so it keeps only the mask's alpha. For a 600x400 image and radius 50
	 * the rectangle runs from (50,50) to (550,350) and the blur fades it out over roughly 50
	 * pixels on both sides of that line. Any exception, including the one BlurMaskFilter throws
	 * for a radius that is not above zero, returns the unmasked source.
	 */
	Bitmap blurMaskBitmap(Bitmap sourceBitmap, int radius) {
		Bitmap editBitmap = null;
		try {
			// A new bitmap of the same size and config starts fully transparent, which the SRC_IN
			// step relies on: pixels outside the mask stay clear.
			editBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), sourceBitmap.getConfig());
			Canvas newCanvas = new Canvas(editBitmap);

			Paint p = new Paint();
			p.setAntiAlias(true); // to enable anti-alising
			p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

			Path newPath = new Path();
			newPath.moveTo(radius, radius); // start point
			newPath.lineTo(newCanvas.getWidth() - radius, radius);
			newPath.lineTo(newCanvas.getWidth() - radius,
					newCanvas.getHeight() - radius);
			newPath.lineTo(radius, newCanvas.getHeight() - radius);
			newPath.lineTo(radius, radius); // start again
			newPath.close();
			newCanvas.drawPath(newPath, p);

			// From here on the paint still carries the blur mask filter, and SRC_IN keeps source
			// pixels only where the blurred rectangle left alpha.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			newCanvas.drawBitmap(sourceBitmap, 0, 0, p);

		} catch (Exception e) {
			e.printStackTrace();
			return sourceBitmap;
		}
		return editBitmap;
	}

	/**
	 * Wraps one cropped photo in its own container holding two views: child 0 is the sharp image,
	 * hidden, and child 1 is the blurred copy that is seen. TouchBlockListener reads the children
	 * by these indices, so the order of addView calls must stay as it is. The new layer does not
	 * become current here; overlayImage is set only when the layer is touched.
	 */
	public void addBlurredLayer(Bitmap sourceBitmap) {
		RelativeLayout blurContainer = new RelativeLayout(
				getApplicationContext());
		LayerImageView sharpImage = new LayerImageView(
				getApplicationContext());
		sharpImage.setImageBitmap(sourceBitmap);
		sharpImage.setVisibility(View.INVISIBLE);
		blurContainer.addView(sharpImage);

		LayerImageView blurImage = new LayerImageView(
				getApplicationContext());

		// Listener detached so the setMax and setProgress calls below do not re-blur whichever
		// layer was current before this one.
		sideBlurSeek.setOnSeekBarChangeListener(null);
		int bitmapWidth = sourceBitmap.getWidth();
		int bitmapHeight = sourceBitmap.getHeight();

		// The slider range is a third of the shorter side and starts at half of that. For a
		// 900x600 photo: max 200, progress 100, radius 100.
		if (bitmapHeight < bitmapWidth) {
			sideBlurSeek.setMax(bitmapHeight / 3);
			sideBlurSeek.setProgress((bitmapHeight / 3) / 2);
			blurRadius = (bitmapHeight / 3) / 2;
		} else {
			sideBlurSeek.setMax(bitmapWidth / 3);
			sideBlurSeek.setProgress((bitmapWidth / 3) / 2);
			blurRadius = (bitmapWidth / 3) / 2;
		}

		blurImage
				.setImageBitmap(blurMaskBitmap(sourceBitmap, blurRadius));
		// The radius is stored as text in the content description; the touch handler parses it
		// back to restore the slider for this layer.
		blurImage.setContentDescription("" + blurRadius);

		// Starts the blurred view at alpha 125 of 255; on older versions the same level goes
		// through the view-level setAlpha overload.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			blurImage.setAlpha(125);
		} else {
			blurImage.setImageAlpha(125);
		}

		blurContainer.addView(blurImage);
		sideBlurSeek.setOnSeekBarChangeListener(sideBlurListener);

		// The container, not the image, takes touches, so dragging moves the sharp and blurred
		// copies together.
		blurContainer.setOnTouchListener(new TouchBlockListener());
		blurContainerLayout.addView(blurContainer);
	}

	/**
	 * Scales a bitmap to fit the screen width or the height left over after imageContainerLayout,
	 * keeping the aspect ratio. It must run after layout has happened, since an unlaid container
	 * reports height 0. On any exception the input bitmap is returned unchanged.
	 */
	Bitmap scaleToScreen(Bitmap bit) {

		try {
			int newWidth;
			int newHeight;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			float screenWidth = displaymetrics.widthPixels;
			float screenHeight = displaymetrics.heightPixels
					- imageContainerLayout.getHeight();
			float imageWidth = bit.getWidth();
			float imageHeight = bit.getHeight();
			float widthRatio = imageWidth / imageHeight;
			float heightRatio = imageHeight / imageWidth;
			// Fit to the screen width unless the image is too tall for the free height
			if ((imageWidth > screenWidth || imageHeight <= screenHeight
					&& (widthRatio > .75f || heightRatio <= 1.5f))
					&& screenWidth * heightRatio <= screenHeight) {
				newWidth = (int) screenWidth;
				newHeight = (int) (screenWidth * heightRatio);
			} else {
				newHeight = (int) screenHeight;
				newWidth = (int) (screenHeight * widthRatio);

			}
			// Filter is false, so the resize uses nearest-neighbour sampling rather than
			// smoothing.
			bit = Bitmap.createScaledBitmap(bit, newWidth, newHeight, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bit;
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// A cancelled pick or crop returns another result code and is ignored, leaving the current
		// layers as they were.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
				case 1:
					if (data != null) {
						Uri selectedImage = data.getData();
						try {
							// If decoding throws, pickedBitmap keeps its previous value and
							// the crop screen is not started.
							pickedBitmap = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), selectedImage);
						} catch (IOException e) {
							e.printStackTrace();
							break;
						}

						// Request code 5 brings control back to the case below once cropping ends
						// with RESULT_OK.
						startActivityForResult(new Intent(this,
										CropActivity.class),
								5);
						showInterstitialAd();
					}
					break;

				// The crop result arrives through CropActivity's static field, not the intent. An
				// exception while building the layer is only logged, so no layer appears.
				case 5:
					try {
						croppedBitmap = CropActivity.croppedBitmap;
						addBlurredLayer(croppedBitmap);

						// Tutorial stage 1 becomes 2 once a layer exists; any other stage is left
						// as it is.
						if (tutorialPrefs.getInt("tut", 0) == 1) {
							SharedPreferences.Editor edit = tutorialPrefs.edit();
							edit.putInt("tut", 2);
							edit.commit();
						}

					} catch (Exception e2) {
						e2.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The layout must be set before the findViewById calls below, or each of them returns
		// null.
		setContentView(R.layout.activity_main);

		interstitialAd = createInterstitialAd();
		requestNewInterstitial();

		backImage = findViewById(R.id.back);
		photoImage = findViewById(R.id.image);
		camGalLayout = findViewById(R.id.camgal);
		backsLayout = findViewById(R.id.backs);
		opacityLayout = findViewById(R.id.opacity);
		doneImage = findViewById(R.id.done);
		deleteButton = findViewById(R.id.delete);
		colorBackButton = findViewById(R.id.colorback);
		imageContainerLayout = findViewById(R.id.forcalrel);
		footerLayout = findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);
		opacitySeek = findViewById(R.id.seek);
		// Opacity slider covers the full 0 to 255 alpha range; it is set before its listener is
		// attached, so no callback runs yet.
		opacitySeek.setMax(255);
		opacitySeek.setProgress(125);
		sideBlurSeek = findViewById(R.id.sideblur_seek);
		// Provisional range used until the first layer is added and the range is recomputed from
		// the image size.
		sideBlurSeek.setMax(300);
		sideBlurSeek.setProgress(blurRadius);

		canvasLayout = findViewById(R.id.rel);
		blurContainerLayout = findViewById(R.id.rel1);
		backsRelLayout = findViewById(R.id.backs_rel);
		seekRelLayout = findViewById(R.id.seek_rel);

		effectButton1 = findViewById(R.id.b1);
		effectButton2 = findViewById(R.id.b2);
		effectButton3 = findViewById(R.id.b3);
		effectButton4 = findViewById(R.id.b4);
		effectButton5 = findViewById(R.id.b5);
		effectButton6 = findViewById(R.id.b6);
		effectButton7 = findViewById(R.id.b7);
		effectButton8 = findViewById(R.id.b8);
		effectButton9 = findViewById(R.id.b9);
		effectButton10 = findViewById(R.id.b10);
		effectButton11 = findViewById(R.id.b11);
		effectButton12 = findViewById(R.id.b12);
		effectButton13 = findViewById(R.id.b13);
		effectButton14 = findViewById(R.id.b14);
		effectButton15 = findViewById(R.id.b15);
		effectButton16 = findViewById(R.id.b16);
		effectButton17 = findViewById(R.id.b17);
		effectButton18 = findViewById(R.id.b18);
		effectButton19 = findViewById(R.id.b19);
		effectButton20 = findViewById(R.id.b20);

		noneButton = findViewById(R.id.none);

		// The footer is hidden and then shown again within the same call, so it ends up visible
		// before the first frame is drawn.
		footerLayout.setVisibility(View.VISIBLE);

		tutorialPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each control gets its own listener instance; both seek bars get listeners only after
		// their starting values are set.
		camGalLayout.setOnClickListener(new PickImageClickListener());
		backsLayout.setOnClickListener(new BackToggleClickListener());

		opacityLayout.setOnClickListener(new SeekToggleClickListener());
		opacitySeek.setOnSeekBarChangeListener(new OpacitySeekListener());
		sideBlurListener = new SideBlurSeekListener();
		sideBlurSeek.setOnSeekBarChangeListener(sideBlurListener);
		colorBackButton.setOnClickListener(new ColorPickerClickListener());


		// Listeners
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes only the current layer. Its container's children are removed and its
				// touch handler cleared, but the empty container stays inside blurContainerLayout.
				if (overlayImage != null) {
					overlayImage.setImageBitmap(null);
					RelativeLayout daddy = (RelativeLayout) overlayImage.getParent();
					daddy.removeAllViews();
					daddy.setOnTouchListener(null);
					overlayImage = null;
					seekRelLayout.setVisibility(View.GONE);

				}
			}
		});

		doneImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// croppedBitmap is set only by a successful crop, so until then the snapshot step
				// is refused with a toast.
				if (croppedBitmap == null) {
					Toast.makeText(MainActivity.this,
							"Please select photo..", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Editing controls are hidden first so the captured canvas shows only the
					// composite.
					deleteButton.setVisibility(View.GONE);
					seekRelLayout.setVisibility(View.GONE);
					backsRelLayout.setVisibility(View.GONE);

					// The drawing cache is turned on only for the capture and off again right
					// after; the bitmap is built from that cache.
					canvasLayout.setDrawingCacheEnabled(true);
					editedBitmap = Bitmap.createBitmap(canvasLayout
							.getDrawingCache());
					canvasLayout.setDrawingCacheEnabled(false);

					Intent intent = new Intent(MainActivity.this,
							EditingActivity.class);
					intent.setAction(Intent.ACTION_MAIN);
					startActivity(intent);

					showInterstitialAd();
				}

			}
		});

		// Clears the frame image but leaves the canvas size and background as they were.
		noneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoImage.setImageBitmap(null);
			}
		});

		// Effect buttons share one pattern, differing only in the drawable: decode it, scale it to
		// the screen, show it, and resize the canvas to exactly the scaled size so layers lie on
		// the frame. The background goes transparent so the frame, not a colour chosen earlier,
		// shows behind the layers.
		effectButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b1);
				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				// Picking a backdrop moves the tutorial from stage 0 to 1 and hides the
				// backgrounds panel the first time.
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();

				}
			}
		});

		// Same steps as the first effect button, with drawable b2.
		effectButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b2);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		// Same steps with drawable b3; each handler keeps its own copy of the code, so a change to
		// the pattern must be made in all twenty.
		effectButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b3);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b4);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b5);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b6);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b7);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b8);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b9);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});
		// Same steps with drawable b10.
		effectButton10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b10);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b11);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b12);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton13.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b13);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton14.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b14);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b15);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton16.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b16);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton17.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b17);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton18.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b18);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		effectButton19.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b19);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

		// Last of the twenty effect buttons, using drawable b20.
		effectButton20.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.b20);

				effectBitmap = scaleToScreen(effectBitmap);
				photoImage.setImageBitmap(effectBitmap);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						effectBitmap.getWidth(), effectBitmap.getHeight());
				canvasLayout.setLayoutParams(params);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		});

	}

	/**
	 * Opens the system image picker on the internal-storage image collection; the answer returns
	 * to onActivityResult with request code 1.
	 */
	class PickImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both panels close first so neither stays open over the picker's result.
			seekRelLayout.setVisibility(View.GONE);
			backsRelLayout.setVisibility(View.GONE);

			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Toggles the backgrounds panel; opening it closes the slider panel, so at most one of the two
	 * shows.
	 */
	class BackToggleClickListener implements View.OnClickListener {

		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			if (backsRelLayout.getVisibility() == View.VISIBLE) {
				backsRelLayout.setVisibility(View.GONE);
			} else {
				backsRelLayout.setVisibility(View.VISIBLE);
				seekRelLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the slider panel only once a layer has been touched, since both sliders act on
	 * overlayImage.
	 */
	class SeekToggleClickListener implements View.OnClickListener {

		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			if (overlayImage != null) {
				if (seekRelLayout.getVisibility() == View.VISIBLE) {
					seekRelLayout.setVisibility(View.GONE);
				} else {
					seekRelLayout.setVisibility(View.VISIBLE);
					backsRelLayout.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(MainActivity.this, "Please choose image !",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Maps the opacity slider to the current layer's alpha in reverse order: progress 0 gives
	 * alpha 255 (opaque) and progress 255 gives alpha 0. With no layer touched yet overlayImage is
	 * null, and the exception that follows is caught and logged.
	 */
	class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			try {
				int opacity = opacitySeek.getMax() - progress;
				if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					overlayImage.setAlpha(opacity);
				} else {
					overlayImage.setImageAlpha(opacity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Tutorial stage 3 becomes 4 when the user lets go of this slider; the blur slider
			// does the same.
			if (tutorialPrefs.getInt("tut", 0) == 3) {
				SharedPreferences.Editor edit = tutorialPrefs.edit();
				edit.putInt("tut", 4);
				edit.commit();
			}
		}
	}

	/**
	 * Redraws the current layer's blurred view from its sharp source at the slider's radius and
	 * records that radius on the view for the next time the layer is touched.
	 */
	class SideBlurSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			if (blurSourceBitmap != null) {
				// Progress 0 is raised to radius 1 because a zero blur radius makes blurMaskBitmap
				// fall back to the unmasked image.
				if (progress == 0) {
					overlayImage.setImageBitmap(blurMaskBitmap(
							blurSourceBitmap, 1));
					overlayImage.setContentDescription("1");
					blurRadius = 1;
				} else {
					overlayImage.setImageBitmap(blurMaskBitmap(
							blurSourceBitmap, progress));
					overlayImage.setContentDescription("" + progress);
					blurRadius = progress;
				}
			} else {
				Toast.makeText(MainActivity.this, "Please choose image !",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (tutorialPrefs.getInt("tut", 0) == 3) {
				SharedPreferences.Editor edit = tutorialPrefs.edit();
				edit.putInt("tut", 4);
				edit.commit();
			}
		}
	}

	/**
	 * Selects and drags a layer container. ACTION_DOWN makes it current and loads its values into
	 * both sliders; ACTION_MOVE shifts it by the finger's movement. Returning true for every event
	 * keeps the move events coming after the down.
	 */
	class TouchBlockListener implements View.OnTouchListener {

		float lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout blurContainer = (RelativeLayout) v;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The touched layer becomes the current one: its blurred view (second child)
					// takes the sliders, and its hidden sharp copy (first child) is what re-blurs.
					overlayImage = (LayerImageView) blurContainer.getChildAt(1);
					blurSourceBitmap = ((BitmapDrawable) ((LayerImageView) blurContainer
							.getChildAt(0)).getDrawable()).getBitmap();
					// The listener is detached so restoring this layer's range and radius does not
					// redraw its blur; the range is again a third of the shorter side, as in
					// addBlurredLayer.
					sideBlurSeek.setOnSeekBarChangeListener(null);
					sideBlurSeek.setMax(Math.min(blurSourceBitmap.getWidth(),
							blurSourceBitmap.getHeight()) / 3);
					sideBlurSeek.setProgress(Integer.parseInt(overlayImage
							.getContentDescription().toString()));
					sideBlurSeek.setOnSeekBarChangeListener(sideBlurListener);
					// Inverse of the opacity mapping: alpha 125 gives progress 130. The opacity
					// listener stays attached, so it writes the same alpha back to the view.
					opacitySeek.setProgress(opacitySeek.getMax()
							- overlayImage.getImageAlpha());
					deleteButton.setVisibility(View.VISIBLE);
					// Tutorial stage 2 becomes 3 the first time a layer is touched.
					if (tutorialPrefs.getInt("tut", 0) == 2) {
						SharedPreferences.Editor edit = tutorialPrefs.edit();
						edit.putInt("tut", 3);
						edit.commit();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Raw coordinates, so moving the layer does not shift the finger's position.
					blurContainer.setX(blurContainer.getX() + event.getRawX() - lastX);
					blurContainer.setY(blurContainer.getY() + event.getRawY() - lastY);
					break;
				default:
					break;
			}
			// Raw positions are stored after every event, so each move is measured from the one
			// before it and the first move from the touch down.
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		}
	}

	/**
	 * Opens a colour dialog that starts on the last confirmed colour; cancelling changes nothing.
	 */
	class ColorPickerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(
					MainActivity.this, backgroundColor,
					new ColorPickedListener());
			colorPicker.show();
		}

		class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {

			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				canvasLayout.setBackgroundColor(color);
				backgroundColor = color;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				canvasLayout.setLayoutParams(params);
				photoImage.setImageBitmap(null);
				seekRelLayout.setVisibility(View.GONE);
				backsRelLayout.setVisibility(View.GONE);
				if (tutorialPrefs.getInt("tut", 0) == 0) {
					backsRelLayout.setVisibility(View.GONE);

					SharedPreferences.Editor edit = tutorialPrefs.edit();
					edit.putInt("tut", 1);
					edit.commit();
				}
			}
		}
	}
}
