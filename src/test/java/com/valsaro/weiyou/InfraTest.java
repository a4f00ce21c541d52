package com.valsaro.weiyou;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.EditText;

import com.minebex.common.analyse.Analytics;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.im.MsgService;
import com.valsaro.minebex.im.MsgUtils;
import com.valsaro.minebex.im.NetBroadcastReceiver;
import com.valsaro.minebex.net.RequestDispatcher;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.netlibrary.status.NetStatusManager;
import com.valsaro.minebex.rtlog.bean.Event;
import com.valsaro.minebex.rtlog.db.EventStore;
import com.valsaro.minebex.utils.AppLogger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM connection, network status and tracing, DNS log, event store, app log, beacons. */
@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    private static final String TEL = "13800138000";
    private AppRunner runner;

    @Before
    public void setUp() {
        AccountManager.clearSession();
        AppLogger.enabled = true;
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        AppLogger.enabled = true;
        runner.stop();
    }

    /** Logs in from the start with a code from the stand-in server (the server's first user, 10001). */
    private void login() {
        Activity login = runner.launch();
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(TEL);
        login.findViewById(R.id.tvSendSMS).performClick();
        runner.settle();
        ((EditText) login.findViewById(R.id.etSMSCode)).setText(runner.server.lastCode(TEL));
        login.findViewById(R.id.tvLogin).performClick();
        runner.settle();
    }

    /** Settles until the condition holds, for at most 10 s. */
    private boolean await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) runner.settle();
        return condition.getAsBoolean();
    }

    private static List<String> logs(String tag, int level) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.type == level) out.add(item.msg);
        return out;
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) runner.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected ? wifi : null);
        runner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runner.settle();
    }

    /** The logged-in user's IM connection logs in to the local XMPP server, gets a chat message, and disconnects 10 minutes after the app goes to the background. */
    @Test
    public void imConnectsReceivesAndDisconnectsInBackground() throws Exception {
        AppRunner.startXmpp();
        // this run's own device: test runs on the machine share the XMPP server and user 10001, and a login from the
        // same device (the resource "abd" + device id) replaces the other run's connection
        android.provider.Settings.Secure.putString(runner.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        login();
        MsgService service = runner.service(MsgService.class);
        assertTrue("IM logged in", await(service::isConnected));
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        final boolean[] disconnected = {false};
        service.addListener("test", new IMEventListener() {
            @Override public void onLogin() { }
            @Override public void onMessage(ChatMessage message) { received.add(message.from + ": " + message.body); }
            @Override public void onDisconnect() { disconnected[0] = true; }
        });

        XMPPTCPConnection kefu = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHostAddress(java.net.InetAddress.getLoopbackAddress()).setPort(5222)
                .setUsernameAndPassword("kefu", "kefupass")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        kefu.connect().login();
        kefu.sendStanza(new Message(JidCreate.entityBareFrom("10001@localhost"), "您的订单已发货"));
        // other runs on the machine message 10001 too: this run's message is the one from its own kefu session
        String sent = kefu.getUser() + ": 您的订单已发货";
        assertTrue("message reached the listener", await(() -> received.contains(sent)));
        runner.settle();
        assertEquals("the message arrived once: " + received, 1, Collections.frequency(received, sent));
        kefu.disconnect();

        runner.background();
        ShadowLooper.idleMainLooper(599, TimeUnit.SECONDS);
        assertTrue("still connected before 10 minutes", service.isConnected());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(service.isConnected());
        assertTrue(disconnected[0]);
    }

    /** The started phone has a device id (no test sets one), so the logged-in user's IM connection logs in. */
    @Test
    public void imLogsInWithThePhonesDeviceId() {
        AppRunner.startXmpp();
        login();
        MsgService service = runner.service(MsgService.class);
        assertTrue("IM logged in", await(service::isConnected));
        service.disconnect();
    }

    /** A connectivity broadcast sets the net status and tells the IM service's receiver the network type. */
    @Test
    public void connectivityBroadcastUpdatesListeners() {
        runner.launch();
        runner.service(MsgService.class);
        NetBroadcastReceiver imReceiver = null;
        for (ShadowApplication.Wrapper w : shadowOf(runner.app()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof NetBroadcastReceiver) imReceiver = (NetBroadcastReceiver) w.broadcastReceiver;
        }
        setNetwork(false);
        assertEquals(NetStatusManager.NET_STATUS_UNCONNECTED, NetStatusManager.getInstance().getNetStatus());
        assertEquals(0, imReceiver.networkType);
        setNetwork(true);
        assertEquals(NetStatusManager.NET_STATUS_OK, NetStatusManager.getInstance().getNetStatus());
        assertEquals(1, imReceiver.networkType);
    }

    /** A failed API call through the app's HTTP client is traced as a connect error with its URL. */
    @Test
    public void failedCallIsTraced() {
        runner.launch();
        ShadowLog.clear();
        runner.server.stop();
        RequestDispatcher.dispatch(new GetUserInfoRequest());
        runner.settle();
        List<String> errors = logs("network_diagnosis", Log.ERROR);
        assertEquals(errors.toString(), 1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("\"err_code\":12") && errors.get(0).contains("method=beidian.user.info.get"));
    }

    /** After three failed calls a ping of the (local) ping host runs and the status becomes ERROR (network reachable). */
    @Test
    public void threeFailuresRunPingAndChangeStatus() {
        runner.launch();
        assertEquals(NetStatusManager.NET_STATUS_OK, NetStatusManager.getInstance().getNetStatus());
        runner.server.stop();
        for (int i = 0; i < 3; i++) {
            RequestDispatcher.dispatch(new GetUserInfoRequest());
            runner.settle();
        }
        assertTrue(await(() -> NetStatusManager.getInstance().getNetStatus() == NetStatusManager.NET_STATUS_ERROR));
    }

    /** A host lookup of the IM helpers is written to the HTTP-DNS log. */
    @Test
    public void dnsLookupIsLogged() {
        runner.launch();
        assertEquals("127.0.0.1", MsgUtils.resolveHost("localhost"));
        assertTrue(logs("HTTPDNS", Log.INFO).toString(), logs("HTTPDNS", Log.INFO).contains("INFO lookup localhost -> 127.0.0.1"));
    }

    /** Events are written to the SQLite store, read back in order, and deleted. */
    @Test
    public void eventsAreStoredAndReadBack() {
        runner.launch();
        EventStore store = new EventStore(runner.app());
        long id = store.insertEvent(new Event(0, "click", "ad=7", "1700000000"));
        store.insertEvent(new Event(0, "show", "it's", "1700000001"));
        List<Event> events = store.queryEvents();
        assertEquals(2, events.size());
        assertEquals(id, events.get(0).getId());
        assertEquals("click|ad=7|1700000000", events.get(0).getEventType() + "|" + events.get(0).getAdTrack() + "|" + events.get(0).getTs());
        assertEquals("it's", events.get(1).getAdTrack());
        store.deleteEvents(events.subList(0, 1));
        assertEquals(Collections.singletonList("show"), Collections.singletonList(store.queryEvents().get(0).getEventType()));
        assertEquals(1, store.queryEvents().size());
    }

    /** The app log writes the network log lines while enabled, and nothing when switched off. */
    @Test
    public void appLogFollowsItsSwitch() {
        runner.launch();
        ShadowLog.clear();
        AppLogger.enabled = false;
        setNetwork(false);
        assertTrue(ShadowLog.getLogsForTag("NetInfo").isEmpty());
        AppLogger.enabled = true;
        setNetwork(true);
        assertEquals(1, logs("NetInfo", Log.INFO).size());
    }

    /** A tracked event goes as a beacon to the stats path its type names, with the default params. */
    @Test
    public void trackedEventSendsBeacon() {
        runner.launch();
        Analytics.getInstance().trackEvent("big_data_2", Collections.singletonMap("page", "home"));
        assertTrue(await(() -> {
            for (Map<String, String> b : runner.server.beacons()) if ("big_data_2".equals(b.get("e_type"))) return true;
            return false;
        }));
        Map<String, String> beacon = null;
        for (Map<String, String> b : runner.server.beacons()) if ("big_data_2".equals(b.get("e_type"))) beacon = b;
        assertEquals("/m8_p.gif", beacon.get("path"));
        assertEquals("home", beacon.get("page"));
        assertEquals("beidian", beacon.get("appnm"));
        assertEquals(android.provider.Settings.Secure.getString(runner.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID), beacon.get("device_id"));
    }
}
