/*
 * Coupon model filled by Gson, adding display text, images, share data and apply-state fields to
 * the base Coupon. It crosses a Parcel as a single JSON string: writeToParcel writes toJsonString,
 * and CREATOR parses that string back with GsonUtils.fromJsonSafe. updateApplyStatus changes
 * canApply and mApplyStatus together after an apply attempt.
 */
package com.valsaro.beishop.bdbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.Coupon;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.beishop.bdbase.share.ShareInfo;

public class BdCoupon extends Coupon {
    /**
     * createFromParcel and newArray only delegate to the two helper methods below.
     */
    public static final Parcelable.Creator<BdCoupon> CREATOR = new Parcelable.Creator<BdCoupon>() {
        public BdCoupon createBdCoupon(Parcel source) {
            // Reads exactly one string to match the single writeString in writeToParcel; the
            // object is rebuilt from that JSON text, not from separate parcel fields.
            return GsonUtils.fromJsonSafe(source.readString(), BdCoupon.class);
        }

        public BdCoupon[] createBdCouponArray(int size) {
            return new BdCoupon[size];
        }

        @Override
        public BdCoupon createFromParcel(Parcel source) {
            return createBdCoupon(source);
        }

        @Override
        public BdCoupon[] newArray(int size) {
            return createBdCouponArray(size);
        }
    };

    public static final String COUPON_TYPE_PLATFORM = "platform";//平台优惠券
    public static final String COUPON_TYPE_BRAND = "brand";//品牌优惠券

    @SerializedName("applied_count")
    public int appliedCount;
    @SerializedName("apply_id")
    public int applyId;
    @SerializedName("brand_id")
    public int mBrandId;
    @SerializedName("coupon_desc")
    public String couponDesc;
    @SerializedName("coupon_title")
    public String couponTitle;
    @SerializedName("coupon_type")
    public String couponType;
    @SerializedName("gmt_used")
    public String gmtUsed;
    @SerializedName("min_sub_title")
    public String minSubTitle;
    @SerializedName("status_text")
    public String statusText;
    @SerializedName("status_img")
    public String statusImg;
    @Expose
    @SerializedName("tag_img")
    public String timeoutNotifyImg;
    @SerializedName("can_be_shared")
    public boolean canBeShare;
    @SerializedName("share_info")
    public ShareInfo shareInfo;
    @SerializedName("device")
    public String device;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("coupon_tag")
    public String couponTag;
    @SerializedName("coupon_tag_img")
    public String couponTagImg;//优惠券标签背景图
    @SerializedName("bottom_text")
    public String bottomText;
    @SerializedName("encode_apply_id")
    public String mEncodeApplyId;//编码后的apply_id
    /**
     * Read from JSON can_apply and rewritten by updateApplyStatus.
     */
    @SerializedName("can_apply")
    public boolean canApply = true;//是否可以领取
    public boolean expandDetail = false;//是否展开详情
    /**
     * Accepts either target_url or target when parsing; when serializing, Gson writes the primary
     * name target_url.
     */
    @SerializedName(value = "target_url", alternate = "target")
    public String mTarget;
    //品牌页优惠券状态
    public static final String PDT_COUPON_STATUS_APPLY = "apply";//立即领取
    public static final String PDT_COUPON_STATUS_APPLIED = "applied";//已领取
    public static final String PDT_COUPON_STATUS_APPLY_OUT = "applied_out";//已用完
    public static final String PDT_COUPON_STATUS_JUMP = "jump";//立即使用
    public static final String PDT_COUPON_STATUS_STORE = "store";//进店
    public static final String PDT_COUPON_STATUS_APPLY_CONTINUE = "apply_continue";//再领一张
    public static final String PDT_COUPON_STATUS_PLATFORM = "platform";
    /**
     * Holds one of the PDT_COUPON_STATUS_* strings; updateApplyStatus only ever writes
     * apply_continue or applied.
     */
    @SerializedName("apply_status")
    public String mApplyStatus;

    @SerializedName("owned")
    public boolean mOwned;

    @SerializedName("use")
    public boolean mUse;

    @SerializedName("bottom_left_img")
    public String bottomLeftImg;

    @SerializedName("is_special_scene")
    public boolean isSpecialScene;// 是否为专场优惠券

    @SerializedName("related_img")
    public String mRelatedImg;// 专场优惠券相关专场文字左侧的图片

    @SerializedName("related_desc")
    public String mRelatedDesc;// 专场优惠券相关专场文字

    @SerializedName("time_desc")
    public String mTimeDesc;

    @SerializedName("special_coupon_tag_title")
    public String mSpecialCouponTagTitle;// 专场标签文字

    @SerializedName("apply_desc")
    public String applyDesc;

    @SerializedName("coupon_prompt")
    public String couponPrompt;

    @SerializedName("special_scene_desc")
    public String specialSceneDesc;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("time_text")
    public String timeText;

    @Override
    public int describeContents() {
        // The parcel holds only a string and no file descriptors, so no special content flags
        // apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole coupon goes out as one JSON string, which CREATOR reads back.
        dest.writeString(toJsonString());
    }

    /**
     * 领取优惠券后的操作
     */
    public void updateApplyStatus(boolean couponApply) {
        // updateApplyStatus(true) leaves canApply true with status apply_continue, while false
        // gives applied.
        canApply = couponApply;
        // 再领一张/已领取
        mApplyStatus = canApply? PDT_COUPON_STATUS_APPLY_CONTINUE : PDT_COUPON_STATUS_APPLIED;

    }
}
