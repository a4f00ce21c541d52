package com.valsaro.minebex.module.hybird;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.config.RemoteConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Offline copies of hybrid pages (html, js, css, Weex bundles). A cached file lives under
 * files/hybrid/&lt;host&gt;/&lt;path&gt; of its url; files/hybrid/manifest.json holds the package
 * version ("version") and one entry per page url. Cached files are used only while the remote
 * config has the hybrid cache switched on.
 */
public class HybridResourceHelper {
    private static final String CACHE_DIR = "hybrid";
    private static final String MANIFEST = "manifest.json";

    private static File getCacheRoot() {
        return new File(AppGlobals.getApplication().getFilesDir(), CACHE_DIR);
    }

    /** The url a page should load: a protocol-relative url gets an http scheme. */
    public static String resolveUrl(String url) {
        if (url != null && url.startsWith("//") && !url.startsWith("///")) {
            return "http:" + url;
        }
        return url;
    }

    /** "file://" path of the cached copy of url (its query ignored), or null if there is none. */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url) || !RemoteConfig.getInstance().isHybridCacheEnable()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        File file = new File(new File(getCacheRoot(), uri.getHost()), uri.getPath());
        try {
            if (!file.getCanonicalPath().startsWith(getCacheRoot().getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.isFile() ? "file://" + file.getAbsolutePath() : null;
    }

    /** Cached copy of a Weex bundle url; same as {@link #getLocalPath(String)}. */
    public static String getCachePath(String url) {
        return getLocalPath(url);
    }

    /** Cached copy of a template url; same as {@link #getLocalPath(String)}. */
    public static String getCachedContent(String url) {
        return getLocalPath(url);
    }

    /** MIME type of url by its file extension; text/html when unknown. */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if ("js".equalsIgnoreCase(extension)) {
            return "application/javascript";
        }
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "text/html";
    }

    /** The cache manifest; empty when there is none or it cannot be read. */
    public static JSONObject getManifest() {
        File file = new File(getCacheRoot(), MANIFEST);
        if (file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                JSONObject manifest = JSON.parseObject(new String(out.toByteArray(), "UTF-8"));
                if (manifest != null) {
                    return manifest;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return new JSONObject();
    }

    /** Same as {@link #getManifest()}. */
    public static JSONObject getHybridInfo() {
        return getManifest();
    }

    /** Same as {@link #getManifest()}. */
    public static JSONObject getVersionConfig() {
        return getManifest();
    }
}
