package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Group-buy poster: the inviter (avatar, nickname, invite code and text), the product (image,
 * title, price in cents and its description) and the QR link with its title.
 */
public class PtFightGroup extends MineBexBaseModel {
    @SerializedName("avatar")
    public String avatar;

    @SerializedName("product_img")
    public String productImg;

    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public String title;

    @SerializedName("nick")
    public String nick;

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("invite_desc")
    public String inviteDesc;

    @SerializedName("qr_title")
    public String qrTitle;

    @SerializedName("price_desc")
    public String priceDesc;

    @SerializedName("price")
    public int price;
}
