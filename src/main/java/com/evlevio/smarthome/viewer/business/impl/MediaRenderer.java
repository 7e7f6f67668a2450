/*
 * Declares what a render view asks of its player. It can open a device stream or a local file,
 * then play it live, from a recording, from the cloud or from the file. It also covers mute,
 * talk-back and MP4 capture, and passes display settings, layout and touch input through. The two
 * default methods only forward to abstract ones, so an implementation writes each behaviour once.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;

/**
 * Player behind a ZJMediaRenderView: opens one stream, renders it and controls talk, audio and
 * local recording (implemented by StreamPlayerImpl).
 */
public interface MediaRenderer {

    void initStream(String deviceId, VRMode vrMode, ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback, ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback playCallback);

    /**
     * The local-file counterpart of initStream takes a file path instead of a device id, and it
     * has no VR mode or channel-created callback.
     */
    void initLocalFileStream(String filePath, ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback playCallback);

    /**
     * Only live play takes a stream index and a talk volume callback; the other start methods
     * report progress through a TimeStampChangedCallback instead.
     */
    void startRealTimeStream(int streamIndex, ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback);

    /**
     * Record and cloud playback both begin at a start time given as a string, the same form that
     * seekStream takes.
     */
    void startRecordStream(String startTime, ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback);

    void startCloudStream(String startTime, ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback);

    void startLocalFileStream(ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback);

    void pauseRecordStream();

    void resumeRecordStream();

    void switchStream(int compatMode);

    void stopStream();

    void destroy();

    int getStreamId();

    LocalFileParam getLocalFileParam(String filePath);

    boolean seekLocalFile(int offsetFrames);

    void seekStream(String time);

    void setStreamPlayScale(int relative, int scale);

    void onLayoutReady();

    void activateVoice();

    void startMute();

    void stopMute();

    void startTalk();

    void stopTalk();

    void setSoundType(int mode);

    Bitmap captureBitmap();

    void startRecord(String recordFullName, IRecordMP4Listener recordListener);

    void stopRecord();

    void pauseRender();

    void setCallback(Callback callback);

    void setRenderFlag(boolean renderFlag);

    void setRenderFlipped(boolean enable);

    void setRenderBackground(int mode);

    void setRenderParams(boolean isArmV5Device, int encodeType);

    void setMirror(boolean mirror);

    void setVideoRenderType(ZJMediaRenderView.VideoRenderType videoRenderType);

    void setVrMode(VRMode vrMode);

    void setVrFlag(boolean vrFlag);

    void setVirtualJoystick(VRVirtualJoysticDirection direction);

    void setOrientation(int orientation);

    void setZoom(float scale, boolean notify);

    void setTouchEnabled(boolean enable);

    boolean onTouch(MotionEvent event);

    void setGestureDetector(GestureDetector detector);

    void changeTimeOSDSize(float scale);

    /**
     * These layout, background and visibility calls have the same names and parameter types as the
     * Android View methods, so a view can pass its own calls on unchanged.
     */
    void setLayoutParams(ViewGroup.LayoutParams params);

    void setBackgroundResource(int resid);

    void setVisibility(int visibility);

    /**
     * Allows or forbids pinch zoom and drag of the picture; same switch as setTouchEnabled.
     */
    default void enableGestureZoom(boolean enable) {
        setTouchEnabled(enable);
    }

    /**
     * Shows or hides the player's surface; same as setVisibility.
     */
    default void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }
}
