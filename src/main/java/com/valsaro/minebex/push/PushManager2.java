/*
 * Static entry points for the Uranus push library. They hold a slot for the app's
 * NotificationHandler and a listener that starts a push channel for type 3 events. They also
 * provide calls that bind, unbind or tag the device with an alias. Binding and unbinding are
 * skipped entirely when push is disabled in preferences.
 */
package com.valsaro.minebex.push;

import android.content.Context;

import com.valsaro.android.uranus.Uranus;
import com.valsaro.android.uranus.UranusConfig;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;

public class PushManager2 {
    public interface PushListener{
        void onPushEvent(PushEvent event);
    }
    private static NotificationHandler handler;

    public static void setHandler(NotificationHandler h){
        PushManager2.handler=h;
    }
    public static NotificationHandler getHandler(){
        return handler;
    }

    public static final PushListener listener = new PushListener() {
        @Override
        public void onPushEvent(PushEvent event) {
            if(event==null)
                return;
            switch (event.type){
                case 3:
                    // start the channel when the event has not been handled yet
                    if(UranusConfig.getLauncherType()==3&&!event.handled){
                        Uranus.startChannel(event.context, 0);
                    }
                    break;
            }
        }
    };

    public static void setPushEnabled(Context context, boolean enabled) {
        if (isPushAllowed(context)){
            MinebexUserInfo userInfo = AccountManager.getUserInfo();
            String alias = null;
            // The alias is a hash of fixed prefix and suffix strings around a hash of the user id,
            // so the raw id is not passed on. With no user, or a user id of 0, the alias stays
            // null and that null is what Uranus receives.
            if (userInfo != null && userInfo.mUId != 0) {
                alias = SecurityUtils.hash("SALT_PREFIX_PLACEHOLDER" + SecurityUtils.hash(String.valueOf(userInfo.mUId), true) + "SALT_SUFFIX_PLACEHOLDER", true);
            }
            if (enabled) {
                Uranus.bindAlias(context, alias);
            } else {
                Uranus.unbindAlias(context, alias);
            }
        }
    }

    /**
     * Despite its name, this sets a Uranus tag, not the alias that setPushEnabled binds.
     */
    public static void setAlias(Context context, String alias) {
        Uranus.setTag(context, alias);
    }

    @Deprecated
    public static void legacyRegister(Context context, String alias){
    }

    private static boolean isPushAllowed(Context context) {
        return !PrefUtils.isPushDisabled(context);
    }
}
