/*
 * Message object that carries an integer count, readable only through getCount.
 */
package com.valsaro.beishop.bdbase.event;

/**
 * 携带计数的消息
 */
public class EventCounter {
    private int count;

    public int getCount() {
        return count;
    }
}
