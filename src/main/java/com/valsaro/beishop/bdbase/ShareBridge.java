/*
 * Declares the share operations a host provides: saving one or several images for a share type,
 * supplying the share bitmap and building the share view.
 */
package com.valsaro.beishop.bdbase;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public interface  ShareBridge {
    void saveImgsWithCheck(JSONArray imgs, String share_type);

    void saveImgWithCheck(String img, String share_type);

    Bitmap getShareBitmap();

    void createShareView(JSONObject jsonObject, JSONObject beiUrlJson,  String shareTag, int rotation);
}
