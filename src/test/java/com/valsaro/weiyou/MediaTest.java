/*
 * Runs Robolectric tests of the app's image galleries, image web browser, video player, album
 * savers, big-picture dialogs and image loader, each against a local JDK HTTP server started for
 * that test. Each request for a path ending in .mp4 gets the fixed VIDEO bytes, and every other
 * path gets a generated PNG, so tests build addresses with url(path). Results are checked through
 * files in the public DCIM/Camera folder, toasts, dialogs and content-resolver inserts. Most tests
 * enter through home(), which stores a session preference before launching, and wait for
 * background work with await, which settles the runner repeatedly. tearDown stops the server
 * before the runner.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minebex.android.hbrouter.HBRouter;
import com.sun.net.httpserver.HttpServer;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.android.hbvideoplayer.media.IjkVideoView;
import com.valsaro.beishop.bdbase.ShareBridge;
import com.valsaro.beishop.bdbase.VideoDownloader;
import com.valsaro.beishop.bdbase.dialog.ShowLargeImageDialog;
import com.valsaro.beishop.bdbase.save.ImageSaver;
import com.valsaro.beishop.bdbase.save.VideoSaver;
import com.valsaro.beishop.bdbase.view.showbigpicture.ShowBigPicCommonDialog;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.ImageWebViewBrowserActivity;
import com.valsaro.minebex.compat.WebViewFragment;
import com.valsaro.minebex.compat.image.DeletableDisplayImageActivity;
import com.valsaro.minebex.compat.image.DisplayImageActivity;
import com.valsaro.minebex.compat.video.PlayerActivity;
import com.valsaro.minebex.event.DeletedImagesEvent;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.video.BaseSaveTask;
import com.valsaro.minebex.video.VideoDownloadTask;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image viewers, the video player and saving to the album. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Random bytes from the fixed seed below are the same on every run, so a downloaded file can
     * be compared byte for byte with this array.
     */
    private static final byte[] VIDEO = new byte[50_000];

    static {
        new java.util.Random(7).nextBytes(VIDEO);
    }

    private AppRunner runner;
    private HttpServer files;

    @Before
    public void setUp() throws IOException {
        // Session and Glide are static and outlive one test's runner, so both are reset before a
        // new runner is built.
        AccountManager.clearSession();
        Glide.tearDown();
        runner = new AppRunner();
        // Port 0 lets the system pick a free port; url() reads it back from getAddress, so
        // addresses are valid only after this line.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each path gets a PNG whose marked pixel colour is the path's hashCode, so different
            // paths give different images. Paths under /big/ are 750 wide (750 by 562), and all
            // others are 40 by 30.
            byte[] body = path.endsWith(".mp4") ? VIDEO : png(path.hashCode(), path.startsWith("/big/") ? 750 : 40);
            // The declared length equals the body length, so the response is sent with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        files.stop(0);
        runner.stop();
    }

    /**
     * Builds a black RGB image, width by width*3/4, with only pixel (3,3) set; TYPE_INT_RGB
     * ignores the top byte of rgb. The IOException is rethrown unchecked because writing to a byte
     * array is not expected to fail.
     */
    private static byte[] png(int rgb, int width) {
        try {
            BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
            image.setRGB(3, 3, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depends on files having been created in setUp, because the port is known only then.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + path;
    }

    private Activity home() {
        // Without this preference, launch opens the login screen (see login() in
        // OtherScreensTest); with it, launch opens home.
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        return runner.launch();
    }

    /** Settles the app until the condition holds (background loads and downloads), at most 10 s. */
    private void await(Callable<Boolean> condition) throws Exception {
        // Settles up to 100 times, stopping early once the condition is true, then checks the
        // condition once more so a timeout fails with a message.
        for (int i = 0; i < 100 && !condition.call(); i++) runner.settle();
        assertTrue("condition not reached", condition.call());
    }

    private static File camera() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    private static List<File> cameraFiles(String suffix) {
        List<File> out = new ArrayList<>();
        File[] list = camera().listFiles();
        // listFiles returns null while the Camera folder does not exist yet, which is treated as
        // no files.
        if (list != null) for (File f : list) if (f.getName().endsWith(suffix)) out.add(f);
        return out;
    }

    /** Opens a gallery route with the given images and captions at the index. */
    private Activity gallery(Activity home, String route, List<String> images, List<String> titles, int index) {
        // The gallery reads its images, captions and start index from these extras; "title" is
        // left out when titles is null.
        Bundle extras = new Bundle();
        extras.putStringArrayList("images", new ArrayList<>(images));
        if (titles != null) extras.putStringArrayList("title", new ArrayList<>(titles));
        extras.putInt("index", index);
        // HBRouter.open must report the route handled; settle then returns the activity now on
        // top.
        assertTrue(HBRouter.open(home, "minebex://" + route, extras));
        return runner.settle();
    }

    /** The pager page on screen: the child laid out at the pager's scroll position. */
    private static ViewGroup currentPage(ViewPager pager) {
        // The pager keeps neighbouring pages as children too, so the page on screen is found by
        // its left edge matching the scroll position, not by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return (ViewGroup) child;
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void galleryShowsImagesAtTheIndexWithCaptionsAndSavesOnLongPress() throws Exception {
        // Index 1 opens on the second image, b.png, captioned "二".
        Activity shown = gallery(home(), "bb/other/display_image",
                Arrays.asList(url("/a.png"), url("/b.png"), url("/c.png")), Arrays.asList("一", "二", "三"), 1);
        assertTrue(shown instanceof DisplayImageActivity);
        ViewPager pager = shown.findViewById(R.id.product_detail_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ViewGroup page = currentPage(pager);
        // In a page, child 0 is the image and child 1 the caption, which comes from titles at the
        // same index.
        assertEquals("二", ((TextView) page.getChildAt(1)).getText().toString());
        ImageView image = (ImageView) page.getChildAt(0);
        // The long press is made only after the image has loaded from the local server.
        await(() -> image.getDrawable() != null);

        assertTrue(image.performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first list item of the long-press menu is the save-to-album entry.
        assertEquals("保存图片到相册", menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        await(() -> "图片保存到相册成功".equals(ShadowToast.getTextOfLatestToast()));
        // A single content-resolver insert shows the one image was registered once.
        assertEquals(1, shadowOf(runner.app().getContentResolver()).getInsertStatements().size());
    }

    /** Takes the gallery's DeletedImagesEvent posts, as a screen subscribed to EventBus would. */
    public static class DeletedImages {
        final List<DeletedImagesEvent> events = new ArrayList<>();

        /**
         * greenrobot EventBus 2 delivers to public methods named onEvent whose parameter type
         * matches the posted event.
         */
        public void onEvent(DeletedImagesEvent event) {
            events.add(event);
        }
    }

    @Test
    public void deletableGalleryDeletesAndPostsTheDeletedListOnceOnBack() {
        DeletedImages subscriber = new DeletedImages();
        List<DeletedImagesEvent> events = subscriber.events;
        // Registered before the gallery opens and unregistered in finally, so a failed assertion
        // does not leave this subscriber on the shared default bus.
        EventBus.getDefault().register(subscriber);
        try {
            Activity shown = gallery(home(), "bb/base/delete_display_image",
                    Arrays.asList(url("/a.png"), url("/b.png"), url("/c.png")), null, 1);
            assertTrue(shown instanceof DeletableDisplayImageActivity);
            ViewPager pager = shown.findViewById(R.id.product_detail_viewpager);
            // Deletes the image at index 1, b.png; the positive button confirms it, and the
            // adapter count drops from 3 to 2.
            shown.findViewById(R.id.img_delete).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            runner.settle();
            assertEquals(2, pager.getAdapter().getCount());

            // Back is sent as a down and an up; one event must be posted while the screen
            // finishes, not one per key action.
            shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            runner.settle();
            assertTrue(shown.isFinishing());
            assertEquals(1, events.size());
            // The event lists only the deleted address, not the two that remain.
            assertEquals(Collections.singletonList(url("/b.png")), events.get(0).images);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void imageBrowserShowsTheImageInItsWebView() {
        Bundle extras = new Bundle();
        extras.putString("image_url", url("/a.png"));
        assertTrue(HBRouter.open(home(), "minebex://bd/base/webview_display_image", extras));
        Activity shown = runner.settle();
        assertTrue(shown instanceof ImageWebViewBrowserActivity);
        WebView web = shown.findViewById(R.id.wv_image);
        // Reads the HTML last passed to loadDataWithBaseURL and checks it holds an img tag with
        // the address at full width.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img id='img' src='" + url("/a.png") + "' style='width:100%;'/>"));
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) runner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network (null info); any other type becomes a connected
        // network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void playerOpensTheVideoAndDownloadsItToTheCameraFolderByNetwork() throws Exception {
        String video = url("/clip.mp4");
        // Registers a 12000 ms clip for this data source with ShadowMediaPlayer, with a
        // preparation delay of 0, so the player can prepare and report the duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(12_000, 0));
        Activity home = home();
        // Finds the WebView inside home's WebViewFragment with WebContainerTest's helper, to reach
        // the JavaScript bridge the page would call.
        WebView web = WebContainerTest.webViewOf(((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(WebViewFragment.class.getName()).getView());
        HybridBridge bridge = (HybridBridge) shadowOf(web).getJavascriptInterface(HBWebView.BRIDGE_NAME);
        // A bridge message with target playVideo and the clip address as videoId opens the player
        // screen.
        bridge.sendMessage("{\"id\":3,\"target\":\"playVideo\",\"data\":{\"videoId\":\"" + video + "\"}}");
        Activity player = runner.settle();
        assertTrue(player instanceof PlayerActivity);
        IjkVideoView view = player.findViewById(R.id.video_view);
        assertTrue(view.isPlaying());
        assertEquals(12_000, view.getDuration());

        View download = player.findViewById(R.id.media_controller_download);
        // On Wi-Fi a download click starts at once; the file must match VIDEO byte for byte.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        download.performClick();
        await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cameraFiles(".mp4").size());
        assertArrayEquals(VIDEO, Files.readAllBytes(cameraFiles(".mp4").get(0).toPath()));

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        download.performClick();
        // The mobile-data prompt is a support-library AlertDialog, so it is found through
        // ShadowDialog; until it is confirmed, still only one .mp4 exists.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, cameraFiles(".mp4").size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, a second copy is written and the same completion toast appears again.
        await(() -> cameraFiles(".mp4").size() == 2 && "下载完成".equals(ShadowToast.getTextOfLatestToast()));

        setNetwork(-1);
        // With no active network the click only shows a toast, and no third file appears.
        download.performClick();
        runner.settle();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cameraFiles(".mp4").size());
    }

    @Test
    public void imageSaverWritesEachImageToTheCameraFolderAndReports() throws Exception {
        Activity home = home();
        ((ShareBridge) home).saveImgsWithCheck(new JSONArray(Arrays.asList(url("/a.png"), url("/b.png"))), "已保存");
        await(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Two .jpg files appear although the server sends PNGs, one per address.
        assertEquals(2, cameraFiles(".jpg").size());
        // one image waits for the storage permission and is saved once it is granted
        shadowOf(runner.app()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ShareBridge) home).saveImgWithCheck(url("/a.png"), "已保存一张");
        // The single-image save still ends with its own toast text after storage permission is
        // denied first.
        await(() -> "已保存一张".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoSaversWriteTheVideoToTheCameraFolderAndReport() throws Exception {
        Activity home = home();
        // Collects progress numbers and result strings in one list, so a single await can watch
        // both.
        final List<Object> reports = new ArrayList<>();
        VideoSaver saver = new VideoSaver(home, Collections.singletonList(url("/v/1.mp4")));
        saver.setProgressListener(new VideoDownloader.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                reports.add(progress);
            }
        });
        saver.setCallback(new ImageSaver.SaveCallback() {
            @Override
            public void saveStart() {
            }

            @Override
            public void saveComplete(boolean success) {
                reports.add("saved " + success);
            }
        });
        // onGranted starts the save directly, as if storage permission had just been granted.
        saver.onGranted();
        await(() -> reports.contains("saved true"));
        // Progress must have reached 100 by the time the save reports success.
        assertTrue(reports.contains(100));

        VideoDownloadTask task = new VideoDownloadTask(home, Collections.singletonList(url("/v/2.mp4")));
        task.setListener(new BaseSaveTask.SaveTaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean success) {
                reports.add("downloaded " + success);
            }
        });
        // The second path, VideoDownloadTask, saves a different address so its file is counted
        // separately.
        task.start();
        await(() -> reports.contains("downloaded true"));
        List<File> videos = cameraFiles(".mp4");
        // One file from each saver, both named bd_video_ plus digits and both equal to VIDEO.
        assertEquals(2, videos.size());
        for (File f : videos) {
            assertTrue(f.getName(), f.getName().matches("bd_video_\\d+\\.mp4"));
            assertArrayEquals(VIDEO, Files.readAllBytes(f.toPath()));
        }
    }

    /** Shows the dialog on the activity, as a caller of its public API does, and returns its view. */
    private View showDialog(FragmentActivity host, DialogFragment dialog, Bundle args) {
        // Arguments must be set before show, because the dialog reads them when it is created;
        // settle lets its view exist.
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "big");
        runner.settle();
        return dialog.getView();
    }

    /** Pixels near white in the bottom-right corner of a saved JPEG, where the watermark goes. */
    private static int whiteInCorner(File jpeg) {
        // Scans the bottom-right quarter and counts pixels whose red channel is above 200. For a
        // 750 by 562 image that is x from 562 to 749 and y from 421 to 561. The source PNGs are
        // black there, so any count comes from drawing added when saving.
        Bitmap bitmap = BitmapFactory.decodeFile(jpeg.getPath());
        int count = 0;
        for (int x = bitmap.getWidth() * 3 / 4; x < bitmap.getWidth(); x++)
            for (int y = bitmap.getHeight() * 3 / 4; y < bitmap.getHeight(); y++)
                if (Color.red(bitmap.getPixel(x, y)) > 200) count++;
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bigPictureDialogsShowThePositionPageAndSaveWithTheMemberWatermark() throws Exception {
        FragmentActivity home = (FragmentActivity) home();
        ArrayList<String> images = new ArrayList<>(Arrays.asList(url("/big/a.png"), url("/big/b.png"), url("/big/c.png")));
        Bundle args = new Bundle();
        // This dialog takes its images from list_data, starts at selected_position and shows a
        // save button when save_btn_enable is true.
        args.putStringArrayList("list_data", images);
        args.putInt("selected_position", 1);
        args.putBoolean("save_btn_enable", true);
        args.putBoolean("", true); // the label's key, a blanked string as written
        ShowLargeImageDialog large = new ShowLargeImageDialog();
        View view = showDialog(home, large, args);
        TextView position = view.findViewById(R.id.tv_position);
        // The label is one-based: position 1 of 3 reads "2/3", and moving the pager to 2 reads
        // "3/3".
        assertEquals("2/3", position.getText().toString());
        ((ViewPager) view.findViewById(R.id.img_loop_viewpager)).setCurrentItem(2);
        assertEquals("3/3", position.getText().toString());
        view.findViewById(R.id.ll_save_pic).performClick();
        // The first save writes one .jpg; it is kept as the plain reference.
        await(() -> cameraFiles(".jpg").size() == 1);
        File plain = cameraFiles(".jpg").get(0);
        // Dismissed so the second dialog, shown with the same tag, replaces it.
        large.dismiss();

        args = new Bundle();
        args.putStringArrayList("list_data", images);
        // This dialog reads its start from "position", not "selected_position", and takes a
        // member_id.
        args.putInt("position", 1);
        args.putString("member_id", "8866");
        view = showDialog(home, new ShowBigPicCommonDialog(), args);
        position = view.findViewById(R.id.tv_position);
        assertEquals("2/3", position.getText().toString());
        ViewGroup thumbs = view.findViewById(R.id.ll_thumb_container);
        // One thumbnail per image; tapping the first moves to position 0, shown as "1/3".
        assertEquals(3, thumbs.getChildCount());
        thumbs.getChildAt(0).performClick();
        assertEquals("1/3", position.getText().toString());
        view.findViewById(R.id.ll_save_pic).performClick();
        await(() -> "图片保存到相册成功".equals(ShadowToast.getTextOfLatestToast()));
        List<File> saved = cameraFiles(".jpg");
        // Removing the first save leaves only the file written by this dialog.
        saved.remove(plain);
        assertEquals(1, saved.size());
        // The plain save has no near-white pixels in the corner, while the second has over 100,
        // drawn by the member watermark.
        assertEquals(0, whiteInCorner(plain));
        assertTrue(whiteInCorner(saved.get(0)) > 100);
    }

    @Test
    public void glideUsesTheAppModuleDiskCache() throws Exception {
        Activity home = home();
        // A one-element array lets the anonymous listener store the result where the lambda passed
        // to await can read it.
        final Object[] loaded = new Object[1];
        ImageLoader.with(home).load(url("/a.png")).listener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {
            }

            @Override
            public void onLoadFailed(View view, String url, String reason) {
            }

            @Override
            public void onLoadSuccessed(View view, String url, Object result) {
                loaded[0] = result;
            }
        }).start();
        await(() -> loaded[0] != null);
        assertTrue(new File(runner.app().getCacheDir(), "glide").isDirectory());
        // Glide's default cache folder name must not exist, so the image went to the "glide"
        // folder set by the app's module.
        assertFalse(new File(runner.app().getCacheDir(), "image_manager_disk_cache").exists());
    }
}
