/*
 * Sets up the Weex engine. It adds a custom option, initializes the SDK with image, HTTP and
 * WebSocket adapters, then registers the app's components, modules and the BindingX plugin under
 * the tag names that pages use. Initialization comes before registration, and action always
 * returns null.
 */
package com.valsaro.minebex.weex;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.keyboard.BBKeyboardInput;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.weex.component.BBWXEditText;
import com.valsaro.minebex.weex.component.BBWXText;
import com.valsaro.minebex.weex.component.BDWebComponent;
import com.valsaro.minebex.weex.component.BdVideoComponent;
import com.valsaro.minebex.weex.component.MinebexRefreshComponent;
import com.valsaro.minebex.weex.component.LottieAnimationComponent;
import com.valsaro.minebex.weex.component.MarqueeText;
import com.valsaro.minebex.weex.component.PosterView;
import com.valsaro.minebex.weex.component.QrCodeImage;
import com.valsaro.minebex.weex.component.RiseNumberTextComponent;
import com.valsaro.minebex.weex.component.VerticalSlider;
import com.valsaro.minebex.weex.module.BDWebViewModule;
import com.valsaro.minebex.weex.module.HBHybrid;
import com.valsaro.minebex.weex.okhttp.DefaultWebSocketAdapterFactory;
import com.valsaro.minebex.weex.okhttp.OkHttpAdapter;
import com.valsaro.minebex.weex.utils.ImageAdapter;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.dom.BDWXTextDomObject;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXRefresh;

public class AppCreateAction extends AbstractAction<Void> {
    @Override
    public Object action() {
        // Stored as a custom engine option under the key weexVersion.
        WXSDKEngine.addCustomOptions("weexVersion", "0.18.0");
        // isUseOkHttp picks OkHttpAdapter; otherwise the SDK's DefaultWXHttpAdapter handles
        // network requests.
        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new ImageAdapter())
                .setHttpAdapter(AppUtils.isUseOkHttp() ? new OkHttpAdapter() : new DefaultWXHttpAdapter())
                .setWebSocketAdapterFactory(new DefaultWebSocketAdapterFactory())
                .build();
        WXSDKEngine.initialize(AppGlobals.getApplication(), config);
        try {
            // Each tag name maps to the class that backs it, so a page element named poster is
            // built from PosterView. Registration stops at the first WXException, and every later
            // component, module and the BindingX call are then skipped.
            WXSDKEngine.registerComponent("poster-image", WXImage.class);
            WXSDKEngine.registerComponent("refresh", MinebexRefreshComponent.class);
            WXSDKEngine.registerComponent("vertical-slider", VerticalSlider.class);
            WXSDKEngine.registerComponent("wx-refresh", WXRefresh.class);
            WXSDKEngine.registerComponent("rise-number", RiseNumberTextComponent.class);
            WXSDKEngine.registerComponent("marquee-text", MarqueeText.class);
            WXSDKEngine.registerComponent("bb-input", BBWXEditText.class);
            WXSDKEngine.registerComponent("bd-input", BBKeyboardInput.class);
            WXSDKEngine.registerComponent("bd-web", BDWebComponent.class);
            WXSDKEngine.registerModule("hybrid", HBHybrid.class);
            // The true argument registers this module as a global module in Weex.
            WXSDKEngine.registerModule("webview", BDWebViewModule.class, true);
            // bb-text is registered through an explicit holder with its own Creator, and the next
            // line pairs the same tag with BDWXTextDomObject.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(
                    BBWXText.class, new BBWXText.Creator()), false, "bb-text");
            WXSDKEngine.registerDomObject("bb-text", BDWXTextDomObject.class);
            WXSDKEngine.registerComponent("qrcode", QrCodeImage.class);
            WXSDKEngine.registerComponent("poster", PosterView.class);
            WXSDKEngine.registerComponent("lottie-animation", LottieAnimationComponent.class);
            WXSDKEngine.registerComponent("bd-video", BdVideoComponent.class);
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }
        return null;
    }
}
