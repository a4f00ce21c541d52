/*
 * Weex image component that draws a QR code for its "link" property and takes part in the same
 * readiness gate as PosterView. Creating the host view enqueues its tag. Setting "link" starts a
 * background task that builds a bitmap sized from the largest width or height seen. Once that
 * bitmap is set on an ImageView that is still alive, the tag is released. Destroying the activity
 * cancels a task that has not finished.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valsaro.minebex.util.SnapshotUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class QrCodeImage extends WXComponent<ImageView> {
    private static final String TAG = "QrCodeImage";
    private PosterView.Semaphore mSemaphore;

    public QrCodeImage(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
        if (instance.getUserTrackParams() != null) {
            mSemaphore = (PosterView.Semaphore) instance.getUserTrackParams().get("semaphore");
        }
    }

    /**
     * Holds the largest width or height value received so far, in dp, and is converted to pixels
     * when the bitmap is built.
     */
    private float mSize = 0;

    @Override
    protected ImageView initComponentHostView(Context context) {
        if (mSemaphore != null) {
            mSemaphore.enqueue(TAG);
        }
        return new ImageView(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "link":
                String link = WXUtils.getString(param, "");
                // Each link value starts a new task and replaces mTask, so onActivityDestroy can
                // only cancel the latest one.
                mTask = new BitmapWorkerTask(getHostView(), link);
                mTask.executeOnExecutor(Executors.newCachedThreadPool());
                return true;
            case "width":
            case "height":
                // For example, width 200 followed by height 150 leaves mSize at 200. A value that
                // yields null leaves it unchanged. The task reads mSize when it runs, not when it
                // is created.
                Float size = WXUtils.getFloat(param, null);
                mSize = size != null && size > mSize ? size : mSize;
                return super.setProperty(key, param);
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // cancel(true) also interrupts the worker thread if the task is already running.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    BitmapWorkerTask mTask;

    /**
     * The Integer parameters are unused, because the link is fixed when the task is created.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        // Generates the QR code bitmap in background.
        private final WeakReference<ImageView> imageViewReference;
        private String link;

        public BitmapWorkerTask(ImageView imageView, String link) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
            this.link = link;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            try {

                // Any exception is swallowed and yields a null bitmap, which onPostExecute
                // ignores.
                bitmap = SnapshotUtils.createQrBitmap(link, UiUtils.dipToPxGlobal(QrCodeImage.this.mSize), 0);
            } catch (Exception e) {
            }
            return bitmap;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If the bitmap is null or the view has been collected, the tag is never released and
            // the gate stays closed.
            if (imageViewReference != null && bitmap != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    if (mSemaphore != null) {
                        mSemaphore.release(TAG);
                    }
                }
            }
        }
    }
}
