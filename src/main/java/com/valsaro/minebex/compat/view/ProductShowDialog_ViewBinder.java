/*
 * Gives ButterKnife a binding object that links ProductShowDialog's annotated view fields to the
 * given source.
 */
package com.valsaro.minebex.compat.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductShowDialog_ViewBinder implements ViewBinder<ProductShowDialog> {
  @Override
  public Unbinder bind(Finder finder, ProductShowDialog target, Object source) {
    return new ProductShowDialogBinding<ProductShowDialog>(target, finder, source);
  }
}
