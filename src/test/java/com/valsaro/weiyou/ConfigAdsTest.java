/*
 * Robolectric tests that drive the app through AppRunner and its server: remote system config
 * fetched at launch and polled with its ETag, atmosphere backdrops limited to a time window,
 * splash ads fetched once a day and shown full screen, ad-cache clearing switched by config, and
 * the ads factory's request, parse and post path. Each test starts with no session and a fresh
 * runner. Time moves only when after() advances the main looper's clock and then settles the
 * runner. Ad and atmosphere windows are built as offsets from `now`.
 */
package com.valsaro.weiyou;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.android.ads.AdsResult;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.view.BdPtrLoadingLayout;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdsLoadedEvent;
import com.valsaro.minebex.ad.AdsStore;
import com.valsaro.minebex.compat.ad.MinebexAdsFactory;
import com.valsaro.minebex.config.BaseAtmosphereConfig;
import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.config.ToastConfig;
import com.valsaro.minebex.net.ApiBlock;
import com.valsaro.minebex.net.ApiBlocks;
import com.valsaro.minebex.splash.SplashAdsActivity;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SharedPrefsUtils;
import com.valsaro.minebex.weex.WeexConfig;
import com.valsaro.weiyou.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote config sync and splash ads. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAdsTest {
    /**
     * SharedPreferences file that holds the stored config document and its ETag; etag() reads the
     * ETag from it.
     */
    private static final String CONFIG_FILE = "com.valsaro.minebex.config.HBConfigManager.config";
    private AppRunner runner;
    /**
     * Epoch seconds, the unit of the gmt_start and gmt_end fields; taken once per test so every
     * window shares one base.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        // The session is static, so a login left by an earlier test would change which screen
        // launch lands on.
        AccountManager.clearSession();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // The map is static; a block left by the ads-factory test would make later ad requests
        // return null.
        ApiBlocks.blocks.clear();
        runner.stop();
    }

    /** Lets the given seconds pass on the main thread's clock, then settles. */
    private Activity after(int seconds) {
        // Advancing the paused main looper's clock runs whatever was posted to fire within that
        // time, such as the 600 s config poll or the 5 s pager step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return runner.settle();
    }

    /** Logged in and installed before (not the first launch), so splash ads are shown. */
    private Activity launchInstalled() {
        // A saved session plus a stored version code make launch take the logged-in,
        // already-installed path; the first-launch test stores neither and gets no ads.
        PrefUtils.put(runner.app(), "minebex_pref_session", "s");
        PrefUtils.putInt(runner.app(), "version_code", 20011);
        runner.launch();
        return awaitImages();
    }

    /** Settles until the ad images (loaded off the runner's watch) have had up to 3 s to arrive. */
    private Activity awaitImages() {
        // The loop body is empty on purpose: the condition settles and stops as soon as the ads
        // screen is on top. When no ads come, all ten rounds run and the caller gets whatever
        // screen is on top, which lets tests assert LoginActivity or HomeActivity.
        for (int i = 0; i < 10 && !(runner.settle() instanceof SplashAdsActivity); i++) ;
        return runner.top();
    }

    private String etag() {
        // Null when no ETag has been stored yet.
        return SharedPrefsUtils.getString(runner.app(), CONFIG_FILE, "Minebex-Etag");
    }

    @Test
    public void configIsFetchedStoredAndPolledWithItsEtag() {
        runner.server.setSystemConfig("{\"use_dtoast\":1,\"weex_snapshot_delay\":250}");
        runner.launch();
        // Exactly one full fetch, made during launch.
        assertEquals(1, runner.server.configFetches());
        assertEquals(runner.server.systemConfigEtag(), etag());
        assertTrue(SharedPrefsUtils.getString(runner.app(), CONFIG_FILE, "minebex_pref_config_dynamic").contains("\"use_dtoast\":1"));
        assertTrue(ToastConfig.isUseDtoast());
        // 250 comes straight from weex_snapshot_delay in the document.
        assertEquals(250, RemoteConfig.getInstance().getConfig(WeexConfig.class).mPostDelay);

        // next poll, 600 s later: same ETag, 304, the stored config stays
        after(600);
        // The conditional request sent with the stored ETag is counted as not-modified, apart from
        // full fetches.
        assertEquals(1, runner.server.configNotModified());
        assertEquals(1, runner.server.configFetches());
        assertTrue(ToastConfig.isUseDtoast());

        // the document changes: a new ETag, the new config replaces the old one
        runner.server.setSystemConfig("{\"use_dtoast\":0}");
        // A second 600 s poll picks up the changed document.
        after(600);
        assertEquals(2, runner.server.configFetches());
        assertEquals(runner.server.systemConfigEtag(), etag());
        assertFalse(ToastConfig.isUseDtoast());
        // The new document has no weex_snapshot_delay, so the value falls back to 100: the stored
        // config is replaced, not merged.
        assertEquals(100, RemoteConfig.getInstance().getConfig(WeexConfig.class).mPostDelay);
    }

    @Test
    public void atmosphereBackdropShowsOnlyWithinItsTimeWindow() {
        String img = runner.server.putImage("top.png", 60, 20, 0x3366cc);
        // Two scenes share one image: scene_refresh_default runs from 60 s ago to an hour ahead
        // and so contains now, while scene_over ran from two hours ago to one hour ago.
        runner.server.setSystemConfig("{\"promotion_atmosphere_conf\":{"
                + "\"scene_refresh_default\":{\"img\":\"" + img + "\",\"gmt_start\":" + (now - 60) + ",\"gmt_end\":" + (now + 3600) + "},"
                + "\"scene_over\":{\"img\":\"" + img + "\",\"gmt_start\":" + (now - 7200) + ",\"gmt_end\":" + (now - 3600) + "}}}");
        Activity screen = runner.launch();
        assertEquals(img, BaseAtmosphereConfig.getBackgroundUrl("scene_refresh_default"));
        // A scene outside its window answers the same empty string as a scene that was never
        // configured.
        assertEquals("", BaseAtmosphereConfig.getBackgroundUrl("scene_over"));
        assertEquals("", BaseAtmosphereConfig.getBackgroundUrl("scene_none"));

        // The header is built directly on the launched screen; the settle after it lets the
        // backdrop image load before the view is checked.
        BdPtrLoadingLayout header = new BdPtrLoadingLayout(screen, PullToRefreshBase.Mode.PULL_FROM_START,
                PullToRefreshBase.Orientation.VERTICAL, null);
        runner.settle();
        ImageView top = (ImageView) header.findViewById(R.id.iv_top_background);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertTrue(top.getDrawable() != null);
    }

    private void addSplashAds() {
        // Three ads of one type: the first two are live from 60 s ago to an hour ahead, the third
        // expired an hour ago. The key/value pairs after the window become the ad's fields.
        runner.server.addAd(17, now - 60, now + 3600, "title", "春季", "rid", 1, "sid", 11, "bg", "ffffff",
                "img", runner.server.putImage("a1.png", 40, 60, 0xff0000), "target", "minebex://wy/user/setting", "max_show_time", 3);
        runner.server.addAd(17, now - 60, now + 3600, "title", "夏季", "rid", 2, "sid", 12, "bg", "ffffff",
                "img", runner.server.putImage("a2.png", 40, 60, 0x00ff00), "target", "minebex://wy/user/setting", "max_show_time", 3);
        runner.server.addAd(17, now - 7200, now - 3600, "title", "过期", "rid", 3, "sid", 13,
                "img", runner.server.putImage("a3.png", 40, 60, 0x0000ff), "target", "", "max_show_time", 3);
    }

    @Test
    public void splashAdsAreFetchedOnceADayAndHandedToTheAdsScreen() {
        addSplashAds();
        Activity top = launchInstalled();
        // The failure message prints whichever screen is actually on top.
        assertTrue(String.valueOf(top), top instanceof SplashAdsActivity);
        assertEquals(1, runner.server.adsRequests());
        @SuppressWarnings("unchecked")
        List<Ads> ads = (List<Ads>) top.getIntent().getSerializableExtra("show_splash_ads_bundle");
        // The expired ad is dropped, leaving the two live ones in the order they were added.
        assertEquals(2, ads.size());
        assertEquals("春季", ads.get(0).title);

        // Skipping closes the ads screen and moves on to home.
        top.findViewById(com.valsaro.minebex.compat.R.id.tv_skip).performClick();
        assertTrue(runner.settle() instanceof HomeActivity);
        assertTrue(top.isFinishing());

        // the same day: no second fetch, no ads screen
        runner.screens.clear();
        assertTrue(launchInstalled() instanceof HomeActivity);
        // The count stays at one: a second launch on the same day makes no ads request.
        assertEquals(1, runner.server.adsRequests());
    }

    /** The first launch shows no ads; the next one shows them over the login screen, and closing them leaves that screen. */
    @Test
    public void firstLaunchSkipsSplashAdsAndClosingThemLeavesTheLoginScreen() {
        addSplashAds();
        // With no session or version code stored this is a first launch, so login shows and no ads
        // appear.
        runner.launch();
        assertTrue(awaitImages() instanceof LoginActivity);
        runner.screens.clear();
        // The second launch is no longer the first, so the ads open over the login screen.
        runner.launch();
        Activity ads = awaitImages();
        assertTrue(String.valueOf(ads), ads instanceof SplashAdsActivity);
        ads.findViewById(com.valsaro.minebex.compat.R.id.tv_skip).performClick();
        assertTrue(runner.settle() instanceof LoginActivity);
        // Only one LoginActivity is recorded, so closing the ads returns to the existing login
        // screen instead of starting a new one.
        assertEquals(1, runner.screens.stream().filter(s -> s instanceof LoginActivity).count());
    }

    @Test
    public void adsScreenIsFullScreenAdvancesAndOpensAClickedTarget() {
        addSplashAds();
        Activity top = launchInstalled();
        // The ads window carries FLAG_FULLSCREEN.
        assertTrue((top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = (ViewPager) top.findViewById(com.valsaro.minebex.compat.R.id.ads_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // After 5 s of looper time the pager has moved from page 0 to page 1.
        after(5);
        assertEquals(1, pager.getCurrentItem());

        // Takes the pager's last child as the page now shown; clicking its image follows the ad's
        // target link, which lands on SettingActivity and finishes the ads screen.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        page.findViewById(com.valsaro.minebex.compat.R.id.ad_img).performClick();
        assertTrue(runner.settle() instanceof SettingActivity);
        assertTrue(top.isFinishing());
    }

    @Test
    public void adsCacheClearsWhenTheConfigSaysSo() {
        // A single blank Ads stands as the cached list.
        List<Ads> cached = Collections.singletonList(new Ads());
        runner.server.setSystemConfig("{\"clear_ads_cache\":false}");
        runner.launch();
        // Stored under key "17" together with its raw JSON.
        AdsStore.put("17", cached, "[{}]");
        runner.screens.clear();
        runner.launch();
        // With clear_ads_cache false, the cache survives a relaunch unchanged.
        assertEquals(cached, AdsStore.get("17"));

        runner.server.setSystemConfig("{\"clear_ads_cache\":true}");
        // The next 600 s poll brings in clear_ads_cache true; the launch after it empties both the
        // in-memory store and its preferences file.
        after(600);
        runner.screens.clear();
        runner.launch();
        assertNull(AdsStore.get("17"));
        assertTrue(runner.app().getSharedPreferences("minebex_ads_store", 0).getAll().isEmpty());
    }

    /** Records loaded-ads events. */
    public static class Loaded {
        /**
         * Filled by onEvent, the method name the EventBus delivers events to.
         */
        final List<AdsLoadedEvent> events = new ArrayList<>();

        public void onEvent(AdsLoadedEvent e) {
            events.add(e);
        }
    }

    @Test
    public void adsFactoryRequestsLiveAdsParsesThemAndPostsLoadedAds() throws Exception {
        addSplashAds();
        // One more live ad of another type, with empty image and target.
        runner.server.addAd(3, now - 60, now + 3600, "title", "横幅", "img", "", "target", "");
        runner.launch();
        MinebexAdsFactory factory = new MinebexAdsFactory(runner.app());

        // One request covers both types; the reply holds a "beidian_<type>s" array per type, here
        // one ad of type 3 and the two live ads of type 17.
        org.json.JSONObject reply = new org.json.JSONObject(factory.getDataProvider().request(new int[]{3, 17}));
        assertEquals(1, reply.getJSONArray("beidian_3s").length());
        assertEquals(2, reply.getJSONArray("beidian_17s").length());
        // parse takes one ad's JSON: index 1 is the second live ad, and its extra keys land in
        // mAdsKeyAndValue as strings, so sid 12 reads back as "12".
        Ads ad = (Ads) factory.getDataProvider().parse(reply.getJSONArray("beidian_17s").getJSONObject(1).toString());
        assertEquals("夏季", ad.title);
        assertEquals("12", ad.mAdsKeyAndValue.get("sid"));

        // a preview time sees the ads of that time; a blocked API is not called
        PrefUtils.putLong(runner.app(), "ads_preview_time", now - 5000);
        reply = new org.json.JSONObject(factory.getDataProvider().request(new int[]{17}));
        assertEquals("过期", reply.getJSONArray("beidian_17s").getJSONObject(0).getString("title"));
        ApiBlock block = new ApiBlock();
        // The block runs from 10 s ago to 600 s ahead and so covers now.
        block.gmt_begin = now - 10;
        block.gmt_end = now + 600;
        ApiBlocks.blocks.put("beidian.app.ads.get", block);
        int requests = runner.server.adsRequests();
        // A blocked API makes request return null without reaching the server, so the request
        // count does not move.
        assertNull(factory.getDataProvider().request(new int[]{17}));
        assertEquals(requests, runner.server.adsRequests());

        Loaded subscriber = new Loaded();
        EventBus.getDefault().register(subscriber);
        try {
            AdsResult result = new AdsResult();
            // The event is checked straight after this call, so it must reach the subscriber
            // before onAdsLoaded returns.
            factory.getDataProvider().onAdsLoaded(result);
            assertEquals(result, subscriber.events.get(0).ads);
        } finally {
            // Unregistering in finally keeps the shared default bus from holding this subscriber
            // into later tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
