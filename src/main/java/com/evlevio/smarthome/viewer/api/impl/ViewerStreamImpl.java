/*
 * Wraps a native media layer in a process-wide singleton and keeps decoder handles for each
 * stream. getStreamDesc reads a stream's description from the native layer, creates a video
 * decoder and an audio decoder for it, and stores the pair under the stream id. The decode methods
 * look that pair up and pass the handles into the native decode calls. closeStream removes the
 * pair and destroys both decoders, so the usable order is open, getStreamDesc, decode, close.
 * Video decoding shares one class-wide lock, while audio decoding locks only the handle object of
 * its own stream.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监控服务实现类
 */
public class ViewerStreamImpl implements IZJViewerStream {
    /**
     * 解码器
     */
    private Map<Integer, DecoderHandles> decoders = new ConcurrentHashMap<>();

    /**
     * 每路流上次解码输出的首个值，下次解码时传回
     */
    private Map<Integer, Integer> lastFrameNos = new ConcurrentHashMap<>();

    /**
     * When this is JPEG, getStreamDesc creates no video decoder. While it is still null, the check
     * there is true and a decoder is created.
     */
    private VideoEncTypeEnum videoEncType;

    private ViewerStreamImpl() {

    }

    /**
     * The instance is built when Holder2 is first initialized, which happens on the first call
     * here.
     */
    static synchronized ViewerStreamImpl getInstance() {
        return Holder2.INSTANCE;
    }

    @Override
    public void closeStream(int streamId) {
        ZJLog.d("ZJViewerStreamImpl","tyutyutyutyu");
        NativeMedia.getInstance().closeStream(streamId);
        lastFrameNos.remove(streamId);
        // The entry is removed before both decoders are destroyed. Later decode calls for this id
        // then get -1 rather than freed handles.
        DecoderHandles decoderHandles = decoders.remove(streamId);
        // This is reached when getStreamDesc was never called for this id or the stream was
        // already closed; only the native stream and the frame-number entry are cleared.
        if (decoderHandles == null) {
            return;
        }
        destroyDecoders(decoderHandles);
    }

    /**
     * This takes the same monitors the decode methods use: the class lock for video and the handle
     * object for audio. Each native decoder is therefore destroyed only after a decode already
     * holding that lock has returned.
     */
    private void destroyDecoders(DecoderHandles decoderHandles) {
        synchronized (ViewerStreamImpl.class) {
            NativeMedia.getInstance().destroyVideoDecoder(decoderHandles.getVideoDecoder());
        }
        synchronized (decoderHandles) {
            NativeMedia.getInstance().destroyAudioDecoder(decoderHandles.getAudioDecoder());
        }
    }

    @Override
    public int getAudioDecodedFrame(int streamId, short[] audioData) {
        DecoderHandles decoderHandles = decoders.get(streamId);
        if (decoderHandles == null) {
            return -1;
        }
        synchronized (decoderHandles) {
            // A caller may have fetched these handles just before closeStream or getStreamDesc
            // removed or replaced them. This identity check makes such a call return -1 instead of
            // decoding with a destroyed audio decoder.
            if (decoders.get(streamId) != decoderHandles) {
                return -1;
            }
            return NativeMedia.getInstance().getAudioDecodedFrameEx(streamId, decoderHandles.getAudioDecoder(), audioData);
        }
    }

    @Override
    public void getLocalFileFirstFrame(String filePath, byte[] data, int type) {
        // A null data array throws NullPointerException with this message; filePath and type are
        // passed on unchecked.
        Objects.requireNonNull(data, "getLocalFileFirstFrame frame can not be null");
        NativeMedia.getInstance().getLocalFileFirstFrame(filePath, data, type);
    }

