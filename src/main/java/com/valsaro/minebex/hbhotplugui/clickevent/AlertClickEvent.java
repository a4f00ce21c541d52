package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * Click event of type "alert": carries the JSON describing the alert.
 */
public class AlertClickEvent extends ClickEvent {
  public AlertClickEvent(JsonObject data) {
    super(data);
  }
}
