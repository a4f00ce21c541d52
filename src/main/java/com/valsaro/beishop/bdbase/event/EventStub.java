package com.valsaro.beishop.bdbase.event;

/**
 * 空消息
 */
public class EventStub {

}
