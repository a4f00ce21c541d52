package com.minebex.common.analyse.params;

import java.util.Map;

/**
 * Adds the parameters that every analytics event carries.
 */
public interface ParamsFiller {
    void fill(Map<String, Object> defaultParams);
}
