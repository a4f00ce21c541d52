package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 文本模版: HTML text with an optional size (sp, 0 keeps the layout's), gravity ("left", "right",
 * "center"), padding and a tappable icon.
 */
public class ShareTemplateText extends MineBexBaseModel {
    @SerializedName("text")
    public String text;
    @SerializedName("text_size")
    public float textSize;
    @SerializedName("gravity")
    public String gravity;
    @SerializedName("left")
    public int left;
    @SerializedName("top")
    public int top;
    @SerializedName("right")
    public int right;
    @SerializedName("bottom")
    public int bottom;
    @SerializedName("icon_info")
    public IconInfo iconInfo;

    /**
     * The icon image and the link it opens.
     */
    public static class IconInfo extends MineBexBaseModel {
        @SerializedName("img")
        public String img;
        @SerializedName("url")
        public String url;
    }
}
