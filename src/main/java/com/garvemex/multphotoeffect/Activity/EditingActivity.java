/*
 * Hosts the photo editor. It shows the bitmap handed over in MainActivity.editedBitmap and lets
 * the user tint it with one of 23 filter thumbnails or a brightness seek bar. Text and image
 * stickers are layered on top inside mainFrame. Text is typed in a full-screen dialog, rendered to
 * a bitmap, trimmed to its opaque pixels and wrapped in a TextStickerView, while image stickers
 * come from a grid of drawable ids. Each sticker kind keeps an ordered list and one sticker in
 * edit mode, and a tap on the frame clears that mode. Save draws mainFrame into a bitmap, writes
 * it as JPEG under AppState.folderName on external storage, then opens ShareActivity and shows an
 * interstitial ad if one has loaded.
 */
package com.garvemex.multphotoeffect.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garvemex.multphotoeffect.MainActivity;
import com.garvemex.multphotoeffect.R;
import com.garvemex.multphotoeffect.adapter.FontAdapter;
import com.garvemex.multphotoeffect.adapter.StickerAdapter;
import com.garvemex.multphotoeffect.view.TextStickerView;
import com.garvemex.multphotoeffect.view.ImageStickerView;
import com.garvemex.multphotoeffect.utils.FilterUtils;
import com.garvemex.multphotoeffect.utils.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The back, save, bottom-menu, frame and effect-thumbnail views all register this activity as
 * their click listener, and onClick picks the action from the clicked view's id.
 */
public class EditingActivity extends Activity implements OnClickListener{

    private LinearLayout detailLayout,textLayout, filterLayout, stickerLayout;
    private ImageView backButton, saveButton;
    private ImageView originalImage;
    /**
     * Thumbnails for the untouched image and 22 effects. initEffectButtons gives each one the same
     * FilterUtils call that its click later applies to originalImage.
     */
    private ImageView effectOriginal,effect1,effect2,effect3,effect4,effect5,effect6,effect7,effect8,effect9,effect10,effect11,effect12,effect13,effect14,effect15,effect16,effect17,effect18,effect19,effect20,effect21,effect22;

    //Text layout variable
    public static Bitmap viewBitmap;
    /**
     * viewBitmap (above) and viewCanvas hold the bitmap and canvas from the most recent
     * captureView call, and each call replaces both.
     */
    public static Canvas viewCanvas;
    private int lineCount = 1;
    private EditText editText;
    private boolean hasBackground = true;
    private LinearLayout effectListLayout;
    LinearLayout brightnessLayout;
    private int textColor = Color.WHITE;
    FrameLayout mainFrame;
    /**
     * Bitmap of the last confirmed text after cropping. It is null when cropping found no pixel
     * with alpha above zero.
     */
    public static Bitmap textBitmap;
    /**
     * The text sticker in edit mode. setActiveText and onEdit turn the previous one off before
     * setting it, so the code keeps one in this state. Being static, it outlives this activity
     * instance.
     */
    public static TextStickerView activeText;
    /**
     * Set on save: savedPath before the file is written, and finalBitmap to the captured editor
     * image. Both are public statics.
     */
    public static String savedPath;
    public static Bitmap finalBitmap;
    private InterstitialAd interstitialAd;
    SeekBar brightnessSeek;
    private int whiteColor;


