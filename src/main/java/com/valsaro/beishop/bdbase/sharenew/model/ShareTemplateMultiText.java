package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 双行文本模版: a title line and a description line.
 */
public class ShareTemplateMultiText extends MineBexBaseModel {
    @SerializedName("title")
    public ShareTemplateText titleModel;
    @SerializedName("desc")
    public ShareTemplateText descModel;
}
