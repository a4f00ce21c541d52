/*
 * Provides the pull-to-refresh header view: it inflates a header layout, flips an arrow as the
 * pull state changes, and swaps the arrow for a progress bar while refreshing. A top background
 * image is fetched from the URL that BaseAtmosphereConfig returns for scene_refresh_default. If
 * that load fails, or there is no URL, a fallback background and a vertical line are shown
 * instead. The state methods pullToRefresh, releaseToRefresh, refreshing and reset are called as
 * the pull changes state, and getContentSize reports the height of the inner layout.
 */
package com.valsaro.beishop.bdbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.valsaro.minebex.config.BaseAtmosphereConfig;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * minebex 下拉刷新load view
 *
 */
public class BdPtrLoadingLayout extends BaseLoadingLayout {

    /**
     * Both the flip and the reverse flip last 150 ms with linear timing.
     */
    static final int FLIP_ANIMATION_DURATION = 150;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected FrameLayout mInnerLayout;
    protected final ProgressBar mHeaderProgress;

    protected final ImageView mHeaderImage;
    protected final ImageView mHeaderTopImage;
    protected final ImageView mHeaderBgImage;
    protected final ImageView mHeaderLine;
    protected GifImageView mGifImageView;

    private final Animation mRotateAnimation;
    private final Animation mResetRotateAnimation;

    @SuppressWarnings("deprecation")
    public BdPtrLoadingLayout(Context context, final PullToRefreshBase.Mode mode,
                              final PullToRefreshBase.Orientation scrollDirection,
                              AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshMinebex);

        int rotateDegrees; //旋转角度
        // Every orientation falls through to the vertical branch, so the same header layout is
        // inflated and every final view field is assigned once.
        switch (scrollDirection) {
            case VERTICAL:
            default:
                LayoutInflater.from(context).inflate(R.layout.bd_ptr_viewheader, this);
                mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
                mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
                mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
                mHeaderTopImage = (ImageView) findViewById(R.id.iv_top_background);
                mHeaderBgImage = (ImageView) findViewById(R.id.iv_background);
                mHeaderLine = (ImageView) findViewById(R.id.pull_to_refresh_vertical_line);
                // The gif view is looked up inside the inner frame, not the whole layout.
                mGifImageView = (GifImageView) mInnerLayout.findViewById(R.id.custom_view);

                //设置刷新控件默认背景，顶部图片加载失败后显示该背景
                setBackgroundResource(R.color.color_main8);
                mHeaderProgress.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(),R.drawable.global_pull_2_refresh_progress_bar));

                // GifImageView depends on a native library, so an UnsatisfiedLinkError here is
                // printed and construction continues.
                try {
                    mGifImageView.setVisibility(GifImageView.INVISIBLE);
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }

                // The arrow turns to -180 degrees when pulling from the start and to 180
                // otherwise; the reset animation turns it back from that same angle to 0.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    rotateDegrees = -180;
                } else {
                    rotateDegrees = 180;
                }
                mHeaderImage.setVisibility(View.VISIBLE);
                break;
        }
        a.recycle();

        // reset() runs before the animations exist; it only clears the arrow animation and sets
        // visibility, so it never touches the still-null animation fields.
        reset();
        mRotateAnimation = new RotateAnimation(0, rotateDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        // Keeps the arrow turned after the 150 ms flip instead of snapping back.
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(rotateDegrees, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        // Runs last, once every view is found, because setTopImage hides or shows several of them.
        initTopImage();
    }

    /**
     * 设置刷新顶部的默认图片
     */
    public void initTopImage() {
        String topImageUrl = BaseAtmosphereConfig.getBackgroundUrl(
                "scene_refresh_default");//获取背景图片url
        // A null or empty URL takes the else branch of setTopImage.
        setTopImage(topImageUrl);
    }

    /**
     * 设置刷新顶部的图片
      * @param imageUrl 图片url
     */
    public void setTopImage(final String imageUrl) {
        // With a URL, the fallback background and the line are hidden before loading, and the
        // callbacks decide what is shown when the load ends.
        if (!TextUtils.isEmpty(imageUrl)) {
            mHeaderBgImage.setVisibility(GONE);
            mHeaderLine.setVisibility(GONE);
            //获取背景图片
            ImageLoader.with(getContext()).load(imageUrl).listener(new ImageLoadListener() {
                @Override
                public void onLoadStarted(View view) {

                }

                @Override
                public void onLoadFailed(View view, String url, String reason) {
                    try {
                        mHeaderTopImage.setVisibility(GONE);
                        // The fallback background takes the header's own visibility rather than
                        // becoming visible unconditionally; any exception from these view updates
                        // is caught and dropped.
                        mHeaderBgImage.setVisibility(BdPtrLoadingLayout.this.getVisibility());
                        mHeaderLine.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        //ignore error.
                    }
                }

                @Override
                public void onLoadSuccessed(View view, String url, Object loadedImage) {
                    if (loadedImage != null) {
                        try {
                            // If the loaded object is not a Bitmap, the cast throws, the catch
                            // ignores the exception and the top image is left unchanged.
                            Bitmap bitmap = (Bitmap) loadedImage;
                            BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                            if (drawable != null) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderTopImage.getLayoutParams();
                                if (lp != null) {
                                    // The height is set from UiUtils.computeScaled on the bitmap's
                                    // width and height before the drawable is shown.
                                    lp.height = UiUtils.computeScaled(((Bitmap) loadedImage).getWidth(), ((Bitmap) loadedImage).getHeight());
                                }
                                mHeaderTopImage.setImageDrawable(drawable);
                                mHeaderTopImage.setVisibility(VISIBLE);
                            }
                        } catch (Exception e) {
                            //ignore error.
                        }
                    }
                }
            }).fetch();
        } else {
            // Without a URL, the top image is hidden and the line and arrow are shown over the
            // default color background set in the constructor.
            mHeaderTopImage.setVisibility(GONE);
            mHeaderLine.setVisibility(View.VISIBLE);
            mHeaderImage.setVisibility(View.VISIBLE);
        }
    }


    public void setPtrBackgroundDrawable(int drawable) {
        // Takes a drawable resource id, not a Drawable.
        ViewCompat.setBackground(this, getResources().getDrawable(drawable));
    }

    @Override
    public final int getContentSize() {
        switch (mScrollDirection) {
            case VERTICAL:
            default:
                // Every case returns the inner frame's height.
                return mInnerLayout.getHeight();
        }
    }


    @Override
    public void onPull(float scaleOfLayout) {
    }

    @Override
    public void pullToRefresh() {
        // The reverse flip runs only while the forward flip is still the arrow's animation, which
        // is the case after releaseToRefresh; otherwise the arrow is already upright.
        if (mRotateAnimation == mHeaderImage.getAnimation()) {
            mHeaderImage.startAnimation(mResetRotateAnimation);
        }
    }

    @Override
    public void refreshing() {
        // Clearing the animation drops the flip before the arrow is hidden and the progress bar
        // takes its place.
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseToRefresh() {
        // Starts the flip; pullToRefresh later recognizes this exact animation object to run the
        // reverse.
        mHeaderImage.startAnimation(mRotateAnimation);
        mHeaderImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // Returns to the idle look: the arrow upright and visible, the progress bar gone.
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void headerScroll(PullToRefreshBase.Orientation scrollDirection, int scrollValue) {
    }

}
