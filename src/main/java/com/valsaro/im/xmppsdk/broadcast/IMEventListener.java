package com.valsaro.im.xmppsdk.broadcast;

import com.valsaro.im.xmppsdk.bean.ChatMessage;

/**
 * Events of the IM connection: logged in, a chat message arrived, disconnected.
 */
public interface IMEventListener {
    void onLogin();

    void onMessage(ChatMessage message);

    void onDisconnect();
}
