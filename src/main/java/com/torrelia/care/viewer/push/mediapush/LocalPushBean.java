package com.torrelia.care.viewer.push.mediapush;

/**
 * What one notification tells: built by NotificationManager.localPush from an SDK event, or by
 * PushHandler from a push, and handed to NotificationManager.getIntent to choose the screen a tap
 * opens. id is the IoT id (the ring id looked up in the device's pair list).
 */
public class LocalPushBean {
    private long id;
    private String did;
    private String title;
    private String body;
    private String time;
    private int pushmode;
    private int type;
    /** The event picture's address on the cloud (a push's PictureURL). */
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPushmode() {
        return pushmode;
    }

    public void setPushmode(int pushmode) {
        this.pushmode = pushmode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The cloud picture the GIF screen is opened for: the one url names. */
    public String getCloudImageFileId() {
        return url;
    }
}
