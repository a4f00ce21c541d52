package com.valsaro.minebex.netlibrary.ping;

import java.net.InetAddress;

/**
 * Pings a host once (ICMP echo where allowed, else a TCP echo probe, as
 * InetAddress.isReachable does) within the config's timeout. Calls onResult when the host
 * answered, onComplete when it did not.
 */
class PingExecutor {
    static void ping(String host, PingConfig config, PingRunner.PingCallback callback) {
        PingResult result = new PingResult(host);
        long start = System.nanoTime();
        try {
            InetAddress address = InetAddress.getByName(host);
            result.isReachable = address.isReachable(config.getTimeout());
            result.result = address.getHostAddress();
        } catch (Exception e) {
            result.error = e.toString();
        }
        result.timeTaken = (System.nanoTime() - start) / 1000000f;
        result.fullString = result.toString();
        if (result.isReachable) {
            callback.onResult(result);
        } else {
            callback.onComplete();
        }
    }
}
