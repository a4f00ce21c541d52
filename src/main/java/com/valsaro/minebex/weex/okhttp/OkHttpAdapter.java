/*
 * Carries Weex's HTTP requests over the shared NetClient okhttp client. sendRequest builds an
 * okhttp request from the WXRequest, enqueues it, and reports start, headers, byte count and the
 * final WXResponse to the listener. Building errors and network failures both end in onHttpFinish
 * with a -1 response from failure.
 */
package com.valsaro.minebex.weex.okhttp;

import com.valsaro.minebex.netlibrary.NetClient;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Weex network adapter on okhttp, used instead of the SDK's default when AppUtils.isUseOkHttp().
 */
public class OkHttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        // Start is reported first, even for requests that fail while being built.
        listener.onHttpStart();
        Call call;
        try {
            Request.Builder builder = new Request.Builder().url(request.url);
            if (request.paramMap != null) {
                for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                    // Each paramMap entry becomes a request header.
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            // A missing method means GET; other methods are upper-cased so that "post" matches.
            String method = request.method == null ? "GET" : request.method.toUpperCase(Locale.US);
            // GET and HEAD carry no body; the others send the request's body (empty when it has none).
            RequestBody body = "GET".equals(method) || "HEAD".equals(method) ? null
                    : RequestBody.create(null, request.body == null ? "" : request.body);
            call = NetClient.getInstance().newCall(builder.method(method, body).build());
        } catch (Exception e) {
            // A bad URL or method throws while building; the listener gets a -1 response instead
            // of an exception.
            listener.onHttpFinish(failure(e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onHttpFinish(failure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                WXResponse wxResponse = new WXResponse();
                // try-with-resources closes the body even when reading it fails.
                try (ResponseBody body = response.body()) {
                    listener.onHeadersReceived(response.code(), response.headers().toMultimap());
                    byte[] data = body == null ? new byte[0] : body.bytes();
                    listener.onHttpResponseProgress(data.length);
                    wxResponse.statusCode = String.valueOf(response.code());
                    // Codes 200 to 299 pass the bytes on as data; other codes pass them as text in
                    // errorMsg.
                    if (response.isSuccessful()) {
                        wxResponse.originalData = data;
                    } else {
                        wxResponse.errorMsg = new String(data, "UTF-8");
                    }
                } catch (IOException e) {
                    wxResponse = failure(e);
                }
                listener.onHttpFinish(wxResponse);
            }
        });
    }

    /**
     * Both codes are set to -1, as no HTTP status exists for these failures.
     */
    private static WXResponse failure(Exception e) {
        WXResponse response = new WXResponse();
        response.statusCode = "-1";
        response.errorCode = "-1";
        response.errorMsg = e.getMessage();
        return response;
    }
}
