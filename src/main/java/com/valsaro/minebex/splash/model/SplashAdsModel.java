/*
 * A Gson model of one splash ad, with one field per JSON key. Field `bg` has no `@SerializedName`,
 * so it maps to the JSON key "bg". The class also implements `Serializable`.
 */
package com.valsaro.minebex.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.io.Serializable;

public class SplashAdsModel extends MineBexBaseModel implements Serializable {

    @Expose
    @SerializedName("e_name")
    public String mEname;
    @Expose
    public String bg;
    @Expose
    @SerializedName("img")
    public String mImg;
    @Expose
    @SerializedName("title")
    public String mTitle;
    @Expose
    @SerializedName("desc")
    public String mDesc;
    @Expose
    @SerializedName("target")
    public String mTarget;
    @Expose
    @SerializedName("rid")
    public int mRid;
    @Expose
    @SerializedName("sid")
    public int mSid;
    @Expose
    @SerializedName("ver")
    public String mVer;
    @Expose
    @SerializedName("begin")
    public int mBegin;
    @Expose
    @SerializedName("end")
    public int mEnd;
    @Expose
    @SerializedName("login")
    public int mLogin;
    @Expose
    @SerializedName("priority")
    public int mPriority;

    /**
     * The initializer leaves the show cap effectively unlimited whenever no value is assigned to
     * this field.
     */
    @Expose
    @SerializedName("max_show_time")
    public int mMaxShowTime = Integer.MAX_VALUE;


    @Expose
    @SerializedName("item_track_data")
    public String mItemTrackData;

    @Expose
    @SerializedName("page_track_data")
    public String mPageTrackData;

    @Expose
    @SerializedName("buying_info")
    public String mBuyingInfo;

}
