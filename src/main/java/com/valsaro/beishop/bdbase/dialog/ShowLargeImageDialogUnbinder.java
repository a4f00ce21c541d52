/*
 * Assigns the six views of a ShowLargeImageDialog from a ButterKnife Finder and nulls them again
 * on unbind. The target is held only between the two calls, so each instance is good for one bind
 * followed by one unbind.
 */
package com.valsaro.beishop.bdbase.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.valsaro.minebex.views.AdViewPager;
import com.valsaro.beishop.bdbase.R;

public class ShowLargeImageDialogUnbinder<T extends ShowLargeImageDialog> implements Unbinder {
  protected T target;

  /**
   * Each view is required: ButterKnife throws if an id is absent from the source or has the wrong
   * type, naming the field in its message. Lookups run in field order, so the first missing view
   * stops the rest.
   */
  public ShowLargeImageDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

      target.imgLoopViewpager = finder.findRequiredViewAsType(source, R.id.img_loop_viewpager, "field 'imgLoopViewpager'", AdViewPager.class);
      target.llQrcode = finder.findRequiredViewAsType(source, R.id.ll_qrcode, "field 'llQrcode'", LinearLayout.class);
      target.llSavePic = finder.findRequiredViewAsType(source, R.id.ll_save_pic, "field 'llSavePic'", LinearLayout.class);
      target.llBottomBar = finder.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", LinearLayout.class);
      target.tvPosition = finder.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
      target.imgLoopIvBack = finder.findRequiredViewAsType(source, R.id.img_loop_iv_back, "field 'imgLoopIvBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgLoopViewpager = null;
      target.llQrcode = null;
      target.llSavePic = null;
      target.llBottomBar = null;
      target.tvPosition = null;
      target.imgLoopIvBack = null;

    // Dropping the reference releases the dialog and marks these bindings as cleared.
    this.target = null;
  }
}
