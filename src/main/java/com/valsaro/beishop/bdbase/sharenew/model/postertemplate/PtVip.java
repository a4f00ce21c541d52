package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Fan (VIP) poster: award price (cents), shop name (URL-encoded), avatar, invite code, content,
 * the QR link and its title, and an optional promotion icon.
 */
public class PtVip extends MineBexBaseModel {
    @SerializedName("qr_title")
    public String qrTitle;

    @SerializedName("price")
    public int price;

    @SerializedName("shop_name")
    public String shopName;

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("content")
    public String content;

    @SerializedName("qr_link")
    public String qrLink;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("icon_promotion")
    public IconPromotion promotionIcon;
}
