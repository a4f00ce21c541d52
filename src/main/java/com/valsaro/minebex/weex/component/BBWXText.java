/*
 * Wraps a plain TextView as a Weex component whose value property sets the shown text. The nested
 * Creator is the factory that builds one for each element handed to it, passing the instance, node
 * and parent straight to the constructor.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex element bb-text: a native text, laid out by its BDWXTextDomObject.
 */
public class BBWXText extends WXComponent<TextView> {

    public BBWXText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        return new TextView(context);
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        // The value replaces the whole text as given, with no parsing or formatting.
        getHostView().setText(value);
    }

    /** Builds the component when the engine meets a bb-text element. */
    public static class Creator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
            return new BBWXText(instance, node, parent);
        }
    }
}
