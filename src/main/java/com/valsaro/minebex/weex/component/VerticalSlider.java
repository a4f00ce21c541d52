package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex element vertical-slider: a container whose children are pages shown one at a time. A swipe
 * up moves to the next page, a swipe down to the previous one; the pages slide vertically.
 */
public class VerticalSlider extends WXVContainer<FrameLayout> {
    private int mIndex;

    public VerticalSlider(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        return new FrameLayout(context) {
            private float mDownY;

            /** Takes over the touches from the page once they move vertically. */
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownY = ev.getY();
                }
                return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > slop;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownY = ev.getY();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - mDownY) > slop) {
                    slideTo(ev.getY() < mDownY ? mIndex + 1 : mIndex - 1);
                }
                return true;
            }
        };
    }

    /** Only the current page is shown. */
    @Override
    public void addSubView(View child, int index) {
        super.addSubView(child, index);
        for (int i = 0; i < getHostView().getChildCount(); i++) {
            getHostView().getChildAt(i).setVisibility(i == mIndex ? View.VISIBLE : View.GONE);
        }
    }

    /** Slides the current page out and the page at index in, from below when moving forward. */
    private void slideTo(int index) {
        FrameLayout host = getHostView();
        if (index < 0 || index >= host.getChildCount()) {
            return;
        }
        final View from = host.getChildAt(mIndex);
        View to = host.getChildAt(index);
        int distance = index > mIndex ? host.getHeight() : -host.getHeight();
        mIndex = index;
        to.setTranslationY(distance);
        to.setVisibility(View.VISIBLE);
        to.animate().translationY(0);
        from.animate().translationY(-distance).withEndAction(new Runnable() {
            @Override
            public void run() {
                from.setVisibility(View.GONE);
                from.setTranslationY(0);
            }
        });
    }
}
