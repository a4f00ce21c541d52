/*
 * Hosts a Weex page in an activity, reading the page URL, an optional fallback URL and status-bar
 * and top-bar flags from the launching intent's extras, then rendering through the superclass. If
 * remote config disables Weex, a request fails, or an exception arrives before the first
 * successful render, it opens the fallback URL in the web-view route and finishes. With no
 * fallback it shows a retryable error view instead. Hybrid modules register callbacks through
 * addListener, and the activity passes back-press, resume, share, activity-result and permission
 * events to each callback that implements the matching sub-interface. It also gives those modules
 * top-bar, loading, image-save, file-chooser and permission operations.
 */
package com.valsaro.minebex.weex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.minebex.android.hbview.topbar.Layout;
import com.minebex.common.analyse.Analytics;
import com.minebex.common.share.event.ShareEvent;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.analyse.annotation.TrackParam;
import com.valsaro.minebex.compat.BitmapSaver;
import com.valsaro.minebex.compat.ImageCheckActivity;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.interfaces.MinebexCallback;
import com.valsaro.minebex.module.hybird.HybridResourceHelper;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.weex.utils.TopbarImageProvider;
import com.valsaro.minebex.weex.utils.WeexAnalyser;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.ShareBridge;
import com.valsaro.beishop.bdbase.save.ImageSaver;
import com.valsaro.beishop.bdbase.save.JsonImageSaver;
import com.taobao.gcanvas.bridges.weex.GCanvasWeexModule;
import com.taobao.gcanvas.bridges.weex.WXGCanvasWeexComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXPerformance;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import permission.utils.PermissionUtil;
import de.greenrobot.event.EventBus;

/**
 * Registered under two router paths, and either one opens this same screen. The implemented
 * interfaces are the contracts that hybrid modules, share code and permission requests call into.
 */
@PageTrack(enabled = true)
@Router(bundleName = "Compat", value = {"bb/base/weex", "weex"})
public class BdWXDevActivity extends AbstractDevActivity implements HybridHost, MinebexCallback, ShareBridge, PermissionRequester {

    //页面基本信息

    private static final String WEEX_URL = "url";
    // Optional; jumpToWebView opens it when the Weex path cannot be used, and shows the error view
    // when it is empty or absent.
    private static final String WEEX_SPARE_URL = "fallback_url";

    // Only the value "0" makes isBlack true; any other value, or no value, passes false.
    private static final String STATUS_BAR_STYLE = "status_bar_style";
    // Either "true" or "1" hides the status bar.
    private static final String HIDE_STATUS_BAR = "hide_status_view";
    // Only "1" hides the top bar here; unlike HIDE_STATUS_BAR, the value "true" leaves it shown.
    private static final String HIDE_BAR = "hide_nav_bar";

    //页面基本信息end

    private EmptyView mLoadingView;
    private HBTopbar mTopbar;
    // Null until the first addListener. Keys are listener class names, so adding a second listener
    // of the same class replaces the first.
    private Map<String, HybridCallback> listeners;
    // Pending callback for a startPermissionCheck request. The REQUEST_PERMISSION branch of
    // onRequestPermissionsResult answers it and then clears it.
    private PermissionCallback mListener;
    // File-chooser callback from openFileChooser; onActivityResult answers it with a URI or null,
    // then clears it.
    private ValueCallback<Uri> mUploadMessage;
    protected com.minebex.android.hbautumn.share.AutumnImageManager mShareAutumnImageManager;

    @TrackParam(value = "url")
    private String mUrl;
    @TrackParam(value = "fallback_url")
    private String mSpareUrl;
    // Set on the first successful render and not reset by a refresh. After that, onLoadingState no
    // longer shows the loading view and onException no longer falls back to the web view.
    private boolean mRenderSuccess;

    private static final int REQUEST_PERMISSION = 0;

