package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Visitor shop poster with six items: the sharer's nickname, the shop (name, avatar, invite code,
 * text), the QR link with its title, and the item cards.
 */
public class PtVisitorShareInfoSix extends MineBexBaseModel {
    @SerializedName("nick_name")
    public String mNickName;

    @SerializedName("shop_name")
    public String mShopName;

    @SerializedName("offer_code")
    public String mOfferCode;

    @SerializedName("desc")
    public String mDesc;

    @SerializedName("qr_title")
    public String mQrTitle;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("link")
    public String mLink;

    @SerializedName("item_list")
    public List<ItemInfo> mItemList;

    /**
     * One item card: title, image, price (cents) and price description.
     */
    public static class ItemInfo extends MineBexBaseModel {
        @SerializedName("title")
        public String mTitle;

        @SerializedName("price")
        public int mPrice;

        @SerializedName("price_desc")
        public String mPriceDesc;

        @SerializedName("img")
        public String mImg;
    }
}
