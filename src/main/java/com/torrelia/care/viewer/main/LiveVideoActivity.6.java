package com.torrelia.care.viewer.main;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.KdToast;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

// This part sets up the rocker controls for pan, tilt and zoom,
// and reads the device values from the launching intent.
// Members used here but declared in other parts:
//   private void VirtualJoysticControlStart(VRVirtualJoysticDirection direction)
//   private void VirtualJoysticControlStop()
@BindEventBus
@EActivity
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener,
        View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback ,CompoundButton.OnCheckedChangeListener{

    /**
     * Three rockers: one portrait, and a left and right pair in landscape. Each rocker has its own
     * set of four pressed-arrow views below.
     */
    @ViewById
    RockerView rocker_view, land_left_rocker, land_right_rocker;
    @ViewById
    ImageView control_up_pressed_iv, control_down_pressed_iv, control_left_pressed_iv, control_right_pressed_iv;
    @ViewById
    ImageView land_left_control_up_pressed_iv, land_left_control_down_pressed_iv, land_left_control_left_pressed_iv, land_left_control_right_pressed_iv;
    @ViewById
    ImageView land_right_control_up_pressed_iv, land_right_control_down_pressed_iv, land_right_control_left_pressed_iv, land_right_control_right_pressed_iv;
    protected String groupId;
    protected String mDeviceId;

    public boolean isShared;

    /**
     * Only the portrait rocker reads this field. The landscape rockers pass the literal 10, which
     * equals this default, so changing this value changes the portrait speed alone.
     */
    private int ctrlPtzSpeed = 10;

    public boolean apMode;
    private PresetFragment presetFragment;
    public boolean fishEyeCamera;
    private boolean mHumanRegionAbility;
    private IZJViewerDevice viewerDevice;

    /**
     * Wires the portrait rocker and both landscape rockers. Each one shows its own pressed arrows
     * and drives the same device, with the same cruise guard on moves and on release.
     */
    protected void initRockerView() {
        rocker_view.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rocker_view.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeStart() {
                // Hiding all four arrows on start and on finish means a drag never leaves a stale
                // arrow showing.
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);
            }

            @Override
            public void onShakeFinish() {
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);


                // Fisheye cameras do not send a PTZ stop. The virtual joystick is stopped whether
                // or not a cruise is running, so the cruise check below applies only to mechanical
                // PTZ.
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    // While cruising, no stop is sent, so releasing the rocker does not send the
                    // device a PTZ stop that would reach the cruise. A null presetFragment means
                    // no cruise check, and the stop is always sent.
                    if (presetFragment != null && presetFragment.isItCruising()) {
                        return;
                    }
                    // The rocker handlers use viewerDevice without a null check, so it must be set
                    // before any rocker can be touched.
                    viewerDevice.stopCtrlPtz(null);
                }
            }

            @Override
            public void onShakeDirection(RockerView.Direction direction) {

                // The move is refused only when all four checks hold. A device without
                // intelligent-cruise support therefore moves even if presetFragment reports it is
                // cruising. The toast is the only feedback, and no arrow is shown.
                if (ZJViewerSdk.getInstance().getPresetInstance().isSupportIntelligentCruise(mDeviceId) && presetFragment != null && presetFragment.isWhetherSupportCruise() && presetFragment.isItCruising()) {
                    KdToast.showToast(R.string.preset_function_intelligent_settings_tips5, R.mipmap.preset_cruising_warning_icon);
                    return;
                }
                // Each direction change sends a new start with no stop in between. The stop is
                // only sent from onShakeFinish. Directions other than the four cases do nothing
                // and leave every arrow hidden.
                switch (direction) {
                    case DIRECTION_LEFT:
                        // Exactly one pressed arrow is visible while the rocker is held. The other
                        // three are hidden on every direction change.
                        control_left_pressed_iv.setVisibility(View.VISIBLE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Left);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, ctrlPtzSpeed, null);
                        }

                        break;
                    case DIRECTION_RIGHT:
                        control_right_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Right);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, ctrlPtzSpeed, null);
                        }
                        break;
                    case DIRECTION_UP:
                        control_up_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            // On fisheye cameras, up and down map to ScalePlus and ScaleSub, so
                            // the vertical axis zooms instead of tilting.
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScalePlus);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, ctrlPtzSpeed, null);
                        }
                        break;
                    case DIRECTION_DOWN:
                        control_down_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScaleSub);
                        } else {
                            viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, ctrlPtzSpeed, null);
                        }
                        break;
                }
            }
        });
        // The landscape left rocker repeats the portrait logic for its own arrow views. Its move
        // handler has no fisheye branch and uses a fixed speed.
        land_left_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        land_left_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeStart() {
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
            }

            @Override
            public void onShakeFinish() {
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
                // Fisheye cameras get a virtual joystick stop here, but the direction handler
                // below always sends startCtrlPtz, whatever the lens.
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {

                    if (presetFragment != null && presetFragment.isItCruising()) {
                        return;
                    }
                    viewerDevice.stopCtrlPtz(null);
                }
            }

            @Override
            public void onShakeDirection(RockerView.Direction direction) {

                if (ZJViewerSdk.getInstance().getPresetInstance().isSupportIntelligentCruise(mDeviceId) && presetFragment != null && presetFragment.isWhetherSupportCruise() && presetFragment.isItCruising()) {
                    KdToast.showToast(R.string.preset_function_intelligent_settings_tips5, R.mipmap.preset_cruising_warning_icon);
                    return;
                }
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_left_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 10, null);
                        break;
                    case DIRECTION_RIGHT:
                        land_left_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 10, null);
                        break;
                    case DIRECTION_UP:
                        land_left_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 10, null);
                        break;
                    case DIRECTION_DOWN:
                        land_left_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 10, null);
                        break;
                }
            }
        });
        // The landscape right rocker behaves the same as the landscape left one.
        land_right_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        land_right_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeStart() {
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
            }

            @Override
            public void onShakeFinish() {
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
                // Same split as the left landscape rocker: fisheye stops the virtual joystick,
                // others stop PTZ unless a cruise is running.
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {

                    if (presetFragment != null && presetFragment.isItCruising()) {
                        return;
                    }
                    viewerDevice.stopCtrlPtz(null);
                }
            }

            @Override
            public void onShakeDirection(RockerView.Direction direction) {

                if (ZJViewerSdk.getInstance().getPresetInstance().isSupportIntelligentCruise(mDeviceId) && presetFragment != null && presetFragment.isWhetherSupportCruise() && presetFragment.isItCruising()) {
                    KdToast.showToast(R.string.preset_function_intelligent_settings_tips5, R.mipmap.preset_cruising_warning_icon);
                    return;
                }
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_right_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 10, null);
                        break;
                    case DIRECTION_RIGHT:
                        land_right_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 10, null);
                        break;
                    case DIRECTION_UP:
                        land_right_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 10, null);
                        break;
                    case DIRECTION_DOWN:
                        land_right_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        viewerDevice.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 10, null);
                        break;
                }
            }
        });
    }
    /**
     * Reads the launch extras and derives the per-device flags. mDeviceId must be read first,
     * because isShared, fishEyeCamera and mHumanRegionAbility are all looked up by it. A missing
     * "deviceId" extra leaves it null, and that null is passed to every lookup.
     */
    protected void initValue(Intent it) {
        groupId = it.getStringExtra("groupId");
        mDeviceId = it.getStringExtra("deviceId");
        isShared=DeviceManager.getInstance().isSharedDevice(mDeviceId);
        // A missing "ap_mode" extra means false.
        apMode = it.getBooleanExtra("ap_mode", false);
        ZJLog.i(TAG,"deviceId:"+mDeviceId+",isShared:"+isShared+",apMode:"+apMode);
        // This flag chooses between the virtual joystick and mechanical PTZ in the rocker
        // handlers.
        fishEyeCamera = DeviceManager.getInstance().isPanoramicLens(mDeviceId);
        NotificationManager.getInstance().setWeakNotice(true);
        // This creates a new device instance for the lookup rather than using viewerDevice. The
        // flag is true only when the reported ability is exactly 1. Any other value, including 0,
        // gives false.
        mHumanRegionAbility= ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getHumanRegionAbility()==1;
    }

}
