package com.valsaro.minebex.im.immodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the IM token request: the user's IM token and the IM server addresses.
 */
public class IMIpToken {
    @SerializedName("token")
    public Token mToken;
    @SerializedName("im_ips")
    public List<String> mImIps;

    public static class Token {
        @SerializedName("token")
        public String mToken;
    }
}
