/*
 * Registers the single route "bb/base/tab_container", opening WeexAndWebTabActivity without login,
 * through HBRouter.map, then calls HBRouter.sort once that route is added.
 */
package com.minebex.android.hbrouter;

import android.app.Activity;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.valsaro.minebex.tab.WeexAndWebTabActivity;

/**
 * Loaded through the suffix "Weex", or by its full class name in auto-register mode.
 */
@Mapping(name = "default")
public final class HBRouterMappingWeex {
    public static final void mapAction() {
    }
    public static final void map() {
        HBExtraTypes extrasTypes;

        String format = "bb/base/tab_container";
        Class<? extends Activity> activity = WeexAndWebTabActivity.class;
        extrasTypes = new HBExtraTypes();
        // With a null transfer map, HBExtraTypes.transfer returns every URL parameter name
        // unchanged, so query keys become extras under their own names.
        extrasTypes.setTransfer(null);
        HBRouter.map(format, activity, extrasTypes, false, "4.2.0", true, "", "");

        // Runs only after the map call above, so the route is already registered when sort is
        // called.
        HBRouter.sort();
    }
}
