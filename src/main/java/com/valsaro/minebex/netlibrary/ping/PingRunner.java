/*
 * Runs a ping without blocking the caller. Each ping call starts a fresh thread that passes host,
 * config and callback to PingExecutor, and returns at once.
 */
package com.valsaro.minebex.netlibrary.ping;

public class PingRunner {

    /**
     * 对外Ping功能，支持异步调用
     */
    public void ping(final String host, final PingConfig config, final PingCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                PingExecutor.ping(host, config, callback);
            }
        }).start();

    }

    public interface PingCallback {

        void onResult(PingResult r);

        void onComplete();

    }
}
