/*
 * A save task that downloads each URL as a video through VideoUtils.saveVideo and passes an
 * optional progress callback on to it. Each file gets a name built from the current time in
 * milliseconds.
 */
package com.valsaro.minebex.video;

import android.content.Context;

import java.util.List;

public class VideoDownloadTask extends BaseSaveTask {
    private VideoUtils.ProgressCallback progressCallback;
    public VideoDownloadTask(Context context, List<String> videoUrlList) {
        super(context, videoUrlList);
    }
    @Override
    protected boolean saveFile(SaveFileModel model) {
        if (model == null) {
            return false;
        }
        // Runs on the base class's executor thread, so progressCallback is called off the UI
        // thread.
        return VideoUtils.saveVideo(context, model.url, generateFileName(), progressCallback);
    }

    public void setCallback(VideoUtils.ProgressCallback progressCallback){
        this.progressCallback = progressCallback;
    }
    private String generateFileName() {
        // Produces names such as "bd_video_<millis>.mp4".
        return "bd_video_" + System.currentTimeMillis() + ".mp4";
    }
}
