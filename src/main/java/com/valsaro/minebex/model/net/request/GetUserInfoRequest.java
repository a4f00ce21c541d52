package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Fetches the logged-in user's info (needs the session).
 */
public class GetUserInfoRequest extends BaseApiRequest<MinebexUserInfo> {

    public GetUserInfoRequest() {
        setApiMethod("beidian.user.info.get");
    }
}
