/*
 * Gson-mapped remote configuration holding a service-agreement URL and a list of homepage URLs.
 * The static getters fetch the current instance from ConfigManager and read from it, returning a
 * fallback whenever the manager or the config is missing.
 */
package com.valsaro.weiyou;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.config.ConfigManager;

import java.util.List;

/**
 * 微游相关配置
 */
public class WeiyouConfig {

    /**
     * 服务协议地址
     */
    @SerializedName("serve_convention_v2")
    public String serveConvention;

    /**
     * 首页系列url
     */
    @SerializedName("homepage_url_v2")
    public List<String> homepageUrls;

    /**
     * 获取服务协议地址
     */
    public static String getConventionUrl(int type) {
        // Empty string is the result when no config is available.
        String url = "";
        ConfigManager cm = ConfigManager.getInstance();
        if (cm != null) {
            WeiyouConfig config = cm.getConfig(WeiyouConfig.class);
            if (config != null) {
                // The type is appended as a query string. For example, type 2 gives the agreement
                // URL followed by "?type=2".
                url = config.serveConvention + "?type=" + type;
            }
        }
        return url;
    }

    public static List<String> getHomepageUrls(){
        // Stays null if the manager or config is missing, so callers must handle null.
        List<String> urls = null;

        ConfigManager cm = ConfigManager.getInstance();
        if (cm != null) {
            WeiyouConfig config = cm.getConfig(WeiyouConfig.class);
            if (config != null) {
                urls = config.homepageUrls;
            }
        }
        return urls;
    }
}
