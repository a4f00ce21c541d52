package com.valsaro.minebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product's own icon shown before its title: image URL and size (width against a 750-wide design).
 */
public class ProductSelfIcon extends MineBexBaseModel {
    @SerializedName("icon")
    public String mIcon;

    @SerializedName("icon_width")
    public int mIconWidth;

    @SerializedName("icon_height")
    public int mIconHeight;
}
