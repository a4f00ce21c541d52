package com.minebex.android.hbrouter;

import java.util.Map;

/**
 * How a route's URL parameters become extras: a map from parameter name to the extra's name
 * ("transfer"); parameters not in it keep their names.
 */
public class HBExtraTypes {
    private Map<String, String> transfer;

    public void setTransfer(Map<String, String> transfer) {
        this.transfer = transfer;
    }

    /** The extra name for a URL parameter. */
    public String transfer(String name) {
        if (transfer != null && transfer.containsKey(name)) return transfer.get(name);
        return name;
    }
}
