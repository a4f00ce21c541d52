/*
 * Works entirely inside onCreate with no layout: it reads the extras, crops, sets the result and
 * finishes. The crop decodes the input twice, first bounds only to choose a power-of-two sample
 * size, then the pixels; it then cuts the centre box and scales it. A missing Uri, a non-positive
 * size, a failed decode or any exception gives RESULT_CANCELED.
 */
package com.valsaro.minebex.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture to the asked size: takes the centre of the image at the width:height ratio,
 * scales it to width x height and writes it as JPEG to the output Uri. Extras and result use the
 * uCrop keys ("com.yalantis.ucrop.InputUri"/"OutputUri", float "width"/"height").
 */
public class BdPhotoCropActivity extends Activity {
    private static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        // The float extras are truncated to int; the default 0 marks a missing size and leads to
        // cancel.
        int width = (int) intent.getFloatExtra("width", 0);
        int height = (int) intent.getFloatExtra("height", 0);
        if (input != null && output != null && width > 0 && height > 0 && crop(input, output, width, height)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Uri input, Uri output, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(input);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more still leaves both sides at least the
            // target. For 4000x3000 and 800x600: 2000x1500 fits, so 2; 1000x750 fits, so 4; 500 is
            // below 800, so it stops at 4 and decodes about 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(input);
            Bitmap source = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (source == null) {
                return false;
            }
            // The smaller ratio makes the width:height box fit inside the source. A 1000x750
            // source and a 600x600 target give min(1.667, 1.25) = 1.25, a 750x750 box at x = 125,
            // y = 0.
            float scale = Math.min((float) source.getWidth() / width, (float) source.getHeight() / height);
            int cropWidth = Math.round(width * scale);
            int cropHeight = Math.round(height * scale);
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                    (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            Bitmap result = Bitmap.createScaledBitmap(cropped, width, height, true);
            OutputStream out = getContentResolver().openOutputStream(output);
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
