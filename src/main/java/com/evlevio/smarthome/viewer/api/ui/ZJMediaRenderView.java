/*
 * Wraps one or two stream players in a FrameLayout and exposes playback, talk, recording, snapshot
 * and VR controls, most of which forward only to the primary player created in init. Dual-screen
 * mode adds a second StreamPlayerImpl. Once initStream runs, that player draws with the primary's
 * GLRenderer and receives the primary's stream-state events through onMediaStreamState. onLayout
 * places the child GLSurfaceViews by tag and by the orientation last passed to orientationChanged:
 * the child tagged "一" gets the main area, and any other child goes below the bottom edge in
 * landscape, into the lower half on tall portrait screens, or into a small corner window that the
 * fade methods show and hide. A few calls, such as stopStream, destroy and startRealTimeStream,
 * reach both players.
 */
package com.evlevio.smarthome.viewer.api.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.business.impl.MediaRenderer;
import com.evlevio.smarthome.viewer.business.impl.StreamPlayerImpl;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.util.DensityUtil;
import com.evlevio.smarthome.viewer.util.ScreenUtils;

import org.jetbrains.annotations.NotNull;

/**
 * The view implements IMediaStreamStateListener because setDualScreenMode registers it with the
 * primary player, and it relays those events to the second player.
 */
