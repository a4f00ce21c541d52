/*
 * Streams the response body to the file in 4 KB chunks and reports progress after each chunk when
 * the server gave a length. It then reports success, or failure if the status was bad, the body
 * was missing, or reading or writing failed.
 */
package com.valsaro.minebex.netlibrary.download;

import com.valsaro.minebex.netlibrary.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url to a file over the shared OkHttp client. Blocks the calling thread; the callback
 * runs on it too.
 */
public class Downloader {

    public interface NetworkCallback {
        void onSuccess();

        void onFailure();

        /** Percent of the body written so far, 0 to 100. */
        void onProgress(float percent);
    }

    public void download(String url, String path, NetworkCallback callback) {
        File file = new File(path);
        try (Response response = NetClient.getInstance().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                callback.onFailure();
                return;
            }
            // contentLength is -1 when the length is unknown, and progress is then not reported;
            // e.g. with a total of 8192, the first 4096 bytes give 50.0.
            long total = body.contentLength();
            long written = 0;
            byte[] buffer = new byte[4096];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    if (total > 0) {
                        callback.onProgress(written * 100f / total);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // Removes the partial file of a failed or interrupted copy; IllegalArgumentException
            // covers a url the Request builder rejects.
            file.delete();
            callback.onFailure();
            return;
        }
        // Reached only after the body was fully copied and both streams were closed.
        callback.onSuccess();
    }
}
