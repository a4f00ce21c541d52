/*
 * Drives the poster share flow end to end under Robolectric: each test stores a template and a
 * product on the test server, starts a share through ShareUtils or PosterShareHelper, then pumps
 * the app with await until a dialog, toast or outgoing intent appears. setUp wraps the home
 * screen's inflater factory so every TextView it inflates is recorded, and posterTexts climbs from
 * those views to the poster's off-screen tree to read its texts. Rendered bitmaps are checked by
 * decoding their QR codes with ZXing and by counting pixels near a colour. Clipboard text, files
 * in the camera directory and intents captured in runner.outside are compared with expected
 * values.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.callback.PosterCallback;
import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterTarget;
import com.valsaro.beishop.bdbase.sharenew.share.PosterShareHelper;
import com.valsaro.beishop.bdbase.sharenew.share.ShareUtils;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import stubs.server.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The server-template poster, the dialog of its scene, and the media it saves and shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatePosterTest {
    /**
     * Base of every QR link; templates append a suffix such as ?p, so a code decodes to LINK?p.
     */
    private static final String LINK = "https://m.shop.example/p/1001";
    /**
     * A minimal poster body with one text row, for tests that check the scene, the extra data or
     * an error rather than the layout.
     */
    private static final String TEXT_ROW = "'poster_data':{'view_contents':[{'template':'text','text':{'text':'{{title}}'}}]}";
    private AppRunner runner;
    private Activity home;
    /**
     * Filled by the factory set in setUp and cleared before each share, so it holds only views
     * inflated since the latest share.
     */
    private final List<TextView> inflated = new ArrayList<>();
    /**
     * Numbers stored templates t1, t2, and so on; JUnit builds a new instance for each test, so
     * numbering restarts at t1 in every test.
     */
    private int templates;

    @Before
    public void setUp() {
        // Clears any session left by an earlier test, then a session value is written to
        // preferences before launch so the launched app reads it.
        AccountManager.clearSession();
        runner = new AppRunner();
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        // The launched screen is the context for every share and the inflater wrapped below.
        home = runner.launch();
        // keeps the text views the screen's inflater makes, so the texts of the off-screen poster can be read
        LayoutInflater inflater = LayoutInflater.from(home);
        // The existing factory is kept so the wrapper can delegate to it and views are still
        // created as the screen would create them.
        LayoutInflater.Factory2 factory = inflater.getFactory2();
        // The private field is written directly because LayoutInflater.setFactory2 throws once a
        // factory is already set.
        ReflectionHelpers.setField(inflater, "mFactory2", new LayoutInflater.Factory2() {
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // If the delegate returns null, the inflater creates the view itself and that view
                // is not recorded.
                View view = factory.onCreateView(parent, name, context, attrs);
                if (view instanceof TextView) inflated.add((TextView) view);
                return view;
            }

            // The parentless overload forwards to the four-argument one, so views inflated by
            // either path are recorded.
            public View onCreateView(String name, Context context, AttributeSet attrs) { return onCreateView(null, name, context, attrs); }
        });
    }

    @After
    public void tearDown() {
        // Stops the runner built in setUp, so each test starts from a fresh app and server.
        runner.stop();
    }

    /** Stores the template (JSON, ' for ") and returns the poster target naming it and the product, as the server sends it. */
    private String target(String template, String iid) {
        // The counter is incremented before use, so the first template is t1; single quotes become
        // double quotes, so template text cannot contain a literal apostrophe.
        runner.server.putPosterTemplate("t" + (++templates), template.replace('\'', '"'));
        // Reads the counter without incrementing it, so the id matches the one just stored; the
        // second call stores t2 and returns template_id t2.
        return "{\"http_type\":\"GET\",\"method\":\"" + ApiServer.POSTER_METHOD + "\",\"params\":{\"template_id\":\"t" + templates + "\",\"iid\":\"" + iid + "\"}}";
    }

    /** The user picks "savephoto" on a platform whose target names the template and the product. */
    private void share(String template, String iid) {
        // Cleared so posterTexts cannot pick up a poster inflated for an earlier share.
        inflated.clear();
        ShareUtils.shareToPlatform(home, new Gson().fromJson("{\"platform\":\"savephoto\",\"target\":" + target(template, iid) + "}", SharePlatform.class));
    }

    private Dialog dialogFor(String template, String iid) {
        share(template, iid);
        // If the dialog never appears, await gives up silently, this returns null and the caller
        // fails on it.
        await(() -> shown(R.id.iv_close) != null);
        return shown(R.id.iv_close);
    }

    private void await(java.util.function.BooleanSupplier done) {
        // Settles the app at most 40 times and stops early once the condition holds; on timeout it
        // does not fail, and the next assertion does.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) runner.settle();
    }

    /** The dialog on screen if it has a view of that id, else null. */
    private static Dialog shown(int id) {
        // Only the latest dialog is checked, so an older dialog still showing is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    /** The texts on the poster drawn last (its off-screen views), joined by "|". */
    private String posterTexts() {
        // Searches newest first, so the poster drawn last wins; each recorded view is climbed to
        // its root, and the first root holding rv_view_contents is taken as the poster.
        for (int i = inflated.size() - 1; i >= 0; i--) {
            View root = inflated.get(i);
            while (root.getParent() instanceof View) root = (View) root.getParent();
            // Returns null when no poster was drawn, so assertEquals fails and prints the row's
            // message.
            if (root.findViewById(R.id.rv_view_contents) != null) return String.join("|", AppRunner.texts(root));
        }
        return null;
    }

    /**
     * Returns the decoded text of every QR code in the bitmap; a set, so a code printed twice
     * counts once.
     */
    private static Set<String> qrCodes(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Set<String> texts = new HashSet<>();
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // decodeMultiple throws NotFoundException when no code is found, so a poster without QR
        // codes fails the test instead of giving an empty set.
        for (Result r : new QRCodeMultiReader().decodeMultiple(binary, Collections.singletonMap(DecodeHintType.TRY_HARDER, true))) texts.add(r.getText());
        return texts;
    }

    /** How many pixels are about that colour (JPEG-safe). */
    private static int pixels(Bitmap bitmap, int rgb) {
        // Pixels are visited row by row: x is i modulo the width and y is i divided by the width.
        int n = 0;
        for (int i = 0, p; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            p = bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth());
            // Counts a pixel when its summed channel difference is under 60, ignoring alpha; a
            // pixel 0x25A848 against 0x22AA44 differs by 3+2+4=9 and is counted.
            if (Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) + Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs((p & 255) - (rgb & 255)) < 60) n++;
        }
        return n;
    }

    private String clipboard() {
        // When nothing has been copied, the primary clip is null and this throws, which fails the
        // test.
        return ((ClipboardManager) runner.app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ---- The poster is laid out from the server's template filled with its product, images and QR codes included ----

    @Test
    public void posterIsDrawnFromTheServersTemplateAndProduct() throws Exception {
        String img = runner.server.putImage("p.png", 90, 30, 0x3366CC), face = runner.server.putImage("a.png", 20, 20, 0x22AA44);
        // Keys and values alternate, and each key fills the matching {{key}} placeholder; prices
        // are in cents, so 1990 shows as 19.9 or ¥19.9, and the free-trial row shows origin_price
        // 2990 as 29.90.
        runner.server.putProduct("1001", "title", "山茶花面霜", "link", LINK, "price", 1990, "origin_price", 2990,
                "img", img, "avatar", face, "nick", "小美", "shop", "小美的店", "code", "AB12", "brand", "茶语");
        // Each row holds the scene and its rows, the expected texts joined by |, and
        // space-separated suffixes of the expected QR links.
        String[][] posters = { // scene, rows; the poster's texts; its QR links (LINK?x)
            {"'product','poster_data':{'view_contents':[{'template':'image','image':{'url':'{{img}}','logo':{'url':'{{avatar}}'},'price_info':{'price':'{{price}}',"
                + "'font_color':'#FF0000','bg_start_color':'#FFFFFF','bg_end_color':'#EEEEEE'}}},{'template':'product_info','product_info':{'title':'{{title}}',"
                + "'promotion_infos':[{'title':'新品'}],'discount_info':{'title':'限时','text':'还剩1天'},'qr_link':'{{link}}?p'}},{'template':'text','text':{'text':'<b>好物推荐</b> {{title}}'}}]}",
                "19.9|新品山茶花面霜|限时|还剩1天|好物推荐 山茶花面霜", "p"},
            {"'product','poster_data':{'view_contents':[{'template':'image_logo','image_logo':{'image':{'url':'{{img}}'},'logo':{'url':'{{avatar}}'}}},{'template':'newer_product_info',"
                + "'newer_product_info':{'title':'{{title}}','app_new_member_price':'{{price}}','origin_price':'{{origin_price}}','qr_link':'{{link}}?newer'}},"
                + "{'template':'brand_product_info','brand_product_info':{'title':'{{brand}} {{title}}','price':'{{price}}','origin_price':'{{origin_price}}','brand_info':{'name':'{{brand}}'},"
                + "'brand_partner':{'avatar':'{{avatar}}','is_user_partner':true,'user_partner_desc':'品牌合伙人'},'qr_link':'{{link}}?brand'}}]}",
                "¥19.9|¥29.9|山茶花面霜|¥19.9|¥29.9|茶语 山茶花面霜|茶语|品牌合伙人", "newer brand"},
            {"'shop','poster_data':{'view_contents':[{'template':'shop','shop':{'qr_title':'扫码进店','shop_name':'{{shop}}','invite_code':'{{code}}','honor_title':'金牌店主',"
                + "'content':'欢迎光临','qr_link':'{{link}}?shop','avatar':'{{avatar}}'}},{'template':'fans_guide','fans_guide':{'qr_title':'扫码成为粉丝','price':'{{price}}',"
                + "'shop_name':'{{shop}}','invite_code':'{{code}}','content':'粉丝专享','qr_link':'{{link}}?fans','avatar':'{{avatar}}'}}]}",
                "金牌店主|小美的店|AB12|欢迎光临|扫码进店|小美的店|AB12|粉丝专享|19.9元|扫码成为粉丝", "shop fans"},
            {"'comment','poster_data':{'view_contents':[{'template':'comment_user_info','comment_user_info':{'avatar':'{{avatar}}','nick':'{{nick}}','invite_code':'{{code}}',"
                + "'reason':'真好用'}},{'template':'comment_share_text','comment_share_text':{'text':'回购三次了'}},{'template':'comment_product_info','comment_product_info':"
                + "{'link':'{{link}}?c','title':'{{title}}','subtitle':'评价晒单','qr_title':'长按识别','price':'{{price}}','origin_price':'{{origin_price}}'}},{'template':"
                + "'comment_share_bottom','comment_share_bottom':{'img':'{{img}}','link':'{{link}}?b','title':'{{title}}','price':'{{price}}','origin_price':'{{origin_price}}'}}]}",
                "小美|AB12|真好用|回购三次了|山茶花面霜|评价晒单|¥19.9|¥29.9|长按识别|山茶花面霜|¥19.9|¥29.9", "c b"},
            {"'fight_group','poster_data':{'view_contents':[{'template':'fight_group','fight_group':{'avatar':'{{avatar}}','product_img':'{{img}}','link':'{{link}}?group',"
                + "'title':'{{title}}','nick':'{{nick}}','invite_code':'{{code}}','invite_desc':'邀你拼团','qr_title':'扫码参团','price_desc':'拼团价','price':'{{price}}'}}]}",
                "小美|AB12|邀你拼团|山茶花面霜|拼团价|19.9|扫码参团", "group"},
            {"'visitor_poster_alert','poster_data':{'view_contents':[{'template':'multi_images','multi_images':{'images':['{{img}}','{{avatar}}']}},"
                + "{'template':'visitor_share_info','visitor_share_info':{'link':'{{link}}?v','avatar':'{{avatar}}','nick_name':'{{nick}}','desc':'推荐好物'}}]}", "小美|推荐好物", "v"},
            {"'visitor_recom_items_six','poster_data':{'view_contents':[{'template':'visitor_share_info_six','visitor_share_info_six':{'nick_name':'{{nick}}','shop_name':'{{shop}}',"
                + "'offer_code':'{{code}}','desc':'精选六款','qr_title':'扫码逛店','avatar':'{{avatar}}','link':'{{link}}?six','item_list':[{'title':'{{title}}','price':'{{price}}',"
                + "'price_desc':'券后','img':'{{img}}'}]}}]}", "小美|山茶花面霜|¥19.9|券后|小美的店|AB12|精选六款|扫码逛店", "six"},
            {"'free_trial','poster_data':{'view_contents':[{'template':'live_share','live_share':{'width':'300','height':'300','url':'{{img}}','anchor_avatar':'{{avatar}}',"
                + "'anchor_nick':'{{nick}}','status_tag':'{{avatar}}','status_desc':'直播中'}},{'template':'free_trial_product_info','free_trial_product_info':{'link':'{{link}}?trial',"
                + "'title':'{{title}}','qr_title':'免费试用','offer_code':'{{code}}','bg_img':'{{avatar}}','product_img':'{{img}}','avatar':'{{avatar}}','origin_price':'{{origin_price}}'}}]}",
                "小美|直播中|山茶花面霜|29.90|AB12|免费试用", "trial"}};
        for (String[] poster : posters) {
            // poster[0] already carries its own quotes and the poster_data key, so wrapping it in
            // braces gives a complete template.
            Dialog dialog = dialogFor("{'scene_id':" + poster[0] + "}", "1001");
            // The QR suffixes serve as the failure message, so a failure names its row.
            assertEquals(poster[2], poster[1], posterTexts());
            // Scenes place the poster in either iv_poster or fl_content; both are read as
            // ImageView.
            ImageView shown = dialog.findViewById(dialog.findViewById(R.id.iv_poster) != null ? R.id.iv_poster : R.id.fl_content);
            // The source bitmap is the poster as drawn, not its scaled view size, so QR decoding
            // works at full resolution.
            Bitmap bitmap = ((RoundedDrawable) shown.getDrawable()).getSourceBitmap();
            // "newer brand" expects exactly {LINK?newer, LINK?brand}, so a missing or extra code
            // fails.
            assertEquals(Arrays.stream(poster[2].split(" ")).map(x -> LINK + "?" + x).collect(java.util.stream.Collectors.toSet()), qrCodes(bitmap));
            assertTrue(poster[2], pixels(bitmap, 0x22AA44) > 0); // the avatar, loaded from the stand-in
            // Dismissed so the next row's shown call cannot return this dialog.
            dialog.dismiss();
        }

        // a poster the server refuses shows its message, and no poster
        share("{'scene_id':'product'," + TEXT_ROW + "}", "404");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        // No dialog with a close button may appear after a refusal.
        assertNull(shown(R.id.iv_close));
    }

    // ---- The scene picks the dialog, and the copy text goes to the clipboard ----

    @Test
    public void sceneChoosesTheDialogAndCopiesTheText() {
        // Only title and link are stored, enough to fill each scene's copy text.
        runner.server.putProduct("1001", "title", "山茶花面霜", "link", LINK);
        // Several scenes map to the same dialog class, such as shop and fans_guide.
        String[][] scenes = {{"comment", "CommentShareDialog"}, {"shop", "SavePhotoDialog"}, {"fans_guide", "SavePhotoDialog"},
                {"product_poster_alert", "ProductQrPosterDialog"}, {"fight_group", "ProductQrPosterDialog"}, {"product_poster_custom_img", "ProductQrPosterDialog"},
                {"product", "ProductQrPosterDialog"}, {"visitor_poster_alert", "VisitorDataDialog"}, {"visitor_recom_items_six", "VisitorDataWideDialog"},
                {"free_trial", "FreeTrialDialog"}, {"scene_live_share", "SceneLiveShareDialog"}, {"hybrid_alert@weixin_timeline_savephoto", "WeexImageDialog"}};
        for (String[] scene : scenes) {
            // The copy text ends with the scene id, so each clipboard value differs from the one
            // before and proves the copy happened for this scene.
            Dialog dialog = dialogFor("{'scene_id':'" + scene[0] + "'," + TEXT_ROW + ",'extra_data':{'copy_text':'{{title}} {{link}} " + scene[0] + "'}}", "1001");
            // the close button's listener belongs to the scene dialog that built the window
            Class<?> owner = ReflectionHelpers.getField(shadowOf((View) dialog.findViewById(R.id.iv_close)).getOnClickListener(), "this$0").getClass();
            assertEquals(scene[0], scene[1], owner.getSimpleName());
            assertEquals("山茶花面霜 " + LINK + " " + scene[0], clipboard());
            dialog.dismiss();
        }
    }

    // ---- Copy the text, save the poster and the watermarked images (or the video) to the album, then the success sheet ----

    @Test
    public void mediaAreSavedToTheAlbumThenTheSuccessSheetShows() throws Exception {
        // The photo is 750 wide and the logo is green, so the watermarked copy can be checked by
        // width and by green pixels.
        String photo = runner.server.putImage("a.png", 750, 500, 0x3366CC), logo = runner.server.putImage("logo.png", 80, 80, 0x22AA44);
        // The saved file is compared byte for byte with what the server serves, so the content's
        // format does not matter.
        String video = runner.server.putImage("v.mp4", 4, 4, 0x112233);
        runner.server.putProduct("1001", "title", "山茶花面霜", "code", "AB12", "photo", photo, "logo", logo, "video", video);
        // Left open after extra_data so each share appends its own extra data and the two closing
        // braces.
        String poster = "{'scene_id':'community_open_wx'," + TEXT_ROW + ",'extra_data':";
        share(poster + "{'copy_text':'{{title}} 推荐','imgs':['{{photo}}'],'watermark_text':'ID:{{code}}','watermark_logo':'{{logo}}'}}", "1001");
        // The success sheet is recognised by its open button.
        await(() -> shown(R.id.tv_open_weixin) != null);
        assertEquals(Arrays.asList("图片已保存到相册", "打开微信", "取消"), AppRunner.texts(shown(R.id.tv_open_weixin).getWindow().getDecorView()));
        assertEquals("山茶花面霜 推荐", clipboard());
        File[] saved = BaseUtils.getCameraDirectory().listFiles();
        // Puts the img_ file first, the poster; the other file is the watermarked photo.
        Arrays.sort(saved, (x, y) -> x.getName().startsWith("img_") ? -1 : 1);
        // Exactly two files: the poster and one watermarked copy of the single image.
        assertEquals(2, saved.length);
        assertEquals(640, BitmapFactory.decodeFile(saved[0].getPath()).getWidth()); // the poster
        Bitmap marked = BitmapFactory.decodeFile(saved[1].getPath());
        // The watermarked copy keeps the source width of 750.
        assertEquals(750, marked.getWidth());
        assertTrue(pixels(marked, 0x22AA44) > 100 && pixels(marked, 0xFFFFFF) > 20); // the watermark's logo and text
        // Dismissed so that shown returns null until the video share's own sheet appears.
        shown(R.id.tv_open_weixin).dismiss();

        // Extra data with only a video: no copy text, no images.
        share(poster + "{'videos':['{{video}}']}}", "1001");
        await(() -> shown(R.id.tv_open_weixin) != null);
        assertEquals(Arrays.asList("视频已保存到相册", "打开微信", "取消"), AppRunner.texts(shown(R.id.tv_open_weixin).getWindow().getDecorView()));
        // Takes the first file that has the video prefix and the .mp4 suffix.
        File mp4 = BaseUtils.getCameraDirectory().listFiles((dir, name) -> name.startsWith("bd_video_") && name.endsWith(".mp4"))[0];
        // Reads the served bytes straight from the URL with Okio, so the saved video must be an
        // exact copy.
        assertArrayEquals(okio.Okio.buffer(okio.Okio.source(new URL(video).openStream())).readByteArray(), Files.readAllBytes(mp4.toPath()));
    }

    // ---- The images go to WeChat's Moments screen with the poster at poster_location ----

    @Test
    public void timelineShareGetsThePosterAtItsLocation() throws Exception {
        // as on a device, DCIM lies under the external storage root the share provider serves
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // Installs a package with this name, version and metadata so the share code finds the
        // target app installed.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionCode = 1300; // a WeChat that takes several images at once
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.metaData = new android.os.Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(runner.app().getPackageManager()).installPackage(wx);
        // a and c share a colour while b differs, and the logo is green for the watermark check.
        String a = runner.server.putImage("a.png", 750, 500, 0x3366CC), b = runner.server.putImage("b.png", 750, 500, 0x112233);
        String c = runner.server.putImage("c.png", 750, 500, 0x3366CC), logo = runner.server.putImage("logo.png", 80, 80, 0x22AA44);
        runner.server.putProduct("1001", "title", "山茶花面霜", "a", a, "b", b, "c", c, "logo", logo);
        // total 3 with location 2 puts the poster second, at index 1 of the sent list; the string
        // stays open so watermark keys can be appended later.
        String poster = "{'scene_id':'images_to_timeline'," + TEXT_ROW + ",'extra_data':{'copy_text':'{{title}} 推荐','imgs':['{{a}}','{{b}}','{{c}}'],"
                + "'poster_location':{'total':3,'location':2}";
        // The two braces close extra_data and the outer object.
        share(poster + "}}", "1001");
        List<String> sent = momentsImages();
        // Three images go out: the poster at index 1 comes from the camera directory, and index 0
        // comes from the share cache.
        assertTrue(sent.toString(), sent.size() == 3 && sent.get(1).contains("/DCIM/Camera/img_") && sent.get(0).contains("share_cache"));
        assertEquals("山茶花面霜 推荐", clipboard());

        // sharePosterWithExtras (no caller in the app) watermarks the images first, then puts the poster in
        runner.outside.clear();
        // The same poster plus watermark keys, stored as a new template and parsed into a target
        // for a direct PosterShareHelper call.
        String target = target(poster + ",'watermark_text':'ID:AB12','watermark_logo':'{{logo}}'}}", "1001");
        PosterShareHelper.sharePoster(home, new Gson().fromJson(target, SharePosterTarget.class), new PosterCallback() {
            public void onPosterReady(Bitmap bitmap, SharePosterInfo info) { PosterShareHelper.sharePosterWithExtras(home, bitmap, info, null); }

            // Failure does nothing here, so it shows up as an empty list and a failed assertion
            // below.
            public void onPosterFailed() { }
        });
        sent = momentsImages();
        // The poster keeps index 1, and index 2 is a watermarked image named water_mark_pic_.
        assertTrue(sent.toString(), sent.size() == 3 && sent.get(1).contains("/DCIM/Camera/img_") && sent.get(2).contains("water_mark_pic_"));
        // The watermarked file is found in the external cache directory by the URI's last path
        // segment.
        File marked = new File(runner.app().getExternalCacheDir(), Uri.parse(sent.get(2)).getLastPathSegment());
        // Green logo pixels prove the watermark was drawn onto the image.
        assertTrue(pixels(BitmapFactory.decodeFile(marked.getPath()), 0x22AA44) > 100);
    }

    /** The images handed to WeChat's Moments screen, once they are. */
    private List<String> momentsImages() {
        List<String> images = new ArrayList<>();
        // Waits until any captured intent carries Kdescription; if none arrives, an empty list is
        // returned.
        await(() -> runner.outside.stream().anyMatch(sent -> sent.hasExtra("Kdescription")));
        for (Intent sent : runner.outside) {
            // Collects the stream URIs of every intent that carries Kdescription, in the order the
            // intents and their URIs were captured.
            if (sent.hasExtra("Kdescription")) for (Uri uri : sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) images.add(uri.toString());
        }
        return images;
    }
}
