/*
 * ButterKnife entry point that binds a ShowLargeImageDialog by building a
 * ShowLargeImageDialogUnbinder over the given source.
 */
package com.valsaro.beishop.bdbase.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowLargeImageDialog_ViewBinder implements ViewBinder<ShowLargeImageDialog> {
  public ShowLargeImageDialog_ViewBinder() {
  }

  @Override
  public Unbinder bind(final Finder finder, final ShowLargeImageDialog target, Object source) {
    return new ShowLargeImageDialogUnbinder<>(target, finder, source);
  }
}
