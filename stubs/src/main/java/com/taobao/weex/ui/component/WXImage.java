// Stand-in for the Weex SDK, which no registry serves; the image component.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXImageQuality;

/** The built-in image element: its src loads through the image adapter the app configured. */
public class WXImage extends WXComponent<ImageView> {
    public WXImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        return new ImageView(context);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        InitConfig config = WXSDKEngine.getInitConfig();
        if (config != null && config.getImgAdapter() != null && getHostView() != null) {
            config.getImgAdapter().setImage(src, getHostView(), WXImageQuality.AUTO, new WXImageStrategy());
        }
    }
}
