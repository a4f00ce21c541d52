/*
 * Saves a bitmap to a file as a full-quality JPEG, creating any missing parent folders first.
 */
package com.valsaro.minebex.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    /** Writes the bitmap as JPEG, creating parent folders; true on success. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) return false;
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if the folders cannot be made, the FileOutputStream
        // constructor throws FileNotFoundException, an IOException, and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path, and out is still null here when the constructor threw.
            StreamUtils.closeQuietly(out);
        }
    }
}
