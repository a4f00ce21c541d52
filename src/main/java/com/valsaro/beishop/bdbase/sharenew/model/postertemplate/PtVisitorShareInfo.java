package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Visitor share card: the sharer's avatar, nickname and text, and the QR link.
 */
public class PtVisitorShareInfo extends MineBexBaseModel {
    @SerializedName("link")
    public String link;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("desc")
    public String desc;
}
