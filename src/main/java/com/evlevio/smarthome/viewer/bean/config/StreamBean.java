package com.evlevio.smarthome.viewer.bean.config;

/**
 * One video stream a camera offers (CameraBean.getStreamerList); index 0 is the main stream.
 */
public class StreamBean {

    private VideoParamBean videoParam = new VideoParamBean(); // 视频参数

    public StreamBean() {
    }

    /**
     * Starts as a default VideoParamBean rather than null; callers chain into it.
     */
    public VideoParamBean getVideoParam() {
        return videoParam;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StreamBean{");
        sb.append("videoParam=").append(videoParam);
        sb.append('}');
        return sb.toString();
    }
}
