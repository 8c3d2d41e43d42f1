/*
 * A sticker with no behaviour of its own: it only fixes T to itself, so listener callbacks receive
 * a TextStickerView.
 */
package com.garvemex.multphotoeffect.view;

import android.content.Context;

/**
 * A text typed in the editor, drawn from its bitmap as a sticker on the picture.
 */
public class TextStickerView extends StickerView<TextStickerView> {

    public interface OperationListener extends StickerView.Listener<TextStickerView> {
    }

    public TextStickerView(Context context) {
        super(context);
    }
}
