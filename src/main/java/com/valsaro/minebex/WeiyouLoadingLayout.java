/*
 * Pull-to-refresh header for the handmark library. It inflates a compat layout holding an arrow
 * image, a progress bar and a GIF view, and switches between them as the library calls its state
 * methods. releaseToRefresh rotates the arrow by 180 degrees. pullToRefresh reverses that only
 * while the forward turn is attached. refreshing swaps the arrow for the spinner, and reset
 * restores the arrow. The GIF is loaded from assets but kept invisible, and onPull and
 * headerScroll do nothing.
 */
package com.valsaro.minebex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.valsaro.beishop.bdbase.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WeiyouLoadingLayout extends BaseLoadingLayout {

    /**
     * Milliseconds for each arrow flip, used by both rotations.
     */
    static final int FLIP_ANIMATION_DURATION = 150;

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected final ProgressBar mHeaderProgress;
    protected final ImageView mHeaderImage;

    protected GifImageView mGifImageView;

    protected FrameLayout mInnerLayout;
    private final Animation mRotateAnimation, mResetRotateAnimation;

    public WeiyouLoadingLayout(Context context, Mode mode, Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshMinebex);

        switch (scrollDirection) {
            case HORIZONTAL:
            case VERTICAL:
            default:
                // All three cases fall through to this one inflate, so horizontal and vertical
                // headers look the same.
                LayoutInflater.from(context).inflate(com.valsaro.minebex.compat.R.layout.compat_loading_viewheader, this);

                break;
        }
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);


        // Looked up inside mInnerLayout, so the layout must contain fl_inner or this line throws
        // NullPointerException.
        mGifImageView= (GifImageView) mInnerLayout.findViewById(R.id.custom_view);


        // Replaces the spinner's drawable with the compat progress drawable before the spinner is
        // ever shown.
        mHeaderProgress.setIndeterminateDrawable(ContextCompat.getDrawable(this.getContext(), com.valsaro.minebex.compat.R.drawable.compat_loading_progress));
        setBackgroundColor(getResources().getColor(com.valsaro.minebex.compat.R.color.white));


        try {
            // If the asset cannot be opened or the native GIF library fails to load, the error is
            // printed and the constructor carries on. The GIF view then keeps whatever the layout
            // gave it.
            GifDrawable gifFromAssets = new GifDrawable(getResources().getAssets().open("loading_home.gif"));

            mGifImageView.setImageDrawable(gifFromAssets);

            // The GIF is attached but hidden; nothing in this class makes it visible again.
            mGifImageView.setVisibility(INVISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }


        mHeaderImage.setVisibility(VISIBLE);


        a.recycle();

        // reset uses neither animation field, so it can run before they are assigned below.
        reset();

        // PULL_FROM_START turns the arrow to -180 degrees (counter-clockwise); every other mode
        // turns to +180.
        final int rotateAngle = mode == Mode.PULL_FROM_START ? -180 : 180;

        // Pivot 0.5 relative to self spins the arrow about its own centre.
        mRotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        // fillAfter keeps the arrow at the end angle once the animation ends, so it stays flipped
        // until the reset animation runs or clearAnimation is called.
        mRotateAnimation.setFillAfter(true);

        // Exact reverse of the flip: from rotateAngle back to 0, same pivot and duration.
        mResetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
    }

    public void setPtrBackgroundDrawable(int drawableId) {
        Drawable d = getResources().getDrawable(drawableId);
        ViewCompat.setBackground(this, d);
    }


    @Override
    public final int getContentSize() {
        // Every direction, horizontal included, reports the inner layout's height.
        switch (mScrollDirection) {
            case VERTICAL:
            default:
                return mInnerLayout.getHeight();
        }
    }


    @Override
    public void onPull(float scaleOfLayout) {

    }

    @Override
    public void pullToRefresh() {

        // The reverse flip starts only while the forward flip is the view's animation. A pull that
        // never reached releaseToRefresh leaves the arrow as it is, and two calls in a row do not
        // flip it twice.
        if (mRotateAnimation == mHeaderImage.getAnimation()) {
            mHeaderImage.startAnimation(mResetRotateAnimation);
        }

    }

    @Override
    public void refreshing() {

        // Clearing first drops the fill-after rotation, so the arrow comes back unrotated when
        // reset shows it again.
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(INVISIBLE);
        mHeaderProgress.setVisibility(VISIBLE);
    }

    @Override
    public void releaseToRefresh() {
        // Each call restarts the flip from 0 degrees, even if the arrow is already turned.
        mHeaderImage.startAnimation(mRotateAnimation);
        mHeaderImage.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(VISIBLE);
        // GONE rather than INVISIBLE, so the spinner takes no space in the header while idle.
        mHeaderProgress.setVisibility(GONE);
    }

    @Override
    public void headerScroll(Orientation scrollDirection, int positionToScrollTo) {


    }
}
