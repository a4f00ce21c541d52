/*
 * Builds a TextView that scrolls its single line of text sideways without end when it overflows,
 * and lets the value property replace that text.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex element marquee-text: a one-line text that scrolls when it does not fit.
 */
public class MarqueeText extends WXComponent<TextView> {

    public MarqueeText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        TextView view = new TextView(context);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever; setSelected is needed because TextView only runs a
        // marquee on a selected or focused view.
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
        return view;
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        getHostView().setText(value);
    }
}
