/*
 * Shows the URLs in images in DisplayImageActivity, starting at currentIndex. A missing or empty
 * array is rejected with an invalid-param error. The callback finishes right after the activity is
 * started, not when it closes.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.compat.image.DisplayImageActivity;
import com.valsaro.beishop.bdbase.BaseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示图片
 * params:
 * images(必需): 图片的URL列表
 * currentIndex:当前显示第几张图片
 */

public class HybridActionBrowseImages implements HybridAction {


    @Override
    public void doAction(JSONObject obj, final WebView view, final Context cxt, final ActionCallback callback) {

        JSONArray arr = obj.optJSONArray("images");
        // optInt gives 0 when currentIndex is missing. The value is passed on without a range
        // check here.
        int currentIndex = obj.optInt("currentIndex");

        if (arr == null || arr.length() <= 0) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("images/null or length = 0"), null);
            return;
        }

        ArrayList<String> urlList = generateImageList(arr);
        startDisplayImageActivity(cxt, urlList, currentIndex);
        callback.actionDidFinish(null, null);
    }

    /**
     * context must be an Activity, because it is cast for BaseUtils.startZoomActivity. The list
     * and the index travel as the extras named images and index.
     */
    public void startDisplayImageActivity(Context context, ArrayList<String> images, int index) {
        Intent intent = new Intent(context, DisplayImageActivity.class);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("images", images);
        BaseUtils.startZoomActivity((Activity) context, intent);
    }

    private ArrayList<String> generateImageList(JSONArray array) {
        ArrayList<String> images = new ArrayList<String>();
        for (int i=0; i<array.length(); i++){
            // optString keeps one entry per array position and converts non-string entries to
            // text.
            images.add(array.optString(i));
        }
        return images;

    }


}
