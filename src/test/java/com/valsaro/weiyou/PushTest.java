package com.valsaro.weiyou;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.valsaro.android.uranus.PushListener;
import com.valsaro.android.uranus.Uranus;
import com.valsaro.beishop.bdbase.push.PushManager2;
import com.valsaro.im.xmppsdk.IMEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.push.AlarmNotificationHandler;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push channels, token upload, message handling, notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String TEL = "13900139000";
    private AppRunner runner;

    @Before
    public void setUp() {
        AccountManager.clearSession();
        // the Getui stand-in is one per process: clear what earlier tests left on the "device"
        PushManager.getInstance().bindAlias(RuntimeEnvironment.getApplication(), null);
        PushManager.getInstance().setTag(RuntimeEnvironment.getApplication(), new Tag[0], "");
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        RemoteConfig.updateConfig("{}");
        runner.stop();
    }

    // ---- helpers ----

    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) runner.settle();
        assertTrue(condition.getAsBoolean());
    }

    private Map<String, String> tokens() {
        return runner.server.pushTokens(0);
    }

    /** Runs the push start again after the test changed the device or config, as the next process start would. */
    private void restartPush() {
        PushManager2.init(runner.app());
        runner.settle();
    }

    private void install(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        shadowOf(runner.app().getPackageManager()).installPackage(info);
    }

    /** The Getui server sends the message to this device. */
    private void getuiMessage(String json) {
        PushManager.getInstance().receiveMessage(runner.app(), json.getBytes(StandardCharsets.UTF_8));
        runner.settle();
    }

    /** An HMS broadcast to the app's Huawei receiver. */
    private void hms(Intent intent) {
        runner.app().sendBroadcast(intent.setPackage(runner.app().getPackageName()));
        runner.settle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) runner.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits for the handler to schedule the display, fires the alarm; returns the push notification. */
    private Notification shown() {
        await(() -> !alarms().getScheduledAlarms().isEmpty());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) alarms().fireAlarm(alarm);
        runner.settle();
        return shadowOf(notifications()).getNotification(1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) runner.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String msg(int type, int silent, String title, String target, String extra) {
        return "{\"type\":" + type + ",\"silent\":" + silent + ",\"title\":\"" + title + "\",\"desc\":\"" + title
                + " desc\",\"target\":\"" + target + "\"" + extra + "}";
    }

    private Activity login() {
        Activity login = runner.launch();
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(TEL);
        login.findViewById(R.id.tvSendSMS).performClick();
        runner.settle();
        ((EditText) login.findViewById(R.id.etSMSCode)).setText(runner.server.lastCode(TEL));
        login.findViewById(R.id.tvLogin).performClick();
        return runner.settle();
    }

    public static class Events {
        public final List<Object> got = new ArrayList<>();

        public void onEvent(IMEvent e) {
            got.add(e);
        }

        public void onEvent(OrderBadge e) {
            got.add(e);
        }
    }

    // ---- jobs ----

    /** The start runs push on the phone maker's channel, else Getui, and uploads its token. */
    @Test
    public void startPicksChannelByPhoneMaker() {
        runner.settle();
        await(() -> tokens().containsKey("getui"));
        assertEquals("getui", Uranus.getChannelName());
        assertEquals(Uranus.getClientId(runner.app()), tokens().get("getui"));

        // OPPO and vivo channels are switched on by the server config
        RemoteConfig.updateConfig("{\"push_switch_setting\":{\"op\":1,\"vv\":1}}");
        ShadowBuild.setManufacturer("OPPO");
        restartPush();
        assertEquals("getui", Uranus.getChannelName()); // no OPPO push service on the phone
        install("com.coloros.mcs");
        restartPush();
        await(() -> tokens().containsKey("oppo"));
        assertEquals("oppo", Uranus.getChannelName());

        ShadowBuild.setManufacturer("vivo");
        install("com.vivo.pushservice");
        restartPush();
        await(() -> tokens().containsKey("vivo"));
        assertEquals("vivo", Uranus.getChannelName());
        assertEquals(Uranus.getClientId(runner.app()), tokens().get("vivo"));
    }

    /** A token is uploaded once, and again only when it changes; the server keeps it per channel. */
    @Test
    public void tokenUploadedWhenItChanges() {
        runner.settle();
        await(() -> tokens().containsKey("getui"));
        assertEquals(1, runner.server.pushTokenUpdates());
        assertEquals(Boolean.TRUE, runner.server.pushEnabled(0, "getui"));

        restartPush(); // same client id again
        runner.settle();
        assertEquals(1, runner.server.pushTokenUpdates());

        Intent token = new Intent(PushReceiver.ACTION_REGISTRATION).putExtra("belongId", "1");
        hms(token.putExtra("device_token", "hw-1".getBytes(StandardCharsets.UTF_8)));
        await(() -> "hw-1".equals(tokens().get("huawei")));
        hms(token.putExtra("device_token", "hw-1".getBytes(StandardCharsets.UTF_8)));
        runner.settle();
        assertEquals(2, runner.server.pushTokenUpdates());
        hms(token.putExtra("device_token", "hw-2".getBytes(StandardCharsets.UTF_8)));
        await(() -> "hw-2".equals(tokens().get("huawei")));
        assertEquals(3, runner.server.pushTokenUpdates());
    }

    /** A message from the SDK becomes a notification; IM messages in the foreground go to the IM screens. */
    @Test
    public void messageBecomesNotification() {
        runner.settle();
        getuiMessage(msg(1, 0, "限时特卖", "https://m.shop.example/sale", ",\"push_id\":\"p-1\""));
        Notification n = shown();
        assertEquals("限时特卖", shadowOf(n).getContentTitle());
        assertEquals("限时特卖 desc", shadowOf(n).getContentText());
        boolean tracked = false;
        for (Map<String, Object> e : com.minebex.common.analyse.Analytics.getInstance().getEvents()) {
            tracked |= "push_show".equals(e.get("e_type")) && "p-1".equals(e.get("push_id"));
        }
        assertTrue(tracked);

        // an image the server no longer has: the message is shown as text
        getuiMessage(msg(0, 0, "图片推送", "", ",\"img\":\"" + runner.server.baseUrl() + "/img/gone.png\""));
        assertEquals("图片推送", shadowOf(shown()).getContentTitle());

        // a customer-service message while the app is open goes to the IM screens, not the tray
        runner.launch();
        notifications().cancelAll();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            getuiMessage(msg(0, 0, "客服回复", "", ",\"source\":\"customer\""));
            await(() -> !events.got.isEmpty());
            assertEquals("客服回复", ((IMEvent) events.got.get(0)).model.title);
            assertTrue(alarms().getScheduledAlarms().isEmpty());
            assertEquals(0, shadowOf(notifications()).size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** On a Getui, Xiaomi, Huawei and vivo phone in turn, tapping the notification the push service showed opens the launch screen with the payload. */
    @Test
    public void vendorNotificationClickOpensApp() {
        runner.settle();
        tapOpensApp("gt", () -> PushManager.getInstance().clickNotification(runner.app(), "gt"));
        ShadowBuild.setManufacturer("Xiaomi");
        restartPush();
        tapOpensApp("xm", () -> com.xiaomi.mipush.sdk.h.clickNotification(runner.app(), "xm"));
        ShadowBuild.setManufacturer("HUAWEI");
        install("com.huawei.hwid");
        restartPush();
        tapOpensApp("hw", () -> hms(new Intent(PushReceiver.ACTION_CLICK).putExtra("pushMsg", "hw")));
        RemoteConfig.updateConfig("{\"push_switch_setting\":{\"vv\":1}}");
        ShadowBuild.setManufacturer("vivo");
        install("com.vivo.pushservice");
        restartPush();
        tapOpensApp("vv", () -> com.vivo.push.c_2.a(runner.app()).clickNotification("vv"));
    }

    private void tapOpensApp(String payload, Runnable tap) {
        int opened = runner.screens.size();
        tap.run();
        await(() -> runner.screens.size() > opened);
        Intent launch = runner.screens.get(opened).getIntent();
        assertEquals(runner.app().getPackageManager().getLaunchIntentForPackage(runner.app().getPackageName()).getComponent(), launch.getComponent());
        assertTrue(launch.getBooleanExtra("from_push", false));
        assertEquals(payload, launch.getStringExtra("vivo_data"));
    }

    /** Tapping the notification opens the app on the message's page. */
    @Test
    public void clickOpensAppOnTarget() {
        PrefUtils.put(runner.app(), "minebex_pref_session", "s1");
        runner.settle();
        getuiMessage(msg(1, 0, "新品", "https://m.shop.example/new", ""));
        Intent click = shadowOf(shown().contentIntent).getSavedIntent();
        assertTrue(click.getBooleanExtra("from_push", false));
        Activity top = runner.start(click);
        assertTrue(top instanceof WebViewActivity);
        assertEquals("https://m.shop.example/new", shadowOf(webView(top.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** At most three marketing pushes a day are shown; a silent order push refreshes user and badges. */
    @Test
    public void marketingCappedAndSilentRefresh() {
        runner.settle();
        for (int i = 1; i <= 4; i++) {
            getuiMessage(msg(0, 0, "营销" + i, "", ",\"push_type\":\"marketing\""));
            if (i <= 3) assertEquals("营销" + i, shadowOf(shown()).getContentTitle());
        }
        runner.settle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("营销3", shadowOf(shadowOf(notifications()).getNotification(1)).getContentTitle());
        // the alarm handler, when set in place of the default, shows every message
        com.valsaro.minebex.push.PushManager2.setHandler(new AlarmNotificationHandler());
        try {
            getuiMessage(msg(0, 0, "营销4", "", ",\"push_type\":\"marketing\""));
            assertEquals("营销4", shadowOf(shown()).getContentTitle());
        } finally {
            com.valsaro.minebex.push.PushManager2.setHandler(null);
        }
        // the next day counts again
        PrefUtils.putLong(runner.app(), "marketing_time", System.currentTimeMillis() - 86400000L);
        getuiMessage(msg(0, 0, "营销5", "", ",\"push_type\":\"marketing\""));
        assertEquals("营销5", shadowOf(shown()).getContentTitle());

        // silent type 6 (new order): user info and order badges are fetched, the phone vibrates
        login();
        runner.server.addUnpaidOrder(TEL);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            getuiMessage("{\"type\":6,\"silent\":1}");
            await(() -> !events.got.isEmpty());
            assertEquals(1, ((OrderBadge) events.got.get(0)).mWaitForPay);
            assertEquals(100, shadowOf((Vibrator) runner.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** First run sets the "activated, not registered" tag; login binds the uid alias, unless push is off. */
    @Test
    public void tagAndAliasFollowAccount() {
        login();
        PushManager getui = PushManager.getInstance();
        assertTrue(getui.tagNames().contains("激活未注册"));
        String alias = getui.boundAlias();
        assertNotNull(alias);
        int uid = AccountManager.getUserInfo().mUId;
        assertTrue(uid != 0);
        assertFalse(alias.contains(String.valueOf(uid)));

        PrefUtils.put(runner.app(), "push_disabled", true);
        com.valsaro.minebex.push.PushManager2.setPushEnabled(runner.app(), false);
        assertEquals(alias, getui.boundAlias());
        PrefUtils.put(runner.app(), "push_disabled", false);
        com.valsaro.minebex.push.PushManager2.setPushEnabled(runner.app(), false);
        assertNull(getui.boundAlias());
    }

    /** On a Huawei phone HMS gives the token; its message, token and click broadcasts reach the app. */
    @Test
    public void huaweiReceiverHandlesHmsBroadcasts() {
        ShadowBuild.setManufacturer("HUAWEI");
        restartPush();
        assertEquals("getui", Uranus.getChannelName()); // no HMS Core: Getui instead
        install("com.huawei.hwid");
        restartPush();
        await(() -> tokens().containsKey("huawei"));
        assertEquals("huawei", Uranus.getChannelName());
        assertEquals(Uranus.getClientId(runner.app()), tokens().get("huawei"));

        hms(new Intent(PushReceiver.ACTION_RECEIVE)
                .putExtra("msg_data", msg(0, 0, "华为消息", "", "").getBytes(StandardCharsets.UTF_8)));
        assertEquals("华为消息", shadowOf(shown()).getContentTitle());

        hms(new Intent(PushReceiver.ACTION_CLICK).putExtra("pushNotifyId", 1).putExtra("pushMsg", "{}"));
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    /** On a Xiaomi phone MiPush gives the token, uploaded to the server; its pass-through message is shown. */
    @Test
    public void xiaomiChannelOnXiaomiPhone() {
        runner.settle(); // this process started on a plain phone
        ShadowBuild.setManufacturer("Xiaomi");
        restartPush();
        await(() -> tokens().containsKey("xiaomi"));
        assertEquals("xiaomi", Uranus.getChannelName());
        assertEquals(Uranus.getClientId(runner.app()), tokens().get("xiaomi"));

        com.xiaomi.mipush.sdk.h.receiveMessage(runner.app(), msg(0, 0, "小米消息", "", ""));
        runner.settle();
        assertEquals("小米消息", shadowOf(shown()).getContentTitle());
    }

    /** XG takes over from Getui on other phones once a listener is registered for it (the app registers none). */
    @Test
    public void xgIsFallbackWhenRegistered() {
        List<String> got = new CopyOnWriteArrayList<>();
        Uranus.registerListener(4, new PushListener() {
            public void onToken(String token) { got.add(token); }
            public void onMessage(String content) { }
            public void onClick(String content) { }
        });
        try {
            runner.settle();
            restartPush();
            await(() -> !got.isEmpty());
            assertEquals("xinge_new", Uranus.getChannelName());
            assertEquals(Uranus.getClientId(runner.app()), got.get(0));
        } finally {
            ReflectionHelpers.<android.util.SparseArray<?>>getStaticField(Uranus.class, "listeners").remove(4);
        }
    }
}
