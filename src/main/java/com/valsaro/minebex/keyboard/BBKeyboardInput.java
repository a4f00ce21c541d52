package com.valsaro.minebex.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex element bd-input: a text input for numbers typed on the app's own keyboard. Attribute
 * keyboardType picks the keyboard (1 number, 2 decimal, 4 steward, other ID card); each change
 * of the text goes to the page as an "input" event with the value.
 */
public class BBKeyboardInput extends WXComponent<KeyboardEditText> {

    public BBKeyboardInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected KeyboardEditText initComponentHostView(Context context) {
        KeyboardEditText editText = new KeyboardEditText(context);
        editText.addTextChangedListener(new TextWatcher() {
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
                fireEvent("input", params);
            }
        });
        return editText;
    }

    @WXComponentProp(name = "keyboardType")
    public void setKeyboardType(int keyboardType) {
        getHostView().setKeyboardType(keyboardType);
    }

    @Override
    public void onActivityDestroy() {
        if (getHostView() != null) {
            getHostView().hideKeyboard();
        }
    }
}
