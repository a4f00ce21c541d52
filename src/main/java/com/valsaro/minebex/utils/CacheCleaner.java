/*
 * Deletes files from two places: entries whose name matches exactly inside the app's shared_prefs
 * directory, or every file in a directory built under the external cache path. Both public entry
 * points do nothing on a null context. The external one also requires storage to report the
 * mounted state.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheCleaner {
    public static void clearSharedPrefs(Context context, String fileName) {
        if (context != null) {
            deleteMatchingFiles(new File(context.getApplicationInfo().dataDir, "shared_prefs"), fileName);
        }
    }

    public static void clearExternalCache(Context context, String fileName) {
        if (context != null && Environment.getExternalStorageState().equals("mounted")) {
            deleteFilesIn(new File(context.getExternalCacheDir().getPath() + fileName));
        }
    }

    private static void deleteFilesIn(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    private static void deleteMatchingFiles(File dir, String fileName) {
        if (dir != null && fileName != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                AppLogger.debug("FusingManager", "file name:" + file.getName());
                // The match is exact and case-sensitive, so "prefs" does not remove "prefs.xml".
                if (fileName.equals(file.getName())) {
                    file.delete();
                }
            }
        }
    }
}
