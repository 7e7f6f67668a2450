/** Stand-in for the OPPO/HeyTap push SDK's data message (not served here): none is ever delivered, so it carries nothing. */
package com.heytap.msp.push.mode;

public class DataMessage {
    public String getTitle() {
        return null;
    }

    public String getContent() {
        return null;
    }

    public String getDescription() {
        return null;
    }
}
