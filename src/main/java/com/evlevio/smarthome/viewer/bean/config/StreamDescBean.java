package com.evlevio.smarthome.viewer.bean.config;

/**
 * Description of an opened stream, filled by NativeMedia.getStreamDesc: its audio and video
 * parameters and, for fisheye cameras, the image circle.
 */
public class StreamDescBean {

    private AudioParamBean audioParam = new AudioParamBean(); // 音频参数
    private VideoParamBean videoParam = new VideoParamBean(); // 视频参数
    private VideoCircleBean videoCircle; // 鱼眼画面圆参数

    public StreamDescBean() {
    }

    /**
     * Starts as a default AudioParamBean rather than null; callers chain into it.
     */
    public AudioParamBean getAudioParam() {
        return audioParam;
    }

    /**
     * Starts as a default VideoParamBean rather than null; callers chain into it.
     */
    public VideoParamBean getVideoParam() {
        return videoParam;
    }

    /**
     * Null for a stream without an image circle; StreamPlayerImpl then uses angle 0.
     */
    public VideoCircleBean getVideoCircle() {
        return videoCircle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StreamDescBean{");
        sb.append("audioParam=").append(audioParam);
        sb.append(", videoParam=").append(videoParam);
        sb.append(", videoCircle=").append(videoCircle);
        sb.append('}');
        return sb.toString();
    }
}
