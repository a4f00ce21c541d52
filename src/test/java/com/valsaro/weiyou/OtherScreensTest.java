/*
 * Runs Robolectric tests of the message centre and its rows, risk-check verification, paged list
 * loading, the product pop-up, image upload, the comment input panel, Weex number keyboards,
 * pull-zoom refresh, click-event building, view and list tracking, cache cleaning, installed-app
 * listing and title icons. Each test builds a fresh AppRunner. Its server (runner.server) answers
 * API calls, issues SMS and voice codes, stores images and records beacons. home() enters with a
 * stored session, while login() goes through the login screen with a code read back from that
 * server. Tracking is checked through Analytics' event list or the server's beacons, and small
 * helpers dispatch made-up MotionEvents at given coordinates.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import com.valsaro.minebex.compat.InstalledAppsHelper;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.model.ProductSelfIcon;
import com.valsaro.minebex.utils.CacheCleaner;
import com.valsaro.minebex.utils.IconTextHelper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import android.content.Context;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.inputmethodservice.Keyboard;
import com.minebex.android.hbrouter.HBRouter;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.valsaro.minebex.keyboard.KeyboardEditText;
import com.valsaro.minebex.keyboard.view.KeyboardDialog;
import com.valsaro.minebex.keyboard.view.MultiKeyboardView;
import org.robolectric.shadows.ShadowDialog;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.beishop.bdbase.BdPageModel;
import com.valsaro.beishop.bdbase.ListLoader;
import com.valsaro.minebex.frame.adapter.PageListAdapter;
import com.valsaro.minebex.frame.model.ListModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.views.EmptyView;
import com.google.gson.JsonParser;
import com.minebex.common.analyse.Analytics;
import com.valsaro.beishop.bdbase.bdmessage.BdMessageConfig;
import com.valsaro.beishop.bdbase.bdmessage.holder.CommonMsgViewHolder;
import com.valsaro.beishop.bdbase.bdmessage.model.CommonMsgInfo;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.keyboard.InputPanel;
import com.valsaro.beishop.bdbase.view.pullzoom.HeaderLayout;
import com.valsaro.beishop.bdbase.view.pullzoom.LoadingHeaderLayout;
import com.valsaro.beishop.bdbase.view.pullzoom.PullZoomRefreshBase;
import com.valsaro.beishop.bdbase.verify.VerifyDialogActivity;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.share.PosterShareHelper;
import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.automation.AccessibilityDelegateManager;
import com.valsaro.minebex.automation.PageNeZhaListShowListener;
import com.valsaro.minebex.automation.ViewBindHelper;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.recyclerview.TrackableAdapter;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.compat.view.ProductShowDialog;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.hbhotplugui.clickevent.AlertClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEventFactory;
import com.valsaro.minebex.hbhotplugui.clickevent.DefaultClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.NetClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.OpenClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ToastClickEvent;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.PrefUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre, click events, and the other screens and helpers. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // The session is static, so it is cleared before each runner to keep an earlier test's
        // login out of this one.
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** The home screen, logged in. */
    private Activity home() {
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        return runner.launch();
    }

    private static JsonObject json(String text) {
        // Parses with Gson; getAsJsonObject throws when the text is not a JSON object.
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The message centre opens the web page the config names, or the default one. */
    @Test
    public void messageCentreOpensConfiguredPage() {
        Activity home = home();
        // With no remote config, the message centre opens the built-in default address.
        ConfigManager.getInstance().getConfig(BdMessageConfig.class).gotoMessageCenter(home);
        Activity page = runner.settle();
        assertTrue(page instanceof WebViewActivity);
        assertEquals("http://m.shop.example/message/center.html", page.getIntent().getStringExtra("url"));

        // After message_url is pushed through RemoteConfig, the same call, now made from the open
        // page, opens the configured address instead.
        RemoteConfig.updateConfig("{\"message_url\":\"" + runner.server.baseUrl() + "/msg.html\"}");
        ConfigManager.getInstance().getConfig(BdMessageConfig.class).gotoMessageCenter(page);
        page = runner.settle();
        assertEquals(runner.server.baseUrl() + "/msg.html", page.getIntent().getStringExtra("url"));
    }

    /** A message row click opens its target and tracks the click under its scene. */
    @Test
    public void messageRowClickOpensTargetAndTracks() {
        home();
        CommonMsgInfo.PushInfoBean info = new CommonMsgInfo.PushInfoBean();
        info.mTarget = runner.server.baseUrl() + "/order.html";
        info.mScene = "order_msg";
        // The cast to Object selects the onClick overload that takes the row's data.
        new CommonMsgViewHolder().onClick((Object) info);
        Activity page = runner.settle();
        assertTrue(page instanceof WebViewActivity);
        assertEquals(info.mTarget, page.getIntent().getStringExtra("url"));
        // The click is tracked as event_click with e_name set to the message's scene.
        assertTrue(tracked("event_click", "e_name", "order_msg"));
    }

    /** Whether an event of the type with the parameter value was tracked. */
    private static boolean tracked(String type, String key, Object value) {
        for (Map<String, Object> e : Analytics.getInstance().getEvents()) {
            // Matches on e_type and one parameter; value.equals means value must not be null.
            if (type.equals(e.get("e_type")) && value.equals(e.get(key))) return true;
        }
        return false;
    }

    /** A risk-checked reply opens the verify dialog; a voice code is counted down, a wrong one refused, the right one passes and the request is sent again. */
    @Test
    public void riskCheckOpensVerifyDialog() {
        // The badge request made once home opens meets the risk check, so login() ends on the
        // verify dialog, not on home.
        runner.server.requireRiskCheck("beidian.weixiang.message.badge.get");
        Activity dialog = login();
        runner.server.postMessage(TEL, "m1");
        assertTrue(dialog instanceof VerifyDialogActivity);
        assertTrue(AppRunner.texts(dialog).toString().contains("当前操作存在风险，请获取语音验证码完成验证\n" + TEL));
        TextView action = dialog.findViewById(R.id.tv_verify_action);
        TextView submit = dialog.findViewById(R.id.tv_verify_submit);
        EditText input = dialog.findViewById(R.id.et_input_code);
        assertEquals("获取语音验证码", action.getText().toString());

        action.performClick();
        runner.settle();
        // Clicking the action asks the server for a voice code, which is six characters.
        assertEquals(6, runner.server.lastVoiceCode().length());
        // After two seconds of main-looper time the button is disabled and counts down; allowing
        // 57 or 58 absorbs when the first tick lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(action.isEnabled());
        assertTrue(action.getText().toString(), action.getText().toString().matches("5[78]秒后重新获取"));

        // Chooses a code that cannot equal the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        input.setText("000000".equals(runner.server.lastVoiceCode()) ? "111111" : "000000");
        submit.performClick();
        runner.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        // A wrong code keeps the dialog open and changes the action to asking for a new voice
        // code.
        assertEquals("重新获取语音验证码", action.getText().toString());

        input.setText(runner.server.lastVoiceCode());
        submit.performClick();
        runner.settle();
        assertTrue(dialog.isFinishing());
        // verified: the badge request that met the check is sent again and home gets its reply
        assertEquals("1", ((TextView) runner.top().findViewById(com.valsaro.weiyou.R.id.homeBadgeView)).getText().toString());
    }

    /** The list loader pages through the user's messages on the server until none are left; reload starts over. */
    @Test
    public void listLoaderPagesThroughServerData() {
        Activity home = login();
        // Five messages at two a page give pages of 2, 2 and 1: reload shows 2, and loading more
        // stops once all 5 are in.
        for (int i = 1; i <= 5; i++) runner.server.postMessage(TEL, "m" + i);
        RowAdapter adapter = new RowAdapter();
        // MessagePageRequest::new is the factory the loader calls with each page number.
        ListLoader loader = new ListLoader(adapter, null, new EmptyView(home), MessagePageRequest::new, true);
        AutoLoadMoreListView.OnLoadMoreHelper more = loader.getLoadMoreHelper();
        loader.reload();
        runner.settle();
        assertEquals(2, adapter.getCount());
        while (more.canLoadMore()) {
            more.onLoadMore();
            runner.settle();
        }
        assertEquals(5, adapter.getCount());
        // Rows keep the posting order, so the last row is m5.
        assertEquals("m5", adapter.getItem(4).get("content"));
        loader.reload();
        runner.settle();
        // Reload starts again at page one, 2 rows, and more pages become available again.
        assertEquals(2, adapter.getCount());
        assertTrue(more.canLoadMore());
    }

    /** Logs in from the start with a code from the stand-in server; returns the home screen. */
    private Activity login() {
        // With no session stored, launch opens the login screen.
        Activity login = runner.launch();
        ((EditText) login.findViewById(com.valsaro.weiyou.R.id.etPhoneNumber)).setText(TEL);
        login.findViewById(com.valsaro.weiyou.R.id.tvSendSMS).performClick();
        runner.settle();
        ((EditText) login.findViewById(com.valsaro.weiyou.R.id.etSMSCode)).setText(runner.server.lastCode(TEL));
        login.findViewById(com.valsaro.weiyou.R.id.tvLogin).performClick();
        return runner.settle();
    }

    private static final String TEL = "13800001234";

    /** A page of the message list, two rows a page. */
    public static class MessagePageRequest extends BaseApiRequest<MessagePage> {
        MessagePageRequest(int page) {
            setApiMethod("beidian.weixiang.message.list.get");
            // Pages are requested by number with page_size 2, the size the listLoader test counts
            // on.
            mUrlParams.put("page", page);
            mUrlParams.put("page_size", 2);
        }
    }

    public static class MessagePage extends BdPageModel implements ListModel {
        /**
         * Takes the reply's "list" array, each row a map of string fields such as "content".
         */
        @SerializedName("list")
        List<Map<String, String>> list;

        @Override
        public List getList() {
            return list;
        }
    }

    static class RowAdapter extends PageListAdapter<Map<String, String>> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a TextView showing the item's "content" value.
            TextView row = new TextView(parent.getContext());
            row.setText(getItem(position).get("content"));
            return row;
        }
    }

    /** The pop-up shows the product it is made with and reports its target when shown; close closes, "go to detail" opens the product's page. */
    @Test
    public void productDialogShowsAndOpensProduct() throws Exception {
        Activity home = home();
        String page = runner.server.baseUrl() + "/item.html?iid=7";
        // The target is an app route carrying the page address URL-encoded; the detail screen must
        // receive the decoded address.
        String target = "minebex://bb/base/webview?url=" + URLEncoder.encode(page, "UTF-8");
        // putImage stores a 40 by 40 image on the server and returns its address, which becomes
        // the product's img field.
        ProductShowDialog dialog = new ProductShowDialog(home, "{\"iid\":\"7\",\"img\":\"" + runner.server.putImage("p.png", 40, 40, 0xff8800)
                + "\",\"title\":\"羊毛围巾\",\"tag\":\"新人价\",\"price\":\"59\",\"origin_price\":\"99\",\"target\":\"" + target + "\"}");
        dialog.show();
        ImageView image = dialog.findViewById(com.valsaro.minebex.compat.R.id.iv_product);
        // Waits up to 50 settles for the product image to load.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) runner.settle();
        assertNotNull(image.getDrawable());
        // Visible texts in order: title, tag, price, original price.
        assertEquals(Arrays.asList("羊毛围巾", "新人价", "59", "99"), AppRunner.texts(dialog.getWindow().getDecorView()));
        // Showing the pop-up tracks float_start with the product's target.
        assertTrue(tracked("float_start", "target", target));
        dialog.findViewById(com.valsaro.minebex.compat.R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());

        // The same dialog is shown again to test the detail button after a close.
        dialog.show();
        dialog.findViewById(com.valsaro.minebex.compat.R.id.tv_goto_detail).performClick();
        assertFalse(dialog.isShowing());
        Activity detail = runner.settle();
        assertTrue(detail instanceof WebViewActivity);
        assertEquals(page, detail.getIntent().getStringExtra("url"));
    }

    /** An image uploads to the stand-in Upyun with the server's sign, and its URL comes back and serves the file. */
    @Test
    public void imageUploadsAndItsUrlComesBack() throws Exception {
        // A successful upload returns a .jpg address under files/bbhybrid named by 16 hex
        // characters.
        assertUploadServed(home(), ".*/files/bbhybrid/[0-9a-f]{16}\\.jpg");
    }

    /** A bucket the config sends to OSS goes there, signed with the key the server issued; its URL serves the file. */
    @Test
    public void imageUploadsToOssForItsBucket() throws Exception {
        // Listing bbhybrid under the oss key in img_upload_config sends that bucket's uploads to
        // the oss path.
        runner.server.setSystemConfig("{\"img_upload_config\":{\"oss\":[\"bbhybrid\"]}}");
        assertUploadServed(home(), ".*/oss/bbhybrid/[0-9a-f]{16}\\.jpg");
    }

    /** Uploads a made PNG to the "bbhybrid" bucket; the URL that comes back matches and serves the same bytes. */
    private void assertUploadServed(Activity home, String urlPattern) throws Exception {
        // A 30 by 20 PNG is written to the cache folder; the served bytes must equal these file
        // bytes exactly, though the address ends in .jpg.
        File image = new File(home.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] url = new String[1];
        // Only the one-argument onResult records the address; the tagged overload is not used by
        // this upload.
        ImageUploader.uploadImage(image.getPath(), new ImageUploader.UploadResultListener() {
            @Override
            public void onResult(String result) {
                url[0] = result;
            }

            @Override
            public void onResult(String result, String tag) {
            }
        });
        for (int i = 0; i < 50 && url[0] == null; i++) runner.settle();
        assertTrue(url[0], url[0] != null && url[0].matches(urlPattern));
        // Fetches the returned address with a new OkHttp client; try-with-resources closes the
        // response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), response.body().bytes());
        }
    }

    /** With the input focused, a touch above the input row hides it; a touch on the row itself does not. */
    @Test
    public void inputPanelHidesOnOutsideTouchOnly() {
        Activity home = home();
        InputPanel panel = new InputPanel(home, null);
        panel.setCloseOnOutsideTouch(true);
        home.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Idling lets the panel lay out so the row's top and the panel's width are real values.
        shadowOf(Looper.getMainLooper()).idle();
        View row = panel.findViewById(R.id.ll_input_comment);
        // The input must take focus, since hiding on an outside touch is tested with the input
        // focused.
        assertTrue(panel.findViewById(R.id.et_input_comment).requestFocus());

        // A touch 5 pixels into the row, at the right edge, leaves it visible; a touch halfway
        // between the panel top and the row hides it.
        touch(panel, panel.getWidth() - 1, row.getTop() + 5);
        assertEquals(View.VISIBLE, row.getVisibility());
        touch(panel, 10, row.getTop() / 2f);
        assertEquals(View.GONE, row.getVisibility());
    }

    /** Send hands the typed comment to the listener; the keyboard placeholder takes the keyboard's height (less the navigation bar's) and 0 when it closes. */
    @Test
    public void inputPanelSendsAndFollowsKeyboard() {
        Activity home = home();
        InputPanel panel = new InputPanel(home, null);
        home.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<String> sent = new ArrayList<>();
        // sent::add serves as the send listener, recording each comment passed on.
        panel.setOnInputSendListener(sent::add);
        panel.setNavigationbarHeight(20);
        ((EditText) panel.findViewById(R.id.et_input_comment)).setText("好看");
        assertTrue(panel.findViewById(R.id.tv_send_comment).performClick());
        assertEquals(Arrays.asList("好看"), sent);

        View holder = panel.findViewById(R.id.keyboard_place_holder);
        ShadowDisplay display = shadowOf(home.getWindowManager().getDefaultDisplay());
        int full = panel.getRootView().getHeight();
        display.setHeight(full - 220); // the keyboard opens, 200 high above the navigation bar; the window lays out again
        panel.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // The display shrank by 220, and 220 less the 20 set as navigation bar height gives a 200
        // placeholder.
        assertEquals(200, holder.getHeight());
        display.setHeight(full - 20); // and closes
        panel.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // A shrink of only 20 equals the navigation bar height, so the placeholder returns to 0.
        assertEquals(0, holder.getHeight());
    }

    /** Each bd-input of a Weex page opens its keyboard on a tap; keys type ('.' once, after a digit), delete deletes, done hides. */
    @Test
    public void keyboardInputsTypeOnTheirKeyboards() throws Exception {
        // A Weex page of four bd-input fields with keyboardType 1, 2, 4 and 3, in that order; the
        // local server returns it for any path.
        byte[] page = ("{\"type\":\"div\",\"children\":[{\"type\":\"bd-input\",\"attr\":{\"keyboardType\":1}},"
                + "{\"type\":\"bd-input\",\"attr\":{\"keyboardType\":2}},{\"type\":\"bd-input\",\"attr\":{\"keyboardType\":4}},"
                + "{\"type\":\"bd-input\",\"attr\":{\"keyboardType\":3}}]}").getBytes("UTF-8");
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
        files.start();
        try {
            home();
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/keys.js";
            // The Weex route takes the script address as a URL-encoded url parameter.
            assertTrue(HBRouter.open(runner.top(), "minebex://bb/base/weex?url=" + URLEncoder.encode(url, "UTF-8")));
            Activity weex = runner.settle();
            List<KeyboardEditText> inputs = new ArrayList<>();
            // Inputs are collected depth-first in tree order, matching their order in the page.
            collect(weex.getWindow().getDecorView(), KeyboardEditText.class, inputs);
            // Key strings per input and the text expected. "123<" types 1, 2, 3 then deletes to
            // "12". ".1.5." drops the leading '.' before any digit and the second '.', giving
            // "1.5". The fourth keyboard has an X key, so "1X" types as is.
            String[][] cases = {{"123<", "12"}, {".1.5.", "1.5"}, {".1.5.", "1.5"}, {"1X", "1X"}};
            for (int i = 0; i < cases.length; i++) {
                touch(inputs.get(i), 5, 5);
                shadowOf(Looper.getMainLooper()).idle();
                KeyboardDialog dialog = (KeyboardDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                MultiKeyboardView keys = dialog.getKeyboardInput().findViewById(com.valsaro.minebex.weex.R.id.keyboard_number);
                // '<' stands for the delete key; every other character is pressed by its own char
                // code.
                for (char c : cases[i][0].toCharArray()) press(keys, c == '<' ? Keyboard.KEYCODE_DELETE : c);
                assertEquals(cases[i][1], inputs.get(i).getText().toString());
                press(keys, -13);
                assertFalse(dialog.isShowing());
            }
            // The last event the Weex instance fired carries the fourth input's final value.
            List<Map<String, Object>> events = weexInstance(weex).getFiredEvents();
            assertEquals("1X", ((Map<?, ?>) events.get(events.size() - 1).get("data")).get("value"));
        } finally {
            files.stop(0);
        }
    }

    /** Taps the key with the code on the keyboard view; fails when the keyboard has none. */
    private static void press(MultiKeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Only a key's first code is compared; the key is tapped at its centre.
            if (key.codes[0] == code) {
                touch(view, key.x + key.width / 2f, key.y + key.height / 2f);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private static WXSDKInstance weexInstance(Activity activity) {
        for (WXSDKInstance instance : WXSDKManager.getInstance().getAllInstanceMap().values()) {
            // Finds the Weex instance whose context is this activity.
            if (instance.getContext() == activity) return instance;
        }
        throw new AssertionError("no Weex page");
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Visits the view before its children, so matches come out in depth-first order.
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static void touch(View view, float x, float y) {
        // Sends a down then an up at the same point with time 0; each event is recycled after
        // dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A pull past the header's size enlarges the zoom view, shows the header, loads and fires the refresh until completed. */
    @Test
    public void pullZoomRefreshesUntilCompleted() {
        Activity home = home();
        ZoomScrollView pull = new ZoomScrollView(home);
        LinearLayout column = new LinearLayout(home);
        column.setOrientation(LinearLayout.VERTICAL);
        View zoom = new View(home);
        // A 200-high zoom view above a 2000-high filler makes the content scrollable.
        column.addView(zoom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        column.addView(new View(home), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        pull.addView(column);
        home.addContentView(pull, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Set after the first layout, once the zoom view has its 200 height.
        pull.setZoomView(zoom);
        int[] refreshes = new int[1];
        pull.setOnRefreshListener(view -> refreshes[0]++);
        HeaderLayout header = pull.getHeaderLayout();
        assertTrue(header instanceof LoadingHeaderLayout);
        View arrow = header.getChildAt(0);
        // size is the header's content height; pull distances below are multiples of it.
        int size = header.getContentSize();

        // Down at 100 and a move to 150 start the pull; the checks below count distance from 150.
        motion(pull, MotionEvent.ACTION_DOWN, 100);
        motion(pull, MotionEvent.ACTION_MOVE, 150);
        motion(pull, MotionEvent.ACTION_MOVE, 150 + size);
        // A pull of size past 150 grows the zoom view and header by half that, size/2.
        assertEquals(200 + size / 2, zoom.getLayoutParams().height);
        assertEquals(size / 2, header.getLayoutParams().height);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        motion(pull, MotionEvent.ACTION_MOVE, 150 + 3 * size);
        // Pulling to three times size then releasing fires the refresh once; the zoom view settles
        // at 200 plus size and the arrow animates.
        motion(pull, MotionEvent.ACTION_UP, 150 + 3 * size);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, refreshes[0]);
        assertTrue(pull.isRefreshing());
        assertEquals(200 + size, zoom.getLayoutParams().height);
        assertTrue(arrow.getAnimation() != null && arrow.getAnimation().hasStarted());

        pull.completeRefresh();
        // After completeRefresh and a second of looper time, the zoom view is back to 200 and the
        // arrow is hidden with no animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pull.isRefreshing());
        assertEquals(200, zoom.getLayoutParams().height);
        assertEquals(View.INVISIBLE, arrow.getVisibility());
        assertNull(arrow.getAnimation());
    }

    /** A pull-zoom scroll view, ready to pull when scrolled to the top. */
    static class ZoomScrollView extends PullZoomRefreshBase<ScrollView> {
        ZoomScrollView(Context context) {
            super(context, null);
        }

        @Override
        protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
            return new ScrollView(context, attrs);
        }

        @Override
        protected boolean isReadyForPull() {
            // The pull starts only when the ScrollView is at its top.
            return getRefreshableView().getScrollY() == 0;
        }
    }

    private static void motion(View view, int action, float y) {
        // Sends one event at x 50 and the given y, time 0, then recycles it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Each click-event type text builds its event; a missing type builds none. */
    @Test
    public void clickEventsBuiltByType() {
        assertTrue(ClickEventFactory.create(json("{\"type\":\"get\",\"url\":\"u\"}")) instanceof NetClickEvent);
        assertTrue(ClickEventFactory.create(json("{\"type\":\"post\",\"url\":\"u\"}")) instanceof NetClickEvent);
        assertTrue(ClickEventFactory.create(json("{\"type\":\"open\"}")) instanceof OpenClickEvent);
        assertTrue(ClickEventFactory.create(json("{\"type\":\"alert\"}")) instanceof AlertClickEvent);
        assertTrue(ClickEventFactory.create(json("{\"type\":\"toast\"}")) instanceof ToastClickEvent);
        // A type not named here, such as shake, builds a DefaultClickEvent, while no type at all
        // builds null.
        assertTrue(ClickEventFactory.create(json("{\"type\":\"shake\"}")) instanceof DefaultClickEvent);
        assertNull(ClickEventFactory.create(json("{\"url\":\"u\"}")));
    }

    /** A screen's inflated views carry the tracking delegate; a poster button bound with nezha data sends its event_click. */
    @Test
    public void trackedViewClickSendsBoundData() {
        Activity home = home();
        // Views inflated for the home screen carry the manager's one delegate instance.
        assertSame(AccessibilityDelegateManager.getAccessibilityDelegate(),
                home.findViewById(com.valsaro.weiyou.R.id.llFirst).getAccessibilityDelegate());
        View tab = home.findViewById(com.valsaro.weiyou.R.id.tvThird); // made by AppCompat's delegate
        assertTrue(tab.getClass().getName(), tab instanceof android.support.v7.widget.AppCompatTextView);
        assertSame(AccessibilityDelegateManager.getAccessibilityDelegate(), tab.getAccessibilityDelegate());
        // The nezha block maps the poster's close control, keyed "关闭", to an e_name and item_id
        // sent when it is clicked.
        SharePosterInfo info = GsonUtils.getGson().fromJson("{\"scene_id\":\"product\","
                + "\"nezha\":{\"关闭\":{\"e_name\":\"海报关闭\",\"item_id\":\"7\"}}}", SharePosterInfo.class);
        PosterShareHelper.sharePosterByScene(home, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), info);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        Map<String, String> beacon = null;
        // Polls up to 20 settles for the server to receive the event_click beacon with that
        // e_name.
        for (int i = 0; i < 20 && beacon == null; i++) {
            runner.settle();
            for (Map<String, String> b : runner.server.beacons()) {
                if ("event_click".equals(b.get("e_type")) && "海报关闭".equals(b.get("e_name"))) beacon = b;
            }
        }
        assertNotNull(beacon);
        assertEquals("7", beacon.get("item_id"));
    }

    /** A page's shown list items go out as one list_show with their ids per stop; the page's params stay clean. */
    @Test
    public void listShowReportsShownIdsOncePerStop() {
        Activity home = home();
        // Two items in one tracked list: iid 7 with track data t7, and iid 8 without track data.
        List<Item> items = Arrays.asList(GsonUtils.getGson().fromJson("[{\"iid\":\"7\",\"item_track_data\":\"t7\",\"nezha\":"
                + "{\"商品\":{\"e_name\":\"商品点击\",\"nz_list_id\":\"iid\",\"page_track_data\":\"hot\"}}},"
                + "{\"iid\":\"8\",\"nezha\":{\"商品\":{\"nz_list_id\":\"iid\",\"page_track_data\":\"hot\"}}}]", Item[].class));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(new ItemAdapter(items));
        home.addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        PageNeZhaListShowListener listener = new PageNeZhaListShowListener(list);
        PageInfo page = PageTracker.getInstance().getCurrentPageInfo();
        Map<String, String> shown = new HashMap<>();
        // The ids string is id|track_data plus a comma for each shown item in order, so 7|t7 then
        // 8| with an empty track, giving "7|t7,8|,".
        shown.put("ids", "7|t7,8|,");
        shown.put("track_data", "hot");
        int before = listShows().size();
        listener.onPageStop(page);
        // A second stop without a start between them reports nothing more, so one list_show is
        // added.
        listener.onPageStop(page);
        assertEquals(Arrays.asList(Arrays.asList(shown)), listShows().subList(before, listShows().size()));
        // The list is sent in the event but not kept in the page's params.
        assertFalse(page.getParams().containsKey("list"));

        // A new start then stop reports the shown items again, as a second list_show.
        listener.onPageStart(page);
        shadowOf(Looper.getMainLooper()).idle();
        listener.onPageStop(page);
        assertEquals(Arrays.asList(Arrays.asList(shown), Arrays.asList(shown)), listShows().subList(before, listShows().size()));
    }

    /** The "list" of each list_show tracked so far. */
    private static List<Object> listShows() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : Analytics.getInstance().getEvents()) {
            // Collects the "list" value of each list_show event in tracking order.
            if ("list_show".equals(e.get("e_type"))) out.add(e.get("list"));
        }
        return out;
    }

    /** A list item of a server reply, with its nezha tracking data. */
    public static class Item extends MineBexBaseModel implements IdAnalyse {
        @SerializedName("iid")
        String iid;
        @SerializedName("item_track_data")
        String itemTrackData;

        @Override
        public JsonObject getNeZha() {
            // Returns the nezha data held in the base model's mNeZha field.
            return mNeZha;
        }
    }

    /** A tracked list as a page's adapter binds it: each row tagged from the list and bound to its item. */
    static class ItemAdapter extends TrackableAdapter<RecyclerView.ViewHolder> {
        private final List<Item> items;
        private View list;

        ItemAdapter(List<Item> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keeps the parent RecyclerView so each bound row can be tagged relative to it.
            list = parent;
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).iid);
            // Tags the row with the "商品" key and binds the item's data, as an adapter would before
            // list_show collects the rows.
            ViewBindHelper.setViewTag(list, holder.itemView, "商品");
            ViewBindHelper.manualBindNezhaData(holder.itemView, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** CacheCleaner: the named prefs file and the files of the named external cache folder go; other prefs stay. */
    @Test
    public void cacheCleanerDeletesNamedFiles() throws Exception {
        Activity home = home();
        // commit writes synchronously, so both prefs files exist before the cleaner runs.
        for (String name : new String[]{"fusing", "other"}) home.getSharedPreferences(name, 0).edit().putString("k", "v").commit();
        File prefs = new File(home.getApplicationInfo().dataDir, "shared_prefs");
        // External storage is marked mounted before the external cache folder is asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(home.getExternalCacheDir(), "img/a.jpg");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());

        // The prefs file is named with its .xml suffix, and the cache folder with a leading slash,
        // relative to the external cache folder.
        CacheCleaner.clearSharedPrefs(home, "fusing.xml");
        CacheCleaner.clearExternalCache(home, "/img");
        assertFalse(new File(prefs, "fusing.xml").exists());
        assertTrue(new File(prefs, "other.xml").exists());
        assertFalse(cached.exists());
    }

    /** InstalledAppsHelper lists the installed user apps by label and package, not the system ones. */
    @Test
    public void installedAppsListsUserAppsOnly() {
        Activity home = home();
        for (String[] app : new String[][]{{"com.example.tea", "Tea", "0"}, {"com.example.sys", "Sys", "1"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            // "0" gives flags 0, a user app; "1" gives FLAG_SYSTEM.
            info.applicationInfo.flags = Integer.parseInt(app[2]) * ApplicationInfo.FLAG_SYSTEM;
            shadowOf(home.getPackageManager()).installPackage(info);
        }
        // The result maps "apps" to a list of maps with appName and pkgName.
        List<Map<String, String>> apps = InstalledAppsHelper.getInstalledApps().get("apps");
        Map<String, String> tea = new java.util.HashMap<>();
        tea.put("appName", "Tea");
        tea.put("pkgName", "com.example.tea");
        assertTrue(apps.toString(), apps.contains(tea));
        assertFalse(apps.toString(), apps.toString().contains("com.example.sys"));
    }

    /** IconTextHelper: a product's icon, sized against a 750-wide design, leads its title; an icon out of its time window is hidden. */
    @Test
    public void iconTextShowsIconBeforeTitle() {
        Activity home = home();
        TextView title = new TextView(home);
        ProductSelfIcon icon = new ProductSelfIcon();
        // A 75 by 15 red icon, sized on a 750-wide design.
        icon.mIcon = runner.server.putImage("self.png", 75, 15, 0xff0000);
        icon.mIconWidth = 75;
        icon.mIconHeight = 15;
        IconTextHelper.setTextWithIcon(title, "Tea", icon);
        // The text becomes Spanned only once the icon has loaded, so the test waits up to 20
        // settles.
        for (int i = 0; i < 20 && !(title.getText() instanceof Spanned); i++) runner.settle();
        Spanned text = (Spanned) title.getText();
        // Three spaces lead the title, and the first carries the icon's ImageSpan.
        assertEquals("   Tea", text.toString());
        ImageSpan[] spans = text.getSpans(0, 1, ImageSpan.class);
        // Width scales 75 by screen width over 750, and height keeps the 75:15 ratio; a 1080-pixel
        // screen gives 108 by 21.
        int width = (int) (home.getResources().getDisplayMetrics().widthPixels / 750.0 * 75);
        assertEquals(new Rect(0, 0, width, 15 * width / 75), spans[0].getDrawable().getBounds());

        IconPromotion promotion = new IconPromotion();
        promotion.mIcon = icon.mIcon;
        // Promotion times are in seconds. A window from an hour ago to an hour ahead keeps the
        // icon, and an end 60 seconds ago hides it.
        long now = System.currentTimeMillis() / 1000;
        promotion.mGmtBegin = now - 3600;
        promotion.mGmtEnd = now + 3600;
        assertFalse(IconTextHelper.shouldHideIcon(promotion));
        promotion.mGmtEnd = now - 60;
        assertTrue(IconTextHelper.shouldHideIcon(promotion));
    }
}
