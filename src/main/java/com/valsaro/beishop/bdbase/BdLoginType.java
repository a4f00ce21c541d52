/*
 * Reads the stored login type lazily from preferences and answers whether it equals 2 or 3.
 */
package com.valsaro.beishop.bdbase;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.utils.PrefUtils;

public class BdLoginType {
    /**
     * A value of 0 means not loaded yet, so while it stays 0, each check reads the preference
     * again.
     */
    public static int loginType = 0;
    public static int defaultLoginType = -1;

    public static boolean isLoginTypeTwo() {

        if (loginType == 0) {
            loginType = PrefUtils.getInt(AppGlobals.getApplication(), "bd_login_type");
        }

        return loginType == 2;
    }

    public static boolean isLoginTypeThree() {
        if (loginType == 0) {
            loginType = PrefUtils.getInt(AppGlobals.getApplication(), "bd_login_type");
        }

        return loginType == 3;
    }
}
