/*
 * Drives EditingActivity under Robolectric through its panels: filters, brightness, the text and
 * sticker dialogs, saving, sharing and back. Each test starts a fresh editor on a 200x300 picture
 * of one colour, so colour changes can be read from single pixels drawn with MainActivityTest's
 * draw helper. Dialogs are fetched as the latest shown dialog after the main looper runs, and
 * touches on the frame go through gesture, which dispatches down, move and up in that order.
 */
package com.garvemex.multphotoeffect.Activity;

import static com.garvemex.multphotoeffect.MainActivityTest.draw;
import static com.garvemex.multphotoeffect.MainActivityTest.photo;
import static com.garvemex.multphotoeffect.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garvemex.multphotoeffect.MainActivity;
import com.garvemex.multphotoeffect.R;
import com.garvemex.multphotoeffect.utils.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {

    /**
     * One known colour lets filters and brightness be checked by exact pixel values.
     */
    private static final int PICTURE_COLOR = Color.rgb(200, 120, 60);

    private EditingActivity editor;
    private ViewGroup frame;
    private ImageView picture;

    @Before
    public void open() {
        // The editor reads its picture from this static, so it must be set before the activity is
        // built.
        MainActivity.editedBitmap = photo(200, 300, PICTURE_COLOR);
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        frame = editor.findViewById(R.id.frm_Main);
        picture = editor.findViewById(R.id.org_Img);
    }

    @Test
    public void filtersRecolourThePicture() {
        assertSame(MainActivity.editedBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        ViewGroup effects = editor.findViewById(R.id.ll_effect_list);
        editor.findViewById(R.id.ll_filter).performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        Set<Integer> looks = new HashSet<>();
        // Each effect button carries its own filter; through shows what it does to the picture's
        // colour, and a button with no filter yields the picture colour itself.
        for (int i = 0; i < effects.getChildCount(); i++) {
            looks.add(through(((ImageView) effects.getChildAt(i)).getColorFilter()));
        }
        // The buttons give 23 different results on this colour, the unfiltered one included.
        assertEquals(23, looks.size());
        for (int effect : new int[]{1, 7, 22}) {
            // Clicking a button must put that same filter on the picture, so its middle pixel
            // matches the button's look.
            effects.getChildAt(effect).performClick();
            int look = through(((ImageView) effects.getChildAt(effect)).getColorFilter());
            assertNotEquals(PICTURE_COLOR, look);
            assertEquals(look, middle(picture));
        }
        // Button 0 removes the filter rather than setting a neutral one.
        effects.getChildAt(0).performClick();
        assertNull(picture.getColorFilter());
        assertEquals(PICTURE_COLOR, middle(picture));
        // A second click on the filter menu hides the list again.
        editor.findViewById(R.id.ll_filter).performClick();
        assertEquals(View.GONE, effects.getVisibility());
    }

    @Test
    public void brightnessSliderDarkensAndLightens() {
        SeekBar brightness = editor.findViewById(R.id.seek_brightness);
        editor.findViewById(R.id.ll_brightness).performClick();
        assertEquals(View.VISIBLE, brightness.getVisibility());
        // Both steps fit adding progress minus 155 to each channel: 100 gives 200 - 55 = 145, 120
        // - 55 = 65 and 60 - 55 = 5, and 200 gives 200 + 45 = 245.
        brightness.setProgress(100);
        assertEquals(Color.rgb(145, 65, 5), middle(picture));
        brightness.setProgress(200);
        assertEquals(Color.rgb(245, 165, 105), middle(picture));
    }

    @Test
    public void typedTextsBecomeStickers() {
        Dialog dialog = openDialog(R.id.ll_text);
        EditText edit = dialog.findViewById(R.id.edittext);
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        GridView colours = dialog.findViewById(R.id.gvcolorlist);
        // The font grid holds twelve entries, so item 9 used later is a real font.
        assertEquals(12, fonts.getAdapter().getCount());
        // Done with no text is refused with a toast and the dialog stays open.
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        edit.setText("Hi");
        // Font 2 and palette entry 0 are chosen; entry 0 is red and reaches the EditText at once.
        fonts.performItemClick(null, 2, 2);
        colours.performItemClick(null, 0, 0);
        assertEquals(Color.RED, edit.getCurrentTextColor());
        // The gravity button toggles between right and left.
        dialog.findViewById(R.id.iv_gravity).performClick();
        assertEquals(Gravity.RIGHT, edit.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        dialog.findViewById(R.id.iv_gravity).performClick();
        assertEquals(Gravity.LEFT, edit.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        dialog.findViewById(R.id.iv_done).performClick();
        assertFalse(dialog.isShowing());

        dialog = openDialog(R.id.ll_text);
        edit = dialog.findViewById(R.id.edittext);
        colours = dialog.findViewById(R.id.gvcolorlist);
        edit.setText("Yo");
        ((GridView) dialog.findViewById(R.id.gvfontlist)).performItemClick(null, 9, 9);
        // Entry 5 is chosen and then replaced, so only the last choice counts.
        colours.performItemClick(null, 5, 5);
        // The last grey of the palette is white again.
        colours.performItemClick(null, colours.getCount() - 1, 0);
        assertEquals(Color.WHITE, edit.getCurrentTextColor());
        dialog.findViewById(R.id.iv_done).performClick();
        // The picture plus one sticker per confirmed text.
        assertEquals(3, frame.getChildCount());
        // Out of edit mode, so that only the texts show.
        gesture(5, 5, 5, 5);
        // Pending main-looper work runs before the stickers are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // Each text keeps its own colour: the first is red, the second white with no red pixel.
        assertTrue(shows(draw(frame.getChildAt(1)), Color.RED));
        assertTrue(shows(draw(frame.getChildAt(2)), Color.WHITE));
        assertFalse(shows(draw(frame.getChildAt(2)), Color.RED));
    }

    @Test
    public void stickersAreSelectedDraggedResizedAndDeleted() {
        // Back on the sticker dialog closes it without adding anything.
        Dialog dialog = openDialog(R.id.ll_sticker);
        dialog.findViewById(R.id.back_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, frame.getChildCount());
        addSticker(0);
        addSticker(4);
        // Later stickers sit higher in the frame, so second is on top and gets touches first.
        View first = frame.getChildAt(1);
        View second = frame.getChildAt(2);
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        // The 96-pixel stickers start in the middle: delete corner 48 up and left, handle 48 down and right.
        assertTrue(inEdit(second, x - 48, y - 48));
        // Only the newest sticker is in edit mode; first shows no red corner there.
        assertFalse(inEdit(first, x - 48, y - 48));

        // Dragging second 100 to the right moves its delete corner from x - 48 to x + 52.
        gesture(x, y, x + 100, y);
        assertTrue(inEdit(second, x + 52, y - 48));
        // Second now spans x + 52 to x + 148, so the middle misses it and the touch reaches first,
        // which takes edit mode from second.
        gesture(x, y, x, y);
        assertTrue(inEdit(first, x - 48, y - 48));
        assertFalse(inEdit(second, x + 52, y - 48));
        // From first's resize handle to 96 off the centre each way stretches a half diagonal of 48
        // times root 2 to 96 times root 2, so scale 2 puts its delete corner at x - 96, y - 96.
        gesture(x + 48, y + 48, x + 96, y + 96);
        assertTrue(inEdit(first, x - 96, y - 96));
        // A tap on that corner deletes first, so second moves down to index 1.
        gesture(x - 96, y - 96, x - 96, y - 96);
        assertEquals(2, frame.getChildCount());
        assertSame(second, frame.getChildAt(1));

        // A tap on second's new place selects it again.
        gesture(x + 100, y, x + 100, y);
        assertTrue(inEdit(second, x + 52, y - 48));
        gesture(5, 5, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inEdit(second, x + 52, y - 48));
    }

    @Test
    public void saveWritesThePictureAndShareSendsIt() throws Exception {
        // A plain file where the folder belongs: the JPEG cannot be written, so nothing is shared.
        File folder = new File(Environment.getExternalStorageDirectory(), AppState.folderName);
        // The delete and createNewFile must both succeed for the blocking file to be in place.
        assertTrue(folder.delete() && folder.createNewFile());
        editor.findViewById(R.id.save).performClick();
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        // A failed save opens no share screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The blocking file is removed so the next save can create the folder.
        assertTrue(folder.delete());

        editor.findViewById(R.id.ll_filter).performClick();
        ((ViewGroup) editor.findViewById(R.id.ll_effect_list)).getChildAt(1).performClick();
        // Button 1 greys the picture, then sticker 0 is added, still in edit mode, before saving.
        addSticker(0);
        editor.findViewById(R.id.save).performClick();
        // The save reports its file through the static savedPath, inside the app folder.
        File saved = new File(EditingActivity.savedPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppState.folderName), saved.getParentFile());
        Bitmap jpeg;
        try (FileInputStream in = new FileInputStream(saved)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The saved image is the whole frame at its size, not just the picture.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        assertEquals(frame.getHeight(), jpeg.getHeight());
        int x = frame.getWidth() / 2;
        int y = frame.getHeight() / 2;
        int sticker = jpeg.getPixel(x, y);
        // The middle is the sticker's reddish colour; JPEG loss is why ranges are used instead of
        // exact values.
        assertTrue(Color.red(sticker) > 200 && Color.green(sticker) < 80);
        // Beside the round sticker, where its delete corner was: the grey picture, no edit frame.
        int beside = jpeg.getPixel(x - 48, y - 48);
        // Red within 8 of blue means grey after JPEG loss, and red under 200 rules out the red
        // delete corner.
        assertTrue(Math.abs(Color.red(beside) - Color.blue(beside)) < 8 && Color.red(beside) < 200);

        // Saving also starts ShareActivity, which is built from that intent.
        Intent shown = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shown).setup().get();
        assertSame(EditingActivity.finalBitmap,
                ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap());
        share.findViewById(R.id.share).performClick();
        // The chooser wraps the send intent, which is read back from EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());

        // File names go by the second.
        Thread.sleep(1100);
        ((ViewGroup) editor.findViewById(R.id.ll_effect_list)).getChildAt(3).performClick();
        editor.findViewById(R.id.save).performClick();
        // A second later the new save gets a new path and leaves the first file in place.
        assertNotEquals(saved.getPath(), EditingActivity.savedPath);
        assertTrue(saved.exists());
        assertTrue(new File(EditingActivity.savedPath).exists());
    }

    @Test
    public void backClosesTheEditor() {
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
    }

    /**
     * Opens a dialog from a menu button; the looper runs first so the dialog is shown before it is
     * fetched.
     */
    private Dialog openDialog(int menu) {
        editor.findViewById(menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void addSticker(int position) {
        Dialog dialog = openDialog(R.id.ll_sticker);
        ((GridView) dialog.findViewById(R.id.gridStickerList)).performItemClick(null, position, position);
        // Picking a sticker closes the dialog; pending main-looper work then runs before the
        // caller touches or draws.
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down on the picture frame, moved, and lifted. */
    private void gesture(float fromX, float fromY, float toX, float toY) {
        // Each event goes through the frame's dispatch, so the topmost sticker that takes the DOWN
        // gets the rest of the gesture.
        touch(frame, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(frame, MotionEvent.ACTION_MOVE, toX, toY);
        touch(frame, MotionEvent.ACTION_UP, toX, toY);
    }

    /** In edit mode the sticker shows its red delete corner at this point. */
    private static boolean inEdit(View sticker, float x, float y) {
        // Compares the exact colour, so only a pixel fully inside the red circle matches.
        return draw(sticker).getPixel((int) x, (int) y) == Color.RED;
    }

    private static boolean shows(Bitmap bitmap, int color) {
        // Scans every pixel and stops at the first match, so it tells whether the colour appears
        // anywhere.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int middle(View view) {
        return draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The picture's colour as this filter shows it. */
    private static int through(ColorFilter filter) {
        // One picture-coloured pixel is drawn through the filter onto a blank pixel; a null filter
        // leaves the colour as it is.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(pixel).drawBitmap(photo(1, 1, PICTURE_COLOR), 0, 0, paint);
        return pixel.getPixel(0, 0);
    }
}
