package com.valsaro.minebex.analyse;

import java.util.Map;

/**
 * Sends analytics events by type ("list_show", "event_click", ...), with the current page's router
 * added (through EventTracker).
 */
public class AnalyseManager {
    private static final AnalyseManager instance = new AnalyseManager();

    public static AnalyseManager getInstance() {
        return instance;
    }

    public void sendEvent(String eventType, Map<String, ?> params) {
        EventTracker.getInstance().track(eventType, params);
    }
}
