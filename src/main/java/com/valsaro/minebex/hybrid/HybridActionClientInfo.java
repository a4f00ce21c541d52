/*
 * Answers with the client info JSON from AppUtils plus a carrier field holding the network
 * operator name. If reading, augmenting or re-serializing fails, the original info text is kept.
 * If the final text is not a JSON object, a failed error is sent instead.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.GsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客户端环境信息
 */

public class HybridActionClientInfo implements HybridAction {

    @Override
    public void doAction(JSONObject body, WebView webView, Context context, ActionCallback callback) {
        String clientInfo = AppUtils.getClientInfoJson(true);
        try {
            //添加运营商信息
            HashMap<String, String> clientInfoMap = GsonUtils.fromJsonType(clientInfo, new TypeToken<HashMap<String, String>>() {
            }.getType());
            //获取运营商信息
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty operator name is stored as "", so the carrier key is present
            // whenever this step succeeds.
            String carrier = telephonyManager.getNetworkOperatorName();

            clientInfoMap.put("carrier", TextUtils.isEmpty(carrier) ? "" : carrier);

            // clientInfo is replaced only after every step above has succeeded.
            clientInfo = GsonUtils.toJson2(clientInfoMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            callback.actionDidFinish(null, new JSONObject(clientInfo));
        } catch (JSONException e) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
