/*
 * Fan-invite sharing strategy. createDelegate lazily builds one ShareCardHandler and reuses it.
 * share opens the dialog with the ShareInfo title and description, and passes whether the login
 * type is two as an extra flag.
 */
package com.valsaro.beishop.bdbase.share.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.view.ShareDialogView;
import com.valsaro.beishop.bdbase.BdLoginType;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.AbstractShare;
import com.valsaro.beishop.bdbase.share.poster.ShareCardHandler;
import com.valsaro.beishop.bdbase.share.poster.ShareChannel;
import com.valsaro.beishop.bdbase.share.sender.TextShareSender;

class FanShare extends AbstractShare implements TextShareSender {

    private ShareChannel delegate;

    @Override
    protected ShareChannel createDelegate() {
        delegate = delegate == null ? new ShareCardHandler() : delegate;
        return delegate;
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, ShareDialogView.ShareCallback callback) {
        String title = TextUtils.isEmpty(shareInfo.dlgTitle) ? "" : shareInfo.dlgTitle;
        // A blank dlgDesc falls back to the two-line registration prompt; a blank title becomes
        // empty.
        String desc = TextUtils.isEmpty(shareInfo.dlgDesc) ? "只要你的好友通过你的链接进行注册\n即可成为你的粉丝" : shareInfo.dlgDesc;
        showShareDialog(context, title, desc, shareInfo, BdLoginType.isLoginTypeTwo(), callback);
    }
}
