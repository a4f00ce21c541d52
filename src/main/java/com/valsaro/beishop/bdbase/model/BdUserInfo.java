/*
 * User profile model extending MinebexUserInfo, filled by Gson from the JSON keys in each
 * @SerializedName: balances, order counts, shop grade and honor data, and nested blocks for group
 * buying, fans coupons, logistics, member modules and growth value. The nested static classes only
 * hold fields. All of them except GrowValue extend MineBexBaseModel, and GrowValue is marked @Keep
 * so that code shrinking leaves it intact for reflective parsing.
 */
package com.valsaro.beishop.bdbase.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.beishop.bdbase.sharenew.model.ShareNewInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:  用户信息model
 */
public class BdUserInfo extends MinebexUserInfo {

    @SerializedName("beidian_money")
    public String beidianMoney;
    @SerializedName("beidian_brand_money")
    public String beidianBrandMoney;
    /**
     * An int, unlike the two balance fields above, which hold the JSON values as strings.
     */
    @SerializedName("withdraw_money")
    public int withdrawMoney;
    @SerializedName("withdraw_money_target")
    public String withdrawMoneyTarget;

    @SerializedName("avatar_border")
    public String mAvatarBorder;//头像框

    @SerializedName("load_infos")
    public LoadInfos loadInfos;//下线信息
    /**
     * The JSON key offer_code is stored under the name inviteCode.
     */
    @SerializedName("offer_code")
    public int inviteCode;

    /**
     * A boxed Boolean, so a missing need_remind stays null and can be told apart from an explicit
     * false.
     */
    @SerializedName("need_remind")
    public Boolean mNeedRemind;

    @SerializedName("profile")
    public Profile profile; //个人资料
    @SerializedName("shop_grade_target")
    public String mShopGradeTarget;    //店铺等级跳转
    @SerializedName("shop_grade_icon")
    public String mShopGradeIcon;       //店铺等级图标
    @SerializedName("shop_honors")
    public ShopHonors mShopHonors;
    @SerializedName("wait_pay_count")
    public int waitPayCount;//待付款
    @SerializedName("wait_group_count")
    public int waitGroupCount;//待成团
    @SerializedName("wait_receipt_count")
    public int waitReceiptCount;//待收货
    @SerializedName("completed_count")
    public int completedCount;//已完成
    @SerializedName("shop_id")
    public int shopId; //铺子id
    @SerializedName("wechat_id")
    public String mWechatId;

    @SerializedName("user_login_type")
    public int userLoginType;

    /**
     * Key beidian_money_entry; BeiBiName holds the tab's name and its jump target.
     */
    @SerializedName("beidian_money_entry")
    public BeiBiName redPacketTabName;//红包提现入口tab名

    @SerializedName("member_templates")
    public ArrayList<MemberTemplate>  memberTemplates;

    @SerializedName("member_promotions_title")
    public String mPromotionTitle;

    @SerializedName("fans_coupon")
    public FansCoupon mFansCoupon;//粉丝优惠券

    @SerializedName("logistics_status")
    public ArrayList<LogisticStatus> mLogisticStatus;

    @SerializedName("group_info")//拼团信息
    public GroupInfo mGroupInfo;

    @SerializedName("help_contact_url")
    public String mHelpContactUrl;

    /**
     * The JSON key coupon_gif is stored in mBeiBiGif.
     */
    @SerializedName("coupon_gif")
    public String mBeiBiGif;

    @SerializedName("feed_back")
    public String mFeedBackURL;

    @SerializedName("grow_value")
    public GrowValue growValue;

    @Keep
    public static class GrowValue {
        @SerializedName("desc")
        public String desc;
        @SerializedName("target")
        public String target;
        @SerializedName("value")
        public int value;
        @SerializedName("value_text")
        public String valueText;
    }

    /**
     * 拼团相关信息
     */
    public static class GroupInfo extends MineBexBaseModel{

