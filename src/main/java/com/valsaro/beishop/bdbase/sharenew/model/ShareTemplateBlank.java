package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 空白模版: a spacer of the given height with an optional "#rrggbb" background.
 */
public class ShareTemplateBlank extends MineBexBaseModel {
    @SerializedName("height")
    public int height;
    @SerializedName("bg_color")
    public String bgColor;
}
