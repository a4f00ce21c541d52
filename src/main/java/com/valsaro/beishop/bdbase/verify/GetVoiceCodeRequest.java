/*
 * Builds a GET request for the minebex.user.voice.code.get API method with a fixed key URL
 * parameter; setExceptionType adds exception_type and returns the same request so calls can be
 * chained.
 */
package com.valsaro.beishop.bdbase.verify;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetVoiceCodeRequest extends BaseApiRequest<VoiceCodeData> {

    public GetVoiceCodeRequest() {
        setRequestType(NetRequest.RequestType.GET);
        setApiMethod("minebex.user.voice.code.get");
        mUrlParams.put("key", "request_check");
    }

    public GetVoiceCodeRequest setExceptionType(String exceptionType) {
        mUrlParams.put("exception_type", exceptionType);
        return this;
    }
}
