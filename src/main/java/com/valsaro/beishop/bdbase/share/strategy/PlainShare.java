/*
 * Image sharing strategy. createDelegate creates a QrCodeSavePicShare once and reuses it on later
 * calls. share opens the dialog with only the text ShareInfo supplies.
 */
package com.valsaro.beishop.bdbase.share.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.view.ShareDialogView;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.AbstractShare;
import com.valsaro.beishop.bdbase.share.poster.QrCodeSavePicShare;
import com.valsaro.beishop.bdbase.share.poster.ShareChannel;
import com.valsaro.beishop.bdbase.share.sender.ImageShareSender;

class PlainShare extends AbstractShare implements ImageShareSender {

    private ShareChannel delegate;

    @Override
    protected ShareChannel createDelegate() {
        delegate = delegate == null ? new QrCodeSavePicShare() : delegate;
        return delegate;
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, ShareDialogView.ShareCallback callback) {
        String title = TextUtils.isEmpty(shareInfo.dlgTitle) ? "" : shareInfo.dlgTitle;
        // Unlike the other strategies, there is no default description here: blank dlgTitle and
        // dlgDesc both become empty strings.
        String desc = TextUtils.isEmpty(shareInfo.dlgDesc) ? "" : shareInfo.dlgDesc;
        showShareDialog(context, title, desc, shareInfo, callback);
    }
}
