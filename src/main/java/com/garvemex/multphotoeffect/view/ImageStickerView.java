/*
 * Puts a drawable resource on the picture as a sticker; setImageResource decodes it and hands the
 * bitmap to StickerView, which does all drawing and touch handling.
 */
package com.garvemex.multphotoeffect.view;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A sticker image from the app's drawables, placed on the picture.
 */
public class ImageStickerView extends StickerView<ImageStickerView> {

    public interface OperationListener extends StickerView.Listener<ImageStickerView> {
    }

    public ImageStickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }
}
