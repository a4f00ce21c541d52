/*
 * The activation report. `SplashFragment` sends it from `onCreate` while no version code has been
 * stored; the response is typed as String.
 */
package com.valsaro.minebex.splash.request;

import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 激活上报请求
 */
public class ActiveAddRequest extends BaseApiRequest<String> {

    public ActiveAddRequest() {
        setApiMethod("minebex.app.active.add");
    }
}
