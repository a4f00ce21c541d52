/*
 * Hosts a Weex page whose address comes from the "url" argument, relying on the inherited
 * instance, container and renderPageByUrl. onCreateView sets up the container and the EmptyView,
 * then renderPage either renders the url or, when the remote fallback switch is nonzero, shows an
 * error view whose click retries. Render callbacks hide that view and report performance. Errors
 * before the first success switch to the retry view, and hybridRefresh tears down and renders
 * again.
 */
package com.valsaro.minebex.weex;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.minebex.common.analyse.Analytics;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.analyse.annotation.TrackParam;
import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.event.FireEvent;
import com.valsaro.minebex.event.RefreshEvent;
import com.valsaro.minebex.module.hybird.HybridResourceHelper;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.util.ErrorTracker;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.weex.utils.WeexAnalyser;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXPerformance;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 在集成 Weex 的 app 中,可以把此类作为页面容器使用
 * 页面地址通过参数 url 传入
 */
public class WXDevFragment extends AbstractDevFragment {

    /**
     * Set from the "url" argument in initData before any rendering; its value is reported under
     * "url" in every analytics and error map below.
     */
    @TrackParam(name = "url")
    private String mUrl;

    private static final String WEEX_URL = "url";
    private static final String HIDE_STATUS_BAR = "hide_status_bar";

    private EmptyView mLoadingView;
    private boolean mShowLoading;
    /**
     * Becomes true on the first successful render and is not reset here, so onLoadingState and
     * onException behave differently once a page has shown.
     */
    private boolean mRenderSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the two onEventMainThread handlers receive posted events; onDestroy
        // unregisters, keeping the pair balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_weex, container, false);
        // initView must run first, because renderPage, reached from initData, uses mLoadingView
        // and the container it sets.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        boolean isHideStatusBar = getArguments() != null && getArguments().getBoolean(HIDE_STATUS_BAR, false);
        setContainer((ViewGroup) view.findViewById(R.id.fl_container));
        mLoadingView = (EmptyView) view.findViewById(R.id.lv_lodingview);
        // Runs inside onCreateView before the view is attached, so editing the layout params in
        // place is picked up by the first layout.
        if (isLOrHigher() && !isHideStatusBar) {
            FrameLayout.LayoutParams paras = (FrameLayout.LayoutParams) view.findViewById(R.id.fl_container).getLayoutParams();
            paras.topMargin = UiUtils.getStatusBarHeight(getActivity());
        }
    }

    private boolean isLOrHigher() {
        return Build.VERSION.SDK_INT >= 21
                || "L".equals(Build.VERSION.CODENAME)
                || "LOLLIPOP".equals(Build.VERSION.CODENAME);
    }

    /**
     * Clears the container so the old rendered view is not left beside the new one, and goes back
     * through renderPage, which re-reads the remote fallback switch.
     */
    public void hybridRefresh() {
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        renderPage();
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without a "url" key nothing renders and the hosting activity is finished instead.
        if (bundle != null && bundle.containsKey(WEEX_URL)) {
            mUrl = bundle.getString(WEEX_URL);
            mShowLoading = bundle.getBoolean("show_loading", false);
            renderPage();
        } else {
            getActivity().finish();
        }
    }

    private void renderPage() {
        WeexConfig config = RemoteConfig.getInstance().getConfig(WeexConfig.class);
        // A null config or a zero flag renders normally; any nonzero value shows the retry view
        // without rendering.
        if (config != null && config.mDisableWeex != 0) {
            jumpToWebView();
        } else {
            if (mShowLoading) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoading();
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
            renderPageByUrl(mUrl, "");
        }
    }

    @Override
    protected void onRequestError() {
        jumpToWebView();
    }

    // 显示错误页,点击后重新加载
    private void jumpToWebView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hybridRefresh();
            }
        });
    }

    @Override
    protected void onLoadingState() {
        // Only before the first success; afterwards, later loading states leave the view as it is.
        if (!mRenderSuccess) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mRenderSuccess = true;
        mLoadingView.setVisibility(View.GONE);
        performanceDataMap(instance);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        mLoadingView.setVisibility(View.GONE);
    }

    private void performanceDataMap(WXSDKInstance mInstance) {
        // Any exception here, such as a missing field or a failed cast, is printed and swallowed,
        // so the callback carries on and the log block below still runs.
        try {
            // WXSDKInstance 未公开 mWXPerformance,通过反射读取
            Field performanceField = WXSDKInstance.class.getDeclaredField("mWXPerformance");
            performanceField.setAccessible(true);
            WXPerformance performance = (WXPerformance) performanceField.get(getWXInstance());
            // A nonzero network time measured by the fragment replaces the SDK's value before the
            // measure map is copied.
            if (mNetWorkTime != 0) {
                performance.networkTime = mNetWorkTime;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("url", mUrl);
            PageInfo pageInfo = PageTracker.getInstance().getCurrentPage();
            if (pageInfo != null && pageInfo.getParams().get("biz_id") != null) {
                map.put("biz_id", pageInfo.getParams().get("biz_id"));
            }
            if (performance != null) {
                map.putAll(performance.getMeasureMap());
            }
            Analytics.getInstance().track("perf_weex_performance", map);
            if (null != mInstance) {
                mInstance.fireGlobalEventCallback("perf_weex_performance", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WeexConfig config = RemoteConfig.getInstance().getConfig(WeexConfig.class);
        // Needs both a config and perf_apd_log_enable equal to 1; a null config logs nothing
        // despite the field's default.
        if (config != null && config.mLogEnable == 1) {
            Map<String, Object> perId = new HashMap<>();
            String pageUrl = !mUrl.contains("?") ? mUrl : mUrl.substring(0, mUrl.indexOf("?"));
            perId.put("url", pageUrl);
            // Version fields are added only when the inherited model equals 1; model itself is
            // always recorded as "cache".
            if (model == 1) {
                perId.put("version", HybridResourceHelper.getVersionConfig().getString("version"));
                JSONObject jsonObject = HybridResourceHelper.getVersionConfig().getJSONObject(pageUrl);
                if (jsonObject != null) {
                    perId.put("package_version", jsonObject.getString("version"));
                }
            }
            perId.put("cache", model);
            perId.put("time", mNetWorkTime);
            Analytics.getInstance().track("perf_apd_performance", perId);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Before the first success the page falls back to the retry view and a degrade error is
        // reported; after it, the exception is only collected and forwarded.
        if (!mRenderSuccess) {
            jumpToWebView();
            ErrorTracker.report("e_name", "Weex容器_降级", "url", mUrl, "err_code", errCode, "err_msg", msg);
        }
        WeexAnalyser.collectException(mUrl, msg, errCode);
        if (null != instance) {
            Map<String, Object> map = new HashMap<>();
            map.put("url", mUrl);
            map.put("err_code", errCode);
            map.put("err_msg", msg);
            instance.fireGlobalEventCallback("perf_weex_error", map);
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        hybridRefresh();
    }

    public void onEventMainThread(FireEvent event) {
        if (event != null && !TextUtils.isEmpty(event.eventName)) {
            // A null params map becomes an empty one so the page always receives an object; the
            // event is dropped when no instance exists.
            if (event.params == null) {
                event.params = new HashMap<>();
            }
            if (mInstance != null) {
                mInstance.fireGlobalEventCallback(event.eventName, event.params);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public void fireEvent(Map<String, Object> result) {
        if (result != null && mInstance != null) {
            // Sends a "notify" event addressed by the instance id; ignored when either the result
            // or the instance is null.
            mInstance.fireEvent(mInstance.getInstanceId(), "notify", result);
        }
    }
}
