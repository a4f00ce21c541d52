package com.valsaro.minebex.config;

/**
 * Typed reads of the stored system config (the MinebexConfig model) over RemoteConfig.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public <T> T getConfig(Class<T> clazz) {
        return RemoteConfig.getInstance().getConfig(clazz);
    }

    private MinebexConfig config() {
        return getConfig(MinebexConfig.class);
    }

    /** Config "https_gate" is 1. */
    public boolean isHttpsGateEnable() {
        MinebexConfig config = config();
        return config != null && config.mHttpsGateEnable == 1;
    }

    /** Config "https_gate_white_hosts", or an empty list. */
    public String[] getHttpsWhiteHosts() {
        MinebexConfig config = config();
        return config == null || config.mHttpsGateWhiteHosts == null ? new String[0] : config.mHttpsGateWhiteHosts;
    }

    /** The customer-service page URL, config "customer_service", or "". */
    public String getCustomServer() {
        MinebexConfig config = config();
        return config == null || config.mCustomerServer == null ? "" : config.mCustomerServer;
    }

    /** Links that stay in the customer-service page, config "live800_cached_reg_v2". */
    public String getLive800CachedReg() {
        MinebexConfig config = config();
        return config == null || config.mLive800CachedReg == null ? "" : config.mLive800CachedReg;
    }
}
