package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for fisheye (VR) streams. On the GL thread it runs the posted tasks, pulls decoded
 * frames of its stream, reports timestamps and the first frame, and keeps the view direction
 * (yaw, pitch, zoom) that touches, the virtual joystick and auto cruise change; the view is
 * applied as a GL viewport over the surface. The fisheye projection itself is not drawn.
 */
public final class VRRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "VRRenderer";
    /**
     * Degrees per joystick press, degrees per frame of auto cruise, zoom factor per press.
     */
    private static final float JOYSTICK_STEP = 5f;
    private static final float CRUISE_STEP = 0.2f;
    private static final float JOYSTICK_ZOOM = 1.1f;

    private final String deviceId;
    private final RenderController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RenderTaskQueue taskQueue;
    private ZJMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback;
    private ZJMediaRenderView.TimeStampChangedCallback timeStampCallback;

    private volatile int streamId;
    private volatile boolean autoCruise;
    private volatile boolean firstFrameShown;
    private volatile boolean frameAvailable;

    /**
     * Planes and the size they hold; guarded by frameLock because snapshots read them on another
     * thread.
     */
    private final Object frameLock = new Object();
    private byte[] yData;
    private byte[] uData;
    private byte[] vData;
    private int videoWidth;
    private int videoHeight;
    private final int[] videoSize = new int[2];
    /**
     * Filled by the SDK: [0] timestamp, [1] compressed size, [2] buffered frame count, [3] frame
     * type.
     */
    private final int[] decodeInfo = new int[4];
    private int fps = 16;

    private int surfaceWidth;
    private int surfaceHeight;

    public VRRenderer(Context context, String deviceId, VRMode vrMode) {
        this.deviceId = deviceId;
        ZJLog.i(TAG, "create deviceId:" + deviceId + " vrMode:" + vrMode);
        this.controller = new RenderController();
        this.controller.touchHandler = new VRTouchHandler(context, controller);
    }

    public RenderController getRenderController() {
        return controller;
    }

    /**
     * Tasks posted to this queue run on the GL thread before the next frame.
     */
    public void setTaskQueue(RenderTaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public void setFirstFrameCallback(ZJMediaRenderView.FirstVideoFrameShowCallback callback) {
        this.firstFrameCallback = callback;
    }

    public void setTimeStampChangedCallback(ZJMediaRenderView.TimeStampChangedCallback callback) {
        this.timeStampCallback = callback;
    }

    /**
     * Frames are read only while the id is positive.
     */
    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Allocates black 4:2:0 planes of width x height. angle is the fisheye's field of view in
     * degrees (0 when unknown, then 180 is used); it bounds how far the view turns. The frame rate
     * of the stream paces rendering (0 or above 50 becomes 16).
     */
    public void setVideoParams(int width, int height, float angle, StreamDescBean streamDesc) {
        ZJLog.i(TAG, "setVideoParams deviceId:" + deviceId + " " + width + "x" + height + " angle:" + angle);
        allocatePlanes(width, height);
        VideoParamBean videoParam = streamDesc == null ? null : streamDesc.getVideoParam();
        int frameRate = videoParam == null ? 0 : videoParam.getFrameRate();
        fps = (frameRate > 0 && frameRate <= 50) ? frameRate : 16;
        controller.setFieldOfView(angle);
    }

    /**
     * Called on the GL thread (through the task queue); the view returns to the centre.
     */
    public void setVrMode(VRMode vrMode) {
        ZJLog.i(TAG, "setVrMode " + vrMode);
        controller.reset();
    }

    /**
     * Auto cruise: while on, the view sweeps left and right by itself.
     */
    public void setVrFlag(boolean vrFlag) {
        this.autoCruise = vrFlag;
    }

    public void setVirtualJoystick(VRVirtualJoysticDirection direction) {
        if (direction == null) {
            return;
        }
        switch (direction) {
            case Up:
                controller.rotate(0f, JOYSTICK_STEP);
                break;
            case Down:
                controller.rotate(0f, -JOYSTICK_STEP);
                break;
            case Left:
                controller.rotate(-JOYSTICK_STEP, 0f);
                break;
            case Right:
                controller.rotate(JOYSTICK_STEP, 0f);
                break;
            case ScalePlus:
                controller.zoom(JOYSTICK_ZOOM);
                break;
            case ScaleSub:
                controller.zoom(1f / JOYSTICK_ZOOM);
                break;
            default:
                break;
        }
    }

    /**
     * Forgets the current picture so the first-frame callback fires again for the next stream.
     */
    public void reset() {
        firstFrameShown = false;
        frameAvailable = false;
    }

    /**
     * Stops reading frames; setStreamId starts again.
     */
    public void stop() {
        streamId = 0;
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        synchronized (frameLock) {
            yData = null;
            uData = null;
            vData = null;
        }
        if (taskQueue != null) {
            taskQueue.clear();
        }
        firstFrameCallback = null;
        timeStampCallback = null;
    }

    /**
     * The last frame as a Bitmap, or null when none has been shown.
     */
    public Bitmap takeSnapshot() {
        byte[] nv21;
        int width;
        int height;
        synchronized (frameLock) {
            if (!frameAvailable || yData == null || videoWidth == 0 || videoHeight == 0) {
                return null;
            }
            width = videoWidth;
            height = videoHeight;
            int ySize = width * height;
            nv21 = new byte[ySize * 3 / 2];
            System.arraycopy(yData, 0, nv21, 0, ySize);
            // NV21 chroma is V,U pairs.
            int j = ySize;
            for (int i = 0; i < uData.length && j + 1 < nv21.length; i++) {
                nv21[j++] = vData[i];
                nv21[j++] = uData[i];
            }
        }
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            RenderTaskQueue queue = taskQueue;
            if (queue != null) {
                queue.runPending();
            }
            int id = streamId;
            if (id <= 0) {
                return;
            }
            long start = System.currentTimeMillis();
            int timeStamp = readFrame(id);
            if (autoCruise) {
                controller.cruise();
            }
            applyView();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (timeStamp < 0) {
                // No new frame: wait a little instead of spinning.
                Thread.sleep(10L);
                return;
            }
            final ZJMediaRenderView.TimeStampChangedCallback tsCallback = timeStampCallback;
            if (tsCallback != null) {
                final int ts = timeStamp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tsCallback.onTimeStampChanged(ts);
                    }
                });
            }
            final ZJMediaRenderView.FirstVideoFrameShowCallback firstCallback = firstFrameCallback;
            if (!firstFrameShown && firstCallback != null) {
                firstFrameShown = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        firstCallback.onFirstVideoFrameShow();
                    }
                });
            }
            long delay = 1000L / fps - (System.currentTimeMillis() - start);
            if (delay > 0) {
                Thread.sleep(delay);
            }
        } catch (InterruptedException e) {
            // Not passed on: an interrupt flag would end GLSurfaceView's GL thread.
            ZJLog.e(TAG, "frame wait interrupted");
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the next frame into the planes. Returns its timestamp, or -1 when there was none. A
     * frame of another size reallocates the planes and is dropped.
     */
    private int readFrame(int id) {
        synchronized (frameLock) {
            if (yData == null) {
                return -1;
            }
            int ret = ZJViewerSdk.getInstance().getStreamInstance().getVideoDecodedFrame(id, yData, uData, vData, videoSize, decodeInfo);
            if (ret != 0) {
                return -1;
            }
            if (videoSize[0] > 0 && videoSize[1] > 0 && (videoSize[0] != videoWidth || videoSize[1] != videoHeight)) {
                allocatePlanes(videoSize[0], videoSize[1]);
                return -1;
            }
            frameAvailable = true;
            return decodeInfo[0];
        }
    }

    private void allocatePlanes(int width, int height) {
        synchronized (frameLock) {
            videoWidth = width;
            videoHeight = height;
            int ySize = width * height;
            yData = new byte[ySize];
            uData = new byte[ySize / 4];
            vData = new byte[ySize / 4];
            Arrays.fill(uData, Byte.MIN_VALUE);
            Arrays.fill(vData, Byte.MIN_VALUE);
            frameAvailable = false;
        }
    }

    /**
     * Zoom enlarges the viewport around the surface centre; yaw and pitch move it within the
     * enlarged area, a full turn to one side of the field of view reaching its edge.
     */
    private void applyView() {
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }
        float scale = controller.scale;
        int renderWidth = (int) (surfaceWidth * scale);
        int renderHeight = (int) (surfaceHeight * scale);
        float halfFov = controller.fieldOfView / 2f;
        float panX = controller.yaw / halfFov;
        float panY = controller.pitch / halfFov;
        int x = (int) ((surfaceWidth - renderWidth) / 2f * (1f + panX));
        int y = (int) ((surfaceHeight - renderHeight) / 2f * (1f - panY));
        GLES20.glViewport(x, y, renderWidth, renderHeight);
    }

    /**
     * View direction of a VR renderer: yaw and pitch in degrees (0 is the centre, each bounded by
     * half the field of view) and a zoom of 1 to 4. Changed from the touch handler, the joystick
     * and auto cruise; read on the GL thread.
     */
    public static final class RenderController {
        private static final float MIN_SCALE = 1f;
        private static final float MAX_SCALE = 4f;

        private VRTouchHandler touchHandler;
        private volatile float yaw;
        private volatile float pitch;
        private volatile float scale = MIN_SCALE;
        private volatile float fieldOfView = 180f;
        private float cruiseDirection = 1f;

        RenderController() {
        }

        public VRTouchHandler getTouchHandler() {
            return touchHandler;
        }

        synchronized void rotate(float deltaYaw, float deltaPitch) {
            float limit = fieldOfView / 2f;
            yaw = clamp(yaw + deltaYaw, -limit, limit);
            pitch = clamp(pitch + deltaPitch, -limit, limit);
        }

        synchronized void zoom(float factor) {
            scale = clamp(scale * factor, MIN_SCALE, MAX_SCALE);
        }

        synchronized void reset() {
            yaw = 0f;
            pitch = 0f;
            scale = MIN_SCALE;
        }

        /**
         * One auto-cruise step; the sweep turns back at either edge.
         */
        synchronized void cruise() {
            float limit = fieldOfView / 2f;
            if (yaw >= limit) {
                cruiseDirection = -1f;
            } else if (yaw <= -limit) {
                cruiseDirection = 1f;
            }
            rotate(cruiseDirection * CRUISE_STEP, 0f);
        }

        synchronized void setFieldOfView(float angle) {
            fieldOfView = angle > 0f ? angle : 180f;
            rotate(0f, 0f);
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
