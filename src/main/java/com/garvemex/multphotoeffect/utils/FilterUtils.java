/*
 * Builds colour matrices and sets them on an ImageView as its colour filter; the view's bitmap
 * itself is never changed. Three builders make the matrices: scale for per-channel gain plus
 * offset, saturation, and channels for swapping channels. apply sets one matrix, or two joined so
 * that the first runs before the second. Each public effect sets a whole filter, so effects never
 * stack, and applyOriginal removes the filter.
 */
package com.garvemex.multphotoeffect.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's effects: each sets a colour-matrix filter of its own on the view, replacing any
 * filter it had.
 */
public class FilterUtils {

    /** Scales R, G and B and then adds the same offset to each. */
    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        // Rows give red, green, blue and alpha out, the fifth column adds a constant; values run 0
        // to 255 and results are clamped.
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Saturation 0 gives grey, 1 leaves colours as they are, and values above 1 strengthen them.
     */
    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /** Each output channel takes the named input channel: 0 red, 1 green, 2 blue. */
    private static ColorMatrix channels(int red, int green, int blue) {
        // The 4x5 matrix is stored row by row, so row r column c sits at 5r + c and index 18 keeps
        // alpha; channels(2, 0, 1) sets indexes 2, 5 and 11: red from blue, green from red, blue
        // from green.
        float[] values = new float[20];
        values[red] = values[5 + green] = values[10 + blue] = values[18] = 1;
        return new ColorMatrix(values);
    }

    private static void apply(ImageView view, ColorMatrix matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void apply(ImageView view, ColorMatrix first, ColorMatrix then) {
        // postConcat makes then act on the output of first; it changes first in place, which the
        // builders allow since each returns a new matrix.
        first.postConcat(then);
        apply(view, first);
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        apply(view, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        // A grey of 100 becomes red 120, green 109 and blue 90.
        apply(view, saturation(0), scale(1f, 0.89f, 0.7f, 20));
    }

    /** Inverted. */
    public static void applyEffect3(ImageView view) {
        // Gain -1 and offset 255 turn a red of 200 into 55.
        apply(view, scale(-1, -1, -1, 255));
    }

    /** Warmer. */
    public static void applyEffect4(ImageView view) {
        apply(view, scale(1.2f, 1.05f, 0.8f, 0));
    }

    /** Cooler. */
    public static void applyEffect5(ImageView view) {
        apply(view, scale(0.8f, 1f, 1.25f, 0));
    }

    /** Faded. */
    public static void applyEffect6(ImageView view) {
        // Dark values are lifted and bright ones capped: 0 becomes 60 and 255 about 239.
        apply(view, saturation(0.6f), scale(0.7f, 0.7f, 0.7f, 60));
    }

    /** High contrast. */
    public static void applyEffect7(ImageView view) {
        // 100 becomes 80 and 200 becomes 240, while 250 would give 320 and is clamped to 255.
        apply(view, scale(1.6f, 1.6f, 1.6f, -80));
    }

    /** Red boosted. */
    public static void applyEffect8(ImageView view) {
        apply(view, scale(1.5f, 1, 1, 0));
    }

    /** Green boosted. */
    public static void applyEffect9(ImageView view) {
        apply(view, scale(1, 1.5f, 1, 0));
    }

    /** Blue boosted. */
    public static void applyEffect10(ImageView view) {
        apply(view, scale(1, 1, 1.5f, 0));
    }

    /** Red cut. */
    public static void applyEffect11(ImageView view) {
        apply(view, scale(0, 1, 1, 0));
    }

    /** Green cut. */
    public static void applyEffect12(ImageView view) {
        apply(view, scale(1, 0, 1, 0));
    }

    /** Blue cut. */
    public static void applyEffect13(ImageView view) {
        apply(view, scale(1, 1, 0, 0));
    }

    /** Vivid. */
    public static void applyEffect14(ImageView view) {
        apply(view, saturation(2));
    }

    /** Muted. */
    public static void applyEffect15(ImageView view) {
        apply(view, saturation(0.4f));
    }

    /** Channels turned: red from blue, green from red, blue from green. */
    public static void applyEffect16(ImageView view) {
        apply(view, channels(2, 0, 1));
    }

    /** Channels turned the other way: red from green, green from blue, blue from red. */
    public static void applyEffect17(ImageView view) {
        apply(view, channels(1, 2, 0));
    }

    /** Vintage. */
    public static void applyEffect18(ImageView view) {
        apply(view, saturation(0.5f), scale(1.1f, 0.95f, 0.75f, 30));
    }

    /** Darker. */
    public static void applyEffect19(ImageView view) {
        apply(view, scale(0.6f, 0.6f, 0.6f, 0));
    }

    /** Lighter. */
    public static void applyEffect20(ImageView view) {
        // Adds 70 to each channel, so anything from 185 up becomes 255.
        apply(view, scale(1, 1, 1, 70));
    }

    /** Purple tint. */
    public static void applyEffect21(ImageView view) {
        apply(view, scale(1.15f, 0.75f, 1.2f, 0));
    }

    /** Green grey, as through night glasses. */
    public static void applyEffect22(ImageView view) {
        // The grey is made first, then red and blue are cut to 0.4 and green raised to 1.1, so a
        // grey of 100 becomes 40, 110, 40.
        apply(view, saturation(0), scale(0.4f, 1.1f, 0.4f, 0));
    }
}
