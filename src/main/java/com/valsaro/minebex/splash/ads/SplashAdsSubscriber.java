package com.valsaro.minebex.splash.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.splash.SplashActivity;
import com.valsaro.minebex.splash.SplashAdsActivity;
import com.valsaro.minebex.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Receives the splash ads list SplashAdsLoader posts and opens SplashAdsActivity with it (extra
 * show_splash_ads_bundle) over the screen that follows the launch screen; while the launch screen
 * is still up, the list waits for the next screen. On the first install launch (show_splash_ads
 * false when the next screen comes) the ads are skipped once.
 */
public class SplashAdsSubscriber implements Application.ActivityLifecycleCallbacks {
    private static final SplashAdsSubscriber instance = new SplashAdsSubscriber();
    private ArrayList<Ads> pending;

    public static void register() {
        AppGlobals.getApplication().registerActivityLifecycleCallbacks(instance);
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(List<?> list) {
        if (list.isEmpty() || !(list.get(0) instanceof Ads)) return;
        pending = new ArrayList<>((List<Ads>) list);
        Activity current = AppGlobals.getCurrentActivity();
        if (current != null && !(current instanceof SplashActivity)) {
            show(current);
        }
    }

    private void show(Activity over) {
        // read once the launch screen has gone, so SplashFragment has written the first-install flag
        Application app = AppGlobals.getApplication();
        if (!PrefUtils.getBoolean(app, SplashAdsLoader.keyShowSplashAds, true)) {
            PrefUtils.putBoolean(app, SplashAdsLoader.keyShowSplashAds, true);
            pending = null;
            return;
        }
        Intent intent = new Intent(over, SplashAdsActivity.class);
        intent.putExtra(SplashAdsLoader.keyShowSplashAdsBundle, pending);
        pending = null;
        over.startActivity(intent);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (pending != null && !(activity instanceof SplashActivity)) {
            show(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
