/*
 * Reads the remote push switches from ConfigManager's PushConfig entry, stored under
 * push_switch_setting, and exposes each switch as a boolean.
 */
package com.valsaro.beishop.bdbase.push;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.config.ConfigManager;

public class PushConfig {
    public static PushSwitch getPushSwitch() {
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager != null) {
            PushConfig pushConfig = configManager.getConfig(PushConfig.class);
            if (pushConfig != null && pushConfig.pushSwitch != null) {
                return pushConfig.pushSwitch;
            }
        }
        // With no manager, config or switch object, a default PushSwitch is returned whose fields
        // are 0, so both switches read as disabled.
        return new PushSwitch();
    }

    @SerializedName("push_switch_setting")
    private PushSwitch pushSwitch;

    public static class PushSwitch {
        @SerializedName("op")
        public int op;

        @SerializedName("vv")
        public int vv;

        public boolean isOpEnabled() {
            // Only the exact value 1 enables a switch.
            return this.op == 1;
        }

        public boolean isVvEnabled() {
            return this.vv == 1;
        }
    }
}
