/*
 * Brand sharing strategy. createDelegate builds a BrandShareRenderer on the first call and returns
 * that same instance afterwards. share opens the share dialog with an empty title and a fixed
 * two-line SpannableString description.
 */
package com.valsaro.beishop.bdbase.share.strategy;

import android.content.Context;
import android.text.SpannableString;

import com.minebex.common.share.view.ShareDialogView;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.dialog.AbstractShare;
import com.valsaro.beishop.bdbase.share.poster.BrandShareRenderer;
import com.valsaro.beishop.bdbase.share.poster.ShareChannel;
import com.valsaro.beishop.bdbase.share.sender.ShareSender;

public class BrandShare extends AbstractShare implements ShareSender {

    private ShareChannel delegate;

    @Override
    protected ShareChannel createDelegate() {
        delegate = delegate == null ? new BrandShareRenderer() : delegate;
        return delegate;
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, ShareDialogView.ShareCallback callback) {
        SpannableString desc = new SpannableString("分享品牌给好友\n好友下单后你也可以获得佣金哟");
        showShareDialog(context, "", desc, shareInfo, callback);
    }
}
