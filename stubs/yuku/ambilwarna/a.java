/*
 * A small working replacement for the colour-picker library's dialog, which no registry here serves.
 * Three sliders choose hue, saturation and value, starting from the given colour; a strip above them
 * shows the choice. OK hands the colour to a(dialog, color); cancel calls a(dialog).
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class a {

    public interface a_2 {

        /** The dialog was cancelled. */
        void a(a dialog);

        /** OK was pressed with this colour chosen. */
        void a(a dialog, int color);
    }

    private final float[] hsv = new float[3];
    private final AlertDialog dialog;

    public a(Context context, int color, final a_2 listener) {
        Color.colorToHSV(color, hsv);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // Hue in degrees, saturation and value in hundredths.
        int[] scales = {1, 100, 100};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            final int scale = scales[i];
            SeekBar slider = new SeekBar(context);
            slider.setMax(i == 0 ? 360 : 100);
            slider.setProgress(Math.round(hsv[i] * scale));
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[index] = (float) progress / scale;
                    preview.setBackgroundColor(Color.HSVToColor(hsv));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(slider);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.a(a.this, Color.HSVToColor(hsv));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.a(a.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.a(a.this);
                    }
                })
                .create();
    }

    /** Shows the dialog. */
    public void d() {
        dialog.show();
    }
}
