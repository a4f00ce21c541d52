/*
 * Decides what to do with an incoming push message. Marketing pushes are capped at three per
 * calendar day using two preference entries. A visible (non-silent) message is then scheduled for
 * display through AlarmScheduler and reported as a push_show analytics event. A silent message
 * instead acts on the account, chosen by its type: refreshing user info and order badges, marking
 * the email as verified, logging in, or rescheduling alarm 1. Silent messages of any other type
 * produce no action.
 */
package com.valsaro.minebex.push;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.minebex.common.analyse.Analytics;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.model.net.request.GetOrderBadgeRequest;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.BadgeUtils;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.alarmmannager.scheduler.AlarmScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DefaultNotificationHandler implements NotificationHandler {
    public static String vivoDataKey = "vivo_data";

    @Override
    public void handle(Context context, final NotificationModel model) throws Exception{
        int type = model.type;
        int silent = model.silent;
        String img = model.mImg;

        if (TextUtils.equals(model.mPushType, "marketing")) { //限制每天营销消息推送只推送3条
            // marketing_time holds when the last counted marketing push arrived, and marketing
            // holds how many arrived on that day.
            final long pushTime = PrefUtils.getLong( context, "marketing_time", 0L);
            int count = PrefUtils.getInt( context,"marketing");
            // Example: with 3 stored for today, count becomes 4 and the message is dropped before
            // the preferences are written, so the stored values stay at 3; on a new day the count
            // restarts at 1.
            if (DateUtils.isSameDay(pushTime, System.currentTimeMillis())) {
                count++;
                if (count > 3) {
                    return;
                }
            } else {
                count = 1;
            }
            PrefUtils.putInt( context,"marketing", count);
            PrefUtils.putLong( context,"marketing_time", System.currentTimeMillis());
        }

        AppLogger.error("push", "type : " + type + "silenlt :" + silent);

        // Type 400 is shown after one second and other types after a random 0 to 599999 ms; an
        // enabled AppLogger overrides both with one second.
        long timeout = model.type == 400 ? 1000 : new Random().nextInt(600000);
        if (AppLogger.enabled) {
            timeout = 1000;
        }
        if (silent == 0) {
            AlarmScheduler.schedule(4, model, timeout, PendingIntent.FLAG_CANCEL_CURRENT);
            // Analytics failures are swallowed, so they cannot turn an already scheduled
            // notification into an exception thrown from handle.
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("target", model.target);
                params.put("title", model.title);
                params.put("desc", model.desc);
                params.put("push_id", model.mPushId);
                Analytics.getInstance().onEvent("push_show", params);
                Analytics.getInstance().flush();
            } catch (Exception ignore){}

        } else {
            AppLogger.debug("xinge", "silent");
            if (type == 6) {

                refreshUserAndBadge();

            } else if (type == 100) {

                MinebexUserInfo userInfo = AccountManager.getUserInfo();
                if (userInfo != null && userInfo.mMultiSign != null) {
                    userInfo.mMultiSign.mEmailVerified = true;
                    AccountManager.saveUserInfo(userInfo);
                }

            } else if (type == 101) {

                AccountManager.login();

            } else if (type == 7) {
                // Cancelling first and then scheduling with a 100 ms delay replaces any pending
                // alarm 1 with one built from this message.
                AlarmScheduler.cancel(1);
                AlarmScheduler.schedule(1, model, 100L);

            }
        }
    }

    /**
     * Does nothing without a valid session. Otherwise, on TaskExecutor, it fetches and saves user
     * info, then fetches order badges and updates the badge display, vibrating for 100 ms when
     * there are unpaid orders. Any exception is printed and stops the remaining steps, so a failed
     * user-info request also skips the badge update.
     */
    private void refreshUserAndBadge() {
        if (!AccountManager.isSessionValid()) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MinebexUserInfo userInfo = new GetUserInfoRequest().execute();
                    AccountManager.saveUserInfo(userInfo);
                    OrderBadge badges = new GetOrderBadgeRequest().execute();
                    BadgeUtils.update(badges);

                    if (badges.mWaitForPay > 0) {// 新待付款订单，震动
                        Vibrator v = (Vibrator) AppGlobals.getApplication().getSystemService(
                                Context.VIBRATOR_SERVICE);
                        v.vibrate(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
