/*
 * A Gson model of one promotion icon. Each field is filled from the JSON key named in its
 * annotation. The begin and end times bound when the icon applies.
 */
package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promotion icon shown before a title: image, size, position and time window (seconds).
 */
public class IconPromotion extends MineBexBaseModel {
    /**
     * The window is in seconds, so compare it to the current time in seconds, not milliseconds.
     */
    @Expose
    @SerializedName("gmt_begin")
    public long mGmtBegin;

    @Expose
    @SerializedName("gmt_end")
    public long mGmtEnd;

    @Expose
    @SerializedName("icon")
    public String mIcon;

    @Expose
    @SerializedName("icon_width")
    public int mIconWidth;

    @Expose
    @SerializedName("icon_height")
    public int mIconHeight;

    @Expose
    @SerializedName("position")
    public String mPosition;

    @Expose
    @SerializedName("type")
    public int mType;

    @Expose
    @SerializedName("icon_filter")
    public boolean mIconFilter;

    @Expose
    @SerializedName("text")
    public String mText;
}
