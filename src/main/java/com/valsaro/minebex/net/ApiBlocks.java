package com.valsaro.minebex.net;

import java.util.HashMap;
import java.util.Map;

/**
 * API methods that must not be called for a while, by method name.
 */
public class ApiBlocks {
    public static Map<String, ApiBlock> blocks = new HashMap<>();
}
