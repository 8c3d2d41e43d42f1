/*
 * Lets the user choose a rectangle of MainActivity.pickedBitmap and returns it. onCreate scales
 * the picked photo to fit the screen into fittedBitmap, and every later coordinate is in that
 * bitmap's pixels, not the original's. The touch listener turns each finger position into
 * fitted-bitmap pixels through the inverse of the view's image matrix, updates selection and moves
 * the overlay frame. Done cuts selection out of fittedBitmap into the static croppedBitmap and
 * finishes with RESULT_OK; back finishes with RESULT_CANCELED and leaves croppedBitmap as it was.
 */
package com.garvemex.multphotoeffect.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garvemex.multphotoeffect.MainActivity;
import com.garvemex.multphotoeffect.R;

/**
 * Shows MainActivity.pickedBitmap fitted to the screen; the user drags a rectangle over it, and done
 * hands that part of the fitted photo back in croppedBitmap.
 */
public class CropActivity extends Activity {

    /**
     * Static so it outlives this activity; only done writes it, so after back it still holds the
     * previous crop.
     */
    public static Bitmap croppedBitmap;

    private ImageView cropImage;
    private Bitmap fittedBitmap;
    /** The chosen part in fitted-bitmap pixels; the whole photo until the user drags. */
    private final RectF selection = new RectF();
    private final GradientDrawable selectionFrame = new GradientDrawable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        Bitmap picked = MainActivity.pickedBitmap;
        // The smaller ratio fits the whole photo both ways and keeps its shape: a 1000x500 photo
        // on a 500x800 screen gets min(0.5, 1.6) = 0.5 and becomes 500x250.
        float scale = Math.min((float) displaymetrics.widthPixels / picked.getWidth(),
                (float) displaymetrics.heightPixels / picked.getHeight());
        // Each side is kept at least 1 because createScaledBitmap rejects a zero size, which
        // rounding a very thin photo could give.
        fittedBitmap = Bitmap.createScaledBitmap(picked, Math.max(1, Math.round(picked.getWidth() * scale)),
                Math.max(1, Math.round(picked.getHeight() * scale)), true);
        selection.set(0, 0, fittedBitmap.getWidth(), fittedBitmap.getHeight());

        cropImage = findViewById(R.id.crop_image);
        cropImage.setImageBitmap(fittedBitmap);
        cropImage.setOnTouchListener(new SelectionTouchListener());
        selectionFrame.setStroke(4, Color.YELLOW);
        selectionFrame.setColor(0x33FFFF00);
        // The frame is drawn in the view's overlay, above the image; its bounds stay empty, so
        // nothing shows, until the first drag.
        cropImage.getOverlay().add(selectionFrame);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rect part = new Rect();
                // Grows the float rectangle out to whole pixels; since selection is clamped to the
                // bitmap's edges, the result never leaves fittedBitmap.
                selection.roundOut(part);
                croppedBitmap = Bitmap.createBitmap(fittedBitmap, part.left, part.top, part.width(), part.height());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    class SelectionTouchListener implements View.OnTouchListener {

        private float startX, startY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The touch is mapped from the view into the fitted bitmap and kept inside it.
            float[] point = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            // The image matrix maps bitmap pixels to view pixels, so its inverse takes the touch
            // back into bitmap pixels.
            cropImage.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            float x = Math.max(0, Math.min(fittedBitmap.getWidth(), point[0]));
            float y = Math.max(0, Math.min(fittedBitmap.getHeight(), point[1]));
            // DOWN only records the anchor and later events stretch the selection from it; an
            // event level with the anchor on either axis is ignored, so the selection never gets
            // zero width or height, which createBitmap would reject.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = x;
                startY = y;
            } else if (x != startX && y != startY) {
                selection.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                RectF shown = new RectF();
                // The selection is mapped forward again, so the frame lines up with the picture
                // wherever the view places it.
                cropImage.getImageMatrix().mapRect(shown, selection);
                Rect frame = new Rect();
                shown.round(frame);
                selectionFrame.setBounds(frame);
                cropImage.invalidate();
            }
            // Taking every event, DOWN included, keeps the following MOVE events coming to this
            // listener.
            return true;
        }
    }
}
