package com.valsaro.minebex.core;

import com.minebex.android.hbrouter.HBRouter;

/**
 * Runs a beibeiaction:// URL through the router's action table; returns the action's result, or
 * null when no action has that path.
 */
public class ActionDispatcher {

    public static Object dispatch(String url) {
        return HBRouter.action(url);
    }
}
