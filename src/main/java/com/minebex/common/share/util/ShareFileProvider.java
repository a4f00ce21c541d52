package com.minebex.common.share.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The share library's own FileProvider (authority "<package>.share.fileprovider"), through which
 * local image files are handed to WeChat as content:// Uris.
 */
public class ShareFileProvider extends FileProvider {

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".share.fileprovider";
    }

    /** The content Uri of the file, readable by WeChat, the app it is shared to. */
    public static Uri getShareUri(Context context, File file) {
        Uri uri = getUriForFile(context, getAuthority(context), file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
