package com.valsaro.im.xmppsdk.bean;

/**
 * A chat message received over the IM connection: the sender's address and the text.
 */
public class ChatMessage {
    public final String from;
    public final String body;

    public ChatMessage(String from, String body) {
        this.from = from;
        this.body = body;
    }
}
