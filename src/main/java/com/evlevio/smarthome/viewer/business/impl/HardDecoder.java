package com.evlevio.smarthome.viewer.business.impl;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware H.264/H.265 decoder over MediaCodec (API 21+). Each decode call feeds one compressed
 * frame and copies at most one decoded picture into the caller's Y/U/V or Y/UV planes; the
 * callback learns whether chroma is delivered interleaved (UV pairs) or planar.
 */
public final class HardDecoder {

    /**
     * Any negative return other than this one is transient (no buffer free, no output yet).
     */
    private static final int ERR_CODEC = -2;
    private static final int ERR_RETRY = -1;

    /**
     * Wait for an input buffer and for output, in microseconds.
     */
    private static final long TIMEOUT_US = 10000L;

    private static final String TAG = "HardDecoder";

    private final String mimeType;
    private MediaCodec codec;
    private DecoderCallback callback;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private int width;
    private int height;
    private boolean running;
    private Boolean uvInterleaved;

    public HardDecoder(boolean isH265) throws IOException {
        mimeType = isH265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        codec = MediaCodec.createDecoderByType(mimeType);
    }

    public synchronized void setCallback(DecoderCallback callback) {
        this.callback = callback;
    }

    /**
     * Configures and starts the codec for the given picture size; a running codec is restarted.
     */
    public synchronized void configure(int width, int height) {
        this.width = width;
        this.height = height;
        if (codec == null) {
            return;
        }
        if (running) {
            codec.stop();
            running = false;
        }
        start();
    }

    private void start() {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        codec.configure(format, null, null, 0);
        codec.start();
        running = true;
    }

    /**
     * Decodes one frame of size bytes from raw. When a picture comes out, videoSize gets its
     * visible width and height and the planes are filled if they hold that size (otherwise the
     * caller resizes them from videoSize). Returns the picture's byte size (width * height * 3 / 2),
     * 0 when no picture is ready yet, -1 on a transient failure and -2 when the codec failed or
     * was released.
     */
    public synchronized int decode(byte[] raw, int size, int timeStamp, byte[] yData, byte[] uData, byte[] vData, byte[] uvData, int[] videoSize) {
        if (codec == null) {
            return ERR_CODEC;
        }
        try {
            // stop() leaves the codec unconfigured; it is started again for the next frame.
            if (!running) {
                start();
            }
            int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            int drained = 0;
            if (inIndex < 0) {
                // Pictures left in the codec hold its input buffers; take one out before retrying.
                int heldIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                if (heldIndex >= 0) {
                    try {
                        drained = copyPicture(codec.getOutputImage(heldIndex), yData, uData, vData, uvData, videoSize);
                    } finally {
                        codec.releaseOutputBuffer(heldIndex, false);
                    }
                }
                inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            }
            if (inIndex < 0) {
                return ERR_RETRY;
            }
            ByteBuffer input = codec.getInputBuffer(inIndex);
            if (input == null || input.capacity() < size) {
                codec.queueInputBuffer(inIndex, 0, 0, 0, 0);
                return ERR_RETRY;
            }
            input.clear();
            input.put(raw, 0, size);
            codec.queueInputBuffer(inIndex, 0, size, timeStamp * 1000L, 0);

            for (int attempt = 0; attempt < 3; attempt++) {
                int outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    continue;
                }
                if (outIndex < 0) {
                    return drained;
                }
                try {
                    return copyPicture(codec.getOutputImage(outIndex), yData, uData, vData, uvData, videoSize);
                } finally {
                    codec.releaseOutputBuffer(outIndex, false);
                }
            }
            return drained;
        } catch (IllegalStateException e) {
            // MediaCodec.CodecException is an IllegalStateException: the codec is unusable.
            ZJLog.e(TAG, "decode failed: " + e.getMessage());
            return ERR_CODEC;
        } catch (RuntimeException e) {
            ZJLog.e(TAG, "decode error: " + e.getMessage());
            return ERR_RETRY;
        }
    }

    private int copyPicture(Image image, byte[] yData, byte[] uData, byte[] vData, byte[] uvData, int[] videoSize) {
        if (image == null) {
            return 0;
        }
        try {
            Rect crop = image.getCropRect();
            int w = crop.width();
            int h = crop.height();
            videoSize[0] = w;
            videoSize[1] = h;
            Image.Plane[] planes = image.getPlanes();
            boolean interleaved = planes[1].getPixelStride() == 2;
            if (uvInterleaved == null || uvInterleaved != interleaved) {
                uvInterleaved = interleaved;
                if (callback != null) {
                    callback.setUvInterleaved(interleaved);
                }
            }
            int ySize = w * h;
            int chromaSize = (w / 2) * (h / 2);
            if (yData != null && yData.length >= ySize) {
                copyPlane(planes[0], crop.left, crop.top, w, h, yData, 0, 1);
                if (interleaved) {
                    if (uvData != null && uvData.length >= chromaSize * 2) {
                        copyPlane(planes[1], crop.left / 2, crop.top / 2, w / 2, h / 2, uvData, 0, 2);
                        copyPlane(planes[2], crop.left / 2, crop.top / 2, w / 2, h / 2, uvData, 1, 2);
                    }
                } else if (uData != null && vData != null && uData.length >= chromaSize && vData.length >= chromaSize) {
                    copyPlane(planes[1], crop.left / 2, crop.top / 2, w / 2, h / 2, uData, 0, 1);
                    copyPlane(planes[2], crop.left / 2, crop.top / 2, w / 2, h / 2, vData, 0, 1);
                }
            }
            return ySize * 3 / 2;
        } finally {
            image.close();
        }
    }

    /**
     * Copies a w x h region of a plane into dst, writing sample i at dstOffset + i * dstStep.
     */
    private static void copyPlane(Image.Plane plane, int left, int top, int w, int h, byte[] dst, int dstOffset, int dstStep) {
        ByteBuffer src = plane.getBuffer().duplicate();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int out = dstOffset;
        for (int row = 0; row < h; row++) {
            int pos = (top + row) * rowStride + left * pixelStride;
            if (pixelStride == 1 && dstStep == 1) {
                src.position(pos);
                src.get(dst, out, w);
                out += w;
                continue;
            }
            for (int col = 0; col < w; col++) {
                dst[out] = src.get(pos);
                out += dstStep;
                pos += pixelStride;
            }
        }
    }

    /**
     * Drops frames queued in the codec; does nothing while stopped.
     */
    public synchronized void flush() {
        if (codec != null && running) {
            try {
                codec.flush();
            } catch (IllegalStateException e) {
                ZJLog.e(TAG, "flush failed: " + e.getMessage());
            }
        }
    }

    /**
     * Stops the codec; the next decode configures and starts it again at the last size.
     */
    public synchronized void stop() {
        if (codec != null && running) {
            running = false;
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                ZJLog.e(TAG, "stop failed: " + e.getMessage());
            }
        }
    }

    /**
     * Frees the codec; later decodes return -2.
     */
    public synchronized void release() {
        if (codec != null) {
            running = false;
            codec.release();
            codec = null;
        }
    }

    /**
     * Told how decode lays out chroma: true for one UV plane of U,V pairs, false for U and V
     * planes.
     */
    public interface DecoderCallback {
        void setUvInterleaved(boolean interleaved);
    }
}
