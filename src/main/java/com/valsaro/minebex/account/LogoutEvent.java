package com.valsaro.minebex.account;

/**
 * Posted on the EventBus when the user logs out.
 */
public class LogoutEvent {
}
