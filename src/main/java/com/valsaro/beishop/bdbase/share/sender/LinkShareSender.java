/*
 * Adds to ShareProvider a single share method that receives a context, the ShareInfo and a
 * ShareView.ShareCallback.
 */
package com.valsaro.beishop.bdbase.share.sender;

import android.content.Context;

import com.minebex.common.share.view.ShareView;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.strategy.ShareProvider;

public interface LinkShareSender extends ShareProvider {

    void share(Context context, ShareInfo shareInfo, ShareView.ShareCallback shareCallback);
}
