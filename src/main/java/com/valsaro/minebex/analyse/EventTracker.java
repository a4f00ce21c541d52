/*
 * Adds the current page's router to an event and hands it to Analytics. The caller's params are
 * copied into a new map, so the caller's map is never changed. onEvent and sendEvent only forward
 * to track, and onClick adds the click name first.
 */
package com.valsaro.minebex.analyse;

import com.minebex.common.analyse.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Page events and clicks, with the current page's router added.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(String eventType, Map<String, ?> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) map.putAll(params);
        PageInfo page = PageTracker.getInstance().getCurrentPage();
        // A "router" the caller passes wins over the page's router. With no current page, the
        // event goes without one.
        if (page != null && page.router != null && !map.containsKey("router")) map.put("router", page.router);
        Analytics.getInstance().track(eventType, map);
    }

    public void onEvent(String eventType, Map<String, ?> params) {
        track(eventType, params);
    }

    public void sendEvent(String eventType, Map<String, ?> params) {
        track(eventType, params);
    }

    /** A named click, tracked as "event_click". */
    public void onClick(String name, Map<String, ?> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) map.putAll(params);
        // Overwrites any "e_name" already in params.
        map.put("e_name", name);
        track("event_click", map);
    }
}
