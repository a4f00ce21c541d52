package com.valsaro.minebex.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A call to the API gateway by method name: {@code <host>/gateway/route.json?method=..&<url
 * params>}, GET or POST (entity params as a UTF-8 form body; with GET they go into the query
 * too). The logged-in session goes in the X-Session header. The JSON reply becomes T: the raw
 * text when T is String or not declared, otherwise T parsed by Gson.
 */
public abstract class BaseApiRequest<T> {

    /** Gets the verify dialog's result (what 1, arg1 1 = verified) for the request that asked for it. */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                NetClient.onVerifyResult(msg.arg1 == 1);
            }
        }
    };

    /** Shows the verification an error asks for; true when it could be shown. */
    public interface ErrorDataHandler {
        boolean handle(ErrorData errorData);
    }

    private static ErrorDataHandler errorDataHandler;

    /** Sets who shows the verification a reply's "err_data" asks for (set at start). */
    public static void setErrorDataHandler(ErrorDataHandler handler) {
        errorDataHandler = handler;
    }

    public static ErrorDataHandler getErrorDataHandler() {
        return errorDataHandler;
    }

    protected Map<String, Object> mUrlParams = new HashMap<>();
    protected Map<String, Object> mEntityParams = new HashMap<>();
    public ApiRequestListener<T> mRequestListener;
    public volatile boolean isFinished;

    private String apiMethod;
    private int apiType;
    private NetRequest.RequestType requestType = NetRequest.RequestType.GET;
    private boolean useCacheIfNetError = true;

    public void setApiMethod(String apiMethod) {
        this.apiMethod = apiMethod;
    }

    /** Kept for callers; the gateway has only one API type. */
    public BaseApiRequest<T> setApiType(int apiType) {
        this.apiType = apiType;
        return this;
    }

    public void setRequestType(NetRequest.RequestType requestType) {
        this.requestType = requestType;
    }

    /** Kept for callers; there is no response cache to fall back on. */
    public void setUseCacheIfNetError(boolean useCacheIfNetError) {
        this.useCacheIfNetError = useCacheIfNetError;
    }

    public void setRequestListener(ApiRequestListener<T> listener) {
        mRequestListener = listener;
    }

    public ApiRequestListener<T> getRequestListener() {
        return mRequestListener;
    }

    protected String getHost() {
        return System.getProperty("minebex.api.host", "http://localhost:8087");
    }

    /** The gateway endpoint, without query. */
    public String getRestUrl() {
        return getHost() + "/gateway/route.json";
    }

    /** The full URL: endpoint, method and URL params (and entity params for GET). */
    public String getUrl() {
        StringBuilder url = new StringBuilder(getRestUrl()).append("?method=").append(encode(apiMethod));
        appendQuery(url, mUrlParams);
        if (requestType == NetRequest.RequestType.GET) {
            appendQuery(url, mEntityParams);
        }
        return url.toString();
    }

    /** Same key for the same call, so a pending duplicate can be recognised. */
    public String getCacheKey() {
        return requestType + " " + getUrl() + " " + mEntityParams;
    }

    /** The okhttp request NetClient sends. */
    public Request buildHttpRequest() {
        Request.Builder builder = new Request.Builder().url(getUrl());
        String session = PrefUtils.getString(AppGlobals.getApplication(), "minebex_pref_session");
        if (!TextUtils.isEmpty(session)) {
            builder.header("X-Session", session);
        }
        if (requestType == NetRequest.RequestType.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : mEntityParams.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            builder.post(form.build());
        }
        return builder.build();
    }

    /** Turns the reply body into T (see the class comment). */
    public Object jsonParse(String json) {
        Type type = resultType();
        if (type == null || type == String.class || type instanceof TypeVariable) {
            return json;
        }
        return GsonUtils.getGson().fromJson(json, type);
    }

    /** Sends the request on this thread; the parsed reply, or null on any failure. */
    @SuppressWarnings("unchecked")
    public T execute() {
        try (Response response = NetClient.execute(this)) {
            ResponseBody body = response == null ? null : response.body();
            if (body == null || !response.isSuccessful()) {
                return null;
            }
            return (T) jsonParse(body.string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            finish();
        }
    }

    public boolean isFinish() {
        return isFinished;
    }

    public void finish() {
        isFinished = true;
    }

    /** The IP address the domain resolves to, or null. */
    public static String getIP(String domain) {
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** T as bound by the subclass chain; null when a subclass extends the raw type. */
    private Type resultType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = getClass(); c != BaseApiRequest.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
        }
        return bound.get(BaseApiRequest.class.getTypeParameters()[0]);
    }

    private static void appendQuery(StringBuilder url, Map<String, Object> params) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                url.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
    }

    private static String encode(Object value) {
        try {
            return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
