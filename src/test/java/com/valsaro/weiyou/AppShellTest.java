/*
 * Runs the app's login, home, settings and scan flows end to end under Robolectric through
 * AppRunner. AppRunner launches screens, answers permission requests and waits for replies from
 * its local API server. Each test gets a new runner and starts logged out. The type and click
 * helpers act on views by id, and click settles the app so the assertions see the screen that
 * results. Most tests begin with login, which reads the sent code back from the server.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.weiyou.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, home tabs and badge, settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * Phone number used to log in; the server keys the codes it sends and the messages posted to
     * it by this number.
     */
    private static final String TEL = "13800138000";
    private AppRunner runner;

    @Before
    public void setUp() {
        // The account session is static state that outlives a test, so it is cleared before the
        // runner is made, and each launch then starts logged out.
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Stops the runner's API server so it ends with its test.
        runner.stop();
    }

    /**
     * Sets the field's text directly; text watchers still run, which is how the send button's
     * enabled state follows the phone field.
     */
    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private Activity click(Activity screen, int id) {
        // Clicks, then settles the app so replies, permission answers and started screens are
        // handled before the top screen is returned.
        screen.findViewById(id).performClick();
        return runner.settle();
    }

    /** Logs in from the start with a code from the stand-in server; returns the home screen. */
    private Activity login() {
        Activity login = runner.launch();
        type(login, R.id.etPhoneNumber, TEL);
        click(login, R.id.tvSendSMS);
        // The server records the code it sent for the number, so the test reads it back instead of
        // receiving an SMS.
        type(login, R.id.etSMSCode, runner.server.lastCode(TEL));
        return click(login, R.id.tvLogin);
    }

    @Test
    public void loginRefusesBadInputThenOpensHomeWithUser() {
        Activity login = runner.launch();
        // With an empty phone field the send button is disabled; any non-empty text, even three
        // digits, enables it, and the number is only checked on click.
        assertFalse(login.findViewById(R.id.tvSendSMS).isEnabled());
        type(login, R.id.etPhoneNumber, "123");
        assertTrue(login.findViewById(R.id.tvSendSMS).isEnabled());
        click(login, R.id.tvSendSMS);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPhoneNumber, TEL);
        click(login, R.id.tvSendSMS);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Once a code is sent the send button is disabled again.
        assertFalse(login.findViewById(R.id.tvSendSMS).isEnabled());
        String code = runner.server.lastCode(TEL);
        assertEquals(6, code.length());

        // Picks a code certain to differ from the real one: 000000, unless the real code is
        // 000000, in which case 111111.
        type(login, R.id.etSMSCode, code.equals("000000") ? "111111" : "000000");
        // A wrong code keeps the login screen on top.
        assertTrue(click(login, R.id.tvLogin) instanceof LoginActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etSMSCode, code);
        Activity home = click(login, R.id.tvLogin);
        assertTrue(home instanceof HomeActivity);
        // The login screen finishes once home opens.
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.isSessionValid());
        // 10001 is the user id the server returns for this login, and the phone number is saved as
        // the user name.
        assertEquals(10001, AccountManager.getUserInfo().mUId);
        assertEquals(TEL, PrefUtils.getString(runner.app(), "user_name"));
    }

    @Test
    public void homeLoadsTabsAndShowsThenClearsBadge() {
        Activity home = login();
        // The first tab is found by the WebViewFragment class name it is tagged with.
        Fragment tab0 = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        WebView web = WebContainerTest.webViewOf(tab0.getView());
        assertEquals("https://m.shop.example/portal/home.html", shadowOf(web).getLastLoadedUrl());
        click(home, R.id.llSecond);
        assertTrue(home.findViewById(R.id.llSecond).isSelected());
        assertFalse(home.findViewById(R.id.llFirst).isSelected());

        // Two messages for the user should make the badge count 2.
        runner.server.postMessage(TEL, "hello");
        runner.server.postMessage(TEL, "again");
        // Advancing the main looper clock by 300 seconds runs the home screen's delayed work due
        // by then; settle then waits for the requests that work sent.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.SECONDS);
        runner.settle();
        TextView badge = home.findViewById(R.id.homeBadgeView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // Opening the third tab hides the badge.
        click(home, R.id.RlThird);
        assertEquals(View.GONE, badge.getVisibility());
        click(home, R.id.llFirst);
        // The badge is still hidden after another 300 seconds, which shows the clear held and the
        // next fetch found no count.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.SECONDS);
        runner.settle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void homeFollowsDeepLinksAndLeavesOnDoubleBack() {
        Activity home = login();
        android.content.Intent link = new android.content.Intent(home, HomeActivity.class);
        // Index 3 selects the fourth tab, since indices count from 0.
        link.putExtra("index", "3");
        runner.startOrDeliver(link);
        assertTrue(home.findViewById(R.id.llFourth).isSelected());

        link = new android.content.Intent(home, HomeActivity.class);
        // An out-of-range index leaves the selected tab unchanged, and home stays on top.
        link.putExtra("index", "9");
        assertEquals(home, runner.startOrDeliver(link));
        assertTrue(home.findViewById(R.id.llFourth).isSelected());

        link = new android.content.Intent(home, HomeActivity.class);
        // A weiyouapp link opens the route it names, and that screen gets the link rewritten to
        // the minebex scheme in its detail extra.
        link.setData(android.net.Uri.parse("weiyouapp://wy/user/setting?from=link"));
        Activity opened = runner.startOrDeliver(link);
        assertTrue(opened instanceof SettingActivity);
        assertEquals("minebex://wy/user/setting?from=link", opened.getIntent().getStringExtra("detail"));

        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // The first back press is consumed with a toast and leaves home open; a second press
        // finishes it.
        assertTrue(home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back));
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void baseScreenAsksPermissionsAndSendsARequestOnce() {
        final java.util.List<String> answers = new java.util.ArrayList<>();
        Activity login = login();
        // From here on, permission requests are answered with a denial.
        runner.grantPermissions = false;
        ((com.valsaro.beishop.bdbase.BdBaseActivity) login).startPermissionCheck(new com.valsaro.beishop.bdbase.PermissionCallback() {
            public void onGranted() { answers.add("granted"); }
            public void onDenied() { answers.add("denied"); }
            public void onNeverAskAgain() { answers.add("never"); }
        }, android.Manifest.permission.CAMERA);
        runner.settle();
        // Exactly one callback runs; whether it is the denied or the never-ask-again one is left
        // open.
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).equals("granted"));

        // Two separate request objects are queued, and the server's activation count is checked
        // once they settle.
        com.valsaro.minebex.splash.request.ActiveAddRequest first = new com.valsaro.minebex.splash.request.ActiveAddRequest();
        ((com.valsaro.beishop.bdbase.BdBaseActivity) login).addRequestToQueue(first);
        ((com.valsaro.beishop.bdbase.BdBaseActivity) login).addRequestToQueue(new com.valsaro.minebex.splash.request.ActiveAddRequest());
        runner.settle();
        assertEquals(2, runner.server.activationCount());
        // Restores the runner's default of granting.
        runner.grantPermissions = true;
    }

    /** A QR code image of the text, as the camera would see it. */
    private static android.graphics.Bitmap qr(String text) throws Exception {
        // Encodes the text as a 200 by 200 module matrix and paints set modules opaque black and
        // the rest opaque white, giving an image decodeBitmap can read.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        return b;
    }

    @Test
    public void scanAsksCameraAndOpensScannedTargets() throws Exception {
        Activity home = login();
        // Settings is opened through its route because it holds the scan entry.
        HBRouter.open(home, "minebex://wy/user/setting");
        Activity setting = runner.settle();
        Activity scan = click(setting, R.id.llScan);
        assertTrue(scan instanceof QRCodeScanActivity);
        // decodeBitmap returns true when it finds a code; the scanned minebex route then opens
        // another settings screen with its query as extras.
        assertTrue(((com.valsaro.zxing.CaptureActivity) scan).decodeBitmap(qr("minebex://wy/user/setting?from=qr")));
        Activity opened = runner.settle();
        assertTrue(scan.isFinishing());
        assertTrue(opened instanceof SettingActivity);
        assertEquals("qr", opened.getIntent().getStringExtra("from"));

        Activity mailScan = click(opened, R.id.llScan);
        // A mail link is read and the scan screen closes, but nothing new opens, so the previous
        // screen stays on top.
        assertTrue(((com.valsaro.zxing.CaptureActivity) mailScan).decodeBitmap(qr("mailto:shop@example.com")));
        assertTrue(mailScan.isFinishing());
        assertEquals(opened, runner.settle());

        Activity scan2 = click(opened, R.id.llScan);
        // A blank image holds no code, so decoding fails and the scan screen stays open for the
        // next image.
        assertFalse(((com.valsaro.zxing.CaptureActivity) scan2).decodeBitmap(
                android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888)));
        // a release (not debuggable) app ignores a Weex devtool code; a debuggable one turns remote debug on
        assertTrue(((com.valsaro.zxing.CaptureActivity) scan2).decodeBitmap(qr("https://m.example/x?_wx_devtool=ws://localhost:8088/debugProxy")));
        assertTrue(scan2.isFinishing());
        assertFalse(com.taobao.weex.WXEnvironment.sRemoteDebugMode);
        // Marks the shared application info debuggable so the next devtool code turns remote
        // debugging on.
        com.taobao.weex.WXEnvironment.sApplication.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        Activity debugScan = click(runner.top(), R.id.llScan);
        assertTrue(((com.valsaro.zxing.CaptureActivity) debugScan).decodeBitmap(qr("https://m.example/x?_wx_devtool=ws://localhost:8088/debugProxy")));
        assertTrue(com.taobao.weex.WXEnvironment.sRemoteDebugMode);
        assertEquals("ws://localhost:8088/debugProxy", com.taobao.weex.WXEnvironment.sRemoteDebugProxyUrl);

        // A code carrying a template parameter opens a web screen rather than the address it
        // names.
        Activity scan3 = click(runner.top(), R.id.llScan);
        ((com.valsaro.zxing.CaptureActivity) scan3).decodeBitmap(qr("https://m.example/x?_wx_tpl=https://m.example/page.js"));
        Activity page = runner.settle();
        assertTrue(page instanceof com.valsaro.minebex.compat.WebViewActivity);
        // The url is passed as the failure message so a mismatch shows what opened.
        assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").startsWith("https://m.store.example/app/business_college.html"));
    }

    @Test
    public void settingsSwitchesHttpsAndLogsOutToLogin() {
        Activity home = login();
        assertTrue(HBRouter.open(home, "minebex://wy/user/setting"));
        Activity setting = runner.settle();
        assertTrue(setting instanceof SettingActivity);
        // The version label shows the app's version name with a v prefix.
        assertEquals("v2.0.11", ((TextView) setting.findViewById(R.id.tvVersion)).getText().toString());
        CheckBox https = setting.findViewById(R.id.cb_close_webview_https);
        // Clicking the checkbox stores the choice under web_close_https.
        https.performClick();
        assertTrue(PrefUtils.getBoolean(runner.app(), "web_close_https"));

        // Logging out finishes the home screen, opens login and ends the session.
        Activity top = click(setting, R.id.tvLogout);
        assertTrue(top instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertFalse(AccountManager.isSessionValid());
    }
}
