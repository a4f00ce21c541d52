package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * 分享平台模版: the platforms shown as a grid of buttons.
 */
public class ShareTemplatePlatform extends MineBexBaseModel {
    @SerializedName("platforms")
    public List<SharePlatform> sharePlatforms;
}
