/*
 * Gson model for one recommended item: title, stock, prices, image, jump target, seller count,
 * brand and item id, plus tracking data. Prices are ints, while stock and seller count are
 * strings, and brand_id maps to the String field brand.
 */
package com.valsaro.beishop.bdbase.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class RecomItemModel extends MineBexBaseModel {

    @SerializedName("title")
    public String title;
    @SerializedName("stock")
    public String stock;
    @SerializedName("price")
    public int price;
    @SerializedName("origin_price")
    public int originPrice;
    @SerializedName("img")
    public String img;
    @SerializedName("target")
    public String target;
    @SerializedName("seller_count")
    public String sellerCount;
    @SerializedName("brand_id")
    public String brand;
    @SerializedName("iid")
    public int iid;
    @SerializedName("item_track_data")
    public String itemTrackData;
}