    /**
     * Asset file names. FontAdapter receives this same array, and a font-grid click at position p
     * loads fontFiles[p], so grid order and array order match.
     */
    String[] fontFiles = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font6.ttf", "font9.ttf", "font11.ttf", "font12.ttf", "font14.TTF", "font16.TTF", "font20.ttf", "font22.ttf"};
    /**
     * Width and height in pixels given to each cell of the colour grid.
     */
    private static int thumbnailSize = 80;//thumbnail size
    private Dialog textDialog;
    InputMethodManager imm;
    private LinearLayout fontListLayout;
    private LinearLayout colorListLayout;
    ImageView keyboardButton;
    ImageView fontStyleButton;
    ImageView colorButton;
    private ImageView gravityButton;
    ImageView doneButton;
    GridView colorGrid;
    GridView fontGrid;
    private Typeface currentTypeface;
    /**
     * Cycles 0, 1, 2 on the gravity button: from 0 a tap aligns right, from 1 left, and from 2
     * back to center. Being a field, it carries over from one text dialog to the next.
     */
    private int gravityState = 0;
    private StickerAdapter stickerAdapter;
    // Sticker Layout Variables
    private boolean clickHandled=false;
    /**
     * The image sticker in edit mode, set by setSelectedImage or onEdit. It stays null until the
     * first sticker is added.
     */
    private ImageStickerView selectedImageSticker;
    /**
     * Stickers in the order kept by onTop, with the one most recently brought to top last.
     * onCreate creates both lists before any sticker can be added.
     */
    private ArrayList<View> textStickers;
    private ArrayList<View> imageStickers;
    /**
     * Open or closed state of the bottom-menu panels. Each toggle method flips its own flag and
     * clears some of the others.
     */
    private boolean effectListOpen = false;
    private boolean brightnessOpen = false;
    private boolean textOpen = false;
    private boolean stickerOpen = false;
    private boolean filterOpen = false;
    /**
     * Drawable ids filled once by initStickerIds. The sticker grid position indexes this list.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * Alpha is fixed at 255, so every colour built here is opaque. h is in degrees, and s and v
     * run from 0 to 1.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h, s, v});
    }


    /**
     * A view with no measured height, such as one never attached, is measured and laid out at the
     * origin at its measured size. Otherwise its current size and bounds are reused. Either way it
     * is drawn into a fresh ARGB_8888 bitmap, which is also stored in viewBitmap.
     * Bitmap.createBitmap throws if the chosen width or height is zero.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        } else {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(viewCanvas);
        return viewBitmap;
    }

    /**
     * Creates an image sticker from a drawable id and wires its callbacks. It then adds the
     * sticker over the whole frame, appends it to imageStickers and makes it the one in edit mode.
     */
    private void addSticker(final int resId) {
        final ImageStickerView sticker = new ImageStickerView(this);
        sticker.setImageResource(resId);
        sticker.setOperationListener(new ImageStickerView.OperationListener() {

            //  replace layout position in arraylist when user clicks over texts

            @Override
            public void onTop(ImageStickerView textSticker) {
                // Moves the touched sticker to the end of imageStickers. With [A, B, C] and A
                // touched, idx 0 is not 2, so A is removed and re-added, giving [B, C, A]. Only
                // the list changes here, not the child order of mainFrame.
                int idx = imageStickers .indexOf(textSticker);
                if(idx==(imageStickers.size()-1)) {
                    return;
                }
                ImageStickerView sticker = ( ImageStickerView) imageStickers .remove(idx);
                imageStickers .add(imageStickers .size(), sticker);
            }

            @Override
            public void onDeleteClick() {
                // Uses the sticker captured when it was created, so both its list entry and its
                // view are removed.
                imageStickers .remove(sticker);
                mainFrame.removeView(sticker);
            }

            @Override
            public void onEdit(ImageStickerView sticker) {
                // selectedImageSticker is non-null here, because setSelectedImage ran when this
                // sticker was added.
                selectedImageSticker.setInEdit(false);
                selectedImageSticker = sticker;
                selectedImageSticker.setInEdit(true);
            }
        });
        // The sticker view is sized to cover mainFrame.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainFrame.addView(sticker, p);
        imageStickers .add(sticker);
        setSelectedImage(sticker);
    }