        @SerializedName("left_icon")
        public String mLeftIcon;

        @SerializedName("desc")
        public GroupInfoDesc mGroupInfoDesc;

        @SerializedName("right_button")
        public RightButton mRightButton;

        /**
         * A raw HashMap, so Gson fills it with its generic value types: numbers come out as Double
         * and nested objects as maps.
         */
        @SerializedName("target_show")
        public HashMap mTargetShow;

        /**
         * Also untyped, so readers must cast each value they take from it.
         */
        @SerializedName("event_click")
        public HashMap mEventClick;
    }

    /**
     * 拼团按钮
     */
    public static class RightButton extends MineBexBaseModel{

        @SerializedName("text")
        public String text;

        @SerializedName("target")
        public String target;
    }

    /**
     * 拼团描述信息
     */
    public static class GroupInfoDesc extends MineBexBaseModel{

        /**
         * A long, so large values from JSON fit without overflow.
         */
        @SerializedName("timestamp")
        public long timestamp;

        @SerializedName("prefix_text")
        public String mPrefixText;

        @SerializedName("suffix_text")
        public String mSuffixText;
    }

    /**
     * 物流状态信息
     */
    public static class LogisticStatus extends MineBexBaseModel {
        /**
         * An order id kept as a string, not a number.
         */
        @SerializedName("oid")
        public String oid;

        @SerializedName("status_image")
        public String statusImage;

        @SerializedName("desc")
        public String desc;

        @SerializedName("status_title")
        public String statusTitle;

        @SerializedName("button_title")
        public String buttonTitle;

        @SerializedName("remain_time")
        public long remainTime;//剩余时间

        @SerializedName("product_image")
        public String productImage;

        @SerializedName("target")
        public String target;

        /**
         * Read from JSON key share_board, not share_info.
         */
        @SerializedName("share_board")
        public ShareNewInfo shareInfo;//分享信息

    }


    /**
     * 粉丝优惠券
     */
    public static class FansCoupon extends MineBexBaseModel {

        @SerializedName("left_icon")
        public String mLeftIcon;

        @SerializedName("title")
        public String mTitle;

        @SerializedName("desc")
        public String mDesc;

        /**
         * Uses the same RightButton type as the group-buying block, so both share its text and
         * target fields.
         */
        @SerializedName("right_button")
        public RightButton mRightButton;

        @SerializedName("event_click")
        public HashMap mEventClick;
    }

    /**
     * 会员模块
     */
    public static class MemberTemplate extends MineBexBaseModel{

        /**
         * Each member module has a left and a right ModuleContent with the same field set.
         */
        @SerializedName("right_content")
        public ModuleContent mRightContent;

        @SerializedName("left_content")
        public ModuleContent mLeftContent;

        @SerializedName("module_title")
        public String moduleTitle;
    }

    /**
     * 模块左右两侧的内容
     */
    public static class ModuleContent extends MineBexBaseModel {

        public long remain_time;
        public String subtitle;
        public String desc;
        public String image;
        public String target;
    }

    public static class BeiBiName extends MineBexBaseModel{
        @SerializedName("name")
        public String name;
        @SerializedName("target")
        public String target;
    }

    public static class Profile extends MineBexBaseModel{

        @SerializedName("desc")
        public String desc;
        @SerializedName("hint")
        public String hint;
    }

    public static class LoadInfos extends MineBexBaseModel {
        /**
         * All four values are strings, including the line count, and are shown as received.
         */
        @SerializedName("line_desc")
        public String mLineDesc;

        @SerializedName("line_unit")
        public String mLineUnit;

        @SerializedName("line")
        public String mLine;

        @SerializedName("target")
        public String mTarget;
    }

    public static class ShopHonors extends MineBexBaseModel {
        /**
         * The JSON key title maps to honorName and icon maps to honorImg.
         */
        @SerializedName("title")
        public String honorName;
        @SerializedName("icon")
        public String honorImg;
    }
}
