/*
 * Callback that receives a concurrent map of string parameters.
 */
package com.valsaro.minebex.params;

import java.util.concurrent.ConcurrentHashMap;

public interface ParamsCallback {

    void onParams(ConcurrentHashMap<String, String> map);
}
