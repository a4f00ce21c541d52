package com.valsaro.minebex.analyse;

import com.google.gson.JsonPrimitive;
import com.minebex.common.analyse.params.ParamsFiller;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Where analytics events of each type are sent, and which default parameters they carry.
 * Also holds the launch state that the splash screen records.
 */
public abstract class AnalyseConfig {
    /** The launch being measured: when the splash started, and whether it is still pending. */
    public static class LaunchState {
        public long launchTime;
        public boolean pending = true;
    }

    public static final LaunchState state = new LaunchState();
    /** The last known uid, sent once with the next event that has no logged-in user. */
    public static int cachedUid = 0;

    protected abstract String getLogUrl(String eventType);

    public abstract List<ParamsFiller> getParamsFillers();

    /**
     * The beacon URL of an event: the path of its log URL on the stats host (setting
     * minebex.stats.host; default the API host's /stats), with the default params, then the
     * event's own, as query.
     */
    public String getBeaconUrl(String eventType, Map<String, Object> params) {
        Map<String, Object> all = new LinkedHashMap<>();
        for (ParamsFiller filler : getParamsFillers()) {
            filler.fill(all);
        }
        all.putAll(params);
        String host = System.getProperty("minebex.stats.host",
                System.getProperty("minebex.api.host", "http://localhost:8087") + "/stats");
        HttpUrl.Builder url = HttpUrl.get(host + HttpUrl.get(getLogUrl(eventType)).encodedPath()).newBuilder();
        for (Map.Entry<String, Object> e : all.entrySet()) {
            // tracking data bound to views comes as JSON values: a JSON string goes as its text
            Object v = e.getValue();
            url.addQueryParameter(e.getKey(), v instanceof JsonPrimitive ? ((JsonPrimitive) v).getAsString() : String.valueOf(v));
        }
        return url.build().toString();
    }
}
