package com.valsaro.beishop.bdbase.share.poster;

import android.app.Activity;

import com.valsaro.beishop.bdbase.share.ShareInfo;

/**
 * The poster renderer behind a share strategy: draws the poster of a ShareInfo, then shares it to
 * the WeChat timeline or saves it to the album.
 */
public interface ShareChannel {

    void shareTimeline(Activity activity, ShareInfo shareInfo);

    void saveToPhoto(Activity activity, ShareInfo shareInfo);
}
