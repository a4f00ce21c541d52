/*
 * Gson model for a clear-messages response, holding only a success flag and a message.
 */
package com.valsaro.weiyou.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class WeiClearMessage extends MineBexBaseModel {


    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;


}
