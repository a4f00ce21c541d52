/*
 * Weex component whose host view is a vertical, pull-from-start loading layout used as a refresh
 * header. After every Weex layout pass it replaces the host's layout params with match-parent
 * width and a fixed 120 dp height converted to pixels.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.views.MineBexPtrLoadingLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class RefreshHeaderView extends WXComponent<MineBexPtrLoadingLayout> {


    public RefreshHeaderView(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected MineBexPtrLoadingLayout initComponentHostView(Context context) {
        return new MineBexPtrLoadingLayout(context, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.Orientation.VERTICAL, null);
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
        // This runs after super, so the fixed size overrides the size Weex just computed. All four
        // offset arguments are zero.
        setHostLayoutParams(getHostView(), ViewGroup.LayoutParams.MATCH_PARENT
                , UiUtils.dipToPxGlobal(120), 0, 0, 0, 0);
    }
}
