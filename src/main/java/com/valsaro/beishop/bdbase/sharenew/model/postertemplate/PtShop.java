package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Shop invite poster: shop name (URL-encoded), avatar, honour label, invite code, content, the
 * QR link and its title, and an optional promotion icon.
 */
public class PtShop extends MineBexBaseModel {
    @SerializedName("qr_title")
    public String qrTitle;

    @SerializedName("shop_name")
    public String shopName;

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("honor_title")
    public String honorTitle;

    @SerializedName("content")
    public String content;

    @SerializedName("qr_link")
    public String qrLink;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("icon_promotion")
    public IconPromotion promotionIcon;
}
