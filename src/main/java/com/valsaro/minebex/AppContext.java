package com.valsaro.minebex;

import android.content.Context;

/**
 * The application context, as AppGlobals holds it.
 */
public class AppContext {

    public static Context get() {
        return AppGlobals.appContext;
    }
}
