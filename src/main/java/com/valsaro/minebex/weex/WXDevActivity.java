/*
 * Shows a Weex page whose address comes from the intent's "url" extra, and finishes at once if
 * that extra is absent. When Weex is disabled by remote config, the page request fails or
 * rendering throws before its first success, the activity falls back. If "fallback_url" is set it
 * opens the webview route with that address and closes. If not, it shows an error view whose retry
 * re-renders the page. Intent extras also set the status bar and top bar. Render timings and
 * errors go to analytics and back to the Weex instance. As a HybridHost it keeps hybrid callbacks
 * keyed by class name and passes them back-press, resume, share, activity-result and permission
 * events.
 */
package com.valsaro.minebex.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.minebex.android.hbview.topbar.Layout;
import com.minebex.common.analyse.Analytics;
import com.minebex.common.share.event.ShareEvent;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.analyse.annotation.TrackParam;
import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.interfaces.PageCallback;
import com.valsaro.minebex.module.hybird.HybridResourceHelper;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.valsaro.minebex.util.ErrorTracker;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.weex.utils.TopbarImageProvider;
import com.valsaro.minebex.weex.utils.WeexAnalyser;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXPerformance;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WXDevActivity extends AbstractDevActivity implements HybridHost, PageCallback {

    /**
     * Request code for the picker started in getPicture. onActivityResult matches on it to answer
     * mUploadMessage.
     */
    protected static final int TYPE_UPLOAD_IMAGE = 100;

    private static final String WEEX_URL = "url";
    private static final String WEEX_SPARE_URL = "fallback_url";
    private static final String HIDE_BAR = "hide_nav_bar";//native info bar 是否需要隐藏 默认为false
    private static final String HIDE_STATUS_BAR = "hide_status_view";//android 状态栏是否隐藏，隐藏的话该参数设置为true
    /**
     * Only the value "0" makes the third argument of setTranslucentStatusBar true. Any other
     * value, or no value, passes false.
     */
    private static final String STATUS_BAR_STYLE = "status_bar_style";

    /**
     * Set on the first successful render and never reset in this class. Once it is true,
     * onException no longer falls back and onLoadingState no longer shows the loading view.
     */
    private boolean mRenderSuccess;
    @TrackParam(name = WEEX_URL)
    protected String mUrl;
    @TrackParam(name = WEEX_SPARE_URL)
    protected String mSpareUrl;

    protected EmptyView mLoadingView;

    protected HBTopbar mTopbar;

    /**
     * Keyed by the callback's class name, so it holds at most one callback per class and adding
     * another of the same class replaces the first. It stays null until the first addListener.
     */
    private Map<String, HybridCallback> listeners;

    /**
     * Set by openFileChooser and answered once in onActivityResult, then cleared.
     */
    protected ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must run before initData, because renderPage uses
        // mLoadingView and the container. initData may call finish, but the EventBus registration
        // below still runs afterwards.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_develop);
        initStatusBar(getIntent().getExtras());
        initView();

        initData();

        // The check avoids registering the same activity twice, for example if onCreate's path is
        // repeated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView(){
        setContainer((ViewGroup) findViewById(R.id.fl_container));
        mTopbar = (HBTopbar) findViewById(R.id.top_bar);

        Bundle bundle = getIntent().getExtras();
        // Only the exact string "1" hides the bar. Unlike hide_status_view, "true" here keeps the
        // bar and its back button.
        if(bundle == null || !"1".equals(bundle.getString(HIDE_BAR))){
            mTopbar.addLeftImageButton(R.drawable.ic_actbar_back, new HBTopbar.OnTopbarClickListener() {
                @Override
                public void onTopbarClick(View view) {
                    WXDevActivity.this.onBackPressed();
                }
            });
        }else {
            mTopbar.setVisibility(View.GONE);
        }

        // The refresh button is added only while AppLogger.enabled is on.
        if(AppLogger.enabled){
            mTopbar.addRightImageButton(R.drawable.ic_weex_refresh, new HBTopbar.OnTopbarClickListener() {
                @Override
                public void onTopbarClick(View v) {
                    hybridRefresh();
                }
            });
        }

        mLoadingView = (EmptyView) findViewById(R.id.lv_lodingview);
    }

    protected void initStatusBar(Bundle bundle) {
        if(bundle != null) {
            String hideStatusBar = bundle.getString(HIDE_STATUS_BAR);
            String statusBarStyle = bundle.getString(STATUS_BAR_STYLE);
            // Example: hide_status_view set to "true" or "1" passes true as the second argument,
            // and anything else passes false.
            StatusBarUtils.setTranslucentStatusBar(this, "true".equals(hideStatusBar) || "1".equals(hideStatusBar), "0".equals(statusBarStyle));
        }

    }

    @Override
    public void hybridRefresh() {
        // The old instance is destroyed and the container emptied before re-rendering, so the old
        // page's views are not left beside the new ones.
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        // 重绘前清空容器
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        renderPage();
    }

    @Override
    public void onBackPressed() {
        // Any CloseListener that returns false stops the back press. The loop stops at that
        // listener, so the remaining ones are not asked, and HashMap order decides which ones are
        // asked first.
        if (listeners != null) {
            for (Map.Entry<String, HybridCallback> entry : listeners.entrySet()) {
                if (entry.getValue() instanceof HybridCallback.CloseListener) {
                    if (!((HybridCallback.CloseListener) entry.getValue()).onClose(this)) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Only the presence of the key is checked, so a "url" extra holding null still goes on to
        // render.
        if (bundle != null && bundle.containsKey(WEEX_URL)) {
            mSpareUrl = bundle.getString(WEEX_SPARE_URL);
            mUrl = bundle.getString(WEEX_URL);
            renderPage();
        } else {
            finish();
        }
    }

    private void renderPage() {
        WeexConfig config = RemoteConfig.getInstance().getConfig(WeexConfig.class);
        // Any nonzero mDisableWeex skips Weex entirely and goes straight to the fallback.
        if (config != null && config.mDisableWeex != 0) {
            jumpToWebView();
        } else {
            mLoadingView.showLoading();
            renderPageByUrl(mUrl, mSpareUrl);
        }
    }

    @Override
    protected void onRequestError() {
        jumpToWebView();
    }

    private void jumpToWebView() {
        // Without a fallback address the page stays open and shows an error with a retry that
        // calls hybridRefresh. With one, the webview route gets it under "url" and this activity
        // finishes.
        if (TextUtils.isEmpty(mSpareUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hybridRefresh();
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", mSpareUrl);
            HBRouter.open(mContext, "minebex://bb/base/webview", bundle);
            finish();
        }
    }

    @Override
    protected void onLoadingState() {
        // After a successful render, later loading states do not cover the page with the loading
        // view.
        if (!mRenderSuccess) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
        mRenderSuccess = true;
        mLoadingView.setVisibility(View.GONE);
        performanceDataMap(wxSDKInstance);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int width, int height) {

        mLoadingView.setVisibility(View.GONE);
    }

    private void performanceDataMap(WXSDKInstance wxSDKInstance) {
        // mWXPerformance is read through reflection on WXSDKInstance's private field. Any
        // exception in this block is printed and swallowed, so the second report below still runs.
        try {
            Field declaredField = WXSDKInstance.class.getDeclaredField("mWXPerformance");
            declaredField.setAccessible(true);
            WXPerformance wxPerformance = (WXPerformance) declaredField.get(getWXInstance());
            // A zero mNetWorkTime leaves the instance's own networkTime as it was.
            if (mNetWorkTime != 0)
                wxPerformance.networkTime = mNetWorkTime;
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("url", mUrl);
            PageInfo info;
            info = PageTracker.getInstance().getCurrentPageInfo();
            if (info != null && info.getParams().get("biz_id") != null) {
                dataMap.put("biz_id", info.getParams().get("biz_id"));
            }
            if (wxPerformance != null) {
                Map<String,Double> tmpMap = wxPerformance.getMeasureMap();
                dataMap.putAll(tmpMap);
            }
            // The same map goes both to analytics and, as a global event, back to the rendering
            // instance.
            Analytics.getInstance().track("perf_weex_performance", dataMap);
            if (wxSDKInstance != null)
                wxSDKInstance.fireGlobalEventCallback("perf_weex_performance", dataMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        WeexConfig config = RemoteConfig.getInstance().getConfig(WeexConfig.class);
        // This report runs only when mLogEnable is exactly 1. The query string is dropped so the
        // address can serve as a key, for example "a/page.js?id=3" becomes "a/page.js".
        if (config != null && config.mLogEnable == 1) {
            Map<String, Object> map = new HashMap<>();
            String url = mUrl.contains("?") ? mUrl.substring(0, mUrl.indexOf("?")) : mUrl;
            map.put("url", url);
            // Only when model is 1 are the overall hybrid version and, if the stripped url has an
            // entry, its package version added.
            if (model == 1) {
                map.put("version", HybridResourceHelper.getHybridInfo().getString("version"));
                JSONObject object = HybridResourceHelper.getHybridInfo().getJSONObject(url);
                if (object != null) {
                    map.put("package_version", object.getString("version"));
                }
            }
            map.put("cache", model);
            map.put("time", mNetWorkTime);
            Analytics.getInstance().track("perf_apd_performance", map);
        }
    }

    @Override
    public void onException(WXSDKInstance wxSDKInstance, String errCode, String msg) {
        // An exception before the first successful render falls back and is reported as a
        // downgrade. After that, it is only collected and passed back to the instance.
        if (!mRenderSuccess) {
            jumpToWebView();
            ErrorTracker.report("e_name", "Weex容器_降级", "url", mUrl, "err_code", errCode, "err_msg", msg);
        }
        WeexAnalyser.collectException(mUrl, msg, errCode);
        if (wxSDKInstance != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("url", mUrl);
            map.put("err_code", errCode);
            map.put("err_msg", msg);
            wxSDKInstance.fireGlobalEventCallback("perf_weex_error", map);
        }
    }

    @Override
    public void setCenterTitle(String s) {
        // In the middle slot, item 1 holds the text and item 2 the image. This method shows the
        // text, and addCenterLogoByUrl does the reverse.
        if (mTopbar != null) {
            mTopbar.setMiddleText(s);
            controlTopbar(Layout.MIDDLE, 1, true);
            controlTopbar(Layout.MIDDLE, 2, false);
        }
    }

    @Override
    public void addCenterLogoByUrl(CharSequence logoUrl) {
        if (mTopbar != null) {
            mTopbar.setImageProvider(TopbarImageProvider.class);
            mTopbar.setMiddleImage(logoUrl, 0);
            View imageView = mTopbar.getItemView(Layout.MIDDLE, 2);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The logo image is stretched to the top bar's current height.
            params.height = mTopbar.getHeight();
            imageView.setLayoutParams(params);
            controlTopbar(Layout.MIDDLE, 1, false);
            controlTopbar(Layout.MIDDLE, 2, true);
        }

    }

    private void controlTopbar(Layout layout, int textType, boolean show) {
        // A slot with no view is skipped, so calls for items the bar never created have no effect.
        View view = mTopbar.getItemView(layout, textType);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void addListener(HybridCallback hybridCallback) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(getKey(hybridCallback), hybridCallback);
    }

    private String getKey(HybridCallback hybridCallback) {
        return hybridCallback.getClass().getName();
    }

    @Override
    public void removeListener(final HybridCallback listener) {
        if (listeners != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(getKey(listener));
                }
            });
        }
    }

    @Override
    public void removeAllSpecifyListener(Class arg) {
        if (listeners != null) {
            Iterator<Map.Entry<String, HybridCallback>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                HybridCallback callback = iterator.next().getValue();
                if (callback.getClass().equals(arg)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listeners != null) {
            for (Map.Entry<String, HybridCallback> entry : listeners.entrySet()) {
                if (entry.getValue() instanceof HybridCallback.ResumeListener) {
                    ((HybridCallback.ResumeListener) entry.getValue()).onResume(this);
                }
            }
        }
    }

    public void onEventMainThread(ShareEvent event) {
        // Only code 0 counts as a successful share. Other codes reach no listener.
        if (event.code == 0) {
            if (listeners != null) {
                for (Map.Entry<String, HybridCallback> entry : listeners.entrySet()) {
                    if (entry.getValue() instanceof HybridCallback.ShareListener) {
                        ((HybridCallback.ShareListener) entry.getValue()).shareSuccess(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every ActivityResultListener sees each result, including the picker's, before the upload
        // case below is handled.
        if (listeners != null) {
            for (Map.Entry<String, HybridCallback> entry : listeners.entrySet()) {
                if (entry.getValue() instanceof HybridCallback.ActivityResultListener) {
                    ((HybridCallback.ActivityResultListener) entry.getValue()).onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        switch (requestCode) {
            case TYPE_UPLOAD_IMAGE:
                if (mUploadMessage != null) {
                    // The picked path arrives in "pick_extra_out". The upload callback is answered
                    // once and then cleared. A cancel or an empty path answers it with null.
                    String picturePath = resultCode == RESULT_OK && data != null ? data.getStringExtra("pick_extra_out") : null;
                    mUploadMessage.onReceiveValue(TextUtils.isEmpty(picturePath) ? null : Uri.parse(picturePath));
                    mUploadMessage = null;
                }
                break;
        }

    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showCustomMenuItem(String title, final View.OnClickListener customMenuItemOnClickLister) {
        if (mTopbar != null) {
            if (TextUtils.isEmpty(title)) {
                mTopbar.addRightImageButton(R.drawable.ic_navibar_share, new HBTopbar.OnTopbarClickListener() {
                    @Override
                    public void onTopbarClick(View view) {
                        customMenuItemOnClickLister.onClick(view);
                    }
                });
                controlTopbar(Layout.RIGHT, 1, false);
                controlTopbar(Layout.RIGHT, 2, true);
            } else {
                mTopbar.addRightTextButton(title, new HBTopbar.OnTopbarClickListener() {
                    @Override
                    public void onTopbarClick(View view) {
                        customMenuItemOnClickLister.onClick(view);
                    }
                });
                controlTopbar(Layout.RIGHT, 1, true);
                controlTopbar(Layout.RIGHT, 2, false);
            }
        }
    }

    @Override
    public void setMenuGroupVisible(boolean visible) {
        // Shows or hides both right-side items together, whichever of them exists.
        controlTopbar(Layout.RIGHT, 2, visible);
        controlTopbar(Layout.RIGHT, 1, visible);
    }

    @Override
    public void disablePullToRefresh() {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The callback is stored before the picker starts so onActivityResult can answer it.
        mUploadMessage = uploadMsg;
        getPicture();
    }

    protected void getPicture() {
        Intent intent = new Intent("com.valsaro.minebex.action.pick");
        // Setting the package limits the pick action to activities inside this app.
        intent.setPackage(getPackageName());
        startActivityForResult(intent, TYPE_UPLOAD_IMAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 权限管理回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each registered PermissionResultListener receives every permission result after the
        // superclass has handled it.
        if (listeners != null) {
            for (Map.Entry<String, HybridCallback> entry : listeners.entrySet()) {
                if (entry.getValue() instanceof HybridCallback.PermissionResultListener) {
                    ((HybridCallback.PermissionResultListener) entry.getValue()).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
