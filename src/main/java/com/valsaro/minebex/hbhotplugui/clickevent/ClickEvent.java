package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * A click event of the hot-plug UI, built by ClickEventFactory from its JSON.
 */
public abstract class ClickEvent {
  protected final JsonObject data;

  protected ClickEvent(JsonObject data) {
    this.data = data;
  }
}
