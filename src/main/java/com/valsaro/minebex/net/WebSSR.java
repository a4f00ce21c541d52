package com.valsaro.minebex.net;

import com.valsaro.minebex.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request headers for server-side rendered web pages: the server gets the app and device info of
 * the client, so it can render the page for the app.
 */
public class WebSSR {
    public static final String HEADER_CLIENT_PIPE = "Client-Pipe";

    /** Puts the url-encoded client info JSON into headers under {@link #HEADER_CLIENT_PIPE}. */
    public static void setClientPipe(Map<String, String> headers) {
        try {
            headers.put(HEADER_CLIENT_PIPE, URLEncoder.encode(AppUtils.getClientInfoJson(true), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
