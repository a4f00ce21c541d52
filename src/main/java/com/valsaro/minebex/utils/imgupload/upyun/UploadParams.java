/*
 * Groups the arguments of one image upload into public fields. The only constructor fills the
 * path, size limits, channel, comment and result listener, and fixes the upload type to
 * UPLOAD_NORMAL. context, type and progressListener stay null or 0 unless a caller assigns them.
 */
package com.valsaro.minebex.utils.imgupload.upyun;

import android.content.Context;

import com.valsaro.minebex.utils.ImageUploader;

/**
 * 上传请求参数
 */
public class UploadParams {

    public enum UploadType {
        UPLOAD_NORMAL,
        UPLOAD_WITH_LOADING,
        UPLOAD_MUTI
    }

    /**
     * Set only in the constructor and with no setter here, so getUploadType returns UPLOAD_NORMAL.
     */
    private UploadType mUploadType;

    public UploadType getUploadType() {
        return mUploadType;
    }

    public Context context;

    public String imagePath;

    public int maxWidth;

    public int maxHeight;

    public String channel;

    public String comment;

    public ImageUploader.UploadResultListener resultListener;

    public int type;

    public ImageUploader.UploadProgressListener progressListener;

    public UploadParams(String imagePath, int maxWidth, int maxHeight, String channel,
                        String comment, ImageUploader.UploadResultListener listener) {
        this.imagePath = imagePath;
        this.channel = channel;
        this.comment = comment;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        resultListener = listener;
        mUploadType = UploadType.UPLOAD_NORMAL;
    }

}
