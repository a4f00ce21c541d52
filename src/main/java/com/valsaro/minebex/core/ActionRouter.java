package com.valsaro.minebex.core;

/**
 * The name some screens use for ActionDispatcher.
 */
public class ActionRouter {

    public static Object route(String url) {
        return ActionDispatcher.dispatch(url);
    }
}
