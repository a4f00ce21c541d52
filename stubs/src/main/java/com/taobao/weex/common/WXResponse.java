// Stand-in for the Weex SDK, which no registry serves; the reply an http adapter hands the engine.
package com.taobao.weex.common;

/** Reply to one WXRequest. */
public class WXResponse {
    /** HTTP status, or "-1" when no reply came. */
    public String statusCode;
    /** Body of a successful reply. */
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
