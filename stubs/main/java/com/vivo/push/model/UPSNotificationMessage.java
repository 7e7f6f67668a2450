/** Stand-in for the vivo push SDK's notification message (not served here): none is ever delivered, so it carries nothing. */
package com.vivo.push.model;

public class UPSNotificationMessage {
    public String getTitle() {
        return null;
    }

    public String getContent() {
        return null;
    }

    public String getSkipContent() {
        return null;
    }
}
