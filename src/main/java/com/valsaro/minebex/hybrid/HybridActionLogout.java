/*
 * Logs the user out at a page's request. A loading dialog is shown on a BaseActivity and a GET
 * request for the logout API is sent. When the server reports success, local account state is
 * cleared, the main activity is started with logout flags, and the page receives true. A server
 * refusal shows its message and answers false, and a network error is logged and also answers
 * false.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dovar.dtoast.Toaster;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.beishop.bdbase.BaseUtils;

import org.json.JSONObject;

/**
 * 登出接口调取
 * intent：登出(logout - 登出标示 byUser - 用户登出)
 */
public class HybridActionLogout implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, final Context context, final ActionCallback callback) {
        // Shown only for a BaseActivity; onComplete hides it under the same condition.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }

        LogoutRequest request = new LogoutRequest();
        request.setRequestListener(new RequestListener<CommonData>() {

            @Override
            public void onComplete() {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoadingDialog();
                }
            }

            @Override
            public void onSuccess(CommonData data) {
                // A reply with success false is shown to the user as a toast and counts as a
                // failed logout; local state is left as it was.
                if (data.success) {
                    logout(context, callback);
                } else {
                    Toaster.show(context, data.message);
                    if (callback != null) {
                        callback.actionDidFinish(null, false);
                    }
                }

            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.logError(e);

                if (callback != null) {
                    callback.actionDidFinish(null, false);
                }
            }
        });
        NetClient.send(request);
    }

    /**
     * Local logout runs only after the server has confirmed. An exception thrown here is printed,
     * and the callback is then not invoked.
     */
    private void logout(Context context, ActionCallback callback) {
        if (context == null) {
            return;
        }
        try {
            AccountManager.logout();

            Intent intent = new Intent();
            // The main screen is looked up by the route "wy/base/main"; the two extras mark this
            // as a logout started by the user.
            intent.setClass(context, BaseUtils.getActivityClass("wy/base/main"));
            intent.putExtra("logout", true);
            intent.putExtra("byUser", true);
            context.startActivity(intent);
            if (callback != null) {
                callback.actionDidFinish(null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no parameters beyond what BaseApiRequest adds; only the API method and the GET type
     * are set here.
     */
    static class LogoutRequest extends BaseApiRequest<CommonData> {
        public LogoutRequest() {
            setApiMethod("beidian.weixiang.logout");
            setRequestType(NetRequest.RequestType.GET);
        }
    }
}
