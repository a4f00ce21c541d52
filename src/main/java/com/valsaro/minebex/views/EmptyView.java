package com.valsaro.minebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder over a page that has no content yet: a spinner while loading, or an error text with
 * a retry button.
 */
public class EmptyView extends FrameLayout {

    private final ProgressBar mProgress;
    private final LinearLayout mErrorGroup;
    private final Button mRetry;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mErrorGroup = new LinearLayout(context);
        mErrorGroup.setOrientation(LinearLayout.VERTICAL);
        mErrorGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView text = new TextView(context);
        text.setText("网络异常，请稍后重试");
        mErrorGroup.addView(text);
        mRetry = new Button(context);
        mRetry.setText("重新加载");
        mErrorGroup.addView(mRetry);
        addView(mErrorGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showLoading();
    }

    public void showLoading() {
        mProgress.setVisibility(VISIBLE);
        mErrorGroup.setVisibility(GONE);
    }

    /** Shows the error state; a tap on retry calls listener. */
    public void showError(OnClickListener listener) {
        mProgress.setVisibility(GONE);
        mErrorGroup.setVisibility(VISIBLE);
        mRetry.setOnClickListener(listener);
    }

    /** Same as {@link #showError}: the view turns to the error state with this retry action. */
    public void setRetryListener(OnClickListener listener) {
        showError(listener);
    }
}
