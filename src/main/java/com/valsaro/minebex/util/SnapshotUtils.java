package com.valsaro.minebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valsaro.minebex.crypto.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap helpers of the Weex poster snapshots. Images are kept in the app's external cache
 * directory (its cache directory when there is none), named by the hash of the template they were
 * made from, so the same template reuses its image.
 */
public class SnapshotUtils {
    private static final String DIR = "weex_snapshot";
    private static final int QUALITY = 90;

    /** Called when a snapshot action starts; the images need no shared state set up. */
    public static void prepare() {
    }

    /** Called when a snapshot is delivered; nothing is held between snapshots. */
    public static void cleanup() {
    }

    /** Creates the image directory. */
    public static void prepareStorage(Context context, WXSnapshotModel model) {
        dir(context).mkdirs();
    }

    /** The image file of the model's template (model.cacheContent) in the given format. */
    public static String getCachePath(Context context, WXSnapshotModel model, Bitmap.CompressFormat format) {
        String name = HashUtils.hash(model.cacheContent != null ? model.cacheContent : String.valueOf(model.url));
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
        return new File(dir(context), name + ext).getAbsolutePath();
    }

    /** Writes the bitmap to the model's cache path; returns that path. */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, WXSnapshotModel model) throws IOException {
        prepareStorage(context, model);
        String path = getCachePath(context, model, format);
        OutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(format, QUALITY, out);
        } finally {
            out.close();
        }
        return path;
    }

    /** The bitmap as base64 JPEG text (no line breaks). */
    public static String encodeBase64(Bitmap bitmap, WXSnapshotModel model) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    private static File dir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, DIR);
    }

    /** A black-on-white QR code of content, size x size px, with the given quiet-zone margin. */
    public static Bitmap createQrBitmap(String content, int size, int margin) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
