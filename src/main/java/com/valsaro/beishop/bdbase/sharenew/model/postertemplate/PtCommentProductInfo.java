package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Product block of a comment or free-trial poster: title, prices (cents), the QR link and its
 * title, the sharer's invite code and avatar, and the product and background images.
 */
public class PtCommentProductInfo extends MineBexBaseModel {
    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("qr_title")
    public String qrTitle;

    @SerializedName("offer_code")
    public String offerCode;

    @SerializedName("bg_img")
    public String bgImg;

    @SerializedName("product_img")
    public String productImg;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("price")
    public int price;

    @SerializedName("origin_price")
    public int originPrice;
}
