/*
 * Fills a grid with one "Abc" sample per font file name, each drawn in the typeface loaded from
 * that asset.
 */
package com.garvemex.multphotoeffect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One grid cell per font file in the assets, showing a sample in that font.
 */
public class FontAdapter extends ArrayAdapter<String> {

    public FontAdapter(Context context, String[] fontFiles) {
        // Resource 0 is passed because getView builds its own TextView and never inflates a
        // layout.
        super(context, 0, fontFiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and every property is set again, so it never keeps the
        // previous font.
        TextView sample = convertView == null ? new TextView(getContext()) : (TextView) convertView;
        sample.setText("Abc");
        sample.setTextSize(24);
        sample.setTextColor(Color.WHITE);
        sample.setGravity(Gravity.CENTER);
        // The typeface is loaded from the assets on every call, with the item as its asset path.
        sample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return sample;
    }
}
