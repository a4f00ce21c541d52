package com.valsaro.minebex.hbhotplugui.clickevent;

/**
 * Kinds of hot-plug UI click events, keyed by the JSON "type" text.
 */
public enum ClickEventType {
  CT_GET("get"), CT_POST("post"), CT_OPEN("open"), CT_ALERT("alert"), CT_TOAST("toast"), CT_UNKNOWN("");

  private final String desc;

  ClickEventType(String desc) {
    this.desc = desc;
  }

  /** The type whose text is desc, or CT_UNKNOWN. */
  public static ClickEventType getCellTypeByDesc(String desc) {
    for (ClickEventType type : values()) {
      if (type != CT_UNKNOWN && type.desc.equals(desc)) {
        return type;
      }
    }
    return CT_UNKNOWN;
  }
}
