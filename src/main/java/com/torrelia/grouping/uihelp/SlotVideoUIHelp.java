package com.torrelia.grouping.uihelp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.databinding.OneVideoLayoutBinding;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.status.VideoStatus;
import com.torrelia.grouping.view.ChildHMMediaRenderView;

import org.litepal.LitePal;

/**
 * The one concrete tile helper of the grouped live-video screen. The four tiles only differ by
 * their slot (1 to 4, = LocalDataGroupBean.selectNum = getStreamType()), so Primary/Secondary/
 * StreamThree/QuaternaryVideoUIHelp are thin subclasses fixing the slot; the screen tells them
 * apart with instanceof.
 *
 * The tile layout is one_video_layout (OneVideoLayoutBinding); its views are driven through the
 * bound VideoStatus:
 * title = device name (nameText), online = control bar, checked = loading spinner (loadingBar),
 * locked = snapshot cover shown while no video plays, enabled = status/error strip holding
 * titleText (status text, also the record timer), playing = recording red dot.
 * The render view is put into the tile root at index 0, under the overlays.
 */
public class SlotVideoUIHelp extends VideoUIHelp {
    private static final String TAG_ONLINE = "online";
    private static final String TAG_CLOSE = "coloseView";

    protected final int slot;
    protected final OneVideoLayoutBinding binding;
    private boolean cameraOpen = true;
    private int talkVolume;
    /** The render view was given a stream (initStream); one that never was has nothing to destroy. */
    private boolean streamInited;

    public SlotVideoUIHelp(GroupLiveVideoActivity1 activity, LocalDataGroupBean bean,
                           OneVideoLayoutBinding binding, int slot) {
        this.activity = activity;
        this.binding = binding;
        this.slot = slot;
        this.status = new VideoStatus();
        this.recordTimeText = binding.titleText;
        this.recordingBar = binding.statusLayout;
        binding.setStatus(status);
        binding.setUiHelp(this);
        binding.getRoot().setOnTouchListener(this);
        // The add placeholder of an empty tile and the offline marker report their own taps (add a
        // device / offline toast) through onTouch, like the tile itself.
        binding.getRoot().findViewById(R.id.added_device_img).setOnTouchListener(this);
        binding.offlineBar.setOnTouchListener(this);
        bindBean(bean);
        addRenderView();
    }

    /** Takes over the stored tile (may be null for an empty tile) and refreshes the tile's state. */
    public void bindBean(LocalDataGroupBean bean) {
        this.localDataBean = bean;
        this.deviceId = bean != null ? bean.getDeviceID() : null;
        this.deviceName = bean != null ? bean.getDeviceName() : null;
        this.displayName = deviceName;
        this.isOnline = !TextUtils.isEmpty(deviceId) && DeviceManager.getInstance().isDeviceOnline(deviceId);
        status.setTitle(displayName);
        status.setOnline(isOnline);
        status.setVisible(!TextUtils.isEmpty(deviceId) && !isOnline);
        binding.getRoot().findViewById(R.id.added_device_img)
                .setVisibility(TextUtils.isEmpty(deviceId) ? View.VISIBLE : View.GONE);
    }

    // ---- members used only through the concrete types ----

    /** The device stored for this tile (the bean's id, even before any stream was started). */
    public String getBindDeviceId() {
        return localDataBean != null ? localDataBean.getDeviceID() : deviceId;
    }

    /**
     * A view of the tile by its android:tag; "online" falls back to the tile background image and
     * "coloseView" to the control bar when the layout carries no such tag.
     */
    public View findViewByTag(String tag) {
        View view = binding.getRoot().findViewWithTag(tag);
        if (view != null) {
            return view;
        }
        if (TAG_ONLINE.equals(tag)) {
            return binding.onlineImageBg;
        }
        if (TAG_CLOSE.equals(tag)) {
            return binding.controlLayout;
        }
        return binding.getRoot();
    }

    /** Back to the unselected look: no loading, no error strip, no selection border. */
    public void resetView() {
        status.setChecked(false);
        status.setSelected(false);
        status.setEnabled(false);
        status.setText(null);
        if (renderView != null) {
            renderView.setPadding(0, 0, 0, 0);
        }
    }

    public int getSlot() {
        return slot;
    }

    public OneVideoLayoutBinding getBinding() {
        return binding;
    }

    public int getTalkVolume() {
        return talkVolume;
    }

    // ---- called by the screen through VideoUIHelp-typed references (getCurrentSelectVideo /
    // getCurrentVideo / the tile binding) ----

    /** Same as {@link #findViewByTag(String)}. */
    public View getItemView(String tag) {
        return findViewByTag(tag);
    }

