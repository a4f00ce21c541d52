/*
 * Requests the app config module synchronously and returns the body as a String. The constructor
 * sets the config API method and the module parameter. fetchConfig executes the request, passes
 * the body through jsonParse and stores the Minebex-Etag header in preferences when it is
 * non-empty. It returns null on an unsuccessful response, on an I/O error, and when there is no
 * network response (OkHttp served it from cache) or the network response is a 304.
 */
package com.valsaro.minebex.config;

import android.text.TextUtils;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.MinebexConfig;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.netlibrary.NetClient;

import java.io.IOException;

import okhttp3.Response;

public class ConfigStringRequest extends BaseApiRequest {
    @Deprecated
    public String fetchConfig() {
        Response response = NetClient.executeSync(ConfigStringRequest.this);
        String responseStr = null;

        if (response != null) {
            if (response.isSuccessful()) {
                try {
                    Response networkResponse = response.networkResponse();
                    // On a 304 nothing is parsed, the stored etag is left unchanged and only the
                    // response is closed.
                    if (networkResponse != null && networkResponse.code() != 304) {
                        String etag = networkResponse.header("Minebex-Etag", "");
                        if (response.body() != null) {
                            responseStr = response.body().string();

                            responseStr = (String) jsonParse(responseStr);
                            if (!TextUtils.isEmpty(etag)) {
                                PrefUtils.putString(AppGlobals.getApplication().getApplicationContext(), "Minebex-Etag", etag);
                            }
                        }
                    } else if (response.body() != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (response.body() != null) {
                        response.close();
                    }
                }
            } else if (response.body() != null) {
                response.close();
            }
        }
        return responseStr;
    }

    @Override
    @Deprecated
    public Object execute() {
        return fetchConfig();

    }

    public ConfigStringRequest() {
        setApiMethod(MinebexConfig.appConfigApi);
        mUrlParams.put("module", MinebexConfig.systemConfigKey);
    }

    /**
     * Extra parameters share the map with module, so passing the key module replaces the
     * configured value.
     */
    public void addUrlParam(String key, String value) {
        mUrlParams.put(key, value);
    }
}
