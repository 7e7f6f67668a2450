/*
 * Manages one device's tile on a grouped live-video screen. It holds that device's render view and
 * playback flags, passes taps and clicks on to the hosting activity, and handles local MP4
 * recording, photo capture, snapshot caching, mute and talkback. Subclasses supply view lookups
 * and UI setters through the abstract methods. While recording, a one-second timer runs on the
 * main handler and stopRecording cancels it. On exit, the last frame is grabbed on a background
 * thread, cached per device, and the stream is stopped and destroyed. The per-device sound choice
 * is persisted in EasySP.
 */
package com.torrelia.grouping.uihelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.SnapshotImageCache;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.framwork.utiles.CacheFileUtils;
import com.torrelia.grouping.callBack.OnVideoStateCallBack;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.status.VideoStatus;
import com.rtp2p.weihome.R;

import java.io.File;
import java.io.FileOutputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import com.torrelia.framwork.manager.DeviceConfigManager;

@EBean
public abstract class VideoUIHelp implements View.OnClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback, OnVideoStateCallBack, View.OnTouchListener {
    /**
     * Prefix joined directly to deviceId to form a per-device preference key, e.g. "sound_switch"
     * + "cam01" gives "sound_switchcam01".
     */
    private static final String KEY_SOUND_SWITCH = "sound_switch";
    /**
     * Suffix appended to deviceId for the saved stream index that getStreamIndex reads.
     */
    private static final String ONE_VIDEO_STREAM = "one_video_stream";
    public LocalDataGroupBean localDataBean;
    protected GroupLiveVideoActivity1 activity;
    protected DeviceConfig deviceConfig;
    protected DeviceBean deviceBean;
    protected ZJMediaRenderView renderView;//视频处理
    public String deviceId;//设备Id
    protected boolean isPlaybackMode;
    protected boolean isPlaying;
    protected boolean isOnline;
    public String deviceName;//设备名称
    /**
     * Main-looper handler; the recording timer and the activity's runnable are posted here so
     * their UI updates run on the main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());//主线程
    protected String displayName;
    protected boolean isLandscape;
    protected boolean isMuted;
    protected boolean isTalking;
    protected boolean isPaused;
    /**
     * Set by exitLiveVideo just before the exit snapshot is taken.
     */
    protected boolean isExiting;//当前是否退出状态
    /**
     * Set in stopStreamAndCapture before stopStream, so a later stopStreamIfIdle returns without
     * stopping the stream again.
     */
    protected boolean streamStopped;
    protected TextView recordTimeText;
    protected RelativeLayout recordingBar;
    protected VideoStatus status;
    /**
     * Two ACTION_DOWN events on the current device's tile closer together than this count as a
     * double tap (full screen).
     */
    private static final long CLICK_INTERVAL_MS = 200; // 点击间隔阈值
    /**
     * Static, so it is shared by every helper instance; onTouch writes it at the end of each call,
     * ACTION_UP included.
     */
    private static long lastTouchTime = 0; // 上次点击时间
    /**
     * Static, so while any tile is recording, an ACTION_UP on a tile that is not the current
     * device opens the stop-recording prompt instead of switching.
     */
    private static boolean recording; // 是否在录制
    private View recordingPromptView;
    private boolean timerStopped = false;
    /**
     * Advanced 1000 ms per timer tick and reset to 0 by stopRecording.
     */
    private long elapsedMillis = 0; // 已过时间（毫秒）
    /**
     * Path of the last recording or photo; shareLocalFile shares whichever was written last.
     */
    private String filePath;


    /**
     * 确认结束录制
     */
    private void onConfirmStopRecord(View v, AlertDialog dialog, View view) {
        // Recording is stopped before handleCameraAction switches to the tapped tile, so the new
        // selection does not start while the old recording is still running.
        activity.stopRecordVideo(0);//停止录制
        handleCameraAction(v);
        dialog.dismiss();
    }

