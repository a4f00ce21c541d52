/*
 * Hosts an H5 page inside a pull-to-refresh WebView and connects it to native features: routing,
 * sharing, saving images, picking files, fullscreen video and page analytics. onCreate reads the
 * intent extras and normalizes the URL's scheme. It then sets up the WebView's settings, user
 * agent, JS bridge and clients, and either hands the URL to UrlRouteHandler (finishing the
 * activity) or loads it. MyWebViewClient filters schemes, routes overridden URLs, serves local
 * resources and reports load events, while MineBexWebChromeClient drives the title, the progress
 * bar, file choosers and fullscreen views. HybridCallback listeners registered by the hybrid layer
 * receive lifecycle, permission, activity-result, close and share events. Share content and
 * file-chooser results pass through shared fields that are filled asynchronously: a delayed
 * handler message, or a pending ValueCallback answered in onActivityResult.
 */
package com.valsaro.minebex.compat;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minebex.android.hbautumn.view.ShareViewBuilder;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.common.share.channel.ShareManager;
import com.minebex.common.share.event.ShareEvent;
import com.dovar.dtoast.c;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.WeiyouLoadingLayout;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.analyse.annotation.TrackParam;
import com.valsaro.minebex.analyse.tracker.PageAnalyser;
import com.valsaro.minebex.config.AppConfig;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.crop.BdPhotoCropActivity;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.interfaces.MinebexCallback;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.module.hybird.HybridResourceHelper;
import com.valsaro.minebex.net.WebSSR;
import com.valsaro.minebex.provider.CommonFileProvider;
import com.valsaro.minebex.file.FileStreamHelper;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.ImageUtils;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.utils.WebViewHelper;
import com.valsaro.minebex.utils.route.UrlRouteHandler;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.BdBaseActivity;
import com.valsaro.beishop.bdbase.ShareBridge;
import com.valsaro.beishop.bdbase.event.EventHolder;
import com.valsaro.beishop.bdbase.event.EventPayload;
import com.valsaro.beishop.bdbase.save.ImageSaver;
import com.valsaro.beishop.bdbase.save.JsonImageSaver;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 基于 PullToRefreshWebView 的通用 H5 页面，通过 url 参数打开指定页面
 */
@Router(value = {""}, bundleName = "Compat", login = true)
@PageTrack(name = "WebViewActivity", autoTrack = true)
public class WebViewActivity extends BdBaseActivity implements HybridHost, MinebexCallback, ShareBridge {

	// Pull-to-refresh wrapper around the page; webView is its inner refreshable view, and all
	// loading, scripting and clients go through that inner view.
	protected HBWebView hybridWebView;
	/**
	 * 当前是否是暂停
	 */
	protected boolean paused;

	// Taken from the "title" extra; when it is empty the page's own title arrives later through
	// onReceivedTitle.
	protected String title;
	// Starts empty and is replaced by the "url" extra. normalizeUrl may rewrite its scheme, and
	// loadUrl finishes the activity if it is still empty.
	@TrackParam(key = "url")
	protected String url = "";
	// Parsed from the "disable_cache" string extra. A missing or non-numeric extra makes parseInt
	// throw, and the exception is caught, so the value stays 0. Only 0 lets shouldInterceptRequest
	// serve files from local storage.
	protected int disableCache;
	/**
	 * 分享的标题
	 */
	protected String shareTitle = "";
	/**
	 * 分享之后回掉地址
	 */
	protected String shareCallback = "";
	/**
	 * 分享图片的地址
	 */
	protected String shareImageUrl = "";
	/**
	 * 分享链接
	 */
	protected String shareUrl = "";
	/**
	 * 分享描述
	 */
	protected String shareDesc = "";
	/**
	 * 分享平台
	 */
	protected String sharePlatform = "weixin_timeline_qq_qzone_copy";
	// Singleton route handler used by handleUrlOverride for every navigation the WebView asks to
	// override.
	protected UrlRouteHandler urlRouteHandler;
	// Found lazily on the first scroll event, after the back-to-top ViewStub has been inflated.
	protected View backTopView;
	protected ShareViewBuilder shareView;
	// Set once in onCreate, before super.onCreate, and passed to trackPageLoad for every page
	// start, so each load is measured from the activity's creation.
	private long startTime = 0;
	private boolean httpsPage = false;

	/**
	 * 是否隐藏分享按钮，hide_share="true" 时不显示分享按钮
	 */
	private boolean hideShare;
	// Captured in onCreateOptionsMenu. Until then it is null, and setMenuGroupVisible and
	// showCustomMenuItem return without doing anything.
	protected Menu menu;
	protected View.OnClickListener menuClickListener;
	// Remembered so that onCreateOptionsMenu can re-add the custom item when the menu is rebuilt.
	private String customMenuTitle;
	protected boolean shareMenuVisible = true;

	// onDestroy cancels this task if it has not finished and then clears the reference.
	protected UserInfoTask userInfoTask;

	// True from onPageStarted until onPageFinished or the 3-second timeout message. While it is
	// true, the share menu item shows a message instead of sharing.
	protected boolean pageLoading;
	// True when the "hide_back_to_top" extra is a non-zero int; the scroll listener then keeps the
	// back-to-top button hidden.
	private boolean hideBackToTop;
	protected Handler dummyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	// Created lazily by addListener. It is iterated in lifecycle, permission, result, back and
	// share callbacks, all of which run on the main thread.
	private List<HybridCallback> listeners;

