/*
 * Returns signed session data to the page, starting the native login screen first when needed.
 * With a valid session the result is built and returned at once. Otherwise the callback is stored,
 * LoginActivity is started with request code 1001, and this object listens for activity results on
 * a HybridHost. onActivityResult answers once: with the generated result on RESULT_OK, or with a
 * failed error otherwise.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.net.SignParams;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;

import org.json.JSONObject;

/**
 * js调取接口
 */
public class HybridActionLogin implements HybridAction, HybridCallback.ActivityResultListener {
    /**
     * Only results carrying this code are handled by onActivityResult.
     */
    private static final int REQUEST_TOKEN_LOGIN = 1001;

    private ActionCallback mCallback;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, final Context context, final ActionCallback callback) {

        // An already valid session skips the login screen and leaves no listener registered.
        if (AccountManager.isSessionValid()) {
            callback.actionDidFinish(null, generateResult());
            return;
        }

        mCallback = callback;

        Intent intent = new Intent();
        // The login screen is addressed by class name, so it is resolved at run time within this
        // app's package.
        intent.setClassName(context.getPackageName(), "com.valsaro.weiyou.login.LoginActivity");
        ((Activity) context).startActivityForResult(intent, REQUEST_TOKEN_LOGIN);

        // Registered after launching, which still precedes delivery of the result; without a
        // HybridHost the stored callback is never answered.
        if (context instanceof HybridHost) {
            ((HybridHost) context).addListener(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null callback means no login is pending or it has already been answered.
        if (mCallback == null) {
            return;
        }

        if (requestCode != REQUEST_TOKEN_LOGIN) {
            return;
        }

        // Cleared before calling out, so a repeated result cannot answer the page twice.
        ActionCallback callback = mCallback;
        mCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.actionDidFinish(null, generateResult());
        } else {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }

    }

    /**
     * Builds comma-separated quoted key/value pairs in the order session, ts, udid, uid, sign, for
     * example "session":"abc","ts":123,"udid":"d1","uid":"42","sign":"…", with ts unquoted. The
     * same four values, all as strings, are collected in SignParams, and the sign is computed over
     * them, so the sign itself is not part of what is signed.
     */
    private String generateResult() {
        StringBuilder builder = new StringBuilder();

        SignParams signParams = new SignParams();

        // session
        String sessionKey = PrefUtils.getString(AppGlobals.getApplication(), "minebex_pref_session");
        builder.append("\"").append("session").append("\"").append(":");
        builder.append("\"").append(sessionKey).append("\"");
        signParams.add("session", sessionKey);

        // ts
        long ts = DateUtils.getServerTime(0);
        builder.append(",");
        builder.append("\"").append("ts").append("\"").append(":").append(ts);
        signParams.add("ts", String.valueOf(ts));

        // udid
        String udid = AppUtils.getUdid(AppGlobals.getApplication());
        builder.append(",");
        builder.append("\"").append("udid").append("\"").append(":");
        builder.append("\"").append(udid).append("\"");
        signParams.add("udid", udid);


        // uid
        int uid = AccountManager.getUserInfo() == null ? 0 : AccountManager.getUserInfo().mUId;
        builder.append(",");
        builder.append("\"").append("uid").append("\"").append(":");
        builder.append("\"").append(uid).append("\"");
        signParams.add("uid", String.valueOf(uid));


        // sign
        String signString = SecurityUtils.sign(signParams.toSignString(true), true);
        builder.append(",");
        builder.append("\"").append("sign").append("\"").append(":");
        builder.append("\"").append(signString).append("\"");

        return builder.toString();
    }

}
