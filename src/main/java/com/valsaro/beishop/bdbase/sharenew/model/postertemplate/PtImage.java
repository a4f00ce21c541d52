/*
 * Gson maps a poster template image entry onto these public fields: an image url, its width and
 * height, four edge values, an optional logo parsed with this same shape, and price display
 * settings.
 */
package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class PtImage extends MineBexBaseModel {
    @SerializedName("url")
    public String url;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("left")
    public int left;

    @SerializedName("right")
    public int right;

    @SerializedName("top")
    public int top;

    @SerializedName("bottom")
    public int bottom;

    @SerializedName("logo")
    public PtImage mLogo;

    @SerializedName("price_info")
    public PriceInfo priceInfo;

    /**
     * Price settings read from price_info: a font color string, an integer price and two
     * background color strings.
     */
    public static class PriceInfo extends MineBexBaseModel {
        @SerializedName("font_color")
        public String fontColor;

        @SerializedName("price")
        public int price;

        @SerializedName("bg_start_color")
        public String bgStartColor;

        @SerializedName("bg_end_color")
        public String bgEndColor;

    }
}
