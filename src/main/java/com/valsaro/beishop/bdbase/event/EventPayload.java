/*
 * Message that carries one string payload; setPayload returns this, so creating and filling an
 * event fit in one expression.
 */
package com.valsaro.beishop.bdbase.event;

/**
 * 携带参数的消息
 */
public class EventPayload {
    private String payload;

    public EventPayload setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public String getPayload() {
        return payload;
    }
}
