/*
 * Fallback sharing strategy. createDelegate creates a QrcodeShareRenderer once and reuses it on
 * later calls. share opens the dialog with the title and description taken from ShareInfo.
 */
package com.valsaro.beishop.bdbase.share.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.view.ShareDialogView;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.AbstractShare;
import com.valsaro.beishop.bdbase.share.poster.QrcodeShareRenderer;
import com.valsaro.beishop.bdbase.share.poster.ShareChannel;
import com.valsaro.beishop.bdbase.share.sender.ShareWriter;

class DefaultShare extends AbstractShare implements ShareWriter {

    private ShareChannel delegate;

    @Override
    protected ShareChannel createDelegate() {
        delegate = delegate == null ? new QrcodeShareRenderer() : delegate;
        return delegate;
    }


    @Override
    public void share(Context context, ShareInfo shareInfo, ShareDialogView.ShareCallback callback) {
        // An empty or null dlgTitle becomes an empty title, and an empty dlgDesc becomes the
        // default prompt, so the dialog never gets a null string.
        String title = TextUtils.isEmpty(shareInfo.dlgTitle) ? "" : shareInfo.dlgTitle;
        String desc = TextUtils.isEmpty(shareInfo.dlgDesc) ? "分享到" : shareInfo.dlgDesc;
        showShareDialog(context, title, desc, shareInfo, callback);
    }
}
