/*
 * Downscales an image from a content Uri or a file path and stores it as a JPEG file. saveBitmap
 * decodes twice: first only the bounds, then the pixels with a sample size worked out from those
 * bounds. It hands the bitmap to saveAsJpeg, which forwards to compressBitmapToFile. That method
 * creates missing parent directories and reports success as a boolean, which saveBitmap turns into
 * an exception. closeQuietly closes every stream opened here and ignores close errors.
 */
package com.valsaro.minebex.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.valsaro.minebex.utils.UiUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapSaver {

    /**
     * Two passes: bounds only, then a sampled decode aimed at 480x800, written as JPEG quality 100
     * to dist. isUri selects a content Uri stream or a file path. Throws FileNotFoundException when
     * nothing could be saved.
     */
    public static void saveBitmap(Context context, String source, String dist, boolean isUri) throws FileNotFoundException {
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        if (isUri) {
            // openInputStream can itself throw FileNotFoundException, which leaves saveBitmap at
            // once. The stream is closed after the bounds pass, so the second pass opens a fresh
            // one.
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(source));
            try {
                BitmapFactory.decodeStream(in, null, bfo);
            } finally {
                closeQuietly(in);
            }
        } else {
            BitmapFactory.decodeFile(source, bfo);
        }

        // 按 480x800 计算采样率
        int sizeWidth = 480;
        int sizeHeight = 800;
        // bfo now carries the source dimensions from the bounds pass. inJustDecodeBounds must be
        // cleared before the second decode, or that decode would again return no pixels.
        bfo.inSampleSize = UiUtils.calculateInSampleSize(bfo, sizeWidth, sizeHeight);
        bfo.inJustDecodeBounds = false;

        Bitmap originBmp;
        if (isUri) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(source));
            try {
                originBmp = BitmapFactory.decodeStream(in, null, bfo);
            } finally {
                closeQuietly(in);
            }
        } else {
            originBmp = BitmapFactory.decodeFile(source, bfo);
        }

        // A source that does not decode, or a destination that cannot be written, fails the save.
        if (!saveAsJpeg(originBmp, dist)) {
            throw new FileNotFoundException(dist);
        }
    }


    private static boolean saveAsJpeg(Bitmap bitmap, String name) {
        return compressBitmapToFile(bitmap, name, Bitmap.CompressFormat.JPEG);
    }

    private static boolean compressBitmapToFile(final Bitmap bitmap, final String name, final Bitmap.CompressFormat format) {
        boolean success = false;
        if (bitmap == null)
            return false;

        // Only a name that contains a separator gets its parent directories created. The result of
        // mkdirs is not checked, so a failure only shows up when FileOutputStream throws below.
        if (name.contains(File.separator)) {
            File file = new File(name.substring(0, name.lastIndexOf(File.separator)));
            if (!file.exists())
                file.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(name);
            // Quality 100 asks for the least lossy JPEG encoding.
            bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            success = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // closeQuietly covers the paths where an exception skipped the explicit close. After a
            // normal close, a second close on a FileOutputStream has no effect.
            closeQuietly(fos);
        }
        return success;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }
}
