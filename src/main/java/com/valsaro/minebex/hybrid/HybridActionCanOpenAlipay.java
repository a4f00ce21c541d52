/*
 * Reports whether the package named by ALIPAY_APPLICATION_ID is installed. It scans every
 * installed package and compares names, ignoring case. The answer is an object whose toString
 * gives JSON text with success true or false. Any exception while listing packages becomes a
 * failed error.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;

import java.util.List;

import org.json.JSONObject;

/**
 * 判断是否安装支付宝客户端
 */
public class HybridActionCanOpenAlipay implements HybridAction {
    private static final String ALIPAY_APPLICATION_ID = "com.eg.android.AlipayGphone";

    @Override
    public void doAction(JSONObject data, final WebView webview, final Context activity, final ActionCallback callback) {
        try {
            PackageManager manager = activity.getPackageManager();
            List<PackageInfo> packageList = manager.getInstalledPackages(0);

            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);
                if (packageInfo.packageName.equalsIgnoreCase(ALIPAY_APPLICATION_ID)) {
                    // The reply is a plain Object; its toString is the only place the JSON text is
                    // held.
                    callback.actionDidFinish(null, new Object() {
                        @Override
                        public String toString() {
                            return "{\"success\" : true}";
                        }
                    });
                    // Returns at the first match, so the callback fires only once.
                    return;
                }
            }

            callback.actionDidFinish(null, new Object() {
                @Override
                public String toString() {
                    return "{\"success\" : false}";
                }
            });
        } catch (Exception e) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }

}
