package com.valsaro.minebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A push message as the server sends it: what to show (title, text, image), where a tap leads
 * (type and target), whether it is a silent command, and where it came from.
 */
public class NotificationModel extends MineBexBaseModel {
    @SerializedName("type")
    public int type;

    @SerializedName("silent")
    public int silent;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("img")
    public String mImg;

    @SerializedName("target")
    public String target;

    @SerializedName("source")
    public String source;

    @SerializedName("push_id")
    public String mPushId;

    @SerializedName("push_type")
    public String mPushType;
}
