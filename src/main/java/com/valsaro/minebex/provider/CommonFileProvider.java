package com.valsaro.minebex.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (authority: package name + ".fileprovider"). Hands other apps, such as
 * the camera, content Uris for files under the app directory.
 */
public class CommonFileProvider extends FileProvider {

    /** Content Uri for file; its directory is created so another app can write the file. */
    public static Uri getUriForFile(Context context, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Same as {@link #getUriForFile(Context, File)}. */
    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}
