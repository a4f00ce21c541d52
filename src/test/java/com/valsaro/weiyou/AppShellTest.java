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

/** Issue 3: login, home tabs and badge, settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private static final String TEL = "13800138000";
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

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return runner.settle();
    }

    /** Logs in from the start with a code from the stand-in server; returns the home screen. */
    private Activity login() {
        Activity login = runner.launch();
        type(login, R.id.etPhoneNumber, TEL);
        click(login, R.id.tvSendSMS);
        type(login, R.id.etSMSCode, runner.server.lastCode(TEL));
        return click(login, R.id.tvLogin);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loginRefusesBadInputThenOpensHomeWithUser() {
        Activity login = runner.launch();
        assertFalse(login.findViewById(R.id.tvSendSMS).isEnabled());
        type(login, R.id.etPhoneNumber, "123");
        assertTrue(login.findViewById(R.id.tvSendSMS).isEnabled());
        click(login, R.id.tvSendSMS);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPhoneNumber, TEL);
        click(login, R.id.tvSendSMS);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(login.findViewById(R.id.tvSendSMS).isEnabled());
        String code = runner.server.lastCode(TEL);
        assertEquals(6, code.length());

        type(login, R.id.etSMSCode, code.equals("000000") ? "111111" : "000000");
        assertTrue(click(login, R.id.tvLogin) instanceof LoginActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etSMSCode, code);
        Activity home = click(login, R.id.tvLogin);
        assertTrue(home instanceof HomeActivity);
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.isSessionValid());
        assertEquals(10001, AccountManager.getUserInfo().mUId);
        assertEquals(TEL, PrefUtils.getString(runner.app(), "user_name"));
    }

    @Test
    public void homeLoadsTabsAndShowsThenClearsBadge() {
        Activity home = login();
        Fragment tab0 = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        WebView web = findWebView(tab0.getView());
        assertEquals("https://m.shop.example/portal/home.html", shadowOf(web).getLastLoadedUrl());
        click(home, R.id.llSecond);
        assertTrue(home.findViewById(R.id.llSecond).isSelected());
        assertFalse(home.findViewById(R.id.llFirst).isSelected());

        runner.server.postMessage(TEL, "hello");
        runner.server.postMessage(TEL, "again");
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.SECONDS);
        runner.settle();
        TextView badge = home.findViewById(R.id.homeBadgeView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        click(home, R.id.RlThird);
        assertEquals(View.GONE, badge.getVisibility());
        click(home, R.id.llFirst);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.SECONDS);
        runner.settle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void settingsSwitchesHttpsAndLogsOutToLogin() {
        Activity home = login();
        assertTrue(HBRouter.open(home, "minebex://wy/user/setting"));
        Activity setting = runner.settle();
        assertTrue(setting instanceof SettingActivity);
        assertEquals("v2.0.11", ((TextView) setting.findViewById(R.id.tvVersion)).getText().toString());
        CheckBox https = setting.findViewById(R.id.cb_close_webview_https);
        https.performClick();
        assertTrue(PrefUtils.getBoolean(runner.app(), "web_close_https"));

        Activity top = click(setting, R.id.tvLogout);
        assertTrue(top instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertFalse(AccountManager.isSessionValid());
    }
}
