package com.torrelia.care.viewer.push.mediapush.old;

/**
 * The server's answer to an old-format GIF push's url (Gson): code 1000 when the GIF is ready,
 * with data giving the host and path to download it.
 */
public class OldMediaGIFBean {
    private int code;
    private GifLocation data;

    public int getCode() {
        return code;
    }

    public GifLocation getData() {
        return data;
    }

    public static class GifLocation {
        private String host;
        private String path;

        public String getHost() {
            return host;
        }

        public String getPath() {
            return path;
        }
    }
}
