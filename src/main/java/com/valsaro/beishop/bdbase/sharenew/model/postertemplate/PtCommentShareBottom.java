package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Bottom strip of a comment poster: product image and title, prices (cents) and the QR link.
 */
public class PtCommentShareBottom extends MineBexBaseModel {
    @SerializedName("img")
    public String img;

    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public String title;

    @SerializedName("price")
    public int price;

    @SerializedName("origin_price")
    public int originPrice;
}
