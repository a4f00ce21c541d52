/*
 * Every public method funnels into page(), which sends one "web_page" event with the action name
 * and URL. The extra value is added only when it is non-null.
 */
package com.valsaro.minebex.analyse.tracker;

import com.minebex.common.analyse.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Web page performance and errors: load start and finish, changes, errors, stays and exits.
 */
public class PageAnalyser {
    private static final PageAnalyser instance = new PageAnalyser();

    public static PageAnalyser getInstance() {
        return instance;
    }

    private void page(String action, String url, Object extra) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("url", url);
        if (extra != null) map.put("extra", extra);
        Analytics.getInstance().track("web_page", map);
    }

    public void trackPageStart(String url, long startTime) {
        // Sends the raw start timestamp; trackPageLoad needs the same value to work out its
        // duration.
        page("start", url, startTime);
    }

    public void trackPageLoad(String url, long startTime) {
        // The extra is elapsed milliseconds: a start of 1000 read at 1350 sends 350.
        page("load", url, System.currentTimeMillis() - startTime);
    }

    public void trackPageFinish(String url) {
        page("finish", url, null);
    }

    /**
     * Same as trackPageFinish.
     */
    public void trackPageFinished(String url) {
        trackPageFinish(url);
    }

    public void trackPageChange(String url, String lastUrl) {
        page("change", url, lastUrl);
    }

    public void trackPageResume(String url) {
        page("resume", url, null);
    }

    public void trackPageStop(String url) {
        page("stop", url, null);
    }

    public void trackPageLeave(String url) {
        page("leave", url, null);
    }

    public void trackExit() {
        // The exit event has no page, so its "url" entry is null.
        page("exit", null, null);
    }

    public void trackError(String url, int code, String description) {
        // The code and description are joined with a space, e.g. 404 and "Not Found" give "404 Not
        // Found".
        page("error", url, code + " " + description);
    }
}
