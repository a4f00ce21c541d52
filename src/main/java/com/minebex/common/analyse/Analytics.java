package com.minebex.common.analyse;

import android.util.Log;

import com.valsaro.minebex.analyse.AnalyseConfig;
import com.valsaro.minebex.netlibrary.NetClient;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The analytics sink: every event the app tracks is kept, in order, with its parameters, and
 * logged. The beacon upload (the AnalyseConfig log URLs) reads from here.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    private static final int MAX_EVENTS = 500;
    private final List<Map<String, Object>> events = new ArrayList<>();
    private AnalyseConfig config;

    /** Where events are sent as beacons; none are sent before this is set. */
    public void setConfig(AnalyseConfig config) {
        this.config = config;
    }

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
        if (config != null) {
            sendBeacon(config.getBeaconUrl(eventType, event));
        }
    }

    /** GETs the beacon URL in the background; the reply is not read. */
    private void sendBeacon(String url) {
        NetClient.getInstance().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Analytics", "beacon failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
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
