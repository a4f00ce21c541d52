/*
 * Sets up device push through the Uranus SDK, keeps the server informed of the device token, and
 * routes incoming push messages and notification clicks. init registers one TokenCallback per push
 * type and starts the SDK. Each callback passes tokens to uploadTokenIfChanged and parses messages
 * into NotificationModel objects. Both static tables are keyed by the same integer push types:
 * tokenKeys names the preference holding the last uploaded token, and pushTypeNames gives the type
 * name sent to the server.
 */
package com.valsaro.beishop.bdbase.push;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.valsaro.android.uranus.Uranus;
import com.valsaro.android.uranus.Config;
import com.valsaro.android.uranus.PushListener;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.core.ActivityTracker;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.push.PushHandlerProvider;
import com.valsaro.minebex.push.PushTokenRequest;
import com.valsaro.minebex.push.DefaultNotificationHandler;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.AppIntents;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.im.xmppsdk.IMEvent;
import com.valsaro.android.uranus.oppo.OppoPushConfig;

import de.greenrobot.event.EventBus;

public class PushManager2 {

    private static SparseArray<String> tokenKeys = new SparseArray<>();
    private static SparseArray<String> pushTypeNames; // 推送类型，上传到服务器时使用

    static {
        tokenKeys.put(0, "gt_token");
        tokenKeys.put(1, "xm_token");
        tokenKeys.put(2, "oppo_token");
        tokenKeys.put(3, "hw_token");
        tokenKeys.put(5, "vivo_token");

        pushTypeNames = new SparseArray<>();
        pushTypeNames.put(0, "getui");
        pushTypeNames.put(1, "xiaomi");
        pushTypeNames.put(2, "oppo");
        pushTypeNames.put(3, "huawei");
        pushTypeNames.put(5, "vivo");
    }

    /**
     * Google-channel builds return at once, so no listener is registered and the SDK is never
     * started.
     */
    public static void init(Application application) {
        if (TextUtils.equals("google", AppUtils.getChannel(AppGlobals.getApplication()))) {
            return;
        }

        // Types 0, 1 and 3 are always registered, while 2 and 5 depend on the remote switches.
        Uranus.registerListener(0, new TokenCallback(0));
        Uranus.registerListener(1, new TokenCallback(1));
        Uranus.registerListener(3, new TokenCallback(3));
        if (PushConfig.getPushSwitch().isOpEnabled()) {
            // The OPPO credentials are set before that type is registered and before Uranus.start
            // below.
            OppoPushConfig.setCredentials(Consts.OPPO_APP_KEY, Consts.OPPO_APP_SECRET);
            Uranus.registerListener(2, new TokenCallback(2));
        }
        Config.enabled = false;
        if (PushConfig.getPushSwitch().isVvEnabled()) {
            Uranus.registerListener(5, new TokenCallback(5));
        }
        Uranus.start(application.getApplicationContext());

        // For type 5 the SDK's client id is passed as the token right after start, rather than
        // waiting for onToken.
        if (Uranus.detectChannel() == 5) {
            uploadTokenIfChanged(5, Uranus.getClientId(application));
        } // Vivo 渠道需要自行上报 token
    }

    /**
     * Uploads only when the token is non-empty and differs from the one saved under that type's
     * key. An empty saved value, as left by clearAllTokens, therefore always triggers an upload.
     */
    private static void uploadTokenIfChanged(final int pushType, final String token) {
        final String tokenKey = tokenKeys.get(pushType);
        String savedToken = PrefUtils.getString(AppGlobals.getApplication(), tokenKey);
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, savedToken)) {
            uploadToken(pushType, token);
        }
    }

    private static void uploadToken(final int pushType, final String token) {
        // The request runs on TaskExecutor, off the caller's thread. The last argument tells the
        // server whether push is still enabled in local preferences.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PushTokenRequest pushTokenRequest =
                            new PushTokenRequest(pushTypeNames.get(pushType),
                                    token,
                                    !PrefUtils.isPushClosed(AppGlobals.getApplication()));
                    pushTokenRequest.setApiMethod("beidian.push.token.update");
                    CommonData result = pushTokenRequest.execute();
                    // The token is saved only on success, so after a failed or thrown request a
                    // later call with the same token tries again. Clearing first means only one
                    // type's token stays saved at a time.
                    if (result.success) {
                        AppLogger.info(pushType + "push", "上报成功");
                        clearAllTokens();
                        PrefUtils.putString(AppGlobals.getApplication(), tokenKeys.get(pushType), token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static class TokenCallback implements PushListener {
        private int pushType;

        public TokenCallback(int pushType) {
            this.pushType = pushType;
        }

        @Override
        public void onMessage(String content) {
            //content：透传的消息
            try {
                AppLogger.info(pushType + "push", pushType + "push handleMsg: " + content);
                // Any failure, including bad JSON, is caught below and only its message is logged.
                NotificationModel model = (NotificationModel) GsonUtils.fromJsonType(content, new TypeToken<NotificationModel>() {
                }.getType());

                // Tags the model with the channel name, such as "oppo", for the handlers, unless the
                // message names its own push type (such as "marketing", which the handler caps).
                if (TextUtils.isEmpty(model.mPushType)) model.mPushType = pushTypeNames.get(pushType);
                // 如果不是IM、客服消息，则使用通用的处理器处理
                if (!isOtherSource(model.source) && ActivityTracker.getInstance().isAppForeground()) {
                    // Only messages whose source is "customer" or "bd_im" and that arrive while
                    // the app is in the foreground are posted to EventBus as IMEvent type 4. All
                    // other messages, including any with an empty source, go to the notification
                    // handler.
                    EventBus.getDefault().post(new IMEvent(4, model));
                } else {
                    PushHandlerProvider.getHandler().handle(AppGlobals.getApplication(), model);
                }
            } catch (Throwable e) {
                AppLogger.info(pushType + "push", e.getMessage());
            }
        }

        @Override
        public void onToken(String token) {
            //token：应用的device token id
            AppLogger.info(pushType + "push", pushType + "push handleToken: " + token);
            uploadTokenIfChanged(pushType, token);
        }

        @Override
        public void onClick(String content) {
            AppLogger.info(pushType + "push", "click push content: " + content);
            // The click payload reaches the launch activity under vivoDataKey, with from_push set.
            // NEW_TASK is needed because the activity is started from the application context.
            Intent i = AppIntents.getLaunchIntent(AppGlobals.getApplication());
            i.putExtra(DefaultNotificationHandler.vivoDataKey, content);
            i.putExtra("from_push", true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppGlobals.getApplication().startActivity(i);
        }

        private boolean isOtherSource(String source) {
            return TextUtils.isEmpty(source) || !("customer".equals(source) || "bd_im".equals(source));
        }
    }

    /**
     * Writes an empty string under each of the five token keys rather than removing them;
     * uploadToken calls this before saving the newly uploaded token.
     */
    public static void clearAllTokens() {
        if (tokenKeys != null) {
            for (int i = 0; i < tokenKeys.size(); i++) {
                PrefUtils.putString(AppGlobals.getApplication(), tokenKeys.valueAt(i), "");
            }
            AppLogger.info("push", "cleanAllToken");
        }
    }
}
