package com.valsaro.minebex.model.calendar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.utils.SecurityUtils;

/**
 * A calendar reminder a web page asks to add, delete or look up: the page's id and type of the
 * reminder, and the event's title, description and times (seconds since the epoch).
 */
public class CalendarRemindItem {
    @Expose
    @SerializedName("id")
    public String mId;

    @Expose
    @SerializedName("type")
    public String mType;

    /** "add" or "delete". */
    @Expose
    @SerializedName("operate_type")
    public String mOperateType;

    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("desc")
    public String mDesc;

    @Expose
    @SerializedName("gmt_start_time")
    public long mGmtStartTime;

    @Expose
    @SerializedName("gmt_end_time")
    public long mGmtEndTime;

    @Expose
    @SerializedName("gmt_alarm_time")
    public long mGmtAlarmTime;

    /**
     * The key a reminder is remembered by: MD5 of its id and type, the two params a page also
     * passes when it only queries a reminder.
     */
    public String getMD5ByParam() {
        return SecurityUtils.hash(mId + "_" + mType, true);
    }
}
