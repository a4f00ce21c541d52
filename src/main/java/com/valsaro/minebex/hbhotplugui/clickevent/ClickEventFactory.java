/*
 * Builds the ClickEvent subclass that matches the JSON object's type string. A null or empty
 * object, or one without type, yields null. The resolved ClickEventType picks the class, and enum
 * values not listed fall to DefaultClickEvent.
 */
package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.json.JsonUtils;

public class ClickEventFactory {
  public static ClickEvent create(JsonObject obj) {
    if (!JsonUtils.hasKey(obj, "type"))
      return null;

    String type = obj.get("type").getAsString();
    ClickEventType cellType = ClickEventType.getCellTypeByDesc(type);

    ClickEvent event;
    switch (cellType) {
      case CT_GET:
        // GET and POST both use NetClickEvent, which tells them apart by the second argument: 0
        // for GET, 1 for POST.
        event = new NetClickEvent(obj, 0);
        break;

      case CT_POST:
        event = new NetClickEvent(obj, 1);
        break;

      case CT_OPEN:
        event = new OpenClickEvent(obj);
        break;

      case CT_ALERT:
        event = new AlertClickEvent(obj);
        break;

      case CT_TOAST:
        event = new ToastClickEvent(obj);
        break;

      default:
        event = new DefaultClickEvent(obj);
        break;
    }

    return event;
  }
}
