package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.HumanRegion;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.List;

/**
 * JNI bindings for media: live, record, cloud and local-file streams, their decoders, push audio
 * (talk-back), MP4 recording, and the image/event list and download requests. Methods documented
 * as task starters return a task id whose result native code later delivers through
 * NativeInternal; the others act at once and return the native library's value unchanged.
 * {@code camId} parameters are the camera index, which the SDK always passes as 0.
 */
public final class NativeMedia {

    private NativeMedia() {
    }

    /**
     * Holder idiom: the instance is created on the first call.
     */
    public static synchronized NativeMedia getInstance() {
        return NativeMediaHolder.INSTANCE;
    }

    private final static class NativeMediaHolder {
        private static final NativeMedia INSTANCE = new NativeMedia();
    }

    public native int init();

    public native int destroy();

    /////////////////////// 码流 ///////////////////////

    /**
     * Returns the stream id; its state changes arrive as results of the task registered under it.
     */
    public native int openLiveStream(String deviceId, int liveMode, int camId, int streamIndex);

    public native int openRecordStream(String deviceId, int camId, String startTime);

    public native int openCloudStream(String deviceId, int camId, String startTime);

    public native int openLocalFileStream(String filePath);

    public native int closeStream(int streamId);

    public native int pauseStream(int streamId);

    public native int resumeStream(int streamId);

    public native int seekStream(int streamId, String seekTime);

    /**
     * 0 means success.
     */
    public native int seekLocalFileStream(int streamId, int playTime);

    public native int setStreamPlayScale(int streamId, int scaleCount, double scale);

    /**
     * Fills desc with the stream's audio and video parameters.
     */
    public native int getStreamDesc(int streamId, StreamDescBean desc);

    public native LocalFileParam getLocalFileParam(String filePath);

    public native int getLocalFileFirstFrame(String filePath, byte[] data, int type);

    /**
     * Copies the next encoded video frame into videoData; type[0] receives the frame type.
     */
    public native int getVideoFrame(int streamId, byte[] videoData, int[] type);

    /**
     * Copies the next encoded audio frame into audioData; type[0] receives the frame type.
     */
    public native int getAudioFrame(int streamId, byte[] audioData, int[] type);

    /**
     * Turns the human-shape region model of a stream on (1) or off (0).
     */
    public native int setStreamReginModelOpenFlag(int streamId, int openFlag);

    /**
     * Fills region with the human-shape region of the frame at timeStamp, in percent of the frame.
     */
    public native int getStreamRegionInfByTimeStamp(int streamId, int timeStamp, HumanRegion region);

    /////////////////////// 解码 ///////////////////////

    /**
     * Returns the decoder handle that the decode calls and destroyVideoDecoder take.
     */
    public native long initVideoDecoder(VideoEncTypeEnum encType);

    public native long initAudioDecoder(AudioEncTypeEnum encType, int sampleRate, int channel, int depth);

    public native int destroyVideoDecoder(long videoDecoder);

    public native int destroyAudioDecoder(long audioDecoder);

    /**
     * Decodes the next frame of the stream into the Y, U and V planes. width[0] comes back as the
     * frame number the next call passes as frameNo.
     */
    public native int getVideoDecodedFrame(int streamId, long videoDecoder, byte[] frame, byte[] mb, byte[] fb,
                                           int frameNo, int[] width, int[] height);

    public native int getVideoDecodedFrameEx(int streamId, long videoDecoder, byte[] frame, byte[] mb, byte[] fb,
                                             int frameNo, int[] width, double playSpeed, int[] faceActions);

    public native int getAudioDecodedFrameEx(int streamId, long audioDecoder, short[] audioData);

    /////////////////////// 对讲 ///////////////////////

    public native int setPushAudioParam(int sampleRate, int channel, int depth, AudioEncTypeEnum encType);

    /**
     * Returns the push stream id; its state arrives as results of the task registered under it.
     */
    public native int startPushAudioStream(String deviceId);

    public native int stopPushAudioStream(int streamId);

    public native int writePushAudioFrame(short[] pcmData, int dataLen);

    public native int encodeG711a(byte[] pcmData, byte[] encodedData);

    public native int encodeG711u(byte[] pcmData, byte[] encodedData);

    /////////////////////// 录像 ///////////////////////

    public native int startRecordMP4(int streamId, String fileName);

    public native int stopRecordMP4(int streamId);

    /**
     * 0 means success.
     */
    public native int formatMp4MJpegToH264(String from, String to);

    /////////////////////// 图片 (task starters) ///////////////////////

    public native int getLocalImageList(String deviceId, int camId, int snapType, String date, int count);

    public native int getLocalImageCalendar(String deviceId, int camId, String date);

    public native int getCloudImageList(String deviceId, String date);

    public native int getCloudImageCalendar(String deviceId, String date);

    public native int getLiveStreamImage(String deviceId, int camId, int pictureType);

    public native int downloadCloudImage(String deviceId, String fileId, String path);

    public native int downloadImageByFileId(String deviceId, String fileId);

    public native int downloadLocalImage(String deviceId, int camId, String fileId);

    public native int cancelDownloadLocalImage(int taskId);

    public native int cancelDownloadCloudImage(int taskId);

    /////////////////////// 事件 (task starters) ///////////////////////

    public native int getCloudEventCalender(String deviceId, String date);

    public native int getLocalEventCalender(String deviceId, String date);

    public native int getCloudEventList(String deviceId, String date);

    public native int getLocalEventList(String deviceId, String date);

    public native int setCloudEventCustomMsg(String deviceId, String createDate, List<EventBean> events);

    /////////////////////// 设备文件 (task starters) ///////////////////////

    public native int collectLogFile(String deviceId, String path);

    public native int pushSoundFile(String deviceId, String filePath);
}
