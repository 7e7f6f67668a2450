package com.torrelia.care.viewer.push.mediapush.old;

import java.io.Serializable;

/**
 * A push message of the old format (media_info without "Version", or "Version" "1"), parsed with
 * Gson: {"media_info": {"did": ..., "type": ..., "id": ..., "pushmode": ..., "time": ...,
 * "title": ..., "body": ..., "url": ...}}.
 */
public class OldMediaPushBean {
    private MediaInfoBean media_info;

    public MediaInfoBean getMedia_info() {
        return media_info;
    }

    public static class MediaInfoBean implements Serializable {
        private String did;
        private int type;
        private long id;
        private int pushmode;
        private String time;
        private String title;
        private String body;
        /** Where the GIF of a GIF push is asked for. */
        private String url;

        public String getDid() {
            return did;
        }

        public int getType() {
            return type;
        }

        public long getId() {
            return id;
        }

        public int getPushmode() {
            return pushmode;
        }

        public String getTime() {
            return time;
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

        public String getUrl() {
            return url;
        }
    }
}
