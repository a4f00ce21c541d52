/*
 * Returns the current login type to the page and, when AccountManager holds user info, the uid,
 * avatar and nickname as well. Without user info only "type" is sent. A JSON error is printed, and
 * whatever was put so far is still returned.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.beishop.bdbase.BdLoginType;

import org.json.JSONObject;

/**
 * js调取接口获取用户的登录类型、uid、头像和昵称等信息
 */
public class HybridActionGetUserInfo implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", BdLoginType.loginType);

            // getUserInfo is called once per field, so each value is read from whatever
            // AccountManager holds at that moment.
            if(AccountManager.getUserInfo() != null){
                json.put("uid", AccountManager.getUserInfo().mUId);
                json.put("avatar", AccountManager.getUserInfo().mAvatar);
                json.put("nick", AccountManager.getUserInfo().mNick);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.actionDidFinish(null, json);
    }
}
