/*
 * Describes a POST to the configured push-token update API. It reports the push source the token
 * belongs to, the token itself, and whether push is enabled, sent as the string "1" or "0".
 */
package com.valsaro.minebex.push;

import com.valsaro.minebex.MinebexConfig;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class PushTokenRequest extends BaseApiRequest<CommonData> {

    public PushTokenRequest(String pushSrc, String pushToken, boolean isPushEnable) {
        super();
        setApiMethod(MinebexConfig.pushTokenUpdateApi);
        setRequestType(NetRequest.RequestType.POST);
        mEntityParams.put("push_src", pushSrc);
        mEntityParams.put("token", pushToken);
        mEntityParams.put("enable", isPushEnable ? "1" : "0");
    }
}
