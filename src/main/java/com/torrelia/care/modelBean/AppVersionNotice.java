package com.torrelia.care.modelBean;

/**
 * The app version notice the server sends: the newest version, whether updating is forced
 * (flag 1) and the notice text.
 */
public class AppVersionNotice {
    private String version;
    private int flag;
    private Content content;

    public String getVersion() {
        return version;
    }

    public int getFlag() {
        return flag;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String brief;

        public String getBrief() {
            return brief;
        }
    }
}
