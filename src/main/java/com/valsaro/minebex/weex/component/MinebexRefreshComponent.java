/*
 * Extends Weex's WXRefresh with its own RefreshHeaderView child, added at construction, and drives
 * that header through pull, release and refreshing states from the pull callbacks. The header
 * height comes from the refreshHeight attribute and is reapplied after every layout. getDomObject
 * hands out a cached proxy that routes calls on the parent's DOM object through
 * RefreshProxyHandler.
 */
package com.valsaro.minebex.weex.component;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.valsaro.minebex.utils.UiUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXRefresh;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Proxy;

public class MinebexRefreshComponent extends WXRefresh {

    private static final int VALUE_DEFAULT_HEIGHT = 120;
    private static final int VALUE_PX_2_DP = 2;
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESH = 2;

    private int refreshHeight = VALUE_DEFAULT_HEIGHT;
    /**
     * Starts at 0, which is STATE_PULL, so the first pulls below the threshold do not call
     * pullToRefresh.
     */
    private int state;
    private RefreshHeaderView refreshHeaderView;
    private ImmutableDomObject domObject;

    public MinebexRefreshComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isIgnoreInteraction) {
        super(instance, dom, parent, isIgnoreInteraction);
        refreshHeaderView = new RefreshHeaderView(instance, dom, this);
        addChild(refreshHeaderView);
    }

    @WXComponentProp(name = "localRefresh")
    public void isUseLocalRefresh(boolean show) {
        if (show) {
            refreshHeaderView.setVisibility("visible");
        } else {
            refreshHeaderView.setVisibility("hidden");
        }
    }

    @WXComponentProp(name = "refreshHeight")
    public void getRefreshHeight(int height) {
        // Halved, then converted to px: 240 gives 120 dp, and integer division makes 241 give 120
        // too.
        refreshHeight = height / VALUE_PX_2_DP;
        setHostLayoutParams(getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dipToPxGlobal(refreshHeight), 0, 0, 0, 0);
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
        // Reapplied after the base layout finishes so the host keeps the refreshHeight size.
        setHostLayoutParams(getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dipToPxGlobal(refreshHeight), 0, 0, 0, 0);
    }

    @Override
    public ImmutableDomObject getDomObject() {
        if (domObject == null) {
            // 用动态代理包装原有的 DomObject
            ImmutableDomObject dom = super.getDomObject();
            // Built once and cached; the cast needs ImmutableDomObject among the interfaces
            // WXDomObject implements directly.
            domObject = (ImmutableDomObject) Proxy.newProxyInstance(WXDomObject.class.getClassLoader(), WXDomObject.class.getInterfaces(),
                    new RefreshProxyHandler(dom));
            return domObject;
        }
        return domObject;
    }

    @Override
    public void onPullingDown(float dy, int range, float maxRange) {
        super.onPullingDown(dy, range, maxRange);
        Log.d("test", dy + " " + range + " " + maxRange);

        // With maxRange 100, range 120 calls releaseToRefresh and a later range 80 calls
        // pullToRefresh; repeats within one band are skipped by the state check.
        if (range > maxRange) {
            if (state != STATE_RELEASE) {
                refreshHeaderView.getHostView().releaseToRefresh();
                state = STATE_RELEASE;
            }
        } else {
            if (state != STATE_PULL) {
                refreshHeaderView.getHostView().pullToRefresh();
                state = STATE_PULL;
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Leaving STATE_PULL here means the next pull below the threshold calls pullToRefresh
        // again.
        state = STATE_REFRESH;
        refreshHeaderView.getHostView().refreshing();
    }

    @Override
    public void setDisplay(String display) {
        super.setDisplay(display);
        // Only "hide" resets the header; null, empty and any other value leave it and the state as
        // they are.
        if (!TextUtils.isEmpty(display) && display.equals("hide")) {
            refreshHeaderView.getHostView().reset();
            state = STATE_PULL;
        }
    }
}
