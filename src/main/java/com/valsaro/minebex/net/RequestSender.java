package com.valsaro.minebex.net;

import com.valsaro.minebex.netlibrary.NetClient;

/**
 * Sends an API request asynchronously; same as {@link NetClient#send}.
 */
public final class RequestSender {
    public static void send(BaseApiRequest<?> request) {
        NetClient.send(request);
    }
}
