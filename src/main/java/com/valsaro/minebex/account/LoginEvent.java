package com.valsaro.minebex.account;

/**
 * Posted on the EventBus when the user logs in.
 */
public class LoginEvent {
}
