/** Stand-in for the Getui SDK's pass-through message (not served here): none is ever delivered, so it carries nothing. */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    public String getMessageId() {
        return null;
    }

    public String getPayloadId() {
        return null;
    }

    public String getTaskId() {
        return null;
    }

    public byte[] getPayload() {
        return new byte[0];
    }
}
