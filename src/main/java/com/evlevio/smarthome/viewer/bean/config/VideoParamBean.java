package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * Video parameters of a stream: encoding, size, frame rate and key-frame interval.
 */
public class VideoParamBean {

    private int encodeType; // 编码类型(VideoEncTypeEnum的int值)
    private int videoWidth; // 宽
    private int videoHeight; // 高
    private int frameRate; // 帧率
    private int frameInterval; // I帧间隔

    public VideoParamBean() {
    }

    /**
     * Falls back to H264 when the stored int matches no constant.
     */
    public VideoEncTypeEnum getEncodeType() {
        for (VideoEncTypeEnum value : VideoEncTypeEnum.values()) {
            if (value.intValue() == encodeType) {
                return value;
            }
        }
        return VideoEncTypeEnum.H264;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoParamBean{");
        sb.append("encodeType=").append(encodeType);
        sb.append(", videoWidth=").append(videoWidth);
        sb.append(", videoHeight=").append(videoHeight);
        sb.append(", frameRate=").append(frameRate);
        sb.append(", frameInterval=").append(frameInterval);
        sb.append('}');
        return sb.toString();
    }
}
