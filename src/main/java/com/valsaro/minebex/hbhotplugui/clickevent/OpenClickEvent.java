package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * Click event of type "open": carries the JSON naming the page to open.
 */
public class OpenClickEvent extends ClickEvent {
  public OpenClickEvent(JsonObject data) {
    super(data);
  }
}
