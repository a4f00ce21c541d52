package com.valsaro.minebex.keyboard;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.valsaro.minebex.weex.component.BBWXEditText;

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
        editText.addTextChangedListener(BBWXEditText.inputEvents(this));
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
