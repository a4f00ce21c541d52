package com.valsaro.minebex.tab;

import android.graphics.drawable.BitmapDrawable;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of the tab container: its page (Weex or web), title, icons, text colors and status bar
 * style.
 */
public class TabConfig {
    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;

    @SerializedName("is_weex")
    public boolean isWeex;

    @SerializedName("hide_status_bar")
    public boolean hideStatusBar;

    @SerializedName("light_status_bar")
    public boolean lightStatusBar;

    @SerializedName("normal_icon")
    public String normalIconUrl;

    @SerializedName("selected_icon")
    public String selectedIconUrl;

    /** Color string such as "#666666". */
    @SerializedName("normal_text_color")
    public String normalTextColor;

    @SerializedName("selected_text_color")
    public String selectedTextColor;

    /** Loaded from the icon urls before the tabs are built. */
    public transient BitmapDrawable normalDrawable;

    public transient BitmapDrawable selectedDrawable;
}
