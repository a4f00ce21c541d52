package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * Click event of type "get" or "post": carries the JSON naming the URL; method 0 is GET, 1 is POST.
 */
public class NetClickEvent extends ClickEvent {
  final int method;

  public NetClickEvent(JsonObject data, int method) {
    super(data);
    this.method = method;
  }
}
