/*
 * Draws a camera stream into a GLSurfaceView. Each draw call takes one frame and uploads its
 * planes as textures for a YUV-to-RGB shader on a full-screen quad, then sleeps to pace playback.
 * The frame comes from one of three places: the stream SDK decodes into planar Y, U and V;
 * HardDecoder decodes raw packets into Y plus interleaved UV; or, in dual-screen mode, it is
 * borrowed from a source renderer. Zoom and pan resize and move the GL viewport, starting from the
 * layout committed by save(). Lens switching plus the shader scale form a two-lens zoom.
 * setVideoParamInfo and setStreamId must come before drawing, and callbacks and animations run on
 * the main looper.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.HumanRegion;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GLRenderer implements GLSurfaceView.Renderer, HardDecoder.DecoderCallback {

    /**
     * Shared by every renderer instance because it is static. While it is nonzero, adaptive pacing
     * uses a 20 ms interval whenever more than two frames are buffered. Once the buffer drains to
     * two or fewer, a value of 2 drops to 0 and the depth-based speed-up takes over.
     */
    public static int ptzState = 2;

    private final String TAG = GLRenderer.class.getSimpleName();
    int streamId;
    Context context;
    GLSurfaceView glView;

    public int videoWidth;
    public int videoHeight;

    private int paramWidth;
    private int paramHeight;

    /**
     * Plane sizes in bytes for the current resolution. ySize is width times height, chromaSize is
     * a quarter of that for each of U and V, and frameSize is one and a half times ySize. For
     * 1280x720 that is 921600, 230400 and 1382400.
     */
    private int ySize;
    private int chromaSize;
    private int frameSize;

    /**
     * Only compared with 1002 in onDrawFrame, where, together with speed mode and an empty frame
     * buffer, it fires frameCallback.
     */
    private int decodeMode = 1003;
    //真正的分辨率
    public int[] videoSize = new int[2];
    /**
     * Filled by the stream SDK calls. Index 0 is the frame timestamp, 1 the raw frame size in
     * bytes, 2 the number of frames still buffered and 3 the frame type, where decodeHardFrame
     * treats 1 as a key frame. In dual-screen mode this reference is replaced by the source
     * renderer's array.
     */
    private int[] decodeInfo = new int[4];

    /**
     * When set, this renderer decodes nothing itself: copyFromSourceRenderer borrows
     * sourceRenderer's planes every frame, FIT_CENTER renders at twice the size, and detected
     * human regions steer the viewport.
     */
    private boolean dualScreenMode;
    private GLRenderer sourceRenderer;

    /**
     * Destination planes for decoding. Y holds one byte per pixel, U and V hold quarter-size
     * planar chroma, and uvData holds the same chroma interleaved in pairs at twice chromaSize.
     * New arrays are filled with Y 0 and chroma Byte.MIN_VALUE, whose unsigned value 128 is
     * neutral, so a picture that has not been decoded shows black.
     */
    private byte[] yData;
    private byte[] uData;
    private byte[] vData;
    private byte[] uvData;

    /**
     * ByteBuffer.wrap views of the plane arrays, which the texture uploads read from. They are
     * rewrapped on each new frame and keep showing the last frame when no new one arrives.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    private ByteBuffer uvBuffer;

    /**
     * Receives one undecoded frame from getVideoFrame before it is passed to hardDecoder. Being
     * non-null also tells a mirroring renderer that this one has been configured.
     */
    private byte[] rawFrameBuffer;

    // hardware decode
    private boolean hardDecodeEnabled;
    private boolean isH265;
    private boolean uvInterleaved;

    /**
     * Created on the GL thread by initHardDecoder. It is dropped by releaseDecoder, or after
     * repeated decode failures, which also clear hardDecodeEnabled.
     */
    private HardDecoder hardDecoder;
    private com.evlevio.smarthome.viewer.callback.Callback frameCallback;

    private ZJMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback;

    private boolean firstFrameShown;
    /**
     * Bound to the main looper, so the timestamp and first-frame callbacks, the viewport
     * animations and the reset timer all run on the main thread, not the GL thread.
     */
    private RenderHandler handler = new RenderHandler(Looper.getMainLooper(), this);
    private ZJMediaRenderView.TimeStampChangedCallback timeStampCallback;

    /**
     * In FIT_CENTER, 1 sizes the picture at 16:9 from the surface height; any other value uses the
     * surface size as it is.
     */
    private int aspectMode = 1;
    private boolean renderEnabled = true;
    private VideoRenderType renderType = VideoRenderType.FIT_CENTER;

    /**
     * Viewport geometry in pixels. Surface and screen sizes come from onSurfaceChanged. Render
     * size and viewportX/Y are what glViewport gets, with negative offsets when the picture is
     * larger than the surface. Base sizes are the unzoomed layout, and the last values are the
     * layout committed by save(), which zoom and pan work from.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    public int renderWidth;
    public int renderHeight;
    public int baseWidth;
    public int baseHeight;
    public int lastRenderWidth;
    public int lastRenderHeight;
    public int viewportX;
    public int viewportY;
    public int lastViewportX;
    public int lastViewportY;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set by setAutoResize so the next setVideoParamInfo seeds videoSize with the configured size,
     * letting the viewport be laid out before a decoder reports one.
     */
    private boolean sizePending;
    /**
     * False until onDrawFrame has run onSurfaceChanged with a known video width; that first layout
     * uses up one draw call.
     */
    boolean surfaceSized = false;
    private int compatMode = 1;

    boolean useCopyBuffers;
    ByteBuffer yCopyBuffer;

    ByteBuffer uCopyBuffer;

    ByteBuffer vCopyBuffer;

    ByteBuffer uvCopyBuffer;

    /**
     * Pending pinch and drag requests, set from outside the GL thread and consumed in onDrawFrame.
     * When both are set for the same frame, the zoom is dropped and the pan waits for the next
     * frame.
     */
    private boolean zoomDirty;

    private float zoomScale = 1.0F;

    private boolean viewportDirty;
    private int offsetX;
    private int offsetY;

    private IZJViewerDevice device;

    /**
     * Ratio of the second-shortest to the shortest lens focal length, set by initCamLens. Zoom
     * requests below it select the wide lens and requests at or above it the tele lens. It stays 0
     * with fewer than two lenses.
     */
    float zoomQuotient;
    private int wideLensId;
    private int teleLensId;
    private int currentLensId;

    /**
     * Pacing settings: fps and frameInterval come from setVideoParamInfo and adaptiveTiming from
     * setStreamId, while lastTimeStamp keeps the previous frame timestamp for adaptive pacing.
     * lastFrameTimeMs is taken at the start of each draw so the time already spent can be
     * subtracted from the sleep.
     */
    private boolean frameRateControl = true;
    private int fps;
    private int frameInterval;
    private boolean adaptiveTiming;
    private int lastTimeStamp = 0;
    long lastFrameTimeMs;

    /**
     * Fast playback. With speedMode set, the SDK path calls getVideoDecodedFrameEx with playSpeed
     * and the hardware path drops frames in decodeHardFrame. skipCounter counts frames since the
     * last key frame there, and bufferedFrames is the SDK's count of waiting frames.
     */
    private boolean speedMode;
    private int playSpeed;
    private int skipCounter = 0;
    int bufferedFrames = 0;

    /**
     * Builds only the quad geometry. vertexCoords and drawOrder are field initializers, so they
     * already hold values here even though they are declared further down. Both buffers are direct
     * and in native byte order because GL reads them outside the Java heap, and position(0)
     * rewinds them after the put.
     */
    private GLRenderer(Context context, GLSurfaceView glSurfaceView) {
        this.context = context;
        this.glView = glSurfaceView;

        vertexBuffer = ByteBuffer
                .allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).
                        asFloatBuffer();
        vertexBuffer.put(vertexCoords).position(0);

        indexBuffer = ByteBuffer
                .allocateDirect(drawOrder.length * 2)
                .order(ByteOrder.nativeOrder()).
                        asShortBuffer();
        indexBuffer.put(drawOrder).position(0);
    }

    /**
     * Binds the renderer to a device so the lens list can be read at once; initCamLens needs
     * device to be set first.
     */
    GLRenderer(Context context, GLSurfaceView glSurfaceView, String devId) {
        this(context, glSurfaceView);
        this.deviceId = devId;
        device = ZJViewerSdk.getInstance().newDeviceInstance(devId);
        ZJViewerSdk.getInstance().newDeviceInstance(devId).getCamInfo().getHumanRegionAbility();
        initCamLens();
    }

    /**
     * Mirror constructor: the renderer passed here becomes the frame source that
     * copyFromSourceRenderer reads when dual-screen mode is on.
     */
    GLRenderer(Context context, GLSurfaceView glSurfaceView, GLRenderer glRenderer, String devId) {
        this(context, glSurfaceView);
        this.sourceRenderer = glRenderer;
        this.deviceId = devId;
        device = ZJViewerSdk.getInstance().newDeviceInstance(devId);
        ZJViewerSdk.getInstance().newDeviceInstance(devId).getCamInfo().getHumanRegionAbility();
        initCamLens();
    }


    private String deviceId;
    private Thread renderThread;

    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private IntBuffer fboIds;
    private IntBuffer rboIds;
    private IntBuffer rboWidth;
    private IntBuffer rboHeight;
    /**
     * Four vertices of a full clip-space square, each five floats: x, y, z, then texture u, v,
     * which makes a 20-byte stride. Texture v is 0 at the top edge, so the first row of each plane
     * is drawn at the top of the viewport.
     */
    private final float[] vertexCoords = new float[]{
            -1f, +1f, 0f, 0f, 0f,
            -1f, -1f, 0f, 0f, 1f,
            +1f, -1f, 0f, 1f, 1f,
            +1f, +1f, 0f, 1f, 0f,};

    /**
     * Two triangles, 0-1-2 and 0-2-3, that together cover the square.
     */
    private short[] drawOrder = new short[]{0, 1, 2, 0, 2, 3};
    /**
     * Handles for the program that takes a Y texture plus an interleaved UV texture; the sw
     * handles below serve the three-plane program. initPrograms builds both programs, so each
     * frame can use either one.
     */
    private int hwProgram;
    private int hwYSamplerLoc;
    private int[] hwYTexture;
    private int hwUvSamplerLoc;
    private int[] hwUvTexture;
    private  int hwPositionAttr;
    private int hwTexCoordAttr;
    private int hwScaleLoc;
    private int swProgram;

    private int swYSamplerLoc;
    private int[] swYTexture;
    private int swUSamplerLoc;
    private int[] swUTexture;
    private int swVSamplerLoc;
    private int[] swVTexture;
    private int swPositionAttr;
    private int swTexCoordAttr;
    private int swScaleLoc;


    /**
     * Runs on the GL thread for every frame. It obtains a frame, handles a resolution change and
     * applies pending zoom, pan and region moves. It then uploads the planes, draws and sleeps to
     * pace playback. Any exception or OutOfMemoryError is printed and the frame is skipped, so the
     * next call starts over.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        try {
            if (streamId <= 0) {
                return;
            }

            int videoWidth1 = videoSize[0];
            int videoHeight1 = videoSize[1];
            if (!renderEnabled) {
                return;
            }

            // Kept so release() can interrupt the pacing sleep on this thread.
            if (renderThread == null) {
                renderThread = Thread.currentThread();
            }

            int ts;
            if (frameRateControl) {
                lastFrameTimeMs = System.currentTimeMillis();
            }

            // Chooses the frame source. ts becomes the frame timestamp, or -1 when no frame was
            // obtained; -1 later makes the call sleep 10 ms and skip pacing.
            if (dualScreenMode) {
                ts = copyFromSourceRenderer();
            } else {
                // With a hardware decoder, speed mode uses decodeHardFrame, which may drop frames,
                // while normal play decodes exactly one raw frame through decodeSoftFrame.
                if (hardDecodeEnabled) {
                    if (yData != null && uData != null && vData != null) {
                        if (speedMode) {
                            ts = decodeHardFrame(streamId);
                        } else {
                            ts = decodeSoftFrame(streamId);
                        }
                    } else {
                        ts = -1;
                    }
                } else if (yData != null && uData != null && vData != null) {
                    // SDK decode path: the SDK writes planar Y, U and V straight into the arrays
                    // and writes the size into videoSize.
                    int ret = -1;
                    if (speedMode) {
                        ret = ZJViewerSdk.getInstance().getStreamInstance().getVideoDecodedFrameEx(streamId, yData, uData, vData, videoSize, playSpeed, decodeInfo);
                    } else {
                        ret = ZJViewerSdk.getInstance().getStreamInstance().getVideoDecodedFrame(streamId, yData, uData, vData, videoSize, decodeInfo);
                    }
                    // In speed mode a -15 result leaves this call without drawing or sleeping.
                    if (speedMode && ret == -15) {
                        return;
                    }
                    if (ret == 0 ) {
                        frameAvailable = true;
                        ts = decodeInfo[0];
                        bufferedFrames = decodeInfo[2];
                    } else {
                        ts = -1;
                    }

                } else {
                    ts = -1;
                }
            }
            // Fires frameCallback when the SDK reports no buffered frames while playing fast with
            // decodeMode 1002.
            if (decodeInfo[2] == 0 && renderEnabled && speedMode && decodeMode == 1002) {
                frameCallback.onCall();
            }
            if (frameAvailable) {
                // A reported size that differs from the current one, or plane sizes that no longer
                // match, triggers a resize, and the reported frame is not drawn. The old planes
                // are copied into the upload buffers when they are large enough, the arrays are
                // reallocated at the new size, the layout is recomputed and the call returns. A
                // zero width or height leaves everything as it is and still returns.
                if (videoSize[0] > 0 && videoSize[0] != videoWidth || videoSize[1] > 0 && videoSize[1] != videoHeight || ySize != videoWidth * videoHeight) {
                    if (videoSize[0] != 0 && videoSize[1] != 0) {
                        videoWidth1 = videoWidth = videoSize[0];
                        videoHeight1 = videoHeight = videoSize[1];
                        ySize = videoWidth1 * videoHeight1;
                        chromaSize = videoWidth1 * videoHeight1 / 4;
                        frameSize = ySize * 3 / 2;
                        int ySize1 = ySize;
                        int uvSize = chromaSize;
                        // The old arrays are copied only if they are at least as large as the new
                        // planes. A shrink keeps the last picture on screen; a growth leaves the
                        // previous buffers, which the capacity check below then rejects.
                        if (yData.length >= ySize1 && uData.length >= uvSize) {
                            byte[] yCopy = new byte[ySize1];
                            byte[] uCopy = new byte[uvSize];
                            byte[] vCopy = new byte[uvSize];
                            byte[] uvCopy = new byte[uvSize * 2];
                            System.arraycopy(yData, 0, yCopy, 0, ySize1);
                            System.arraycopy(uData, 0, uCopy, 0, chromaSize);
                            System.arraycopy(vData, 0, vCopy, 0, chromaSize);
                            System.arraycopy(uvData, 0, uvCopy, 0, chromaSize * 2);
                            yBuffer = ByteBuffer.wrap(yCopy);
                            uBuffer = ByteBuffer.wrap(uCopy);
                            vBuffer = ByteBuffer.wrap(vCopy);
                            uvBuffer = ByteBuffer.wrap(uvCopy);
                        }
                        yData = new byte[ySize];
                        uData = new byte[chromaSize];
                        vData = new byte[chromaSize];
                        uvData = new byte[chromaSize * 2];
                        Arrays.fill(yData, (byte) 0);
                        Arrays.fill(uData, Byte.MIN_VALUE);
                        Arrays.fill(vData, Byte.MIN_VALUE);
                        Arrays.fill(uvData, Byte.MIN_VALUE);
                        // Recomputes the viewport for the new aspect. frameAvailable is cleared so
                        // the next call waits for a frame decoded into the new arrays.
                        onSurfaceChanged(gl10, surfaceWidth, surfaceHeight);
                        surfaceSized = true;
                        frameAvailable = false;
                    }
                    return;
                }
            }
            // First layout once any size is known, for instance from setAutoResize; this call is
            // spent on it and draws nothing.
            if (!surfaceSized && videoSize[0] > 0) {
                onSurfaceChanged(gl10, surfaceWidth, surfaceHeight);
                surfaceSized = true;
                return;
            }
            // A new frame is rewrapped so the upload reads the arrays the decoder just filled, and
            // its timestamp is posted to the main thread.
            if (frameAvailable) {
                yBuffer = ByteBuffer.wrap(yData);
                uBuffer = ByteBuffer.wrap(uData);
                vBuffer = ByteBuffer.wrap(vData);
                uvBuffer = ByteBuffer.wrap(uvData);

                if (ts != -1) {
                    final int timeStampSeconds = ts;
                    if (timeStampCallback != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                timeStampCallback.onTimeStampChanged(timeStampSeconds);
                            }
                        });
                    }
                }
            } else {
                // Without a new frame the buffers wrapped earlier are drawn again; before any
                // frame has arrived there is nothing to draw.
                if (hardDecodeEnabled && uvInterleaved) {
                    if (yBuffer == null || uvBuffer == null) {
                        return;
                    }
                } else if (yBuffer == null || uBuffer == null || vBuffer == null){
                    return;
                }
            }

            // Buffers sized for another resolution do not match the width and height passed to
            // glTexImage2D, so such frames are skipped. The U and V sizes are checked even on the
            // interleaved path.
            if (yBuffer.capacity() != ySize || uBuffer.capacity() != chromaSize || vBuffer.capacity() != chromaSize) {
                return;
            }

            if (frameCount % 200 == 0) {
                ZJLog.i(TAG, "rendering liveStreamId:" + streamId + "," + videoSize[0] + "," + videoSize[1]);
            }
            frameCount++;
            if ((zoomDirty) && (!viewportDirty)) {
                if (zoomScale != 1.0F) {
                    applyZoom();
                }
            }
            if ((viewportDirty) && (!zoomDirty)) {
                applyViewportOffset();
                viewportDirty = false;
            }
            zoomDirty = false;

            // In dual-screen mode, each frame with a timestamp looks up a human region unless a
            // viewport animation is running. Otherwise, while the animators move viewportX/Y or
            // after a reset, the animated viewport is applied here, because GL calls must be made
            // on this thread.
            if ((dualScreenMode) && (ts > 0) && (!inViewportAnim)) {
                applyHumanRegion(ts);
            } else if (((viewportUpdating) && (inViewportAnim)) || (resetViewport)) {
                GLES20.glViewport(viewportX, viewportY, renderWidth, renderHeight);
                resetViewport = false;
            }
            boolean hardwareDecode = hardDecodeEnabled;

            // Hardware frames with interleaved chroma use the two-texture program; everything
            // else, including SDK frames, uses the three-plane program.
            if ((hardwareDecode) && (uvInterleaved)) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glUseProgram(hwProgram);
                vertexBuffer.position(0);
                // Position reads three floats from offset 0 and texture coordinates read two
                // floats from offset 3, both with the 20-byte stride of vertexCoords.
                GLES20.glVertexAttribPointer(hwPositionAttr, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(hwTexCoordAttr, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                GLES20.glEnableVertexAttribArray(hwPositionAttr);
                GLES20.glEnableVertexAttribArray(hwTexCoordAttr);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hwYTexture[0]);
                // The full-size Y plane is uploaded as one-byte luminance; during a lens switch
                // the snapshot copies are used instead of the live planes.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, videoWidth, videoHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, useCopyBuffers ? yCopyBuffer : yBuffer);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glUniform1i(hwYSamplerLoc, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hwUvTexture[0]);
                // The interleaved chroma is half width and half height with two bytes per texel as
                // luminance-alpha, so the shader reads U from red and V from alpha. For 1280x720
                // this is a 640x360 texture from 460800 bytes.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, videoWidth / 2, videoHeight / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, useCopyBuffers ? uvCopyBuffer : uvBuffer);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glUniform1i(hwUvSamplerLoc, 1);

                // zoomFactor scales the quad's x, y and z in the vertex shader, so values above 1
                // enlarge the picture around its centre and crop whatever leaves clip space.
                GLES20.glUniform1f(hwScaleLoc, zoomFactor);
            } else {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glUseProgram(swProgram);
                vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(swPositionAttr, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(swTexCoordAttr, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                GLES20.glEnableVertexAttribArray(swPositionAttr);
                GLES20.glEnableVertexAttribArray(swTexCoordAttr);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, swYTexture[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, videoWidth, videoHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, useCopyBuffers ? yCopyBuffer : yBuffer);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glUniform1i(swYSamplerLoc, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, swUTexture[0]);
                // U and V are half-size planes, 640x360 for a 1280x720 video, each on its own
                // texture unit matching the sampler index set after it.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, videoWidth / 2, videoHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, useCopyBuffers ? uCopyBuffer : uBuffer);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glUniform1i(swUSamplerLoc, 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, swVTexture[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, videoWidth / 2, videoHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, useCopyBuffers ? vCopyBuffer : vBuffer);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glUniform1i(swVSamplerLoc, 2);
                GLES20.glUniform1f(swScaleLoc, zoomFactor);
            }
            // Draws the two triangles of the quad using the six indices in indexBuffer.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

            GLES20.glUseProgram(0);
            // No frame this call: a 10 ms sleep keeps the loop from spinning, and pacing and the
            // first-frame callback are skipped.
            if (ts == -1) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            }

            // Pacing computes a target interval, base, subtracts the time already spent in this
            // call and sleeps for the rest. Speed mode is not paced here.
            if ((frameRateControl) && (!speedMode)) {
                long now = System.currentTimeMillis();
                // For example, fps 16 gives a desired interval of 62 ms.
                long desired = 1000 / fps;
                long elapsed = now - lastFrameTimeMs;

                long base = desired;
                long interval = elapsed;
                long elapsed2;
                // Adaptive pacing stretches the interval to the gap between frame timestamps,
                // capped at 200, then shortens it as the buffer fills so playback catches up. With
                // fps 15 the desired interval is 66 ms. Fifteen or more buffered frames give 33, 7
                // or more give 44, and 5 or more give 49.
                if (adaptiveTiming) {
                    if (lastTimeStamp != 0) {
                        elapsed2 = ts - lastTimeStamp;
                        if (elapsed2 > 200L) {
                            elapsed2 = 200L;
                        }
                    } else {
                        elapsed2 = 0L;
                    }
                    lastTimeStamp = ts;
                    if (base < elapsed2) {
                        base = elapsed2;
                    }
                    // While ptzState is nonzero, more than two buffered frames force a 20 ms
                    // interval to drain the backlog.
                    if ((ptzState != 0)) {
                        if ((bufferedFrames <= 2)) {
                            if ((ptzState == 2)) {
                                ptzState = 0;
                            }
                        } else {
                            base = 20L;
                        }
                    } else {
                        if ((bufferedFrames >= fps)) {
                            base /= 2L;
                        } else if ((bufferedFrames >= fps / 2)) {
                            base = base * 2L / 3L;
                        } else if ((bufferedFrames >= fps / 3)) {
                            base = base * 3L / 4L;
                        }
                    }
                } else {
                    // Non-adaptive pacing: with at most fps frames buffered, the time spent is
                    // added to base, so after subtracting it the sleep is the full desired
                    // interval. With more buffered, the sleep is shortened by the work time.
                    if (bufferedFrames <= fps) {
                        base += interval;
                    }
                }
                // The sleep never goes negative: with base 62 and 70 ms already spent, there is no
                // sleep.
                long delay = (base > interval) ? base - interval : 0L;
                if (!dualScreenMode) {
                    ZJLog.d("GLRenderer12", "sleep_time_ms = " + delay + " interval = " + interval + "  frame_buf_cnt = " + bufferedFrames + "  isRunPtz  " + ptzState);
                }
                if (delay > 0L) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The first frame drawn since construction, reset() or releaseDecoder() fires the
            // first-frame callback on the main thread. In dual-screen mode the native region flag
            // for the stream is set at that point as well.
            if ((frameAvailable) && (firstFrameCallback != null) && (!firstFrameShown)) {
                firstFrameShown = true;
                if (dualScreenMode) {
                    NativeMedia.getInstance().setStreamReginModelOpenFlag(streamId, 1);
                }
                handler.post(new Runnable() {
                    public void run() {
                        firstFrameCallback.onFirstVideoFrameShow();
                    }
                });
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the render size and viewport origin for the current render type. It stores them as
     * the base and last layout that zoom, pan and region tracking start from. It is also called
     * from onDrawFrame after a resolution change. Until a video width is known, the viewport
     * simply covers the surface.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        screenWidth = width;
        screenHeight = height;
        GLES20.glActiveTexture(34016);

        try {
            surfaceWidth = width;
            surfaceHeight = height;

            if (videoWidth == 0) {
                GLES20.glViewport(0, 0, width, height);
            } else {
                switch (renderType) {
                    case FIT_CENTER:
                        // FIT_CENTER fits a 16:9 picture to the surface height and centres it
                        // horizontally. For a 1080x600 surface this is 1066x600 at x 7. In
                        // dual-screen mode it doubles to 2132x1200 at (-526, -300), so only the
                        // centre shows and region tracking can pan across it.
                        if (aspectMode == 1) {
                            renderWidth = (dualScreenMode ? height * 16 / 9 * 2 : height * 16 / 9);
                            renderHeight = (dualScreenMode ? height * 2 : height);
                        } else {
                            renderWidth = (dualScreenMode ? width * 2 : width);
                            renderHeight = (dualScreenMode ? height * 2 : height);
                        }
                        viewportX = (int) (0.0f - (renderWidth - width) / 2.0F);
                        viewportY = (dualScreenMode ? (int) (0.0f - (renderHeight - height) / 2.0F) : 0);
                        break;
                    // FIT_XY_WITH_RATIO keeps the video aspect and fills the surface, cropping the
                    // overflowing axis evenly on both sides. A 640x480 video on a 1920x1080
                    // surface becomes 1920x1440 at y -180.
                    case FIT_XY_WITH_RATIO:
                        float ration = (float) width / height;
                        if (videoHeight * ration > videoWidth) {
                            renderWidth = width;
                            renderHeight = (width * videoHeight / videoWidth);
                            viewportX = 0;
                            viewportY = ((surfaceHeight - renderHeight) / 2);
                        } else {
                            renderWidth = (videoWidth * height / videoHeight);
                            renderHeight = height;
                            viewportX = ((width - renderWidth) / 2);
                            viewportY = 0;
                        }
                        break;
                    // FIT_XY stretches to the surface. NATIVE_CENTER falls to default and keeps
                    // the previous render size and viewport.
                    case FIT_XY:
                        renderWidth = width;
                        renderHeight = height;
                        viewportX = 0;
                        viewportY = 0;
                        break;
                    default:
                        break;
                }

                // This baseline is what applyZoom scales from and the lower bound for the zoomed
                // size, and pan offsets are added to it.
                lastViewportX = viewportX;
                lastViewportY = viewportY;
                baseWidth = renderWidth;
                baseHeight = renderHeight;
                lastRenderWidth = baseWidth;
                lastRenderHeight = baseHeight;
                GLES20.glViewport(viewportX, viewportY, renderWidth, renderHeight);
                GLES20.glClearColor(0F, 0F, 0F, 0F);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the GL thread whenever a new EGL context is made. It creates a framebuffer with a
     * 1280x720 renderbuffer, then binds the default framebuffer 0 again so drawing goes to the
     * surface. It then builds both shader programs and their textures.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

        fboIds = IntBuffer.allocate(1);
        rboIds = IntBuffer.allocate(1);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);

        GLES20.glGenFramebuffers(1, fboIds);
        GLES20.glGenRenderbuffers(1, rboIds);

        GLES20.glActiveTexture(34016);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds.get(0));
        GLES20.glClear(0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, rboIds.get(0));

        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 1280, 720);

        rboHeight = IntBuffer.allocate(1);
        rboWidth = IntBuffer.allocate(1);
        GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER, GLES20.GL_RENDERBUFFER_WIDTH, rboWidth);
        GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER, GLES20.GL_RENDERBUFFER_HEIGHT, rboHeight);

        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, rboIds.get(0));
        GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(0);


        initPrograms();
    }

    /**
     * Compiles both programs and looks up their samplers, attributes and scale uniform by the
     * names used in the shader strings; a name missing from a shader yields location -1. Each
     * plane gets one texture name. The texture arrays are reused across calls, but new names are
     * generated each time.
     */
    private void initPrograms() {
        hwProgram = createProgram(vertexShaderSource, hwFragShaderSource);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        hwYSamplerLoc = GLES20.glGetUniformLocation(hwProgram, "textureY");
        if (hwYTexture == null) {
            hwYTexture = new int[1];
        }
        GLES20.glGenTextures(1, hwYTexture, 0);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        hwUvSamplerLoc = GLES20.glGetUniformLocation(hwProgram, "textureUV");
        if (hwUvTexture == null) {
            hwUvTexture = new int[1];
        }
        GLES20.glGenTextures(1, hwUvTexture, 0);

        hwPositionAttr = GLES20.glGetAttribLocation(hwProgram, "vPosition");
        hwTexCoordAttr = GLES20.glGetAttribLocation(hwProgram, "a_texCoord");
        hwScaleLoc = GLES20.glGetUniformLocation(hwProgram, "scale");

        swProgram = createProgram(vertexShaderSource, swFragShaderSource);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        swYSamplerLoc = GLES20.glGetUniformLocation(swProgram, "SamplerY");
        if (swYTexture == null) {
            swYTexture = new int[1];
        }
        GLES20.glGenTextures(1, swYTexture, 0);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        swUSamplerLoc = GLES20.glGetUniformLocation(swProgram, "SamplerU");
        if (swUTexture == null) {
            swUTexture = new int[1];
        }
        GLES20.glGenTextures(1, swUTexture, 0);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        swVSamplerLoc = GLES20.glGetUniformLocation(swProgram, "SamplerV");
        if (swVTexture == null) {
            swVTexture = new int[1];
        }
        GLES20.glGenTextures(1, swVTexture, 0);

        swPositionAttr = GLES20.glGetAttribLocation(swProgram, "vPosition");
        swTexCoordAttr = GLES20.glGetAttribLocation(swProgram, "a_texCoord");
        swScaleLoc = GLES20.glGetUniformLocation(swProgram, "scale");
    }

    /**
     * Pans from the layout committed by save(), so offsets are totals for the current drag rather
     * than per-frame deltas. A zero horizontal offset returns before anything is applied, vertical
     * movement included. Horizontally the picture keeps covering the screen: for a 2132-wide
     * render on a 1080 screen, viewportX stays within -1052 to 0. The vertical sign is flipped
     * because the GL viewport origin is at the bottom while screen y grows downward.
     */
    private void applyViewportOffset() {
        if (offsetX == 0) {
            return;
        }
        if (offsetX > 0) {
            viewportX = (lastViewportX + offsetX);
            if (viewportX > 0) {
                viewportX = 0;
            }
        } else {
            if (offsetX < 0) {
                Math.abs(lastViewportX + offsetX);
                viewportX = (lastViewportX + offsetX);
                if (viewportX < -(renderWidth - screenWidth)) {
                    viewportX = (-(renderWidth - screenWidth));
                }
                Math.abs(lastViewportX + offsetX);
            }
        }
        // A vertical move is applied only while the result stays inside the overflow; otherwise
        // viewportY keeps its previous value.
        if (offsetY < 0) {
            int tmp = lastViewportY - offsetY;
            if (tmp < 0) {
                viewportY = (lastViewportY - offsetY);
            }
        } else {
            if (renderHeight - screenHeight > Math.abs(lastViewportY - offsetY)) {
                viewportY = (lastViewportY - offsetY);
            }
        }
        GLES20.glViewport(viewportX, viewportY, renderWidth, renderHeight);
    }

    /**
     * Snapshots the current planes on the GL thread. While useCopyBuffers is set, every upload
     * uses these copies and the picture holds still; ZoomApplyTask or a refused lens switch clears
     * the flag.
     */
    private void copyFrameBuffers() {
        // Queued on the GL thread, so the copy is taken between draw calls, when onDrawFrame is
        // not decoding into the planes.
        glView.queueEvent(new Runnable() {
            public void run() {
                // Copies are sized from the current plane sizes and each array is copied whole, so
                // the arrays have to match those sizes. A null plane leaves its copy filled with
                // zeros.
                byte[] uvTmp = new byte[chromaSize * 2];
                byte[] yTmp = new byte[ySize];
                byte[] uTmp = new byte[chromaSize];
                byte[] vTmp = new byte[chromaSize];
                if (yData != null) {
                    System.arraycopy(yData, 0, yTmp, 0, yData.length);
                }
                if (uData != null) {
                    System.arraycopy(uData, 0, uTmp, 0, uData.length);
                }
                if (vData != null) {
                    System.arraycopy(vData, 0, vTmp, 0, vData.length);
                }
                if (uvData != null) {
                    System.arraycopy(uvData, 0, uvTmp, 0, uvData.length);
                }
                yCopyBuffer = ByteBuffer.wrap(yTmp);
                uCopyBuffer = ByteBuffer.wrap(uTmp);
                vCopyBuffer = ByteBuffer.wrap(vTmp);
                uvCopyBuffer = ByteBuffer.wrap(uvTmp);
                useCopyBuffers = true;
            }
        });
    }

    /**
     * Scales the size committed by save() by zoomScale and centres it on the surface, never going
     * below the base size. A result of 2.9 times the base height or more is ignored and the
     * viewport stays as it was. With base and last at 1066x600 on a 1080x600 surface, scale 1.5
     * gives 1599x900 at (-259, -150), while 3.0 is refused.
     */
    private void applyZoom() {
        float zoomFinalHeight = lastRenderHeight * zoomScale;
        if ((zoomFinalHeight / baseHeight < 2.9D)) {
            float zoomFinalWidth = lastRenderWidth * zoomScale;
            renderWidth = (zoomFinalWidth > baseWidth ? (int) zoomFinalWidth : baseWidth);
            renderHeight = (zoomFinalHeight > baseHeight ? (int) zoomFinalHeight : baseHeight);
            viewportX = ((surfaceWidth - renderWidth) / 2);
            viewportY = ((surfaceHeight - renderHeight) / 2);
            GLES20.glViewport(viewportX, viewportY, renderWidth, renderHeight);
        }
    }

    /**
     * Returns 0 when a shader fails to compile, the program cannot be created or linking fails.
     * Otherwise the shaders are flagged for deletion, which takes effect only when the program is
     * deleted, since they stay attached.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int[] linkStatus = new int[1];
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Returns the shader name, or 0 after logging the compiler's info log on failure.
     */
    private int compileShader(int shaderType, String source) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + shaderType + ":");
            Log.e(TAG, " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Commits the current zoom and pan as the starting point for the next gesture and drops
     * requests that onDrawFrame has not applied yet.
     */
    public void save() {
        lastRenderWidth = renderWidth;
        lastRenderHeight = renderHeight;
        lastViewportX = viewportX;
        lastViewportY = viewportY;

        zoomDirty = false;
        viewportDirty = false;
    }

    /**
     * Queued on the GL thread so it runs between draws. It re-arms the first-frame callback and
     * leaves the last buffers on screen until a new frame arrives. The decoder is stopped and
     * flushed but kept, unlike in releaseDecoder.
     */
    public void reset() {
        glView.queueEvent(new Runnable() {
            public void run() {
                firstFrameShown = false;
                frameAvailable = false;
                if (hardDecoder != null) {
                    hardDecoder.stop();
                    hardDecoder.flush();
                }
            }
        });
    }

    /**
     * Stops the decoder directly on the calling thread, without the GL queue and without flushing.
     */
    public void stopDecode() {
        if (hardDecoder != null) {
            hardDecoder.stop();
        }
    }

    /**
     * Sorts the device's lens list in place by focal length and takes the two shortest as wide and
     * tele. With lenses of 4 and 12 the quotient is 3.0. With fewer than two lenses the ids and
     * the quotient stay 0, so applyZoomByLens never switches lens.
     */
    private void initCamLens() {
        List<LensBean> lenses = device.getCamInfo().getLensList();
        if ((lenses == null || lenses.size() < 2)) {
            return;
        }
        Collections.sort(lenses, new Comparator<LensBean>() {
            public int compare(LensBean b1, LensBean b2) {
                return Double.compare(b1.getFocalLength(), b2.getFocalLength());
            }
        });
        double length1 = lenses.get(0).getFocalLength();
        double length2 = lenses.get(1).getFocalLength();

        currentLensId = device.getCamInfo().getCurLensId();
        wideLensId = lenses.get(0).getLensId();
        teleLensId = lenses.get(1).getLensId();
        zoomQuotient = (float) (length2 / length1);
        Log.e(TAG, "checkCamLens: length1:" + length1 + ",length2:" + length2 + ",quotient:" + zoomQuotient);
    }

    /**
     * Tears the renderer down. The decoder release is queued on the GL thread and so runs after
     * this returns. Interrupting the render thread cuts a pacing sleep short, and pending
     * main-thread callbacks are removed. Any exception is printed and the remaining steps are
     * skipped.
     */
    public void release() {
        try {
            releaseDecoder();
            if (renderThread != null) {
                renderThread.interrupt();
            }
            if (context != null) {
                context = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            int rawLen = rawFrameBuffer.length;
            rawFrameBuffer = null;
            yData = null;
            uData = null;
            uvData = null;
            vData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like reset, but it also releases the decoder and drops the reference to it.
     */
    public void releaseDecoder() {
        glView.queueEvent(new Runnable() {
            public void run() {
                firstFrameShown = false;
                frameAvailable = false;
                if (hardDecoder != null) {
                    hardDecoder.stop();
                    hardDecoder.flush();
                    hardDecoder.release();
                    hardDecoder = null;
                }

            }
        });
    }


    /**
     * Dual-screen mirroring takes the source renderer's plane arrays, decode info and size array
     * by reference. Both renderers then draw the same bytes and see the same resolution changes
     * without decoding twice. Every call reports a frame, forces the hardware flag so interleaved
     * chroma selects the two-texture program, and returns the source's latest timestamp. Before
     * the source is configured it returns -1.
     */
    private int copyFromSourceRenderer() {
        GLRenderer src = sourceRenderer;
        if ((src.rawFrameBuffer != null)){
            rawFrameBuffer = src.rawFrameBuffer;

            decodeInfo[1] = src.decodeInfo[1];
            decodeInfo[0] = src.decodeInfo[0];
            decodeInfo = src.decodeInfo;
            yData = src.yData;
            uData = src.uData;
            vData = src.vData;
            uvData = src.uvData;
            videoSize = src.videoSize;
            bufferedFrames = src.decodeInfo[2];

            frameAvailable = true;

            int ts = src.decodeInfo[0];

            uvInterleaved = src.uvInterleaved;
            hardDecodeEnabled = true;
            return ts;
        }
        return -1;
    }

    public void setDecodeMode(int mode) { decodeMode = mode; }

    private ValueAnimator xAnimator;

    private AnimatorSet viewportAnimator;

    private ValueAnimator yAnimator;

    private boolean inViewportAnim;

    private boolean resetViewport;

    private HumanRegion humanRegion;

    private ViewportAnimTask viewportAnimTask;
    private int animFromX;
    private int animFromY;

    /**
     * Looks up the human region that the native layer holds for the given timestamp, given in
     * percent of the picture, and converts it to render pixels. It then starts an animation that
     * moves the viewport so the region's centre sits at the screen centre, clamped so the picture
     * still covers the screen. inViewportAnim blocks further lookups until that animation ends.
     * Each hit pushes the reset task 5 s back, so the view recentres 5 s after the last detection.
     */
    private void applyHumanRegion(int otherp) {
        inViewportAnim = true;
        // Fields are zeroed before reuse, so a lookup that finds nothing leaves width and height
        // at 0 and ends the step.
        if (humanRegion == null) {
            humanRegion = new HumanRegion();
        } else {
            humanRegion.setHumanRegionX(0);
            humanRegion.setHumanRegionY(0);
            humanRegion.setHumanRegionW(0);
            humanRegion.setHumanRegionH(0);
        }
        NativeMedia.getInstance().getStreamRegionInfByTimeStamp(streamId, otherp, humanRegion);
        Objects.toString(humanRegion);
        if ((humanRegion.getHumanRegionH() <= 0) || (humanRegion.getHumanRegionW() <= 0)) {
            inViewportAnim = false;
            return;
        }
        if ((viewportAnimator != null) && (viewportAnimator.isRunning())) {
            viewportAnimator.pause();
        }
        if (resetTask == null) {
            resetTask = new ViewportResetTask();
        }
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, 5000L);


        HumanRegion tmpRegion = humanRegion;
        // Converts percent to pixels, dividing first: with renderWidth 2132 the factor is 21, so x
        // 50 and width 20 become 1050 and 420.
        tmpRegion.setHumanRegionX(renderWidth / 100 * tmpRegion.getHumanRegionX());
        tmpRegion = humanRegion;
        tmpRegion.setHumanRegionY(renderHeight / 100 * tmpRegion.getHumanRegionY());
        tmpRegion = humanRegion;
        tmpRegion.setHumanRegionW(renderWidth / 100 * tmpRegion.getHumanRegionW());
        tmpRegion = humanRegion;
        tmpRegion.setHumanRegionH(renderHeight / 100 * tmpRegion.getHumanRegionH());
        humanRegion.toString();

        int newX;
        // Horizontal target: a region centre of 1260 minus half of a 1080 screen gives -720.
        // Regions left of the screen centre give 0.
        if (humanRegion.getHumanRegionX() + humanRegion.getHumanRegionW() / 2.0F > screenWidth / 2.0F) {
            newX = (int) ((humanRegion.getHumanRegionX() + humanRegion.getHumanRegionW() / 2.0F - screenWidth / 2.0F) * -1.0F);
        } else {
            newX = 0;
        }
        int newY;
        // The region is measured from the top but the viewport from the bottom, so the centre's
        // distance from the bottom is used. With renderHeight 1200, y 300 and height 240 that
        // distance is 780, giving -480 on a 600-high screen.
        if (renderHeight - humanRegion.getHumanRegionY() - humanRegion.getHumanRegionH() / 2.0F > screenHeight / 2.0F) {
            newY = (int) ((renderHeight - humanRegion.getHumanRegionY() - humanRegion.getHumanRegionH() / 2.0F - screenHeight / 2.0F) * -1.0F);
        } else {
            newY = 0;
        }

        // The initial pair of -30 values means there is no previous target, so the first animation
        // starts from the current viewport; later ones start from the previous target.
        if ((savedOffsetX == -30) && (savedOffsetY == -30)) {
            savedOffsetX = viewportX;
            savedOffsetY = viewportY;
        }
        animFromX = savedOffsetX;
        animFromY = savedOffsetY;
        savedOffsetX = newX;
        savedOffsetY = newY;

        if (savedOffsetX > 0) {
            savedOffsetX = 0;
        }
        if (savedOffsetY > 0) {
            savedOffsetY = 0;
        }
        // Clamping keeps the picture covering the screen: for 2132x1200 on 1080x600 the target
        // stays within -1052..0 and -600..0.
        if (savedOffsetX < -(renderWidth - screenWidth)) {
            savedOffsetX = (-(renderWidth - screenWidth));
        }
        if (savedOffsetY < -(renderHeight - screenHeight)) {
            savedOffsetY = (-(renderHeight - screenHeight));
        }
        if (viewportAnimTask == null) {
            viewportAnimTask = new ViewportAnimTask();
        }
        handler.post(viewportAnimTask);
    }

    /**
     * A stream id of 0 or below keeps onDrawFrame idle.
     */
    public void setStreamId(int id, boolean adaptive) {
        streamId = id;
        adaptiveTiming = adaptive;
    }

    public void setAutoResize() {
        sizePending = true;
    }

    /**
     * Speed-mode hardware decoding pulls raw frames until it decodes one whose countdown has run
     * out. At speed 4 that can take two decodes per call and at speed 8 three, so the intermediate
     * frames are never shown. A key frame, or the last frame allowed, returns after one decode,
     * and other speeds decode one frame. No raw data returns -1 and leaves videoSize at 0, so no
     * resize is triggered.
     */
    private int decodeHardFrame(final int streamId) {
        videoSize[0] = 0;
        videoSize[1] = 0;
        int threeQuarterCount;
        int halfCount;
        // halfCount shortens the run of non-key frames kept after each key frame. With fps 20 and
        // the default frameInterval of 100, speed 4 keeps 90 and speed 8 keeps 84. Later non-key
        // frames are read and discarded.
        if ((playSpeed == 4)) {
            halfCount = fps / 2;
            threeQuarterCount = 1;
        } else if ((playSpeed == 8)) {
            halfCount = fps - 4;
            threeQuarterCount = 2;
        } else {
            halfCount = 0;
            threeQuarterCount = 0;
        }
        for (;;) {
            int ret = ZJViewerSdk.getInstance().getStreamInstance().getVideoFrame(streamId, rawFrameBuffer, decodeInfo);
            final int ts = decodeInfo[0];
            int size = decodeInfo[1];
            int frameType = decodeInfo[3];
            if ((size <= 0) || (ret != 0)) {
                return -1;
            }
            skipCounter += 1;
            // at high speed, non-key frames beyond the limit are dropped without decoding
            if ((frameType != 1) && (playSpeed >= 4)) {
                int skipLimit = frameInterval - halfCount;
                if (skipLimit < skipCounter) {
                    continue;
                }
                if (skipLimit == skipCounter) {
                    threeQuarterCount = 0;
                }
            } else {
                skipCounter = 0;
                threeQuarterCount = 0;
            }
            int code = hardDecoder.decode(rawFrameBuffer, size, ts, yData, uData, vData, uvData, videoSize);
            threeQuarterCount -= 1;
            if (threeQuarterCount < 0) {
                handler.post(new Runnable() {
                    public void run() {
                        if (timeStampCallback != null) {
                            timeStampCallback.onTimeStampChanged(ts);
                        }
                    }
                });
                // Twenty failures in a row, or a single -2 result, switch to the SDK decode path
                // by clearing hardDecodeEnabled and releasing the decoder.
                if (code < 0) {
                    hardErrorCount += 1;
                    if ((hardErrorCount == 20) || (code == -2)) {
                        ZJLog.e(TAG, "hardDecoder error, switch softDecoder!");
                        hardDecodeEnabled = false;
                        hardDecoder.release();
                        hardDecoder = null;
                    }
                    return -1;
                }
                hardErrorCount = 0;
                // A 0 result is logged and leaves frameAvailable unchanged.
                if (code == 0) {
                    ZJLog.e(TAG, "--------------------size=0 ---------------------");
                } else {
                    frameAvailable = true;
                }
                bufferedFrames = decodeInfo[2];
                return decodeInfo[0];
            }
        }
    }

    private int hardErrorCount = 0;

    /**
     * Must run before frames are drawn. It allocates the planes at the configured size and fills
     * them black, allocates the raw frame buffer, and queues hardware decoder creation on the GL
     * thread when requested. An fps of 0 or above 50 falls back to 16, and a frameInterval of 0
     * falls back to 100.
     */
    public void setVideoParamInfo(int width, int height, boolean isH265, int fps, int frameInterval, boolean hardDecode) {
        ZJLog.i(TAG, "setVideoParamInfo mDualScreenMode = " + dualScreenMode + " width:" + width + ",frameInterval " + frameInterval + "  height:" + height + "   isH265 = " + this.isH265 + "  glSurfaceView = " + glView + "  useHardDecoder = " + hardDecode);

        paramWidth = width;
        paramHeight = height;
        this.isH265 = isH265;
        if ((hardDecode) && (glView != null)) {
            glView.queueEvent(new Runnable() {
                public void run() {
                    initHardDecoder(GLRenderer.this.isH265, paramWidth, paramHeight);
                }
            });
        }
        ySize = (width * height);
        chromaSize = (this.ySize / 4);
        frameSize = (this.ySize * 3 / 2);
        uvData = new byte[chromaSize * 2];
        yData = new byte[ySize];
        uData = new byte[chromaSize];
        vData = new byte[chromaSize];
        Arrays.fill(yData, (byte) 0);
        Arrays.fill(uData, Byte.MIN_VALUE);
        Arrays.fill(vData, Byte.MIN_VALUE);
        Arrays.fill(uvData, Byte.MIN_VALUE);
        rawFrameBuffer = new byte[3110400];
        if ((sizePending) && (videoSize != null)) {
            sizePending = false;
            videoSize[0] = width;
            videoSize[1] = height;
        }
        this.fps = ((fps != 0) && (fps <= 50) ? fps : 16);
        this.frameInterval = (frameInterval == 0 ? 100 : frameInterval);
    }

    public void setAspectMode(int mode) { aspectMode = mode; }

    public void setCompatMode(int mode) { compatMode = mode; }

    public void setFrameRateControl(boolean enabled) { frameRateControl = enabled; }

    public void setFrameCallback(com.evlevio.smarthome.viewer.callback.Callback callback) {
        frameCallback = callback;
    }

    public void setRenderView(ZJMediaRenderView renderView) {}

    public void setFirstFrameShowCallback(ZJMediaRenderView.FirstVideoFrameShowCallback callback) {
        firstFrameCallback = callback;
    }

    public void setDualScreenMode(boolean enabled) {

        dualScreenMode = enabled;
    }

    public void setTimeStampChangedCallback(ZJMediaRenderView.TimeStampChangedCallback callback) {
        timeStampCallback = callback;
    }

    /**
     * Runs on the GL thread. Hardware decoding is enabled only from API 21 on, and an existing
     * decoder is kept. Any exception during creation leaves the SDK decode path in use.
     */
    private void initHardDecoder(boolean isH265, int width, int height) {

        try {
            hardDecodeEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
            if ((hardDecodeEnabled) && (hardDecoder == null)) {
                hardDecoder = new HardDecoder(isH265);
                hardDecoder.setCallback(this);
                hardDecoder.configure(width, height);
                hardErrorCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hardDecodeEnabled = false;
            ZJLog.e(TAG, "create hard_decoder fail: " + e.getMessage());
        }
    }

    /**
     * Normal-speed counterpart of decodeHardFrame: one raw frame and one decode through
     * hardDecoder, with no skipping and the same failure rule. Without data, videoSize is zeroed
     * and -1 is returned.
     */
    private int decodeSoftFrame(final int streamId) {
        int ret = ZJViewerSdk.getInstance().getStreamInstance().getVideoFrame(streamId, rawFrameBuffer, decodeInfo);
        if ((decodeInfo[1] > 0) && (ret == 0)) {
            ret = hardDecoder.decode(rawFrameBuffer, decodeInfo[1], decodeInfo[0], yData, uData, vData, uvData, videoSize);
            if (ret < 0) {
                hardErrorCount += 1;
                if ((hardErrorCount != 20) && (ret != -2)) {
                    return -1;
                }
                ZJLog.e(TAG, "hardDecoder error, switch softDecoder!");
                hardDecodeEnabled = false;
                hardDecoder.release();
                hardDecoder = null;

                return -1;
            }
            hardErrorCount = 0;
            if (ret == 0) {
                ZJLog.e(TAG, "--------------------size=0 ---------------------");
            } else {
                frameAvailable = true;
            }
            bufferedFrames = decodeInfo[2];
            return decodeInfo[0];
        }
        videoSize[0] = 0;
        videoSize[1] = 0;
        return -1;
    }

    /**
     * Builds a semi-planar image for JPEG export: the Y plane followed by chroma interleaved V
     * first, then U. Interleaved hardware chroma is stored U first, so each pair is swapped, while
     * planar chroma is zipped from vData and uData. For a 4x2 frame the output is 8 Y bytes, then
     * V0 U0 V1 U1. Returns null before a size is known or on any exception.
     */
    private YuvImage buildYuvImage() {
        try {
            if ((yData != null) && (uData != null) && (vData != null) && (uvData != null) && (videoWidth != 0) && (videoHeight != 0)) {
                byte[] nv21 = new byte[3 * (videoWidth * videoHeight) / 2];
                byte[] nv21Tmp = new byte[3 * (videoWidth * videoHeight) / 2];
                System.arraycopy(yData, 0, nv21, 0, videoWidth * videoHeight);
                int j = videoWidth * videoHeight;
                int i;
                if ((hardDecodeEnabled) && (uvInterleaved)) {
                    i = 1;
                    while (i < uvData.length){
                        nv21[(j++)] = uvData[i] ;
                        nv21[(j++)] = uvData[(i - 1) ] ;
                        i += 2;
                    }
                } else {
                    i = 0;
                    int k = 0;
                    while (k < videoHeight / 2) {
                        int l = 0;
                        while (l < videoWidth / 2) {
                            nv21[(j++)] = vData[i];
                            nv21[(j++)] = uData[i];

                            l++;i++;
                        }
                        k++;
                    }
                }
                return new YuvImage(nv21, 17, videoWidth, videoHeight, null);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setPlaySpeed(boolean isFast, int speed) {
        ZJLog.e(TAG, "setPlaySpeed flag:" + isFast + ",speed：" + speed);
        speedMode = isFast;
        playSpeed = speed;
    }

    /**
     * At most one switch at a time, since useCopyBuffers stays set until ZoomApplyTask, or the
     * error callback of a refused switch, clears it.
     * The snapshot is queued first, so ZoomApplyTask, queued later on the same GL queue, finds the
     * copy buffers allocated.
     */
    private void switchCamLens(final int tmpLensId, final boolean fromReset) {
        if (useCopyBuffers) {
            return;
        }
        copyFrameBuffers();
        // On success the lens id is recorded and the scale adjustment is scheduled. On failure
        // only the freeze is lifted, on the GL thread, and zoomFactor stays as it is.
        device.switchCamLens(tmpLensId, new IResultCallback() {
            public void onSuccess() {
                currentLensId = tmpLensId;
                scheduleViewportSwitch(tmpLensId, fromReset);
            }

            public void onError(int errorCode) {
                ZJLog.d("switchCamLens", " errorCode = " + errorCode);
                glView.queueEvent(new Runnable() {
                    public void run() {
                        useCopyBuffers = false;
                    }
                });
            }
        });
    }



    public void setRenderEnabled(boolean enabled) { renderEnabled = enabled; }

    private int savedOffsetX = -30;

    private int savedOffsetY = -30;

    /**
     * Value of the shader's scale uniform. It is written on the GL thread by applyZoomByLens and
     * ZoomApplyTask, and both keep it at 1 or more.
     */
    float zoomFactor = 1.0F;

    /**
     * Converts the current planes to an image, compresses it to JPEG at quality 100 and decodes
     * that into a Bitmap, returning null while no frame size is known. With compatMode 0, one of
     * the two listed app ids and fewer than 3,000,000 pixels, the bitmap is rescaled: 1920x1080
     * qualifies, 2560x1440 does not.
     */
    public Bitmap takeSnapshot() {
        YuvImage yuvImage = buildYuvImage();

        if (yuvImage == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, videoWidth, videoHeight), 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        outputStream.reset();
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        String appId = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getAppId();

        if ((compatMode == 0) && (("APP_ID_PLACEHOLDER_1".equals(appId)) || ("APP_ID_PLACEHOLDER_2".equals(appId))) && ((long) videoHeight * videoWidth < 3000000L))
            bitmap = scaleBitmap(bitmap);
        return bitmap;
    }

    /**
     * Always outputs 2304x1296 whatever the input aspect: 1920x1080 is scaled by 1.2 on both axes,
     * and a 4:3 input is stretched.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = 2304.0F / width;
        float scaleHeight = 1296.0F / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    // hardware decode: Y plane plus interleaved UV plane
    String hwFragShaderSource = "varying lowp vec2 tc;\nuniform sampler2D textureY;\nuniform sampler2D textureUV;\nvoid main(void)\n{\nmediump vec3 yuv; \nlowp vec3 rgb; \nyuv.x = texture2D(textureY, tc).r; \nyuv.y = texture2D(textureUV, tc).r - 0.5; \nyuv.z = texture2D(textureUV, tc).a - 0.5; \nrgb = mat3( 1,       1,         1, \n0,       -0.39465,  2.03211, \n1.13983, -0.58060,  0) * yuv; \ngl_FragColor = vec4(rgb, 1); \n}\n";

    // software
    String swFragShaderSource = "varying lowp vec2 tc;\nuniform sampler2D SamplerY;\nuniform sampler2D SamplerU;\nuniform sampler2D SamplerV;\nvoid main(void)\n{\nmediump vec3 yuv;\nlowp vec3 rgb;\nyuv.x = texture2D(SamplerY, tc).r;\nyuv.y = texture2D(SamplerU, tc).r - 0.5;\nyuv.z = texture2D(SamplerV, tc).r - 0.5;\nrgb = mat3( 1,   1,   1,\n0,       -0.39465,  2.03211,\n1.13983,   -0.58060,  0) * yuv;\ngl_FragColor = vec4(rgb, 1);\n}\n";


    /**
     * Passes texture coordinates through and multiplies x, y and z by scale with w left at 1. Both
     * fragment shaders subtract 0.5 from U and V and apply the column-major matrix R = Y + 1.13983
     * V, G = Y - 0.39465 U - 0.58060 V, B = Y + 2.03211 U.
     */
    String vertexShaderSource = "attribute vec4 vPosition;attribute vec2 a_texCoord;uniform float scale;varying vec2 tc;void main(){gl_Position = vPosition * vec4(scale, scale, scale, 1.0);tc = a_texCoord;}";

    private boolean frameAvailable;

    /**
     * Set by the animators' update listeners and cleared when the animation ends or is cancelled;
     * together with inViewportAnim it tells onDrawFrame to push the animated viewport to GL.
     */
    private boolean viewportUpdating = false;

    /**
     * Runs on the GL thread. A scale below zoomQuotient belongs to the wide lens and one at or
     * above it to the tele lens, switching lens when needed. With resetScale set, the digital
     * factor returns to 1 when no switch is needed, and nothing more is done. Otherwise, after
     * zooming up, the part beyond the tele lens's reach becomes the shader factor: with quotient
     * 3, 3.5 gives 1.5 and 2.5 gives 1 after the floor. In every other case the scale is used
     * directly.
     */
    public void applyZoomByLens(final float tmpZoomScale, final boolean resetScale) {
        glView.queueEvent(new Runnable() {
            public void run() {
                if (tmpZoomScale < zoomQuotient) {
                    if (currentLensId != wideLensId) {
                        switchCamLens(wideLensId, resetScale);
                    } else if (resetScale){
                        zoomFactor = 1.0F;
                    }
                } else if (currentLensId != teleLensId) {
                        switchCamLens(teleLensId, resetScale);
                } else if (resetScale) {
                    zoomFactor = 1.0F;
                }
                if (resetScale) {
                    return;
                }
                if ((zoomUp) && (tmpZoomScale + 1.0F > zoomQuotient)) {
                    zoomFactor = (tmpZoomScale + 1.0F - zoomQuotient);
                } else {
                    zoomFactor = tmpZoomScale;
                }
                if (zoomFactor < 1.0F) {
                    zoomFactor = 1.0F;
                }
            }
        });
    }

    /**
     * Set by ZoomApplyTask: true after a switch whose lens id is 1, false after any other switch.
     */
    boolean zoomUp;

    /**
     * Waits 100 ms on the main thread; ZoomTask then queues ZoomApplyTask on the GL thread, with
     * the lens id passed as ZoomTask's direction.
     */
    private void scheduleViewportSwitch(int tmpLensId, boolean fromReset) {
        handler.postDelayed(new ZoomTask(this, tmpLensId, fromReset), 100L);
    }

    /**
     * The scale is relative to the size committed by the last save(), not multiplied frame after
     * frame.
     */
    public void setZoomScale(float scale) {
        zoomScale = scale;
        zoomDirty = true;
    }

    private ViewportResetTask resetTask;

    /**
     * Offsets are amplified by 1.2 and truncated, so a 100-pixel drag moves the viewport 120
     * pixels.
     */
    public void setViewportOffset(float x, float y) {
        offsetX = ((int)(x * 1.2D));
        offsetY = ((int)(y * 1.2D));
        viewportDirty = true;
    }

    public void setRenderType(VideoRenderType renderType) { this.renderType = renderType; }

    @Override
    public void setUvInterleaved(boolean interleaved) { uvInterleaved = interleaved; }

    int frameCount = 0;

    /**
     * Plain main-looper handler; the renderer argument is not stored.
     */
    private static class RenderHandler extends Handler{
        public RenderHandler(Looper looper, GLRenderer glRenderer){
            super(looper);
        }
    }

    public enum VideoRenderType{
        FIT_CENTER,
        FIT_XY,
        FIT_XY_WITH_RATIO,
        NATIVE_CENTER
    }

    /**
     * Runs on the main thread and animates viewportX and viewportY together over one second, from
     * the animFrom values to the savedOffset values. The animators are reused with their listeners
     * replaced, while a new AnimatorSet is made on each run. Ending or cancelling clears the flags
     * so region lookups resume.
     */
    private class ViewportAnimTask
            implements Runnable {
        ViewportAnimTask() {}

        public void run() {
            if (xAnimator == null) {
                xAnimator = new ValueAnimator();
            }
            xAnimator.setFloatValues(new float[] { animFromX, savedOffsetX });
            xAnimator.removeAllUpdateListeners();
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    float tmpX = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                    GLRenderer.this.viewportX = ((int)tmpX);
                    GLRenderer.this.viewportUpdating = true;
                    int diffX = GLRenderer.this.savedOffsetX - GLRenderer.this.animFromX;
                }
            });
            if (yAnimator == null) {
                yAnimator = new ValueAnimator();
            }
            yAnimator.setFloatValues(new float[] { animFromY, savedOffsetY });
            yAnimator.removeAllUpdateListeners();
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    float tmpY = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                    GLRenderer.this.viewportY = ((int)tmpY);
                    GLRenderer.this.viewportUpdating = true;
                    int diffY = GLRenderer.this.savedOffsetY - GLRenderer.this.animFromY;
                }
            });
            viewportAnimator = new AnimatorSet();
            viewportAnimator.playTogether(new Animator[] { xAnimator, yAnimator });
            viewportAnimator.setDuration(1000L);
            viewportAnimator.addListener(new Animator.AnimatorListener()
            {
                public void onAnimationStart(Animator animator) {}
                public void onAnimationEnd(Animator animator) {
                    inViewportAnim = false;
                    viewportUpdating = false;
                }

                public void onAnimationCancel(Animator animator) {
                    inViewportAnim = false;
                    viewportUpdating = false;
                }

                public void onAnimationRepeat(Animator animator) {}
            });
            viewportAnimator.start();
        }
    }

    /**
     * Fires 5 s after the last detected region and sets resetViewport, then animates back to the
     * FIT_CENTER centring from onSurfaceChanged. The picture is centred horizontally, and
     * vertically only in dual-screen mode, otherwise y is 0. With 2132x1200 on 1080x600 the target
     * is (-526, -300).
     */
    private class ViewportResetTask implements Runnable{
        ViewportResetTask() {}

        public void run() {
            inViewportAnim = true;
            resetViewport = true;
            int oriRenderWidth = (int) (0.0F - (renderWidth - screenWidth) / 2.0F);

            int oriRenderHeight = 0;
            if (dualScreenMode) {
                oriRenderHeight = ((int)(0.0F - (renderHeight - screenHeight) / 2.0F));
            }
            animFromX = savedOffsetX;
            animFromY = savedOffsetY;
            savedOffsetX = oriRenderWidth;
            savedOffsetY = oriRenderHeight;
            handler.post(viewportAnimTask);
        }
    }
}
