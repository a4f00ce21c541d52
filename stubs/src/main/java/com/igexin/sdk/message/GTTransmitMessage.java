// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves; a transmitted message.
package com.igexin.sdk.message;

/** A pass-through message from the Getui server; the stand-in never receives one. */
public class GTTransmitMessage {
    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }
}
