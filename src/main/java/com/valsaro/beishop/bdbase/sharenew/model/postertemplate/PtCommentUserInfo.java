package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Commenter block of a comment poster: avatar, nickname, invite code and the recommendation text.
 */
public class PtCommentUserInfo extends MineBexBaseModel {
    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nick")
    public String nick;

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("reason")
    public String reason;
}
