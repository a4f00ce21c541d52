package com.valsaro.minebex.event;

/**
 * Posted on EventBus to make the open Weex tab pages render again.
 */
public class RefreshEvent {
}
