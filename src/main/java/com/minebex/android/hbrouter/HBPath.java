package com.minebex.android.hbrouter;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The route part of a URL: host and path without the scheme, query or slashes at either end
 * ("minebex://wy/user/login?x=1" gives "wy/user/login").
 */
public class HBPath {
    private final Uri uri;
    private final String path;

    private HBPath(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    public static HBPath create(Uri uri) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(uri.getHost())) sb.append(uri.getHost());
        if (!TextUtils.isEmpty(uri.getPath())) sb.append(uri.getPath());
        String path = sb.toString();
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return new HBPath(uri, path);
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    /** Whether this is the route of the given format. */
    public boolean matches(String format) {
        return TextUtils.equals(path, format);
    }

    @Override
    public String toString() {
        return path;
    }
}
