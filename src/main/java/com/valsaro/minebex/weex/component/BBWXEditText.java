package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex element bb-input: a native single text input. Each change of the text goes to the page as
 * an "input" event with the value.
 */
public class BBWXEditText extends WXComponent<EditText> {

    public BBWXEditText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected EditText initComponentHostView(Context context) {
        EditText editText = new EditText(context);
        editText.addTextChangedListener(inputEvents(this));
        return editText;
    }

    /** Sends the component's page an "input" event with the value at each change of the text (bb-input, bd-input). */
    public static TextWatcher inputEvents(final WXComponent<?> component) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Map<String, Object> params = new HashMap<>();
                params.put("value", s.toString());
                component.fireEvent("input", params);
            }
        };
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        if (TextUtils.equals(getHostView().getText(), value)) {
            return;
        }
        getHostView().setText(value);
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        getHostView().setHint(placeholder);
    }
}
