/*
 * Runs an HTTP request for a web page and sends the reply back through the ActionCallback. A url
 * equal to the alias goes through the app's API stack: AjaxRequest turns query into URL params and
 * form into entity params, and ApiRequestManager sends the request. Any other url is treated as an
 * external link and sent by a new OkHttpClient, with a query string and url-encoded body built by
 * hand. Parameter errors and queueing failures are reported at once; replies arrive later from the
 * request callbacks.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.net.ApiRequestListener;
import com.valsaro.minebex.net.ApiRequestManager;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.ErrorHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionAjax implements HybridAction {

    /**
     * doAction compares url to this by exact string equality, so a full API URL passed as url
     * takes the external-link path instead.
     */
    public static final String AJAX_API_URL_ALIAS = "<default-api-url>";
    // 标识url是接口还是外链 外链：url传http链接 接口：url传该别名
    @Override
    public void doAction(JSONObject obj, final WebView view, final Context cxt, final ActionCallback callback) {
        String url = obj.optString("url");
        // An empty or missing url is rejected before the method or params are read.
        if (TextUtils.isEmpty(url)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("url"), null);
            return;
        }

        String method;
        // The method is upper-cased, e.g. "post" becomes "POST". Only "GET" selects GET below, so
        // any other value, such as "PUT", is sent as POST on both paths.
        if (!TextUtils.isEmpty(obj.optString("method"))) {
            method = obj.optString("method").toUpperCase();
        } else {
            method = "GET";
        }
        // optJSONObject yields null when the key is missing or is not an object; both paths treat
        // null as no params.
        JSONObject queries = obj.optJSONObject("query");
        JSONObject form = obj.optJSONObject("form");

        if (url.equals(AJAX_API_URL_ALIAS)) {
            String customHost = obj.optString("apiURL");
            try {
                // The constructor throws JSONException for query or form values it cannot read.
                // The catch at the end of this branch reports that as an invalid query or form.
                AjaxRequest request = new AjaxRequest(queries, form);
                // The session goes to the API's own host only.
                if (!TextUtils.isEmpty(customHost) && !TextUtils.equals(Uri.parse(customHost).getHost(), Uri.parse(request.getHost()).getHost())) {
                    // The check runs before setCustomHost, so request.getHost() still returns the
                    // base class's host. Only the host parts are compared, so an apiURL with a
                    // different path or scheme passes.
                    callback.actionDidFinish(HybridActionError.getInvalidParamError("apiURL"), null);
                    return;
                }
                if (!TextUtils.isEmpty(customHost))
                    request.setCustomHost(customHost);
                if ("GET".equals(method)) {
                    request.setRequestType(NetRequest.RequestType.GET);
                } else {
                    request.setRequestType(NetRequest.RequestType.POST);
                }
                request.setRequestListener(new ApiRequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // A reply is tried as a JSON object, then as a JSON array, and is finally
                        // passed on as the raw string. An empty reply counts as a failure.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject resultJo = new JSONObject(data);
                                // An object reply with a positive operate_code triggers a dispatch
                                // before the page gets its result.
                                dispatchForumOperateCodeAction(resultJo);

                                callback.actionDidFinish(null, resultJo);
                            } catch (JSONException e) {
                                try {
                                    JSONArray resultJAry = new JSONArray(data);
                                    callback.actionDidFinish(null, resultJAry);
                                } catch (JSONException e1) {
                                    callback.actionDidFinish(null, data);
                                }
                            }
                        } else {
                            callback.actionDidFinish(HybridActionError.getFailedError(), null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // The error is passed to ErrorHandler and then reaches the page as a
                        // generic failed error.
                        ErrorHandler.handleException(e);
                        callback.actionDidFinish(HybridActionError.getFailedError(), null);
                    }
                });

                try {
                    // If queueing throws, the page gets a failed error at once.
                    ApiRequestManager.addRequest(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.actionDidFinish(HybridActionError.getFailedError(), null);
                }
            } catch (JSONException e) {
                callback.actionDidFinish(HybridActionError.getInvalidParamError("query or form, must be Dict"),
                        null);
            }

        } else {
            // 外链接
            Request.Builder builder = new Request.Builder();
            StringBuilder queryBuilder = new StringBuilder();
            if (queries != null) {
                Iterator<String> keys = queries.keys();
                if (keys.hasNext()) {
                    if (!url.contains("?"))
                        url = url + "?";
                    else
                        url = url + "&";
                }

                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        // String.valueOf turns numbers and booleans into text. Keys and values are
                        // URL-encoded as UTF-8.
                        String value = String.valueOf(queries.get(key));
                        queryBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
                        // A separator follows a pair only when another key remains.
                        if (keys.hasNext())
                            queryBuilder.append("&");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            builder.url(url + queryBuilder.toString());
            // A GET request sends no body, so form is ignored for external GET requests.
            if (method.equals("GET")) {
                builder.get();
            } else {
                StringBuilder formBuilder = new StringBuilder();
                if (form != null) {
                    Iterator<String> keys = form.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            String value = String.valueOf(form.get(key));
                            formBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
                            if (keys.hasNext())
                                formBuilder.append("&");
                        } catch (Exception e) {
                            callback.actionDidFinish(HybridActionError.getFailedError(), null);
                        }
                    }
                }
                // The body is sent even when form is null or empty, as an empty url-encoded
                // string.
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBuilder.toString());
                builder.header("Content-Type", "application/x-www-form-urlencoded");
                builder.post(body);
            }

            OkHttpClient client = new OkHttpClient();
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.actionDidFinish(new HybridActionError(1, "failed"), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response != null && response.body() != null) {
                        // The HTTP status is not checked, so any response with a body reaches the
                        // page as a success string.
                        String nativeData = response.body().string();
                        callback.actionDidFinish(null, nativeData);
                    } else {
                        callback.actionDidFinish(new HybridActionError(1, "failed"), null);
                    }
                }
            });
        }

    }

    /**
     * Builds an internal action URI from operate_code and, when present, the URL-encoded
     * operate_data, and hands it to ActionDispatcher. For example, code 3 with data "x y" gives
     * "...forum_operate_code?operate_code=3&operate_data=x+y". optInt gives 0 for a missing code,
     * so nothing is dispatched then. Any Throwable is swallowed, so the page still receives its
     * result.
     */
    private void dispatchForumOperateCodeAction(JSONObject resultJo) {
        try {
            int operateCode = resultJo.optInt("operate_code");
            if (operateCode > 0) {
                String operateData = resultJo.optString("operate_data");

                StringBuilder sb = new StringBuilder();
                sb.append("beibeiaction://minebex/forum_operate_code?");
                sb.append("operate_code=" + operateCode);
                sb.append(TextUtils.isEmpty(operateData) ? "" : "&operate_data=" + URLEncoder.encode(operateData, "UTF-8"));
                com.valsaro.minebex.core.ActionDispatcher.dispatch(sb.toString());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * API request whose URL params come from query and whose entity params come from form. A query
     * key named "method" is taken out and set as the API method instead of becoming a URL param.
     */
    private class AjaxRequest extends BaseApiRequest<String> {
        private String customHost;

        AjaxRequest(JSONObject query, JSONObject form) throws JSONException {
            mUrlParams = new HashMap<>();
            if (query != null) {
                Iterator<String> keys = query.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Query values go through String.valueOf, so non-string values are accepted as
                    // text.
                    String value = String.valueOf(query.get(key));
                    if (key.equals("method")) {
                        setApiMethod(value);
                    } else {
                        mUrlParams.put(key, value);
                    }
                }
            }
            mEntityParams = new HashMap<>();
            if (form != null) {
                Iterator<String> keys = form.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Form values are read with getString. A JSONException here leaves the
                    // constructor and is reported by doAction as invalid params.
                    String value = form.getString(key);
                    mEntityParams.put(key, value);
                }
            }
        }

        public void setCustomHost(String customHost) {
            this.customHost = customHost;
        }

        /**
         * Returns customHost when one has been set, otherwise the base class's host. doAction
         * calls this before setting customHost in order to read the default.
         */
        @Override
        protected String getHost() {
            if (TextUtils.isEmpty(customHost)) {
                return super.getHost();
            }
            return customHost;
        }
    }
}
