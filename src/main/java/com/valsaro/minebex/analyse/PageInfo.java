package com.valsaro.minebex.analyse;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracked page: its router path and its parameters.
 */
public class PageInfo {
    public String router;
    private final Map<String, Object> params = new HashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }
}
