/*
 * Reloads the logged-in user's profile from the server when the page asks. With a valid session it
 * sends a GetUserInfoRequest and, once the server answers, stores the new info through
 * AccountManager before reporting success. Without a session it reports a not-logged-in error and
 * sends nothing.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.net.RequestManager;

import org.json.JSONObject;

/**
 * 刷新用户基本信息
 */
public class HybridActionRefreshUserInfo implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, final ActionCallback callback) {
        if (AccountManager.isSessionValid()) {
            GetUserInfoRequest request = new GetUserInfoRequest();
            // Results arrive later through this listener, so the page's callback is finished from
            // onSuccess or onError, not from doAction itself.
            request.setRequestListener(new RequestListener<MinebexUserInfo>() {

                @Override
                public void onComplete() {}

                @Override
                public void onSuccess(MinebexUserInfo userInfo) {
                    // A null body counts as failure, so saveUserInfo is only ever handed a
                    // non-null user.
                    if (userInfo != null) {
                        AccountManager.saveUserInfo(userInfo);
                        callback.actionDidFinish(null, null);
                    } else {
                        callback.actionDidFinish(HybridActionError.getFailedError(), null);
                    }
                }

                @Override
                public void onError(Exception e) {
                    callback.actionDidFinish(HybridActionError.getFailedError(), null);
                }
            });
            RequestManager.send(request);

        } else {
            callback.actionDidFinish(HybridActionError.getUserNotLoginError(), null);
        }
    }
}
