/*
 * Fills a grid with one image per drawable resource id in the list.
 */
package com.garvemex.multphotoeffect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One grid cell per sticker image.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, 0, stickerIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView sticker = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        // Cells are as wide as their column and a fixed 200 pixels tall, whatever the image's own
        // size.
        sticker.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // A recycled cell takes the new image, so it only shows the current item.
        sticker.setImageResource(getItem(position));
        return sticker;
    }
}
