// Stand-in for the Weex SDK, which no registry serves; the default http adapter, on HttpURLConnection.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's own network adapter: each request runs on a background thread over HttpURLConnection. */
public class DefaultWXHttpAdapter implements IWXHttpAdapter {
    /**
     * Runs each request on a shared cached thread pool over HttpURLConnection and always ends with
     * onHttpFinish: a 2xx reply gives originalData, any other gives errorMsg, and a thrown
     * exception gives status "-1".
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WXResponse response = new WXResponse();
                try {
                    listener.onHttpStart();
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setRequestMethod(request.method == null ? "GET" : request.method.toUpperCase());
                    if (request.paramMap != null) {
                        for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                            connection.addRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (request.body != null) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(request.body.getBytes("UTF-8"));
                        }
                    }
                    int code = connection.getResponseCode();
                    listener.onHeadersReceived(code, connection.getHeaderFields());
                    response.statusCode = String.valueOf(code);
                    boolean ok = code >= 200 && code <= 299;
                    // getErrorStream can be null when the server sends no body; readAll then
                    // returns an empty array, so errorMsg becomes an empty string.
                    byte[] data = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
                    listener.onHttpResponseProgress(data.length);
                    if (ok) {
                        response.originalData = data;
                    } else {
                        response.errorMsg = new String(data, "UTF-8");
                    }
                } catch (Exception e) {
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMsg = e.getMessage();
                }
                listener.onHttpFinish(response);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = stream.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
