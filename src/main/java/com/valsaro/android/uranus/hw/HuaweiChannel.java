/*
 * Connects to Huawei's HMS push client and exposes it as Uranus channel 3. start builds the client
 * with connectionCallback and failureCallback and keeps the application context. On connection the
 * callback requests a token and the push state; on failure it switches Uranus to the Getui
 * channel. The token itself is stored only when MsgReceiver's token callback calls setToken, and
 * getClientId returns that stored value. Alias and tag calls are accepted but do nothing for this
 * channel.
 */
package com.valsaro.android.uranus.hw;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.b_2;
import com.huawei.hms.api.c;
import com.valsaro.android.uranus.Config;
import com.valsaro.android.uranus.Uranus;

public class HuaweiChannel {
    /**
     * Stays null until MsgReceiver delivers a token. Being static, it keeps its value across start
     * and stop.
     */
    private static String token;

    public static final Uranus.Channel channel = new Uranus.Channel() {
        /**
         * 注册Push Service
         */
        @Override
        public void start(Context context) {
            try {
                // Saved before the client is built, because failureCallback has no context
                // parameter and needs this one to start the Getui fallback.
                appContext = context.getApplicationContext();
                //build the Huawei push client
                pushClient = new com.huawei.hms.api.d.a_2(context)
                        .a(com.huawei.hms.support.api.push.a_2.a)
                        .a(connectionCallback)
                        .a(failureCallback)
                        .a();

                //connect to huawei push server
                pushClient.a();

                Log.d("HBUranus", "[HUAWEI] register");
            } catch (Throwable t) {
                if (Config.debug) {
                    Log.i("HBUranus", t.getMessage(), t);
                }
            }
        }

        /**
         * 注销Push Service
         */
        @Override
        public void stop(Context context) {
            try {
                if (pushClient != null) {
                    // Skipped when start has not yet built a client.
                    pushClient.b();
                }
            } catch (Throwable t) {
                if (Config.debug) {
                    Log.i("HBUranus", t.getMessage(), t);
                }
            }
        }

        @Override
        public String getClientId(Context context) {
            // Returns null until the token callback has run, and the latest delivered token after
            // that.
            return token;
        }

        @Override
        public void bindAlias(Context context, String alias) {

        }

        @Override
        public void unbindAlias(Context context, String alias) {

        }

        @Override
        public void setTag(Context context, String tag) {

        }
    };
    /**
     * HMS client
     */
    private static com.huawei.hms.api.d pushClient;
    private static Context appContext;

    /**
     * Returns false before start has created pushClient, and requestToken and requestPushState
     * then do nothing.
     */
    private static boolean isConnected() {
        return pushClient != null && pushClient.c();
    }

    /**
     * Connection callback
     */
    private static final com.huawei.hms.api.d.b_2 connectionCallback =
            new com.huawei.hms.api.d.b_2() {
                @Override
                public void a() {
                    Log.i("HBUranus", "onConnected");
                    // The token is requested before the push state, and each of these calls checks
                    // isConnected again on its own.
                    requestToken();
                    requestPushState();
                }

                @Override
                public void a(int errorCode) {
                    Log.i("HBUranus", "onConnectionSuspended: " + errorCode);
                }
            };

    /**
     * Connection Error Callback
     */
     private static final com.huawei.hms.api.d.c failureCallback = new com.huawei.hms.api.d.c() {
        @Override
        public void a(b_2 result) {
            Log.i("HBUranus", "onConnectionFailed, ErrorCode: " + result.a());
            // fall back to the Getui channel
            Uranus.startChannel(appContext, 0);
        }
    };

    private static final c.a_2 apiCallback = new c.a_2() {};

    /**
     * Request Token
     */
    private static void requestToken() {
        try {
            if (isConnected()) {
                // The result listener below only logs. The token arrives separately through
                // MsgReceiver, which calls setToken.
                com.huawei.hms.support.api.b.b_2 tokenResult =
                        com.huawei.hms.support.api.push.a_2.b.a(pushClient);
                Log.i("HBUranus", "getToken tokenResult: " + tokenResult);
                tokenResult.a(new com.huawei.hms.support.api.b.d<com.huawei.hms.support.api.push.d>() {
                    @Override
                    public void a(com.huawei.hms.support.api.push.d pushResolvableResult) {
                        Log.i("HBUranus", "getToken onResult: " + pushResolvableResult);
                    }
                });
            }
        } catch (Throwable t) {
        }
    }

    static void setToken(String token) {
        HuaweiChannel.token = token;
    }

    static void requestPushState() {
        try {
            if (!isConnected()) {
                Log.i("HBUranus", "get push state failed, HMS is disconnect.");
                return;
            }

            // This call runs on a new plain thread, not on the Uranus handler thread, and any
            // failure in it is swallowed without logging.
            Thread thread = new Thread() {
                public void run() {
                    try {
                        com.huawei.hms.support.api.push.a_2.b.b(pushClient);
                    } catch (Throwable t) {
                    }
                }
            };
            thread.start();
        } catch (Throwable t) {
        }
    }
}
