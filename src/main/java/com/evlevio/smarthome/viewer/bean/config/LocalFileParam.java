package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * Parameters of a local recording file, read before it is played back
 * (NativeMedia.getLocalFileParam).
 */
public class LocalFileParam {

    private int encType; // 视频编码类型(VideoEncTypeEnum的int值)

    public LocalFileParam() {
    }

    /**
     * Falls back to H264 when the stored int matches no constant.
     */
    public VideoEncTypeEnum getEncType() {
        for (VideoEncTypeEnum value : VideoEncTypeEnum.values()) {
            if (value.intValue() == encType) {
                return value;
            }
        }
        return VideoEncTypeEnum.H264;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LocalFileParam{");
        sb.append("encType=").append(encType);
        sb.append('}');
        return sb.toString();
    }
}
