package com.valsaro.minebex.weex.component;

import android.content.Context;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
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

    /**
     * Loads the animation JSON at the URL and plays it once it is loaded. A load that fails is only
     * logged by Lottie (the view's own setAnimationFromUrl would throw on the main thread).
     */
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        LottieCompositionFactory.fromUrl(getInstance().getContext(), src).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                getHostView().setComposition(composition);
                getHostView().playAnimation();
            }
        });
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean loop) {
        getHostView().setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }
}
