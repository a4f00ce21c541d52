/*
 * Butter Knife entry point for InputPanel: bind creates an InputPanelUnbinder, whose constructor
 * does all the view lookups, and returns it for later unbinding.
 */
package com.valsaro.beishop.bdbase.keyboard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public final class InputPanel_ViewBinder implements ViewBinder<InputPanel> {
  @Override
  public Unbinder bind(Finder finder, InputPanel target, Object source) {
    return new InputPanelUnbinder<>(target, finder, source);
  }
}