public class ZJMediaRenderView extends FrameLayout implements IMediaStreamStateListener {
    public ZJMediaRenderView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returning true takes the whole gesture away from the children, so events go to onTouchEvent
     * below and from there to the primary player's onTouch. False, the default, lets the children
     * see events first.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptEvent;
    }

    /**
     * Only orientationChanged updates this field. onLayout and startSmallScreenDisappear read it,
     * so callers must report each rotation there for the dual layout to follow.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean interceptEvent;

    public void setInterceptEvent(boolean enable) {
        interceptEvent = enable;
    }

    public ZJMediaRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZJMediaRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void destroy() {
        mediaRenderView.destroy();
        if (mediaRenderView2 != null) {
            mediaRenderView2.destroy();
        }
    }

    public void enableGestureZoom(boolean enable) {
        mediaRenderView.enableGestureZoom(enable);
        if (mediaRenderView2 != null) {
            mediaRenderView2.enableGestureZoom(enable);
        }
    }

    /**
     * The primary player is always created in init as a StreamPlayerImpl, which is why
     * setDualScreenMode and initStream can cast it back to that type.
     */
    private MediaRenderer mediaRenderView;

    /**
     * This field is non-null only between setDualScreenMode(true) and setDualScreenMode(false);
     * every use of it is null-checked.
     */
    private StreamPlayerImpl mediaRenderView2;

    /**
     * This flag gates all custom positioning in onLayout and both fade methods.
     */
    private boolean isDualScreenMode;

    // 双屏模式，默认false
    public void setDualScreenMode(boolean dualScreenMode) {
        // Dual mode must be switched on before initStream; otherwise no second player exists when
        // the stream is set up and only the primary plays it.
        isDualScreenMode = dualScreenMode;
        final int childCount = getChildCount();
        final int width = getWidth();
        final int height = getHeight();
        if (dualScreenMode) {
            // The second player is only created here, and kept when dual mode is switched on again.
            // The primary player then reports its stream state to this view, which passes it on to
            // the second player in onMediaStreamState.
            if (mediaRenderView2 == null) {
                mediaRenderView2 = new StreamPlayerImpl(getContext().getApplicationContext(), this, true);
            }
            ((StreamPlayerImpl) mediaRenderView).setStreamStateListener(this);
            // The fade animations are created only here, so neither fade method does anything
            // until dual mode has been enabled once.
            mAppearAnimation = new AlphaAnimation(0f, 1f);
            mAppearAnimation.setDuration(500);
            mDisappearAnimation = new AlphaAnimation(1f, 0f);
            mDisappearAnimation.setDuration(500);
            invalidate();
        } else {
            // Switching off when dual mode was never on finds no second player and changes
            // nothing.
            if (null != mediaRenderView2) {
                int count = getChildCount();
                if (count > 1) {
                    // The loop walks from the last child down to index 1 so that each removal
                    // leaves the remaining indices valid, and child 0 is kept. Every removed child
                    // must be a GLSurfaceView or the cast throws. Each surface is paused before it
                    // is detached.
                    for (int i = count - 1; i >= 1; i--) {
                        GLSurfaceView view = (GLSurfaceView) getChildAt(i);
                        view.onPause();
                        removeView(view);
                    }
                    invalidate();
                }
                // The second player is destroyed only after its surfaces have left the layout.
                mediaRenderView2.destroy();
                mediaRenderView2 = null;
            }
        }
    }

    /**
     * Every constructor calls this method. It resets smallScreen and binds the primary player to
     * the application context rather than to the view's own context.
     */
    void init(Context context) {
        smallScreen = null;
        mediaRenderView = new StreamPlayerImpl(context.getApplicationContext(), this);
    }


    public void initStream(String streamName, VRMode vrMode, StreamChannelCreatedCallback streamChannelCreatedCallback, FirstVideoFrameShowCallback firstVideoFrameShowCallback, PlayCallback playCallback) {
        mediaRenderView.initStream(streamName, vrMode, streamChannelCreatedCallback, firstVideoFrameShowCallback,playCallback);
        if (mediaRenderView2 != null) {
            // The second player is not given a renderer of its own. It reuses the primary's
            // GLRenderer, whose render view is pointed at this layout, and is then sent a CREATE
            // state immediately after initialisation.
            GLRenderer renderer = ((StreamPlayerImpl) mediaRenderView).getGLRenderer();
            renderer.setRenderView(this);
            mediaRenderView2.initStreamWithRenderer(streamName, renderer, vrMode, streamChannelCreatedCallback, firstVideoFrameShowCallback,playCallback);
            mediaRenderView2.onStreamStateChanged(VODTypeEnum.CREATE);
        }
    }

    /**
     * Local file playback uses only the primary player, even in dual mode.
     */
    public void initStream(String localFile, FirstVideoFrameShowCallback firstVideoFrameShowCallback,PlayCallback playCallback) {
        mediaRenderView.initLocalFileStream(localFile, firstVideoFrameShowCallback,playCallback);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout first positions every child. In dual mode the loops below overwrite those
        // positions; outside dual mode the default layout stands.
        super.onLayout(changed, left, top, right, bottom);
        final int childCount = getChildCount();
        final int width = getWidth();
        final int height = getHeight();
        if (isDualScreenMode) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏状态
                for (int i = 0; i < childCount; i++) {
                    // In landscape every child is cast to GLSurfaceView. The primary fills the
                    // view, and each other child gets a 100dp band starting at the bottom edge,
                    // which puts it outside the visible area.
                    GLSurfaceView view = (GLSurfaceView) getChildAt(i);
                    String tag = (String) view.getTag();
                    if ("一".equals(tag)) {
                        view.layout(0, 0, getWidth(), getHeight());
                    } else {
                        view.setBackgroundResource(R.drawable.media_render_view_bg);
                        view.layout(0, getHeight(), getWidth(), getHeight() + DensityUtil.dpToPx(getContext(), 100f));
                    }
                }
            } else {
                if (ScreenUtils.isTallScreen(getContext())) {
                    // 异形屏
                    for (int i = 0; i < childCount; i++) {
                        View view = getChildAt(i);
                        String tag = (String) view.getTag();
                        // Tall portrait screens split the height with a 2dp gap. For example, with
                        // a 1920 px view and 1dp = 3 px, the primary spans 0 to 957 and the other
                        // child spans 963 to 1920, shown with no background.
                        int x = getHeight() / 2 - DensityUtil.dpToPx(getContext(), 1f);
                        if (!isDualScreenMode && "一".equals(tag)) {
                            view.layout(0, 0, getWidth(), getHeight());
                        } else if (isDualScreenMode && "一".equals(tag)) {
                            view.layout(0, 0, getWidth(), x);
                        } else if (isDualScreenMode) {
                            view.setVisibility(View.VISIBLE);
                            view.setBackground(null);
                            view.layout(0, getHeight() / 2 + DensityUtil.dpToPx(getContext(), 1f), getWidth(), getHeight());
                        } else {
                            view.layout(0, getHeight(), getWidth(), getHeight());
                        }
                        view.getWidth();
                        view.getHeight();
                    }
                } else {
                    // 普通布局
                    for (int i = 0; i < childCount; i++) {
                        View view = getChildAt(i);
                        String tag = (String) view.getTag();
                        if (!isDualScreenMode && "一".equals(tag)) {
                            view.layout(0, 0, getWidth(), getHeight());
                        }
                        if (isDualScreenMode && "一".equals(tag)) {
                            view.layout(0, 0, getWidth(), getHeight());
                        } else if (isDualScreenMode) {
                            // In an ordinary portrait layout the non-primary child becomes the
                            // fade target, so smallScreen is only ever set here.
                            smallScreen = view;
                            view.setBackgroundResource(R.drawable.media_render_view_bg);
                            // This places a 128x72 dp window inset 10dp from the bottom-right
                            // corner. For example, with a 1080x1920 px view and 1dp = 3 px, it
                            // spans left 666, top 1674, right 1050, bottom 1890.
                            view.layout(
                                    getWidth() - DensityUtil.dpToPx(getContext(), 128f) - DensityUtil.dpToPx(getContext(), 10f),
                                    getHeight() - DensityUtil.dpToPx(getContext(), 72f) - DensityUtil.dpToPx(getContext(), 10f),
                                    getWidth() - DensityUtil.dpToPx(getContext(), 10f),
                                    getHeight() - DensityUtil.dpToPx(getContext(), 10f)
                            );
                        } else {
                            view.layout(
                                    getWidth() - DensityUtil.dpToPx(getContext(), 128f) - DensityUtil.dpToPx(getContext(), 10f),
                                    getHeight(),
                                    getWidth() - DensityUtil.dpToPx(getContext(), 10f),
                                    getHeight() + DensityUtil.dpToPx(getContext(), 72f) + DensityUtil.dpToPx(getContext(), 10f)
                            );
                        }
                    }
                }
            }
        }
    }


    /**
     * The flag is passed to setRenderFlipped on both players when the second one exists.
     */
    public void setSmoothMode(boolean enable) {
        mediaRenderView.setRenderFlipped(enable);
        if (null != mediaRenderView2) {
            mediaRenderView2.setRenderFlipped(enable);
        }
    }


    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // The same drawable also goes to the primary player, so the layout and the primary show
        // matching backgrounds.
        mediaRenderView.setBackgroundResource(resid);
    }

    // 停止推流
    public void stopStream() {
        // The second player is stopped before the primary, the reverse of the start order.
        if (mediaRenderView2 != null) {
            mediaRenderView2.stopStream();
        }
        mediaRenderView.stopStream();
    }

    // 开始实时流播放
    public void startRealTimeStream(int talkMode, TalkVolumeCallback talkVolumeCallback) {
        // Each player is started and then told its layout is ready, the primary first.
        mediaRenderView.startRealTimeStream(talkMode, talkVolumeCallback);
        mediaRenderView.onLayoutReady();
        if (mediaRenderView2 != null) {
            mediaRenderView2.startRealTimeStream(talkMode, talkVolumeCallback);
            mediaRenderView2.onLayoutReady();
        }
    }

    /**
     * Zoom applies only to the primary player; the second player keeps its own scale.
     */
    public void setZoomScale(float scale, boolean isLandscape) {
        mediaRenderView.setZoom(scale, isLandscape);
    }

    public void stopDecoderCatch() {
        // Only the primary's pauseRender is called, so a second player keeps rendering.
        mediaRenderView.pauseRender();
    }

    /**
     * These values are passed unchanged to the primary through setVideoRenderType.
     */
    public enum VideoRenderType {
        FIT_CENTER,
        FIT_XY,
        FIT_XY_WITH_RATIO
    }


    public void setTimeLIneMode(int position) {
        // The position value goes straight to the primary's setRenderBackground.
        mediaRenderView.setRenderBackground(position);
    }

    public void setPlaySpeed(boolean normalPlay, int playSpeed) {
        mediaRenderView.setRenderParams(normalPlay, playSpeed);
    }

    // 快照
    public Bitmap captureVideoImage() {
        return mediaRenderView.captureBitmap();
    }

    public void setReadFrameVideo(boolean isCaptureFrame) {
        // The flag is handed to the primary's setMirror, and a second player is not affected.
        mediaRenderView.setMirror(isCaptureFrame);
    }

    // 是否开启硬解
    public void userHardDecoder(boolean userHardDecoder) {
        // The flag reaches only the primary, through setRenderFlag.
        mediaRenderView.setRenderFlag(userHardDecoder);
    }


    public void startStreamPlayScale(int frameReadCount, int frameReadInteval) {
        mediaRenderView.setStreamPlayScale(frameReadCount, frameReadInteval);
    }

    // 设置渲染方式
    public void setVideoRenderType(VideoRenderType videoRenderType) {
        mediaRenderView.setVideoRenderType(videoRenderType);
    }


    // 获取当前推流通道
    public int getCurrentStreamId() {
        // The id comes from the primary player only.
        return mediaRenderView.getStreamId();
    }

    // 自动巡航开关
    public void enableAutoCruise(boolean enable) {
        // The switch maps to the primary's setVrFlag.
        mediaRenderView.setVrFlag(enable);
    }


    // 页面显示渲染
    public void setVisibleState() {
        mediaRenderView.onLayoutReady();
    }

    // 横竖屏切换
    public void orientationChanged(int orientation) {
        // The stored value affects later layout passes. invalidate is called only when a second
        // player exists, because only dual mode depends on orientation.
        this.orientation = orientation;
        final int childCount = getChildCount();
        final int width = getWidth();
        final int height = getHeight();
        mediaRenderView.setOrientation(orientation);
        if (mediaRenderView2 != null) {
            mediaRenderView2.setOrientation(orientation);
            invalidate();
        }
    }

    // 视环切换
    public void switchVRMode(VRMode vrMode) {
        mediaRenderView.setVrMode(vrMode);
    }


    // 本地短视频播放
    public void startLocalFileStream(TimeStampChangedCallback timeStampChangedCallback) {
        mediaRenderView.startLocalFileStream(timeStampChangedCallback);
    }

    // 获取本地文件参数
    public LocalFileParam getLocalFileParam(String filePath) {
        return mediaRenderView.getLocalFileParam(filePath);
    }

    public void setLayoutParam(ViewGroup.LayoutParams layoutParam) {
        // Unlike the setLayoutParams override, this updates only the primary player and leaves
        // this view's own parameters unchanged.
        mediaRenderView.setLayoutParams(layoutParam);
    }

    // 切换码流
    public void switchStream(int quality) {
        mediaRenderView.switchStream(quality);
    }

    //开启本地录制
    public void startLocalRecord(String path, IRecordMP4Listener iRecordMP4Listener) {
        mediaRenderView.startRecord(path, iRecordMP4Listener);
    }

    //停止本地录制
    public void stopLocalRecord() {
        mediaRenderView.stopRecord();
    }


    //设置手势检测器
    public void setGestureDetector(GestureDetector gestureDetector) {
        mediaRenderView.setGestureDetector(gestureDetector);
    }

    //主动激活声音播放
    public void activateVoice() {
        mediaRenderView.activateVoice();
    }

    // 触摸
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs for touches on the view's own area, or for all touches while interceptEvent is
        // true; the primary's onTouch decides whether the event counts as consumed.
        return mediaRenderView.onTouch(event);
    }

    //虚拟摇杆
    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection vrVirtualJoysticDirection) {
        mediaRenderView.setVirtualJoystick(vrVirtualJoysticDirection);
    }

    //设置无帧回调
    public void setNotFrameCountCallback(Callback callback) {
        mediaRenderView.setCallback(callback);
    }

    //云存播放
    public void startCloudStream(String shareUrl, TimeStampChangedCallback timeStampChangedCallback) {
        mediaRenderView.startCloudStream(shareUrl, timeStampChangedCallback);
    }


    // 开启对讲
    public void startTalk() {
        mediaRenderView.startTalk();
    }

    // 停止对讲
    public void stopTalk() {
        mediaRenderView.stopTalk();
    }

    //设置音频播放模式
    public void setSoundType(int soundType) {
        mediaRenderView.setSoundType(soundType);
    }

    //开启静音
    public void startMute() {
        mediaRenderView.startMute();
    }

    //关闭静音播放
    public void stopMute() {
        mediaRenderView.stopMute();
    }

    //本地文件跳转
    public boolean seekLocalFileStream(int seekPosition) {
        // The return value is whatever the primary's seekLocalFile reports.
        return mediaRenderView.seekLocalFile(seekPosition);
    }

    //跳转播放位置
    public void seekStream(String nullStreamUrl) {
        mediaRenderView.seekStream(nullStreamUrl);
    }

    //显示第二路视频
    @Override
    public void setTwoVideoVisible() {
        // Only acts in dual mode; outside it the second player is null.
        if (mediaRenderView2 != null) {
            mediaRenderView2.getGLSurfaceView().setVisibility(View.VISIBLE);
        }
    }

    // 更改时间OSD大小
    public void changeTimeOSDSize(float width) {
        mediaRenderView.changeTimeOSDSize(width);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParam) {
        // The primary receives the parameters before this view applies them to itself.
        mediaRenderView.setLayoutParams(layoutParam);
        super.setLayoutParams(layoutParam);
    }

    public void pauseRecordStream(){
        mediaRenderView.pauseRecordStream();
    }

    public void resumeRecordStream(){
        // The second player resumes first, matching the order used in stopStream.
        if(mediaRenderView2 != null) {
            mediaRenderView2.resumeRecordStream();
        }
        mediaRenderView.resumeRecordStream();
    }

    @Override
    public void setVisibility(int visibility) {
        // The primary is informed before this view changes its own visibility.
        mediaRenderView.setViewVisibility(visibility);
        super.setVisibility(visibility);
    }

    public void startRecordStream(String filePath, TimeStampChangedCallback timeStampChangedCallback) {
        mediaRenderView.startRecordStream(filePath, timeStampChangedCallback);
    }

    /**
     * This field stays null until an ordinary portrait dual layout has run, which makes both fade
     * methods return early.
     */
    private View smallScreen;

    // 小窗口渐隐动画
    public void startSmallScreenDisappear() {
        boolean isTallScreen = ScreenUtils.isTallScreen(getContext());
        boolean isScreenLand = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Tall portrait screens are skipped because there the second child fills the lower half
        // rather than a corner window.
        if (null == smallScreen || isTallScreen && !isScreenLand) return;

        // The fade-out needs the window visible, dual mode on and an animation already created;
        // otherwise the window is left as it is.
        if (smallScreen.getVisibility() == View.VISIBLE && isDualScreenMode) {
            if (mDisappearAnimation != null) {
                smallScreen.setAnimation(mDisappearAnimation);
                smallScreen.setVisibility(View.INVISIBLE);
            }
        }
    }

    private AlphaAnimation mAppearAnimation;
    private AlphaAnimation mDisappearAnimation;

    // 小窗口渐显动画
    public void startSmallScreenShow() {
        // Unlike the fade-out there is no screen-shape or orientation check here; it only reverses
        // an INVISIBLE state while in dual mode.
        if (null == smallScreen) return;

        if (smallScreen.getVisibility() == INVISIBLE && isDualScreenMode) {
            if (mAppearAnimation != null) {
                smallScreen.setAnimation(mAppearAnimation);
                smallScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMediaStreamState(int streamId, @NotNull VODTypeEnum vodTypeEnum) {
        // The primary player registers this view as its listener only when the second player is
        // created; after dual mode is switched off the second player is null.
        if (mediaRenderView2 != null) {
            // Each event is handed on as onStreamCreated with the primary's stream id and state
            // type.
            mediaRenderView2.onStreamCreated(streamId, vodTypeEnum);
        }
    }


    public interface FirstVideoFrameShowCallback {
        /**
         * This callback is passed through initStream to both players when dual mode is on.
         */
        void onFirstVideoFrameShow();
    }

    public interface StreamChannelCreatedCallback {
        /**
         * Like the first-frame callback, this is shared by both players in dual mode.
         */
        void onStreamChannelCreated();
    }

    public interface TimeStampChangedCallback {
        /**
         * Used by startLocalFileStream, startCloudStream and startRecordStream, each on the
         * primary only.
         */
        void onTimeStampChanged(int streamStep);
    }

    public interface TalkVolumeCallback {
        /**
         * startRealTimeStream gives the same instance to both players.
         */
        void onProgressChange(int progress);
    }

    public interface PlayCallback {
        /**
         * Both initStream overloads accept this callback, but only the named-stream one shares it
         * with the second player.
         */
        void onPlayState(VODTypeEnum vodTypeEnum, int state);
    }

    /**
     * Result of startLocalRecord; a named IRecordMP4Listener for Kotlin SAM use.
     */
    public interface LocalRecordCallback extends IRecordMP4Listener {
    }
}
