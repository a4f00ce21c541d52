/*
 * Robolectric tests that start the app, log in through the login screen, open a hybrid web screen
 * or stay on a home tab, and then push bridge messages into that screen's WebView the way page
 * script does. Each test checks the reply the bridge evaluates back, and also side effects on
 * analytics, the account, started activities, sensors, files and the event bus. The page field
 * names the screen whose WebView receives messages, so open or the test sets it before any call.
 * call hands out increasing ids. Actions that reply later are checked by remembering nextId before
 * the call and reading answer(id) once the result, resume or shake has happened.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.Analytics;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.compat.PersistWebViewActivity;
import com.valsaro.minebex.compat.TextHolder;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.net.SignParams;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.weiyou.login.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hybrid actions, each sent by a page opened from the start. */
@RunWith(RobolectricTestRunner.class)
public class HybridActionsPart2Test {
    /**
     * Typed into the phone field and also used to ask the server for the last code it sent to this
     * number.
     */
    private static final String TEL = "13800138000";
    private static final String PAGE = "https://m.shop.example/item.html";
    /**
     * Built fresh in each setUp and stopped in tearDown; it supplies the server, launch, settle,
     * top and the lifecycle helpers.
     */
    private AppRunner runner;
    /**
     * Read by web(), call, answer and returnResult, so it must point at a screen that holds the
     * bridge WebView before the first call.
     */
    private Activity page;
    /**
     * Starts at 1 for each test; a test reads it just before call to learn the id that call will
     * use.
     */
    private int nextId = 1;

