/*
 * Gson model of a shelf-add row: a label text, an item id and an integer status.
 */
package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 上架商品
 */
public class ShareTemplateShelf extends MineBexBaseModel {
    @SerializedName("text")
    public String text;
    @SerializedName("iid")
    public int iid;
    @SerializedName("status")
    public int status;
}
