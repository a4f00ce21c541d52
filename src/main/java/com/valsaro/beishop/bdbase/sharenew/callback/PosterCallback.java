/*
 * Reports the result of making a poster: the bitmap and its info on success, or a failure with no
 * details.
 */
package com.valsaro.beishop.bdbase.sharenew.callback;

import android.graphics.Bitmap;

import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;

/**
 * 海报相关回调
 */

public interface PosterCallback {

    void onPosterReady(Bitmap bitmap, SharePosterInfo posterInfo);
    void onPosterFailed();
}
