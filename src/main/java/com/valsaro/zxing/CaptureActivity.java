package com.valsaro.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valsaro.weiyou.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanning screen. Shows the capture layout with its hint and decodes a QR code from an
 * image: {@link #decodeBitmap(Bitmap)}, or the file named by the launch extra
 * {@link #EXTRA_IMAGE_PATH}. A found code goes to {@link #handleDecode}.
 */
public class CaptureActivity extends Activity {

    /** Launch extra: path of an image file to decode when the screen opens. */
    public static final String EXTRA_IMAGE_PATH = "image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path != null) {
            Bitmap image = BitmapFactory.decodeFile(path);
            if (image != null) {
                decodeBitmap(image);
            }
        }
    }

    /**
     * Looks for a QR code in the image and, when one is found, calls {@link #handleDecode} with it.
     *
     * @return whether a code was found
     */
    public boolean decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result result;
        try {
            result = new QRCodeReader().decode(binary, hints);
        } catch (ReaderException e) {
            return false;
        }
        handleDecode(result, bitmap, 1f);
        return true;
    }

    /**
     * A code was read. By default the text is returned to the caller as the result extra "result"
     * and the screen closes.
     *
     * @param scaleFactor scale of {@code barcode} against the decoded frame
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        setResult(RESULT_OK, new Intent().putExtra("result", rawResult.getText()));
        finish();
    }
}
