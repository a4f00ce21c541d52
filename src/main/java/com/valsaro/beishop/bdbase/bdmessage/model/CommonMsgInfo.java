package com.valsaro.beishop.bdbase.bdmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * A message-centre message (Gson model); its push info says where a click on the row leads.
 */
public class CommonMsgInfo {

    /** The page a message opens and the scene it is tracked under. */
    public static class PushInfoBean {
        @SerializedName("target")
        public String mTarget;
        @SerializedName("scene")
        public String mScene;
    }
}
