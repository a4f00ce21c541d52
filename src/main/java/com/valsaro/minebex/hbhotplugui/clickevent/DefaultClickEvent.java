package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * Click event of a type this app does not know.
 */
public class DefaultClickEvent extends ClickEvent {
  public DefaultClickEvent(JsonObject data) {
    super(data);
  }
}
