/*
 * Typed model for the use_dtoast switch; isUseDtoast fetches it from ConfigManager and returns
 * true only when both exist and the value is 1.
 */
package com.valsaro.minebex.config;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class ToastConfig extends MineBexBaseModel {

    @SerializedName("use_dtoast")
    public int useDtoast;

    public static boolean isUseDtoast() {
        ConfigManager manager = ConfigManager.getInstance();
        if (manager != null) {
            ToastConfig config = manager.getConfig(ToastConfig.class);
            return config != null && config.useDtoast == 1;
        }
        return false;
    }
}
