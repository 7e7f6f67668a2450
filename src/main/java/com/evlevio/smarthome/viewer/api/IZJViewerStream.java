/*
 * Declares the media path, which unlike the other services answers synchronously, without tasks or
 * callbacks. The open methods return an int that the pause, resume, seek, record, frame and close
 * calls take back as streamId. Frame getters write into arrays the caller passes in and return an
 * int. For outgoing audio, startPushAudioStream returns an int that stopPushAudioStream takes
 * back, while setPushAudioParam and writePushAudioFrame take no stream id.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * Live and recorded streams: open, close, play control, talk.
 */
public interface IZJViewerStream {

    void closeStream(int streamId);

    int getAudioDecodedFrame(int streamId, short[] audioData);

    void getLocalFileFirstFrame(String filePath, byte[] data, int type);

    StreamDescBean getStreamDesc(int streamId);

    /**
     * width and height are arrays so the call can hand back the frame size besides its int result;
     * the Ex variant below drops height and adds playSpeed and faceActions.
     */
    int getVideoDecodedFrame(int streamId, byte[] frame, byte[] mb, byte[] fb, int[] width, int[] height);

    int getVideoDecodedFrameEx(int streamId, byte[] frame, byte[] mb, byte[] fb, int[] width, double playSpeed, int[] faceActions);

    void setPushAudioParam(AudioParamBean param);

    int encodeG711a(byte[] pcmData, byte[] encodedData);

    int encodeG711u(byte[] pcmData, byte[] encodedData);

    int getAudioFrame(int streamId, byte[] audioData, int[] type);

    LocalFileParam getLocalFileParam(String path);

    int getVideoFrame(int streamId, byte[] videoData, int[] type);

    int openCloudStream(String playUrl, String pipe);

    int openLiveStream(String pipe, int localView, int streamChannel);

    int openLocalFileStream(String fileName);

    int openRecordStream(String playUrl, String pipe);

    void pauseStream(int streamId);

    void resumeStream(int streamId);

    boolean seekLocalFileStream(int streamId, int playTime);

    void seekStream(int streamId, String seekTime);

    int setStreamPlayScale(int streamId, int scaleCount, double scale);

    void setVideoEncType(VideoEncTypeEnum videoEncType);

    int startPushAudioStream(String pipe);

    void startRecordMP4(int streamId, String fileName);

    void stopPushAudioStream(int streamId);

    void stopRecordMP4(int streamId);

    void writePushAudioFrame(short[] pcmData, int dataLen);

    boolean formatMp4MJpegToH264(String from, String to);
}
