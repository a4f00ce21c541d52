package com.valsaro.minebex.utils.imgupload;

import android.content.Context;
import android.os.AsyncTask;

import com.valsaro.minebex.utils.ImageUploader;

/**
 * One image upload, off the main thread: asks the server for the upload sign of the bucket
 * (channel), sends the file to the upload service, then hands the file's URL (or null on failure)
 * to the listener on the main thread.
 *
 * @param <P> the sign the service needs
 */
public abstract class Uploader<P> extends AsyncTask<Object, Integer, Boolean> {

    protected Context context;
    protected final String imagePath;
    protected final int maxWidth;
    protected final int maxHeight;
    /** The bucket the image goes to. */
    protected final String channel;
    /** The file name suffix, e.g. ".jpg". */
    protected final String comment;
    protected String project = "";
    protected String profile = "";
    protected int type;

    private ImageUploader.UploadResultListener resultListener;
    private ImageUploader.UploadProgressListener progressListener;

    protected P param;
    /** Path of the file in the bucket, and its URL, given by the sign. */
    protected String remoteFile;
    protected String remoteUri;

    public Uploader(String imagePath, int maxWidth, int maxHeight, String channel, String comment,
                    ImageUploader.UploadResultListener listener) {
        this.imagePath = imagePath;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.channel = channel;
        this.comment = comment;
        this.resultListener = listener;
    }

    public Uploader(Context context, String imagePath, int maxWidth, int maxHeight, String channel,
                    String comment, ImageUploader.UploadResultListener listener) {
        this(imagePath, maxWidth, maxHeight, channel, comment, listener);
        this.context = context;
    }

    public Uploader(String imagePath, int maxWidth, int maxHeight, String channel, String comment,
                    int type, ImageUploader.UploadProgressListener listener) {
        this(imagePath, maxWidth, maxHeight, channel, comment, (ImageUploader.UploadResultListener) null);
        this.type = type;
        this.progressListener = listener;
    }

    /** Copies what the sign says about the remote file into remoteFile and remoteUri. */
    protected abstract void applyParam();

    /** The sign for this upload, from the server; null when it can't be had. */
    protected abstract P requestParam();

    /** Sends the file with the sign; true when the service took it. */
    protected abstract boolean uploadFile(String filePath, P param) throws Exception;

    @Override
    protected Boolean doInBackground(Object... args) {
        try {
            param = requestParam();
            if (param == null) {
                return false;
            }
            applyParam();
            return uploadFile(imagePath, param);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        String url = success ? remoteUri : null;
        if (resultListener != null) {
            resultListener.onResult(url);
        }
        if (progressListener != null) {
            progressListener.onProgress(imagePath, success ? 100 : 0);
        }
    }
}
