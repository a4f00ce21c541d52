/*
 * Opens the image display screen for a JSON array of image URLs from the data field, starting at
 * the first image.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.utils.AppIntents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单张图片/多张图片展示
 */
public class HybridActionDisplayImg implements HybridAction {

    @Override
    public void doAction(JSONObject jsonInfo, WebView webView, Context context, ActionCallback callback) {
        try {
            // getJSONArray throws when data is missing or not an array, which lands in the catch
            // below as an invalid data parameter.
            JSONArray ja = jsonInfo.getJSONArray("data");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                list.add(ja.optString(i));
            }
            Intent intent = AppIntents.getDisplayImageIntent(context);
            // The raw cast is valid because list was created as an ArrayList.
            intent.putStringArrayListExtra("images", (ArrayList) list);
            intent.putExtra("index", 0);
            // context is cast to Activity here, so callers must pass an Activity; true is reported
            // as soon as the screen is started.
            AppIntents.startActivity((Activity) context, intent);
            callback.actionDidFinish(null, true);
        } catch (JSONException e) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("data"), null);
        }
    }
}
