/*
 * Implements a push channel over the Tencent XG SDK. start configures the SDK and calls
 * registerPush, whose success callback reports the token. getClientId asks XGPushConfig for the
 * token rather than caching it, and stop unregisters. Each SDK call sits in a catch of Throwable
 * that logs only in debug builds.
 */
package com.valsaro.android.uranus.xg;

import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.Config;
import com.valsaro.android.uranus.Uranus;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XgPush {

    public static final Uranus.Channel callback = new Uranus.Channel() {
        @Override
        public void start(Context context) {
            try {
                // The debug and other-push settings are applied on every start, before
                // registerPush, together with the MiPush id and key given by these strings.
                XGPushConfig.enableDebug(context, true);
                XGPushConfig.enableOtherPush(context, true);
                XGPushConfig.setHuaweiDebug(true);
                XGPushConfig.setMiPushAppId(context, "YOUR_MIPUSH_APP_ID");
                XGPushConfig.setMiPushAppKey(context, "YOUR_MIPUSH_APP_KEY");
                XGPushManager.registerPush(context, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        // The token is logged on every build, not only debug ones, and reported to
                        // the listener of channel 4 as the other channels do.
                        Log.d("HBUranus", "[XINGE 设备token为] " + data);
                        // String.valueOf turns a null data into the text "null", so a null result
                        // is still reported as a non-null string.
                        Uranus.reportToken(context, 4, String.valueOf(data));
                    }

                    // A failed registration is only logged; unlike the OppoPush channel, it does
                    // not start the startGetui fallback.
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        if (Config.debug) {
                            Log.d("HBUranus", "register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
                        }
                    }
                });
                Log.d("HBUranus", "[XINGE] register");
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public void stop(Context context) {
            try {
                // Errors here are logged at info level in debug builds and otherwise discarded.
                XGPushManager.unregisterPush(context);
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.i("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public String getClientId(Context context) {
            // Stays null when getToken throws, which callers cannot tell apart from a null token.
            String token = null;
            try {
                token = XGPushConfig.getToken(context);
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.i("HBUranus", e.getMessage(), e);
                }
            }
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
            try {
                XGPushManager.setTag(context, tag);
            } catch (Throwable e) {
                if (Config.debug) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }
    };
}
