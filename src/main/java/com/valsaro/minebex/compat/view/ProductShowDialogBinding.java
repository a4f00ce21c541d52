/*
 * Connects a product dialog's views to the fields of a ProductShowDialog. The constructor looks up
 * each view by id in the given source through the Finder and assigns it to the target. unbind
 * nulls the same fields and releases the target, so a binding can be cleared only once.
 */
package com.valsaro.minebex.compat.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.valsaro.minebex.compat.R;

public class ProductShowDialogBinding<T extends ProductShowDialog> implements Unbinder {
    protected T target;

    public ProductShowDialogBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another class stops construction
        // with an exception; the layout must hold all seven views.
        target.mIvProduct = finder.findRequiredViewAsType(source, R.id.iv_product, "field 'mIvProduct'", ImageView.class);
        target.mTvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvOriginPrice = finder.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'mTvOriginPrice'", TextView.class);
        target.mTvTag = finder.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
        target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvGotoDetail = finder.findRequiredViewAsType(source, R.id.tv_goto_detail, "field 'mTvGotoDetail'", TextView.class);
        target.mIvClose = finder.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the null check and the clearing share one reference; because the
        // target is dropped at the end, a second call lands in this check and throws.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mIvProduct = null;
        target.mTvPrice = null;
        target.mTvOriginPrice = null;
        target.mTvTag = null;
        target.mTvName = null;
        target.mTvGotoDetail = null;
        target.mIvClose = null;

        this.target = null;
    }
}
