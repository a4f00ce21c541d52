package com.valsaro.minebex.analyse;

import android.app.Activity;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppGlobals;

/**
 * The page the user is on: the current activity, with the route it was opened by.
 */
public class PageTracker {
    private static final PageTracker instance = new PageTracker();

    public static PageTracker getInstance() {
        return instance;
    }

    public PageInfo getCurrentPage() {
        Activity activity = AppGlobals.getCurrentActivity();
        if (activity == null) return null;
        PageInfo info = new PageInfo();
        String target = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(HBRouter.TARGET);
        info.router = target != null ? target : activity.getClass().getName();
        info.getParams().put("page", activity.getClass().getSimpleName());
        return info;
    }

    public PageInfo getCurrentPageInfo() {
        return getCurrentPage();
    }
}
