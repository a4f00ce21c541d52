/*
 * Hosts a pull-to-refresh WebView page inside a fragment and serves as its hybrid host.
 * onCreateView reads the arguments and rewrites the URL, sets up the settings, user agent, chrome
 * and view clients and the JavaScript bridge, and then either hands the URL to the route handler
 * or loads it. The web view client feeds page start, override and finish events into analytics and
 * into shared state (lastUrl, fromTbPage, overrideHandled, refreshing, the blank-page count), and
 * it can serve local copies of resources. The chrome client and the JS bridge fill the share
 * fields, shareContent fills in defaults before sharing, and delayed messages on messageHandler
 * drive progress, a pending share dialog and a refresh timeout. Page file inputs are answered
 * through a camera or gallery picker and onActivityResult, and onDestroyView unregisters from the
 * event bus, releases the WebView and cancels pending work.
 */
package com.valsaro.minebex.compat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minebex.android.hbautumn.view.ShareView;
import com.minebex.common.share.event.ShareEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.WeiyouLoadingLayout;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.analyse.annotation.TrackParam;
import com.valsaro.minebex.analyse.tracker.PageAnalyser;
import com.valsaro.minebex.file.FileStreamHelper;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.interfaces.MinebexCallback;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.module.hybird.HybridResourceHelper;
import com.valsaro.minebex.net.WebSSR;
import com.valsaro.minebex.provider.CommonFileProvider;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.MessageHandler;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.WebViewHelper;
import com.valsaro.minebex.utils.route.UrlRouteHandler;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.BdBaseActivity;
import com.valsaro.beishop.bdbase.BdBaseFragment;
import com.valsaro.beishop.bdbase.ShareBridge;
import com.valsaro.beishop.bdbase.event.EventCounter;
import com.valsaro.beishop.bdbase.save.ImageSaver;
import com.valsaro.beishop.bdbase.save.MultiImageSaver;
import com.valsaro.minebex.core.TaskExecutor;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners get permission, activity result, resume and share callbacks by type: each dispatch
 * loop checks the listener against one sub-interface of HybridCallback, so a single listener can
 * implement several of them.
 */
