package com.valsaro.minebex.netlibrary;

import android.os.Handler;
import android.os.Looper;

import com.valsaro.minebex.net.ApiRequestListener;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.NetDnsCache;
import com.valsaro.minebex.netlibrary.trace.TraceEventListener;
import com.valsaro.minebex.net.ErrorData;
import com.valsaro.minebex.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests over one shared OkHttpClient. Asynchronous API requests are parsed on the
 * okhttp thread; their listener is called on the main thread (onSuccess or onError, then
 * onComplete) and the request is then marked finished. Synchronous calls return the okhttp
 * Response, or null when the call failed.
 */
public final class NetClient {

    /** Every call is traced (timings, failures, net status) by TraceEventListener; hosts resolve through the recording DNS cache. */
    private static final OkHttpClient client = new OkHttpClient.Builder().dns(NetDnsCache.DNS)
            .eventListenerFactory(TraceEventListener.factory).build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The request whose reply asked for a verification, and that reply, until the verify dialog answers. */
    private static BaseApiRequest<?> verifying;
    private static Object verifyingReply;

    public static OkHttpClient getInstance() {
        return client;
    }

    public static void send(BaseApiRequest<?> request) {
        enqueue(request);
    }

    public static void addRequest(BaseApiRequest<?> request) {
        enqueue(request);
    }

    public static <T> void enqueue(final BaseApiRequest<T> request) {
        Call call;
        try {
            call = client.newCall(request.buildHttpRequest());
        } catch (Exception e) {
            deliver(request, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " from " + request.getUrl());
                    }
                    readServerTime(response);
                    String text = body.string();
                    final ErrorData errorData = errorData(text);
                    final BaseApiRequest.ErrorDataHandler handler = BaseApiRequest.getErrorDataHandler();
                    final Object reply = request.jsonParse(text);
                    if (errorData != null && handler != null) {
                        // kept for the dialog's answer (onVerifyResult); with no dialog shown the caller gets the reply
                        mainHandler.post(() -> {
                            if (handler.handle(errorData)) {
                                verifying = request;
                                verifyingReply = reply;
                            } else {
                                deliver(request, reply, null);
                            }
                        });
                        return;
                    }
                    deliver(request, reply, null);
                } catch (Exception e) {
                    deliver(request, null, e);
                }
            }
        });
    }

    /** The verify dialog's answer: the kept request is sent again when verified, else its caller gets the reply that asked. */
    public static void onVerifyResult(boolean verified) {
        BaseApiRequest<?> request = verifying;
        verifying = null;
        if (request != null && verified) {
            enqueue(request);
        } else if (request != null) {
            deliver(request, verifyingReply, null);
        }
    }

    /** Sets the server time offset from the gateway reply's Date (whole seconds, so taken as half a second on). */
    private static Response readServerTime(Response response) {
        java.util.Date date = response.headers().getDate("Date");
        if (date != null) {
            DateUtils.setServerTimeOffset(Math.round((date.getTime() + 500 - System.currentTimeMillis()) / 1000.0));
        }
        return response;
    }

    public static Response execute(BaseApiRequest<?> request) {
        try {
            return readServerTime(client.newCall(request.buildHttpRequest()).execute());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Response executeSync(BaseApiRequest<?> request) {
        return execute(request);
    }

    public static Response execute(NetRequest request) {
        try {
            return client.newCall(request.buildHttpRequest()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Response executeSync(NetRequest request) {
        return execute(request);
    }

    /** Calls the listener on the main thread, unless the request was finished meanwhile. */
    /** The reply's "err_data" object (a verification the server asks for), or null. */
    private static ErrorData errorData(String json) {
        try {
            JsonElement reply = new JsonParser().parse(json);
            JsonElement data = reply.isJsonObject() ? reply.getAsJsonObject().get("err_data") : null;
            return data != null && data.isJsonObject() ? new Gson().fromJson(data, ErrorData.class) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final BaseApiRequest<T> request, final Object result, final Exception error) {
        mainHandler.post(() -> {
            ApiRequestListener<T> listener = request.mRequestListener;
            try {
                if (listener != null && !request.isFinished) {
                    if (error == null) {
                        listener.onSuccess((T) result);
                    } else {
                        listener.onError(error);
                    }
                    listener.onComplete();
                }
            } finally {
                request.finish();
            }
        });
    }
}
