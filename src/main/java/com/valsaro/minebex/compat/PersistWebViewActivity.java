/*
 * A WebViewActivity for a customer-service page that stays open: swipe-back and pull-to-refresh
 * are off, and back navigation follows its own rules. Links either stay in this WebView or open in
 * a new WebViewActivity, and paths ending in downloadserver open as a large-image view.
 * returnToHome opens the main screen and posts message 1000 to close this activity ten minutes
 * later. A new Intent or onDestroy removes that message; a CompatEvent removes it and sends it
 * again immediately. The static isResumed and activityName let other code check whether this
 * screen is in the foreground.
 */
package com.valsaro.minebex.compat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

@PageTrack
@Router(bundleName = "Compat", value = {"bb/base/customer"}, login = true)
public class PersistWebViewActivity extends WebViewActivity {

    // Static, so it reflects the most recent instance to resume or pause.
    public static boolean isResumed = false;
    public static String activityName = PersistWebViewActivity.class.getName();
    private ConfigEventSubscriber busSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // A routed launch without a url extra falls back to the configured customer-service
        // address. The value is set before super.onCreate runs.
        if (HBRouter.getString(bundle, "router_target") != null && TextUtils.isEmpty(HBRouter.getString(bundle, "url")))
            url = ConfigManager.getInstance().getCustomServer();
        super.onCreate(savedInstanceState);

        // 不能滑动关闭
        setSwipeBackEnable(false);

        // 不支持下拉刷新
        hybridWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        timeoutHandler.removeMessages(1000);

        // A separate subscriber object is registered, so the activity itself declares no event
        // methods. It is unregistered and cleared in onDestroy.
        busSubscriber = new ConfigEventSubscriber();
        EventBus.getDefault().register(busSubscriber);
    }

    // Only message 1000 finishes the activity. returnToHomeDelayed posts it with a delay, and
    // ConfigEventSubscriber posts it immediately.
    protected Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                finish();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch that reaches this instance cancels the pending close. The new Intent itself
        // is not read.
        timeoutHandler.removeMessages(1000);
    }

    @Override
    protected boolean handleUrlOverride(final WebView view, String url) {
        // On the customer-service address the toolbar title becomes "customer service and help"
        // before the base class handles the URL.
        if (TextUtils.equals(url, ConfigManager.getInstance().getCustomServer())) {
            mActionBar.setTitle("客服与帮助");
        }
        if (!super.handleUrlOverride(view, url)) {
            try {
                Uri uri = Uri.parse(url);
                // getPath can be null for some URIs. The catch turns that, like any parse failure,
                // into falling through to the checks below.
                if (uri.getPath().endsWith("downloadserver")) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("hide_share", true);
                    intent.putExtra("title", "大图浏览");
                    ActivityLauncher.startActivityWithAnimation(this, intent);
                    return true;
                }
            } catch (Exception e) {
            }
            // Returning false keeps the link in this WebView. That happens when there is no
            // WebView, the URL is already shown, or it matches the Live800 pattern. Any other link
            // opens a separate WebViewActivity with sharing hidden.
            if (webView == null || TextUtils.equals(url, webView.getUrl()) || matchesLive800Reg(url)) {
                return false;
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("hide_share", true);
                ActivityLauncher.startActivityWithAnimation(this, intent);
                return true;
            }
        } else {
            // The base class has already handled this URL.
            return true;
        }
    }

    @Override
    protected void handlePageFinished(WebView view, String url) {
        super.handlePageFinished(view, url);

        // Clearing history on the customer-service page makes it the first history entry, so
        // goBack cannot go past it.
        if (TextUtils.equals(url, ConfigManager.getInstance().getCustomServer()) && webView != null)
            webView.clearHistory();

        invalidateOptionsMenu();
    }

    protected void returnToHomeDelayed() {
        HBRouter.open(mContext, "minebex://wy/base/main");
        // 10 * 60 * 1000 ms is ten minutes. The main screen opens now, and this activity finishes
        // later unless message 1000 is removed first.
        timeoutHandler.sendEmptyMessageDelayed(1000, 10 * 60 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeMessages(1000);

        if (busSubscriber != null) {
            EventBus.getDefault().unregister(busSubscriber);
            busSubscriber = null;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void handleBackNavigation() {
        // Back closes the screen outright on the customer-service page or help/myService.html,
        // unless the URL contains robot_shop.html. On a Live800 page, the two consult pages go
        // back one step when history allows and close otherwise. Other Live800 pages use
        // goBackOrFinish, and any other page closes.
        if (webView != null && webView.getUrl() != null && (webView.getUrl().contains(ConfigManager.getInstance().getCustomServer()) || webView.getUrl().contains("help/myService.html")) && !webView.getUrl().contains("robot_shop.html")) {
            finish();
            return;
        }
        if (isLive800Url()) {
            String url = webView.getUrl();
            if (TextUtils.equals(url, "http://m.shop.example/help/order-consult.html") || TextUtils.equals(url, "http://m.shop.example/help/product-consult.html")) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return;
            }
            goBackOrFinish();
        } else {
            finish();
        }
    }

    public void returnToHome() {
        returnToHomeDelayed();
    }

    private boolean isLive800Url() {
        if (webView == null)
            return false;

        Log.e("webView.getUrl()", webView.getUrl() + "");
        return matchesLive800Reg(webView.getUrl());
    }

    // Matches the whole URL against the cached pattern from ConfigManager. An empty URL gives
    // false. A matching error, for example an invalid pattern, also gives false and is reported as
    // an analytics event.
    private boolean matchesLive800Reg(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                result = Pattern.matches(ConfigManager.getInstance().getLive800CachedReg(), url);
            } catch (Exception e) {
                MobclickAgent.onEvent(this, "Pattern.matches PersistWebViewActivity匹配异常" + e.toString());
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume, so the field again holds this class's name even if other
        // code changed it.
        activityName = PersistWebViewActivity.class.getName();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    private class ConfigEventSubscriber {
        /**
         * Remove then send immediately: a pending ten-minute close is replaced by one that runs on
         * the next main-loop pass.
         */
        public void onEventMainThread(CompatEvent event) {
            timeoutHandler.removeMessages(1000);
            timeoutHandler.sendEmptyMessage(1000);
        }
    }
}
