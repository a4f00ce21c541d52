// Stand-in for the Weex SDK, which no registry serves; render callbacks of a WXSDKInstance.
package com.taobao.weex;

import android.view.View;

/** Told when an instance's view exists, when rendering or refreshing succeeded, and on errors. */
public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
