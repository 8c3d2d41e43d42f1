/*
 * Position and size live only in centerX, centerY and scale; updateBounds derives the drawn
 * rectangle from them before each draw and each new touch. mode is chosen on DOWN and decides what
 * the following MOVE events change, and lastX, lastY turn moves into steps. Subclasses pass
 * themselves as T, so the listener receives their own type.
 */
package com.garvemex.multphotoeffect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view over the whole editing frame that draws one bitmap where the user puts it. A touch on the
 * bitmap selects it (onEdit, onTop) and drags it; in edit mode a frame shows, with a delete corner
 * at the top left and a resize handle at the bottom right. A touch off the bitmap is not taken, so
 * it reaches what lies below.
 */
public abstract class StickerView<T extends StickerView<T>> extends View {

    /**
     * Every callback is made without a null check, so a listener must be set before the view gets
     * touches.
     */
    public interface Listener<T> {
        void onTop(T sticker);

        void onDeleteClick();

        void onEdit(T sticker);
    }

    /** Pixels: the radius of the delete corner and the resize handle, drawn and touched. */
    private static final float HANDLE_RADIUS = 30;
    /**
     * Only DOWN picks DRAG or RESIZE; any action other than DOWN and MOVE resets to NONE.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private Bitmap bitmap;
    private Listener<T> listener;
    private boolean inEdit;
    private float centerX, centerY;
    /**
     * 1 draws the bitmap at its pixel size; resizing keeps it at least 0.1.
     */
    private float scale = 1;
    private int mode = NONE;
    /**
     * The previous event's position; drags move by the difference from it.
     */
    private float lastX, lastY;
    /** Where the bitmap is drawn, from its centre and scale. */
    private final RectF bounds = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(Listener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new sticker starts in the middle of the frame.
        if (oldw == 0 && oldh == 0) {
            // Only the first size change, from 0x0, sets the centre, so later layout passes keep
            // the sticker where the user put it.
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    private void updateBounds() {
        // A 96x96 bitmap at scale 2 centred at (100, 100) gives bounds from (4, 4) to (196, 196).
        float halfWidth = bitmap.getWidth() * scale / 2;
        float halfHeight = bitmap.getHeight() * scale / 2;
        bounds.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    private static boolean near(float x, float y, float pointX, float pointY) {
        // A circle test, so a point exactly HANDLE_RADIUS away still counts.
        return Math.hypot(x - pointX, y - pointY) <= HANDLE_RADIUS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Rebuilt on each draw because moves change only the centre and scale.
        updateBounds();
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
            canvas.drawCircle(bounds.left, bounds.top, HANDLE_RADIUS, deletePaint);
            canvas.drawCircle(bounds.right, bounds.bottom, HANDLE_RADIUS, resizePaint);
        }
    }

    /**
     * The cast to T holds because each subclass passes itself as T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap the view takes no touches at all.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshed first, since no draw may have run since the latest move.
                updateBounds();
                // The delete corner is tested first and returns at once, so it wins over the
                // handle and the body and sets no mode.
                if (inEdit && near(x, y, bounds.left, bounds.top)) {
                    listener.onDeleteClick();
                    return true;
                }
                // The handle is tested before the body, so a touch on its outer half, outside
                // bounds, still resizes.
                if (inEdit && near(x, y, bounds.right, bounds.bottom)) {
                    mode = RESIZE;
                } else if (bounds.contains(x, y)) {
                    mode = DRAG;
                    listener.onEdit((T) this);
                    listener.onTop((T) this);
                } else {
                    // Refusing DOWN means the rest of this gesture is not sent here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Resize example: a 96x96 bitmap has a half diagonal of about 67.9, so a finger
                // 135.8 from the centre gives scale 2.
                if (mode == DRAG) {
                    // Moving by the change since the last event keeps the grab point under the
                    // finger.
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == RESIZE) {
                    // The handle follows the finger: the half diagonal becomes the finger's
                    // distance from the centre.
                    scale = Math.max(0.1f, (float) (Math.hypot(x - centerX, y - centerY)
                            / Math.hypot(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f)));
                }
                invalidate();
                break;
            default:
                // UP, CANCEL and any other action end the drag or resize.
                mode = NONE;
                break;
        }
        // Stored for every event, DOWN included, so the first MOVE measures from where the finger
        // went down.
        lastX = x;
        lastY = y;
        return true;
    }
}
