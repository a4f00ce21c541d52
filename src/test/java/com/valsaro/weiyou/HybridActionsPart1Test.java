/*
 * Robolectric tests for the hybrid bridge actions a web page can call. Each test logs in through
 * the login screen with the SMS code the runner's server issued, opens a WebViewActivity from home
 * through a router link, then hands a JSON message straight to the page's HybridBridge JavaScript
 * interface, just as page script would. The reply is read back from the last JavaScript the
 * WebView evaluated: send only posts and idles the looper, call also settles the app, and answer
 * extracts the callback arguments. Tests also use a loopback HTTP site, an in-memory
 * ContentProvider registered with Robolectric's resolver, and the test itself as an EventBus
 * subscriber. page and web always point at the most recently opened page.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.minebex.android.hbrouter.HBRouter;
import com.sun.net.httpserver.HttpServer;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.beishop.bdbase.event.EventStub;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.compat.image.DisplayImageActivity;
import com.valsaro.minebex.event.ContainerTabChangeEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hybrid actions, each sent as page JS sends it from a page opened from the start. */
@RunWith(RobolectricTestRunner.class)
public class HybridActionsPart1Test {
    /**
     * Phone number used to log in; the server records the SMS code it issues for this number, and
     * lastCode reads it back.
     */
    private static final String TEL = "13800138000";
    private AppRunner runner;
    private HttpServer site;
    private WebViewActivity page;
    private WebView web;
    /**
     * Each message gets a fresh id so that answer can match the callback to its own message.
     */
    private int nextId = 1;
    /**
     * Filled by the onEvent methods, but only in tests that register this instance.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        if (site != null) site.stop(0);
        // Only some tests register; the default bus outlives each test, so a registration left
        // behind would receive later tests' events.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        runner.stop();
    }

    // ---- helpers ----

    /** Logs in from the start with a code from the stand-in server and opens a web page from home. */
    private WebViewActivity open() {
        // The session was cleared in setUp, so launch lands on the login screen.
        Activity login = runner.launch();
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(TEL);
        // The SMS button asks the server for a code; the settle lets that request finish before
        // lastCode is read.
        login.findViewById(R.id.tvSendSMS).performClick();
        runner.settle();
        ((EditText) login.findViewById(R.id.etSMSCode)).setText(runner.server.lastCode(TEL));
        login.findViewById(R.id.tvLogin).performClick();
        // After login the settle returns the home screen, from which the web page is opened.
        return openFrom(runner.settle());
    }

    private WebViewActivity openFrom(Activity from) {
        // The page URL is encoded so its own colon and slashes stay inside the url query
        // parameter; open returns true when the router handled the link.
        assertTrue(HBRouter.open(from, "minebex://bb/base/webview?url=" + Uri.encode("https://m.shop.example/act.html")));
        page = (WebViewActivity) runner.settle();
        // Each open replaces page and web, so later helpers act on the newest page.
        web = WebContainerTest.webViewOf(page.getWindow().getDecorView());
        return page;
    }

    /** Sends the message as page JS does, runs the page's main thread once; returns its id. */
    private int send(String target, String data) {
        int id = nextId++;
        // The object the page registered under BRIDGE_NAME; calling it directly does what page
        // script calls do.
        HybridBridge bridge = (HybridBridge) shadowOf(web).getJavascriptInterface(HBWebView.BRIDGE_NAME);
        // data is inserted as it stands, so callers must pass valid JSON text.
        bridge.sendMessage("{\"id\":" + id + ",\"target\":\"" + target + "\",\"data\":" + data + "}");
        // One idle runs only what is already posted; tests that check immediate effects such as a
        // started activity or a finishing page use send alone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return id;
    }

    /** Sends, lets the app run, and returns the page callback's arguments after the id, or null if none came. */
    private String call(String target, String data) {
        int id = send(target, data);
        runner.settle();
        return answer(id);
    }

