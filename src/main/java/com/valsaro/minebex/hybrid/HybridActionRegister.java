/*
 * Gives the page a signed set of session fields, sending the user through login first when no
 * session exists. doAction answers at once for a valid session. Otherwise it keeps the callback in
 * mCallback, starts the login screen with request code 1001 and subscribes to the host's activity
 * results. onActivityResult then finishes that stored callback with the signed fields or a failed
 * error, and clears it so it is answered once.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.net.SignParams;
import com.valsaro.minebex.utils.AppIntents;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;

import org.json.JSONObject;

public class HybridActionRegister implements HybridAction, HybridCallback.ActivityResultListener {

    /**
     * Holds the callback waiting on the login screen; it is non-null only between starting login
     * and the result for request code 1001.
     */
    private ActionCallback mCallback;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, final ActionCallback callback) {
        if (AccountManager.isSessionValid()) {
            callback.actionDidFinish(null, generateResult());
        } else {
            mCallback = callback;
            Intent intent = AppIntents.getLoginIntent(context);
            intent.putExtra("user_event", 1);
            ((Activity) context).startActivityForResult(intent, 1001);

            // Without a HybridHost context this action is not subscribed to activity results, so
            // onActivityResult is not hooked up for this login.
            if (context instanceof HybridHost) {
                HybridHost host = (HybridHost) context;
                host.addListener(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result with another request code is ignored, and an unsuccessful 1001
        // result fails the waiting callback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001: //登录
                    if (mCallback != null) {
                        mCallback.actionDidFinish(null, generateResult());
                        mCallback = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1001 && mCallback != null) {
            mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
            mCallback = null;
        }
    }

    /**
     * Builds comma-separated JSON members without enclosing braces, for example
     * "session":"s","ts":1700,"udid":"d","uid":"42","sign":"...", where ts is written as a number
     * and uid as a quoted string. Each value is also added to SignParams, and the sign member is
     * computed over those four params.
     */
    private String generateResult() {
        StringBuilder builder = new StringBuilder();
        SignParams params = new SignParams();

        //session_id
        String session = PrefUtils.getString(AppGlobals.getApplication(), "minebex_pref_session");
        builder.append("\"session\":\"").append(session).append("\"");
        params.add("session", session);

        //timestamp
        long timestamp = DateUtils.getServerTime(0L);
        builder.append(",\"ts\":").append(timestamp);
        params.add("ts", String.valueOf(timestamp));

        //udid, 贝贝id
        String udid = AppUtils.getUdid(AppGlobals.getApplication());
        builder.append(",\"udid\":\"").append(udid).append("\"");
        params.add("udid", udid);

        //uid
        int uid = (AccountManager.getUserInfo() == null) ? 0 : AccountManager.getUserInfo().mUId;
        builder.append(",\"uid\":\"").append(uid).append("\"");
        params.add("uid", String.valueOf(uid));

        // sign
        builder.append(",\"sign\":\"").append(SecurityUtils.sign(params.build(true), true)).append("\"");

        return builder.toString();
    }
}
