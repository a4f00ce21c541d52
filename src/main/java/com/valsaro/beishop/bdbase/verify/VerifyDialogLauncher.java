/*
 * Supplies one shared BaseApiRequest.ErrorDataHandler that opens VerifyDialogActivity from the
 * current activity and passes the ErrorData as the err_data_info extra.
 */
package com.valsaro.beishop.bdbase.verify;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.ErrorData;
import com.valsaro.beishop.bdbase.BaseUtils;

/**
 * 用于处理验证码错误的启动器实现类
 */
public class VerifyDialogLauncher {

    private static BaseApiRequest.ErrorDataHandler launcher = new BaseApiRequest.ErrorDataHandler() {

        @Override
        public boolean handle(ErrorData errorData) {
            Activity activity = AppGlobals.getCurrentActivity();
            // Without a live current activity, nothing is launched and false is returned.
            if (BaseUtils.isActivityDead(activity)) {
                return false;
            }

            Intent intent = new Intent(activity, VerifyDialogActivity.class);
            intent.putExtra("err_data_info", errorData);
            activity.startActivity(intent);

            // true is returned as soon as the launch is requested, before the user has entered
            // anything.
            return true;
        }
    };

    public static BaseApiRequest.ErrorDataHandler getLauncher() {
        return launcher;
    }

}
