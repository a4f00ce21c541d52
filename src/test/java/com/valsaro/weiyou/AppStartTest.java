/*
 * Checks what the app sets up when its process starts and its first screens open. This covers app
 * globals, the route and action tables, the splash and first-run steps, how routes are checked and
 * turned into intents, and the account session with its events. Each test gets a new AppRunner
 * after the static session is cleared, so launches begin logged out. Route tests read the intents
 * the app starts from Robolectric's shadow instead of following them.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.content.Intent;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.MineBexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.LoginEvent;
import com.valsaro.minebex.account.LogoutEvent;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.module.hybird.LoadCacheServcie;
import com.valsaro.minebex.splash.SplashActivity;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.weiyou.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Process start, splash, routes, actions, account state and app globals. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // Clears the static session first so no login from another test carries over.
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void processStartSetsGlobalsAndLoadsRouteTables() {
        // The application is registered in AppGlobals before any test runs, and the route table
        // maps paths to activity classes, with null for an unknown path.
        assertTrue(runner.app() instanceof MineBexApp);
        assertEquals(runner.app(), AppGlobals.getApplication());
        assertEquals(LoginActivity.class, HBRouter.getActivityName("minebex://wy/user/login"));
        assertEquals(HomeActivity.class, HBRouter.getActivityName("minebex://wy/base/home?index=1"));
        assertNull(HBRouter.getActivityName("minebex://wy/no/such"));
    }

    @Test
    public void firstLaunchLoggedOutActivatesAndOpensLogin() {
        Activity top = runner.launch();
        assertTrue(top instanceof LoginActivity);
        // Splash is the first screen and finishes after handing over to login.
        assertTrue(runner.screens.get(0) instanceof SplashActivity);
        assertTrue(runner.screens.get(0).isFinishing());
        assertEquals(top, AppGlobals.getCurrentActivity());
        // first run: the permission was asked once, activation was reported, versions stored
        assertEquals(1, PrefUtils.getInt(runner.app(), "lastPermission"));
        assertEquals(1, runner.server.activationCount());
        assertEquals(20011, PrefUtils.getInt(runner.app(), "version_code"));
        assertEquals("2.0.11", PrefUtils.getString(runner.app(), "version_name"));
        assertTrue(PrefUtils.getBoolean(runner.app(), "first_install"));

        // Forgetting the first launch's screens makes screens.get(0) the first screen of the
        // second launch.
        runner.screens.clear();
        runner.launch();
        // A second launch reports no new activation, clears first_install and asks for no
        // permission.
        assertEquals(1, runner.server.activationCount());
        assertFalse(PrefUtils.getBoolean(runner.app(), "first_install"));
        assertNull(shadowOf(runner.screens.get(0)).getLastRequestedPermission());
    }

    @Test
    public void launchWithSessionHandsExtrasToHome() {
        // A stored session makes launch go straight to home, and extras on the launch intent reach
        // it.
        PrefUtils.put(runner.app(), "minebex_pref_session", "s1");
        Intent launch = runner.app().getPackageManager().getLaunchIntentForPackage(runner.app().getPackageName());
        launch.putExtra("index", "1");
        Activity top = runner.start(launch);
        assertTrue(top instanceof HomeActivity);
        assertEquals("1", top.getIntent().getStringExtra("index"));
    }

    @Test
    public void openChecksLoginVersionAndUnknownRoutes() {
        Activity splash = runner.launch();
        // a route that needs login opens login instead
        assertTrue(HBRouter.open(splash, "minebex://wy/user/setting"));
        // open returns true, and the started intent names login rather than settings.
        assertEquals(LoginActivity.class.getName(), shadowOf(runner.app()).getNextStartedActivity().getComponent().getClassName());
        // a route asking for a newer app version is consumed without opening it
        assertTrue(HBRouter.open(splash, "minebex://wy/user/login?ver=99.0"));
        assertNull(shadowOf(runner.app()).getNextStartedActivity());
        // An unknown route returns false and starts nothing.
        assertFalse(HBRouter.open(splash, "minebex://wy/no/such"));
        // parameters become extras, with the route target
        assertTrue(HBRouter.open(splash, "minebex://wy/user/login?from=test"));
        Intent opened = shadowOf(runner.app()).getNextStartedActivity();
        assertEquals("test", opened.getStringExtra("from"));
        assertEquals("wy/user/login", opened.getStringExtra(HBRouter.TARGET));
    }

    @Test
    public void actionUrlsRunTheirActions() {
        runner.launch();
        // An action URL with a known name yields its class, and an unknown one yields null.
        assertEquals(WebViewFragment.class, HBRouter.action("beibeiaction://minebex/web_fragment"));
        assertNull(HBRouter.action("beibeiaction://minebex/no_such_action"));
        while (shadowOf(runner.app()).getNextStartedService() != null) ; // services started at start
        HBRouter.action("beibeiaction://minebex/load_cache_service");
        assertEquals(LoadCacheServcie.class.getName(), shadowOf(runner.app()).getNextStartedService().getComponent().getClassName());
    }

    /** Records the account events. */
    public static class Recorder {
        /**
         * EventBus delivers to methods named onEvent by the event's type, so each overload records
         * one kind of event.
         */
        final List<Object> events = new ArrayList<>();

        public void onEvent(LoginEvent e) {
            events.add(e);
        }

        public void onEvent(LogoutEvent e) {
            events.add(e);
        }
    }

    @Test
    public void accountLoginSaveAndLogout() {
        Recorder subscriber = new Recorder();
        List<Object> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            assertFalse(AccountManager.isSessionValid());
            PrefUtils.put(runner.app(), "minebex_pref_session", "abc");
            // With a stored session, loginAndRecord makes the session valid and counts the login
            // under history_login.
            AccountManager.loginAndRecord(true);
            assertTrue(AccountManager.isSessionValid());
            assertEquals(1, PrefUtils.getInt(runner.app(), "history_login"));
            MinebexUserInfo info = new MinebexUserInfo();
            info.mUId = 42;
            info.mNick = "n";
            AccountManager.saveUserInfo(info);
            assertEquals(42, AccountManager.getUserInfo().mUId);
            // Logout ends the session and leaves user info with id 0.
            AccountManager.logout();
            assertFalse(AccountManager.isSessionValid());
            assertEquals(0, AccountManager.getUserInfo().mUId);
            // Two events arrive while the recorder is registered, the last being the logout's.
            assertEquals(2, events.size());
            assertTrue(events.get(1) instanceof LogoutEvent);
        } finally {
            // Unregistering in finally keeps the recorder off the shared default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
