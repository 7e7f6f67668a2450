package com.torrelia.care.viewer.push.mediapush;

import java.io.Serializable;

/**
 * A push message of the new format, parsed with Gson from the payload's JSON:
 * {"media_info": {"Version": "2", "DID": ..., "AIIoTType": ..., "AIIoTID": ..., "EventID": ...,
 * "Time": ..., "Title": ..., "Body": ..., "PictureURL": ..., "PushFlag": ...}}.
 * PushHandler.isOldPush tells it from the old format by media_info's "Version".
 */
public class MediaPushBean {
    private MediaInfoBean media_info;

    public MediaInfoBean getMedia_info() {
        return media_info;
    }

    /** The event the push tells of. Serializable: it travels as the "intent_launch_content" extra. */
    public static class MediaInfoBean implements Serializable {
        private String DID;
        private int AIIoTType;
        private long AIIoTID;
        private int EventID;
        private String Time;
        private String Title;
        private String Body;
        private String PictureURL;
        private int PushFlag;

        public String getDID() {
            return DID;
        }

        public int getAIIoTType() {
            return AIIoTType;
        }

        public long getAIIoTID() {
            return AIIoTID;
        }

        public int getEventID() {
            return EventID;
        }

        public String getTime() {
            return Time;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String body) {
            Body = body;
        }

        public String getPictureURL() {
            return PictureURL;
        }

        public int getPushFlag() {
            return PushFlag;
        }

        @Override
        public String toString() {
            return "MediaInfoBean{DID=" + DID + ", AIIoTType=" + AIIoTType + ", AIIoTID=" + AIIoTID
                    + ", EventID=" + EventID + ", Time=" + Time + ", PushFlag=" + PushFlag + "}";
        }
    }
}
