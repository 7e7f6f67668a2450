package com.torrelia.care.push.oppo;

/**
 * An OPPO push data message copied out of the vendor SDK's DataMessage, so the app's handlers do
 * not depend on the SDK type: title, content (the JSON payload), description (the body text) and
 * the message's toString text as rawMessage.
 */
public class OppoMessage {

    private String title;
    private String content;
    private String description;
    private String rawMessage;

    public OppoMessage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    /** The notification body: the description. */
    public String getBody() {
        return description;
    }

    @Override
    public String toString() {
        return "OppoMessage{content='" + content + "', description='" + description
                + "', rawMessage='" + rawMessage + "'}";
    }
}
