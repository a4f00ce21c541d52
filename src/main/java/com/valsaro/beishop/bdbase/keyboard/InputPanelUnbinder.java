/*
 * Butter Knife binding for InputPanel. The constructor looks up each required view by resource ID
 * in the source and assigns it to the matching target field, and unbind sets those six fields back
 * to null and drops the target. Each lookup passes a string naming the field, which Finder uses in
 * its error when the view is missing or has the wrong type.
 */
package com.valsaro.beishop.bdbase.keyboard;

import android.support.v4.widget.Space;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.valsaro.beishop.bdbase.R;

// Generated code from Butter Knife. Do not modify!
public class InputPanelUnbinder<T extends InputPanel> implements Unbinder {
  protected T target;

  public InputPanelUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mOutSideTouchPlaceHolder = finder.findRequiredViewAsType(source, R.id.outside_touch_place_holder, "field 'mOutSideTouchPlaceHolder'", Space.class);
    target.mLlInputContainer = finder.findRequiredView(source, R.id.ll_input_comment, "field 'mLlInputContainer'");
    target.mTvSendComment = finder.findRequiredView(source, R.id.tv_send_comment, "field 'mTvSendComment'");
    target.mEtInput = finder.findRequiredViewAsType(source, R.id.et_input_comment, "field 'mEtInput'", EditText.class);
    target.mInputClickArea = finder.findRequiredView(source, R.id.input_click_area, "field 'mInputClickArea'");
    target.mKeyboardPlaceHolder = finder.findRequiredViewAsType(source, R.id.keyboard_place_holder, "field 'mKeyboardPlaceHolder'", Space.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOutSideTouchPlaceHolder = null;
    target.mLlInputContainer = null;
    target.mTvSendComment = null;
    target.mEtInput = null;
    target.mInputClickArea = null;
    target.mKeyboardPlaceHolder = null;

    this.target = null;
  }
}
