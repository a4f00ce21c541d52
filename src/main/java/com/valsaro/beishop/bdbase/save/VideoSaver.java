/*
 * Saves each URL as a video download named bd_video_<millis>.mp4 and passes along any progress
 * listener.
 */
package com.valsaro.beishop.bdbase.save;

import android.content.Context;

import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.VideoDownloader;

import java.util.List;

public class VideoSaver extends ImageSaver {

    /**
     * Read when each task runs, so it must be set before save to reach the downloads.
     */
    private VideoDownloader.ProgressListener callback;

    public VideoSaver(Context context, List<String> urls) {
        super(context, urls);
    }

    @Override
    protected boolean saveModel(SaveFileModel model) {
        // A null model counts as a failure.
        return model == null ? false : BaseUtils.downloadVideo(context, model.url, generateFileName(), callback);
    }

    public void setProgressListener(VideoDownloader.ProgressListener progressListener) {
        this.callback = progressListener;
    }

    private String generateFileName() {
        return "bd_video_" + System.currentTimeMillis() + ".mp4";
    }
}
