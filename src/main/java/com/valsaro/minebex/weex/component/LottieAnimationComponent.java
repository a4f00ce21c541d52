package com.valsaro.minebex.weex.component;

import android.content.Context;
import com.airbnb.lottie.LottieAnimationView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex element lottie-animation: plays a Lottie animation.
 */
public class LottieAnimationComponent extends WXComponent<LottieAnimationView> {

    public LottieAnimationComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected LottieAnimationView initComponentHostView(Context context) {
        return new LottieAnimationView(context);
    }
}
