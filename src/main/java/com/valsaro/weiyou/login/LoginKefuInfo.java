/*
 * Gson model holding a customer-service description and a telephone number.
 */
package com.valsaro.weiyou.login;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class LoginKefuInfo extends MineBexBaseModel{

    @SerializedName("desc")
    public String mDesc;

    @SerializedName("tel")
    public String mTelNumber;

}
