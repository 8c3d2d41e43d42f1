/*
 * An ImageView with nothing added, so layer photos behave like any ImageView but carry their own
 * type.
 */
package com.garvemex.multphotoeffect.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * One photo layer on the main screen's canvas: the hidden sharp copy or the copy with the blurred
 * edge above it.
 */
public class LayerImageView extends ImageView {

    public LayerImageView(Context context) {
        super(context);
    }
}