    /**
     * A 4x5 matrix in row-major order that starts as identity. Indices 4, 9, 14 and 19 are the
     * offsets added to R, G, B and A. applyBrightness writes the first three in place, so the last
     * value set stays in this field.
     */
    public float[] colorMatrix = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,0};
    /**
     * Adds brightness - 255 to the R, G and B offsets of the matrix. The seek bar passes
     * progress + 100, so a progress of 155 gives offset 0 (no change), progress 0 gives -155, and
     * progress 255 gives +100. Alpha is left alone. setColorFilter replaces whatever color filter
     * the view already had.
     */
    private void applyBrightness(ImageView brightnessImage, int brightness) {
        float offset=brightness-255;
        colorMatrix[4]=offset;
        colorMatrix[9]=offset;
        colorMatrix[14]=offset;
        brightnessImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }


    /**
     * Turns edit mode off on the previous text sticker before turning it on for the new one. The
     * argument must not be null.
     */
    private void setActiveText(TextStickerView activeTextView) {
        if(activeText != null)
            activeText.setInEdit(false);
        activeText = activeTextView;
        activeText.setInEdit(true);

    }

    /**
     * The same hand-over as setActiveText, for image stickers. The argument must not be null.
     */
    private void setSelectedImage(ImageStickerView activeImageView) {
        if(selectedImageSticker != null)
            selectedImageSticker.setInEdit(false);
        selectedImageSticker = activeImageView;
        selectedImageSticker.setInEdit(true);

    }

    /**
     * The file name is the time to the second ("yyyyMMdd_HHmmss.jpeg"), so two saves within the
     * same second write to the same file. A failure is printed and the result is false.
     */
    private boolean saveImageInCache(Bitmap finalBitmap) {
        Log.v("TAG","saveImageInCache is called" );
        File myDir = Environment.getExternalStorageDirectory();
        File file = new File(myDir.getAbsolutePath() + "/" + AppState.folderName);
        file.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String fileName = timeStamp + ".jpeg";
        File fileCache = new File(file, fileName);
        String url = "file://"+myDir.getAbsolutePath()+"/"+AppState.folderName+"/"+fileName;
        savedPath =(myDir.getAbsolutePath()+"/"+AppState.folderName+"/"+fileName);
        Log.d("cache uri=",url);
        FileOutputStream mFileOutStream = null;
        try {
            mFileOutStream = new FileOutputStream(fileCache);
            // compress reports a failed write (a full disk, say) by returning false.
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100,mFileOutStream)) {
                throw new IOException("JPEG not written");
            }
            mFileOutStream.flush();
            mFileOutStream.close();
            // Asks the media scanner to index the new file so that gallery apps can list it.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(fileCache)));
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream again if it was opened, which covers the paths where an exception
            // skipped the close in the try block.
            if (mFileOutStream != null) {
                try {
                    mFileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the colour grid in four runs over hue steps of 20 degrees from 0 to 360 inclusive, 19
     * hues each. The runs give 19 full colours, then 57 pastels at saturation 0.25, 0.5 and 0.75,
     * then 38 darker shades at value 0.5 and 0.75, then 11 greys from black to white in tenths:
     * 125 entries in all. The raw list holds Integer values, which the colour grid casts back to
     * int.
     */
    public static ArrayList createColorList() {
        ArrayList list = new ArrayList();

        for (int i = 0; i <= 360; i += 20)
            list.add(hsvToColor(i, 1, 1));

        for (int i = 0; i <= 360; i += 20) {
            list.add(hsvToColor(i, 0.25f, 1));
            list.add(hsvToColor(i, 0.5f, 1));
            list.add(hsvToColor(i, 0.75f, 1));
        }

        for (int i = 0; i <= 360; i += 20) {
            list.add(hsvToColor(i, 1, 0.5f));
            list.add(hsvToColor(i, 1, 0.75f));
        }

        for (int i = 0; i <= 10; i++)
            list.add(hsvToColor(0, 0, i / 10f));
        return list;
    }

    /**
     * Creates, through AppState, the folder that saveImageInCache writes into.
     */
    private void prepareFolders() {
        AppState.createFolder(AppState.folderName);
    }

    private void initViews() {
        // back, save view
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        // detail,effect, brightness layout

        detailLayout = findViewById(R.id.ll_detail);
        detailLayout.setVisibility(View.VISIBLE);
        effectListLayout = findViewById(R.id.ll_effect_list);
        brightnessLayout = findViewById(R.id.ll_brightness);
        brightnessSeek = findViewById(R.id.seek_brightness);
        effectListLayout.setVisibility(View.GONE);


        // Bottom menu layout

        textLayout = findViewById(R.id.ll_text);
        textLayout.setOnClickListener(this);
        mainFrame = findViewById(R.id.frm_Main);
        mainFrame.setOnClickListener(this);
        filterLayout = findViewById(R.id.ll_filter);
        filterLayout.setOnClickListener(this);
        stickerLayout = findViewById(R.id.ll_sticker);
        stickerLayout.setOnClickListener(this);

        // Brightness is applied as a colour filter on this view, so it does not change the bitmap
        // itself.
        originalImage = findViewById(R.id.org_Img);
        originalImage.setImageBitmap(MainActivity.editedBitmap);


        // Tapping the brightness entry shows the seek bar and hides the effect list.
        brightnessLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                brightnessSeek.setVisibility(View.VISIBLE);
                effectListLayout.setVisibility(View.GONE);
            }
        });
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move rebuilds the offsets from the current progress alone, so brightness
                // changes do not add up across moves.
                applyBrightness(originalImage,progress+100);
                brightnessSeek.setVisibility(View.VISIBLE);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        initEffectButtons();
    }

    /**
     * Builds the ad with the unit id from resources. When a shown ad is closed, loading of the
     * next one starts, so a later save has one ready.
     */
    private InterstitialAd createInterstitial() {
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
                loadInterstitialAd();
            }
        });
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        // interstitialAd must be set first, and onCreate assigns it before calling this.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        // When no ad has finished loading, nothing is shown and the share screen opens on its own.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Hides the effect list and the seek bar, then draws mainFrame at its current width and height
     * into a new ARGB_8888 bitmap. mainFrame must already be laid out, since a zero size makes
     * createBitmap throw.
     */
    @SuppressLint("WrongConstant")
    private Bitmap captureEditor() {
        effectListLayout.setVisibility(View.GONE);
        brightnessSeek.setVisibility(View.GONE);
        mainFrame.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mainFrame.getWidth(),mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mainFrame.draw(canvas);
        return bitmap;
    }

    private void openShare() {
        // By the time this runs, the save has already set savedPath and finalBitmap. The ad is
        // shown only if loaded.
        startActivity(new Intent(getApplicationContext(), ShareActivity.class));
        showInterstitialAd();
    }

    /**
     * Registers all 23 thumbnails with onClick and previews each effect on its own thumbnail,
     * using the same FilterUtils call that onClick applies to originalImage.
     */
    private void initEffectButtons() {
        effectOriginal = findViewById(R.id.ef_original);
        effectOriginal.setOnClickListener(this);
        effect1 = findViewById(R.id.ef1);
        effect1.setOnClickListener(this);
        effect2 = findViewById(R.id.ef2);
        effect2.setOnClickListener(this);
        effect3 = findViewById(R.id.ef3);
        effect3.setOnClickListener(this);
        effect4 = findViewById(R.id.ef4);
        effect4.setOnClickListener(this);
        effect5 = findViewById(R.id.ef5);
        effect5.setOnClickListener(this);
        effect6 = findViewById(R.id.ef6);
        effect6.setOnClickListener(this);
        effect7 = findViewById(R.id.ef7);
        effect7.setOnClickListener(this);
        effect8 = findViewById(R.id.ef8);
        effect8.setOnClickListener(this);
        effect9 = findViewById(R.id.ef9);
        effect9.setOnClickListener(this);
        effect10 = findViewById(R.id.ef10);
        effect10.setOnClickListener(this);
        effect11 = findViewById(R.id.ef11);
        effect11.setOnClickListener(this);
        effect12 = findViewById(R.id.ef12);
        effect12.setOnClickListener(this);
        effect13 = findViewById(R.id.ef13);
        effect13.setOnClickListener(this);
        effect14 = findViewById(R.id.ef14);
        effect14.setOnClickListener(this);
        effect15 = findViewById(R.id.ef15);
        effect15.setOnClickListener(this);
        effect16 = findViewById(R.id.ef16);
        effect16.setOnClickListener(this);
        effect17 = findViewById(R.id.ef17);
        effect17.setOnClickListener(this);
        effect18 = findViewById(R.id.ef18);
        effect18.setOnClickListener(this);
        effect19 = findViewById(R.id.ef19);
        effect19.setOnClickListener(this);
        effect20 = findViewById(R.id.ef20);
        effect20.setOnClickListener(this);
        effect21 = findViewById(R.id.ef21);
        effect21.setOnClickListener(this);
        effect22 = findViewById(R.id.ef22);
        effect22.setOnClickListener(this);

        FilterUtils.applyOriginal(effectOriginal);
        FilterUtils.applyEffect1(effect1);
        FilterUtils.applyEffect2(effect2);
        FilterUtils.applyEffect3(effect3);
        FilterUtils.applyEffect4(effect4);
        FilterUtils.applyEffect5(effect5);
        FilterUtils.applyEffect6(effect6);
        FilterUtils.applyEffect7(effect7);
        FilterUtils.applyEffect8(effect8);
        FilterUtils.applyEffect9(effect9);
        FilterUtils.applyEffect10(effect10);
        FilterUtils.applyEffect11(effect11);
        FilterUtils.applyEffect12(effect12);
        FilterUtils.applyEffect13(effect13);
        FilterUtils.applyEffect14(effect14);
        FilterUtils.applyEffect15(effect15);
        FilterUtils.applyEffect16(effect16);
        FilterUtils.applyEffect17(effect17);
        FilterUtils.applyEffect18(effect18);
        FilterUtils.applyEffect19(effect19);
        FilterUtils.applyEffect20(effect20);
        FilterUtils.applyEffect21(effect21);
        FilterUtils.applyEffect22(effect22);
    }

    /**
     * Appends 27 drawable ids in grid order. A second call would add them again, and onCreate
     * calls it once.
     */
    private void initStickerIds() {
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s27);
        stickerIds.add(R.drawable.s29);
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel with alpha above zero, found by
     * checking each pixel. For a 10x10 bitmap whose only opaque pixels are at (2, 3) and (5, 7),
     * the bounds are x 2 to 5 and y 3 to 7, giving a 4x5 crop starting at (2, 3).
     */
    Bitmap cropToContent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX=0, largeX=0, smallY=0, largeY=0;

        // The bounds start inverted, with the smallest at the size and the largest at -1, so the
        // first opaque pixel sets all four.
        smallX = imgWidth;
        smallY = imgHeight;

        largeX = -1;
        largeY = -1;
        for(int i=0;i<bmp.getHeight();i++)
        {
            for(int j=0;j<bmp.getWidth();j++)
            {
                int pixel = bmp.getPixel(j,i);
                // Shifting the ARGB int right by 24 and masking keeps the top byte, the alpha. For
                // example, 0x80FF0000 gives 0x80, which is 128.
                int pixelAlpha =(pixel >> 24) & 0xFF;
                if( pixelAlpha > 0 )
                {
                    // Pixel is not transparent
                    // Check X position
                    if( j < smallX )
                    {
                        smallX = j;
                    }
                    if( j > largeX )
                    {
                        largeX = j;
                    }
                    // Check Y position
                    if( i < smallY )
                    {
                        smallY = i;
                    }
                    if( i > largeY )
                    {
                        largeY = i;
                    }
                }
            }
        }
        // The bounds are still inverted only when no pixel had alpha above zero, so a fully
        // transparent bitmap gives null.
        if( largeX < smallX || largeY < smallY )
        {
            // No visible pixel found
            return null;
        }
        // Both bounds are inclusive, hence the +1.
        int newWidth=(largeX - smallX) + 1;
        int newHeight=(largeY - smallY) + 1;
        return Bitmap.createBitmap(bmp, smallX, smallY, newWidth, newHeight);
    }

    // function to click on detail layout
    void showDetail(){
        detailLayout.setVisibility(View.VISIBLE);
    }

    // Function to click on Effect layout
    void toggleEffectList(){
        // The first call opens the effect list and marks brightness and filter closed, and the
        // next call hides the list again. The detail layout stays visible in both branches.
        if (!effectListOpen){
            effectListOpen = true;
            brightnessOpen = false;
            filterOpen = false;
            effectListLayout.setVisibility(View.VISIBLE);
            showDetail();
        }
        else {
            effectListOpen = false;
            detailLayout.setVisibility(View.VISIBLE);
            effectListLayout.setVisibility(View.GONE);

        }
    }

    // Function to  click on Text layout
    protected void showTextDialog() {
        // Flips textOpen and the detail layout's visibility, then builds and shows a new
        // full-screen text dialog on every call. In the dialog the user types, picks a font,
        // colour and alignment, and on done the text becomes a TextStickerView added to mainFrame.
        if (!textOpen){
            textOpen = true;
            effectListOpen = false;
            filterOpen = false;
            detailLayout.setVisibility(View.VISIBLE);
            effectListLayout.setVisibility(View.GONE);
            brightnessSeek.setVisibility(View.GONE);
            showDetail();
        }
        else {
            textOpen = false;
            detailLayout.setVisibility(View.GONE);
        }
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up as the dialog opens. The keyboard button below brings it
        // back after the font or colour list has hidden it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final TextView textPreview = new TextView(this);
        editText = textDialog.findViewById(R.id.edittext);
        editText.requestFocus();
        fontListLayout = textDialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);
        fontGrid = textDialog.findViewById(R.id.gvfontlist);

        fontGrid.setAdapter(new FontAdapter(this, fontFiles));

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes fontFiles, the same array given to FontAdapter. The typeface is
                // kept in currentTypeface for the sticker text.
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                editText.setTypeface(currentTypeface);
                textPreview.setTypeface(currentTypeface);
            }
        });

        colorListLayout = textDialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = textDialog.findViewById(R.id.gvcolorlist);

        final ArrayList list = createColorList();
        // simple_list_item_1 yields a TextView, and each cell reuses it as a plain square swatch:
        // text cleared, background set to the list colour, and size forced to thumbnailSize.
        ArrayAdapter colorAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, list) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                int myColor = (int) list.get(position);
                view.setBackgroundColor(myColor);
                view.setText("");
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                GridView.LayoutParams params = (GridView.LayoutParams) view.getLayoutParams();
                params.width = params.height = thumbnailSize;
                view.setLayoutParams(params);
                view.requestLayout();
                return view;
            }
        };

        colorGrid.setAdapter(colorAdapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is the Integer that createColorList put there. textColor then colours
                // the sticker text on done.
                textColor = (int) adapterView.getItemAtPosition(i);
                editText.setTextColor(textColor);
                textPreview.setTextColor(textColor);
            }
        });


        keyboardButton = textDialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });

        fontStyleButton = textDialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        colorButton = textDialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });

        gravityButton = textDialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                    editText.setGravity(Gravity.RIGHT);
                    textPreview.setGravity(Gravity.RIGHT);
                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    editText.setGravity(Gravity.LEFT);
                    textPreview.setGravity(Gravity.LEFT);
                    gravityState = 2;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    editText.setGravity(Gravity.CENTER);
                    textPreview.setGravity(Gravity.CENTER);
                }
            }
        });

        doneButton = textDialog.findViewById(R.id.iv_done);

        final TextView enteredTextView = textDialog.findViewById(R.id.txtEnteredText);
        // The confirmed text is drawn through this view's drawing cache, which must be enabled
        // before buildDrawingCache is called on done.
        enteredTextView.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                final String enteredText = editText.getText().toString();
                // Text of spaces alone draws nothing, which cropToContent would return as null.
                if (!enteredText.trim().isEmpty()) {
                    enteredTextView.setText(enteredText);
                    enteredTextView.setTypeface(currentTypeface);
                    enteredTextView.setTextColor(textColor);
                    enteredTextView.setGravity(Gravity.CENTER);
                    // The text view's cache bitmap goes into a detached ImageView, so captureView
                    // takes its measure-and-layout path. cropToContent then trims the transparent
                    // margin around the glyphs.
                    ImageView imageView = new ImageView(EditingActivity.this);
                    enteredTextView.buildDrawingCache();
                    imageView.setImageBitmap(enteredTextView.getDrawingCache());
                    textBitmap = captureView(imageView);
                    textBitmap = cropToContent(textBitmap);
                    // The cache is dropped only after captureView has drawn it into a new bitmap.
                    enteredTextView.setDrawingCacheEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    final TextStickerView textSticker = new TextStickerView(EditingActivity.this);
                    textSticker.setBitmap(textBitmap);
                    // The sticker covers mainFrame and is added as its newest child. setActiveText
                    // then moves edit mode off any earlier text sticker.
                    FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    mainFrame.addView(textSticker, l);
                    textStickers.add(textSticker);
                    textSticker.setInEdit(true);
                    setActiveText(textSticker);

                    textSticker.setOperationListener(new TextStickerView.OperationListener() {

                        //  replace layout position in arraylist when user clicks over texts

                        @Override
                        public void onTop(TextStickerView textSticker) {
                            // The same reordering as for image stickers: the touched sticker moves
                            // to the end of textStickers unless it is already last.
                            int idx = textStickers .indexOf(textSticker);
                            if(idx==(textStickers.size()-1)) {
                                return;
                            }
                            TextStickerView sticker = (TextStickerView) textStickers .remove(idx);
                            textStickers .add(textStickers .size(), sticker);
                        }

                        @Override
                        public void onDeleteClick() {
                            textStickers .remove(textSticker);
                            mainFrame.removeView(textSticker);
                        }

                        @Override
                        public void onEdit(TextStickerView sticker) {
                            // activeText is non-null here, because setActiveText ran before this
                            // listener was set.
                            activeText.setInEdit(false);
                            activeText = sticker;
                            activeText.setInEdit(true);
                        }
                    });

                    // The dialog closes only on non-blank text. On blank text it stays open and
                    // shows a toast.
                    textDialog.dismiss();
                } else {
                    Toast.makeText(EditingActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textDialog.show();
        // Attributes are copied from the shown window and only width and height are widened to
        // MATCH_PARENT, so the dialog fills the screen and keeps its other settings.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

    }

    // Function to click on Sticker layout

    public void showStickerDialog() {
        // Flips stickerOpen, then builds a translucent sticker picker on every call. A tap outside
        // or on the back icon closes it, and a tap on a cell adds that drawable as a sticker and
        // closes it.
        if (!stickerOpen){
            stickerOpen = true;
            effectListOpen = false;
            filterOpen = false;
            detailLayout.setVisibility(View.VISIBLE);
            showDetail();
        }
        else {
            stickerOpen = false;
            detailLayout.setVisibility(View.VISIBLE);
        }
        final Dialog stickerDialog = new Dialog(this, android.R.style.Theme_Translucent);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setCanceledOnTouchOutside(true);
        ImageView backDialog = stickerDialog.findViewById(R.id.back_dialog);
        backDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerDialog.dismiss();
            }
        });

        // Each dialog gets a new adapter over the shared stickerIds list.
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        GridView gridView = stickerDialog.findViewById(R.id.gridStickerList);
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The grid position indexes stickerIds, in the same order the adapter received.
                addSticker(stickerIds.get(position));
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
    }



    //click function of all button
    @Override
    public void onClick(View view) {
        // Ids with no matching case do nothing.
        clickHandled=false;
        switch (view.getId()){

            // back and save

            case R.id.back:
                finish();
                break;

            case R.id.save:
                // Edit mode is cleared on both kinds of sticker before mainFrame is drawn, so they
                // are captured in their non-edit state. The order then is capture, write to
                // storage, open the share screen, which opens only once the file is written.
                if (selectedImageSticker != null) {
                    selectedImageSticker.setInEdit(false);
                }
                if (activeText != null) {
                    activeText.setInEdit(false);
                }
                finalBitmap = captureEditor();
                if (saveImageInCache(finalBitmap)) {
                    openShare();
                } else {
                    Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
                }
                break;

            // bottom menu
            case R.id.frm_Main:
                // A tap on the frame itself leaves no sticker of either kind in edit mode.
                if (selectedImageSticker != null) {
                    selectedImageSticker.setInEdit(false);
                }
                if (activeText != null) {
                    activeText.setInEdit(false);
                }
                break;

            case R.id.ll_filter:
                toggleEffectList();
               break;

            case R.id.ll_text:
                showTextDialog();
                break;

            case R.id.ll_sticker:
                showStickerDialog();
                break;

            // Effect
            case R.id.ef_original:
                // Each effect case applies to the main image the same FilterUtils call that its
                // thumbnail previews.
                FilterUtils.applyOriginal(originalImage);
                break;

            case R.id.ef1:
                FilterUtils.applyEffect1(originalImage);
                break;

            case R.id.ef2:
                FilterUtils.applyEffect2(originalImage);
                break;

            case R.id.ef3:
                FilterUtils.applyEffect3(originalImage);
                break;

            case R.id.ef4:
                FilterUtils.applyEffect4(originalImage);
                break;

            case R.id.ef5:
                FilterUtils.applyEffect5(originalImage);
                break;

            case R.id.ef6:
                FilterUtils.applyEffect6(originalImage);
                break;

            case R.id.ef7:
                FilterUtils.applyEffect7(originalImage);
                break;

            case R.id.ef8:
                FilterUtils.applyEffect8(originalImage);
                break;

            case R.id.ef9:
                FilterUtils.applyEffect9(originalImage);
                break;

            case R.id.ef10:
                FilterUtils.applyEffect10(originalImage);
                break;

            case R.id.ef11:
                FilterUtils.applyEffect11(originalImage);
                break;

            case R.id.ef12:
                FilterUtils.applyEffect12(originalImage);
                break;

            case R.id.ef13:
                FilterUtils.applyEffect13(originalImage);
                break;

            case R.id.ef14:
                FilterUtils.applyEffect14(originalImage);
                break;

            case R.id.ef15:
                FilterUtils.applyEffect15(originalImage);
                break;

            case R.id.ef16:
                FilterUtils.applyEffect16(originalImage);
                break;

            case R.id.ef17:
                FilterUtils.applyEffect17(originalImage);
                break;

            case R.id.ef18:
                FilterUtils.applyEffect18(originalImage);
                break;

            case R.id.ef19:
                FilterUtils.applyEffect19(originalImage);
                break;

            case R.id.ef20:
                FilterUtils.applyEffect20(originalImage);
                break;

            case R.id.ef21:
                FilterUtils.applyEffect21(originalImage);
                break;

            case R.id.ef22:
                FilterUtils.applyEffect22(originalImage);
                break;
        }

    }


    /**
     * The sticker lists are created before initViews wires the listeners that can fill them.
     * interstitialAd is assigned before loadInterstitialAd uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whiteColor = getResources().getColor(R.color.white);
        setContentView(R.layout.activity_image_editing);

        imageStickers = new ArrayList<View>();
        textStickers = new ArrayList<View>();
        initViews();
        prepareFolders();
        interstitialAd = createInterstitial();
        loadInterstitialAd();
        initStickerIds();
    }

    /**
     * Only calls through to Activity.onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
