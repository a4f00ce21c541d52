package com.valsaro.minebex.event;

import java.util.Map;

/**
 * Posted on EventBus to send a named global event, with its params, to the open Weex tab pages.
 */
public class FireEvent {
    public String eventName;
    public Map<String, Object> params;
}
