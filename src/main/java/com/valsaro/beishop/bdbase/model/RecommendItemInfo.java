/*
 * Gson model for a recommended product: image, title, prices, sales and stock counts, commission,
 * group-buy type and promotion icons. It also holds the tracking fields returned by the overridden
 * analyseId and analyseIdTrackData.
 */
package com.valsaro.beishop.bdbase.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.beishop.bdbase.view.PromotionLayout;

import java.util.List;

/**
 * Description:  推荐商品信息
 */
public class RecommendItemInfo extends MineBexBaseModel {
    @SerializedName("img")
    public String mImg;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("event_type")
    public String mEventType;

    @SerializedName("recom_id")
    public String mRecomId;

    @SerializedName("iid")
    public int mIid;

    @SerializedName("target")
    public String mTarget;

    /**
     * Stored as an int, like mOriginPrice, with no decimal part.
     */
    @SerializedName("price")
    public int mPrice;

    @SerializedName("price_ori")
    public int mOriginPrice;

    @SerializedName("sale_num")
    public int mSaleNum;

    @SerializedName("stock")
    public int mStock;


    /**成员复购render*/
    @SerializedName("repurchase_text")
    public String mRepurchaseText;

    @SerializedName("commission")
    public CommissionModel mCommissionInfo;

    @SerializedName("pintuan_type")
    public String mPintuanType;

    //开卡礼专属商品
    public boolean is_clud_card_new_member;

    /**
     * Initialised to an empty string; analyseIdTrackData returns it as is.
     */
    @SerializedName("item_track_data")
    public String mItemTrackData = "";

    @SerializedName("sale_tip")
    public String mSaleTip;

    /**
     * Each element uses the PromotionVO type that PromotionLayout defines.
     */
    @SerializedName("sub_icon_promotions")
    public List<PromotionLayout.PromotionVO> iconPromotions;

    @Override
    public String analyseId() {
        // Concatenating turns the int id into text, so 12345 becomes "12345" and a missing iid,
        // left at 0, becomes "0".
        return ""+mIid;
    }

    @Override
    public String analyseIdTrackData() {
        return mItemTrackData;
    }
}