@PageTrack(name = "WebViewFragment", track = true)
public class WebViewFragment extends BdBaseFragment implements HybridHost,
        MinebexCallback, ShareBridge {

    protected boolean enabled = true;
    /**
     * True between onPause and onResume.
     */
    protected boolean paused;
    @TrackParam(name = "url")
    protected String url = "";
    /**
     * webView is the refreshable view inside refreshWebView. releaseWebView sets it to null, so
     * any code that runs after onDestroyView has to allow for that.
     */
    protected WebView webView;
    protected WebViewHelper webViewHelper;
    protected HBWebView refreshWebView;
    protected String title;
    private String lastUrl; //当前url, 记录历史，用于分析用户来处及路径
    private ProgressBar loadingProgressBar;
    /**
     * These are pending file-input callbacks: the single-Uri form for the openFileChooser paths
     * and the array form for onShowFileChooser. Each is answered once and then set to null, so a
     * later result can't reach a request the page has already closed.
     */
    protected ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Set to true at each page start and to false at page finish; the delayed refresh-timeout
     * message only closes the header while this is still true.
     */
    protected boolean refreshing;
    protected Menu menu;
    protected View.OnClickListener menuClickListener;
    /**
     * Parsed from the disable_cache argument. If that argument is missing or not a number, the
     * parse throws and is caught, the value stays 0, and local resources are served.
     */
    protected int disableCache; // 0:可以使用本地资源缓存 其他:禁止使用本地资源缓存，所有资源都从网络加载
    private boolean hideShare;
    private String customMenuTitle;
    protected UrlRouteHandler hybridLoader;
    protected String shareTitle = "";
    protected String shareImageUrl = "";
    protected String shareUrl = ""; //分享出去链接,app在WebChromeClient监听url赋值
    protected String shareDescription = ""; //分享出去描述，APP在WebChromeClient监听url赋值
    protected String shareCallback = ""; //分享回调js
    /**
     * The default platform list for the share dialog; the JS bridge can replace it with a
     * page-supplied list.
     */
    protected String sharePlatforms = "weixin_timeline_qq_qzone_copy";
    /**
     * Set once in onCreateView and passed as the start time for every page start tracked
     * afterwards, including later navigations.
     */
    private long startTime = 0;
    private List<HybridCallback> listeners;
    private boolean fromHome = false; //是否从首页tab
    protected ShareView shareHelper;
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Recomputed on each page start from whether the previous URL was on a particular host. While
     * it is true, a URL taken over by routing stops loading and closes the activity.
     */
    private boolean fromTbPage = false;
    protected UserInfoTask userInfoTask;
    /**
     * Records whether the last shouldOverrideUrlLoading call was handled by routing or by a
     * non-web scheme; onPageFinished reads it to decide whether to run the empty-body check.
     */
    private boolean overrideHandled = false;
    /**
     * When this is set, onPageLoaded reloads an https page once over http, and then clears it.
     */
    private boolean sslProceeded = false;
    /**
     * Counts about:blank finishes in a row; any other finished URL resets it to 0.
     */
    private int blankPageCount = 0;
    private String lastHttpsUrl = "";
    /**
     * The last URL that got the empty-body script, so the same URL finishing twice in a row is not
     * checked again.
     */
    private String emptyBodyCheckedUrl;

    // message
    protected MessageHandler messageHandler = new MessageHandler(new MessageHandler.MessageHandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
            // Message 200 carries a progress value in arg1 for the hosting activity. If that
            // activity isn't a BaseActivity, the cast throws inside the try and the update is
            // dropped.
            if (msg.what == 200) {
                try {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).setSupportProgress(msg.arg1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1000) {
                // A queued share-dialog message that the JS bridge did not remove in time shows
                // the dialog with whatever share fields are current. A nonzero return means a
                // platform was chosen at once, and it is shared immediately.
                int ret = showShareDialog(getActivity(), sharePlatforms);
                if (ret != 0) {
                    shareContent(ret);
                }
            } else if (msg.what == 1200) {
                // onPageStarted posts this 3 s after each page start. If the page hasn't finished
                // by then, the pull-to-refresh header is closed anyway.
                if (refreshing) {
                    refreshing = false;
                    if (refreshWebView != null) {
                        refreshWebView.onRefreshComplete();
                    }
                }
            }
        }
    });

    protected final int firstType = 2;
    protected final int secondType = 3;

    @Override
    public void addListener(HybridCallback listener) {
        // The list is created on first add. Duplicates are kept, so a listener added twice is
        // called twice.
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void removeListener(final HybridCallback listener) {
        if (listeners != null) {
            // remove on the main looper
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(listener);
                }
            });
        }
    }

    @Override
    public void saveImgWithCheck(String url, String toastSuccess) {
        WebViewFragmentPermissionHelper.runWithStoragePermission(this, url, toastSuccess);
    }

    @Override
    public void saveImgsWithCheck(JSONArray urls, String toastSuccess) {
        WebViewFragmentPermissionHelper.runWithStoragePermission(this, urls, toastSuccess);
    }

    /**
     * Loads the single image through ImageLoader and, on success, saves the Bitmap with a
     * timestamped name. A load that succeeds with something other than a Bitmap shows no toast at
     * all.
     */
    public void saveImage(String url, final String toastSuccess) {
        ImageLoader.with(this).load(url).listener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String reason) {
                ToastUtils.show("保存图片失败");
            }

            @Override
            public void onLoadSuccessed(View view, String url, Object object) {
                if (object != null && object instanceof Bitmap) {
                    try {
                        if (BaseUtils.saveBitmapWithTimestamp(getActivity(), (Bitmap) object)) {
                            ToastUtils.show(toastSuccess);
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

    public void saveImages(final JSONArray urls, final String toastSuccess) {
        // The loading overlay is shown when saving starts and hidden when it completes. An empty
        // toastSuccess falls back to a default success message.
        MultiImageSaver imageSaver = new MultiImageSaver(getActivity(), urls);
        imageSaver.setSaveListener(new ImageSaver.SaveCallback() {
            @Override                            
            public void saveStart() {
                showLoading("正在保存...");
            }

            @Override
            public void saveComplete(boolean success) {
                if (success) {
                    ToastUtils.show(TextUtils.isEmpty(toastSuccess) ? "保存图片成功" : toastSuccess);
                } else {
                    ToastUtils.show("保存图片失败");
                }
                dismissLoading();
            }
        });
        imageSaver.save();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper handles the result first, then it is passed to every
        // PermissionResultListener.
        WebViewFragmentPermissionHelper.handlePermissionResult(requestCode, grantResults);

        if (listeners != null) {
            for (HybridCallback listener : listeners)
                if (listener instanceof HybridCallback.PermissionResultListener)
                    ((HybridCallback.PermissionResultListener) listener)
                            .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recorded here and reused by recordPageStart as the start time of every page start.
        startTime = SystemClock.elapsedRealtime();
        // The fragment must be created with arguments, since arg is dereferenced below without a
        // null check.
        Bundle arg = getArguments();

        applyStatusBarFlags(arg);

        fromHome = arg.getBoolean("from_home", false);
        mFragmentView = inflater.inflate(R.layout.fragment_webview_page, container, false);
        title = arg.getString("title");

        // When the argument is missing or empty, url keeps its empty default, and loadInitialUrl
        // then closes the activity unless the fragment is in the home tab.
        String tif = arg.getString("url");
        if (!TextUtils.isEmpty(tif)) {
            url = tif;
        }

        url = HybridResourceHelper.resolveUrl(url);
        // Smartisan 机型或开关打开时不使用 https
        boolean isHttps = PrefUtils.getBoolean(getActivity(), "web_close_https", false);
        if (((!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.contains("SMARTISAN")) || isHttps)
                && url.startsWith("https")) {
            url = url.replaceFirst("https", "http");
        }
        hideShare = arg.getBoolean("hide_share", false);
        try {
            disableCache = Integer.parseInt(arg.getString("disable_cache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hybridLoader = UrlRouteHandler.getInstance();

        loadingProgressBar = (ProgressBar) findViewById(R.id.webview_loading_progressbar);
        refreshWebView = (HBWebView) findViewById(R.id.activity_webview);
        refreshWebView.setHeaderLayout(new WeiyouLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.Orientation.VERTICAL, null));
        webView = refreshWebView.getRefreshableView();
        webViewHelper = new WebViewHelper();
        webViewHelper.attach(webView);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // The bridge object is exposed to page scripts as minebex; the empty-body script injected
        // in onPageFinished calls minebex.reloadWithoutCache through it.
        webView.addJavascriptInterface(new JsBridge(), "minebex");
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            String ua = settings.getUserAgentString();
            // Everything from an existing hybrid marker onward is cut off before the marker and
            // app version are appended again, so the marker is not stacked when settings are
            // reused.
            if (!TextUtils.isEmpty(ua) && ua.contains(" Hybrid/1.0.1 ")) {
                ua = ua.substring(0, ua.indexOf("Hybrid/1.0.1 "));
            }
            settings.setUserAgentString(ua + String.format(" Hybrid/1.0.1 Weiyou/%s (Android)", AppUtils.getVersionName(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getActivity(), "can not set UA : " + e.getMessage());
        }
        webView.setWebChromeClient(new MineBexWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        // Pulling down reloads the current URL with the no-cache headers from buildHeaders.
        refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                try {
                    webView.loadUrl(webView.getUrl(), buildHeaders(webView.getUrl(), true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });

        shareHelper = new ShareView(getActivity());
        // The share view is also handed to the activity when the activity supports it, so both use
        // the same instance.
        if (getActivity() instanceof BdBaseActivity) {
            ((BdBaseActivity) getActivity()).setShareView(shareHelper);
        }

        registerForContextMenu(webView);
        // If the route handler claims the URL, it is never loaded in the WebView, and
        // handleHybridUrl may already have finished the activity.
        if (!handleHybridUrl()) { // Hybrid http file
            loadInitialUrl();
        }

        // Registration delivers the onEventMainThread methods below; onDestroyView unregisters it.
        EventBus.getDefault().register(this);

        return mFragmentView;
    }

    /**
     * With noCache, If-Modified-Since is set to a fixed past date, so a conditional server sends
     * the full content instead of a not-modified reply. Hosts on the server-rendering domain also
     * get WebSSR's extra headers.
     */
    public Map<String, String> buildHeaders(String url, boolean noCache) {
        Map<String, String> headers = new HashMap<>();
        if (noCache) {
            headers.put("If-Modified-Since", "Sat, 29 Oct 1994 19:43:31 GMT");
        }
        // 服务端渲染需要的请求头
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && host.startsWith("m.beidian.com")) {
            WebSSR.setClientPipe(headers);
        }
        return headers;
    }

    public void onEventMainThread(EventCounter eventCounter) {
        // Only acts when the fragment sits in the home tab. A count of 2 scrolls to the top and
        // starts a refresh, unless a refresh is already running.
        if (fromHome) {
            int changeCode = eventCounter.getCount();
            if (changeCode == 2 && !refreshWebView.isRefreshing()) {
                webView.scrollTo(0, 0);
                refreshWebView.setRefreshing();
            }
        }
    }

    @Override
    public void showLoading(String text) {
        ((TextView) findViewById(R.id.web_text_loading)).setText(text);
        findViewById(R.id.web_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        ((TextView) findViewById(R.id.web_text_loading)).setText("");
        findViewById(R.id.web_loading).setVisibility(View.GONE);
    }

    @Override
    public void setMenuGroupVisible(boolean visible) {
        // Does nothing before the options menu exists. hideShare is kept as the opposite of the
        // group's visibility.
        if (menu != null) {
            hideShare = !visible;
            menu.setGroupVisible(0, visible);
        }
    }

    @Override
    public void showCustomMenuItem(String btnName, View.OnClickListener onClickListener) {
        // Removes the item with id 2 and reuses or creates the item with id 3 in group 0, pinned
        // to the action bar. Only the listener is stored here; it is not attached to the item. An
        // empty name or a missing menu leaves everything unchanged, including the listener.
        if (!TextUtils.isEmpty(btnName) && menu != null) {
            menu.removeItem(2);
            customMenuTitle = btnName;
            MenuItem item = menu.findItem(3);
            if (item != null) {
                item.setTitle(btnName);
            } else {
                item = menu.add(0, 3, 0, btnName);
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setVisible(true);
            menuClickListener = onClickListener;
        }
    }

    @Override
    public void disablePullToRefresh() {
        if (refreshWebView != null) {
            refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        // Stores the single-Uri callback that the picker flow must answer.
        filePathCallback = valueCallback;
        showImagePicker("", getActivity());
    }

    @Override
    public void hybridRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    protected void applyStatusBarFlags(Bundle arg) {
        String hidden = arg.getString("statusBarHidden");
        String barStyle = arg.getString("statusBarStyle");

        // hidden counts as true for "true" or "1"; the style flag is true only for "0".
        StatusBarUtils.setTranslucentStatusBar(getActivity(), "true".equals(hidden) || "1".equals(hidden), "0".equals(barStyle));
    }

    private boolean handleHybridUrl() {
        // If the router matches the starting URL and the fragment is not in the home tab, the
        // hosting activity is finished right away.
        boolean match = UrlRouteHandler.getInstance().route(url, getActivity(), webView, new Handler());
        if (match && !fromHome) {
            getActivity().finish();
        }
        return match;
    }

    public void showImagePicker(String acceptType, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择图片");
        // Cancel answers both pending callbacks with null, so the page's file input is released.
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }
        });
        // Index 0 is the camera, which goes through the camera permission helper; index 1 is the
        // gallery pick.
        builder.setItems(new String[]{"照相", "本地图库"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        WebViewFragmentPermissionHelper.runWithCameraPermission(WebViewFragment.this, activity);
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request 200 is the gallery pick; onActivityResult sends its result to
                        // the image check screen.
                        startForResult(intent, 200);
                        break;
                }
            }
        });
        // Not cancelable, so the dialog can only be closed through an item or the cancel button,
        // both of which lead to an answer for the callbacks.
        builder.setCancelable(false);
        builder.create().show();
    }

    void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to upload.jpg in the cache directory through a content URI from
        // CommonFileProvider. Request 100 is then handled by the final branch in onActivityResult.
        Uri photoUri = CommonFileProvider.getUriForFile(getActivity(), new File(Consts.CACHE_DIR, "upload.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startForResult(intent, 100);
    }

    // started by the fragment so that the result comes back to onActivityResult below
    private void startForResult(Intent intent, int requestCode) {
        // Starting from the fragment sends the result to this fragment's onActivityResult. A
        // failure to start, such as no matching activity, is printed and ignored.
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (listeners != null) {
            // Listeners see every result first, including request codes this fragment doesn't
            // handle.
            for (HybridCallback listener : listeners)
                if (listener instanceof HybridCallback.ActivityResultListener)
                    ((HybridCallback.ActivityResultListener) listener).onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick (200) is not returned directly: it goes to ImageCheckActivity as
            // request 300, and the callbacks stay pending until that screen returns.
            if (requestCode == 200) {
                Intent intent = new Intent(getActivity(), ImageCheckActivity.class);
                intent.setData(Uri.parse(data.getDataString()));
                startForResult(intent, 300);
                getActivity().overridePendingTransition(com.valsaro.minebex.base.R.anim.push_left_in, com.valsaro.minebex.base.R.anim.hold);
            } else {
                try {
                    String filePath = Consts.CACHE_DIR + "upload.jpg";
                    // Request 300 saves the checked image's data string into upload.jpg. Any other
                    // OK result, such as camera request 100, reads upload.jpg and writes
                    // upload2.jpg, which then becomes the file returned.
                    if (requestCode == 300) {
                        String dataString = data.getDataString();
                        BitmapSaver.saveBitmap(getActivity(), dataString, filePath, true);
                    } else {
                        String outputFilePath = Consts.CACHE_DIR + "upload2.jpg";
                        BitmapSaver.saveBitmap(getActivity(), filePath, outputFilePath, false);
                        filePath = outputFilePath;
                    }
                    Uri fileUri = Uri.fromFile(new File(filePath));
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(fileUri);
                        filePathCallback = null;
                    }
                    // The array callback gets a one-element array with the file URI.
                    if (filePathCallbacks != null) {
                        if (fileUri != null)
                            filePathCallbacks.onReceiveValue(new Uri[]{fileUri});
                        else
                            filePathCallbacks.onReceiveValue(new Uri[]{});
                        filePathCallbacks = null;
                    }
                } catch (Exception e) {
                    // If saving fails, both callbacks are answered with null and cleared, just as
                    // when the user cancels.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(null);
                        filePathCallbacks = null;
                    }
                }
            }
        } else {
            // A result that is not OK (for example the user backing out of the camera) answers
            // null and clears both callbacks.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    protected void recordUrl(WebView view, String url2) {
        // Only http(s) URLs that differ from the previous one count, so a reload of the same URL
        // is not tracked as a page change. lastUrl then moves to the new URL.
        if (url2.startsWith("http") && !TextUtils.equals(lastUrl, url2)) {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(lastUrl)) {
                try {
                    map.put("last_url", URLEncoder.encode(lastUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
            try {
                map.put("url", URLEncoder.encode(url2, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            PageAnalyser.getInstance().trackPageChange(url2, lastUrl);
            lastUrl = url2;
        }
    }

    protected boolean handleUrlLoading(WebView view, String urlStr) {
        recordUrl(view, urlStr);
        // Returns true if routing handles the URL or if it is not a web scheme. For example,
        // "tel:123" is not routed and isWebScheme is false, so the WebView does not load it.
        return hybridLoader.route(urlStr, getActivity(), webView, null) || !isWebScheme(urlStr);
    }

    protected boolean isWebScheme(String urlStr) {
        return urlStr.startsWith("http://") || urlStr.startsWith("https://") || urlStr.startsWith("ftp://")
                || urlStr.startsWith("ftps://") || urlStr.startsWith("file://") || urlStr.startsWith("data://");
    }

    public void recordPageStart(WebView view, String urlStr, Bitmap favicon) {
        // fromTbPage is decided from the URL before this start, because recordUrl below overwrites
        // lastUrl.
        if (lastUrl != null && lastUrl.contains("t.minebex.com")) {
            fromTbPage = true;
        } else {
            fromTbPage = false;
        }
        PageAnalyser.getInstance().trackPageStart(urlStr, startTime);
        recordUrl(view, urlStr);
    }

    protected void onPageLoaded(WebView view, String url1) {
        PageAnalyser.getInstance().trackPageFinished(url1);

        if (refreshWebView != null) {
            refreshWebView.onRefreshComplete();
        }

        if (!TextUtils.isEmpty(url1) && url1.startsWith("https") && sslProceeded) {
            url1 = url1.replaceFirst("https", "http");
            if (!url1.equals(lastHttpsUrl)) {
                lastHttpsUrl = url1;
                sslProceeded = false;
                webView.loadUrl(url1);
            }
        }

        // Three about:blank finishes in a row stop loading and close the activity (except in the
        // home tab). For example: blank, blank, page, blank resets at "page" and ends with a count
        // of 1.
        if ("about:blank".equals(url1)) {
            blankPageCount++;
            if (blankPageCount >= 3) {
                blankPageCount = 0;
                webView.stopLoading();
                if (!fromHome) {
                    getActivity().finish();
                }
            }
        } else {
            blankPageCount = 0;
        }
    }

    @Override
    public void onShareDialogClick(int ret) {
        // The content is shared before the base class handles the click.
        shareContent(ret);
        super.onShareDialogClick(ret);
    }

    private void shareContent(int ret) {
        // Fills in missing fields in a fixed order: the URL from the WebView, the description from
        // a default string, the title from the description, and finally a default image. Filled
        // fields are kept for later shares.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = webView.getUrl();
        }
        String text = shareDescription;
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.summary); // default value
        }
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = text;
        }
        if (TextUtils.isEmpty(shareImageUrl)) {
            shareImageUrl = "http://b0.hucdn.com/img/op/1711/06/66384575974656_384x384.png";
        }
        shareToPlatform(ret, text, shareUrl, shareImageUrl, shareTitle, null, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        try {
            // freeMemory is called through reflection, so where the method can't be found or
            // invoked, the exception is swallowed and pause continues.
            Method method = WebView.class.getMethod("freeMemory");
            method.invoke(webView);
        } catch (Exception e) {
        }
        if (webView != null) {
            // Pause ends the page's tracked visit; onResume reports a resume for the same URL.
            PageAnalyser.getInstance().trackPageStop(webView.getUrl());
        }
    }

    protected void loadInitialUrl() {
        // Loads the URL with normal headers, or closes the activity when there is no URL and the
        // fragment is not in the home tab.
        if (!TextUtils.isEmpty(url)) {
            if (webView != null && getActivity() != null)
                webView.loadUrl(url, buildHeaders(url, false));
        } else if (!fromHome) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        if (listeners != null) {
            // ResumeListeners receive the hosting activity on every resume, not only the first
            // one.
            for (HybridCallback listener : listeners)
                if (listener instanceof HybridCallback.ResumeListener)
                    ((HybridCallback.ResumeListener) listener).onResume(getActivity());
        }
        if (webView != null) {
            PageAnalyser.getInstance().trackPageResume(webView.getUrl());
        }
    }

    protected void releaseWebView() {
        // release webview resources
        webViewHelper.release();
        webViewHelper = null;
        webView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops EventCounter and ShareEvent delivery to a fragment with no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 清空缓存目录
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File cacheDir = new File(Consts.CACHE_DIR);
                    if (cacheDir.exists()) {
                        File[] files = cacheDir.listFiles();
                        for (File file : files) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        releaseWebView();

        // Removes the progress, share-dialog and refresh-timeout messages, so none of them runs
        // after the view is gone.
        cancelPendingMessages();

        // A running user-info fetch is cancelled, so its onPostExecute save does not run.
        if (userInfoTask != null && userInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }

        if (listeners != null)
            listeners.clear();
    }

    private void cancelPendingMessages() {
        // These are the same three message codes that handleMessage handles; they must stay in
        // sync with it.
        messageHandler.removeMessages(200);
        messageHandler.removeMessages(1000);
        messageHandler.removeMessages(1200);
    }

    public void onEventMainThread(ShareEvent event) {
        // Only code 0 (success) is acted on. Other share results are ignored, and no listener is
        // told about them.
        if (event.code == 0) {
            // 分享成功给分享状态回调
            if (webView != null) {
                // After 100 ms, the page's share callback script runs in the WebView, if the page
                // supplied one through setShareContent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(shareCallback)) {
                            webView.loadUrl("javascript:" + shareCallback);
                        }
                    }
                }, 100);
            }
            if (listeners != null) {
                for (HybridCallback listener : listeners)
                    if (listener instanceof HybridCallback.ShareListener)
                        ((HybridCallback.ShareListener) listener).shareSuccess(true);
            }
        }
    }

    @Override
    public void createShareView(JSONObject jsonObject, JSONObject imageJson, String callbackId, int mode) {
        // Delegates to the ShareView created in onCreateView, so it must not be called before
        // onCreateView.
        shareHelper.createShareView(jsonObject, imageJson, callbackId, mode);
    }

    @Override
    public Bitmap getShareBitmap() {
        return shareHelper.getShareBitmap();
    }

    // 获取并保存用户信息
    private static class UserInfoTask extends AsyncTask<Object, Void, MinebexUserInfo> {

        /**
         * The class is static, so the task holds no reference to the fragment. The fetch runs in
         * doInBackground and the save runs in onPostExecute on the main thread.
         */
        @Override
        protected MinebexUserInfo doInBackground(Object... params) {
            return fetchUserInfo(params);
        }

        @Override
        protected void onPostExecute(MinebexUserInfo result) {
            saveUserInfo(result);
        }

        /**
         * The params are ignored. A failed request is printed and returns null, which saveUserInfo
         * skips.
         */
        protected MinebexUserInfo fetchUserInfo(Object... params) {
            MinebexUserInfo info = null;
            try {
                GetUserInfoRequest request = new GetUserInfoRequest();
                info = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        protected void saveUserInfo(MinebexUserInfo info) {
            if (info != null) {
                AccountManager.saveUserInfo(info);
            }
        }
    }

    /**
     * Methods marked with JavascriptInterface are called off the UI thread, so each one posts its
     * work to the UI thread before touching the WebView or the fields.
     */
    protected class JsBridge {
        @JavascriptInterface
        public void reloadWithoutCache() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reloads the current URL with the no-cache header; any exception here,
                        // such as webView already being released, is swallowed.
                        webView.loadUrl(webView.getUrl(), buildHeaders(webView.getUrl(), true));
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void setShareContent(final String json) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Page content is used only while a share-dialog message is still queued. If
                    // no share is pending, the page's JSON is ignored.
                    if (messageHandler.hasMessages(1000) && !getActivity().isFinishing()) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // title, desc, image and url are required: if any is missing,
                            // getString throws, nothing is changed, and the queued message later
                            // shows the dialog with the old fields. platform and callback are
                            // optional.
                            String title = jsonObject.getString("title");
                            String summary = jsonObject.getString("desc");
                            String image = jsonObject.getString("image");
                            String shareUrl = jsonObject.getString("url");
                            String platforms = jsonObject.optString("platform");
                            String callback = jsonObject.optString("callback");
                            messageHandler.removeMessages(1000);
                            shareTitle = title;
                            WebViewFragment.this.shareUrl = shareUrl;
                            shareImageUrl = image;
                            shareDescription = summary;
                            if (!TextUtils.isEmpty(platforms)) {
                                // Only the substring "weibo" is removed. For example, "weibo_qq"
                                // becomes "_qq"; if the result is empty, the current platforms are
                                // kept.
                                platforms = platforms.replace("weibo", "");
                                if (!TextUtils.isEmpty(platforms)) {
                                    sharePlatforms = platforms;
                                }
                            }
                            shareCallback = callback;
                            int ret = showShareDialog(getActivity(), sharePlatforms);
                            if (ret != 0) {
                                shareContent(ret);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private class MineBexWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String receivedTitle) {
            super.onReceivedTitle(view, receivedTitle);
            if (view.getUrl() != null) {
                shareUrl = view.getUrl();
                shareDescription = receivedTitle;
            } else {
                shareUrl = "";
                shareDescription = "";
                shareImageUrl = "";
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // In the home tab the progress bar is kept hidden. Otherwise it appears below 100 and
            // hides once progress reaches 100.
            if (fromHome) {
                if (loadingProgressBar.getVisibility() == View.VISIBLE)
                    loadingProgressBar.setVisibility(View.GONE);
            } else {
                if (newProgress < 100 && loadingProgressBar.getVisibility() == View.GONE) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
                loadingProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        /**
         * These openFileChooser overloads are an older chooser entry point that stores the
         * single-Uri callback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            showImagePicker(acceptType, getActivity());
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooserAndroid5(ValueCallback<Uri[]> uploadMsg) {
            filePathCallbacks = uploadMsg;
            showImagePicker("", getActivity());
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            openFileChooserAndroid5(uploadMsg);
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * The start time of each page, keyed by URL.
         */
        private HashMap<String, Long> pageStarted = new HashMap<>();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url1) {
            boolean result = false;
            if (handleUrlLoading(view, url1)) {
                overrideHandled = true;
                result = true;
                if (fromTbPage) {
                    webView.stopLoading();
                    if (!fromHome) {
                        getActivity().finish();
                    }
                }
            } else {
                overrideHandled = false;
                // Leaving to any http URL off that host clears fromTbPage.
                if (url1 != null && !url1.contains("t.minebex.com") && url1.startsWith("http")) {
                    fromTbPage = false;
                }
                PageAnalyser.getInstance().trackPageStop(view.getUrl());
                // The default answer lets the WebView load the URL itself.
                result = super.shouldOverrideUrlLoading(view, url1);
            }
            return result;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response;
            if (disableCache == 0) {
                String baseUrl = url;
                if (url.contains("?")) {
                    baseUrl = url.substring(0, url.indexOf("?"));
                }
                String localPath = HybridResourceHelper.getLocalPath(baseUrl);
                if (!TextUtils.isEmpty(localPath)) {
                    String mimeType = HybridResourceHelper.getMimeType(url);
                    FileInputStream stream = FileStreamHelper.openStream(localPath.replace("file://", ""));
                    response = new WebResourceResponse(mimeType, "UTF-8", stream);
                    // A hit posts a progress message 300 ms later through messageHandler, because
                    // this callback doesn't run on the UI thread.
                    Message msg = Message.obtain();
                    msg.arg1 = 10000;
                    msg.what = 200;
                    messageHandler.sendMessageDelayed(msg, 300);
                    return response;
                }
            }
            response = super.shouldInterceptRequest(view, url);
            return response;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The older error callback reports the failing URL, code and description to analytics.
            super.onReceivedError(view, errorCode, description, failingUrl);
            PageAnalyser.getInstance().trackError(failingUrl, errorCode, description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= 23) { // error signature changed only available at SDK >= 23.
                try {
                    PageAnalyser.getInstance().trackError(view.getUrl(), error.getErrorCode(), "https error " + error.getDescription());
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= 23) { // error signature changed only available at SDK >= 23.
                try {
                    PageAnalyser.getInstance().trackError(view.getUrl(), errorResponse.getStatusCode(), "https error " + errorResponse.getReasonPhrase());
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView drop the resource with the certificate error. The
            // primary error code and the error URL are tracked.
            try {
                // forbid https
                handler.cancel();
                PageAnalyser.getInstance().trackError(view.getUrl(), error.getPrimaryError(), "https error " + error.getUrl());
            } catch (Throwable e) {
            }
        }

        @Override
        public void onPageStarted(WebView view, final String urlStr, Bitmap favicon) {
            // The start time is stored for this URL.
            pageStarted.put(urlStr, System.currentTimeMillis());
            // show loading for special process.
            if (urlStr.contains("bloading=1")) {
                showLoading("");
            }
            recordPageStart(view, urlStr, favicon);
            super.onPageStarted(view, urlStr, favicon);
            // refreshing and the delayed message 1200 work together: if onPageFinished doesn't
            // clear the flag within 3 s, the handler closes the refresh header itself.
            refreshing = true;
            Message msg = Message.obtain();
            msg.what = 1200;
            messageHandler.sendMessageDelayed(msg, 3 * 1000);
        }

        @Override
        public void onPageFinished(WebView view, String urlStr) {
            super.onPageFinished(view, urlStr);
            // onPageLoaded runs before the empty-body check, so an http reload or a close caused
            // by blank pages happens first.
            onPageLoaded(view, urlStr);
            // Once per URL in a row, so a page that stays empty after its no-cache reload is not reloaded again.
            if ((!fromTbPage || !overrideHandled) && !TextUtils.equals(urlStr, emptyBodyCheckedUrl)) {
                emptyBodyCheckedUrl = urlStr;
                // The injected script calls the bridge's reloadWithoutCache only when the body's
                // HTML is empty.
                view.loadUrl("javascript:(" + "function(){" + "if(document.body.innerHTML.length == 0) {minebex.reloadWithoutCache();}" + "}" + ")()");
            }
            // Clearing refreshing here makes the pending message 1200 do nothing.
            refreshing = false;
        }
    }
}
