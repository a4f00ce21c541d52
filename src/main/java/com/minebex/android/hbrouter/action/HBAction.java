package com.minebex.android.hbrouter.action;

import java.util.Map;

/**
 * A non-UI action that a beibeiaction:// URL runs; gets the URL's parameters and returns a result.
 */
public interface HBAction {
    Object handleParams(Map<String, String> params, Object extra);
}
