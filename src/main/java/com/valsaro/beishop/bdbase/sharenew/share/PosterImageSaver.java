/*
 * Downloads an image through ImageLoader and writes it to a fixed file, running as one TaskQueue
 * task whose key is handed to the base class. execute takes the image source as its input. The
 * load listener then either reports the saved file's absolute path through onResult, or calls
 * onFailed when loading fails, the result is not a Bitmap, or FileUtils.saveBitmap returns false.
 */
package com.valsaro.beishop.bdbase.sharenew.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequestBuilder;
import com.valsaro.minebex.utils.FileUtils;
import com.valsaro.beishop.bdbase.share.poster.TaskQueue;

import java.io.File;

/**
 * 下载图片并保存到指定路径的任务
 */
public class PosterImageSaver extends TaskQueue.Task<String, String> {
    private Context context;
    /**
     * Destination path, fixed at construction, so every execute on this task writes the same file.
     */
    private String filePath;

    public PosterImageSaver(Context context, String key, String filePath) {
        super(key);
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void execute(String input) {
        ImageRequestBuilder requestBuilder = ImageLoader.with(context);
        if (ImageRequestBuilder.debug) {
            requestBuilder.reset();
        }
        requestBuilder.load(input).listener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View imageView) {
            }

            @Override
            public void onLoadFailed(View imageView, String url, String failReason) {
                onFailed();
            }

            @Override
            public void onLoadSuccessed(View imageView, String url, Object result) {
                // instanceof is already false for null, so a null or non-Bitmap result falls
                // through to onFailed below.
                if (result != null && result instanceof Bitmap) {
                    File file = new File(filePath);
                    if (FileUtils.saveBitmap((Bitmap) result, file)) {
                        onResult(file.getAbsolutePath());
                        return;
                    }
                }
                onFailed();
            }
        }).start();
    }
}
