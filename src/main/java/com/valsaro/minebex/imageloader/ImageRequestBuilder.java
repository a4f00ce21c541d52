package com.valsaro.minebex.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * One image request over Glide: the url, display options and transforms, and where the result
 * goes. Ends with {@link #into(ImageView)}, {@link #start()} (to the listener, as a Bitmap) or
 * {@link #get()} (blocking, as a BitmapDrawable).
 */
public class ImageRequestBuilder {

    /** When set, callers {@link #reset()} the builder they got from {@link ImageLoader#with} before loading. */
    public static boolean RESET_ON_LOAD = false;
    /** Debug switch; when set, callers also reset their builder before loading. */
    public static boolean debug = false;

    /** Corner radius of {@link #roundedCorners()}, in dp. */
    private static final int CORNER_RADIUS_DP = 8;
    /** Radius of {@link #blur()}, in pixels. */
    private static final int BLUR_RADIUS = 10;

    private final Context context;
    private final Fragment fragment;
    private String url;
    private boolean asBitmap;
    private RequestOptions options;
    private final List<Transformation<Bitmap>> transforms = new ArrayList<>();
    private ImageLoadListener listener;

    ImageRequestBuilder(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        reset();
    }

    /** Clears url, options, transforms and listener. */
    public ImageRequestBuilder reset() {
        url = null;
        asBitmap = false;
        options = new RequestOptions();
        transforms.clear();
        listener = null;
        return this;
    }

    public ImageRequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    /** Decodes to a still Bitmap (the first frame of an animation). */
    public ImageRequestBuilder asBitmap() {
        asBitmap = true;
        return this;
    }

    /** Same as {@link #asBitmap()}. */
    public ImageRequestBuilder bitmap() {
        return asBitmap();
    }

    public ImageRequestBuilder placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public ImageRequestBuilder noPlaceholder() {
        options = options.placeholder(null).placeholder(0);
        return this;
    }

    public ImageRequestBuilder centerCrop() {
        transforms.add(new CenterCrop());
        return this;
    }

    public ImageRequestBuilder centerInside() {
        transforms.add(new CenterInside());
        return this;
    }

    public ImageRequestBuilder fitCenter() {
        transforms.add(new FitCenter());
        return this;
    }

    public ImageRequestBuilder circleCrop() {
        transforms.add(new CircleCrop());
        return this;
    }

    /** Same as {@link #circleCrop()}. */
    public ImageRequestBuilder circle() {
        return circleCrop();
    }

    /** Crops the middle square of the image. */
    public ImageRequestBuilder square() {
        transforms.add(new BitmapTransforms.Square());
        return this;
    }

    public ImageRequestBuilder roundedCorners() {
        float density = context.getResources().getDisplayMetrics().density;
        transforms.add(new RoundedCorners(Math.max(1, Math.round(CORNER_RADIUS_DP * density))));
        return this;
    }

    public ImageRequestBuilder blur() {
        transforms.add(new BitmapTransforms.Blur(BLUR_RADIUS));
        return this;
    }

    public ImageRequestBuilder grayscale() {
        transforms.add(new BitmapTransforms.Grayscale());
        return this;
    }

    /** Network plus display defaults. */
    public ImageRequestBuilder applyDefaults() {
        return applyNetworkOptions().applyDisplayOptions();
    }

    /** Keeps both the downloaded data and the decoded result in the disk cache. */
    public ImageRequestBuilder applyNetworkOptions() {
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        return this;
    }

    /** Shows the whole image inside the view, without a fade. */
    public ImageRequestBuilder applyDisplayOptions() {
        transforms.add(new FitCenter());
        options = options.dontAnimate();
        return this;
    }

    public ImageRequestBuilder listener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Same as {@link #listener(ImageLoadListener)}. */
    public ImageRequestBuilder setListener(ImageLoadListener listener) {
        return listener(listener);
    }

    /** Shows the image in the view (a still Bitmap after {@link #asBitmap()}). Main thread. */
    public void into(ImageView view) {
        RequestManager manager = fragment != null ? Glide.with(fragment) : Glide.with(context);
        if (asBitmap) {
            manager.asBitmap().load(url).apply(buildOptions()).into(view);
        } else {
            manager.load(url).apply(buildOptions()).into(view);
        }
    }

    /**
     * Loads the image as a Bitmap and reports it to the listener. May be called from any thread;
     * the load is not tied to a screen's lifecycle.
     */
    public void start() {
        final String requestUrl = url;
        final ImageLoadListener callback = listener;
        final RequestOptions requestOptions = buildOptions();
        final Context appContext = context.getApplicationContext();
        Runnable begin = new Runnable() {
            @Override
            public void run() {
                Glide.with(appContext).asBitmap().load(requestUrl).apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onLoadFailed(null, requestUrl,
                                            e != null ? e.getMessage() : "load failed");
                                }
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                if (callback != null) {
                                    callback.onLoadStarted(null);
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {
                                if (callback != null) {
                                    callback.onLoadSuccessed(null, requestUrl, resource);
                                }
                            }
                        });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            begin.run();
        } else {
            new Handler(Looper.getMainLooper()).post(begin);
        }
    }

    /** Same as {@link #start()}. */
    public void fetch() {
        start();
    }

    /** Same as {@link #start()}. */
    public void request() {
        start();
    }

    /**
     * Loads the image and waits for it. Not on the main thread.
     *
     * @return a BitmapDrawable, or null when the load fails
     */
    public Drawable get() {
        try {
            Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(url)
                    .apply(buildOptions()).submit().get();
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Same as {@link #get()}. */
    public Drawable getDrawableSync() {
        return get();
    }

    @SuppressWarnings("unchecked")
    private RequestOptions buildOptions() {
        if (transforms.size() == 1) {
            return options.clone().transform(transforms.get(0));
        } else if (transforms.size() > 1) {
            return options.clone().transforms(transforms.toArray(new Transformation[0]));
        }
        return options;
    }
}
