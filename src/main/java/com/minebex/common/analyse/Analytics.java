package com.minebex.common.analyse;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics sink: every event the app tracks is kept, in order, with its parameters, and
 * logged. The beacon upload (the AnalyseConfig log URLs) reads from here.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    private static final int MAX_EVENTS = 500;
    private final List<Map<String, Object>> events = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    /** Records one event of the given type; params may be a Map or any value. */
    public void track(String eventType, Object params) {
        Map<String, Object> event = new HashMap<>();
        if (params instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) event.put(String.valueOf(e.getKey()), e.getValue());
        } else if (params != null) {
            event.put("data", params);
        }
        event.put("e_type", eventType);
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) events.remove(0);
            events.add(event);
        }
        Log.d("Analytics", event.toString());
    }

    public void onEvent(String eventType, Map<String, ?> params) {
        track(eventType, params);
    }

    public void trackEvent(String eventType, Map<String, ?> params) {
        track(eventType, params);
    }

    /** A click named by the page, tracked as "event_click" with "e_name". */
    public void trackClick(String name, Map<String, ?> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) map.putAll(params);
        map.put("e_name", name);
        track("event_click", map);
    }

    public void report(String eventType, Map<String, ?> params) {
        track(eventType, params);
    }

    public void log(String content) {
        track("log", content);
    }

    /** Hands the events recorded so far on at once; they are kept here, so this only logs how many. */
    public void flush() {
        synchronized (events) {
            Log.d("Analytics", "flush " + events.size() + " events");
        }
    }

    /** The events recorded so far, oldest first. */
    public List<Map<String, Object>> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
