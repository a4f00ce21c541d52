package com.valsaro.android.httpsgate;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The https gate switch and its white-listed hosts, set at start-up from the config.
 */
public class HttpsGate {
    private static volatile boolean enabled = false;
    private static final Set<String> whiteHosts = new HashSet<>();

    /** Switches the gate; called by reflection at start-up with the config's https_gate. */
    private static void goodgame(Context context, boolean enable) {
        enabled = enable;
    }

    public static void addWhiteHosts(Context context, String[] hosts) {
        if (hosts == null) return;
        synchronized (whiteHosts) {
            for (String host : hosts) {
                if (!TextUtils.isEmpty(host)) whiteHosts.add(host);
            }
        }
    }
}
