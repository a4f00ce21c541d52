/*
 * Holds message-related URLs deserialized from JSON config under the keys shown, and turns them
 * into usable addresses. Both static getters look up the shared instance through ConfigManager and
 * fall back to a built-in address whenever the manager, the config object or the field is missing
 * or empty.
 */
package com.valsaro.beishop.bdbase.bdmessage;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.beishop.bdbase.RouterUtil;

@Keep
public class BdMessageConfig{

    @SerializedName("message_url")
    public String messageUrl;
    @SerializedName("im_subm_url")
    public String mImSubMUrl;
    @SerializedName("im_subc_url")
    public String mImSubCUrl;

    /**
     * Uses messageUrl when it is non-empty and the built-in center page otherwise. A null activity
     * makes the call do nothing.
     */
    public void gotoMessageCenter(Activity activity) {
        String url = !TextUtils.isEmpty(messageUrl) ? messageUrl :  "http://m.shop.example/message/center.html";
        if (activity != null) {
            RouterUtil.open(activity, url);
        }
    }

    public static String getImSubMUrl() {
        ConfigManager configManager = ConfigManager.getInstance();
        BdMessageConfig config = null;
        String url = null;
        // The config is assigned inside the condition, so url stays null and the default is
        // returned if either the manager or its config is absent.
        if (configManager != null && ((config = configManager.getConfig(BdMessageConfig.class))) != null) {
            url = config.mImSubMUrl;
        }
        return TextUtils.isEmpty(url) ? "m.shop.example/im/merchant.html" : url;
    }

    /**
     * Works the same way as getImSubMUrl, but reads mImSubCUrl and has its own fallback address.
     */
    public static String getImSubCUrl() {
        ConfigManager configManager = ConfigManager.getInstance();
        BdMessageConfig config = null;
        String url = null;
        if (configManager != null && ((config = configManager.getConfig(BdMessageConfig.class))) != null) {
            url = config.mImSubCUrl;
        }
        return TextUtils.isEmpty(url) ? "im.shop.example/service/privateChat/page.html" : url;
    }

}
