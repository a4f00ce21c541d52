package com.valsaro.weiyou;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs' web pages and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** The home screen, logged in through the stand-in server. */
    private Activity home() {
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        return runner.launch();
    }

    static WebView webViewOf(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private WebView tab(Activity home, int index, String fragmentClass) {
        home.findViewById(new int[]{R.id.llFirst, R.id.llSecond, R.id.RlThird, R.id.llFourth}[index]).performClick();
        runner.settle();
        Fragment fragment = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(fragmentClass);
        return webViewOf(fragment.getView());
    }

    @Test
    public void homeTabsLoadTheirPagesWithTheAppUserAgent() {
        Activity home = home();
        WebView first = tab(home, 0, WebViewFragment.class.getName());
        assertEquals("https://m.shop.example/portal/home.html", shadowOf(first).getLastLoadedUrl());
        assertTrue(first.getSettings().getUserAgentString().endsWith(" Hybrid/1.0.1 Weiyou/2.0.11 (Android)"));
        WebView message = tab(home, 2, ThirdWebFragment.class.getName());
        assertEquals("https://m.shop.example/portal/message.html", shadowOf(message).getLastLoadedUrl());
    }

    @Test
    public void closedHttpsSettingLoadsPagesOverHttp() {
        PrefUtils.putBoolean(runner.app(), "web_close_https", true);
        WebView first = tab(home(), 0, WebViewFragment.class.getName());
        assertEquals("http://m.shop.example/portal/home.html", shadowOf(first).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersKnownTargetsAndRefusesUnknownOnes() {
        WebView web = tab(home(), 0, WebViewFragment.class.getName());
        HybridBridge bridge = (HybridBridge) shadowOf(web).getJavascriptInterface(HBWebView.BRIDGE_NAME);
        bridge.sendMessage("{\"id\":7,\"target\":\"paste\"}");
        runner.settle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript()
                .startsWith("javascript:WebViewJavascriptBridge.actionDidFinish(7, null, "));
        bridge.sendMessage("{\"id\":8,\"target\":\"noSuchTarget\"}");
        runner.settle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge.actionDidFinish(8, {"));
        assertTrue(answer, answer.contains("invalid param target"));
    }

    @Test
    public void routedPagesOpenTheirWebContainers() {
        Activity home = home();
        String page = "https://m.shop.example/item.html?id=1";
        assertTrue(com.minebex.android.hbrouter.HBRouter.open(home, "minebex://bb/base/webview?url=" + android.net.Uri.encode(page)));
        Activity web = runner.settle();
        assertTrue(web instanceof com.valsaro.minebex.compat.WebViewActivity);
        WebView view = webViewOf(web.getWindow().getDecorView());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().contains("Hybrid/1.0.1"));
        // the page on top takes a new link by a new intent and loads it
        String next = "https://m.shop.example/item.html?id=2";
        runner.startOrDeliver(new android.content.Intent(runner.app(), web.getClass()).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("url", next));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());

        assertTrue(com.minebex.android.hbrouter.HBRouter.open(home, "minebex://bb/base/customer?url=" + android.net.Uri.encode("https://kefu.example/chat")));
        Activity customer = runner.settle();
        assertTrue(customer instanceof com.valsaro.minebex.compat.PersistWebViewActivity);
        assertEquals("https://kefu.example/chat", shadowOf(webViewOf(customer.getWindow().getDecorView())).getLastLoadedUrl());
        customer.onBackPressed(); // no customer_service in the config, and Back leaves the page
        assertTrue(customer.isFinishing());

        assertTrue(com.minebex.android.hbrouter.HBRouter.open(home, "minebex://bb/base/webview_checkserver?url=" + android.net.Uri.encode("https://check.example/")));
        Activity check = runner.settle();
        assertTrue(check instanceof com.valsaro.minebex.compat.CheckServerWebViewActivity);
        assertEquals("https://check.example/", shadowOf(webViewOf(check.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void checkServerScreenShowsTheStatusPageAndBackLeaves() {
        home();
        Activity check = runner.start(new android.content.Intent(runner.app(), com.valsaro.minebex.activity.CheckServerActivity.class));
        assertEquals("http://status.cdn.example/app/status.json", shadowOf(webViewOf(check.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(check.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        assertTrue(check.isFinishing());
    }

    @Test
    public void fileChooserHandsBackTheConfirmedImage() throws Exception {
        Activity home = home();
        WebViewFragment tab = (WebViewFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(WebViewFragment.class.getName());
        java.io.File picked = new java.io.File(home.getCacheDir(), "picked.png");
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        final android.net.Uri[] answer = new android.net.Uri[1];
        tab.openFileChooser(new android.webkit.ValueCallback<android.net.Uri>() {
            @Override
            public void onReceiveValue(android.net.Uri value) {
                answer[0] = value;
            }
        });
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(android.content.Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        tab.onActivityResult(200, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        Activity check = runner.settle();
        assertTrue(check instanceof com.valsaro.minebex.compat.ImageCheckActivity);
        assertTrue(check.findViewById(R.id.btn_ok).isEnabled());
        check.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        tab.onActivityResult(300, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        assertTrue(String.valueOf(answer[0]), String.valueOf(answer[0]).endsWith("/minebex/cache/upload.jpg"));

        // the camera waits for its permission and opens once it is granted; as in one process, the
        // provider serves the storage the app's file paths were fixed under
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new java.io.File(com.valsaro.minebex.utils.Consts.APP_DIR).getParentFile().toPath());
        tab.openFileChooser(value -> answer[0] = value);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        runner.settle();
        assertTrue(runner.outside.toString(), runner.outside.stream().anyMatch(i -> android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())));
    }

    @Test
    public void pullToRefreshAndPageReloadBypassTheCache() throws Exception {
        WebView web = tab(home(), 0, WebViewFragment.class.getName());
        HBWebView refresh = (HBWebView) web.getParent();
        refresh.setRefreshing();
        runner.settle();
        assertEquals("Sat, 29 Oct 1994 19:43:31 GMT", shadowOf(web).getLastAdditionalHttpHeaders().get("If-Modified-Since"));
        // the page's own call: minebex.reloadWithoutCache()
        web.loadUrl("https://m.shop.example/portal/home.html", new java.util.HashMap<String, String>());
        Object page = shadowOf(web).getJavascriptInterface("minebex");
        java.lang.reflect.Method reload = page.getClass().getMethod("reloadWithoutCache");
        reload.setAccessible(true);
        reload.invoke(page);
        runner.settle();
        assertEquals("Sat, 29 Oct 1994 19:43:31 GMT", shadowOf(web).getLastAdditionalHttpHeaders().get("If-Modified-Since"));
    }
}
