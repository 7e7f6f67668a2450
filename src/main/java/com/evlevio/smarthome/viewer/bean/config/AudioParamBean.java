package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;

/**
 * Audio parameters of a stream or of the pushed (talk-back) audio: encoding, sample rate,
 * channel count and bit depth.
 */
public class AudioParamBean {

    private int encType; // 编码类型(AudioEncTypeEnum的int值)
    private int sampleRate; // 采样率
    private int channel; // 声道数
    private int depth; // 位深

    public AudioParamBean() {
    }

    /**
     * @param encType    AudioEncTypeEnum int value
     * @param sampleRate samples per second, e.g. 8000
     * @param channel    channel count
     * @param depth      bits per sample, e.g. 16
     */
    public AudioParamBean(int encType, int sampleRate, int channel, int depth) {
        this.encType = encType;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.depth = depth;
    }

    /**
     * Falls back to G711U, AudioDevice's own default, when the stored int matches no
     * constant.
     */
    public AudioEncTypeEnum getEncType() {
        for (AudioEncTypeEnum value : AudioEncTypeEnum.values()) {
            if (value.intValue() == encType) {
                return value;
            }
        }
        return AudioEncTypeEnum.G711U;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AudioParamBean{");
        sb.append("encType=").append(encType);
        sb.append(", sampleRate=").append(sampleRate);
        sb.append(", channel=").append(channel);
        sb.append(", depth=").append(depth);
        sb.append('}');
        return sb.toString();
    }
}
