package com.valsaro.minebex.config;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Web-page switches read from the remote config: whether http links of our own hosts are upgraded
 * to https (the https gate) and which URL schemes a web page may not open.
 */
public class AppConfig {

    /** The https gate of the config ("https_gate" is 1). */
    public static boolean isHttpsUpgradeEnabled() {
        return ConfigManager.getInstance().isHttpsGateEnable();
    }

    /** Scheme prefixes the web page must not open, config "forbid_scheme"; null when not set. */
    public static List<String> getBlockedSchemes() {
        return RemoteConfig.getInstance().getConfigValue("forbid_scheme", new TypeToken<List<String>>() {
        }.getType());
    }
}
