/*
 * Adapts Getui's PushManager singleton to Uranus.Channel, and Uranus registers the instance under
 * id 0. Each method makes its PushManager calls inside a catch of Throwable, so failures never
 * reach the caller and are logged only when Config.debug is set.
 */
package com.valsaro.android.uranus.gt;

import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.Config;
import com.valsaro.android.uranus.Uranus;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

public class GetuiChannel {
    /**
     * HuaweiChannel also falls back to this instance when its connection fails, by calling
     * Uranus.startChannel with id 0.
     */
    public static final Uranus.Channel channel = new Uranus.Channel() {
        @Override
        public void start(final Context context) {
            try {
                // Hands the SDK this package's PushService and PushIntentService classes. Both
                // calls use the application context rather than the context passed in.
                PushManager.getInstance().initialize(context.getApplicationContext(), PushService.class);
                PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), PushIntentService.class);

                Log.d("HBUranus", "[GETUI] register");
            } catch (Throwable t) {
                if (Config.debug){
                    Log.d("HBUranus", t.getMessage(), t);
                }
            }
        }

        @Override
        public void stop(Context context) {
            try {
                PushManager.getInstance().stopService(context);
            } catch (Throwable t) {
                if (Config.debug) {
                    Log.d("HBUranus", t.getMessage(), t);
                }
            }
        }

        @Override
        public String getClientId(Context context) {
            // Stays null if the call throws, so callers of Uranus.getClientId must handle a null
            // id.
            String clientId = null;
            try {
                clientId = PushManager.getInstance().getClientid(context);
            } catch (Throwable t) {
                if (Config.debug) {
                    Log.d("HBUranus", t.getMessage(), t);
                }
            }

            return clientId;
        }

        @Override
        public void bindAlias(Context context, String alias) {
            try {
                PushManager.getInstance().bindAlias(context, alias);
            } catch (Throwable t) {
                if (Config.debug) {
                    Log.d("HBUranus", t.getMessage(), t);
                }
            }
        }

        @Override
        public void unbindAlias(Context context, String alias) {
            try {
                PushManager.getInstance().unBindAlias(context, alias, true);
            } catch (Throwable t) {
                if (Config.debug) {
                    Log.d("HBUranus", t.getMessage(), t);
                }
            }
        }

        @Override
        public void setTag(Context context, String tag) {
            try {
                // The single tag string is wrapped in a one-element Tag array, because that is the
                // form PushManager.setTag takes.
                Tag givingTag = new Tag();
                givingTag.setName(tag);
                PushManager.getInstance().setTag(context.getApplicationContext(), new Tag[] { givingTag }, "");
            } catch (Throwable t) {
                if (Config.debug) {
                    Log.d("HBUranus", t.getMessage(), t);
                }
            }
        }
    };
}
