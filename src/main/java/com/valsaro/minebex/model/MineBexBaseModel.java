package com.valsaro.minebex.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the server models. Carries the "nezha" tracking object a reply may attach, which
 * ViewBindHelper reads by reflection.
 */
public class MineBexBaseModel {
    @Expose
    @SerializedName("nezha")
    public JsonObject mNeZha;

    /** The model as JSON, as it is stored. */
    public String toJsonString() {
        return com.valsaro.minebex.utils.GsonUtils.getGson().toJson(this);
    }

    /** The id tracking reports for this model; none unless a model names one. */
    public String analyseId() {
        return null;
    }

    /** The tracking data reported with {@link #analyseId()}; none unless a model carries it. */
    public String analyseIdTrackData() {
        return null;
    }
}
