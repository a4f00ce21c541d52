/*
 * Each call sends one "launch" event with the kind "track" or "start", the step number, and the
 * wall-clock time in milliseconds.
 */
package com.valsaro.minebex.analyse.tracker;

import com.minebex.common.analyse.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-up milestones by number (6: splash work started, 7: splash shown), with the time.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void track(int step) {
        record("track", step);
    }

    public void startTrack(int step) {
        record("start", step);
    }

    private void record(String kind, int step) {
        Map<String, Object> map = new HashMap<>();
        map.put("kind", kind);
        map.put("step", step);
        // Uses wall-clock time, so a clock change on the device shifts the recorded times.
        map.put("time", System.currentTimeMillis());
        Analytics.getInstance().track("launch", map);
    }
}
