package com.valsaro.minebex.core;

import com.minebex.android.hbrouter.HBRouter;

import java.util.List;

/**
 * Runs a beibeiaction:// URL through the router's action table. Returns the action's result when
 * it is a list (e.g. ads_mapping's mappings), otherwise null; a missing action also gives null.
 */
public class ActionDispatcher {

    @SuppressWarnings("unchecked")
    public static List<Object> dispatch(String url) {
        Object result = HBRouter.action(url);
        return result instanceof List ? (List<Object>) result : null;
    }
}
