package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * Click event of type "toast": carries the JSON holding the toast text.
 */
public class ToastClickEvent extends ClickEvent {
  public ToastClickEvent(JsonObject data) {
    super(data);
  }
}