    @Before
    public void setUp() {
        // Clearing the session first makes runner.launch() come up logged out, so logIn finds the
        // phone, code and login views.
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** Logs in on the login screen with a code from the stand-in server; returns the next screen. */
    private Activity logIn(Activity login) {
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(TEL);
        // The code from before the click is kept, so the loop below can tell when a newly sent
        // code has arrived instead of typing a stale one.
        String oldCode = runner.server.lastCode(TEL);
        login.findViewById(R.id.tvSendSMS).performClick();
        // This allows at most 20 settle rounds for the new code; if none arrives, the old code is
        // typed and the login check below keeps waiting.
        for (int i = 0; i < 20 && runner.server.lastCode(TEL).equals(oldCode); i++) runner.settle();
        ((EditText) login.findViewById(R.id.etSMSCode)).setText(runner.server.lastCode(TEL));
        login.findViewById(R.id.tvLogin).performClick();
        // waits for the server's replies (login, then the user info) however slow the machine is
        for (int i = 0; i < 20 && (!login.isFinishing() || AccountManager.getUserInfo().mUId == 0); i++) runner.settle();
        // The extra settle returns the screen now in front, which the callers treat as home.
        return runner.settle();
    }

    /** Opens the route (a web page by default) from the screen and makes it the page that sends. */
    private Activity open(Activity from, String route) {
        // HBRouter.open returning false means no route matched; asserting here makes a bad route
        // fail at once instead of as a wrong screen later.
        assertTrue(HBRouter.open(from, route));
        page = runner.settle();
        return page;
    }

    /** From the start, logged in: home, then a web page. */
    private Activity loggedInPage() {
        // The page URL is encoded so its ':' and '/' characters stay inside the route's url
        // parameter.
        open(logIn(runner.launch()), "minebex://bb/base/webview?url=" + Uri.encode(PAGE));
        // The message prints whichever activity came up when it is not a WebViewActivity.
        assertTrue(String.valueOf(page), page instanceof WebViewActivity);
        return page;
    }

    private WebView web() {
        // The WebView is found by walking the screen's decor view with the shared helper from
        // WebContainerTest.
        return WebContainerTest.webViewOf(page.getWindow().getDecorView());
    }

    /** Sends target/data as page JS does; returns the page callback's arguments after the id, or null if none came. */
    private String call(String target, String data) {
        int id = nextId++;
        // This is the object registered on the shadow WebView under BRIDGE_NAME, the same one page
        // script would call.
        HybridBridge bridge = (HybridBridge) shadowOf(web()).getJavascriptInterface(HBWebView.BRIDGE_NAME);
        // The target is quoted but data is inserted raw, so data must be valid JSON text; for
        // example, id 3 with paste and {} sends {"id":3,"target":"paste","data":{}}.
        bridge.sendMessage("{\"id\":" + id + ",\"target\":\"" + target + "\",\"data\":" + data + "}");
        runner.settle();
        // Up to five more settles let handlers that reply after background work finish; actions
        // that wait for a result or a resume still give null here.
        for (int i = 0; i < 5 && answer(id) == null; i++) runner.settle();
        return answer(id);
    }

    /** The page callback's arguments after the id for message id, or null if it has not come. */
    private String answer(int id) {
        // Only the latest evaluated script is examined, so an answer must be read before anything
        // else is evaluated on the WebView.
        String js = shadowOf(web()).getLastEvaluatedJavascript();
        String head = "javascript:WebViewJavascriptBridge.actionDidFinish(" + id + ", ";
        // The prefix is dropped, and so is the last character, the closing parenthesis. For id 4,
        // "…actionDidFinish(4, null, true)" yields "null, true". Errors come back as one object
        // such as {"code":2,"message":"failed"}.
        return js != null && js.startsWith(head) ? js.substring(head.length(), js.length() - 1) : null;
    }

    /** Android's part when a screen started for result closes: the result goes to the page. */
    private void returnResult(Activity started) {
        // The started screen's own intent, result code and result data are fed to the page's
        // onActivityResult through its shadow, which matches the request by that intent.
        shadowOf(page).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        runner.settle();
    }

    /** The page leaves the foreground and comes back. */
    private void pauseAndResume(Activity activity) {
        // Running onPause and then onResume on the page fires the resume that openURL's answer
        // waits for.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        runner.settle();
    }

    /** The login answer: session, ts, udid, uid and their sign (pairs sorted by name, MD5). */
    private void assertSigned(String answer) throws Exception {
        // A signed answer has null as its first argument and a JSON string as its second.
        assertTrue(answer, answer.startsWith("null, \""));
        // substring(6) drops "null, "; parsing the rest as the only element of an array unescapes
        // the string. That text is bare "key":"value" pairs, so braces are added before parsing it
        // as an object.
        JSONObject result = new JSONObject("{" + new org.json.JSONArray("[" + answer.substring(6) + "]").getString(0) + "}");
        String session = PrefUtils.getString(runner.app(), "minebex_pref_session");
        assertEquals(session, result.getString("session"));
        assertEquals(AppUtils.getUdid(runner.app()), result.getString("udid"));
        assertEquals(String.valueOf(AccountManager.getUserInfo().mUId), result.getString("uid"));
        assertTrue(AccountManager.getUserInfo().mUId > 0);
        // The sign input is rebuilt from the same four pairs in name order, using the answer's own
        // ts and udid, so the check does not depend on the clock.
        String signed = new SignParams().add("session", session).add("ts", result.getString("ts"))
                .add("udid", result.getString("udid")).add("uid", result.getString("uid")).toSignString(true);
        assertEquals(SecurityUtils.sign(signed, true), result.getString("sign"));
    }

    private static String errorCode(String answer) throws Exception {
        return String.valueOf(new JSONObject(answer).getInt("code"));
    }

    @Test
    public void logEventTracksTheEventWithTheCurrentRouter() throws Exception {
        loggedInPage();
        // "null, null" means no error and no value; the params include a number and a list to
        // check how they are kept.
        assertEquals("null, null", call("logEvent", "{\"type\":\"cart_click\",\"params\":{\"sku\":\"9\",\"n\":2,\"list\":[1,2]}}"));
        // The newest recorded event is the one this call just tracked.
        Map<String, Object> event = Analytics.getInstance().getEvents().get(Analytics.getInstance().getEvents().size() - 1);
        assertEquals("cart_click", event.get("e_type"));
        assertEquals("9", event.get("sku"));
        // The router is the current page's route without its scheme.
        assertEquals("bb/base/webview", event.get("router"));
        String sent = null; // the beacon keeps the page's numbers as sent
        // If several beacons have this type, the last one wins; its n and list fields are compared
        // as text.
        for (Map<String, String> b : runner.server.beacons()) if ("cart_click".equals(b.get("e_type"))) sent = b.get("n") + " " + b.get("list");
        assertEquals("2 [1, 2]", sent);
        int before = Analytics.getInstance().getEvents().size();
        // A logEvent without a type gets an error naming that field, and the unchanged event count
        // shows nothing was tracked.
        assertTrue(call("logEvent", "{\"params\":{}}").contains("type"));
        assertEquals(before, Analytics.getInstance().getEvents().size());
    }

    @Test
    public void loginAnswersTheSignStringAtOnceOrAfterLoggingIn() throws Exception {
        loggedInPage();
        // Logging out makes the login action open LoginActivity instead of answering at once.
        AccountManager.logout();
        int id = nextId;
        // The answer is held back until the login screen's result comes in.
        assertNull(call("login", "{}"));
        Activity second = runner.top();
        assertTrue(second instanceof LoginActivity);
        logIn(second);
        returnResult(second);
        // The answer arrives under the id of the original call, not under any later one.
        assertSigned(answer(id));
        // a later result on the page (a contact pick the user cancels) leaves the login answered once
        assertNull(call("getPhoneNumber", "{}"));
        // This cancelled result matches the contact pick that getPhoneNumber started, and it
        // carries no data.
        shadowOf(page).receiveResult(new Intent(Intent.ACTION_PICK).setType(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE),
                Activity.RESULT_CANCELED, null);
        runner.settle();
        assertSigned(answer(id));
        // With a valid session, login answers within the call itself.
        assertSigned(call("login", "{}"));
    }

    @Test
    public void registerOpensLoginAndAnswersTheSignString() throws Exception {
        loggedInPage();
        AccountManager.logout();
        int id = nextId;
        assertNull(call("register", "{}"));
        Activity login = runner.top();
        assertTrue(login instanceof LoginActivity);
        // The login screen that register opens carries user_event 1; the default 0 would mean the
        // extra is missing.
        assertEquals(1, login.getIntent().getIntExtra("user_event", 0));
        // Leaving with back and no login returns a result that the action answers as code 2.
        login.onBackPressed();
        returnResult(login);
        assertEquals("{\"code\":2,\"message\":\"failed\"}", answer(id));

        id = nextId;
        assertNull(call("register", "{}"));
        login = runner.top();
        logIn(login);
        returnResult(login);
        assertSigned(answer(id));
    }

    @Test
    public void logoutEndsTheServerSessionAndOpensLogin() throws Exception {
        loggedInPage();
        String session = PrefUtils.getString(runner.app(), "minebex_pref_session");
        // The action answers true and the session becomes invalid.
        assertEquals("null, true", call("logout", "{}"));
        assertFalse(AccountManager.isSessionValid());
        assertTrue(runner.top() instanceof LoginActivity);
        // the server no longer takes the old session
        okhttp3.Request userInfo = new okhttp3.Request.Builder().header("X-Session", session)
                .url(runner.server.baseUrl() + "/gateway/route.json?method=beidian.user.info.get").build();
        try (okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(userInfo).execute()) {
            // The gateway rejects the old session with success false; try-with-resources closes
            // the reply.
            assertFalse(new JSONObject(reply.body().string()).getBoolean("success"));
        }
    }

    @Test
    public void lookupDnAnswersResolvedAddressesOrNotResolved() throws Exception {
        loggedInPage();
        // An IP literal comes back as itself, while a name under the reserved .invalid domain,
        // which never resolves, gets the fixed not-resolved text.
        assertEquals("null, \"127.0.0.1\"", call("lookupDN", "{\"domain\":\"127.0.0.1\"}"));
        assertEquals("null, \"暂未解析\"", call("lookupDN", "{\"domain\":\"no-such-host.invalid\"}"));
        // With no domain given, the error names the missing field.
        assertTrue(call("lookupDN", "{}").contains("domain"));
    }

    @Test
    public void markPageMarksThePageAsCursor() {
        loggedInPage();
        assertEquals("null, true", call("markPage", "{\"switch\":true}"));
        assertTrue(((BaseActivity) page).isCursor());
    }

    @Test
    public void openUrlOpensTheRouteAndAnswersWhenThePageResumes() {
        loggedInPage();
        int id = nextId;
        // openURL answers only when the page resumes, and finishing the setting screen does not
        // resume the page by itself, so pauseAndResume follows.
        assertNull(call("openURL", "{\"url\":\"minebex://wy/user/setting\"}"));
        assertTrue(runner.top() instanceof SettingActivity);
        runner.top().finish();
        pauseAndResume(page);
        assertEquals("null, null", answer(id));
    }

    @Test
    public void pasteAnswersTheClipboardText() {
        loggedInPage();
        ((ClipboardManager) runner.app().getSystemService(Context.CLIPBOARD_SERVICE)).setText(" it's \"ok\" ");
        // The clipboard text comes back trimmed, with its quotes escaped inside the JSON string.
        assertEquals("null, \"it's \\\"ok\\\"\"", call("paste", "{}"));
    }

    @Test
    public void personalInfoAuthAnswersNullWhenNoWithdrawPageExists() {
        loggedInPage();
        // With no withdraw screen to show, the action answers null and leaves the page open.
        assertEquals("null, null", call("personalInfoAuth", "{}"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void playSoundPlaysTheNamedSoundUnlessMuted() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source gets a 250 ms duration and no preparation delay, so a created player
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(250, 0);
            }
        });
        // Each player's shadow is recorded in the order of creation, so index 0 is the first
        // sound.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        loggedInPage();
        assertEquals("null, null", call("playSound", "{\"name\":\"shake_failed\"}"));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // With this preference set to true, the next sound still creates a player, but that player
        // ends released instead of started.
        PreferenceManager.getDefaultSharedPreferences(runner.app()).edit().putBoolean("setting_shake_music", true).commit();
        assertEquals("null, null", call("playSound", "{\"name\":\"shake_success\"}"));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void playVideoOpensThePlayer() {
        loggedInPage();
        // The videoId is handed to the player screen unchanged as its path extra.
        assertEquals("null, null", call("playVideo", "{\"videoId\":\"https://v.example/a.mp4\"}"));
        Activity player = runner.top();
        assertTrue(player instanceof com.valsaro.minebex.compat.video.PlayerActivity);
        assertEquals("https://v.example/a.mp4", player.getIntent().getStringExtra("path"));
    }

    @Test
    public void queryRemindAnswersWhichRemindersExist() {
        loggedInPage();
        String items = "{\"data_array\":[{\"id\":\"1\",\"type\":1,\"title\":\"sale\",\"gmt_start_time\":1700000000}]}";
        // The result array holds one flag per requested item: one item, with no reminder yet,
        // gives [false].
        assertEquals("null, {\"result\":[false]}", call("queryRemind", items));
        // Denying both calendar permissions and turning off the runner's automatic grant makes the
        // same query fail with code 2.
        shadowOf(runner.app()).denyPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        runner.grantPermissions = false;
        assertEquals("{\"code\":2,\"message\":\"failed\"}", call("queryRemind", items));
    }

    @Test
    public void readDocReadsAWrittenDocumentByPlainName() throws Exception {
        loggedInPage();
        // Writing first gives readDoc a file to find under the same plain name.
        call("writeDoc", "{\"filename\":\"note.txt\",\"content\":\"hello\"}");
        assertEquals("null, \"hello\"", call("readDoc", "{\"filename\":\"note.txt\"}"));
        // A name that climbs out of the documents folder is rejected with an error naming
        // filename.
        assertTrue(call("readDoc", "{\"filename\":\"../shared_prefs/x.xml\"}").contains("filename"));
    }

    @Test
    public void refreshUserInfoSavesTheServersUserOrNeedsLogin() throws Exception {
        loggedInPage();
        int uid = AccountManager.getUserInfo().mUId;
        // Saving an empty user wipes the stored uid and nickname, so the values checked next must
        // come from the server.
        AccountManager.saveUserInfo(new MinebexUserInfo());
        assertEquals("null, null", call("refreshUserInfo", "{}"));
        assertEquals(uid, AccountManager.getUserInfo().mUId);
        assertEquals("用户8000", AccountManager.getUserInfo().mNick);
        AccountManager.clearSession();
        // Without a session the answer is an error object, which starts with a brace rather than
        // "null, ".
        assertTrue(call("refreshUserInfo", "{}").startsWith("{"));
    }

    @Test
    public void saveChatWindowKeepsTheChatAndGoesHome() {
        Activity home = logIn(runner.launch());
        // The customer route opens a PersistWebViewActivity, and open makes it the page, so
        // saveChatWindow is sent from the chat's WebView.
        Activity chat = open(home, "minebex://bb/base/customer?url=" + Uri.encode("https://kefu.example/chat"));
        assertTrue(chat instanceof PersistWebViewActivity);
        // The old intent is kept so that identity can show whether home received a new one.
        Intent homeIntent = home.getIntent();
        call("saveChatWindow", "{}");
        // home, already open, is brought forward with a new intent
        assertTrue(home.getIntent() != homeIntent);
        // The new intent names the main route through the HBRouter.TARGET extra.
        assertEquals("wy/base/main", home.getIntent().getStringExtra(HBRouter.TARGET));
        assertFalse(chat.isFinishing());
    }

    /** Receives the notices pages send. */
    public static class Notices {
        /**
         * Notice names in the order they were received.
         */
        final List<String> names = new ArrayList<>();

        /**
         * The greenrobot EventBus delivers each posted TextHolder to a public onEvent method
         * taking that type.
         */
        public void onEvent(TextHolder notice) {
            names.add(notice.getText());
        }
    }

    @Test
    public void sendNotificationPostsTheNamedNotice() {
        loggedInPage();
        Notices notices = new Notices();
        EventBus.getDefault().register(notices);
        try {
            assertEquals("null, null", call("sendNotification", "{\"name\":\"cart_changed\"}"));
            assertEquals("[cart_changed]", notices.names.toString());
        } finally {
            // Unregistering in finally keeps the default bus from holding this receiver after a
            // failed assertion.
            EventBus.getDefault().unregister(notices);
        }
    }

    @Test
    public void sendSmsOpensTheSmsAppAndAnswersItsResult() {
        loggedInPage();
        int id = nextId;
        assertNull(call("sendSMS", "{\"tel\":\"10086\",\"content\":\"hi\"}"));
        // This takes the next intent the page started for a result, which is the SMS screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult sms = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
        assertEquals("smsto:10086", sms.intent.getDataString());
        assertEquals("hi", sms.intent.getStringExtra("sms_body"));
        // An OK result without data is answered as "null, null" under the original id.
        shadowOf(page).receiveResult(sms.intent, Activity.RESULT_OK, null);
        runner.settle();
        assertEquals("null, null", answer(id));
    }

    @Test
    public void homeTabPagesGetTheResultsOfTheScreensTheyOpen() throws Exception {
        // No web screen is opened here: the page is the home screen, whose tab holds the bridge
        // WebView.
        page = logIn(runner.launch());
        assertTrue(String.valueOf(page), page instanceof HomeActivity);
        int id = nextId;
        assertNull(call("sendSMS", "{\"tel\":\"10086\",\"content\":\"hi\"}"));
        // The result delivered to the home screen reaches the tab's bridge, which answers the
        // waiting id.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        runner.settle();
        assertEquals("null, null", answer(id));
        AccountManager.logout();
        id = nextId;
        assertNull(call("register", "{}"));
        Activity login = runner.top();
        assertTrue(login instanceof LoginActivity);
        logIn(login);
        returnResult(login);
        assertSigned(answer(id));
    }

    @Test
    public void serverTimeAnswersTheServerClock() {
        // The server clock is set an hour ahead before the app starts, so the answer in ms should
        // be near now plus 3600000.
        runner.server.setClockOffset(3600);
        loggedInPage();
        // substring(6) drops the "null, " prefix, leaving the millisecond number.
        long answer = Long.parseLong(call("serverTime", "{}").substring(6));
        long server = System.currentTimeMillis() + 3600000;
        // A 3 s margin allows for time spent between the server reply and this check.
        assertTrue(answer + " vs " + server, Math.abs(answer - server) < 3000);
    }

    @Test
    public void shakeWaitsForAShakeThenVibratesAndAnswers() throws Exception {
        loggedInPage();
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before shake is sent, so the action has a sensor to listen
        // to.
        shadowOf(sensors).addSensor(accelerometer);
        int id = nextId;
        assertNull(call("shake", "{}"));
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // leaving the page stops listening, coming back listens again
        runner.background();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        runner.foreground();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // A low reading and then a high one are sent with real 150 ms pauses; afterwards the
        // action has answered, vibrated for 200 ms and removed its listener.
        for (float level : new float[]{1f, 20f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{level, level, level}).build());
            Thread.sleep(150);
        }
        runner.settle();
        assertEquals("null, null", answer(id));
        assertEquals(200, shadowOf((Vibrator) runner.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void viewportSetAppliesThePageViewport() {
        page = logIn(runner.launch());
        assertTrue(String.valueOf(page), page instanceof HomeActivity);
        // a home tab's page has no viewport to set: it is told so
        assertEquals("{\"code\":2,\"message\":\"failed\"}", call("viewportSet", "{\"scale\":80,\"viewport\":1,\"overmode\":1}"));
        open(page, "minebex://bb/base/webview?url=" + Uri.encode(PAGE));
        // On a web screen the same call succeeds and turns on both wide viewport and overview
        // mode.
        assertEquals("null, null", call("viewportSet", "{\"scale\":80,\"viewport\":1,\"overmode\":1}"));
        assertTrue(web().getSettings().getUseWideViewPort());
        assertTrue(web().getSettings().getLoadWithOverviewMode());
    }

    @Test
    public void weexRegisterBusinessIdTagsTheCurrentPage() {
        loggedInPage();
        assertEquals("null, null", call("weexRegisterBusinessID", "{\"id\":\"biz7\",\"url\":\"" + PAGE + "\"}"));
        // The id is stored as biz_id in the current page's tracked params.
        assertEquals("biz7", PageTracker.getInstance().getCurrentPageInfo().getParams().get("biz_id"));
    }

    @Test
    public void writeDocWritesPlainNamesOnly() throws Exception {
        loggedInPage();
        assertEquals("null, null", call("writeDoc", "{\"filename\":\"note.txt\",\"content\":\"hello\"}"));
        // The file is written under documents in the app's files directory and read back as UTF-8.
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(runner.app().getFilesDir(), "documents/note.txt").toPath()), "UTF-8"));
        // A name with ".." is refused with an error naming filename.
        assertTrue(call("writeDoc", "{\"filename\":\"../evil.txt\",\"content\":\"x\"}").contains("filename"));
    }
}
