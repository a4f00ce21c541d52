/*
 * Holds the three maps found in the big_data value of a poster's extra data, under the keys
 * weixin, timeline and savephoto, with their values left untyped.
 */
package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.Map;

public class SharePosterBigData extends MineBexBaseModel {

    @SerializedName("weixin")
    @Expose
    public Map<String, Object> weixin;
    @SerializedName("timeline")
    @Expose
    public Map<String, Object> timeline;
    @SerializedName("savephoto")
    @Expose
    public Map<String, Object> savephoto;
}
