/*
 * Uploads local images to a storage backend picked per channel by RemoteConfig. uploadImage and
 * uploadImageToBucket read the file's pixel size, wrap it with the bucket and listener in
 * UploadParams, get an Uploader from the shared provider and run it on the AsyncTask thread pool.
 * Results come back through UploadResultListener, while multi-image uploads report through
 * UploadProgressListener. Both backends are built the same way, with the upload type choosing
 * which constructor and listener are used.
 */
package com.valsaro.minebex.utils;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.utils.imgupload.Uploader;
import com.valsaro.minebex.utils.imgupload.UploadProvider;
import com.valsaro.minebex.utils.imgupload.aliyun.AliyunUploadTask;
import com.valsaro.minebex.utils.imgupload.upyun.UploadParams;
import com.valsaro.minebex.utils.imgupload.upyun.UpyunUploadTask;

/**
 * 上传图片
 */
public class ImageUploader<T> {

    /**
     * Stateless and shared by every upload: "uss" gives an UpyunUploadTask, "oss" an
     * AliyunUploadTask, and any other target also falls back to UpyunUploadTask.
     */
    protected static final UploadProvider provider = new UploadProvider() {

        @Override
        public Uploader createUploader(UploadParams params) {
            Uploader result;
            String type = RemoteConfig.getInstance().getImgUploadTarget(params.channel);
            switch (type) {
                case "uss":
                    result = createUpyunUploader(params);
                    break;
                case "oss":
                    result = createAliyunUploader(params);
                    break;
                default:
                    result = createUpyunUploader(params);
                    break;
            }
            return result;
        }
    };

    /**
     * Implementers must supply both overloads; which one fires depends on the upload task.
     */
    public interface UploadResultListener {

        void onResult(String url);

        void onResult(String url, String tag);

    }

    public interface UploadProgressListener {
        /**
         * 上传进度
         */
        void onProgress(String callbackTag, String filePath, int percent);

        void onProgress(String filePath, int percent);

    }

    private static Uploader createAliyunUploader(UploadParams params) {
        Uploader uploader;
        // UPLOAD_WITH_LOADING also passes the context, UPLOAD_MUTI swaps the result listener for
        // params.type and the progress listener, and every other type passes only the result
        // listener.
        if(params.getUploadType() == UploadParams.UploadType.UPLOAD_WITH_LOADING) {
            uploader = new AliyunUploadTask(params.context,
                    params.imagePath,
                    params.maxWidth,
                    params.maxHeight,
                    params.channel,
                    params.comment,
                    params.resultListener);
        } else if(params.getUploadType() == UploadParams.UploadType.UPLOAD_MUTI) {
            uploader = new AliyunUploadTask(params.imagePath,
                    params.maxWidth,
                    params.maxHeight,
                    params.channel,
                    params.comment,
                    params.type,
                    params.progressListener);
        } else {
            uploader = new AliyunUploadTask(params.imagePath,
                    params.maxWidth,
                    params.maxHeight,
                    params.channel,
                    params.comment,
                    params.resultListener);
        }
        return uploader;
    }

    private static Uploader createUpyunUploader(UploadParams params) {
        Uploader uploader;
        // Same three cases as createAliyunUploader, mapped onto the matching UpyunUploadTask
        // constructors.
        if(params.getUploadType() == UploadParams.UploadType.UPLOAD_WITH_LOADING) {
            uploader = new UpyunUploadTask(params.context,
                    params.imagePath,
                    params.maxWidth,
                    params.maxHeight,
                    params.channel,
                    params.comment,
                    params.resultListener);
        } else if(params.getUploadType() == UploadParams.UploadType.UPLOAD_MUTI) {
            uploader = new UpyunUploadTask(params.imagePath,
                    params.maxWidth,
                    params.maxHeight,
                    params.channel,
                    params.comment,
                    params.type,
                    params.progressListener);
        } else {
            uploader = new UpyunUploadTask(params.imagePath,
                    params.maxWidth,
                    params.maxHeight,
                    params.channel,
                    params.comment,
                    params.resultListener);
        }
        return uploader;
    }

    /**
     * 上传图片文件
     *
     * @param path     图片本地路径
     * @param listener 上传结果回调
     */
    public static void uploadImage(String path, UploadResultListener listener) {
        uploadImageToBucket(path, listener, "bbhybrid");
    }

    /**上传文件到指定的bucket*/
    public static void uploadImageToBucket(String path, UploadResultListener listener, String bucket) {
        // An empty bucket ends here without calling the listener, so the caller gets no result at
        // all.
        if(TextUtils.isEmpty(bucket)) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the file header: with inJustDecodeBounds set no pixels are allocated, and
        // outWidth and outHeight are filled, or set to -1 if the file cannot be decoded.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        int width = opts.outWidth;
        int height = opts.outHeight;

        // The image's own width and height go into the slots marked maxWidth and maxHeight.
        Uploader uploader = provider.createUploader(new UploadParams(
                /*path*/path,
                /*maxWidth*/width,
                /*maxHeight*/height,
                /* bucket */bucket,
                /*fileName*/".jpg",
                /*listener*/listener));

        executeAsync(uploader);
    }

    /**
     * 在线程池中执行任务
     */
    @SuppressWarnings("unchecked")
    public static void executeAsync(AsyncTask task) {
        // The thread pool lets several uploads run at once instead of queuing on AsyncTask's
        // default serial executor; a task instance can run only once, so each upload builds a new
        // uploader.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static boolean isUploadEnabled() {
        // Defaults to true when RemoteConfig has no instance.
        return RemoteConfig.getInstance() != null ? RemoteConfig.getInstance().isUpyunUploadHttpEnable() : true;
    }
}
