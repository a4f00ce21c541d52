/*
 * Downloads a URL to a local file over OkHttp and reports success as a boolean. downloadFile
 * builds a client with a 30 s connect timeout and a 60 s read timeout and runs the request
 * synchronously on the calling thread. A successful body is streamed to disk through
 * writeResponseToFile, and once the file is written the media scanner is asked to index it. An
 * IOException, a non-2xx response or a write failure each yield false.
 */
package com.valsaro.beishop.bdbase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsaro.minebex.utils.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VideoDownloader {

    public interface ProgressListener{
        void onProgress(int progress);
    }

    public static boolean downloadFile(Context context, String url, String savePath, ProgressListener progressListener) {

        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(url).build();

        Call call = client.newCall(request);
        boolean writtenToDisk = false;
        try
        {
            //Response
            Response response =  call.execute();

            // A non-2xx response writes nothing and leaves writtenToDisk false.
            if (response.isSuccessful()){
                AppLogger.debug("InsertVideoUtils", "server contacted and has file");

                writtenToDisk = writeResponseToFile(response.body(), savePath, progressListener);

                AppLogger.debug("InsertVideoUtils", "file download was a success? " + writtenToDisk);

            }else{
                AppLogger.debug("InsertVideoUtils","server contact failed");
            }

            AppLogger.debug("InsertVideoUtils", "savePath = " + savePath);

            // The body is closed here after writing, whether or not the response succeeded.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }


        if (writtenToDisk && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
        }

        return writtenToDisk;
    }

    /**
     * 向本地写文件
     * @param body
     * @param savePath
     * @return
     */
    private static boolean writeResponseToFile(ResponseBody body, String savePath, ProgressListener progressListener) {
        boolean resultLocal = false;

        InputStream is = null;
        OutputStream saveFileStream = null;

        try {
            byte[] datas = new byte[4096];
            File file = new File(savePath);
            is = body.byteStream();

            // Any existing file at savePath is deleted first, so the download replaces it.
            if (file.exists()) {
                file.delete();
            }

            //添加文件写的流，存储文件
            saveFileStream = new FileOutputStream(file);

            //当前已下载
            long current = 0;
            //总文件大小
            long contentLength = body.contentLength();

            int len = -1;
            while ((len = is.read(datas)) != -1) {
                saveFileStream.write(datas, 0, len);

                current += len;

                // Progress is reported only when the length is known; an unknown length reads as
                // -1 and suppresses updates. For example, 1,048,576 of 4,194,304 bytes gives 25.
                if (progressListener != null && contentLength > 0) {
                    progressListener.onProgress((int) (current * 1.0f / contentLength * 100));
                }
            }
            //写结束后，flush
            saveFileStream.flush();

            resultLocal = true;

        } catch (IOException e) {

            resultLocal = false;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // A failed close also counts as failure, even after every byte was written.
                    resultLocal = false;
                }
            }

            if (saveFileStream != null) {
                try {
                    saveFileStream.close();
                } catch (IOException e) {
                    resultLocal = false;
                }
            }
        }

        return resultLocal;
    }
}
