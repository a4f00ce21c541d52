/*
 * Gson model of a request description: an HTTP type read from http_type, a method name, and a map
 * of untyped parameters.
 */
package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.Map;

public class SharePosterTarget extends MineBexBaseModel {
    @SerializedName("http_type")
    @Expose
    public String requestType;
    @SerializedName("method")
    @Expose
    public String method;
    @SerializedName("params")
    @Expose
    public Map<String, Object> params;
}