	// Adds the listener with no duplicate check, so a listener added twice is notified twice.
	@Override
	public void addListener(HybridCallback listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	/**
	 * 若没有确保不会再在H5触发，才可反注册
	 */
	@Override
	public void removeListener(final HybridCallback listener) {
		if (listeners != null) {
			// Removal is posted to the main looper so that it runs after any loop over listeners
			// that is in progress. Removing directly from inside a listener callback would break
			// that loop with a ConcurrentModificationException.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listeners.remove(listener);
				}
			});

		}
	}

	public void addPermissionHandler(Class cls) { removeListenerByClass(cls); }

	public void registerResultAction(Class cls) { removeListenerByClass(cls); }

	// Matches the exact runtime class, so instances of subclasses stay registered. It removes
	// through the iterator, which allows removal during iteration, and it drops every matching
	// listener, not just the first.
	public void removeListenerByClass(Class cls) {
		if (listeners != null) {
			Iterator<HybridCallback> iter = listeners.iterator();
			for (; iter.hasNext(); ) {
				HybridCallback listener = iter.next();
				if (listener.getClass().equals(cls)) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * 保存图片
	 */
	@Override
	public void saveImgWithCheck(String url, String toast) {
		WebViewPermissionHelper.runWithStoragePermission(this, url, toast);
	}

	/**
	 * 保存 array类型图片
	 */
	@Override
	public void saveImgsWithCheck(JSONArray imgs, String toast) {
		WebViewPermissionHelper.runWithStoragePermission(this, imgs, toast);
	}

	// Builds a JsonImageSaver from the array. The loading overlay is shown when saving starts and
	// dismissed when it completes, and on success the given toast text is shown, or a default
	// message when it is empty.
	@Override
	public void saveImageArray(JSONArray imgs, final String toast) {
		JsonImageSaver imgSaver = new JsonImageSaver(mContext, imgs);
		imgSaver.setCallback(new ImageSaver.SaveCallback() {
			@Override
			public void saveStart() {
				showLoading("");
			}

			@Override
			public void saveComplete(boolean success) {
				if (success) {
					c.a(WebViewActivity.this, TextUtils.isEmpty(toast) ? "保存图片成功" : toast);
				} else {
					c.a(WebViewActivity.this, "");
				}
				dismissLoading();
			}
		});
		// Starts saving straight away through onGranted; this method itself checks no permission.
		imgSaver.onGranted();
	}

	// Loads the image through ImageLoader and writes it to storage only when the loaded result is
	// a Bitmap. Any other result type shows no message at all.
	@Override
	public void loadAndSaveImage(String url, final String toast) {

		ImageLoader.with(this).load(url).listener(new ImageLoadListener() {
			@Override
			public void onLoadStarted(View v) {

			}

			@Override
			public void onLoadFailed(View v, String file, String failureMsg) {
				c.a(WebViewActivity.this, "");
			}

			@Override
			public void onLoadSuccessed(View v, String file, Object result) {
				if (result != null && result instanceof Bitmap) {
					try {
						// A false return and a thrown exception both lead to the same failure
						// message.
						if (BaseUtils.saveBitmapWithTimestamp(WebViewActivity.this, (Bitmap) result)) {
							c.a(WebViewActivity.this, toast);
						} else {
							c.a(WebViewActivity.this, "");
						}
					} catch (Exception e) {
						c.a(WebViewActivity.this, "");
					}
				}

			}
		}).start();
	}

	// The denied and never-ask-again paths both show the same storage permission tip.
	void onStorageDenied() {
		PermissionUtils.showPermissionTip(this, R.string.string_permission_external_storage);
	}

	void onStorageNeverAskAgain() {
		PermissionUtils.showPermissionTip(this, R.string.string_permission_external_storage);
	}

	// Only permissions[0] decides whether WebViewPermissionHelper handles the result, and only for
	// the five listed permissions. Every PermissionResultListener still receives every result,
	// whatever was requested.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions != null && permissions.length > 0 &&
				(permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						|| permissions[0].equals(Manifest.permission.CAMERA)
						|| permissions[0].equals(Manifest.permission.RECORD_AUDIO)
						|| permissions[0].equals(Manifest.permission.READ_CALENDAR)
						|| permissions[0].equals(Manifest.permission.WRITE_CALENDAR))) {
			WebViewPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
		}
		if (listeners != null) {
			for (HybridCallback listener : listeners) {
				if (listener instanceof HybridCallback.PermissionResultListener) {
					((HybridCallback.PermissionResultListener)listener).onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			}
		}
	}

	// Static, so it is shared by every instance in the process. Once it is true, later pages are
	// loaded over http instead of https.
	private static boolean httpsClosed = false;

	private void normalizeUrl() {
		if (!TextUtils.isEmpty(url)) {
			//https升级处理(平台控制下发)
			if (!httpsClosed && AppConfig.isHttpsUpgradeEnabled()) {
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				if (url.startsWith("http://") && host != null && host.contains("shop.example")) {
					url = url.replaceFirst("http://", "https://");
				}
			}

			try {
				// The preference overwrites the static flag, including a true value set by
				// handlePageFinished. If reading it throws, the previous value stays.
				httpsClosed = PrefUtils.getBoolean(this, "web_close_https", false);
			} catch (Exception ignore) {
			}

			// Downgrades when the device brand string contains the listed value, or when https has
			// been switched off.
			if (((!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.contains("SMARTISAN"))
					|| httpsClosed) && url.startsWith("https://")) {
				url = url.replaceFirst("https://", "http://");
			}


			if (url.startsWith("https://")) {
				httpsPage = true;
			}
		}
	}

	// Keeps the keyboard hidden when the page opens, and resizes the window when the keyboard
	// appears so that focused page inputs stay above it.
	private void configureSoftInput() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	@SuppressWarnings("all")
	protected void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate, so the reported load time includes the activity's own
		// setup.
		startTime = SystemClock.elapsedRealtime();
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The bar options come from the intent and are applied before setContentView inflates the
		// layout.
		applyNavigationBar(intent);
		applyStatusBarIntent(intent);

		configureSoftInput();
		setContentView(R.layout.activity_webview_page);

		//如果没有设置title 会自己从页面拿
		title = intent.getStringExtra("title");
		String value = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(value)) {
			url = value;
		}

		normalizeUrl();

		// Accepts either a boolean extra or the string "true"; either one hides the share item.
		hideShare = intent.getBooleanExtra("hide_share", false)
				|| TextUtils.equals(intent.getStringExtra("hide_share"), "true");

		hideBackToTop = HBRouter.getInt(intent.getExtras(), "hide_back_to_top", 0) != 0;


		// The extra is read as a string. A missing value passes null to parseInt, which throws
		// NumberFormatException, and disableCache then stays 0.
		try {
			disableCache = Integer.parseInt(intent.getStringExtra("disable_cache"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A title image takes precedence over the text title.
		String titleImgUrl = intent.getStringExtra("title_image_url");
		if (!TextUtils.isEmpty(titleImgUrl)) {
			addCenterLogoByUrl(titleImgUrl);
		} else {
			if (!TextUtils.isEmpty(title)) {
				setCenterTitle(title);
			} else {
				setCenterTitle("");
			}
		}

		urlRouteHandler = UrlRouteHandler.getInstance();

		progressBar = (ProgressBar)findViewById(R.id.webview_loading_progressbar);
		hybridWebView = (HBWebView)findViewById(R.id.activity_webview);
		hybridWebView.setHeaderLayout(new WeiyouLoadingLayout(this, PullToRefreshBase.Mode.PULL_FROM_START,
				PullToRefreshBase.Orientation.VERTICAL, null));
		videoContainer = (FrameLayout)findViewById(R.id.fl_video_container);
		contentContainer = (FrameLayout)findViewById(R.id.fl_container);

		// A value of "false" or "0" under this exact key turns pull-to-refresh off from the start.
		String defaultRefresh = intent.getStringExtra("defautlRefresh");
		boolean disableDefaultRefresh = TextUtils.equals(defaultRefresh, "false") || TextUtils.equals(defaultRefresh, "0");
		if (disableDefaultRefresh) {
			hybridWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		webView = hybridWebView.getRefreshableView();
		webViewHelper = new WebViewHelper();
		webViewHelper.attach(webView);

		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Exposes JsBridge's two @JavascriptInterface methods to page scripts.
		webView.addJavascriptInterface(new JsBridge(), "");

		try {
			// 允许加载 http 与 https 混合内容
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			// strip a previously appended hybrid UA suffix before appending it again
			String ua = settings.getUserAgentString();
			// Cuts off a previously appended hybrid suffix so that the suffix is not stacked when
			// the settings are reused. The suffix built below, with the app's version name, is
			// then appended exactly once.
			String originUA = !TextUtils.isEmpty(ua) && ua.contains(" Hybrid/1.0.1 ")
					? ua.substring(0, ua.indexOf("Hybrid/1.0.1 ")) : ua;
			String ourUA = String.format(" Hybrid/1.0.1 Weiyou/%s (Android)", AppUtils.getVersionName(this));
			originUA += ourUA;
			settings.setUserAgentString(originUA);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the default user agent stays in place and the error is reported to
			// analytics.
			MobclickAgent.reportError(this, "can not set UA : " + e.getMessage());
		}

		// Remote debugging of web contents is enabled only when app logging is on and the device
		// runs KitKat or later.
		if (AppLogger.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		webView.setWebChromeClient(new MineBexWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());

		// A pull-down reloads the current URL with the cache-bypass header. The page title is
		// copied to the toolbar only when no logo view is shown.
		hybridWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				try {
					String title = webView.getTitle();
					// 标题后置
					if (!TextUtils.isEmpty(title) && mLogoView == null) {
						setCenterTitle(title);
					}

					Map<String, String> headers = buildHeaders(webView.getUrl(), true);
					webView.loadUrl(webView.getUrl(), headers);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});

		shareView = new ShareViewBuilder(this);
		registerForContextMenu(webView);
		setupScrollListener();
		// Checks the raw "url" extra, not the normalized field, for the disable_pull marker.
		applyIntentDisablePull(getIntent(), value);

		// When the route handler accepts the URL, the activity finishes and no page is loaded.
		if (!handleUrlRoute()) {
			loadUrl();
		}

		// Registered last; onDestroy unregisters it. The onEventMainThread overloads receive
		// share, payload and refresh events.
		EventBus.getDefault().register(this);
	}

	// Returns a new header map on each call. disableCache adds an If-Modified-Since header, and
	// hosts starting with the mobile shop prefix get extra headers from WebSSR. Example:
	// buildHeaders(current, true) during a pull-to-refresh carries both when the host matches.
	public Map<String, String> buildHeaders(String url, boolean disableCache) {
		Map<String, String> headers = new HashMap<String, String>();
		if (disableCache) {
			headers.put("If-Modified-Since", "");
		}
		Uri uri = Uri.parse(url);
		//序列化
		if (uri != null && !TextUtils.isEmpty(uri.getHost()) && uri.getHost().startsWith("m.shop.example")) {
			WebSSR.setClientPipe(headers);
		}
		return headers;
	}

	// The cast requires the refreshable view to be a ScrollChangedListenableWebView. The
	// back-to-top button is shown only while scrolling up and more than one screen height from the
	// top. Example: with a screen height of 1920, going from scrollY 3100 to 3000 shows it, and
	// any downward scroll hides it.
	public void setupScrollListener() {

		((PullToRefreshWebView.ScrollChangedListenableWebView)webView)
				.setOnScrollChangedListener(new PullToRefreshWebView.OnScrollChangedListener() {
					@Override
					public void onScrollChanged(int scrollY, int oldScollY) {
						if (WebViewActivity.this == null)
							return;

						// The stub's id disappears once it is inflated, so findViewById returns
						// null afterwards and inflation happens only once.
						if (findViewById(R.id.webview_back_top) != null) {
							((ViewStub)findViewById(R.id.webview_back_top)).inflate();
						}

						if (backTopView == null) {
							backTopView = findViewById(R.id.img_back_top);
							backTopView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Jumps to the top and hides the button until the next
									// qualifying upward scroll.
									webView.scrollTo(0, 0);
									backTopView.setVisibility(View.GONE);
								}
							});
						}
						// 如果设置不显示，则直接返回
						if (hideBackToTop) {
							backTopView.setVisibility(View.GONE);
							return;
						}

						if (scrollY < oldScollY && scrollY > UiUtils.getScreenHeight(WebViewActivity.this) )
							backTopView.setVisibility(View.VISIBLE);
						else {
							backTopView.setVisibility(View.GONE);
						}
					}
				});
	}

	// The overlay spinner is always shown. The text line is visible only when the text is
	// non-empty, so showLoading("") shows just the spinner.
	@Override
	public void showLoading(String text) {
		((TextView)findViewById(R.id.web_text_loading)).setText(text);
		((TextView)findViewById(R.id.web_text_loading)).setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);

		findViewById(R.id.web_loading).setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissLoading() {
		((TextView)findViewById(R.id.web_text_loading)).setText("");
		findViewById(R.id.web_loading).setVisibility(View.GONE);
	}

	/***
	 * 控制group 0 中所有菜单项的可见性
	 */
	@Override
	public void setMenuGroupVisible(boolean visible) {
		// Also updates hideShare, so a later onCreateOptionsMenu keeps the same visibility. Group
		// 0 holds the share item.
		if (menu != null) {
			hideShare = !visible;
			menu.setGroupVisible(0, visible);
		}
	}

	// Replaces the share item with a custom item, reusing it if it already exists. The title and
	// listener are stored for onCreateOptionsMenu and onOptionsItemSelected, and an empty title or
	// a missing menu changes nothing.
	@Override
	public void showCustomMenuItem(String title, View.OnClickListener clickListener) {
		if (TextUtils.isEmpty(title) || null == menu) {
			return;
		}

		menu.removeItem(MENU_ID_SHARE);
		customMenuTitle = title;
		MenuItem item = menu.findItem(MENU_ID_CUTOM);
		if (item != null) {
			item.setTitle(title);
		} else {
			item = menu.add(0, MENU_ID_CUTOM, 0, title);
		}
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setVisible(true);
		this.menuClickListener = clickListener;
	}

	@Override
	public void disablePullToRefresh() {
		if (hybridWebView != null) {
			hybridWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	// Stores the single-Uri callback and shows the picker; the callback is answered later in
	// onActivityResult or by the picker's cancel button.
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		filePathCallback = uploadMsg;
		showImagePicker("", WebViewActivity.this);
	}

	@Override
	public void hybridRefresh() {
		if (webView != null) {
			webView.reload();
		}
	}

	// A statusBarStyle of "0" selects the light style, and a statusBarHidden of "true" or "1"
	// makes the status bar translucent and hidden.
	protected void applyStatusBarIntent(Intent intent) {
		String statusBarHidden = intent.getStringExtra("statusBarHidden");
		String statusBarStyle = intent.getStringExtra("statusBarStyle");
		boolean lightStyle = false;
		if ("0".equals(statusBarStyle)) {
			lightStyle = true;
		}
		StatusBarUtils.setTranslucentStatusBar(this, "true".equals(statusBarHidden) || "1".equals(statusBarHidden), lightStyle);
	}

	// A navigationBarHidden of "true" or "1" turns the toolbar helper off.
	protected void applyNavigationBar(Intent intent) {
		String navigationBarHidden = intent.getStringExtra("navigationBarHidden");
		if ("true".equals(navigationBarHidden) || "1".equals(navigationBarHidden)) {
			useToolBarHelper(false);
		}
	}

	// Methods exposed to page JavaScript. The WebView calls them off the UI thread, so each one
	// posts its work with runOnUiThread before touching views.
	protected class JsBridge {
		/**
		 * Reloads the current URL with the cache-bypass header. Any exception, for example after
		 * the WebView has been released, is ignored.
		 */
		@JavascriptInterface
		public void reloadWithoutCache() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						WebViewActivity.this.webView.loadUrl(webView.getUrl(), buildHeaders(webView.getUrl(), true));
					} catch (Exception ignore) {}
				}
			});
		}

		/**
		 * Acts only while a MSG_REQUEST_SHARE_CONTENT message is pending, that is, within 200 ms
		 * of requestShareContent. Removing the message stops handleMessage from opening a second
		 * share dialog. title, desc, image and url are required: getString throws if one is
		 * missing, and the pending message then shares the old fields.
		 */
		@JavascriptInterface
		public void setShareContent(final String shareContent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mNLHandler.hasMessages(MSG_REQUEST_SHARE_CONTENT)
							&& !isFinishing()) {
						/*
						title 分享标题

						url 分享链接

						image 分享图片链接

						desc  分享描述

						platform 分享平台（支持多平台）

						callback js分享回调地址（当前分享成功才回调）
						 */
						JSONObject shareJson = null;
						try {
							shareJson = new JSONObject(shareContent);
							String title = shareJson.getString("title");
							String desc = shareJson.getString("desc");
							String image = shareJson.getString("image");
							String url = shareJson.getString("url");
							String platform = shareJson.optString("platform");
							String callback = shareJson.optString("callback");
							mNLHandler.removeMessages(MSG_REQUEST_SHARE_CONTENT);
							WebViewActivity.this.shareTitle = title;
							WebViewActivity.this.shareUrl = url;
							WebViewActivity.this.shareImageUrl = image;
							WebViewActivity.this.shareDesc = desc;
							if (!TextUtils.isEmpty(platform)) {
								// Strips one platform token from the page's list. If nothing
								// remains, the previous sharePlatform is kept.
								platform = platform.replace("weibo", "");
								if (!TextUtils.isEmpty(platform)) {
									sharePlatform = platform;
								}
							}

							shareCallback = callback;
							// A non-zero channel id from the dialog triggers sharing to that
							// channel straight away.
							int channelId = showShareDialog(WebViewActivity.this, sharePlatform);
							if (channelId != 0) {
								shareTo(channelId);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			});
		}
	}

	// A negative initialScale is skipped. The two flags can only switch their settings on, with a
	// value of 1; any other value leaves the settings as they are.
	public void setViewport(int initialScale, int useWideViewPort, int loadWithOverviewMode) {
		if (initialScale >= 0) {
			webView.setInitialScale(initialScale);
		}
		if (useWideViewPort == 1) {
			webView.getSettings().setUseWideViewPort(true);
		}
		if (loadWithOverviewMode == 1) {
			webView.getSettings().setLoadWithOverviewMode(true);
		}
	}

	// Finishes the activity when the route handler accepts the URL. onCreate then skips loading.
	private boolean handleUrlRoute() {
		boolean handled = false;
		UrlRouteHandler urlRouteHandler = UrlRouteHandler.getInstance();
		if (urlRouteHandler.handleUrl(url, this, webView, new Handler())) {
			finish();
			handled = true;
		}
		return handled;
	}

	// type is not used. Camera capture goes through the permission helper, and the gallery opens
	// with REQUEST_CODE_GALLERY. The dialog cannot be dismissed by tapping outside, so the user
	// has to pick an item or press cancel, and cancel answers the pending callbacks with null.
	public void showImagePicker(String type, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("");
		builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}

				if (filePathCallbackLollipop != null) {
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
			}
		});
		builder.setItems(new String[] { "", "" },
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: {

					WebViewPermissionHelper.runWithCameraPermission(
							WebViewActivity.this, activity);

					break;
				}
				case 1: {

					Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
					galleryIntent
							.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
					BaseUtils.startActivityForResultSafe(activity,
							galleryIntent, REQUEST_CODE_GALLERY);
					break;
				}
				}
			}
		});
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Video capture needs the audio permission, so the request goes through the audio permission
	// helper.
	public void openVideoChooser() {
		WebViewPermissionHelper.runWithAudioPermission(this, this);
	}

	// The camera writes into upload.jpg in the temp directory through the file provider.
	// handleFileResult later reads that same path for REQUEST_CODE_CAMERA.
	void openCamera(final Activity activity) {

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CommonFileProvider.getFileUri(this,
				new File(Consts.TEMP_FILE_DIR, "upload.jpg")));
		BaseUtils.startActivityForResultSafe(activity, cameraIntent,
				REQUEST_CODE_CAMERA);
	}

	// EXTRA_VIDEO_QUALITY 1 asks for high quality. The result comes back under REQUEST_CODE_VIDEO
	// and is passed on as-is by deliverResult.
	void openVideoCapture(final Activity activity) {

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		BaseUtils.startActivityForResultSafe(activity, intent,
				REQUEST_CODE_VIDEO);
	}

	void onCameraDenied() {
		PermissionUtils.showPermissionTip(this, R.string.string_permission_camera);
	}

	void onCameraNeverAskAgain() {
		PermissionUtils.showPermissionTip(this, R.string.string_permission_camera);
	}

	void openCameraWithPermission(Activity activity) {
		WebViewPermissionHelper.runWithCameraActivityPermission(WebViewActivity.this, this);
	}

	void onAudioDenied() {
		PermissionUtils.showPermissionTip(this, R.string.string_permission_record);
	}

	void onAudioNeverAskAgain() {
		PermissionUtils.showPermissionTip(this, R.string.string_permission_record);
	}

	// Listeners see every result first. For RESULT_OK, video results go to deliverResult, crop
	// results (code 69) replace the intent data with the crop output URI, and all other codes go
	// to handleFileResult. Any other result code answers the pending file callbacks with null.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (listeners != null) {
			for (HybridCallback listener : listeners) {
				if (listener instanceof HybridCallback.ActivityResultListener) {
					((HybridCallback.ActivityResultListener)listener).onActivityResult(requestCode, resultCode, intent);
				}
			}
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_VIDEO) {
				deliverResult(intent);
			} else if (requestCode == 69) {
				// 设置裁剪图像的Uri
				Uri resultCrop = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
				if (resultCrop != null) {
					intent.setData(resultCrop);
					handleFileResult(requestCode, intent);
				}
			}else{
				handleFileResult(requestCode, intent);
			}
		}else{
			// 取消时回传空结果
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
			}

			if (filePathCallbackLollipop != null) {
				filePathCallbackLollipop.onReceiveValue(null);
				filePathCallbackLollipop = null;
			}
		}
	}

	// Gallery and crop results are copied from the intent's data URI into upload.jpg. Camera
	// results are already in upload.jpg and are saved again into upload2.jpg. The saved file is
	// returned as a file URI, and any exception answers the callbacks with null instead.
	private void handleFileResult(int requestCode, Intent intent) {
		try {
			// save file
			String inputFilePath = Consts.TEMP_FILE_DIR + "upload.jpg";
			String outputFilePath;
			if (requestCode == REQUEST_CODE_GALLERY || requestCode == 69) {
				outputFilePath = inputFilePath;
				BitmapSaver.saveBitmap(this, intent.getDataString(), outputFilePath, true);
			} else {
				outputFilePath = Consts.TEMP_FILE_DIR + "upload2.jpg";
				BitmapSaver.saveBitmap(WebViewActivity.this, inputFilePath, outputFilePath, false);
			}
			Uri data = Uri.fromFile(new File(outputFilePath));
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(data);
			}

			if (filePathCallbackLollipop != null) {
				if (data != null) {
					filePathCallbackLollipop.onReceiveValue(new Uri[] { data });
				} else {
					filePathCallbackLollipop.onReceiveValue(new Uri[0]);
				}
				filePathCallbackLollipop = null;
			}
		} catch (Exception e) {
			// 如果保存出错
			e.printStackTrace();
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
			}

			if (filePathCallbackLollipop != null) {
				filePathCallbackLollipop.onReceiveValue(null);
				filePathCallbackLollipop = null;
			}
		}
	}

	// A null intent or missing data gives null to the single-Uri callback and an empty array to
	// the Lollipop callback. The Lollipop callback is cleared after it is answered.
	private void deliverResult(Intent intent) {
		Uri data;
		if (intent == null) {
			data = null;
		} else {
			data = intent.getData();
		}
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(data);
		}

		if (filePathCallbackLollipop != null) {
			if (data != null) {
				filePathCallbackLollipop.onReceiveValue(new Uri[] { data });
			} else {
				filePathCallbackLollipop.onReceiveValue(new Uri[0]);
			}
			filePathCallbackLollipop = null;
		}
	}

	// The last URL reported to analytics. recordPageStart also reads it to decide redirectBlocked.
	private String lastUrl;
	// Reports only http(s) URLs that differ from the last one. Example: loading A and then B
	// reports (B, A) and sets lastUrl to B, while reloading B reports nothing.
	protected void trackPageUrl(WebView view, String url) {
		boolean valid = url.startsWith("http");
		if (valid && !TextUtils.equals(lastUrl, url)) {
			Map<String, String> params = new HashMap<>();
			if (!TextUtils.isEmpty(lastUrl)) {
				try {
					params.put("last_url", URLEncoder.encode(lastUrl, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// ignore
				}
			}
			try {
				params.put("url", URLEncoder.encode(url, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// ignore
			}

			PageAnalyser.getInstance().trackPageChange(url, lastUrl);
			lastUrl = url;
		}
	}

	// Returns true, which stops the WebView from loading, when the route handler takes the URL or
	// when its scheme is not a web scheme. Otherwise it returns false so that the WebView loads
	// the URL itself.
	protected boolean handleUrlOverride(WebView view, String url) {
		trackPageUrl(view, url);
		if (urlRouteHandler.handleUrl(url, this, webView, null)) {
			return true;
		}

		if (!isWebScheme(url)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断url地址是否是其他端处理的地址
	 *
	 * @param url 需要判断的地址
	 * @return true url地址是http，https，ftp，file或data开头的地址，需要webview处理，false 其他方式在原生处理，比如scheme以android-app开头。
	 */
	protected boolean isWebScheme(String url) {
		return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://") || url.startsWith("")
				|| url.startsWith("file://") || url.startsWith("data://");
	}
	// Recomputed on each page start. When it is true, an overridden navigation also stops loading
	// and finishes the activity.
	private boolean redirectBlocked = false;
	// Sets redirectBlocked from the previous URL before tracking the new one, so it reflects the
	// page being left.
	public void recordPageStart(WebView view, String url, Bitmap favicon) {
		if (lastUrl != null && lastUrl.contains("")) {
			redirectBlocked = true;
		} else {
			redirectBlocked = false;
		}
		PageAnalyser.getInstance().trackPageLoad(url, startTime);

		// keep track of all page
		trackPageUrl(view, url);
	}

	// Ends the refresh animation. Three about:blank finishes in a row (aboutBlankLimit) close the
	// activity, and if the page was https they also set the static httpsClosed. Example: blank,
	// blank, blank gives a count of 3 and the activity finishes, while any real page in between
	// resets the count to 0.
	protected void handlePageFinished(WebView view, String url) {
		PageAnalyser.getInstance().trackPageFinish(url);
		if (hybridWebView != null) {
			hybridWebView.onRefreshComplete();
		}

		// https不支持的情况，loading后无法获取网络内容，再降级到http
		if ("about:blank".equals(url)) {
			aboutBlankCount ++;
			if (aboutBlankCount >= aboutBlankLimit) {
				aboutBlankCount = 0;
				if (httpsPage) {
					httpsClosed = true;
				}
				webView.stopLoading();
				finish();
			}
		} else {
			aboutBlankCount = 0;
		}
	}

	// Shares to the chosen channel before the base class handles the click.
	@Override
	public void onShareDialogClick(int code) {
		shareTo(code);
		super.onShareDialogClick(code);
	}

	// Fills in missing fields before sharing: the URL from the current page, the description from
	// R.string.summary, and the title from the description. shareUrl and shareTitle keep these
	// defaults for later shares, but the default description is used only for this call.
	private void shareTo(int code) {
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = webView.getUrl();
		}
		String desc = shareDesc;
		if (TextUtils.isEmpty(desc)) {
			desc = WebViewActivity.this.getString(R.string.summary);
		}
		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = desc;
		}
		if (TextUtils.isEmpty(shareImageUrl)) {
			shareImageUrl = "";
		}

		shareToPlatform(code, desc, shareUrl, shareImageUrl, shareTitle, null, 0);
	}

	// MSG_SHOW_PROGRESS sets the support progress from arg1. MSG_REQUEST_SHARE_CONTENT fires when
	// the page did not answer within 200 ms and shares with the current fields.
	// MSG_PAGE_LODING_TIMEOUT ends a refresh that is still running after 3 seconds.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == MSG_SHOW_PROGRESS) {
			try {
				int progress = msg.arg1;
				setSupportProgress(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (msg.what == MSG_REQUEST_SHARE_CONTENT) {
			if (!isFinishing()) {
				int channelID = showShareDialog(WebViewActivity.this, sharePlatform);
				if (channelID != 0) {
					shareTo(channelID);
				}
			}
		} else if (msg.what == MSG_PAGE_LODING_TIMEOUT) {
			if (pageLoading) { // 页面3秒还没加载完成，也关闭pull to refresh
				pageLoading = false;
				if (hybridWebView != null) {
					hybridWebView.onRefreshComplete();
				}
			}
		}
	}

	// Pause listeners are notified after the base class pauses.
	@Override
	protected void onPause() {
		super.onPause();
		if (listeners != null) {
			for (HybridCallback listener : listeners) {
				if (listener instanceof HybridCallback.PauseListener) {
					((HybridCallback.PauseListener)listener).onPause(this);
				}
			}
		}
	    paused = true;

	    // freeMemory is called by reflection, and any failure, including the method not being
	    // present, is ignored.
	    try {
	    	Method methods = WebView.class.getMethod("freeMemory");
	    	methods.invoke(webView);
	    } catch(Exception e) {}

		if (webView != null) {
			PageAnalyser.getInstance().trackPageLeave(webView.getUrl());
		}
	}

	// Loads without the cache-bypass header. An empty URL closes the activity, since there is
	// nothing to show.
	protected void loadUrl() {
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			Map<String, String> headers = buildHeaders(url, false);
			webView.loadUrl(url, headers);
		}
	}
	
	// The call to onClose comes first in the OR, so every CloseListener is asked even after one
	// has blocked. Example: results true then false give blocked = true, and the page stays.
	@Override
	public void onBackPressed() {
		boolean blocked = false;
		if (listeners != null) {
			for (HybridCallback listener : listeners) {
				if (listener instanceof HybridCallback.CloseListener) {
					blocked = !((HybridCallback.CloseListener)listener).onClose(this) || blocked;
				}
			}
		}
		if (!blocked) {
			goBackOrFinish();
		}
	}

	// Resume listeners are notified after the pause flag is cleared.
	@Override
	protected void onResume() {
		super.onResume();

		paused = false;
		if (listeners != null) {
			for (HybridCallback listener : listeners) {
				if (listener instanceof HybridCallback.ResumeListener) {
					((HybridCallback.ResumeListener)listener).onResume(this);
				}
			}
		}

		if (webView != null) {
			PageAnalyser.getInstance().trackPageResume(webView.getUrl());
		}
	}

	// ShareManager sees the new intent first. The pull setting is applied from every new intent; a
	// non-empty URL also re-normalizes it, clears the history, resets the title and logo, and
	// loads the new page.
	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareManager.handleNewIntent(intent);
        String tempUrl = intent.getStringExtra("url");
		String tempTitle = intent.getStringExtra("title");
		tempTitle = TextUtils.isEmpty(tempTitle) ? "" : tempTitle;

		applyIntentDisablePull(intent, tempUrl);


		if (!TextUtils.isEmpty(tempUrl)) {
			url = tempUrl;
			normalizeUrl();
			webView.clearHistory();
			setCenterTitle(tempTitle);
			removeCenterLogo();
			loadUrl();
		}
    }

	// Pull-to-refresh is switched off either by a boolean extra or by the marker text anywhere in
	// the URL. Example: a URL containing "disable_pull=1" matches.
	private void applyIntentDisablePull(Intent intent, String tempUrl) {
		boolean disablePull = intent.getBooleanExtra("disable_pull", false);
		if (disablePull || (!TextUtils.isEmpty(tempUrl) && tempUrl.contains("disable_pull"))) {
			disablePullToRefresh();
		}
	}

	// When hideShare is set, no item is added. Otherwise the share item is added, but group 0 is
	// hidden until setMenuGroupVisible(true), or the stored custom item is rebuilt.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		if (hideShare) {
			return super.onCreateOptionsMenu(menu);
		}
		if (menuClickListener == null) {
			MenuItem item = menu.add(0, MENU_ID_SHARE, 0, R.string.ic_actionbar_menu_share);
			item.setIcon(R.drawable.ic_c2c_share);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item.setVisible(shareMenuVisible);
			this.menu.setGroupVisible(0, false);
		} else {
			showCustomMenuItem(customMenuTitle, menuClickListener);
		}
		return true;
	}

	// The share item shows a message while the page is loading. The custom item passes its action
	// view, which may be null, to the stored listener. Home acts like the back key.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case MENU_ID_SHARE: {
				if (pageLoading) {
					c.a(WebViewActivity.this, "");
					break;
				}
				requestShareContent();
				break;
			}
			case MENU_ID_CUTOM: {
				if (menuClickListener != null) {
					menuClickListener.onClick(item.getActionView());
				}
				return super.onOptionsItemSelected(item);
			}
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// At most one request is pending at a time. The injected script reads the app_share_conf
	// element and calls setShareContent. If no answer arrives within 200 ms, handleMessage shares
	// with the current fields.
	private void requestShareContent() {
		if (!mNLHandler.hasMessages(MSG_REQUEST_SHARE_CONTENT)) {
			// 点击分享时从页面获取分享内容
			webView.loadUrl("javascript:var a = document.getElementById('app_share_conf'); if(a != null) minebex.setShareContent(a.value)");
			mNLHandler.sendMessageDelayed(mNLHandler.obtainMessage(MSG_REQUEST_SHARE_CONTENT), 200);
		}
	}

	// After this, webView and webViewHelper are null, so later code must check webView before
	// using it.
	protected void releaseWebView() {
		webViewHelper.release();
		webViewHelper = null;
		webView = null;
	}

	// Temp files are deleted on a background thread. The WebView is released and pending handler
	// messages are removed so that delayed messages cannot touch it. The task is cancelled, the
	// EventBus registration removed, and listeners are cleared after the interceptor pass.
	@Override
	protected void onDestroy() {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(Consts.TEMP_FILE_DIR);
					if (file.exists()) {
						File[] listFiles = file.listFiles();
						for (File f : listFiles) {
							f.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		releaseWebView();
		removePendingMessages();
		if (userInfoTask != null && userInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
			userInfoTask.cancel(true);
			userInfoTask = null;
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (listeners != null) {
			// Stops asking at the first BackInterceptor that returns false.
			for (HybridCallback listener : listeners) {
				if (listener instanceof HybridCallback.BackInterceptor
						&& !((HybridCallback.BackInterceptor)listener).interceptBack(this)) {
					break;
				}
			}
		}

		if (listeners != null) {
			listeners.clear();
		}

		filePathCallback = null;
		super.onDestroy();
	}

	// Removes all three delayed message types, so none of them runs after destroy.
	private void removePendingMessages() {
		mNLHandler.removeMessages(MSG_SHOW_PROGRESS);
		mNLHandler.removeMessages(MSG_REQUEST_SHARE_CONTENT);
		mNLHandler.removeMessages(MSG_PAGE_LODING_TIMEOUT);
	}

	// Code 0 is the only case handled: the page's share callback script runs 100 ms later, if one
	// was set, and every ShareListener is told the share succeeded.
	public void onEventMainThread(final ShareEvent event) {
		if (event.code == 0) {
			if (webView != null) {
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
				for (HybridCallback listener : listeners) {
					if (listener instanceof HybridCallback.ShareListener) {
						((HybridCallback.ShareListener)listener).shareSuccess(true);
					}
				}
			}
		}
	}

	// Runs the payload as a javascript: URL in the page; an empty payload is ignored.
	public void onEventMainThread(EventPayload event) {
		if (null == event || TextUtils.isEmpty(event.getPayload())) {
			return;
		}
		webView.loadUrl("javascript:" + event.getPayload());
	}

	public void onEventMainThread(EventHolder event) {
		hybridRefresh();
	}

	// Unlike onBackPressed, this stops at the first CloseListener that returns false and finishes
	// only if none of them does.
	protected void closeWithListeners() {
		if (listeners != null) {
			for (HybridCallback listener : listeners) {
				if (listener instanceof HybridCallback.CloseListener) {
					if (!((HybridCallback.CloseListener)listener).onClose(this)) {
						return;
					}
				}
			}
		}
		finish();
	}

	// Goes back in the WebView history when possible and records a page resume; otherwise finishes
	// and records the exit.
	protected void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
			PageAnalyser.getInstance().trackPageResume(webView.getUrl());
		} else {
			finish();
			PageAnalyser.getInstance().trackExit();
		}
	}

	@Override
	public void createShareView(JSONObject items, JSONObject settings, final String type, final int shareType) {
		shareView.build(items, settings, type, shareType);
	}

	@Override
	public Bitmap getShareBitmap() {
		return shareView.getBitmap();
	}

	// Crops into output_img.jpg in the temp directory. Request code 69 is the one onActivityResult
	// uses to read OutputUri from the result.
	public void startCrop(Uri uri) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.yalantis.ucrop.InputUri", uri);
		bundle.putParcelable("com.yalantis.ucrop.OutputUri", Uri.fromFile(new File(Consts.TEMP_FILE_DIR, "output_img.jpg")));
		applyCropSize(bundle);
		intent.setClass(this, BdPhotoCropActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 69);
	}

	// Passes a fixed size of 750 by 750 to the crop screen.
	private void applyCropSize(Bundle bundle) {
		bundle.putFloat("width", 750);
		bundle.putFloat("height", 750);
	}

	// Per-page WebView client: filters schemes, routes overrides, serves local resources and
	// reports errors and page events.
	private class MyWebViewClient extends WebViewClient {

		/**
		 * Start time for each URL; a repeated URL overwrites its earlier time.
		 */
		private HashMap<String, Long> pageStarted = new HashMap<>();

		private boolean isForbiddenScheme(String url) {
			if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("beidian") || url.startsWith("")
					|| url.startsWith("java") || url.startsWith("file")) {
				return false;
			}

			if (url.startsWith("openapp.jdmoble:") || url.startsWith("")
					|| url.startsWith("tmall:")
					|| url.startsWith("intent:") || url.startsWith("")
					|| url.startsWith("vipshop:") || url.startsWith("")
					|| url.startsWith("kaola:") || url.startsWith("")
					|| url.startsWith("")) {
				return true;
			}

			List<String> forbidScheme = AppConfig.getBlockedSchemes();
			if (forbidScheme != null && !forbidScheme.isEmpty()) {
				for (int i = 0; i < forbidScheme.size(); i++) {
					if (url.startsWith(forbidScheme.get(i))) {
						return true;
					}
				}
			}

			return false;
		}

		/**
		 * Blocked schemes are consumed without any action. Routed or non-web URLs set
		 * urlOverridden and, when redirectBlocked is set, close the activity. Other URLs clear
		 * urlOverridden, record a page leave and fall back to the default behaviour.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			if (isForbiddenScheme(url)) {
				return true;
			}

			if (handleUrlOverride(view, url)) {
				urlOverridden = true;
				if (redirectBlocked) {
					webView.stopLoading();
					finish();
				}
				return true;
			}

			urlOverridden = false;
			if (url != null && !url.contains("") && url.startsWith("http")) {
				redirectBlocked = false;
			}
			PageAnalyser.getInstance().trackPageLeave(view.getUrl());
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			if (disableCache == 0) {
				String path = !url.contains("?") ? url : url.substring(0, url.indexOf("?"));
				String fixedPath = HybridResourceHelper.getLocalPath(path);
				if (!TextUtils.isEmpty(fixedPath)) {
					String mimeType = HybridResourceHelper.getMimeType(url);
					FileInputStream localInput = FileStreamHelper.openStream(fixedPath.replace("file://", ""));
					WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", localInput);
					Message msg = Message.obtain();
					msg.arg1 = 10000;
					msg.what = MSG_SHOW_PROGRESS;
					mNLHandler.sendMessageDelayed(msg, 300);
					return response;
				}
			}
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Legacy error callback; the failing URL and code are sent to analytics.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			PageAnalyser.getInstance().trackError(failingUrl, errorCode, description);
		}

		/**
		 * Reports the current page URL with the error code and its description turned into a
		 * string. Throwables are swallowed so that reporting cannot crash the page.
		 */
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					PageAnalyser.getInstance().trackError(view.getUrl(), error.getErrorCode(), "" + error.getDescription());
				} catch (Throwable t) {
				}
			}
		}

		/**
		 * Reports HTTP status errors together with the reason phrase.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					PageAnalyser.getInstance().trackError(view.getUrl(), errorResponse.getStatusCode(), "http error " + errorResponse.getReasonPhrase());
				} catch (Throwable t) {
				}
			}
		}

		/**
		 * The base implementation cancels the load, so pages with certificate errors do not load;
		 * the error is only reported here.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			try {
				PageAnalyser.getInstance().trackError(view.getUrl(), error.getPrimaryError(), "https error " + error.getUrl());
			} catch (Throwable t) {
			}
		}

		/**
		 * A URL containing bloading=1 shows the loading overlay. A missing favicon is replaced by
		 * a placeholder. Every page start marks pageLoading and schedules the 3-second timeout
		 * message.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageStarted.put(url, System.currentTimeMillis());
			if (url.contains("bloading=1")) {
				showLoading("");
			}
			if (favicon == null) {
				favicon = ImageUtils.getPlaceholderBitmap();
			}
			recordPageStart(view, url, favicon);
			super.onPageStarted(view, url, favicon);

			pageLoading = true;
			Message msg = Message.obtain();
			msg.what = MSG_PAGE_LODING_TIMEOUT;
			mNLHandler.sendMessageDelayed(msg, 3000);
		}

		/**
		 * After a finish, a script asks reloadWithoutCache to reload when the body is empty. It is
		 * skipped only when redirectBlocked and urlOverridden are both true.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handlePageFinished(view, url);
			// 页面内容为空时不带缓存重新加载
			if (!redirectBlocked || !urlOverridden) {
				view.loadUrl("javascript:(function(){if(document.body.innerHTML.length == 0) {minebex.reloadWithoutCache();}})()");
			}

			pageLoading = false;
		}

	}

	// Static, so it keeps no reference to the activity. It fetches user info off the main thread
	// and stores it only when the request returned a result.
	private static class UserInfoTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return loadUserInfo(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUserInfoLoaded((MinebexUserInfo)result);
		}

		/**
		 * Any exception from the request is printed and gives null, which onUserInfoLoaded then
		 * ignores.
		 */
		protected MinebexUserInfo loadUserInfo(Object... params) {
			MinebexUserInfo userInfo = null;
			try {
				GetUserInfoRequest request = new GetUserInfoRequest();
				userInfo = request.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userInfo;
		}

		protected void onUserInfoLoaded(MinebexUserInfo userInfo) {
			if (userInfo != null) {
				AccountManager.saveUserInfo(userInfo);
			}
		}

	}

	// Chrome client: handles titles, the progress bar, file choosers and the fullscreen video
	// container.
	private class MineBexWebChromeClient extends WebChromeClient {
		/**
		 * Toolbar height saved when entering fullscreen, used to restore the content's top margin
		 * afterwards.
		 */
		private int toolBarHeight;

		/**
		 * Updates the title only when an action bar exists, the title has changed, and no logo
		 * view is shown.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// 标题前置
			if (mActionBar != null && !TextUtils.equals(mActionBar.getTitle(), title) && mLogoView == null) {
				setCenterTitle(title);
			}
		}

		/**
		 * Shows the bar below 100 and hides it at 100. Example: 40 makes it visible, and a later
		 * 100 hides it again.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
			}
			progressBar.setProgress(newProgress);
			if (newProgress >= 100) {
				progressBar.setVisibility(ProgressBar.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			filePathCallback = uploadMsg;
	    	if (TextUtils.equals(acceptType, "video/*")) {
				openVideoChooser();
	    	} else {
	    		showImagePicker(acceptType, WebViewActivity.this);
	    	}
	    }

	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	        openFileChooser(uploadMsg, acceptType);
	    }

	    /**
	     * Stores the array callback, which handleFileResult, deliverResult and the cancel paths
	     * answer and then clear.
	     */
	    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public void openFileChooserAndroid5(ValueCallback<Uri[]> uploadMsg, String acceptType) {
			filePathCallbackLollipop = uploadMsg;
	    	if (TextUtils.equals(acceptType, "video/*")) {
				openVideoChooser();
	    	} else {
	    		showImagePicker(acceptType, WebViewActivity.this);
			}
	    }

	    /**
	     * Uses the first accept type, or "" when none is given. Returning true tells the WebView
	     * that the callback will be answered.
	     */
	    @Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
	    	String acceptType = fileChooserParams.getAcceptTypes().length > 0 ? fileChooserParams.getAcceptTypes()[0] : "";
	    	openFileChooserAndroid5(callback, acceptType);
	        return true;
		}

	    /**
	     * Non-null while a fullscreen view is shown; a second request is refused while it is set.
	     */
	    private View lastFullScreenView;
		/**
		 * Hides the toolbar, zeroes the content's top margin, moves the view into the video
		 * container and switches the window to fullscreen. A second view while one is showing is
		 * closed straight away through its callback.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);

			if (lastFullScreenView != null) {
				callback.onCustomViewHidden();
				return;
			}

			if (mToolBar != null) {
				toolBarHeight = mToolBar.getHeight();
				mToolBar.setVisibility(View.GONE);
				ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
				if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
					 ((FrameLayout.LayoutParams) layoutParams).topMargin = 0;
				}
			}
			videoContainer.removeAllViews();
			videoContainer.setVisibility(View.VISIBLE);
			videoContainer.addView(view);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			AppLogger.info("", "onShowCustomView");
			lastFullScreenView = view;
		}

		/**
		 * Undoes onShowCustomView: restores the toolbar, the saved top margin and the
		 * non-fullscreen flags, then empties the video container. It does nothing if no view is
		 * showing.
		 */
		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			if (lastFullScreenView != null) {
				if (mToolBar != null) {
					mToolBar.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
					if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
						((FrameLayout.LayoutParams) layoutParams).topMargin = toolBarHeight;
					}
				}

				videoContainer.setVisibility(View.GONE);
				videoContainer.removeAllViews();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				AppLogger.info("", "onHideCustomView");
				lastFullScreenView = null;
			}
		}
	}

	// Activity request codes. The crop screen uses the literal 69, and MSG_SHOW_PROGRESS shares
	// the value 200 with REQUEST_CODE_GALLERY only on a different channel.
	protected static final int REQUEST_CODE_GALLERY = 200;
	protected static final int REQUEST_CODE_CAMERA = 100;
	protected static final int REQUEST_CODE_VIDEO = 101;
	// Handler message codes; the base handler's handleMessage dispatches on them.
	protected static final int MSG_PAGE_LODING_TIMEOUT = 1200;
	protected static final int MSG_REQUEST_SHARE_CONTENT = 1000;
	protected static final int MSG_SHOW_PROGRESS = 200;
	// Set by shouldOverrideUrlLoading and read in onPageFinished to decide whether to inject the
	// empty-page check.
	private boolean urlOverridden = false;

	// Consecutive about:blank finishes, reset by any other page and by reaching aboutBlankLimit.
	private int aboutBlankCount = 0;
	final protected int showAlways = 2;
	final protected int aboutBlankLimit = 3;
	// Menu item ids; the share item is placed in group 0 so that setMenuGroupVisible controls it.
	protected static final int MENU_ID_SHARE = 2;
	protected static final int MENU_ID_CUTOM = 3;

	// Null after releaseWebView.
	protected WebView webView;
	protected WebViewHelper webViewHelper;
	protected ProgressBar progressBar;
	private FrameLayout videoContainer;
	private FrameLayout contentContainer;

	// Single-Uri file callback; it is answered in onActivityResult, handleFileResult,
	// deliverResult or the picker's cancel button.
	protected ValueCallback<Uri> filePathCallback;
	public ValueCallback<Uri[]> filePathCallbackLollipop;
}
