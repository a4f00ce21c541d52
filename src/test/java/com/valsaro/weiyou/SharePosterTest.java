/*
 * Drives the legacy share flow under Robolectric. setUp starts the app signed in, registers a
 * WeChat package, and wraps the home screen's inflater factory so that every view it creates is
 * recorded in a list. Each test opens a sheet with openShare, which posts an openURL message
 * through the page's JavaScript bridge, then taps items and reads what left the app: the newest
 * intent to WeChat's message entry (sentToWeChat, sharedImage) or the single file in DCIM/Camera
 * (savedToAlbum). qr decodes such a bitmap with ZXing so a poster's QR can be compared with a
 * link, and posterTexts reads the texts of the newest off-screen poster. Native graphics mode
 * makes drawing produce real pixels that ZXing can read.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minebex.common.share.view.ShareView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.sender.ImageShareSender;
import com.valsaro.beishop.bdbase.share.strategy.ShareProvider;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The legacy share stack: the page's beibeiaction://beidian/show_share sheets and the strategies' posters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePosterTest {
    /**
     * Several tests append a query to this link, so the decoded QR shows which platform's link the
     * poster used.
     */
    private static final String LINK = "https://m.shop.example/p/7";
    /**
     * These are the four items a sheet ends with when no platforms_string is given; sheet()
     * appends them after the title lines.
     */
    private static final List<String> PLATFORMS = Arrays.asList("微信好友", "朋友圈", "保存图片", "取消");
    private AppRunner runner;
    private WebView web;
    /**
     * Raised before each bridge message, so every openURL call carries a fresh id.
     */
    private int messageId;
    /** Views the home screen's inflater made (the off-screen posters among them). */
    private final List<View> inflated = new ArrayList<>();

    @Before
    public void setUp() {
        // The session is cleared first so that nothing from an earlier test decides which screen
        // the launch lands on.
        AccountManager.clearSession();
        runner = new AppRunner();
        // With a session value stored before launch, launch returns the home screen instead of the
        // login screen.
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        Activity home = runner.launch();
        // This web view inside the home screen's WebViewFragment holds the bridge that openShare
        // talks to.
        web = WebContainerTest.webViewOf(((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(WebViewFragment.class.getName()).getView());
        PackageInfo wx = new PackageInfo();  // WeChat, at the open-SDK level the channels look for
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // Registering the package with the shadow package manager lets the WeChat channels find
        // WeChat installed, which sentToWeChat depends on.
        shadowOf(runner.app().getPackageManager()).installPackage(wx);
        // records what the home screen's inflater makes, through the AppCompat factory it has
        LayoutInflater inflater = LayoutInflater.from(home);
        // The existing AppCompat factory is kept and delegated to, so views are still built as
        // before and only recording is added.
        LayoutInflater.Factory2 appCompat = inflater.getFactory2();
        // The field is set by reflection because LayoutInflater.setFactory2 throws once a factory
        // is already set.
        ReflectionHelpers.setField(inflater, "mFactory2", new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = appCompat.onCreateView(parent, name, context, attrs);
                // A null result means the inflater creates the view by its own path, so that view
                // is not recorded.
                if (view != null) inflated.add(view);
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The parentless variant forwards to the one above, so both entry points record.
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** The page opens beibeiaction://beidian/show_share with the parameters through openURL, as its JS does; returns the sheet. */
    private Dialog openShare(String... params) throws Exception {
        // Builds a query string from name/value pairs. An odd count of arguments throws at
        // params[i + 1].
        StringBuilder url = new StringBuilder("beibeiaction://beidian/show_share?");
        for (int i = 0; i < params.length; i += 2) {
            // Values are encoded as UTF-8 and '+' becomes %20, so spaces and '%' survive. For
            // example, LINK + "?off=50%" becomes
            // https%3A%2F%2Fm.shop.example%2Fp%2F7%3Foff%3D50%25.
            url.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8").replace("+", "%20"));
        }
        // The bridge is the object registered on the web view under the bridge name, and the
        // message is the JSON the page's script would post.
        HybridBridge bridge = (HybridBridge) shadowOf(web).getJavascriptInterface(HBWebView.BRIDGE_NAME);
        bridge.sendMessage("{\"id\":" + (++messageId) + ",\"target\":\"openURL\",\"data\":{\"url\":\"" + url + "\"}}");
        runner.settle();
        // Returns the latest dialog. When a share type builds no sheet, that is still the previous
        // dialog, which the share_type 3 check relies on.
        return ShadowDialog.getLatestDialog();
    }

    /** JSON written with single quotes. */
    private static String json(String text) {
        // Swapping quotes lets JSON be written in Java strings without escapes, so a value can
        // never hold a literal apostrophe.
        return text.replace('\'', '"');
    }

    private String image(String name, int rgb) {
        // Serves an 80x80 image of one colour and returns the address to pass as a share
        // parameter, so each test image differs by colour.
        return runner.server.putImage(name, 80, 80, rgb);
    }

    private static List<String> texts(Dialog dialog) {
        return AppRunner.texts(dialog.getWindow().getDecorView());
    }

    /** A sheet's texts: its title lines, then the default platforms. */
    private static List<String> sheet(String... head) {
        List<String> out = new ArrayList<>(Arrays.asList(head));
        out.addAll(PLATFORMS);
        return out;
    }

    /** Taps the item of the dialog that shows the text, then lets the app work. */
    private void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view that shows the text; get(0) throws when none does.
        View view = found.get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        runner.settle();
    }

    private void await(java.util.function.BooleanSupplier done) {
        // Settles at most 40 times and stops once the condition holds. Images load on other
        // threads, so one settle may not be enough. A timeout passes silently and leaves the
        // failure to the assertion that follows.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) runner.settle();
    }

    /** The last message the app sent to WeChat, once sent; it is for the scene. */
    private SendMessageToWX.Req sentToWeChat(int scene) {
        // Only intents aimed at WeChat's message entry class count.
        java.util.function.Predicate<Intent> toWeChat = sent -> sent.getComponent() != null
                && MMessageActV2.MM_MSG_ENTRY_CLASS_NAME.equals(sent.getComponent().getClassName());
        await(() -> runner.outside.stream().anyMatch(toWeChat));
        // reduce keeps the last match, so a test that shares twice reads the newest request. get()
        // throws if the wait ran out with nothing sent, and the scene check then ties the request
        // to the expected platform.
        SendMessageToWX.Req req = new SendMessageToWX.Req(runner.outside.stream().filter(toWeChat).reduce((a, b) -> b).get().getExtras());
        assertEquals(scene, req.scene);
        return req;
    }

    /** The image the app handed to WeChat for the scene. */
    private Bitmap sharedImage(int scene) {
        // The image object carries the picture as encoded bytes; decoding them gives the bitmap
        // that qr reads.
        byte[] jpeg = ((WXImageObject) sentToWeChat(scene).message.mediaObject).imageData;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The picture saved in the album (DCIM/Camera), once saved; it is the only one. */
    private Bitmap savedToAlbum() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Waits for the folder to exist and hold a file, since the save runs asynchronously.
        await(() -> camera.list() != null && camera.list().length > 0);
        // Exactly one file is expected, so a save that writes twice fails here.
        assertEquals(1, camera.list().length);
        return BitmapFactory.decodeFile(camera.listFiles()[0].getPath());
    }

    private static String qr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Reads the pixels as ARGB ints into a w*h array, one row of w per stride.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // TRY_HARDER helps find a QR that fills only part of a larger poster. decode throws
        // NotFoundException when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, true)).getText();
    }

    /** The visible texts of the last poster drawn off screen (the newest detached tree with a QR view). */
    private List<String> posterTexts() {
        // Walks the recorded views newest first.
        for (int i = inflated.size() - 1; i >= 0; i--) {
            View root = inflated.get(i);
            while (root.getParent() instanceof View) root = (View) root.getParent();
            // Takes the first tree that has the QR view and no window token, meaning it was never
            // attached to a window. That separates a poster drawn to a bitmap from the sheet on
            // screen, which also holds views.
            if (root.findViewById(R.id.iv_qrcode) != null && root.getWindowToken() == null) return AppRunner.texts(root);
        }
        // An empty list means no poster was drawn.
        return Collections.emptyList();
    }

    // ---- Each share type opens its sheet; a chat pick shares the link ----

    @Test
    public void eachShareTypeOpensItsSheet() throws Exception {
        // commissionValue 500 appears as 赚5 and 5元, so the value is read in cents: 500 / 100 = 5.
        assertEquals(sheet("分享好友下单 赚5", "只要你的好友通过你的链接购买此商品，\n你就能赚到至少5元利润哦~"),
                texts(openShare("share_type", "0", "link", LINK, "commissionValue", "500")));
        assertEquals(sheet("只要你的好友通过你的链接进行注册\n即可成为你的粉丝"), texts(openShare("share_type", "1", "link", LINK)));
        assertEquals(sheet("邀请好友参观你的贝店"), texts(openShare("share_type", "2")));
        // A link holding '%' still yields the fan sheet, because openShare's encoding keeps the
        // link intact.
        assertEquals(sheet("只要你的好友通过你的链接进行注册\n即可成为你的粉丝"), texts(openShare("share_type", "1", "link", LINK + "?off=50%")));
        assertEquals(sheet("邀请好友参观你的贝店"), texts(openShare("share_type", "2", "link", LINK)));
        assertEquals(sheet("分享品牌给好友\n好友下单后你也可以获得佣金哟"), texts(openShare("share_type", "5", "link", LINK)));
        // platforms_string narrows the sheet to the listed platforms plus 取消, and dlg_title and
        // dlg_desc replace the type's own title lines.
        Dialog url = openShare("share_type", "100", "link", LINK, "title", "秋季新款", "img", image("t.png", 0x3366cc),
                "dlg_title", "分享这件好物", "dlg_desc", "给朋友看看", "platforms_string", json("['weixin','timeline']"));
        assertEquals(Arrays.asList("分享这件好物", "给朋友看看", "微信好友", "朋友圈", "取消"), texts(url));
        assertEquals(url, openShare("share_type", "3", "link", LINK));  // a type without a sheet shows nothing

        // The chat pick closes the sheet and sends a webpage message whose title and URL come from
        // the title and link parameters.
        tap(url, "微信好友");
        assertFalse(url.isShowing());
        SendMessageToWX.Req req = sentToWeChat(SendMessageToWX.Req.WXSceneSession);
        assertEquals("秋季新款", req.message.title);
        assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    // ---- The earn share draws the product poster and shares it to Moments ----

    @Test
    public void earnShareDrawsTheProductPosterForMoments() throws Exception {
        // share_info_platforms gives each platform its own link. The Moments pick uses the
        // timeline entry, so the QR decodes to LINK?c=moments, not the base link.
        tap(openShare("share_type", "0", "commissionValue", "500", "link", LINK, "title", "秋季新款毛衣", "price", "1990",
                "origin_price", "2990", "img", image("p2.png", 0xcc3333), "qr_title", "长按识别二维码", "share_info_platforms",
                json("[{'platform':'timeline','link':'" + LINK + "?c=moments'},{'platform':'savephoto','link':'" + LINK + "?c=album'}]")), "朋友圈");
        assertEquals(LINK + "?c=moments", qr(sharedImage(SendMessageToWX.Req.WXSceneTimeline)));
        // price 1990 and origin_price 2990 show as ¥19.9 and ¥29.9: cents divided by 100, without
        // trailing zeros.
        assertEquals(Arrays.asList("秋季新款毛衣", "¥19.9", "¥29.9", "长按识别二维码"), posterTexts());
    }

    // ---- The earn share's save pick: the product poster dialog saves to the album, then shares to a chat ----

    @Test
    public void productPosterDialogSavesAndSharesToAChat() throws Exception {
        // With only a savephoto entry, picking 保存图片 opens a second dialog with the poster instead
        // of saving at once.
        tap(openShare("share_type", "0", "link", LINK, "title", "羊毛围巾", "price", "5900", "img", image("p8.png", 0x33aa33),
                "share_info_platforms", json("[{'platform':'savephoto','link':'" + LINK + "?c=album'}]")), "保存图片");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("微信好友", "保存图片"), texts(dialog));
        // price 5900 shows as ¥59; with no origin_price or qr_title, the poster has only these two
        // texts.
        assertEquals(Arrays.asList("羊毛围巾", "¥59"), posterTexts());
        tap(dialog, "保存图片");
        assertEquals(LINK + "?c=album", qr(savedToAlbum()));
        // After saving, the dialog stays open and gains a confirmation line above its buttons, so
        // its chat button can still be used.
        assertEquals(Arrays.asList("图片已保存到手机相册～", "微信好友", "保存图片"), texts(dialog));
        assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());

        tap(dialog, "微信好友");
        assertFalse(dialog.isShowing());
        // The chat share from this dialog carries the same QR link as the saved picture.
        assertEquals(LINK + "?c=album", qr(sharedImage(SendMessageToWX.Req.WXSceneSession)));
    }

    // ---- The brand share draws two products and the brand, saved to the album ----

    @Test
    public void brandShareSavesTheBrandPoster() throws Exception {
        // Item prices 19900 and 59900 become ¥199 and ¥599. With no per-platform link, the QR
        // holds the link itself.
        tap(openShare("share_type", "5", "link", LINK + "?b=9", "qr_title", "扫码逛品牌", "item_lists",
                json("[{'title':'真丝衬衫','price':19900,'img':'" + image("b1.png", 0xaa0000) + "'},"
                        + "{'title':'羊绒大衣','price':59900,'img':'" + image("b2.png", 0x00aa00) + "'}]"),
                "brand_info", json("{'name':'木棉花','desc':'十年设计师品牌','logo':'" + image("logo.png", 0x0000aa) + "'}")), "保存图片");
        assertEquals(LINK + "?b=9", qr(savedToAlbum()));
        assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("真丝衬衫", "¥199", "羊绒大衣", "¥599", "木棉花", "十年设计师品牌", "扫码逛品牌"), posterTexts());
    }

    // ---- The invite share draws the shop poster for Moments ----

    @Test
    public void inviteShareDrawsTheShopPosterForMoments() throws Exception {
        tap(openShare("share_type", "2", "link", LINK + "?shop=12", "shop_name", "小美的店", "offer_code", "A1B2C3", "content", "好物每日上新",
                "honor_title", "金牌店主", "qr_title", "扫码进店", "avatar", image("avatar.png", 0x996633)), "朋友圈");
        assertEquals(LINK + "?shop=12", qr(sharedImage(SendMessageToWX.Req.WXSceneTimeline)));
        // The honor title comes first on the poster even though it is passed after the shop name.
        assertEquals(Arrays.asList("金牌店主", "小美的店", "A1B2C3", "好物每日上新", "扫码进店"), posterTexts());
    }

    // ---- The fan share draws the fan card with its award, saved to the album ----

    @Test
    public void fanShareSavesTheFanCard() throws Exception {
        tap(openShare("share_type", "1", "link", LINK + "?fan=3", "shop_name", "小美的店", "offer_code", "F00D", "content", "成为粉丝享专属价",
                "price", "1500", "qr_title", "扫码成为粉丝", "avatar", image("fan.png", 0x336699)), "保存图片");
        assertEquals(LINK + "?fan=3", qr(savedToAlbum()));
        // price 1500 shows on the fan card as a plain 15, without the ¥ sign that the product
        // posters use.
        assertEquals(Arrays.asList("小美的店", "F00D", "成为粉丝享专属价", "15", "扫码成为粉丝"), posterTexts());
    }

    // ---- The fan share to Moments: the fan card's QR, under the icon, decodes to its link ----

    @Test
    public void fanShareSendsTheFanCardToMoments() throws Exception {
        // With only link and price, the card is still drawn and sent, and its QR carries the link.
        tap(openShare("share_type", "1", "link", "https://m.shop.test/fan/3", "price", "1500"), "朋友圈");
        assertEquals("https://m.shop.test/fan/3", qr(sharedImage(SendMessageToWX.Req.WXSceneTimeline)));
    }

    // ---- The url-link share draws the QR poster for Moments with the timeline's text and link ----

    @Test
    public void urlLinkShareDrawsTheQrPosterForMoments() throws Exception {
        // The timeline entry's desc replaces the share's own desc on the poster, and its link
        // replaces the base link in the QR.
        tap(openShare("share_type", "100", "link", LINK, "title", "新人专享", "desc", "全场包邮", "qr_title", "扫码领取", "img", image("u.png", 0x777700),
                "share_info_platforms", json("[{'platform':'timeline','desc':'朋友圈专享价','link':'" + LINK + "?c=t'}]")), "朋友圈");
        assertEquals(LINK + "?c=t", qr(sharedImage(SendMessageToWX.Req.WXSceneTimeline)));
        assertEquals(Arrays.asList("新人专享", "朋友圈专享价", "扫码领取"), posterTexts());
    }

    // ---- The custom QR picture (no caller: the factory's plain share on the current screen) ----

    @Test
    public void plainShareSendsTheCustomQrPicture() throws Exception {
        ShareInfo info = new ShareInfo();
        info.dlgTitle = "保存专属二维码";
        ByteArrayOutputStream png = new ByteArrayOutputStream();  // the server's custom QR picture
        // The served picture is a QR of LINK?u=5, so decoding what reaches WeChat shows that this
        // picture was the one shared.
        QrCodeUtil.createQrCode(LINK + "?u=5", 200, 0).compress(Bitmap.CompressFormat.PNG, 100, png);
        info.cusImg = runner.server.putImage("qr.png", png.toByteArray());


        // The plain share is built straight from the factory, with no page involved, and shown on
        // whatever activity is current.
        ImageShareSender sender = new ShareProvider.ShareFactory().createPlainShare();
        Activity current = AppGlobals.getCurrentActivity();
        ShareView.ShareCallback picked = new ShareView.ShareCallback() {
            @Override
            public void onShareDialogClick(int platform) {
                // The callback does what a sheet's caller would do: it shares to the picked
                // platform, then dismisses the sheet.
                sender.shareToPlatform(current, platform, info);
                sender.dismissDialog();
            }

            @Override
            public void onShareDialogDismiss() {
            }
        };
        sender.share(current, info, picked);
        // dlgTitle becomes the sheet's only title line above the four default items.
        assertEquals(sheet("保存专属二维码"), texts(ShadowDialog.getLatestDialog()));
        tap(ShadowDialog.getLatestDialog(), "朋友圈");
        assertEquals(LINK + "?u=5", qr(sharedImage(SendMessageToWX.Req.WXSceneTimeline)));

        // The same info is shared again; picking 保存图片 opens the save dialog, and saving from there
        // writes the custom QR picture to the album.
        sender.share(current, info, picked);
        tap(ShadowDialog.getLatestDialog(), "保存图片");
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("微信好友", "保存图片"), texts(save));
        tap(save, "保存图片");
        assertEquals(LINK + "?u=5", qr(savedToAlbum()));
    }
}
