/*
 * Runs on the IntentService worker thread, so the blocking OkHttp call is made directly. The whole
 * body is read into memory and written over any earlier cache.json. The file stream and the
 * response are closed on every path, including a thrown exception.
 */
package com.valsaro.minebex.module.hybird;

import android.app.IntentService;
import android.content.Intent;

import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the hybrid offline-files list (config hybrid URL) into files/hybrid/cache.json when the
 * config turns the hybrid cache on; does nothing otherwise.
 */
public class LoadCacheServcie extends IntentService {

    public LoadCacheServcie() {
        super("LoadCacheServcie");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RemoteConfig config = RemoteConfig.getInstance();
        // Checked on each intent, so switching the cache off stops later downloads; a file already
        // written stays.
        if (!config.isHybridCacheEnable()) return;
        Response response = null;
        FileOutputStream out = null;
        try {
            response = NetClient.getInstance().newCall(new Request.Builder().url(config.getHybridUrl()).build()).execute();
            // The file is opened only after this check, so a failed status or missing body leaves
            // the previous cache.json untouched.
            if (!response.isSuccessful() || response.body() == null) return;
            File dir = new File(getFilesDir(), "hybrid");
            if (!dir.exists()) dir.mkdirs();
            out = new FileOutputStream(new File(dir, "cache.json"));
            out.write(response.body().bytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(out);
            if (response != null) response.close();
        }
    }
}
