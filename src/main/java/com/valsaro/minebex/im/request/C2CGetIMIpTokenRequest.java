package com.valsaro.minebex.im.request;

import com.valsaro.minebex.im.immodel.IMIpToken;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Asks for the logged-in user's IM token and the IM server addresses (needs the session).
 */
public class C2CGetIMIpTokenRequest extends BaseApiRequest<IMIpToken> {
    public C2CGetIMIpTokenRequest() {
        setApiMethod("minebex.im.ip.token.get");
    }
}
