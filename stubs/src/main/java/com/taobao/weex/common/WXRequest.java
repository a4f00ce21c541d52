// Stand-in for the Weex SDK, which no registry serves; a request the engine hands its http adapter.
package com.taobao.weex.common;

import java.util.Map;

/** One HTTP request of the engine. */
public class WXRequest {
    /** Request headers. */
    public Map<String, String> paramMap;
    public String url;
    /** GET when null. */
    public String method;
    public String body;
}
