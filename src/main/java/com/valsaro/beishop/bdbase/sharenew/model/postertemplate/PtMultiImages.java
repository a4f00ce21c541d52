package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Image grid of a poster: the image URLs in display order.
 */
public class PtMultiImages extends MineBexBaseModel {
    @SerializedName("images")
    public List<String> images;
}
