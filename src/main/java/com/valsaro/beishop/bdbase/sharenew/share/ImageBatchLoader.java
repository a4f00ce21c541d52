/*
 * Queues image loads and runs them one after another, reporting to a single batch listener when
 * the queue drains or a required image fails. Callers queue entries with load or loadWithCallback
 * and then call start. loadNext takes the head of the list and starts it through the app's
 * ImageLoader, with a transform picked from the loader type. The load's listener then removes the
 * entry and moves on to the next one. Each entry can also carry its own callback for its bitmap or
 * failure.
 */
package com.valsaro.beishop.bdbase.sharenew.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoadType;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBatchLoader {
    private ImageBatchListener listener;
    /**
     * Entries in queue order. The head stays in the list while it loads and is removed only when
     * it finishes.
     */
    private List<PendingImage> pendingImages = new ArrayList<>(0);

    public void setListener(ImageBatchListener listener) {
        this.listener = listener;
    }

    /**
     * Only queues the image; nothing loads until start. required decides whether a failure of this
     * entry ends the whole batch.
     */
    public void load(ImageView iv, String url, String loaderType, boolean required) {
        pendingImages.add(new PendingImage(iv, url, loaderType, required, null));
    }

    public void loadWithCallback(ImageView iv, String url, String loaderType, boolean required, ImageLoadCallback callback) {
        pendingImages.add(new PendingImage(iv, url, loaderType, required, callback));
    }

    /** Queues the image with a callback; the same as loadWithCallback. */
    public void load(ImageView iv, String url, String loaderType, boolean required, ImageLoadCallback callback) {
        loadWithCallback(iv, url, loaderType, required, callback);
    }

    /** Starts the queued loads, one at a time; the same as loadNext. */
    public void start() {
        loadNext();
    }

    /**
     * 这里主要通过 recursive 的方式逐个加载图片
     */
    public void loadNext() {
        // An empty queue reports onAllLoaded at once, so start with nothing queued still completes
        // the batch.
        if (pendingImages.size() == 0) {
            if (listener != null) {
                listener.onAllLoaded();
            }
        } else {
            // The head is read but not removed, so calling loadNext again before it finishes would
            // start the same entry a second time.
            final PendingImage pending = pendingImages.get(0);
            ImageLoadListener imageLoadListener = new ImageLoadListener() {

                @Override
                public void onLoadStarted(View view) {
                }

                @Override
                public void onLoadFailed(View view, String originUrl, String msg) {
                    if (pending.callback != null) {
                        pending.callback.onLoadFailed();
                    }
                    // A required failure reports onLoadError and stops there: the entry stays
                    // queued and later entries never start. For example, with three queued and the
                    // second, required one failing, the third is never loaded. An optional failure
                    // is treated like a finish and the batch moves on.
                    if (pending.required) {
                        if (listener != null) {
                            listener.onLoadError();
                        }
                    } else {
                        onImageFinished(pending);
                    }
                }

                @Override
                public void onLoadSuccessed(View view, String originUrl, Object resource) {
                    // Only a Bitmap result is set on the target and passed to the callback. Any
                    // other resource type still counts as finished, so the batch moves on.
                    if (resource instanceof Bitmap) {
                        if(pending.target != null)
                            pending.target.setImageBitmap((Bitmap) resource);
                        if (pending.callback != null) {
                            pending.callback.onLoadSucceeded((Bitmap) resource);
                        }
                    }
                    onImageFinished(pending);
                }
            };
            // Picks the transform by comparing the loader type string. A null or unknown type
            // falls to the last branch and loads without any transform.
            if (TextUtils.equals(pending.loaderType, ImageLoadType.CENTER_CROP)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .centerCrop()
                        .listener(imageLoadListener)
                        .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.CIRCLE_CROP)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .circleCrop()
                        .listener(imageLoadListener)
                        .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.CENTER_INSIDE)) {
                ImageLoader.with(AppGlobals.getApplication())
                    .load(pending.url)
                    .centerInside()
                    .listener(imageLoadListener)
                    .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.FIT_CENTER)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .fitCenter()
                        .listener(imageLoadListener)
                        .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.ROUNDED_CORNERS)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .roundedCorners()
                        .listener(imageLoadListener)
                        .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.BLUR)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .blur()
                        .listener(imageLoadListener)
                        .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.GRAYSCALE)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .grayscale()
                        .listener(imageLoadListener)
                        .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.CENTER_INSIDE)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .centerInside()
                        .listener(imageLoadListener)
                        .start();
            } else if (TextUtils.equals(pending.loaderType, ImageLoadType.NO_PLACEHOLDER)) {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .noPlaceholder()
                        .listener(imageLoadListener)
                        .start();
            } else {
                ImageLoader.with(AppGlobals.getApplication())
                        .load(pending.url)
                        .listener(imageLoadListener)
                        .start();
            }
        }
    }

    private void onImageFinished(PendingImage pending) {
        // Removes this exact entry, since PendingImage keeps identity equality. It then either
        // reports the end of the batch or starts the next head.
        pendingImages.remove(pending);
        if (pendingImages.size() == 0) {
            if (listener != null) {
                listener.onAllLoaded();
            }
        } else {
            loadNext();
        }
    }

    /**
     * Batch outcome: onAllLoaded once every entry has finished or been skipped, onLoadError when a
     * required entry fails.
     */
    public interface ImageBatchListener {
        void onAllLoaded();

        void onLoadError();
    }

    /**
     * Per-entry hooks, called before the batch listener hears about the same load.
     */
    public interface ImageLoadCallback {
        void onLoadFailed();

        void onLoadSucceeded(Bitmap bitmap);
    }

    /**
     * One queued request. target may be null when only the callback needs the bitmap, because
     * success checks it before setting the image.
     */
    private class PendingImage {
        ImageView target;
        String url;
        String loaderType;
        boolean required;
        ImageLoadCallback callback;

        public PendingImage(ImageView target, String url, String loaderType, boolean required, ImageLoadCallback callback) {
            this.target = target;
            this.url = url;
            this.loaderType = loaderType;
            this.required = required;
            this.callback = callback;
        }
    }
}