    /**
     * Runs on the thread started by captureSnapshotAsync. The current frame is grabbed before
     * stopStream and destroy, and panoramic-lens frames go through DeviceUtils.convertBitmap
     * before caching. The cache update is posted to the UI thread. A null frame skips caching, but
     * the stream is still stopped.
     */
    private void stopStreamAndCapture() {
        if (renderView != null) {
            Bitmap image = renderView.captureVideoImage();
            if (image != null) {
                if (DeviceManager.getInstance().isPanoramicLens(deviceId)) {
                    image = DeviceUtils.convertBitmap(image);
                }
                // The lambda needs an effectively final reference, and image may have been
                // reassigned above.
                final Bitmap finalImage = image;
                activity.runOnUiThread(() -> saveCapturedImage(finalImage));
            }
            streamStopped = true;
            renderView.stopStream();
            if (renderView != null) {
                renderView.destroy();
            }
        }
    }

    /**
     * Centers the text by looking up the platform's own "message" TextView id through
     * Resources.getSystem(); if that view is not found, the toast is shown unchanged.
     */
    public static void showCenteredToast(Context context, String message) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        int idMessage = Resources.getSystem().getIdentifier("message", "id", "android");
        TextView messageTv = toast.getView().findViewById(idMessage);
        if (messageTv != null) {
            messageTv.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    /**
     * A null status counts as not busy; otherwise the tile is busy when its status is either
     * checked or selected.
     */
    public boolean isBusy() {
        return status != null && (status.isChecked() || status.isSelected());
    }

    public void handleClickEvent(View v, String deviceId, int position) {
        int id = v.getId();
        // Tapping the failure view resets the tile to closed, shows the failure state again, then
        // asks the subclass to reconnect.
        if (id == R.id.connect_fail_view) {
            setCameraOpen(false);
            setConnectFailView(true);
            retryConnect();
        } else if (id == R.id.colose_video) {
            handleCloseVideo(position);
        }
    }

    @Background
    public void captureSnapshotAsync() {
        // Starts its own thread as well, so stopStreamAndCapture never runs on the caller's
        // thread.
        new Thread(() -> stopStreamAndCapture()).start();
    }

    /**
     * The closed-camera, add-device and offline branches disable the activity's controls and fall
     * through to the shared tail. That tail turns sound on and stores false under the device's
     * sound key. The last branch, for a live tile, enables the controls and calls
     * soundOfforOn(false) only when the stored flag is true, then returns before the tail.
     */
    @RequiresApi(api = 23)
    private void handleCameraAction(View v) {
        boolean isOnline = DeviceManager.getInstance().isDeviceOnline(deviceId);
        if (v.getId() == R.id.colose_video) {
            boolean isCameraOpen = getCameraBean(deviceId).isCameraOpenFlag();
            updateViewVisibility(true, R.id.colose_video);
            activity.setDisableViewVisible(true);
            activity.setRelativeUI(isCameraOpen, v);
            activity.deviceListFragmentAnimator(false);
        } else if (v.getId() == R.id.added_device_img) {
            activity.startForActivity(getStreamType());
            updateViewVisibility(true, R.id.added_device_img);
            activity.showDeviceCloseRl(false);
            activity.setDisableViewVisible(true);
            activity.setRelativeUI(isOnline, v);
        } else if (v.getId() == R.id.online_video) {
            // 4G-capable devices get their own offline warning; all others get the generic
            // streamer-offline text.
            if (ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().isSupport4G())
                ToastUtils.show(activity.getString(R.string.warnning_4gdevice_offline));
            else
                ToastUtils.show(activity.getString(com.torrelia.pay.R.string.warnning_streamer_offline));
            getView("online").setBackgroundResource(R.drawable.device_select_shape);
            activity.setDisableViewVisible(true);
            activity.setRelativeUI(false, v);
            activity.deviceListFragmentAnimator(false);
        } else {
            activity.deviceListFragmentAnimator(false);
            activity.showDeviceCloseRl(false);
            activity.setRelativeUI(isOnline, v);
            activity.stopSound();
            activity.setSelectStatus(getStreamType(), deviceName, deviceId);
            activity.setDisableViewVisible(false);
            if (EasySP.getInstance(activity).getBoolean(KEY_SOUND_SWITCH + deviceId, false))
                activity.soundOfforOn(false);
            return;
        }
        // Reached only from the three named-view branches above.
        activity.soundOfforOn(true);
        activity.setSelectStatus(getStreamType(), deviceName, deviceId);
        EasySP.getInstance(activity).putBoolean(KEY_SOUND_SWITCH + deviceId, false);//设置为静音
    }

    public void openCamera() {
        // Pairing info is cleared before the SDK camera info is flagged open.
        DeviceManager.getInstance().clearPairInfo(getDeviceId(), true);
        getCameraBean(deviceId).setCameraOpenFlag(true);
    }

    /**
     * 调整录制提示窗口的宽度
     *
     * @param mDisplayWidth 屏幕的显示宽度或高度
     */
    public void adjustRecordingPromptWidth(int mDisplayWidth) {
        if (recordingPromptView != null) {
            LinearLayout layout = recordingPromptView.findViewById(R.id.recording_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Three quarters of the given dimension, e.g. 1080 gives 810 px.
            layoutParams.width = mDisplayWidth * 3 / 4;
            layout.setLayoutParams(layoutParams);
            ((LinearLayout) recordingPromptView).setGravity(Gravity.CENTER);
        }
    }

    public void startMuting() {
        if (getRenderView() != null)
            getRenderView().startMute();
    }

    public void startRecording() {
        // Nothing is recorded and only a toast is shown when the SD card is unavailable.
        if (CacheFileUtils.isSdCardAvailable()) {
            // Removing before posting keeps the timer from being scheduled twice. Posting right
            // away makes the first tick run at once, so the display starts at 1000 ms.
            mainHandler.removeCallbacks(timerRunnable);
            mainHandler.post(timerRunnable);
            recording = true;
            String type = DeviceManager.getInstance().isJpegStream(deviceId) ? "_jpeg" : "";
            // File name is the directory, the time string, "_jpeg" for JPEG-stream devices, then
            // ".mp4".
            filePath = CacheFileUtils.getDir("Care/app_cache/local/video") + "/" + TimeUtils.getTimeString() + type + ".mp4";
            renderView.startLocalRecord(filePath, new IRecordMP4Listener() {

                @Override
                public void onRecordResult(int i, String s) {
                    // An empty result path means the save failed and only a toast is shown.
                    // Otherwise the recording UI is torn down and the saved-recording prompt
                    // appears.
                    if (TextUtils.isEmpty(s)) {
                        showToastMessage(com.torrelia.pay.R.string.warnning_save_movie_failed);
                    } else {
                        stopRecording();
                        activity.showRecordPrompt();
                    }
                }
            });
            // The activity's runnable stays cancelled while recording; stopRecording posts it
            // again with a 5 s delay.
            mainHandler.removeCallbacks(activity.getRunnable());
            activity.setRecordUI(true);
            setRecordingUI(true);
        } else {
            activity.showToast(com.torrelia.pay.R.string.sd_card_not_exist);
        }
    }

    /**
     * Reschedules itself every 1000 ms while timerStopped is false; stopRecording ends it with
     * removeCallbacks.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 1000; // 增加1秒
            recordTimeText.setText(TimeUtils.formatTime(elapsedMillis));
            if (!timerStopped) {
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    public void startTalkback() {
        if (getRenderView() != null) {
            getRenderView().startTalk();
        }
    }

    /**
     * Writes the current frame as a JPEG at quality 100. Any exception, including one from a null
     * frame, is treated as failure: a toast is shown and any partly written file is deleted.
     */
    public void capturePhoto() {
        boolean isSuccess = false;
        File file = null;
        filePath = CacheFileUtils.getDir("Care/app_cache/local/picture").getAbsolutePath() + "/" + TimeUtils.getTimeString() + ".jpg";
        FileOutputStream fos = null;
        try {
            file = new File(filePath);
            fos = new FileOutputStream(file);
            renderView.captureVideoImage().compress(Bitmap.CompressFormat.JPEG, 100, fos);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Flush and close run whether or not compress succeeded, so the stream is released on
            // both paths.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isSuccess) {
            activity.showCapturePrompt();
        } else {
            activity.showToast(com.torrelia.pay.R.string.warnning_save_photo_failed);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    public void stopMuting() {
        if (getRenderView() != null)
            getRenderView().stopMute();
    }

    /**
     * The timer is cancelled before elapsedMillis is reset, so no pending tick adds to the fresh
     * zero. The activity's runnable resumes 5000 ms later.
     */
    public void stopRecording() {
        recordingBar.setVisibility(View.GONE);
        mainHandler.removeCallbacks(timerRunnable);
        elapsedMillis = 0; // 重置已过时间
        mainHandler.postDelayed(activity.getRunnable(), 5000);
        recording = false;
        renderView.stopLocalRecord();
        activity.setRecordUI(false);
    }

    public void refreshCameraState(boolean reStartPlay) {
        // The SDK flag is negated, so updateCameraState receives true when the camera is not open.
        boolean isCameraOpenFlag = !ZJViewerSdk.getInstance().newDeviceInstance(localDataBean.getDeviceID()).getCamInfo().isCameraOpenFlag();
        updateCameraState(isCameraOpenFlag);//初始化摄像头的状态
        // Disabling the controls and highlighting the close view happen only for the activity's
        // current device, and only when not restarting playback.
        if (!TextUtils.isEmpty(activity.getCurrentDeviceId()) && activity.getCurrentDeviceId().equals(deviceId) && !reStartPlay) {
            activity.setDisableViewVisible(true);//设置是否禁用view
            getView("coloseView").setBackgroundResource(R.drawable.close_select_shape);
        }
    }

    /**
     * 停止流媒体传输
     */
    public void stopStreamIfIdle() {
        // Returns early when the exit capture has already stopped the stream.
        if (streamStopped) return;
        ZJMediaRenderView renderView = getRenderView();
        if (renderView != null) {
            renderView.stopStream();
        }
    }

    public abstract void handleCloseVideo(int position);

    public void exitLiveVideo() {
        ZJLog.i("TwoVideoUiHelp", "exit LiveVideoActivity");
        isExiting = true;
        // The exit snapshot runs off the UI thread; stopStreamAndCapture then stops and destroys
        // the render view.
        captureSnapshotAsync();
    }

    public void stopTalkback() {
        if (getRenderView() != null) {
            getRenderView().stopTalk();
        }
    }

    @Override
    @RequiresApi(api = 23)
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        long currentTime = System.currentTimeMillis();
        // Only ACTION_DOWN on the current device's tile is checked here, and the close and add
        // views are excluded.
        if (v.getId() != R.id.colose_video && v.getId() != R.id.added_device_img && action == MotionEvent.ACTION_DOWN && !TextUtils.isEmpty(activity.getCurrentDeviceId()) && activity.getCurrentDeviceId().equals(deviceId)) {
            // The interval is measured from the previous onTouch call, which is usually the last
            // ACTION_UP. E.g. an up at 1080 ms and a down at 1150 ms gives 70 < 200, so it is a
            // double tap.
            if (currentTime - lastTouchTime < CLICK_INTERVAL_MS) {
                setConnectFailView(false);
                activity.screenAll(v);
                // Zeroing the stamp and returning before the final write keeps a third quick tap
                // from counting as another double tap.
                lastTouchTime = 0;
                return false;
            } else {//单击事件
                activity.landscapeViewAnimate();
            }
        }

        // ACTION_UP on a tile that is not the current device: while recording this asks for
        // confirmation first; otherwise it switches directly.
        if ((TextUtils.isEmpty(activity.getCurrentDeviceId()) || !activity.getCurrentDeviceId().equals(deviceId)) && action == MotionEvent.ACTION_UP) {
            if (recording) {
                if (!TextUtils.isEmpty(activity.getCurrentDeviceId()) && activity.getCurrentDeviceId().equals(deviceId)) {
                    return false;
                }
                recordingPromptView = LayoutInflater.from(activity).inflate(R.layout.recording_video_propmt_layout, null, false);
                // In portrait the prompt is sized from the display width, otherwise from the
                // height.
                if (activity.orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
                    // Passes the display height in landscape because the prompt width follows the
                    // screen's shorter side in each orientation.
                    adjustRecordingPromptWidth(activity.mDisplayWidth);
                } else {
                    adjustRecordingPromptWidth(activity.mDisplayHeight);
                }
                AlertDialog dialog = new AlertDialog.Builder(activity, com.torrelia.pay.R.style.dialogNoBg).create();
                // The dialog is shown first, and its window content is replaced by the inflated
                // prompt afterwards.
                dialog.show();
                // Cancel only closes the dialog; Yes stops the recording and switches to the
                // tapped tile v.
                recordingPromptView.findViewById(R.id.cancel).setOnClickListener(button -> cancelDialog(dialog, button));
                recordingPromptView.findViewById(R.id.yes).setOnClickListener(button -> onConfirmStopRecord(v, dialog, button));
                TextView textView = (TextView) recordingPromptView.findViewById(R.id.msg);
                String format = activity.getString(com.torrelia.pay.R.string.device_localrecording_tips);
                // The message names the currently selected video's display name, or the default
                // device name when nothing is selected.
                String current = !TextUtils.isEmpty(activity.getCurrentDeviceId()) ? activity.getCurrentSelectVideo(activity.getCurrentDeviceId()).displayName : activity.getString(com.torrelia.pay.R.string.default_new_device_name);
                textView.setText(String.format(format, current));
                Window window = dialog.getWindow();
                window.setContentView(recordingPromptView);
                // 设置对话框的布局参数，让对话框的宽度为全屏
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            } else {
                if (!isOnline()) {
                    // Offline tiles are highlighted before the switch, which then takes the
                    // offline branch of handleCameraAction.
                    getView("online").setBackgroundResource(R.drawable.device_select_shape);
                }
                handleCameraAction(v);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // ACTION_UP on the current device's own tile reaches the same switching logic.
            handleCameraAction(v);
        }
        lastTouchTime = currentTime;
        // The event is never consumed, so later listeners still receive it.
        return false;
    }

    /**
     * 初始化渲染视图
     *
     * @return 新创建的渲染视图实例
     */
    public ZJMediaRenderView createRenderView() {
        ZJMediaRenderView renderView = new ZJMediaRenderView(activity);
        renderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set so the render view intercepts its touch events.
        renderView.setInterceptEvent(true);
        return renderView;
    }

    /**
     * 获取当前设备使用的码流：优先使用本地保存的值，否则单码流或全景镜头设备为 0，其余为 1。
     *
     * @param deviceId 未使用，始终按当前设备计算
     * @return 当前设备的码流索引
     */
    public int getStreamIndex(String deviceId) {
        // The parameter is ignored and this.deviceId is used. -1 marks "nothing saved". E.g. no
        // saved value, two streams and a non-panoramic lens gives 1; a saved 0 wins even on a
        // multi-stream camera.
        int index = EasySP.getInstance(BaseApplication.getInstance()).getInt(this.deviceId + ONE_VIDEO_STREAM, -1);
        if (index != -1) {
            return index;
        }
        boolean isSimpleCamera = DeviceConfigManager.getInstance().getConfig(this.deviceId).getCameraInfo().getStreamCount() == 1;
        if (isSimpleCamera)
            return 0;
        return DeviceManager.getInstance().isPanoramicLens(this.deviceId) ? 0 : 1;
    }

    public abstract void setPlaybackState(boolean value);

    public abstract void updateCameraState(boolean value);

    public abstract void setCameraOpen(boolean open);

    public abstract void setStreamQuality(int quality);

    public abstract void updateViewVisibility(boolean hide, int layoutId);

    public boolean isRotated(String deviceId) {
        // Rotation here is the same as having a panoramic lens.
        return DeviceManager.getInstance().isPanoramicLens(deviceId);
    }

    public abstract void setConnectFailView(boolean failed);

    public void showDeviceView() {
        activity.showDeviceCloseRl(false);
        activity.setDisableViewVisible(false);
    }

    private static void cancelDialog(AlertDialog dialog, View view) {
        // The button argument is unused; the dialog is cancelled without changing the recording.
        dialog.cancel();
    }

    public abstract void setPlayUI(boolean isPlay);

    public abstract void setRecordingUI(boolean isRecord);

    public boolean isDeviceOnline(String clientId) {
        return DeviceManager.getInstance().isDeviceOnline(clientId);
    }

    public abstract void showErrorMessage(String error);

    public abstract void showLoading();

    public abstract void hideLoading();

    /**
     * 缓存设备截图
     */
    private void saveCapturedImage(Bitmap image) {
        // Same cache write as saveSnapshot, but with no thread annotation; stopStreamAndCapture
        // reaches the UI thread with runOnUiThread instead.
        SnapshotImageCache.getInstance().updateSnapshot(deviceId, image);
    }

    /**
     * Keyed by deviceId, so a newer frame replaces the device's earlier snapshot.
     */
    @UiThread
    void saveSnapshot(Bitmap image) {
        SnapshotImageCache.getInstance().updateSnapshot(deviceId, image);
    }

    public abstract void setVideoSize(int minus);

    public abstract void setVolume(int progress);

    /**
     * 设置背景
     */
    public void setRenderBackground() {
        activity.setRenderBG(this);
    }

    public abstract void setTalkEnabled(boolean disabled);

    public void switchStream(int streamType) {
        renderView.switchStream(streamType);
    }

    public void shareLocalFile() {
        // Shares the last recorded or captured file path; filePath is null before any recording or
        // capture.
        DensityUtils.shareFile(activity, filePath);
    }

    public void showToastMessage(int message) {
        // Posting to the UI thread lets this be called from any thread, such as the record
        // listener.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public abstract void retryConnect();

    public Bitmap getSnapshot() {
        // Uses the renderView field directly rather than the subclass's getRenderView().
        return renderView.captureVideoImage();
    }

    protected abstract boolean shareDeviceDelete(LocalDataGroupBean localData);

    public abstract void removeLocalData(LocalDataGroupBean localData);

    public abstract String getCurrentDeviceId();

    public DeviceConfig getDeviceConfig(String clientId) {
        return DeviceConfigManager.getInstance().getConfig(clientId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public abstract int getStreamType();

    public CameraBean getCameraBean(String clientId) {
        // Looks up camera info through the SDK on each call rather than holding it in a field.
        return ZJViewerSdk.getInstance().newDeviceInstance(clientId).getCamInfo();
    }

    public abstract ProgressBar getProgressBar();

    public abstract boolean isOnline();

    public abstract View getView(String viewId);

    public abstract ZJMediaRenderView getRenderView();

    public abstract View findViewByTag(String tag);

    public abstract View getItemView(String tag);

    public abstract void markSelected();

    public abstract void refreshSelectState();

    public abstract void capture();

    public abstract void share();

    public abstract ZJMediaRenderView getVideoView();

    public abstract void onClicked(View view, String deviceId, int position);

    public abstract void setQualityText(int resId);
}
