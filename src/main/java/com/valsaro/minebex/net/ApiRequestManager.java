package com.valsaro.minebex.net;

import com.valsaro.minebex.netlibrary.NetClient;

/**
 * Sends an API request asynchronously; same as {@link NetClient#send}.
 */
public final class ApiRequestManager {
    public static void addRequest(BaseApiRequest<?> request) {
        NetClient.send(request);
    }
}
