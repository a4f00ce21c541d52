// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves; a transmitted message.
package com.igexin.sdk.message;

/** A pass-through message from the Getui server (see PushManager.receiveMessage). */
public class GTTransmitMessage {
    private byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
