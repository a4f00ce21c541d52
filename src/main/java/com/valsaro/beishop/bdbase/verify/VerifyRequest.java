package com.valsaro.beishop.bdbase.verify;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.ErrorData;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * POST of the voice code the user typed, to pass the risk check the error data asked for.
 */
public class VerifyRequest extends BaseApiRequest<CommonData> {

    public VerifyRequest(String code, ErrorData errorData) {
        setRequestType(NetRequest.RequestType.POST);
        setApiMethod("minebex.user.request.check");
        mUrlParams.put("key", "request_check");
        mEntityParams.put("code", code);
        mEntityParams.put("exception_type", errorData.exception_type);
    }
}
