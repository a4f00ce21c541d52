package com.valsaro.minebex.analyse;

import android.app.Activity;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppGlobals;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The page the user is on: the current activity, with the route it was opened by.
 */
public class PageTracker {
    private static final PageTracker instance = new PageTracker();
    /** Each open page's info, kept so parameters added to it (e.g. a business id) stay with the page. */
    private final Map<Activity, PageInfo> pages = new WeakHashMap<>();

    public static PageTracker getInstance() {
        return instance;
    }

    public PageInfo getCurrentPage() {
        Activity activity = AppGlobals.getCurrentActivity();
        if (activity == null) return null;
        PageInfo info = pages.get(activity);
        if (info != null) return info;
        info = new PageInfo();
        pages.put(activity, info);
        String target = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(HBRouter.TARGET);
        info.router = target != null ? target : activity.getClass().getName();
        info.getParams().put("page", activity.getClass().getSimpleName());
        return info;
    }

    public PageInfo getCurrentPageInfo() {
        return getCurrentPage();
    }
}
