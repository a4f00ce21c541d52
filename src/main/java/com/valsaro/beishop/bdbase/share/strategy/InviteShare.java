/*
 * Shop-invite sharing strategy. createDelegate creates a ShopPosterShare on first use and returns
 * that instance afterwards. share opens the dialog with the ShareInfo text.
 */
package com.valsaro.beishop.bdbase.share.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.view.ShareDialogView;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.AbstractShare;
import com.valsaro.beishop.bdbase.share.poster.ShareChannel;
import com.valsaro.beishop.bdbase.share.poster.ShopPosterShare;
import com.valsaro.beishop.bdbase.share.sender.LinkShareSender;

class InviteShare extends AbstractShare implements LinkShareSender {

    private ShareChannel delegate;

    @Override
    protected ShareChannel createDelegate() {
        delegate = delegate == null ? new ShopPosterShare() : delegate;
        return delegate;
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, ShareDialogView.ShareCallback callback) {
        String title = TextUtils.isEmpty(shareInfo.dlgTitle) ? "" : shareInfo.dlgTitle;
        // Blank dlgTitle becomes an empty title, and blank dlgDesc becomes the shop-visit
        // invitation prompt.
        String desc = TextUtils.isEmpty(shareInfo.dlgDesc) ? "邀请好友参观你的贝店" : shareInfo.dlgDesc;
        showShareDialog(context, title, desc, shareInfo, callback);
    }
}
