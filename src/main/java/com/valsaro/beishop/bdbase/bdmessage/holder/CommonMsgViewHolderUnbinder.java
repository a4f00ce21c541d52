/*
 * Fills CommonMsgViewHolder's four view fields from a ButterKnife Finder and clears them again on
 * unbind. It keeps the target between the two calls, so each instance supports one bind followed
 * by one unbind.
 */
package com.valsaro.beishop.bdbase.bdmessage.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.valsaro.beishop.bdbase.R;

public class CommonMsgViewHolderUnbinder<T extends CommonMsgViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: ButterKnife throws if the view is absent or has the wrong type, and
     * the description string names the field in that error.
     */
    public CommonMsgViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;
        target.ivLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvBtn = finder.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.ivLogo = null;
            target.tvTitle = null;
            target.tvContent = null;
            target.tvBtn = null;
            this.target = null;
        }
    }

}
