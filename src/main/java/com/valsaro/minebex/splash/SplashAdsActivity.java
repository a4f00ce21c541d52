/*
 * Full-screen pager of splash ads passed in through the intent extras, with a page indicator, a
 * skip button and a 5-second auto-advance timer. initAds reads the list and builds the pager. When
 * the first ad's title is "kaoshi", the screen switches to a non-ad mode (isAdMode false). That
 * mode is shown at most three times and is logged as a guide popup rather than an ad. Page changes
 * and clicks send analytics events; a click hands the ad's target to AdClickHandler and finishes.
 * The early exits in initAds call StepRunner.runNext so the next startup step runs.
 */
package com.valsaro.minebex.splash;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.analyse.Analytics;
import com.bumptech.glide.Glide;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.report.ErrorReporter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.splash.ads.SplashAdsLoader;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ads.AdClickHandler;
import com.valsaro.beishop.bdbase.StepRunner;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PageTrack
public class SplashAdsActivity extends BaseActivity {

    private ViewPager viewPager;
    private AdPagerAdapter adapter;
    private CirclePageIndicator pageIndicator;
    private TextView skipButton;
    private Application app;
    /**
     * Set by stopAutoAdvance and cleared by startAutoAdvance; an auto-advance tick that runs while
     * this is true does nothing.
     */
    private boolean paused = false;
    private ArrayList<Ads> ads;
    /**
     * Starts true and becomes false only for a "kaoshi" first ad; it selects the tracking events,
     * the skip button setup, and whether the timer and finishSplash close the screen.
     */
    private boolean isAdMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.info("xiaoming", "SplashAdsActivity created");
        super.onCreate(savedInstanceState);
        // Stores the show time in seconds under SplashAdsLoader's key before the extras are
        // checked, so the time is saved even when initAds exits early.
        PrefUtils.put(AppGlobals.getApplication(), SplashAdsLoader.keySplashAdsTime, System.currentTimeMillis() / 1000);
        useToolBarHelper(false);
        useMyOwnGesture = false;
        setContentView(R.layout.activity_splash_ads);
        app = AppGlobals.getApplication();
        initAds();
    }

    private void initAds() {
        // No extras means nothing to show: the next step runs and the screen closes directly,
        // bypassing finishSplash.
        if(getIntent() == null || getIntent().getExtras() == null) {
            StepRunner.getInstance().runNext();
            finish();
            return;
        }
        ads = (ArrayList<Ads>) getIntent().getExtras().getSerializable(SplashAdsLoader.keyShowSplashAdsBundle);
        // Empty list: isAdMode is still true here, so finishSplash closes.
        if(ads == null || ads.isEmpty()){
            StepRunner.getInstance().runNext();
            finishSplash();
            return;
        }

        // Only the first ad's title is checked. Example: with a stored count of 2 the screen is
        // shown and 3 is saved; on the next launch 3 meets the limit and the screen closes at
        // once.
        if (TextUtils.equals(ads.get(0).title, "kaoshi")) {
            int count = PrefUtils.getInt(AppGlobals.getApplication(), "key_kaoshi");
            if (count >= 3){
                finish();
                StepRunner.getInstance().runNext();
                return;
            }
            PrefUtils.put(AppGlobals.getApplication(), "key_kaoshi", ++count);
            isAdMode = false;
        }

        viewPager = (ViewPager) findViewById(R.id.ads_viewpager);
        adapter = new AdPagerAdapter(ads);
        viewPager.setAdapter(adapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        skipButton = (TextView) findViewById(R.id.tv_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSplash();
            }
        });
        // The listener is set on the indicator, which passes on the page events of the pager it
        // was bound to.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int pageState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is hidden on the last page and shown on the others; every
                // selection logs an impression and restarts the 5-second timer.
                if (position == adapter.getCount() - 1) {
                    setIndicatorVisible(false);
                } else {
                    setIndicatorVisible(true);
                }

                Ads ad = ads.get(position);
                trackAdShow(ad.title, ad.rid, ad.sid, position, ad.target, ad.page_track_data, ad.item_track_data);
                startAutoAdvance();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Closes only when the state goes straight from DRAGGING to IDLE while the last
                // page is current; pageState keeps the previous state for this comparison.
                if (viewPager.getCurrentItem() == adapter.getCount() - 1 && state == ViewPager.SCROLL_STATE_IDLE && pageState == ViewPager.SCROLL_STATE_DRAGGING) {
                    finishSplash();
                }
                pageState = state;
            }
        });

        // With one ad there is nothing to page through: ad mode sets the skip button text, non-ad
        // mode hides the button, and the indicator is hidden in both.
        if (adapter.getCount() == 1) {
            if (isAdMode) {
                skipButton.setText("跳过");
            } else{
                skipButton.setVisibility(View.GONE);
            }
            setIndicatorVisible(false);
        }

        // The first page is not reported through onPageSelected, so its impression is logged here.
        Ads ad = ads.get(0);
        if (ad != null) {
            trackAdShow(ad.title, ad.rid, ad.sid, 0, ad.target, ad.page_track_data, ad.item_track_data);
        }
    }

    /**
     * Ad mode sends an "ad_show" event with the ad's fields, and the rid value arrives here as
     * pid. Non-ad mode sends a fixed "float_start" event and ignores the arguments, so every page
     * selected in that mode logs the same event.
     */
    private void trackAdShow(String adTitle, int pid, int sid, int position, String target, String pageTrackData, String itemTrackData) {
        if (isAdMode) {
            Map<String, Object> map = new HashMap<>();
            map.put("router", "bd/mart/home");
            map.put("e_name", "闪屏");
            map.put("title", adTitle);
            map.put("rid", pid);
            map.put("sid", sid);
            map.put("position", position);
            map.put("target", target);
            map.put("page_track_data", pageTrackData);
            map.put("item_track_data", itemTrackData);
            Analytics.getInstance().track("ad_show", map);
        } else{
            Map<String, Object> map = new HashMap<>();
            map.put("router", "bb/martshow/home");
            map.put("e_name", "首页_考试引导弹窗_曝光");
            Analytics.getInstance().track("float_start", map);
        }
    }

    private Handler handler = new Handler();
    /**
     * Each run moves one page forward or, on the last page in ad mode, closes; it never reposts
     * itself, because the resulting onPageSelected calls startAutoAdvance, which schedules the
     * next tick.
     */
    private Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(autoAdvanceTask);
            if (!paused) {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(currentItem + 1);
                } else {
                    if (isAdMode){
                        finishSplash();
                    }
                }
            }
        }
    };

    /**
     * Clears paused and replaces any pending tick, so at most one tick is queued, due 5000 ms
     * after the latest call.
     */
    private void startAutoAdvance() {
        paused = false;
        handler.removeCallbacks(autoAdvanceTask);
        handler.postDelayed(autoAdvanceTask, 5000);
    }

    private void stopAutoAdvance() {
        paused = true;
        handler.removeCallbacks(autoAdvanceTask);
    }

    private void setIndicatorVisible(boolean visible) {
        if (visible) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Only ad mode closes, back to the screen the ads were shown over (home, or login when logged
     * out). In non-ad mode skip, back and timeout do nothing here.
     */
    private void finishSplash() {
        if (isAdMode) {
            // Removing the pending tick keeps it from running after finish.
            handler.removeCallbacks(autoAdvanceTask);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only ad mode lets the system back handling run; in non-ad mode the back press is
        // consumed.
        if (isAdMode){
            super.onBackPressed();
        }
        finishSplash();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also starts the timer for the first page, for which no page selection fires.
        startAutoAdvance();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen halts auto-advance; onStart restarts it.
        stopAutoAdvance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any queued tick so none reaches the pager after destruction.
        stopAutoAdvance();
    }

    /**
     * Only the target is copied into a fresh Ads object for AdClickHandler. The click is then
     * logged, and the screen finishes in both modes, unlike finishSplash.
     */
    private void onAdClicked(final Ads ad, int position) {
        Ads target = new Ads();
        target.target = ad.target;
        AdClickHandler.handleClick(target, mContext);
        if (isAdMode) {
            Map<String,Object> map2 = new HashMap<>();
            map2.put("router", "bb/martshow/home");
            map2.put("e_name", "闪屏");
            map2.put("title", ad.title);
            map2.put("rid", ad.rid);
            map2.put("sid", ad.sid);
            map2.put("position", position);
            map2.put("target", ad.target);
            map2.put("page_track_data", ad.page_track_data);
            map2.put("item_track_data", ad.item_track_data);
            Analytics.getInstance().track("ad_click", map2);
        } else{
            Map<String, Object> map = new HashMap<>();
            map.put("router", "bb/martshow/home");
            map.put("e_name", "首页_考试引导弹窗_点击");
            Analytics.getInstance().track("event_click", map);
        }
        finish();
    }

    /**
     * Pages come from the activity's ads list; getCount is its size, and each page's view is its
     * own key object, so isViewFromObject compares identity.
     */
    public class AdPagerAdapter extends PagerAdapter {

        private List<Ads> adList;

        public AdPagerAdapter(List<Ads> adList) {
            this.adList = adList;
        }

        @Override
        public int getCount() {
            return adList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            getLayoutInflater();
            // Inflated with no parent, added to the container by hand below, and removed again in
            // destroyItem.
            View view = LayoutInflater.from(SplashAdsActivity.this).inflate(R.layout.layout_splash_ad, null);
            ImageView image = (ImageView) view.findViewById(R.id.ad_img);
            TextView button = (TextView) view.findViewById(R.id.btn_detail);
            final Ads ads = adList.get(position);
            try {
                // bg is a hex colour without the leading #; a value that Color.parseColor rejects
                // is reported, and the page keeps its layout background.
                view.setBackgroundColor(Color.parseColor("#" + ads.bg));
            } catch (IllegalArgumentException e) {
                ErrorReporter.report(app, "minebex_splash_ads");
            }
            // With no target there is nothing for the detail button to open, so it is hidden; the
            // image still handles clicks.
            if (TextUtils.isEmpty(ads.target)) {
                button.setVisibility(View.GONE);
            }
            // Images whose URL ends in .gif load through Glide as animated GIFs; all others load
            // as bitmaps through ImageLoader.
            if (ads.img.endsWith(".gif")){
                Glide.with(SplashAdsActivity.this).asGif().load(ads.img).into(image);
            } else{
                ImageLoader.with(SplashAdsActivity.this).load(ads.img).bitmap().into(image);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer stops first so it cannot advance or close the screen while the
                    // click is handled.
                    stopAutoAdvance();
                    onAdClicked(ads, position);
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopAutoAdvance();
                    onAdClicked(ads, position);
                }
            });
            container.addView(view);
            return view;
        }
    }

}
