package com.valsaro.weiyou;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.TestActivity;
import com.minebex.common.share.channel.ShareManager;
import com.minebex.common.share.event.ShareEvent;
import com.minebex.common.share.util.ShareHelper;
import com.minebex.common.share.view.SavePictureToLocalDialogFragment;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.trade.payapi.WXPayApi;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share channels, the WeChat entry activities, and the share and subscribe hybrid actions. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String WECHAT = "com.tencent.mm";
    private AppRunner runner;
    private Activity home;
    private WebView web;
    /**
     * Holds ShareEvent and PayResultEvent posts in arrival order, so tests can check both kind and
     * sequence.
     */
    private final List<Object> events = new ArrayList<>();
    private int messageId;

    @Before
    public void setUp() {
        AccountManager.clearSession();
        runner = new AppRunner();
        // This EventBus dispatches to public methods named onEvent by their parameter type, so the
        // two handlers below must keep that name.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before stopping so that this test instance stops receiving posts.
        EventBus.getDefault().unregister(this);
        runner.stop();
    }

    public void onEvent(ShareEvent event) {
        events.add(event);
    }

    public void onEvent(WXPayApi.PayResultEvent event) {
        events.add(event);
    }

    /** Logs in, opens the home screen and takes its first tab's page. */
    private void home() {
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        home = runner.launch();
        web = WebContainerTest.webViewOf(((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(WebViewFragment.class.getName()).getView());
    }

    /** The page calls the bridge as its JS does; returns the bridge's answer to the page, if any. */
    private String page(String target, String data) {
        // The id is raised before sending, so answered() can match the reply to this call.
        HybridBridge bridge = (HybridBridge) shadowOf(web).getJavascriptInterface(HBWebView.BRIDGE_NAME);
        bridge.sendMessage("{\"id\":" + (++messageId) + ",\"target\":\"" + target + "\",\"data\":" + data + "}");
        runner.settle();
        // An action that answers later yields null here, which tests use to check that nothing has
        // been answered yet.
        return answered();
    }

    /** The bridge's answer to the page's last call, or null while there is none. */
    private String answered() {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Only actionDidFinish script for the current id counts; an older answer or any other
        // script gives null.
        return js != null && js.startsWith("javascript:WebViewJavascriptBridge.actionDidFinish(" + messageId + ",") ? js : null;
    }

    private String answer(String result) {
        // Shape of a successful answer: a null error, then the result. With id 3 and result
        // "weixin" it reads javascript:WebViewJavascriptBridge.actionDidFinish(3, null, "weixin").
        return "javascript:WebViewJavascriptBridge.actionDidFinish(" + messageId + ", null, " + result + ")";
    }

    /** Installs WeChat (with the open-SDK level and weixin:// handler the SDK and the router look for). */
    private void installWeChat(int versionCode) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = WECHAT;
        // The version code is chosen per test, and the open-SDK meta-data below is what the
        // channels look for.
        wx.versionCode = versionCode;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WECHAT;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(runner.app().getPackageManager()).installPackage(wx);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = WECHAT;
        launcher.activityInfo.name = WECHAT + ".ui.LauncherUI";
        shadowOf(runner.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")), launcher);
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = "com.tencent.mm.sdk.comm.provider";
        // asked is static, so it is cleared before each install; otherwise calls from an earlier
        // test would remain.
        WeChatProvider.asked.clear();
        // The provider is created under the SDK's authority, so the subscribe request's query
        // reaches WeChatProvider.
        org.robolectric.Robolectric.buildContentProvider(WeChatProvider.class).create(provider);
    }

    /** WeChat's content provider for the open SDK: records what the app asks of it (path, then arguments). */
    public static class WeChatProvider extends android.content.ContentProvider {
        /**
         * Static so the test can read it without holding the instance Robolectric created. Each
         * entry is the URI path followed by the selection arguments.
         */
        static final List<List<String>> asked = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> call = new ArrayList<>();
            call.add(uri.getPath());
            if (args != null) call.addAll(java.util.Arrays.asList(args));
            asked.add(call);
            // Returns no cursor; the test only needs the recorded call.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A bare package with no meta-data is enough for an installed check, which is how the QQ tests
     * use it.
     */
    private void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(runner.app().getPackageManager()).installPackage(info);
    }

    /** Settles until the condition holds (shared images load on Glide's threads), for some seconds at most. */
    private void await(java.util.function.BooleanSupplier done) {
        // Up to 30 settles, stopping once the condition holds. A timeout is silent, and the
        // caller's assertion reports it.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) runner.settle();
    }

    /** The last request the app sent to WeChat's message entry, once it is sent. */
    private Bundle wechatRequest() {
        // sentToWeChat is read twice: once as the wait condition and once for the result.
        await(() -> sentToWeChat() != null);
        return sentToWeChat();
    }

    private Bundle sentToWeChat() {
        // Scans newest first and returns the extras of the first intent aimed at WeChat's message
        // entry. Null means nothing was sent.
        for (int i = runner.outside.size() - 1; i >= 0; i--) {
            Intent sent = runner.outside.get(i);
            if (sent.getComponent() != null && MMessageActV2.MM_MSG_ENTRY_CLASS_NAME.equals(sent.getComponent().getClassName())) {
                return sent.getExtras();
            }
        }
        return null;
    }

    /** WeChat answers the app, as it does, through <package>.wxapi.<entry>. */
    private void wechatAnswers(String entry, BaseResp resp) {
        Bundle extras = new Bundle();
        // The reply is flattened into a Bundle the way the SDK carries it, then sent like any
        // other reply.
        resp.toBundle(extras);
        wechatAnswers(entry, extras);
    }

    private void wechatAnswers(String entry, Bundle extras) {
        // The token key and the sendresp content with the app's WeChat id are set the way a reply
        // from WeChat carries them.
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = runner.app().getPackageName();
        // The target is <package>.wxapi.<entry>: WXEntryActivity for shares and subscriptions,
        // WXPayEntryActivity for pay.
        args.targetClassName = args.targetPkgName + ".wxapi." + entry;
        args.content = "weixin://sendresp?appid=" + Consts.getWxAppId();
        args.bundle = extras;
        MMessageActV2.send(runner.app(), args);
        runner.settle();
    }

    private static SendMessageToWX.Resp sent(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Only the error code is set; 0 is success in the SDK's codes.
        resp.errCode = errCode;
        return resp;
    }

    private String image(String name) throws Exception {
        File file = new File(runner.app().getExternalCacheDir(), name);
        // Writes a blank 120x80 PNG into the external cache and returns its absolute path, which
        // tests pass as a local image.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private ShareEvent lastShareEvent() {
        for (int i = events.size() - 1; i >= 0; i--) {
            // Returns the newest ShareEvent, skipping pay events; null when no share has reported
            // yet.
            if (events.get(i) instanceof ShareEvent) return (ShareEvent) events.get(i);
        }
        return null;
    }

    /** Taps the item of the dialog or screen that shows the text. */
    private static void tap(android.view.View root, String text) {
        // find returns null when no view shows the text, so tap then throws.
        android.view.View view = find(root, text);
        while (!view.isClickable()) view = (android.view.View) view.getParent();
        view.performClick();
    }

    private static android.view.View find(android.view.View view, String text) {
        // Searches depth first in child order for a TextView whose whole text equals the string.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Intent lastOutside() {
        // Throws when nothing has left the app.
        return runner.outside.get(runner.outside.size() - 1);
    }

    private String shareData(String platforms, String more) throws Exception {
        // platforms is spliced in as given, so callers pass quoted names. A non-empty more must
        // begin with a comma to stay valid JSON.
        return "{\"platforms\":[" + platforms + "],\"title\":\"新品\",\"desc\":\"好物\",\"url\":\"https://m.shop.example/p/1\",\"image\":\""
                + image("p1.png") + "\"" + more + "}";
    }

    // ---- One platform: WeChat's reply reaches the waiting share and the page ----

    @Test
    public void pageSharesToOneWeChatChatAndTheReplyComesBackToThePage() throws Exception {
        home();
        installWeChat(1400);
        // A single platform shares at once without a panel, and the page gets no answer until
        // WeChat replies, hence null.
        assertNull(page("share", "{\"platforms\":[\"weixin\"],\"title\":\"新品\",\"desc\":\"好物\",\"url\":\"https://m.shop.example/p/1\",\"image\":\"" + image("p1.png") + "\"}"));
        SendMessageToWX.Req req = new SendMessageToWX.Req(wechatRequest());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("新品", req.message.title);
        assertEquals("https://m.shop.example/p/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The request carries a thumbnail made from the local image and names the app's WeChat id
        // in its content.
        assertNotNull(req.message.thumbData);
        assertTrue(wechatRequest().getString("_mmessage_content").contains("appid=" + Consts.getWxAppId()));

        // A success reply yields the toast, a ShareEvent with code 0 and an answer to the page
        // naming the platform.
        wechatAnswers("WXEntryActivity", sent(0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lastShareEvent().code);
        assertEquals(answer("\"weixin\""), answered());
    }

    @Test
    public void withoutWeChatTheShareReportsNotInstalled() throws Exception {
        home();
        // No WeChat package is installed, so the share ends with code 3 and no intent reaches
        // WeChat's entry.
        page("share", "{\"platforms\":[\"weixin\"],\"image\":\"" + image("p1.png") + "\"}");
        await(() -> lastShareEvent() != null);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(3, lastShareEvent().code);
        assertNull(sentToWeChat());
    }

    // ---- Several platforms: the panel opens and a pick shares ----

    @Test
    public void pageSharesThroughThePanelToMoments() throws Exception {
        home();
        installWeChat(1400);
        // Three platforms open the panel under a 分享到 title instead of sharing at once.
        page("share", shareData("\"weixin\",\"timeline\",\"qq\"", ""));
        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("分享到", "微信好友", "朋友圈", "QQ好友", "取消"), AppRunner.texts(panel.getWindow().getDecorView()));
        // Picking Moments closes the panel and sends the webpage to the timeline scene.
        tap(panel.getWindow().getDecorView(), "朋友圈");
        runner.settle();
        assertTrue(!panel.isShowing());
        SendMessageToWX.Req req = new SendMessageToWX.Req(wechatRequest());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://m.shop.example/p/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        wechatAnswers("WXEntryActivity", sent(0));
        assertEquals(answer("\"timeline\""), answered());
    }

    // ---- Several images: the first image goes to Moments ----

    @Test
    public void pageSharesMultiImagesToMoments() throws Exception {
        home();
        installWeChat(1400);
        // With multi_images, the Moments share sends an image object holding image bytes instead
        // of a webpage.
        page("share", "{\"platforms\":[\"timeline\"],\"multi_title\":\"两张\",\"multi_images\":[\"" + image("a.png") + "\",\"" + image("b.png") + "\"]}");
        SendMessageToWX.Req req = new SendMessageToWX.Req(wechatRequest());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        wechatAnswers("WXEntryActivity", sent(0));
        assertEquals(answer("\"timeline\""), answered());
    }

    // ---- Several local images through WeChat's Moments screen ----

    @Test
    public void localImagesGoToWeChatsMomentsScreen() throws Exception {
        home();
        installWeChat(1300);
        ShareContent content = new ShareContent();
        content.summary = "两张";
        content.imageUrls = java.util.Arrays.asList(image("a.png"), image("b.png"));
        // Channel 10 with several local images goes to WeChat's timeline screen as
        // ACTION_SEND_MULTIPLE, with the summary in Kdescription.
        ShareManager.selectChannel(10).share(home, content);
        runner.settle();
        Intent toWeChat = lastOutside();
        assertEquals(WECHAT + ".ui.tools.ShareToTimeLineUI", toWeChat.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, toWeChat.getAction());
        assertEquals("两张", toWeChat.getStringExtra("Kdescription"));
        ArrayList<Uri> images = toWeChat.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        // The images go as content URIs from the app's file provider, not as file paths.
        assertEquals("com.valsaro.weiyou.share.fileprovider", images.get(1).getAuthority());
    }

    // ---- Mini-program card ----

    @Test
    public void pageSharesAMiniProgramCard() throws Exception {
        home();
        installWeChat(1400);
        // The card's id gains @app and its path gains .html before the query: gh_shop becomes
        // gh_shop@app, and pages/item?id=1 becomes pages/item.html?id=1.
        page("share", shareData("\"miniprogram\"", ",\"mini_program_id\":\"gh_shop\",\"mini_program_path\":\"pages/item?id=1\""));
        WXMiniProgramObject card = (WXMiniProgramObject) new SendMessageToWX.Req(wechatRequest()).message.mediaObject;
        assertEquals("gh_shop@app", card.userName);
        assertEquals("pages/item.html?id=1", card.path);
        wechatAnswers("WXEntryActivity", sent(0));
        assertEquals(answer("\"miniprogram\""), answered());
    }

    // ---- WeChat subscribe message ----

    @Test
    public void pageAsksForASubscribeMessageAndGetsWeChatsAnswer() {
        home();
        installWeChat(1400);
        // The page gets no answer until WeChat replies.
        assertNull(page("wxSubscribeMessage", "{\"scene\":1000,\"templateId\":\"tpl1\",\"reserved\":\"r1\"}"));
        // The SDK's request appears as a provider query with path /openTypeWebview and arguments
        // app id, "1", scene, template id and reserved.
        assertTrue(WeChatProvider.asked.toString(), WeChatProvider.asked.contains(java.util.Arrays.asList(
                "/openTypeWebview", Consts.getWxAppId(), "1", "1000", "tpl1", "r1")));
        // WeChat answers a subscribe request with a message whose ext info carries the result
        ShowMessageFromWX.Req shown = new ShowMessageFromWX.Req();
        shown.message = new WXMediaMessage();
        // WeChat's reply is a ShowMessageFromWX whose messageExt holds the result as query
        // parameters. The page's answer then carries action and templateID from it.
        shown.message.messageExt = "weixin://?wx_internal_resptype=subscribemessage&ret=0&openid=o1&template_id=tpl1&scene=1000&action=confirm&reserved=r1";
        Bundle extras = new Bundle();
        shown.toBundle(extras);
        wechatAnswers("WXEntryActivity", extras);
        String js = answered();
        assertTrue(js, js.contains("\"action\":\"confirm\"") && js.contains("\"templateID\":\"tpl1\""));
        // a subscription is no share: no share toast or event
        assertTrue(!"分享成功".equals(ShadowToast.getTextOfLatestToast()) && lastShareEvent() == null);
    }

    // ---- QQ and Qzone report what the QQ SDK answers ----

    @Test
    public void qqShareReportsWhatTheQqSdkAnswers() throws Exception {
        home();
        page("share", shareData("\"qq\"", ""));
        // Without the QQ package, the share only asks for QQ to be installed.
        assertEquals("您的手机QQ不支持分享，请下载最新版手机QQ", ShadowToast.getTextOfLatestToast());
        installPackage("com.tencent.mobileqq");
        page("share", shareData("\"qq\"", ""));
        // With the package present, the QQ SDK cannot share here, so the share reports code 2
        // tagged QQ.
        assertEquals("QQ分享不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lastShareEvent().code);
        assertEquals("QQ", lastShareEvent().tag);
    }

    @Test
    public void qzoneShareReportsWhatTheQqSdkAnswers() throws Exception {
        home();
        installPackage("com.tencent.mobileqq");
        page("share", shareData("\"qzone\"", ""));
        // Qzone takes the same path and ends with the same toast and code 2.
        assertEquals("QQ分享不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lastShareEvent().code);
    }

    // ---- Weibo's answer comes back to the screen and on to the share ----

    @Test
    public void weiboShareReportsWhatTheWeiboSdkAnswers() throws Exception {
        home();
        page("share", shareData("\"weibo\"", ""));
        // With no Weibo reply, the share still ends with a ShareEvent of code 2 tagged Sina.
        await(() -> lastShareEvent() != null);
        assertEquals(2, lastShareEvent().code);
        assertEquals("Sina", lastShareEvent().tag);
    }

    // ---- On a routed web page: Weibo's answer reaches WebViewActivity and the page ----

    @Test
    public void weiboAnswerOnARoutedWebPageReachesThePage() throws Exception {
        home();
        // The router opens a web page activity, and its web view replaces the home one, so page()
        // talks to the routed page.
        assertTrue(com.minebex.android.hbrouter.HBRouter.open(home, "minebex://bb/base/webview?url=" + Uri.encode("https://m.shop.example/act.html")));
        Activity page = runner.settle();
        web = WebContainerTest.webViewOf(page.getWindow().getDecorView());
        page("share", shareData("\"weibo\"", ""));
        // Weibo answers a share it took by a new intent to the sharing screen
        runner.startOrDeliver(new Intent(runner.app(), page.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lastShareEvent().code);
        assertEquals(answer("\"weibo\""), answered());
    }

    // ---- Copy, SMS, open WeChat ----

    @Test
    public void copyPutsTitleAndLinkOnTheClipboard() throws Exception {
        home();
        page("share", shareData("\"copy\"", ""));
        ClipboardManager clipboard = (ClipboardManager) runner.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins title and URL with one space and leaves desc out, unlike the SMS body below.
        assertEquals("新品 https://m.shop.example/p/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsShareOpensTheSmsAppWithTheMessage() throws Exception {
        home();
        page("share", shareData("\"sms\"", ""));
        Intent sms = lastOutside();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent has no recipient; the body joins title, desc and URL with spaces.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("新品 好物 https://m.shop.example/p/1", sms.getStringExtra("sms_body"));
    }

    @Test
    public void openWeChatShareStartsWeChat() throws Exception {
        home();
        installWeChat(1400);
        page("share", shareData("\"openwx\"", ""));
        assertEquals("weixin://", lastOutside().getDataString());
    }

    // ---- Open an in-app page ----

    @Test
    public void homeChannelOpensTheInAppRoute() {
        home();
        // The home channel opens the route given as the channel name, and the opened
        // SettingActivity gets tab 0.
        new ShareHelper.ShareBuilder().setChannelName("wy/user/setting").build().shareByChannelName(home, "home", 0, null);
        Activity opened = runner.settle();
        assertTrue(opened instanceof SettingActivity);
        assertEquals(0, opened.getIntent().getIntExtra("tab", -1));
    }

    // ---- The save-picture dialog saves to the album ----

    @Test
    public void savePictureDialogSavesToTheAlbum() {
        home();
        new ShareHelper.ShareBuilder().setBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)).build()
                .shareByChannelName(home, "saveimage", 0, null);
        runner.settle();
        SavePictureToLocalDialogFragment dialog = (SavePictureToLocalDialogFragment) ((FragmentActivity) home)
                .getSupportFragmentManager().findFragmentByTag("SavePictureToLocalDialogFragment");
        android.view.View window = dialog.getDialog().getWindow().getDecorView();
        assertEquals(java.util.Arrays.asList("微信好友", "保存图片"), AppRunner.texts(window));
        tap(window, "保存图片");
        runner.settle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Saving toasts and broadcasts a media scan, the system's way to make a new file appear in
        // the gallery.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(runner.app()).getBroadcastIntents()
                .get(shadowOf(runner.app()).getBroadcastIntents().size() - 1).getAction());
    }

    // ---- The demo share panel forwards the platforms' answers ----

    @Test
    public void demoPanelShowsItsPlatformsAndForwardsWeibosAnswer() {
        home();
        Activity demo = runner.start(new Intent(runner.app(), TestActivity.class));
        // The demo screen lists five platforms. Sharing a bitmap to weibo from it reports code 2
        // tagged Sina.
        assertEquals(java.util.Arrays.asList("微信好友", "QQ空间", "QQ好友", "新浪微博", "复制链接"), AppRunner.texts(demo));
        new ShareHelper.ShareBuilder().setBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)).build()
                .shareByChannelName(demo, "weibo", 0, null);
        runner.settle();
        assertEquals(2, lastShareEvent().code);
        assertEquals("Sina", lastShareEvent().tag);
    }

    // ---- WeChat Pay's answer reaches the pay module ----

    @Test
    public void weChatPayAnswerReachesThePayModule() {
        home();
        PayResp paid = new PayResp();
        // A reply left with its default error code counts as a successful payment.
        paid.prepayId = "wx201";
        wechatAnswers("WXPayEntryActivity", paid);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers("WXPayEntryActivity", cancelled);
        // Only the two pay events arrive, in the order the replies were sent.
        assertEquals(2, events.size());
        assertTrue(((WXPayApi.PayResultEvent) events.get(0)).success);
        assertTrue(!((WXPayApi.PayResultEvent) events.get(1)).success);
    }

    // ---- error paths: empty content is refused ----

    @Test
    public void emptyShareContentIsRefused() {
        home();
        ShareHelper helper = new ShareHelper();
        helper.setContent(new ShareContent());
        // Channel 6 with empty content toasts failure and puts nothing on the clipboard.
        helper.shareToChannel(home, 6, 0, null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!((ClipboardManager) runner.app().getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());

        // A subscribe request without templateId is answered at once, with an error object in the
        // first argument.
        String refused = page("wxSubscribeMessage", "{\"scene\":1000}");
        assertTrue(refused, refused.startsWith("javascript:WebViewJavascriptBridge.actionDidFinish(" + messageId + ", {"));
        try {
            // A Moments image share without images throws IllegalArgumentException; reaching fail
            // means it was accepted.
            ShareManager.selectChannel(10).share(home, new ShareContent());
            org.junit.Assert.fail("a Moments share without images was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
