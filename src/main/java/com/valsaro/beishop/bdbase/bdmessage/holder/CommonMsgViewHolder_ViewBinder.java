/*
 * ButterKnife entry point that binds a CommonMsgViewHolder by handing its views to a new
 * CommonMsgViewHolderUnbinder.
 */
package com.valsaro.beishop.bdbase.bdmessage.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommonMsgViewHolder_ViewBinder implements ViewBinder<CommonMsgViewHolder> {
    public CommonMsgViewHolder_ViewBinder() {
    }

    @Override
    public Unbinder bind(Finder finder, CommonMsgViewHolder target, Object source) {
        return new CommonMsgViewHolderUnbinder<>(target, finder, source);
    }
}
