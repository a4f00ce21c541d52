/*
 * Downloads a hot patch from a URL on a background task and, when asked, hands it to
 * HbPatchManager to apply. appliedUrl holds the URL last taken, so a repeat call with it returns
 * at once; any failure (unsuccessful response, no body, I/O or rename error) clears it so the same
 * URL can be tried again. The patch is written to a .tmp sibling and then renamed onto
 * HbPatchManager.patchFile(), so loadPatch only ever finds a whole file there.
 */
package com.valsaro.android.hbpatch.app;

import android.util.Log;

import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.netlibrary.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies the hotfix the remote config names (its "hotfix" value is the patch's URL): downloads
 * the patch once per URL into the patch manager's file and, when asked, loads it.
 */
public class HotfixManager {
    private static final String TAG = "HotfixManager";
    private static String appliedUrl;

    public static void applyHotfix(final boolean load, final String patchUrl) {
        if (patchUrl == null || patchUrl.equals(appliedUrl)) return;
        // Set before the task is queued, so a second call with the same URL while the download is
        // still running is skipped.
        appliedUrl = patchUrl;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File target = HbPatchManager.patchFile();
                try (Response response = NetClient.getInstance().newCall(new Request.Builder().url(patchUrl).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        appliedUrl = null;
                        return;
                    }
                    // patchFile() reads HbPatchManager.context, so HbPatchManager.init or
                    // attachContext must have run before a download starts.
                    target.getParentFile().mkdirs();
                    File tmp = new File(target.getPath() + ".tmp");
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    if (!tmp.renameTo(target)) throw new IOException("could not move patch into place");
                    if (load) HbPatchManager.loadPatch();
                } catch (Exception e) {
                    appliedUrl = null;
                    Log.w(TAG, "hotfix not downloaded: " + e);
                }
            }
        });
    }
}