    /** Marks this tile as the selected one (selection state and border). */
    public void markSelected() {
        status.setSelected(true);
        setRenderBackground();
    }

    /** Selection state from the screen's current device (none when this tile is empty). */
    public void refreshSelectState() {
        String current = activity.getCurrentDeviceId();
        status.setSelected(!TextUtils.isEmpty(deviceId) && deviceId.equals(current));
    }

    /** Snapshot of the tile's video into the local picture folder. */
    public void capture() {
        capturePhoto();
    }

    /** Shares the last snapshot or recording of this tile. */
    public void share() {
        shareLocalFile();
    }

    /** The stream quality label (HD / VGA) of the selected tile, shown after the device name. */
    public void setQualityText(int resId) {
        status.setTitle(TextUtils.isEmpty(displayName) ? activity.getString(resId)
                : displayName + " " + activity.getString(resId));
    }

    public ZJMediaRenderView getVideoView() {
        return renderView;
    }

    /** Click from the tile layout's bound controls (snapshot cover, talk button, control bar). */
    public void onClicked(View view, String deviceId, int position) {
        handleClickEvent(view, deviceId, position);
    }

    // ---- VideoUIHelp ----

    /** Closes this tile's video: the stream stops and the snapshot cover comes back. */
    @Override
    public void handleCloseVideo(int position) {
        // A switched-off camera's tile offers the screen's switch that opens it (changeDeviceOpenFlag).
        if (!cameraOpen) {
            activity.showDeviceCloseRl(true);
            activity.openColoseDevice(position);
            return;
        }
        stopStreamIfIdle();
        isPlaying = false;
        setPlayUI(false);
        hideLoading();
    }

    @Override
    public void setPlaybackState(boolean value) {
        isPlaybackMode = value;
    }

    /** {@code closed} is true when the camera is switched off (see refreshCameraState). */
    @Override
    public void updateCameraState(boolean closed) {
        setCameraOpen(!closed);
        // An open camera's tile that plays nothing yet starts its stream (the selected tile, which
        // startVideo leaves to onResume's refreshCameraState).
        if (!closed && !isPlaying && !status.isChecked()) {
            retryConnect();
        }
    }