    @Override
    public StreamDescBean getStreamDesc(int streamId) {
        StreamDescBean desc = new StreamDescBean();
        // The native call fills desc in place. Its video and audio parameters then feed the
        // decoder setup below.
        NativeMedia.getInstance().getStreamDesc(streamId, desc);
        DecoderHandles decoderHandles = new DecoderHandles();
        // With JPEG the video handle stays at 0, and the video decode methods pass that 0 to the
        // native layer.
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            decoderHandles.setVideoDecoder(NativeMedia.getInstance().initVideoDecoder(desc.getVideoParam().getEncodeType()));
        }
        decoderHandles.setAudioDecoder(NativeMedia.getInstance().initAudioDecoder(desc.getAudioParam().getEncType(), desc.getAudioParam().getSampleRate(), desc.getAudioParam().getChannel(), desc.getAudioParam().getDepth()));
        // If getStreamDesc is called twice for one id, the new pair becomes visible first. The
        // earlier pair is then destroyed rather than left allocated.
        DecoderHandles oldHandles = decoders.put(streamId, decoderHandles);
        if (oldHandles != null) {
            destroyDecoders(oldHandles);
        }
        return desc;
    }

    @Override
    public int getVideoDecodedFrame(int streamId, byte[] frame, byte[] mb, byte[] fb, int[] width, int[] height) {
        // This locks on the class, not the instance. Video decoding is serialized across all
        // streams and both decode methods, while audio decoding locks only its own stream's handles.
        synchronized (ViewerStreamImpl.class) {
            DecoderHandles decoderHandles = decoders.get(streamId);
            if (decoderHandles == null) {
                return -1;
            }
            long videoDecoder = decoderHandles.getVideoDecoder();
            int iFrameNo = 0;
            // The first decode for a stream has no stored value, so 0 is passed.
            Integer frameNo = lastFrameNos.get(streamId);
            if (frameNo != null) {
                iFrameNo = frameNo;
            }
            int ret = NativeMedia.getInstance().getVideoDecodedFrame(streamId, videoDecoder, frame, mb, fb, iFrameNo, width, height);
            // Whatever the native call leaves in width[0] is stored, even when ret signals
            // failure. For example, if it writes 640, the next call for this stream passes 640 as
            // iFrameNo.
            lastFrameNos.put(streamId, width[0]);
            return ret;
        }
    }

    @Override
    public int getVideoDecodedFrameEx(int streamId, byte[] frame, byte[] mb, byte[] fb, int[] width, double playSpeed, int[] faceActions) {
        // This works like getVideoDecodedFrame but also passes playSpeed and faceActions and takes
        // no height array. It shares the same class lock and the same stored value in
        // lastFrameNos.
        synchronized (ViewerStreamImpl.class) {
            DecoderHandles decoderHandles = decoders.get(streamId);
            if (decoderHandles == null) {
                return -1;
            }
            long videoDecoderHandle = decoderHandles.getVideoDecoder();
            int iFrameNo = 0;
            Integer frameNo = lastFrameNos.get(streamId);
            if (frameNo != null) {
                iFrameNo = frameNo;
            }
            int ret = NativeMedia.getInstance().getVideoDecodedFrameEx(streamId, videoDecoderHandle, frame, mb, fb, iFrameNo, width, playSpeed, faceActions);
            lastFrameNos.put(streamId, width[0]);
            return ret;
        }
    }

    @Override
    public void setPushAudioParam(AudioParamBean param) {
        // A null parameter is ignored without an error.
        if (param == null) {
            return;
        }
        // The order here is sample rate, channel, depth, then encoding type. initAudioDecoder in
        // getStreamDesc takes the encoding type first.
        NativeMedia.getInstance().setPushAudioParam(param.getSampleRate(), param.getChannel(), param.getDepth(), param.getEncType());
    }

    @Override
    public int encodeG711a(byte[] pcmData, byte[] encodedData) {
        return NativeMedia.getInstance().encodeG711a(pcmData, encodedData);
    }

    @Override
    public int encodeG711u(byte[] pcmData, byte[] encodedData) {
        return NativeMedia.getInstance().encodeG711u(pcmData, encodedData);
    }

    @Override
    public int getAudioFrame(int streamId, byte[] audioData, int[] type) {
        return NativeMedia.getInstance().getAudioFrame(streamId, audioData, type);
    }

    @Override
    public LocalFileParam getLocalFileParam(String path) {
        return NativeMedia.getInstance().getLocalFileParam(path);
    }

    @Override
    public int getVideoFrame(int streamId, byte[] videoData, int[] type) {
        return NativeMedia.getInstance().getVideoFrame(streamId, videoData, type);
    }

    @Override
    public int openCloudStream(String playUrl, String pipe) {
        return NativeMedia.getInstance().openCloudStream(playUrl, 0, pipe);
    }

    @Override
    public int openLiveStream(String pipe, int localView, int streamChannel) {
        return NativeMedia.getInstance().openLiveStream(pipe, localView, 0, streamChannel);
    }

    @Override
    public int openLocalFileStream(String fileName) {
        return NativeMedia.getInstance().openLocalFileStream(fileName);
    }

    @Override
    public int openRecordStream(String playUrl, String pipe) {
        return NativeMedia.getInstance().openRecordStream(playUrl, 0, pipe);
    }

    @Override
    public void pauseStream(int streamId) {
        NativeMedia.getInstance().pauseStream(streamId);
    }

    @Override
    public void resumeStream(int streamId) {
        NativeMedia.getInstance().resumeStream(streamId);
    }

    @Override
    public boolean seekLocalFileStream(int streamId, int playTime) {
        // A native result of 0 maps to true; any other value maps to false.
        return NativeMedia.getInstance().seekLocalFileStream(streamId, playTime) == 0;
    }

    @Override
    public void seekStream(int streamId, String seekTime) {
        NativeMedia.getInstance().seekStream(streamId, seekTime);
    }

    @Override
    public int setStreamPlayScale(int streamId, int scaleCount, double scale) {
        return NativeMedia.getInstance().setStreamPlayScale(streamId, scaleCount, scale);
    }

    @Override
    public void setVideoEncType(VideoEncTypeEnum videoEncType) {
        this.videoEncType = videoEncType;
    }

    @Override
    public int startPushAudioStream(String pipe) {
        return NativeMedia.getInstance().startPushAudioStream(pipe);
    }

    @Override
    public void startRecordMP4(int streamId, String fileName) {
        NativeMedia.getInstance().startRecordMP4(streamId, fileName);
    }

    @Override
    public void stopPushAudioStream(int streamId) {
        NativeMedia.getInstance().stopPushAudioStream(streamId);
    }

    @Override
    public void stopRecordMP4(int streamId) {
        NativeMedia.getInstance().stopRecordMP4(streamId);
    }

    @Override
    public void writePushAudioFrame(short[] pcmData, int dataLen) {
        // A null buffer or a length of zero or less is dropped, so the native layer never sees it.
        if (pcmData == null || dataLen <= 0) {
            return;
        }
        NativeMedia.getInstance().writePushAudioFrame(pcmData, dataLen);
    }

    @Override
    public boolean formatMp4MJpegToH264(String from, String to) {
        // As with seekLocalFileStream, only a native result of 0 counts as success.
        return NativeMedia.getInstance().formatMp4MJpegToH264(from, to) == 0;
    }

    /**
     * 单例持有器
     */
    private static class Holder2 {
        /**
         * Created once, when Holder2 is loaded on the first getInstance call.
         */
        private static final ViewerStreamImpl INSTANCE = new ViewerStreamImpl();
    }

    /**
     * 解码器句柄
     */
    class DecoderHandles {
        /**
         * Both handles default to 0 until set, which is the case for the video handle of a JPEG
         * stream. The object itself also serves as the lock for its stream's audio decoding and
         * audio decoder destruction.
         */
        private long videoDecoder;
        private long audioDecoder;

        public long getAudioDecoder() {
            return audioDecoder;
        }

        public long getVideoDecoder() {
            return videoDecoder;
        }

        public void setAudioDecoder(long audioDecoder) {
            this.audioDecoder = audioDecoder;
        }

        public void setVideoDecoder(long videoDecoder) {
            this.videoDecoder = videoDecoder;
        }
    }
}
