/*
 * Registers the app module's activity routes with HBRouter. HBRouter's loaders find this class and
 * call its static map() by reflection, which registers each format through HBRouter.map() and then
 * sorts the shared table; mapAction() registers nothing.
 */
package com.minebex.android.hbrouter;

import android.app.Activity;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.valsaro.weiyou.HomeActivity;
import com.valsaro.weiyou.QRCodeScanActivity;
import com.valsaro.weiyou.SettingActivity;
import com.valsaro.weiyou.login.LoginActivity;

@Mapping(name = "default")
public final class HBRouterMappingApp {
    public static final void mapAction() {
    }
    public static final void map() {
        HBExtraTypes extrasTypes;

        String format = "bd/base/scan_cod";
        Class<? extends Activity> activity = QRCodeScanActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        format = "wy/base/main";
        activity = HomeActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        // Login is required for the main, home and settings routes, while the scan and login
        // routes are open.
        HBRouter.map(format, activity, extrasTypes, true, "4.2.0", true, "", "");

        format = "wy/base/home";
        activity = HomeActivity.class;
        // Reuses the previous HBExtraTypes instance, so both home formats share one object. Under
        // the default URL_SCHEME, the prefix filter in initNameMappings() skips every wy/ format,
        // so getTarget() reports none of them.
        HBRouter.map(format, activity, extrasTypes, true, "4.2.0", true, "", "");

        format = "wy/user/login";
        activity = LoginActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        format = "wy/user/setting";
        activity = SettingActivity.class;
        extrasTypes = new HBExtraTypes();
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, true, "4.2.0", true, "", "");

        HBRouter.sort();
    }
}
