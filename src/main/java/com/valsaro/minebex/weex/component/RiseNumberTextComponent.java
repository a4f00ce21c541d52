/*
 * Parses each value property as a number and animates the text from 0 up to it over one second,
 * keeping as many decimals as the value string has. Text that does not parse is shown unchanged
 * with no animation.
 */
package com.valsaro.minebex.weex.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Locale;

/**
 * Weex element rise-number: a text showing a number.
 */
public class RiseNumberTextComponent extends WXComponent<TextView> {
    /**
     * Length of the count-up in milliseconds.
     */
    private static final long DURATION = 1000;

    public RiseNumberTextComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        return new TextView(context);
    }

    /**
     * Counts up from 0 to the value, shown with the value's own number of decimals; a value that is
     * not a number is shown as it is.
     */
    @WXComponentProp(name = "value")
    public void setValue(final String value) {
        final TextView view = getHostView();
        final double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            view.setText(value);
            return;
        }
        int dot = value.indexOf('.');
        // Counts the decimals after the dot: "12.50" gives %.2f, so the frames show 0.00 up to
        // 12.50, while "7" gives %.0f.
        final String format = "%." + (dot < 0 ? 0 : value.length() - dot - 1) + "f";
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.US keeps a dot as the decimal sign whatever the device locale.
                view.setText(String.format(Locale.US, format, number * animation.getAnimatedFraction()));
            }
        });
        animator.start();
    }
}