    // Request code for the gallery pick. A picked image is then sent to ImageCheckActivity with
    // request code 300, and that result is handled in onActivityResult.
    private static final int TYPE_UPLOAD_IMAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar styling is applied from the extras before the layout is inflated.
        initStatusBar(getIntent().getExtras());
        setContentView(R.layout.activity_weex_develop);
        initComponentAndModule();
        initView();
        // Must run after initView, because renderPage and jumpToWebView use mLoadingView.
        initData();
    }

    private void initComponentAndModule() {

        try {
            // The same name is registered both as a component and as a module. A WXException is
            // only printed, so the screen still opens if registration fails.
            WXSDKEngine.registerComponent("gcanvas", WXGCanvasWeexComponent.class);
            WXSDKEngine.registerModule("gcanvas", GCanvasWeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        setContainer((ViewGroup) findViewById(R.id.fl_container));
        mTopbar = findViewById(R.id.top_bar);
        Bundle bundle = getIntent().getExtras();
        // Without extras, or without the flag set to "1", the bar stays visible and gets a back
        // button that goes through onBackPressed, so CloseListener vetoes also apply to it.
        if (bundle != null && "1".equals(bundle.getString(HIDE_BAR))) {
            mTopbar.setVisibility(View.GONE);
        } else {
            mTopbar.addLeftImageButton(R.drawable.ic_actbar_back, new HBTopbar.OnTopbarClickListener() {
                @Override
                public void onTopbarClick(View view) {
                    onBackPressed();
                }
            });
        }
        // The refresh button depends only on AppLogger.enabled, so it is added even when the top
        // bar has been hidden.
        if (AppLogger.enabled) {
            mTopbar.addRightImageButton(R.drawable.ic_weex_refresh, new HBTopbar.OnTopbarClickListener() {
                @Override
                public void onTopbarClick(View view) {
                    hybridRefresh();
                }
            });
        }

        mLoadingView = findViewById(R.id.lv_lodingview);
    }

    protected void initStatusBar(Bundle bundle) {
        // With no extras the status bar is left untouched.
        if (bundle != null) {
            String hideBar = bundle.getString(HIDE_STATUS_BAR);
            boolean hideStatusBar = "true".equals(hideBar) || "1".equals(hideBar);

            String status = bundle.getString(STATUS_BAR_STYLE);
            boolean isBlack = "0".equals(status);
            StatusBarUtils.setTranslucentStatusBar(this, hideStatusBar, isBlack);
        }
    }

    @Override
    public void hybridRefresh() {
        // The old instance is destroyed and the container cleared before rendering again, so the
        // new render does not stack on the old views.
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        renderPage();
    }

    @Override
    public void onBackPressed() {
        // Any CloseListener that returns false cancels the back press. Listeners that come after
        // it in HashMap iteration order are then not asked.
        if (listeners != null) {
            Set<Map.Entry<String, HybridCallback>> entrys = listeners.entrySet();
            for (Map.Entry<String, HybridCallback> elem : entrys) {
                if (elem.getValue() instanceof HybridCallback.CloseListener) {
                    if (!((HybridCallback.CloseListener) elem.getValue()).onClose(this)) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    private void initData() {
        mShareAutumnImageManager = new com.minebex.android.hbautumn.share.AutumnImageManager(this);
        Bundle bundle = getIntent().getExtras();
        // Without a "url" extra the activity finishes right away, and it does not render or
        // register with EventBus.
        if (bundle == null || !bundle.containsKey(WEEX_URL)) {
            finish();
        } else {
            mSpareUrl = bundle.getString(WEEX_SPARE_URL);
            mUrl = bundle.getString(WEEX_URL);
            renderPage();
            // Registration is what lets onEventMainThread receive ShareEvent posts.
            EventBus.getDefault().register(this);
        }
    }

    private void renderPage() {
        WeexConfig config = ConfigManager.getInstance().getConfig(WeexConfig.class);
        // Any non-zero mDisableWeex skips Weex completely and goes to the fallback path.
        if (config != null && config.mDisableWeex != 0) {
            jumpToWebView();
        } else {
            mLoadingView.showLoading();
            renderPageByUrl(mUrl, mSpareUrl);
        }
    }

    public String getSpareUrl() {
        return mSpareUrl;
    }

    // Reads middle slot 1, the text slot that setCenterTitle fills. Returns "" when that view is
    // absent.
    public String getTitleText() {
        String title = "";
        TextView txtMain = (TextView) mTopbar.getItemView(Layout.MIDDLE, 1);
        if (txtMain != null) {
            title = txtMain.getText().toString();
        }
        return title;
    }

    @Override
    protected void onRequestError() {
        // A failed page request uses the same fallback path as a disabled Weex config.
        jumpToWebView();
    }

    private void jumpToWebView() {
        // When a fallback exists, the web-view route opens it and this activity closes. Otherwise
        // the loading view turns into an error view whose click runs a full hybridRefresh.
        if (!TextUtils.isEmpty(mSpareUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", mSpareUrl);
            HBRouter.open(mContext, "minebex://bb/base/webview", bundle);
            finish();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hybridRefresh();
                }
            });
        }
    }

    @Override
    protected void onLoadingState() {
        // Before the first successful render the loading view is shown; after it, refreshes leave
        // the rendered content uncovered.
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

    // Reads the SDK's private mWXPerformance field by reflection from getWXInstance(), not from
    // the argument. When the superclass measured a non-zero mNetWorkTime, that value replaces the
    // SDK's network time. The measures, tagged with the URL, are reported to analytics and also
    // fired to the page as a global event. Any reflection or reporting exception is printed and
    // swallowed, so the logging below still runs.
    private void performanceDataMap(WXSDKInstance instance) {
        try {
            Field field = WXSDKInstance.class.getDeclaredField("mWXPerformance");
            field.setAccessible(true);
            WXPerformance wxPerformance = (WXPerformance) field.get(getWXInstance());
            if (mNetWorkTime != 0) {
                wxPerformance.networkTime = mNetWorkTime;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("url", mUrl);
            if (wxPerformance != null) {
                map.putAll(wxPerformance.getMeasureMap());
            }
            Analytics.getInstance().report("perf_weex_performance", map);
            if (instance != null) {
                instance.fireGlobalEventCallback("perf_weex_performance", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeexConfig weexConfig = ConfigManager.getInstance().getConfig(WeexConfig.class);
        // This second report is sent only when mLogEnable is exactly 1.
        if (weexConfig != null && weexConfig.mLogEnable == 1) {
            Map<String, Object> map = new HashMap<>();
            // Drops the query string so the key matches the manifest entry, for example
            // "a/page.js?id=7" becomes "a/page.js".
            String key = !mUrl.contains("?") ? mUrl :
                    mUrl.substring(0, mUrl.indexOf("?"));
            map.put("url", key);
            // When model is 1, the manifest's overall version is added, and so is the page's
            // package version if the manifest has an entry for the key.
            if (model == 1) {
                map.put("version", HybridResourceHelper.getManifest().getString("version"));
                JSONObject jo = HybridResourceHelper.getManifest().getJSONObject(key);
                if (jo != null) {
                    map.put("package_version", jo.getString("version"));
                }
            }
            map.put("cache", model);
            map.put("time", mNetWorkTime);
            Analytics.getInstance().report("perf_apd_performance", map);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Exceptions before the first successful render fall back to the web view. Later ones are
        // only reported and passed to the page.
        if (!mRenderSuccess) {
            jumpToWebView();
        }
        WeexAnalyser.collectException(mUrl, msg, errCode);
        if (instance != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("url", mUrl);
            param.put("err_code", errCode);
            param.put("err_msg", msg);
            instance.fireGlobalEventCallback("perf_weex_error", param);
        }
    }

    // Middle slots 1 (text) and 2 (image) are toggled so that only one of them shows;
    // addCenterLogoByUrl does the reverse.
    @Override
    public void setCenterTitle(String info) {
        if (mTopbar != null) {
            mTopbar.setMiddleText(info);
            controlTopbar(Layout.MIDDLE, 1, true);
            controlTopbar(Layout.MIDDLE, 2, false);
        }
    }

    @Override
    public void addCenterLogoByUrl(CharSequence url) {
        if (mTopbar != null) {
            mTopbar.setImageProvider(TopbarImageProvider.class);
            mTopbar.setMiddleImage(url, 0);
            // The logo slot is made as tall as the top bar currently measures.
            View textView2 = mTopbar.getItemView(Layout.MIDDLE, 2);
            ViewGroup.LayoutParams params = textView2.getLayoutParams();
            params.height = mTopbar.getHeight();
            textView2.setLayoutParams(params);

            controlTopbar(Layout.MIDDLE, 1, false);
            controlTopbar(Layout.MIDDLE, 2, true);
        }
    }

    // An item that does not exist is ignored.
    private void controlTopbar(Layout layout, int index, boolean isShow) {
        View v = mTopbar.getItemView(layout, index);
        if (v != null) {
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void addListener(HybridCallback listener) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        // Later callbacks reach this listener through the dispatch loops in onBackPressed,
        // onResume, onEventMainThread, onActivityResult and onRequestPermissionsResult.
        listeners.put(getKey(listener), listener);
    }

    private String getKey(HybridCallback listener) {
        return listener.getClass().getName();
    }

    @Override
    public void removeListener(final HybridCallback listener) {
        if (listeners != null) {
            // The removal is posted as a later main-thread message, so a listener that removes
            // itself inside one of the main-thread dispatch loops does not change the map while it
            // is being iterated.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(getKey(listener));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each ResumeListener is told on every resume, including the first one after onCreate.
        if (listeners != null) {
            Set<Map.Entry<String, HybridCallback>> entrys = listeners.entrySet();
            for (Map.Entry<String, HybridCallback> elem : entrys) {
                if (elem.getValue() instanceof HybridCallback.ResumeListener) {
                    ((HybridCallback.ResumeListener) elem.getValue()).onResume(this);
                }
            }
        }

    }

    // Delivered on the main thread by EventBus. Only code 0 counts as a successful share; other
    // codes are ignored.
    public void onEventMainThread(ShareEvent event) {
        if (event.code == 0) {
            if (listeners != null) {
                Set<Map.Entry<String, HybridCallback>> entrys = listeners.entrySet();
                for (Map.Entry<String, HybridCallback> elem : entrys) {
                    if (elem.getValue() instanceof HybridCallback.ShareListener) {
                        ((HybridCallback.ShareListener) elem.getValue()).shareSuccess(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every ActivityResultListener receives every result, whatever its code, before the
        // image-upload handling below.
        if (listeners != null) {
            Set<Map.Entry<String, HybridCallback>> entrys = listeners.entrySet();
            for (Map.Entry<String, HybridCallback> elem : entrys) {
                if (elem.getValue() instanceof HybridCallback.ActivityResultListener) {
                    ((HybridCallback.ActivityResultListener) elem.getValue()).onActivityResult(requestCode, resultCode, data);
                }
            }

        }

        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick does not answer mUploadMessage yet. The picked URI goes to
            // ImageCheckActivity, and its result comes back later as request code 300.
            if (requestCode == TYPE_UPLOAD_IMAGE) {
                Intent intent = new Intent(this, ImageCheckActivity.class);
                intent.setData(Uri.parse(data.getDataString()));
                BaseUtils.startActivityPushLeft(this, intent, 300);
            } else {
                try {
                    Uri uri;
                    String filePath = Consts.IMAGE_CACHE_DIR + "upload.jpg";
                    // Code 300 saves the checked image to upload.jpg. Any other OK code re-saves
                    // upload.jpg into upload2.jpg and sends that file instead.
                    if (requestCode == 300) {
                        BitmapSaver.saveBitmap(this, data.getDataString(), filePath, true);
                    } else {
                        String path = Consts.IMAGE_CACHE_DIR + "upload2.jpg";
                        BitmapSaver.saveBitmap(this, filePath, path, false);
                        filePath = path;
                    }
                    uri = Uri.fromFile(new File(filePath));

                    // The callback is answered once and then cleared, so a later result cannot
                    // answer it again.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                } catch (Exception e) {
                    // If saving fails the chooser receives null rather than being left without an
                    // answer.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        } else {
            // A cancelled or failed result also answers the chooser with null.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    // 保存图片权限检查
    @Override
    public void saveImgWithCheck(String imgUrl, String msg) {
        // The storage permission is checked before saving one image.
        BdWXDevActivityPermissionsDispatcher.saveImgWithCheck(this, imgUrl, msg);
    }

    @Override
    public void saveImgsWithCheck(JSONArray urls, String msg) {
        // Same as above, for a batch of images.
        BdWXDevActivityPermissionsDispatcher.saveImgsWithCheck(this, urls, msg);
    }

    public void saveImgs(JSONArray urls, final String msg) {
        // The save starts through onGranted straight away, so this method expects the storage
        // permission to be checked already. The loading dialog is shown when the save starts and
        // dismissed when it completes; success shows msg, or a default text when msg is empty.
        JsonImageSaver jsonImageSaver = new JsonImageSaver(mContext, urls);
        jsonImageSaver.setCallback(new ImageSaver.SaveCallback() {
            @Override
            public void saveStart() {
                showLoading("正在保存...");
            }

            @Override
            public void saveComplete(boolean success) {
                if (success) {
                    ToastUtils.show(TextUtils.isEmpty(msg) ? "保存图片成功" : msg);
                } else {
                    ToastUtils.show("保存图片失败");
                }
                dismissLoading();
            }
        });
        jsonImageSaver.onGranted();
    }

    // Loads the image first and then saves the bitmap with a timestamp. A load result that is not
    // a Bitmap shows no toast.
    public void saveImg(final String imgUrl, final String msg) {
        // 加载并保存图片
        ImageLoader.with(this).load(imgUrl).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String msg) {
                ToastUtils.show("保存图片失败");
            }

            @Override
            public void onLoadSuccessed(View view, String url, Object obj) {
                if (obj != null && obj instanceof Bitmap) {
                    try {
                        boolean saved = BaseUtils.saveBitmapWithTimestamp(BdWXDevActivity.this,
                                (Bitmap) obj);
                        if (saved) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("保存图片失败");
                        }
                    } catch (Exception e) {
                        ToastUtils.show("保存图片失败");
                    }
                }
            }
        }).start();
    }

    // Both the denied case and the never-ask case show the same storage permission tip.
    void showDeniedForWriteStorage() {
        PermissionUtils.showPermissionTip(this, com.valsaro.minebex.compat.R.string.string_permission_external_storage);
    }

    void showNeverAskForWriteStorage() {
        PermissionUtils.showPermissionTip(this, com.valsaro.minebex.compat.R.string.string_permission_external_storage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Answers the callback stored by startPermissionCheck. Below API level M the grant
            // results are not used; the actual permission state is checked, and if it is missing
            // the callback is treated as denied.
            case REQUEST_PERMISSION: {
                // 各种权限申请的检查
                if (PermissionUtil.getApiLevel(this) < Build.VERSION_CODES.M
                        && !PermissionUtil.hasPermissions(this, permissions)) {
                    // 权限被拒绝了就走deny的逻辑
                    if (mListener != null) {
                        mListener.onDenied();
                    }
                    mListener = null;

                    return;
                }

                // 判断是否所有权限被同意了，有任何一个拒绝了就走deny的逻辑
                if (PermissionUtil.isAllGranted(grantResults)) {
                    if (mListener != null) {
                        mListener.onGranted();
                    }
                } else {
                    // When the system will not show a rationale after a denial, the callback is
                    // told never-ask-again; otherwise it is told denied.
                    if (!PermissionUtil.shouldShowRationale(this, permissions)) {
                        if (mListener != null) {
                            mListener.onNeverAskAgain();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onDenied();
                        }
                    }
                }

                mListener = null;
                // falls through to the generic handling below
            }
            // Also runs for REQUEST_PERMISSION results. A write-storage request goes to the
            // permissions dispatcher, and any other request goes to the superclass.
            default: {
                // Only the first requested permission is compared.
                if (permissions != null && permissions.length > 0
                        && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 保存图片返回的结果走这儿
                    BdWXDevActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                            grantResults);
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                // Every PermissionResultListener then receives every permission result, including
                // the ones already answered above.
                if (listeners != null) {
                    Set<Map.Entry<String, HybridCallback>> entrys = listeners.entrySet();
                    for (Map.Entry<String, HybridCallback> elem : entrys) {
                        if (elem.getValue() instanceof HybridCallback.PermissionResultListener) {
                            ((HybridCallback.PermissionResultListener) elem.getValue()).onRequestPermissionsResult(requestCode,
                                    permissions, grantResults);
                        }
                    }
                }
                return;
            }

        }
    }

    @Override
    public void createShareView(org.json.JSONObject shareJson, org.json.JSONObject productJson, String canvasId, int type) {
        // mShareAutumnImageManager is created in initData, so these share calls need initData to
        // have run.
        mShareAutumnImageManager.createShareView(shareJson, productJson, canvasId, type);
    }

    @Override
    public Bitmap getShareBitmap() {
        return mShareAutumnImageManager.getShareBitmap();
    }

    @Override
    public void showLoading(String text) {
        showLoadingDialog(text);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showCustomMenuItem(String title, final View.OnClickListener customMenuItemOnClickLister) {
        if (mTopbar != null) {
            // An empty title shows the share icon in right slot 2 and hides slot 1; a non-empty
            // title shows a text button in slot 1 and hides slot 2.
            if (TextUtils.isEmpty(title)) {
                mTopbar.addRightImageButton(com.valsaro.minebex.compat.R.drawable.ic_c2c_share, new HBTopbar.OnTopbarClickListener() {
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
        // Both right slots are set together, so this can bring back the slot that
        // showCustomMenuItem hid.
        controlTopbar(Layout.RIGHT, 2, visible);
        controlTopbar(Layout.RIGHT, 1, visible);
    }

    @Override
    public void disablePullToRefresh() {
        // no native pull-to-refresh to disable here
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uriValueCallback) {
        // The stored callback is answered in onActivityResult after the pick and the check step.
        mUploadMessage = uriValueCallback;
        getPicture();
    }

    private void getPicture() {
        // Opens the gallery for images only; the result comes back with TYPE_UPLOAD_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        BaseUtils.startActivityForResultSafe(this, i, TYPE_UPLOAD_IMAGE);
    }

    @Override
    public void startPermissionCheck(PermissionCallback listener, String... permissions) {
        // Without a listener nothing is stored or requested.
        if (listener == null) {// 没有回调listener就不能实现任何
            return;
        }
        // Replaces any request still waiting, so only the newest listener gets the result.
        mListener = listener;

        // If the permissions are already held, onGranted runs at once and no system dialog
        // appears.
        if (PermissionUtil.hasPermissions(this, permissions)) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in initData.
        EventBus.getDefault().unregister(this);
    }
}
