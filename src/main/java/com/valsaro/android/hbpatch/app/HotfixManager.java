package com.valsaro.android.hbpatch.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies the hotfix the system config names (its "hotfix" value: the patch file's URL). A new
 * URL is downloaded once, in the background, to the file HbPatchManager loads patches from; with
 * loadNow the patch is handed to Tinker at once, otherwise on the next start.
 */
public class HotfixManager {
    private static final String TAG = "HotfixManager";
    private static final String PREFS = "hbpatch";
    private static final String KEY_URL = "hotfix_url";

    public static void applyHotfix(final boolean loadNow, final String hotfixConfig) {
        final Context context = HbPatchManager.context;
        final String url = hotfixConfig == null ? "" : hotfixConfig.trim();
        if (context == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            Log.w(TAG, "no patch url in hotfix config: " + hotfixConfig);
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (TextUtils.equals(prefs.getString(KEY_URL, null), url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(url, HbPatchManager.patchFile())) {
                    prefs.edit().putString(KEY_URL, url).apply();
                    if (loadNow) HbPatchManager.loadPatch();
                }
            }
        }, "hotfix-download").start();
    }

    private static boolean download(String url, File target) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.w(TAG, "patch download failed: " + response.code());
                    return false;
                }
                target.getParentFile().mkdirs();
                File part = new File(target.getPath() + ".part");
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
                return part.renameTo(target);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "patch download failed: " + e);
            return false;
        }
    }
}
