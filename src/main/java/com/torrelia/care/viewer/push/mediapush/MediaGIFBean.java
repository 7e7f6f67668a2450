package com.torrelia.care.viewer.push.mediapush;

/**
 * The server's answer to a new-format GIF push's PictureURL (Gson): CODE "0" when the GIF is
 * ready, "2028" while it is still being made; BODY.data gives the host and path to download it.
 */
public class MediaGIFBean {
    private String CODE;
    private Body BODY;

    public String getCODE() {
        return CODE;
    }

    public Body getBODY() {
        return BODY;
    }

    public static class Body {
        private GifLocation data;

        public GifLocation getData() {
            return data;
        }
    }

    /** https://host/path of the GIF. */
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
