package com.torrelia.care.modelBean;

/** A system announcement the server sends, shown until its end time ("yyyy-MM-dd HH:mm:ss"). */
public class SystemAnnounceNotice {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String endTime;

        public String getEndTime() {
            return endTime;
        }
    }
}
