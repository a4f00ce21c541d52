package com.valsaro.minebex.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The logged-in user as the server's user-info reply gives it; uid 0 means no user.
 */
public class MinebexUserInfo extends MineBexBaseModel {
    /** Which sign-in methods the account has verified. */
    public static class MultiSign {
        @Expose
        @SerializedName("email_verified")
        public boolean mEmailVerified;
    }

    @Expose
    @SerializedName("uid")
    public int mUId;

    @Expose
    @SerializedName("nick")
    public String mNick;

    @Expose
    @SerializedName("avatar")
    public String mAvatar;

    @Expose
    @SerializedName("tel")
    public String mTel;

    @Expose
    @SerializedName("user_tag")
    public int mUserTag;

    @Expose
    @SerializedName("multi_sign")
    public MultiSign mMultiSign;
}
