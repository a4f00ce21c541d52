package com.valsaro.minebex.analyse;

import com.minebex.common.analyse.params.ParamsFiller;

import java.util.List;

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
}
