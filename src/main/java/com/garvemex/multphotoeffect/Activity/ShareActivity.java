/*
 * Shows EditingActivity.finalBitmap and offers the file at EditingActivity.savedPath to other
 * apps; both statics must already be set when this activity starts, since it reads them as they
 * stand. Back only finishes, while share builds an ACTION_SEND intent for a JPEG with the file's
 * URI as its stream.
 */
package com.garvemex.multphotoeffect.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvemex.multphotoeffect.R;

import java.io.File;

/**
 * Shows the picture EditingActivity has just saved and shares the saved file.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(EditingActivity.finalBitmap);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditingActivity.savedPath)));
                // The chooser lets the user pick the receiving app each time.
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
