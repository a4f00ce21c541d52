/*
 * Robolectric tests that drive the launched app through its poster-sharing flows: scene dialogs
 * built from a SharePosterInfo JSON, save-success sheets, platform shares, the ID watermark and
 * the video save-progress boxes. setUp clears the account session, writes a session preference,
 * launches and checks that home is the current activity; tearDown stops the runner so each test
 * starts from a fresh launch. Helpers open a dialog over a blue poster, find views by their exact
 * text and tap the nearest clickable ancestor, settling after each step so queued work runs.
 * Intents for other apps pile up in runner.outside, which outside() and sent() poll and then
 * clear, while saves() compares the camera folder before and after a tap.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minebex.android.hbrouter.HBRouter;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.dialog.LoadingDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.SaveSuccessDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.VideoSaveSuccessDialog;
import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.share.PosterShareHelper;
import com.valsaro.beishop.bdbase.sharenew.share.ShareUtils;
import com.valsaro.beishop.bdbase.utils.PosterDrawUtils;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.video.SaveProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Poster scene dialogs, save-success sheets, platform routing, watermarks and save progress, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterDialogsTest {
    /**
     * Used both as the installed package name and as the prefix of the WeChat screen class names
     * that outside() matches.
     */
    private static final String WECHAT = "com.tencent.mm";
    /** WeChat's signing certificate, which the open SDK checks before it opens WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /**
     * A new runner is made for every test in setUp and stopped in tearDown.
     */
    private AppRunner runner;
    /**
     * The activity launched in setUp; it is the context for shares, the clipboard, strings and the
     * cache directory.
     */
    private Activity home;

    @Before
    public void setUp() {
        // Cleared before the runner exists, so no session from an earlier test carries into this
        // launch.
        AccountManager.clearSession();
        runner = new AppRunner();
        // Written before launch so the app starts with a stored session value already present.
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        home = runner.launch();
        // open() builds each dialog on AppGlobals.getCurrentActivity(), so the launched screen
        // must be the current one.
        assertTrue(home == AppGlobals.getCurrentActivity());
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start a separate app.
        runner.stop();
    }

    /** Opens the scene's dialog with a blue 300x500 poster on the current screen, as sharePosterByScene does. */
    private View open(String json) {
        // The 300x500 size and the blue fill are what saves() checks later: width 300, and the
        // centre pixel (150, 250) must still be blue.
        Bitmap poster = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.BLUE);
        // Gson's lenient parsing accepts the single-quoted JSON that the tests write.
        PosterShareHelper.createSceneView(AppGlobals.getCurrentActivity(), poster, new Gson().fromJson(json, SharePosterInfo.class)).show();
        // Settling lets show() finish before the assertion reads the dialog's state.
        runner.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The decor view is the root of the whole window, so find() can search every item in the
        // dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the item (or the clickable row holding it). */
    private void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // Climbing to a clickable ancestor first lets callers pass a label TextView even when the
        // click listener sits on the row that contains it.
        view.performClick();
        runner.settle();
    }

    /**
     * Searches depth-first and returns the first TextView whose entire text equals the given text,
     * or null when no view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The ViewGroup check is part of the loop condition, so leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** WeChat, signed as the open SDK expects, at the open-SDK level the channels look for, with a launcher screen. */
    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = WECHAT;
        // The package gets this version code and, below, the SDK-level metadata that the share
        // channels read. Both values are kept as given.
        wx.versionCode = 1400;
        // Signature(String) parses the hex certificate constant into the bytes the open SDK
        // compares.
        wx.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WECHAT;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // Registered in the shadow package manager, so package lookups made by the SDK and the app
        // find WeChat.
        shadowOf(runner.app().getPackageManager()).installPackage(wx);
        // A launcher entry lets the app resolve WeChat's start intent; the saved-sheet test
        // expects LauncherUI to be started.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = WECHAT;
        launcher.activityInfo.name = WECHAT + ".ui.LauncherUI";
        shadowOf(runner.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(WECHAT), launcher);
    }

    /** The message the app handed to WeChat since the last one. */
    private SendMessageToWX.Req sent() {
        // Rebuilds the request from the extras of the intent sent to the SDK's entry class.
        // Because outside() clears the list, each call sees only messages sent after the previous
        // call.
        return new SendMessageToWX.Req(outside(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME).getExtras());
    }

    /** The last intent started for another app's screen of that class, once started (the others started so far are dropped). */
    private Intent outside(String screen) {
        // Polls for up to 30 settles. Each pass scans from newest to oldest, so the latest
        // matching intent is the one returned.
        for (int tries = 0; tries < 30; tries++, runner.settle()) {
            for (int i = runner.outside.size() - 1; i >= 0; i--) {
                Intent sent = runner.outside.get(i);
                if (sent.getComponent() != null && sent.getComponent().getClassName().equals(screen)) {
                    // Clearing drops every older intent, so a later call cannot match one that was
                    // already checked.
                    runner.outside.clear();
                    return sent;
                }
            }
        }
        // The message lists every intent that was started, which shows where the share went
        // instead.
        throw new AssertionError("nothing started " + screen + ": " + runner.outside);
    }

    /** Taps the item; the poster lands in DCIM/Camera and the toast says so. */
    private void saves(View item) {
        // The snapshot taken before the tap, removed from the listing taken after it, leaves only
        // new files; exactly one new .jpg is expected.
        List<File> before = Arrays.asList(camera());
        tap(item);
        List<File> added = new ArrayList<>(Arrays.asList(camera()));
        added.removeAll(before);
        assertEquals(1, added.size());
        Bitmap saved = BitmapFactory.decodeFile(added.get(0).getPath());
        assertEquals(300, saved.getWidth());
        // The loose thresholds (blue above 200, red below 60) allow for JPEG compression shifting
        // the pure blue.
        assertTrue(Color.blue(saved.getPixel(150, 250)) > 200 && Color.red(saved.getPixel(150, 250)) < 60);
        assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());
    }

    private static File[] camera() {
        // Only .jpg names count, so other files in the camera folder do not affect the
        // before/after difference.
        return BaseUtils.getCameraDirectory().listFiles((d, n) -> n.endsWith(".jpg"));
    }

    private String clipboard() {
        // Reads the text of the first item in the primary clip, which is where the copy actions
        // put their text.
        return ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ---- The comment, free-trial, live-share and Weex scene dialogs: the poster to a WeChat friend or Moments, or saved ----

    @Test
    public void commentTrialLiveAndWeexDialogsShareThePosterAndSaveIt() {
        installWeChat();
        // Each row holds the scene id, the label of the friend-share item and the label of the
        // Moments item.
        String[][] dialogs = {{"comment", "微信好友", "朋友圈"}, {"free_trial", "微信好友", "朋友圈"},
                {"scene_live_share", "微信好友", "朋友圈"}, {"hybrid_alert@weixin_timeline_savephoto", "分享好友", "分享朋友圈"}};
        for (String[] d : dialogs) {
            // activity_id 77 is the id that trialShares("77") counts later for the free-trial
            // dialog.
            String json = "{'scene_id':'" + d[0] + "','extra_data':{'title':'晒单赢好礼','subtitle':'好友扫码即得','activity_id':77}}";
            // The hybrid_alert dialog shows only its three items, while the others list the title
            // and subtitle before the items.
            List<String> texts = d[0].startsWith("hybrid_alert") ? Arrays.asList(d[1], d[2], "保存图片")
                    : Arrays.asList("晒单赢好礼", "好友扫码即得", d[1], d[2], "保存图片");
            assertEquals(d[0], texts, AppRunner.texts(open(json)));
            // The first open only checks the labels; each later step opens a fresh dialog, because
            // a tap may close the current one.
            ShadowDialog.getLatestDialog().dismiss();
            tap(find(open(json), d[1]));
            SendMessageToWX.Req req = sent();
            // WXSceneSession is a chat with a friend, whereas the Moments item below must give
            // WXSceneTimeline.
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
            // The poster goes as image bytes, not as a link, so a non-empty byte array shows that
            // the bitmap was encoded.
            assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
            tap(find(open(json), d[2]));
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent().scene);
            // This runs for all four scenes, so each dialog's save item is checked as well.
            // Free-trial is shared twice (friend and Moments), which is why two shares are
            // expected for activity 77.
            saves(find(open(json), "保存图片"));
        }
        // the free-trial dialog marks its activity shared, once per share
        assertEquals(2, runner.server.trialShares("77"));
        // the Weex snapshot dialog's items follow its scene
        assertEquals(Arrays.asList("保存图片", "分享好友"), AppRunner.texts(open("{'scene_id':'hybrid_alert@savephoto_weixin'}")));
    }

    // ---- Preview, saved once the host has storage permission ----

    @Test
    public void savePhotoDialogSavesOnceTheHostGrantsStorage() {
        // With permissions refused, the save tap must show the host's storage explanation instead
        // of writing a file.
        runner.grantPermissions = false;
        View dialog = open("{'scene_id':'shop'}");
        // Kept so the test can later check that this same dialog closes after a successful save.
        Dialog photo = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("保存图片"), AppRunner.texts(dialog));
        int before = camera().length;
        tap(find(dialog, "保存图片"));
        // The alert carries the app's storage-permission string, which shows that the save stopped
        // at the permission step.
        assertEquals(home.getString(R.string.string_permission_external_storage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing reaches the camera folder while permission is refused.
        assertEquals(before, camera().length);
        runner.grantPermissions = true;
        // The same item on the same dialog, tapped again after the grant, now saves.
        saves(find(dialog, "保存图片"));
        assertFalse(photo.isShowing());
        // fans and no scene show the same dialog; a tap on the poster saves too
        saves(open("{'scene_id':'fans_guide'}").findViewById(R.id.fl_content));
        // An empty JSON (no scene_id) still gives the save dialog.
        saves(find(open("{}"), "保存图片"));
    }

    // ---- Visitor posters copy their text and go to Moments ----

    @Test
    public void visitorDialogsCopyTheTextAndSharePosterToMoments() {
        installWeChat();
        for (String scene : new String[]{"visitor_poster_alert", "visitor_recom_items_six"}) {
            // The copy text ends with the scene id, so the clipboard check can tell the two
            // iterations apart.
            View dialog = open("{'scene_id':'" + scene + "','extra_data':{'copy_text':'来我的小店看看 " + scene + "'}}");
            // The text is already on the clipboard when the dialog opens, before any tap.
            assertEquals("来我的小店看看 " + scene, clipboard());
            assertEquals(Arrays.asList("分享到朋友圈"), AppRunner.texts(dialog));
            tap(find(dialog, "分享到朋友圈"));
            SendMessageToWX.Req req = sent();
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
            // A successful share closes the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Reopened without copy_text; a tap on the poster also shares to Moments.
            tap(open("{'scene_id':'" + scene + "'}").findViewById(R.id.fl_content));
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent().scene);
        }
    }

    // ---- The saved sheets open WeChat, or say it is missing ----

    @Test
    public void saveSuccessSheetsOpenWeChatOrSayItIsMissing() {
        // A single community_open_wx info object is reused for every case, varying only the video
        // flag and whether WeChat is installed.
        SharePosterInfo info = new Gson().fromJson("{'scene_id':'community_open_wx','extra_data':{'big_data':{'timeline':{'e_name':'一键发圈','id':'9'}}}}", SharePosterInfo.class);
        // WeChat cannot be removed again within a test, so the not-installed case must run first.
        for (boolean installed : new boolean[]{false, true}) {
            if (installed) installWeChat();
            for (boolean video : new boolean[]{false, true}) {
                // The last argument chooses between the video sheet and the image sheet, as the
                // class check below confirms.
                ShareUtils.showPosterForScene(home, info, null, null, video);
                runner.settle();
                Dialog sheet = ShadowDialog.getLatestDialog();
                assertEquals(video ? VideoSaveSuccessDialog.class : SaveSuccessDialog.class, sheet.getClass());
                assertEquals(Arrays.asList(video ? "视频已保存到相册" : "图片已保存到相册", "打开微信", "取消"), AppRunner.texts(sheet.getWindow().getDecorView()));
                // Clearing toasts makes sure the toast read below comes from this click and not
                // from an earlier one.
                ShadowToast.reset();
                sheet.findViewById(R.id.iv_open_weixin).performClick();
                runner.settle();
                // outside() throws unless the LauncherUI screen was started.
                if (installed) outside(WECHAT + ".ui.LauncherUI");
                else assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());
                // The sheet stays open only when WeChat is missing; after launching WeChat it
                // closes.
                assertEquals(!installed, sheet.isShowing());
            }
        }
    }

    // ---- Two videos, or two images with the poster, saved: one success sheet ----

    @Test
    public void savedBatchShowsOneSuccessSheet() {
        // Each batch below lists the same URL twice, so two files are saved but exactly one sheet
        // is expected.
        String video = runner.server.putImage("v.mp4", 4, 4, 0x112233), image = runner.server.putImage("a.png", 40, 40, 0x3366CC);
        String[][] batches = {{"videos", video}, {"imgs", image}};
        for (String[] batch : batches) {
            // The image batch passes a 30x50 poster bitmap alongside the images, and the video
            // batch passes none.
            PosterShareHelper.sharePosterByScene(home, batch[0].equals("imgs") ? Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888) : null, new Gson().fromJson(
                    "{'scene_id':'community_open_wx','extra_data':{'" + batch[0] + "':['" + batch[1] + "','" + batch[1] + "']}}", SharePosterInfo.class));
            // Waits up to 30 settles for the first sheet, then settles once more so that a second
            // sheet, if one came, would be showing before the count is taken.
            for (int i = 0; i < 30 && sheets() == 0; i++) runner.settle();
            runner.settle();
            assertEquals(batch[0], 1, sheets());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** How many save-success sheets are showing. */
    private static long sheets() {
        // getShownDialogs keeps every dialog shown so far, so the isShowing filter leaves only the
        // sheets that are still open.
        return ShadowDialog.getShownDialogs().stream().filter(shown -> shown.isShowing()
                && (shown instanceof VideoSaveSuccessDialog || shown instanceof SaveSuccessDialog)).count();
    }

    // ---- A picked platform goes through the default share actions (Moments images downloaded by PosterImageSaver) ----

    @Test
    public void platformsRouteThroughTheDefaultShareActions() {
        installWeChat();
        // The widths (120 for icon, 200 for wide) are what later tell the two cached files apart.
        String icon = runner.server.putImage("icon.png", 120, 120, 0x33CC66), wide = runner.server.putImage("wide.png", 200, 120, 0x3366CC);
        // The weixin platform shares a webpage to a friend chat, carrying the title and the link.
        ShareUtils.shareToPlatform(home, platform("{'platform':'weixin','title':'新品','desc':'好物','link':'https://m.shop.example/p/1','icon':'" + icon + "'}"));
        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("新品", req.message.title);
        assertEquals("https://m.shop.example/p/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // The copy platform puts title and link on the clipboard, joined by one space.
        ShareUtils.shareToPlatform(home, platform("{'platform':'copy','title':'新品','link':'https://m.shop.example/p/1'}"));
        runner.settle();
        assertEquals("新品 https://m.shop.example/p/1", clipboard());

        // Moments with images: each is downloaded to the cache, then WeChat's Moments screen gets them (this WeChat: the first)
        ShareUtils.shareToPlatform(home, platform("{'platform':'timeline','desc':'两件好物','images':['" + wide + "','" + icon + "']}"));
        Intent moments = outside(WECHAT + ".ui.tools.ShareToTimeLineUI");
        // The platform's desc arrives in the Kdescription extra.
        assertEquals("两件好物", moments.getStringExtra("Kdescription"));
        // EXTRA_STREAM points at the first image's cached file, named from the hash of its URL
        // plus ".png".
        assertEquals(SecurityUtils.hash(wide.getBytes()) + ".png", ((Uri) moments.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        for (String image : new String[]{wide, icon}) {
            // Both images are cached under the external cache directory with the same hash-based
            // name, even though only the first one is sent.
            File cached = new File(home.getExternalCacheDir(), SecurityUtils.hash(image.getBytes()) + ".png");
            assertEquals(image == wide ? 200 : 120, BitmapFactory.decodeFile(cached.getPath()).getWidth());
        }

        // savephoto asks the platform's poster target for the poster; the server's refusal is shown
        ShareUtils.shareToPlatform(home, platform("{'platform':'savephoto','target':{'http_type':'GET','method':'beidian.user.info.get','params':{}}}"));
        runner.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    private static SharePlatform platform(String json) {
        return new Gson().fromJson(json, SharePlatform.class);
    }

    // ---- The "ID:" watermark drawn on each image, which is written to the cache ----

    @Test
    public void saveImagesDrawsTheIdWatermarkAndWritesEachImage() {
        // Both images share one colour; the second is twice the size (1500x1000 against 750x500),
        // so the size shows which output file is which.
        List<String> urls = Arrays.asList(runner.server.putImage("s.png", 750, 500, 0x3366CC), runner.server.putImage("l.png", 1500, 1000, 0x3366CC));
        List<List<String>> out = new ArrayList<>();
        PosterDrawUtils.ResultCallback callback = new PosterDrawUtils.ResultCallback() {
            // A null entry records an error, so the list holds exactly one entry per callback.
            @Override public void onError(Throwable throwable) { out.add(null); }
            @Override public void onSuccess(List<String> paths) { out.add(paths); }
        };
        // Without storage permission the call ends in onError only, leaving the list as [null].
        runner.grantPermissions = false;
        PosterDrawUtils.saveImages(home, urls, PosterDrawUtils.createTextWatermarkItems(home, "8888"), callback);
        runner.settle();
        assertEquals(Collections.singletonList(null), out);

        runner.grantPermissions = true;
        out.clear();
        PosterDrawUtils.saveImages(home, urls, PosterDrawUtils.createTextWatermarkItems(home, "8888"), callback);
        // The images are downloaded before drawing, so this waits up to 30 settles for the
        // callback.
        for (int i = 0; i < 30 && out.isEmpty(); i++) runner.settle();
        // Two distinct paths means each image was written to its own file.
        assertEquals(2, new HashSet<>(out.get(0)).size());
        for (int i = 0; i < 2; i++) {
            File file = new File(out.get(0).get(i));
            assertEquals(home.getExternalCacheDir(), file.getParentFile());
            Bitmap marked = BitmapFactory.decodeFile(file.getPath());
            int w = marked.getWidth(), h = marked.getHeight();
            // Widths 750 and 1500 show that each image keeps its size and that the paths keep the
            // input order.
            assertEquals(750 * (i + 1), w);
            // The fill 0x3366CC has red 51, so none of its pixels pass the white test. Any white
            // pixel must come from the watermark: none in the top-left quarter, at least one in
            // the bottom-right corner from 3/4 of the width and 9/10 of the height.
            assertEquals(0, whitePixels(marked, 0, 0, w / 2, h / 2));
            assertTrue(whitePixels(marked, w * 3 / 4, h * 9 / 10, w, h) > 0);
        }
    }

    /**
     * Counts pixels in the half-open rectangle [left, right) x [top, bottom) whose three channels
     * are all above 200.
     */
    private static int whitePixels(Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) for (int x = left; x < right; x++) {
            int p = b.getPixel(x, y);
            if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) n++;
        }
        return n;
    }

    // ---- The save progress boxes count up while a video is saved ----

    @Test
    public void progressBoxesShowTheSavePercentage() throws Exception {
        // a loopback site whose every path answers 8 KB: the video (and the Weex bundle, which the stand-in engine does not run);
        // /live.mp4 comes without its length
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of 0 in sendResponseHeaders makes HttpServer use chunked encoding, so /live.mp4
        // is sent without a content length; other paths declare 8192.
        site.createContext("/", ex -> {
            ex.sendResponseHeaders(200, ex.getRequestURI().getPath().equals("/live.mp4") ? 0 : 8192);
            ex.getResponseBody().write(new byte[8192]);
            ex.close();
        });
        site.start();
        // Binding port 0 lets the system pick a free port, so the base URL is built from the port
        // actually bound.
        String base = "http://127.0.0.1:" + site.getAddress().getPort();
        try {
            // the home page's downloadFile saves with LoadingDialog
            ((HybridBridge) shadowOf(WebContainerTest.webViewOf(home.getWindow().getDecorView())).getJavascriptInterface(HBWebView.BRIDGE_NAME))
                    .sendMessage("{\"id\":1,\"target\":\"downloadFile\",\"data\":{\"url\":\"" + base + "/v.mp4\"}}");
            // A download asks for mobile-data confirmation first, and nothing is saved until it is
            // accepted.
            confirmMobileData();
            // With a known length the progress reaches 100% before the box closes.
            assertEquals("保存中...100%", progressAfterSave(LoadingDialog.class, R.id.tv_progress));
            ((HybridBridge) shadowOf(WebContainerTest.webViewOf(home.getWindow().getDecorView())).getJavascriptInterface(HBWebView.BRIDGE_NAME))
                    .sendMessage("{\"id\":2,\"target\":\"downloadFile\",\"data\":{\"url\":\"" + base + "/live.mp4\"}}");
            confirmMobileData();
            // Without a length no percentage can be computed, and the text stays empty.
            assertEquals("", progressAfterSave(LoadingDialog.class, R.id.tv_progress));

            // a Weex page's video saves with SaveProgressDialog
            assertTrue(HBRouter.open(home, "minebex://bb/base/weex?url=" + Uri.encode(base + "/page.js")));
            // settle() returns the activity now on top, which is the Weex page.
            Activity page = runner.settle();
            // Picks the most recent instance created for this page, because other instances may
            // exist.
            WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().values().stream()
                    .filter(each -> each.getContext() == page).reduce((a, b) -> b).get();
            // A bd-video component with this src gets a download control in its host view, and
            // clicking it starts the save.
            instance.createComponent("bd-video", "v", Collections.<String, Object>singletonMap("src", base + "/v.mp4"), null)
                    .getHostView().findViewById(com.valsaro.minebex.weex.R.id.media_controller_download).performClick();
            confirmMobileData();
            assertEquals("保存中...100%", progressAfterSave(SaveProgressDialog.class, com.valsaro.minebex.weex.R.id.tv_progress));
            assertEquals("视频下载成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            site.stop(0);
        }
    }

    private void confirmMobileData() {
        runner.settle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.settle();
    }

    /** The progress text of the newest box of that type, once the save has closed it. */
    private String progressAfterSave(Class<? extends Dialog> type, int text) {
        // Polls for up to 50 settles, because the save runs asynchronously.
        for (int i = 0; i < 50; i++, runner.settle()) {
            // Takes the newest shown dialog of the type, so a box from an earlier save is not
            // read.
            Dialog box = ShadowDialog.getShownDialogs().stream().filter(type::isInstance).reduce((a, b) -> b).orElse(null);
            // Reading only after the box has closed gives the final progress text, not a value
            // from partway through.
            if (box != null && !box.isShowing()) return ((TextView) box.findViewById(text)).getText().toString();
        }
        throw new AssertionError("no " + type.getSimpleName() + " was shown and closed");
    }
}
