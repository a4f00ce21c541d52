package com.valsaro.minebex.tab;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

import java.util.List;

/**
 * Reply of {@link TabConfigRequest}: success, message and the tab bar data.
 */
public class TabResult extends CommonData {

    @SerializedName("data")
    public TabData data;

    /** Background of the bottom bar and one config per tab. */
    public static class TabData {
        @SerializedName("tab_bg")
        public String tabBg;

        /** Loaded from tabBg before the tabs are built; null keeps the default background. */
        public transient android.graphics.drawable.BitmapDrawable tabBgDrawable;

        @SerializedName("configs")
        public List<TabConfig> configs;
    }
}
