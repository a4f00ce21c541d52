/*
 * Gson maps a live share poster element onto these fields: four int edge values, width and height
 * kept as strings rather than ints, an image url, the anchor's avatar and nickname, and a status
 * tag with its description. The nested award result describes a coupon reward offered for sharing.
 */
package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class PtLiveShare extends MineBexBaseModel {
    @SerializedName("left")
    public int left;
    @SerializedName("top")
    public int top;
    @SerializedName("right")
    public int right;
    @SerializedName("bottom")
    public int bottom;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("url")
    public String url;
    @SerializedName("anchor_avatar")
    public String mAnchorAvatar;
    @SerializedName("anchor_nick")
    public String mAnchorNick;
    @SerializedName("status_tag")
    public String mStatusTag;
    @SerializedName("status_desc")
    public String mStatusDesc;

    /**
     * 直播间分享：领优惠券奖励
     */
    public static class LiveShareAwardResult extends MineBexBaseModel {
        @SerializedName("share_title")
        public String title;

        @SerializedName("award_desc")
        public String awardDesc;

        @SerializedName("button_title")
        public String buttonTitle;

        @SerializedName("coupon_info")
        public CouponInfo couponInfo;

        /**
         * Unlike the other models here, this nested class does not extend MineBexBaseModel;
         * denominations is its only numeric field, while the condition and the validity period are
         * display strings.
         */
        public static class CouponInfo {
            @SerializedName("title")
            public String title;

            @SerializedName("left_image")
            public String leftImage;

            @SerializedName("right_image")
            public String rightImage;

            @SerializedName("denominations")
            public int  denominations;

            @SerializedName("condition")
            public String condition;

            @SerializedName("effective_time_desc")
            public String effectiveTimeDesc;
        }
    }

}
