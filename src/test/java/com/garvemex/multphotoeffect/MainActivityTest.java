/*
 * Drives MainActivity under Robolectric through the whole composing flow: picking and cropping
 * photos into layers, backgrounds, the colour picker, moving and adjusting layers, the tutorial
 * counter and handing the composed picture to the editor. pickAndCrop plays both ends of a gallery
 * pick, writing a real PNG and feeding the result back, then runs CropActivity and returns its
 * result to MainActivity. The DecodingMedia shadow makes MediaStore decode that file, so layer
 * sizes and colours come from the test photo. photo, touch and draw are shared with
 * EditingActivityTest.
 */
package com.garvemex.multphotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garvemex.multphotoeffect.Activity.CropActivity;
import com.garvemex.multphotoeffect.Activity.EditingActivity;
import com.garvemex.multphotoeffect.view.LayerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.DecodingMedia.class)
public class MainActivityTest {

    /** Robolectric's own MediaStore gives a blank 100x100 bitmap; the platform decodes the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opens the picked URI through the resolver, so the PNG written by pickAndCrop is read
            // back; the stream closes even if decoding fails.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private MainActivity main;

    @Before
    public void start() {
        // A fresh process: the current layer is static.
        MainActivity.overlayImage = null;
        // Cleared too, so no source bitmap from an earlier test reaches the new activity.
        MainActivity.blurSourceBitmap = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The README's start command: the launcher intent opens the main screen, pictured under target/. */
    @Test
    public void launcherOpensMainScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The launcher intent must resolve to MainActivity first.
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View root = main.getWindow().getDecorView();
        // The target folder must exist when this runs, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // At start only the footer shows; the backgrounds and slider panels stay hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.backs_rel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.seek_rel).getVisibility());
    }

    @Test
    public void pickedPhotosAreCroppedIntoBlurredLayers() {
        // The 100x60 drag gives a 100x60 crop.
        Bitmap firstCrop = pickAndCrop(photo(300, 200, Color.RED), true, true);
        assertEquals(100, firstCrop.getWidth());
        assertEquals(60, firstCrop.getHeight());
        ViewGroup layer = layer(0);
        ImageView sharp = (ImageView) layer.getChildAt(0);
        // The first child is the hidden sharp copy, holding the crop bitmap itself.
        assertTrue(sharp instanceof LayerImageView);
        assertEquals(View.INVISIBLE, sharp.getVisibility());
        assertSame(firstCrop, ((BitmapDrawable) sharp.getDrawable()).getBitmap());
        ImageView blurred = (ImageView) layer.getChildAt(1);
        assertEquals(View.VISIBLE, blurred.getVisibility());
        Bitmap edge = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        // The blurred copy fades at its edges: its corner is almost transparent while its centre,
        // (50, 30), is full red.
        assertTrue(Color.alpha(edge.getPixel(0, 0)) < 32);
        assertEquals(Color.RED, edge.getPixel(50, 30));
        // The edge slider's maximum is a third of the crop's shorter side: 60 / 3 = 20.
        assertEquals(20, ((SeekBar) main.findViewById(R.id.sideblur_seek)).getMax());

        // No drag: the whole photo, as fitted to the screen, is the crop.
        Bitmap secondCrop = pickAndCrop(photo(120, 240, Color.BLUE), false, true);
        // Twice as tall as wide, this photo is limited by the screen height here, so the uncropped
        // result is screen-high.
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, secondCrop.getHeight());
        // Now the width is the shorter side, so the maximum is width / 3.
        assertEquals(secondCrop.getWidth() / 3, ((SeekBar) main.findViewById(R.id.sideblur_seek)).getMax());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.rel1)).getChildCount());

        // Back on the crop screen adds no layer.
        pickAndCrop(photo(50, 50, Color.GREEN), false, false);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.rel1)).getChildCount());
    }

    @Test
    public void backgroundsPanelSetsAndClearsBackgrounds() {
        View panel = main.findViewById(R.id.backs_rel);
        ImageView background = main.findViewById(R.id.image);
        main.findViewById(R.id.backs).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.b3).performClick();
        // The first choice closes the panel (tutorial step); the picture fills the free height.
        assertEquals(View.GONE, panel.getVisibility());
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // The background fills the height left above forcalrel at a 90:160 ratio.
        int freeHeight = main.getResources().getDisplayMetrics().heightPixels
                - main.findViewById(R.id.forcalrel).getHeight();
        assertEquals(freeHeight, shown.getHeight());
        // The width is cut to an int: a free height of 400 gives 225.
        assertEquals((int) (freeHeight * 90f / 160), shown.getWidth());
        // The canvas is narrowed to the background's width.
        assertEquals(shown.getWidth(), main.findViewById(R.id.rel).getLayoutParams().width);
        // A pixel kept to tell this background from the next.
        int third = shown.getPixel(5, 5);

        main.findViewById(R.id.backs).performClick();
        main.findViewById(R.id.b12).performClick();
        shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Another background replaces the drawable's bitmap.
        assertNotEquals(third, shown.getPixel(5, 5));
        // None clears the bitmap but keeps a BitmapDrawable in the view.
        main.findViewById(R.id.none).performClick();
        assertNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        main.findViewById(R.id.backs).performClick();
        // The last backs click leaves the panel hidden.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void colourPickerPaintsTheCanvas() {
        main.findViewById(R.id.backs).performClick();
        main.findViewById(R.id.b5).performClick();
        // Hue 120 at full saturation and value is pure green, exactly Color.GREEN.
        pickColour(120, 100, 100, AlertDialog.BUTTON_POSITIVE);
        View canvas = main.findViewById(R.id.rel);
        assertEquals(Color.GREEN, ((ColorDrawable) canvas.getBackground()).getColor());
        // A colour replaces any background picture and closes both panels.
        assertNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals(View.GONE, main.findViewById(R.id.backs_rel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.seek_rel).getVisibility());

        // Saturation 0 makes the hue irrelevant, so value 50 gives mid grey.
        pickColour(0, 0, 50, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.HSVToColor(new float[]{0, 0, 0.5f}), ((ColorDrawable) canvas.getBackground()).getColor());
        // Cancel keeps the previous colour.
        pickColour(240, 100, 100, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Color.HSVToColor(new float[]{0, 0, 0.5f}), ((ColorDrawable) canvas.getBackground()).getColor());
    }

    @Test
    public void touchedLayerIsMovedFadedReblurredAndDeleted() {
        main.findViewById(R.id.opacity).performClick();
        // Opacity before any layer is selected gives a toast.
        assertEquals("Please choose image !", ShadowToast.getTextOfLatestToast());
        pickAndCrop(photo(90, 90, Color.RED), false, true);
        pickAndCrop(photo(60, 120, Color.BLUE), false, true);
        ViewGroup first = layer(0);
        ViewGroup second = layer(1);
        ImageView firstBlurred = (ImageView) first.getChildAt(1);
        ImageView secondBlurred = (ImageView) second.getChildAt(1);
        SeekBar opacity = main.findViewById(R.id.seek);
        SeekBar edge = main.findViewById(R.id.sideblur_seek);

        // The layer starts at (0, 0); a move of (30, 20) from the down point puts it at (30, 20).
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, first.getX(), 0.01);
        assertEquals(20f, first.getY(), 0.01);
        // Touching a layer selects it and shows delete.
        assertEquals(View.VISIBLE, main.findViewById(R.id.delete).getVisibility());
        main.findViewById(R.id.opacity).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.seek_rel).getVisibility());
        // The edge maximum follows the selected layer's shorter side, read through shorterSide
        // because the fitted size depends on the screen.
        assertEquals(shorterSide(first) / 3, edge.getMax());
        opacity.setProgress(200);
        // Opacity sets the selected blurred copy's alpha to 255 minus progress: 200 gives 55,
        // while the other layer keeps 125.
        assertEquals(55, firstBlurred.getImageAlpha());
        assertEquals(125, secondBlurred.getImageAlpha());
        Bitmap secondEdge = ((BitmapDrawable) secondBlurred.getDrawable()).getBitmap();
        edge.setProgress(3);
        // The selected layer keeps its edge width as its content description; the other layer's
        // edge bitmap is not remade.
        assertEquals("3", firstBlurred.getContentDescription());
        assertSame(secondEdge, ((BitmapDrawable) secondBlurred.getDrawable()).getBitmap());

        touch(second, MotionEvent.ACTION_DOWN, 5, 5);
        // Selecting second loads its own settings into the sliders: the edge width from its
        // description and opacity 255 - 125 = 130.
        assertEquals(shorterSide(second) / 3, edge.getMax());
        assertEquals(Integer.parseInt(secondBlurred.getContentDescription().toString()), edge.getProgress());
        assertEquals(130, opacity.getProgress());
        main.findViewById(R.id.delete).performClick();
        // Delete empties the selected layer's group; the other layer keeps both copies.
        assertEquals(0, second.getChildCount());
        assertEquals(2, first.getChildCount());
        main.findViewById(R.id.opacity).performClick();
        // With that layer gone nothing is selected, so opacity gives the toast again.
        assertEquals("Please choose image !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialStepsFollowTheJobs() {
        main.findViewById(R.id.b1).performClick();
        pickAndCrop(photo(90, 90, Color.RED), false, true);
        // The counter, kept as "tut" in default preferences, rises as each job is first done: a
        // background then a photo gives 2, touching the layer 3, releasing the edge slider 4.
        assertEquals(2, tutorialStep());
        touch(layer(0), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(3, tutorialStep());
        SeekBar edge = main.findViewById(R.id.sideblur_seek);
        // The end of a slider drag is simulated by calling the listener directly.
        shadowOf(edge).getOnSeekBarChangeListener().onStopTrackingTouch(edge);
        assertEquals(4, tutorialStep());
    }

    @Test
    public void doneOpensTheEditorWithTheComposedPicture() {
        main.findViewById(R.id.done).performClick();
        // Done with no photo gives a toast.
        assertEquals("Please select photo..", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.b7).performClick();
        pickAndCrop(photo(90, 90, Color.BLUE), false, true);
        // Pending main-looper work runs before done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.done).performClick();
        Bitmap composed = MainActivity.editedBitmap;
        View canvas = main.findViewById(R.id.rel);
        // The composed bitmap has the canvas's size.
        assertEquals(canvas.getWidth(), composed.getWidth());
        assertEquals(canvas.getHeight(), composed.getHeight());
        int backdrop = composed.getPixel(composed.getWidth() - 1, composed.getHeight() - 1);
        // The bottom right corner still shows the b7 background, matching its first pixel, while
        // (45, 45) is covered by the photo.
        assertEquals(BitmapFactory.decodeResource(main.getResources(), R.drawable.b7).getPixel(0, 0), backdrop);
        assertNotEquals(backdrop, composed.getPixel(45, 45));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is built from the started intent and shows the composed bitmap object itself.
        EditingActivity editing = Robolectric.buildActivity(EditingActivity.class, editor).setup().get();
        ImageView picture = editing.findViewById(R.id.org_Img);
        assertSame(composed, ((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void backClosesTheScreen() {
        main.findViewById(R.id.back).performClick();
        assertTrue(main.isFinishing());
    }

    /** Picks the photo from the gallery, drags over (20,30)-(120,90) or not, and finishes the crop screen. */
    private Bitmap pickAndCrop(Bitmap photo, boolean drag, boolean done) {
        // camgal asks for a gallery pick of any image type.
        main.findViewById(R.id.camgal).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The photo's generation id gives each photo its own file name in the cache.
        File file = new File(main.getCacheDir(), photo.getGenerationId() + ".png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Uri picked = Uri.fromFile(file);
        // MainActivity receives the file as if the gallery had answered.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        ImageView cropImage = crop.findViewById(R.id.crop_image);
        float[] corner = {0, 0};
        // corner is where the bitmap's top-left pixel is drawn in the view, so touches can be
        // placed in bitmap pixels.
        cropImage.getImageMatrix().mapPoints(corner);
        if (drag) {
            // The fitted 300x200 photo is shown at its own size: the drag is in its pixels.
            touch(cropImage, MotionEvent.ACTION_DOWN, corner[0] + 20, corner[1] + 30);
            touch(cropImage, MotionEvent.ACTION_MOVE, corner[0] + 120, corner[1] + 90);
            // x = 118 lies inside the 4-pixel yellow stroke along the right edge at 120; y = 60
            // lies between top 30 and bottom 90.
            assertEquals(Color.YELLOW, draw(cropImage).getPixel((int) corner[0] + 118, (int) corner[1] + 60));
        }
        crop.findViewById(done ? R.id.done : R.id.back).performClick();
        assertTrue(crop.isFinishing());
        // MainActivity gets the crop screen's own result code, OK after done and CANCELED after
        // back.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        // After back this still holds the previous crop.
        return CropActivity.croppedBitmap;
    }

    /** The colour picker: a touch on the hue bar, one on the saturation-value square, then OK or cancel. */
    private void pickColour(int hue, int saturation, int value, int button) {
        main.findViewById(R.id.colorback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View hueBar = dialog.findViewById(R.id.ambilwarna_viewHue);
        View square = dialog.findViewById(R.id.ambilwarna_viewSatBri);
        // The hue bar runs from 360 at the top to 0 at the bottom: hue 120 on a 360-pixel bar is
        // at y = 240.
        touch(hueBar, MotionEvent.ACTION_DOWN, 0, (360 - hue) * hueBar.getHeight() / 360f);
        // Saturation grows to the right and value upward: value 50 is touched halfway down.
        touch(square, MotionEvent.ACTION_DOWN, saturation * square.getWidth() / 100f,
                (100 - value) * square.getHeight() / 100f);
        dialog.getButton(button).performClick();
        // The looper runs so the dialog's choice reaches the canvas.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shorterSide(ViewGroup layer) {
        Bitmap sharp = ((BitmapDrawable) ((ImageView) layer.getChildAt(0)).getDrawable()).getBitmap();
        // Measures the sharp copy, which holds the crop at its fitted size.
        return Math.min(sharp.getWidth(), sharp.getHeight());
    }

    private ViewGroup layer(int index) {
        // Each layer is a ViewGroup in rel1, in the order the photos were added.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.rel1)).getChildAt(index);
    }

    private int tutorialStep() {
        // 0 when no step has been stored.
        return PreferenceManager.getDefaultSharedPreferences(main).getInt("tut", 0);
    }

    public static Bitmap photo(int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so the whole photo has one colour.
        photo.eraseColor(color);
        return photo;
    }

    public static void touch(View view, int action, float x, float y) {
        // Down and event time 0 and no modifier keys; x and y are in the view's own frame.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public static Bitmap draw(View view) {
        // Renders at the laid-out size; a view with zero width or height would make createBitmap
        // fail.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }
}
