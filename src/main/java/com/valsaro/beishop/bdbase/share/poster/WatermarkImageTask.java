/*
 * Queue task that downloads the image at its URL param and draws the given watermark items onto
 * it. It then writes the result to a file named with .jpg in the external cache directory. On
 * success it reports the file's absolute path through onResult. A failed download, a null rendered
 * bitmap or a failed save all end in onFailed.
 */
package com.valsaro.beishop.bdbase.share.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequestBuilder;
import com.valsaro.minebex.utils.FileUtils;
import com.valsaro.beishop.bdbase.utils.PosterDrawUtils;
import com.valsaro.beishop.bdbase.utils.PosterItem;

import java.io.File;
import java.util.List;

public class WatermarkImageTask extends TaskQueue.Task<String, String> {

    private Context context;
    private List<PosterItem> watermarks;

    /**
     * @param param 图片url
     */
    public WatermarkImageTask(Context context, String param, List<PosterItem> watermarks) {
        super(param);
        this.context = context;
        this.watermarks = watermarks;
    }

    @Override
    public void execute(String imgUrl) {
        ImageRequestBuilder imageRequestBuilder = ImageLoader.with(this.context);
        if (ImageRequestBuilder.RESET_ON_LOAD) {
            imageRequestBuilder.reset();
        }

        imageRequestBuilder.load(imgUrl).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String message) {
                onFailed();
            }

            @Override
            public void onLoadSuccessed(View view, String url, Object result) {
                Bitmap bitmap = PosterDrawUtils.renderItems((Bitmap) result, watermarks);
                if (null != bitmap) {
                    // The millisecond timestamp in the name keeps each save from overwriting an
                    // earlier watermark file, unless two saves land in the same millisecond.
                    File imgFile = new File(context.getExternalCacheDir(), "water_mark_pic_" + System.currentTimeMillis() + ".jpg");
                    if (FileUtils.saveBitmap(bitmap, imgFile)) {
                        onResult(imgFile.getAbsolutePath());
                        return;
                    }
                }
                onFailed();
            }
        }).start();
    }
}
