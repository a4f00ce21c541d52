package com.valsaro.minebex.ad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * One ad: its image, background, click target, ids and tracking data.
 */
public class Ads implements Serializable {
    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("rid")
    public int rid;

    @Expose
    @SerializedName("sid")
    public int sid;

    @Expose
    @SerializedName("target")
    public String target;

    @Expose
    @SerializedName("img")
    public String img;

    @Expose
    @SerializedName("bg")
    public String bg;

    @Expose
    @SerializedName("page_track_data")
    public String page_track_data;

    @Expose
    @SerializedName("item_track_data")
    public String item_track_data;

    @Expose
    @SerializedName("max_show_time")
    public int mMaxShowTime;

    /** Every top-level key of the ad's JSON with a non-empty value, as text. */
    public Map<String, String> mAdsKeyAndValue;
}