    /** "null, <result>" on success, "<error json>" on error, null when the page got no answer to this id. */
    private String answer(int id) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewJavascriptBridge.actionDidFinish(" + id + ", ";
        // For id 3, "javascript:WebViewJavascriptBridge.actionDidFinish(3, null, \"ok\")" gives
        // "null, \"ok\""; the last character cut off is the closing parenthesis. Only the last
        // evaluated script is checked, so any script run after the answer makes this return null.
        return js != null && js.startsWith(prefix) ? js.substring(prefix.length(), js.length() - 1) : null;
    }

    /** A loopback web site: /echo answers its query, /v.mp4 a small video body. */
    private String site() throws Exception {
        // Port 0 lets the system pick a free port, read back in the returned base URL.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo returns its raw query: {"q":"a b"} arrives as q=a+b, so the body is "echo q=a+b".
        site.createContext("/echo", ex -> reply(ex, ("echo " + ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8)));
        site.createContext("/v.mp4", ex -> reply(ex, new byte[2048]));
        site.start();
        return "http://127.0.0.1:" + site.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        // The body length is known in advance, so the response is sent with a fixed length.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The bus finds subscriber methods by the onEvent name and the event's parameter type.
     */
    public void onEvent(ContainerTabChangeEvent event) {
        events.add(event);
    }

    public void onEvent(EventStub event) {
        events.add(event);
    }

    /** Android's content provider for one authority: rows served by path, inserts and deletes recorded. */
    public static class Provider extends android.content.ContentProvider {
        /**
         * Cursors keyed by URI path; a query for any other path gets null.
         */
        final java.util.Map<String, android.database.Cursor> rows = new java.util.HashMap<>();
        final List<android.content.ContentValues> inserted = new ArrayList<>();
        final List<Uri> deleted = new ArrayList<>();

        static Provider of(String authority) {
            Provider provider = new Provider();
            // Each call creates a new provider and registers it for the authority with
            // Robolectric's resolver.
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(authority, provider);
            return provider;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows.get(uri.getPath());
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            inserted.add(values);
            // The returned URI ends in the 1-based insert count: the first insert into .../events
            // gives .../events/1, the URI the reminder test later expects deleted.
            return android.content.ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(uri);
            // Every delete reports one row removed.
            return 1;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static AlertDialog dialog() {
        // For framework AlertDialogs only; the download test casts the same latest dialog to the
        // support type itself.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // ---- jobs ----

    @Test
    public void ajaxCallsTheApiGatewayAndPlainUrls() throws Exception {
        open();
        int before = runner.server.activationCount();
        // The gateway call runs the activation method; the reply's count must be one more than
        // before, matching the server's own counter.
        String api = call("ajax", "{\"url\":\"<default-api-url>\",\"method\":\"POST\",\"query\":{\"method\":\"minebex.app.active.add\"},\"form\":{\"udid\":\"u-1\"}}");
        // The reply has the form "null, <result>", so dropping that prefix leaves the result JSON.
        JSONObject reply = new JSONObject(api.substring("null, ".length()));
        assertTrue(api, reply.getBoolean("success"));
        assertEquals(before + 1, reply.getInt("count"));
        assertEquals(before + 1, runner.server.activationCount());

        String plain = call("ajax", "{\"url\":\"" + site() + "/echo\",\"query\":{\"q\":\"a b\"}}");
        assertEquals("null, \"echo q=a+b\"", plain);
        // An empty message fails with code 1 for the missing url.
        assertEquals("{\"code\":1,\"message\":\"invalid param url\"}", call("ajax", "{}"));
        // the session goes to the API's own host only
        assertEquals("{\"code\":1,\"message\":\"invalid param apiURL\"}", call("ajax",
                "{\"url\":\"<default-api-url>\",\"apiURL\":\"http://api.other.example\",\"query\":{\"method\":\"minebex.app.active.add\"}}"));
    }

    @Test
    public void apolloTestUploadsEachScreenshotToTheUploadHost() throws Exception {
        open();
        // Registers the screenshot callback under hybrid_id t42; the answer only confirms that it
        // was set.
        assertEquals("null, \"callback has been set\"", call("apolloTest", "{\"hybrid_id\":\"t42\"}"));

        // A screenshot file in the page's cache dir whose contents are a readable marker.
        File shot = new File(page.getCacheDir(), "Screenshot_1.png");
        java.nio.file.Files.write(shot.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        // One image row pointing at that file, dated now in seconds.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
        rows.addRow(new Object[]{shot.getPath(), System.currentTimeMillis() / 1000});
        Provider.of(MediaStore.AUTHORITY).rows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), rows);
        // The change notice on the external images URI sets off the observer the action
        // registered.
        page.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Settles up to 20 times, stopping once the upload-success toast appears.
        for (int i = 0; i < 20 && !"上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) runner.settle();

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, runner.server.uploads().size());
        // ISO_8859_1 maps every byte to one char, so the multipart body can be searched for the
        // id, contents and file name.
        String body = new String(runner.server.uploads().get(0), StandardCharsets.ISO_8859_1);
        assertTrue(body, body.contains("t42") && body.contains("PNGDATA") && body.contains("Screenshot_1.png"));
    }

    @Test
    public void appsRecommendOpensTheAppLink() {
        open();
        // send alone is enough: the VIEW intent is recorded on the page's shadow, and this action
        // never answers.
        int id = send("appsRecommend", "{\"appUrl\":\"market://details?id=com.shop.other\"}");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.shop.other", view.getDataString());
        assertNull(answer(id));
    }

    @Test
    public void bdChangeContainerTabPostsTheTabChange() {
        // Registered before opening so the tab event is captured.
        EventBus.getDefault().register(this);
        open();
        assertEquals("null, null", call("bdChangeContainerTab", "{\"switch_tab\":2}"));
        assertEquals(2, ((ContainerTabChangeEvent) events.get(0)).switchTab);
    }

    @Test
    public void browseImagesOpensTheGalleryAtTheIndex() {
        open();
        assertEquals("null, null", call("browseImages", "{\"images\":[\"http://127.0.0.1:1/a.jpg\",\"http://127.0.0.1:1/b.jpg\"],\"currentIndex\":1}"));
        Activity gallery = runner.top();
        assertTrue(gallery instanceof DisplayImageActivity);
        assertEquals(Arrays.asList("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg"), gallery.getIntent().getStringArrayListExtra("images"));
        assertEquals(1, gallery.getIntent().getIntExtra("index", -1));
        // An empty images array is refused; the JSON writer escapes the slash as \/.
        assertEquals("{\"code\":1,\"message\":\"invalid param images\\/null or length = 0\"}", call("browseImages", "{\"images\":[]}"));
    }

    @Test
    public void canOpenAlipayTellsWhetherAlipayIsInstalled() {
        open();
        // The answer is a fixed string with spaces, so it is compared as text rather than parsed.
        assertEquals("null, {\"success\" : false}", call("canOpenAlipay", "{}"));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(page.getPackageManager()).installPackage(alipay);
        assertEquals("null, {\"success\" : true}", call("canOpenAlipay", "{}"));
    }

    @Test
    public void checkAppsInstallTellsWhichPackagesAreInstalled() {
        open();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.shop.other";
        shadowOf(page.getPackageManager()).installPackage(installed);
        // The answer array follows the order of the packages asked about.
        assertEquals("null, [true,false]", call("checkAppsInstall", "{\"packages\":[\"com.shop.other\",\"com.shop.none\"]}"));
    }

    @Test
    public void clientInfoGivesAppDeviceAndCarrier() throws Exception {
        open();
        shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("中国移动");
        JSONObject info = new JSONObject(call("clientInfo", "{}").substring("null, ".length()));
        assertEquals("中国移动", info.getString("carrier"));
        assertEquals("android", info.getString("platform"));
        // 10001 is the logged-in user's uid, the same one getUserInfo returns.
        assertEquals("10001", info.getString("uid"));
    }

    @Test
    public void closeClosesThePage() {
        open();
        int id = send("close", "{}");
        // close finishes the page within send's single idle and sends no answer.
        assertTrue(page.isFinishing());
        assertNull(answer(id));
    }

    @Test
    public void closeToMarkPageClosesBackToTheMarkedPage() {
        WebViewActivity marked = open();
        // Marks the first page; the next two pages are opened on top of it.
        assertEquals("null, true", call("markPage", "{\"switch\":true}"));
        WebViewActivity middle = openFrom(marked);
        WebViewActivity newest = openFrom(middle);
        // Sent from the newest page, the call finishes every page above the marked one and leaves
        // the marked page open.
        assertEquals("null, \"ok\"", call("closeToMarkPage", "{}"));
        assertTrue(newest.isFinishing());
        assertTrue(middle.isFinishing());
        assertFalse(marked.isFinishing());
    }

    @Test
    public void configAcceptsKnownTargetsAndAsksToUpgradeForAMissingRequiredOne() {
        open();
        // Known targets come back in request order; the unknown optional target is dropped.
        assertEquals("null, [\"paste\",\"ajax\"]", call("config", "{\"jsApiList\":{\"paste\":\"required\",\"ajax\":\"optional\",\"noSuchApi\":\"optional\"}}"));
        // An unknown required target brings up an upgrade dialog, whose positive button closes the
        // page with no answer.
        int id = send("config", "{\"jsApiList\":{\"noSuchApi\":\"required\"}}");
        runner.settle();
        assertEquals("需要升级新版本，才能拥有该功能~", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertTrue(page.isFinishing());
        assertNull(answer(id));
    }

    @Test
    public void confirmAnswersWithTheButtonPressed() {
        open();
        int id = send("confirm", "{\"title\":\"删除\",\"message\":\"确定删除吗\",\"cancelTitle\":\"取消\",\"okTitle\":\"确定\"}");
        runner.settle();
        assertEquals("确定删除吗", shadowOf(dialog()).getMessage().toString());
        // The negative button answers "cancel"; the positive button, below, answers an empty
        // string.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runner.settle();
        assertEquals("null, \"cancel\"", answer(id));
        id = send("confirm", "{\"title\":\"删除\",\"message\":\"确定删除吗\",\"cancelTitle\":\"取消\",\"okTitle\":\"确定\"}");
        runner.settle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertEquals("null, \"\"", answer(id));
    }

    @Test
    public void deleteDocRemovesTheDocument() {
        open();
        assertEquals("null, null", call("writeDoc", "{\"filename\":\"note.txt\",\"content\":\"hello\"}"));
        assertEquals("null, \"hello\"", call("readDoc", "{\"filename\":\"note.txt\"}"));
        assertEquals("null, null", call("deleteDoc", "{\"filename\":\"note.txt\"}"));
        // After deletion, reading the file answers an empty string, not an error.
        assertEquals("null, \"\"", call("readDoc", "{\"filename\":\"note.txt\"}"));
        assertEquals("{\"code\":1,\"message\":\"invalid param filename\"}", call("deleteDoc", "{}"));
    }

    @Test
    public void disablePullToRefreshTurnsThePagesRefreshOff() {
        open();
        // The WebView sits inside the HBWebView pull-to-refresh wrapper, whose private mMode field
        // is read by reflection.
        HBWebView refresh = (HBWebView) web.getParent();
        assertEquals("null, null", call("disablePullToRefresh", "{\"enable\":false}"));
        assertEquals(PullToRefreshBase.Mode.DISABLED, ReflectionHelpers.getField(refresh, "mMode"));
        // no host implements MinebexInitCallback, so "init done" is the code's failed error
        assertEquals("{\"code\":2,\"message\":\"failed\"}", call("disablePullToRefresh", "{\"enable\":true}"));
    }

    @Test
    public void disablePullToRefreshOnAHomeTabTurnsTheTabsRefreshOff() {
        open();
        // Points web at the home tab's WebView, so the following call goes through that page's
        // bridge.
        web = WebContainerTest.webViewOf(runner.screens.stream().filter(s -> s instanceof HomeActivity).findFirst().get().getWindow().getDecorView());
        HBWebView refresh = (HBWebView) web.getParent();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ReflectionHelpers.getField(refresh, "mMode"));
        assertEquals("null, null", call("disablePullToRefresh", "{\"enable\":false}"));
        assertEquals(PullToRefreshBase.Mode.DISABLED, ReflectionHelpers.getField(refresh, "mMode"));
    }

    @Test
    public void displayImgShowsTheImagesThroughTheAppLink() {
        open();
        assertEquals("null, true", call("displayImg", "{\"data\":[\"http://127.0.0.1:1/a.jpg\",\"http://127.0.0.1:1/b.jpg\"]}"));
        Activity viewer = runner.top();
        assertTrue(viewer instanceof DisplayImageActivity);
        assertEquals(Arrays.asList("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg"), viewer.getIntent().getStringArrayListExtra("images"));
        // Without a currentIndex the viewer opens at index 0.
        assertEquals(0, viewer.getIntent().getIntExtra("index", -1));
    }

    @Test
    public void downloadFileSavesTheVideoAfterPermissionAndMobileDataConfirm() throws Exception {
        String base = site();
        open();
        // With grantPermissions false the permission request is denied: the action shows a toast
        // and never answers.
        runner.grantPermissions = false;
        int denied = send("downloadFile", "{\"url\":\"" + base + "/v.mp4\"}");
        runner.settle();
        assertEquals(page.getString(com.valsaro.beishop.bdbase.R.string.string_permission_external_storage), ShadowToast.getTextOfLatestToast());
        assertNull(answer(denied));

        runner.grantPermissions = true;
        int id = send("downloadFile", "{\"url\":\"" + base + "/v.mp4\"}");
        runner.settle();
        // This confirm is a support-library AlertDialog, so its message is read through the
        // message view.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("当前为蜂窝网络，确定下载", ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download finishes asynchronously; settles up to 20 times until an answer arrives.
        for (int i = 0; i < 20 && answer(id) == null; i++) runner.settle();
        assertEquals("null, {\"result\":true}", answer(id));
        // Saved into the camera directory under a bd_video_ prefix; 2048 bytes is exactly the size
        // of the /v.mp4 body.
        File[] saved = com.valsaro.beishop.bdbase.BaseUtils.getCameraDirectory().listFiles((d, n) -> n.startsWith("bd_video_"));
        assertEquals(1, saved.length);
        assertEquals(2048, saved[0].length());
    }

    /** The contact picker's answer: a phone row the shadow resolver serves. */
    private Intent pickedContact() {
        Uri row = Uri.parse("content://com.android.contacts/data/phones/7");
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
        // The answer strips the spaces, dashes and +86 prefix: "+86 139-0013-9000" becomes
        // "13900139000", and the name loses its space.
        cursor.addRow(new Object[]{"+86 139-0013-9000", "张 三"});
        Provider.of(ContactsContract.AUTHORITY).rows.put(row.getPath(), cursor);
        return new Intent().setData(row);
    }

    /**
     * Must equal the intent the action started, or receiveResult finds no matching request.
     */
    private static final Intent PICKER = new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

    @Test
    public void getContactAnswersThePickedContactAfterPermission() {
        open();
        runner.grantPermissions = false;
        int denied = send("getContact", "{}");
        runner.settle();
        // Here the denial shows a dialog rather than a toast.
        assertEquals(page.getString(com.valsaro.minebex.compat.R.string.string_permission_contacts), shadowOf(dialog()).getMessage().toString());
        assertNull(answer(denied));

        runner.grantPermissions = true;
        int id = send("getContact", "{}");
        runner.settle();
        // Delivers the picker's result to the page as the reply to the matching started intent.
        shadowOf(page).receiveResult(PICKER, Activity.RESULT_OK, pickedContact());
        runner.settle();
        assertEquals("null, {\"name\":\"张三\",\"phone\":\"13900139000\"}", answer(id));
    }

    @Test
    public void getDnsServerGivesTheConnectedNetworksDns() throws Exception {
        open();
        ConnectivityManager manager = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.setDnsServers(Arrays.asList(InetAddress.getByName("223.5.5.5")));
        shadowOf(manager).setLinkProperties(manager.getActiveNetwork(), link);
        assertEquals("null, \"[\\/223.5.5.5]\"", call("getDnsServer", "{}"));
    }

    @Test
    public void getLocationAnswersTheFixAfterPermission() throws Exception {
        open();
        runner.grantPermissions = false;
        int denied = send("getLocation", "{}");
        runner.settle();
        assertEquals(page.getString(com.valsaro.minebex.compat.R.string.string_permission_location), ShadowToast.getTextOfLatestToast());
        assertNull(answer(denied));

        runner.grantPermissions = true;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        // The action answers with the last known GPS fix set here.
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject location = new JSONObject(call("getLocation", "{}").substring("null, ".length()));
        assertEquals(30.25, location.getDouble("geo_latitude"), 1e-9);
        assertEquals(120.5, location.getDouble("geo_longitude"), 1e-9);
    }

    @Test
    public void getPhoneNumberAnswersThePickedNumber() {
        open();
        int id = send("getPhoneNumber", "{}");
        runner.settle();
        shadowOf(page).receiveResult(PICKER, Activity.RESULT_OK, pickedContact());
        runner.settle();
        assertEquals("null, \"13900139000\"", answer(id));
    }

    @Test
    public void getUserInfoGivesTheLoggedInUser() throws Exception {
        open();
        JSONObject user = new JSONObject(call("getUserInfo", "{}").substring("null, ".length()));
        assertEquals(1, user.getInt("type"));
        assertEquals(10001, user.getInt("uid"));
        // The nick ends with the last four digits of TEL.
        assertEquals("用户8000", user.getString("nick"));
        assertEquals("", user.getString("avatar"));
    }

    @Test
    public void handleRemindAddsAndDeletesTheCalendarReminder() {
        open();
        // Times are epoch seconds; the alarm is 1900000000 - 1899999400 = 600 s before the start,
        // which later shows up as a 10-minute reminder.
        String item = "{\"id\":\"9\",\"type\":\"live\",\"title\":\"开播提醒\",\"desc\":\"直播开始\",\"gmt_start_time\":1900000000,"
                + "\"gmt_end_time\":1900003600,\"gmt_alarm_time\":1899999400,\"operate_type\":\"";
        runner.grantPermissions = false;
        int denied = send("handleRemind", item + "add\"}");
        runner.settle();
        assertEquals(page.getString(com.valsaro.beishop.bdbase.R.string.string_permission_calendar), ShadowToast.getTextOfLatestToast());
        assertNull(answer(denied));

        runner.grantPermissions = true;
        MatrixCursor calendars = new MatrixCursor(new String[]{"_id"});
        calendars.addRow(new Object[]{3});
        // The calendars table returns a single calendar whose id is 3.
        Provider calendar = Provider.of("com.android.calendar");
        calendar.rows.put("/calendars", calendars);
        assertEquals("null, {\"result\":true}", call("handleRemind", item + "add\"}"));
        // The first insert is the event, tied to calendar 3; the second is its reminder, 10
        // minutes before.
        assertEquals("开播提醒", calendar.inserted.get(0).getAsString("title"));
        assertEquals(Integer.valueOf(3), calendar.inserted.get(0).getAsInteger("calendar_id"));
        assertEquals(Integer.valueOf(10), calendar.inserted.get(1).getAsInteger("minutes"));
        assertEquals("null, {\"result\":true}", call("handleRemind", item + "delete\"}"));
        // The delete targets events/1, the URI the provider returned for the first insert.
        assertEquals(Arrays.asList(Uri.parse("content://com.android.calendar/events/1")), calendar.deleted);
    }

    @Test
    public void hybridNotificationTellsScreensToRefresh() {
        EventBus.getDefault().register(this);
        open();
        int id = send("hybridNotification", "{\"type\":1}");
        runner.settle();
        // The refresh is posted as an EventStub, and the action sends no answer.
        assertTrue(events.get(0) instanceof EventStub);
        assertNull(answer(id));
    }
}
