/*
 * Declares four actions on a chosen SharePlatform (share, save, copy and preview), each given the
 * activity to act from.
 */
package com.valsaro.beishop.bdbase.sharenew.callback;

import android.app.Activity;

import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;

public interface ShareActionCallback {

    // 分享
    void onShare(Activity activity, SharePlatform platform);

    // 保存
    void onSave(Activity activity, SharePlatform platform);

    // 复制
    void onCopy(Activity activity, SharePlatform platform);

    // 预览
    void onPreview(Activity activity, SharePlatform platform);
}
