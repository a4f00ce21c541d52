package com.valsaro.minebex.config;

/**
 * Posted on the EventBus after a new system config is stored.
 */
public class ConfigUpdatedEvent {
}
