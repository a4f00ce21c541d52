/*
 * An ImageView that spins endlessly whenever it is set VISIBLE and stops when it is set otherwise;
 * the media controller uses it as its buffering spinner.
 */
package com.valsaro.android.hbvideoplayer.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Buffering indicator: an image that spins about its centre while it is visible.
 */
public class RotationView extends ImageView {

    public RotationView(Context context) {
        this(context, null);
    }

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each VISIBLE call starts a fresh one-second linear turn from 0 to 360 degrees about the
        // centre, repeated forever; any other value clears the animation.
        if (visibility == View.VISIBLE) {
            RotateAnimation rotation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            startAnimation(rotation);
        } else {
            clearAnimation();
        }
    }
}
