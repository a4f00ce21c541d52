package com.valsaro.minebex.core;

import java.util.List;

/**
 * The name some screens use for ActionDispatcher.
 */
public class ActionRouter {

    public static List<Object> route(String url) {
        return ActionDispatcher.dispatch(url);
    }
}