    @Override
    public void setCameraOpen(boolean open) {
        cameraOpen = open;
        if (!open) {
            stopStreamIfIdle();
            isPlaying = false;
            hideLoading();
        }
        setPlayUI(open && isPlaying);
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    /**
     * The screen passes the quality label (a string id, HD / VGA) here and switches the stream
     * itself (switchStream, setDeviceStreamUI): the tile shows the label after the device name.
     */
    @Override
    public void setStreamQuality(int quality) {
        setQualityText(quality);
    }

    /**
     * hide = true hides the video and shows the tile view with id {@code layoutId} (for example the
     * close or the add placeholder); hide = false shows the video again ({@code layoutId} -1: none).
     */
    @Override
    public void updateViewVisibility(boolean hide, int layoutId) {
        if (renderView != null) {
            renderView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        if (layoutId != -1) {
            View target = binding.getRoot().findViewById(layoutId);
            if (target != null) {
                target.setVisibility(hide ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setConnectFailView(boolean failed) {
        status.setEnabled(failed);
        if (!failed) {
            status.setText(null);
        }
    }

    @Override
    public void setPlayUI(boolean isPlay) {
        isPlaying = isPlay;
        status.setLocked(!isPlay);
    }

    @Override
    public void setRecordingUI(boolean isRecord) {
        status.setPlaying(isRecord);
        status.setEnabled(isRecord);
        if (isRecord) {
            recordingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorMessage(String error) {
        mainHandler.post(() -> {
            hideLoading();
            status.setText(error);
            status.setEnabled(!TextUtils.isEmpty(error));
        });
    }

    @Override
    public void showLoading() {
        status.setChecked(true);
    }

    @Override
    public void hideLoading() {
        status.setChecked(false);
    }

    /** Shrinks the video inside the tile by {@code minus} pixels on every side. */
    @Override
    public void setVideoSize(int minus) {
        if (renderView == null) {
            return;
        }
        ViewGroup.LayoutParams params = renderView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(minus, minus, minus, minus);
            renderView.setLayoutParams(params);
        }
    }

    /**
     * Despite the name, the screen passes a pixel size here (dp_2 for the selected tile, dp_0 for the
     * others, together with the selection background): it is the width of the selection border,
     * applied as padding around the video.
     */
    @Override
    public void setVolume(int progress) {
        if (renderView != null) {
            renderView.setPadding(progress, progress, progress, progress);
        }
    }

    /** {@code disabled} = a talk is running on this tile (its talk button shows the pressed state). */
    @Override
    public void setTalkEnabled(boolean disabled) {
        isTalking = disabled;
        binding.talkButton.setSelected(disabled);
    }

    /**
     * (Re)starts the live stream of the tile's device: builds the render view on first use, shows
     * the spinner and plays the stream index getStreamIndex chooses. Empty, offline and
     * camera-off tiles only get their look refreshed.
     */
    @Override
    public void retryConnect() {
        if (TextUtils.isEmpty(deviceId)) {
            setPlayUI(false);
            return;
        }
        isOnline = DeviceManager.getInstance().isDeviceOnline(deviceId);
        status.setOnline(isOnline);
        status.setVisible(!isOnline);
        if (!isOnline) {
            setPlayUI(false);
            return;
        }
        CameraBean camera = getCameraBean(deviceId);
        if (camera != null && !camera.isCameraOpenFlag()) {
            setCameraOpen(false);
            return;
        }
        if (renderView == null) {
            addRenderView();
        } else {
            renderView.stopStream();
        }
        streamStopped = false;
        isExiting = false;
        setConnectFailView(false);
        showLoading();
        VRMode vrMode = isRotated(deviceId) ? VRMode.SideHemisphereCamber : VRMode.None;
        renderView.initStream(deviceId, vrMode, null, this, null);
        streamInited = true;
        renderView.startRealTimeStream(getStreamIndex(deviceId), this);
    }

    /**
     * Puts the tile's render view into the tile root at index 0. The screen reads every tile's
     * render view right after building the tiles (getRenderView / getVideoView), so each tile gets
     * one when it is made; retryConnect plays the stream in it.
     */
    private void addRenderView() {
        ChildHMMediaRenderView view = new ChildHMMediaRenderView(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setInterceptEvent(true);
        view.setOnVideoStateCallBack(this);
        ((ViewGroup) binding.getRoot()).addView(view, 0);
        renderView = view;
    }

    /** A shared device whose share was withdrawn: stored in the group but no longer in the list. */
    @Override
    protected boolean shareDeviceDelete(LocalDataGroupBean localData) {
        LocalDataGroupBean bean = localData != null ? localData : localDataBean;
        if (bean == null || TextUtils.isEmpty(bean.getDeviceID()) || bean.isOwner()) {
            return false;
        }
        return !DeviceManager.getInstance().containsDevice(bean.getDeviceID());
    }

    /**
     * With null (the tile's device was deleted): removes the tile's stored row and empties the
     * tile. With a new row for this tile (a device just picked for it, already stored by the
     * picker): the tile's previous row, if another one, is removed and the tile takes the new one.
     */
    @Override
    public void removeLocalData(LocalDataGroupBean localData) {
        LocalDataGroupBean old = localDataBean;
        if (old != null && old != localData && !TextUtils.isEmpty(old.getUuid())
                && (localData == null || !TextUtils.equals(old.getDeviceID(), localData.getDeviceID()))) {
            LitePal.deleteAll(LocalDataGroupBean.class, "uuid = ? and selectNum = ? and deviceID = ?",
                    old.getUuid(), String.valueOf(old.getSelectNum()), String.valueOf(old.getDeviceID()));
        }
        if (renderView != null) {
            stopStreamIfIdle();
            ((ViewGroup) binding.getRoot()).removeView(renderView);
            if (streamInited) {
                renderView.destroy();
            }
            streamInited = false;
            renderView = null;
        }
        bindBean(localData);
        addRenderView();
        resetView();
        setPlayUI(false);
    }

    @Override
    public String getCurrentDeviceId() {
        return deviceId;
    }

    @Override
    public int getStreamType() {
        return slot;
    }

    @Override
    public ProgressBar getProgressBar() {
        return binding.loadingBar;
    }

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public View getView(String viewId) {
        return findViewByTag(viewId);
    }

    @Override
    public ZJMediaRenderView getRenderView() {
        return renderView;
    }

    // ---- listeners ----

    @Override
    public void onClick(View v) {
        handleClickEvent(v, deviceId, slot);
    }

    @Override
    public void onFirstVideoFrameShow() {
        mainHandler.post(() -> {
            hideLoading();
            setConnectFailView(false);
            setPlayUI(true);
        });
    }

    /** Talk volume level reported while talking. */
    @Override
    public void onProgressChange(int progress) {
        talkVolume = progress;
    }

    /**
     * A tap on this tile's render view, which takes the touches over the video, is a tap on the
     * tile: its release goes the tile's way (onTouch: select it, or ask first while recording).
     */
    @Override
    public void onVideoClick(int viewId) {
        if (renderView != null && renderView.getId() == viewId) {
            long now = SystemClock.uptimeMillis();
            onTouch(binding.getRoot(), MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }
}
