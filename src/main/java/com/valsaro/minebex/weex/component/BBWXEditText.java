package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex element bb-input: a native single text input.
 */
public class BBWXEditText extends WXComponent<EditText> {

    public BBWXEditText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected EditText initComponentHostView(Context context) {
        return new EditText(context);
    }
}
