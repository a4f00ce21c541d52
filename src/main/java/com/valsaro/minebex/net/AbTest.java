package com.valsaro.minebex.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * One A/B test of the system config: its key and the group this client is in.
 */
public class AbTest extends MineBexBaseModel {
    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("value")
    public String value;
}
