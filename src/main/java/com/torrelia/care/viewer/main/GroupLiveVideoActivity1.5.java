package com.torrelia.care.viewer.main;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import androidx.lifecycle.ViewModelProviders;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.care.viewer.databinding.LandscapelivevideocontrolBinding;
import com.torrelia.care.viewer.databinding.LiveVideoBottomPtzCtrlPanelBinding;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.viewModle.MultiLightViewModle;
import com.torrelia.grouping.base.AppViewModelFactory;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.data.bean.VideoStateBean;
import com.torrelia.grouping.ui.GroupVideoViewModel;
import java.util.ArrayList;
import java.util.List;
import com.torrelia.care.viewer.main.PtzStatus;

/**
 * Live video screen for a group of devices. Three rockers (the portrait bottom panel and the
 * landscape left and right pads) drive the pan/tilt of the device in mDeviceId. Each rocker shows
 * only its own pressed arrow.
 */
@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {
    ImageView control_up_pressed_iv;
    ImageView control_down_pressed_iv;
    ImageView control_left_pressed_iv;
    ImageView control_right_pressed_iv;
    ImageView land_left_control_down_pressed_iv;
    ImageView land_left_control_left_pressed_iv;
    ImageView land_left_control_right_pressed_iv;
    ImageView land_left_control_up_pressed_iv;
    ImageView land_right_control_down_pressed_iv;
    ImageView land_right_control_left_pressed_iv;
    ImageView land_right_control_right_pressed_iv;
    ImageView land_right_control_up_pressed_iv;
    RockerView rocker_view;
    RockerView land_left_rocker;
    RockerView land_right_rocker;
    private GroupVideoViewModel mViewModel;
    private VideoStateBean mVideoStateBean;
    private MultiLightViewModle mMultiLightViewModle;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    private MultiLightScheduler mWhiteLightTimePeriodMannage;
    public boolean fishEyeCamera;
    public boolean apMode;
    private GroupLiveVideoMainBinding mBinding;
    private PresetFragment presetFragment;
    protected String mDeviceId;
    private List<LocalDataGroupBean> mGroupData;
    private String mUUID;
    private String mGroupName;
    private PtzStatus mPtzStatus;
    /**
     * Set by any rocker's direction callback and cleared by any rocker's finish callback. The
     * three rockers share this one flag, so it does not say which rocker is moving.
     */
    private boolean isRockerViewMove;
    /**
     * Decides in initValue whether the multi-light fields are created. When this is true they stay
     * null.
     */
    private boolean isOldDevice;

    /**
     * Reads views from mBinding, so the binding must be set before this runs. The portrait rocker
     * and the landscape right rocker map directions the same way, so keep them in step when
     * changing one.
     */
    protected void initRockerView() {
        rocker_view = mBinding.bottomPtzPanel.rockerView;
        control_left_pressed_iv = mBinding.bottomPtzPanel.controlLeftPressedIv;
        control_right_pressed_iv = mBinding.bottomPtzPanel.controlRightPressedIv;
        control_up_pressed_iv = mBinding.bottomPtzPanel.controlUpPressedIv;
        control_down_pressed_iv = mBinding.bottomPtzPanel.controlDownPressedIv;
        // All three rockers use the same callback mode and the same four-direction mode. A change
        // here should be made on all three.
        rocker_view.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rocker_view.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeDirection(RockerView.Direction direction) {
                isRockerViewMove = true;
                // Each direction shows one arrow and hides the other three, so no more than one
                // arrow of this rocker is visible at a time. Any direction not listed changes no
                // arrow and sends no command.
                switch (direction) {
                    case DIRECTION_LEFT:
                        control_left_pressed_iv.setVisibility(View.VISIBLE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_up_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        // Fish-eye devices take the virtual joystick path instead of a real PTZ
                        // command. Left and right keep their meaning there.
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Left);
                        } else {
                            // A fresh device instance is fetched for every command, so a change to
                            // mDeviceId takes effect on the next move. The arguments 360 and 7 are
                            // the same for every direction on every rocker.
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                        }
                        break;
                    case DIRECTION_UP:
                        control_up_pressed_iv.setVisibility(View.VISIBLE);
                        control_left_pressed_iv.setVisibility(View.GONE);
                        control_right_pressed_iv.setVisibility(View.GONE);
                        control_down_pressed_iv.setVisibility(View.GONE);
                        // Fish-eye cameras zoom on vertical moves instead of tilting
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScalePlus);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);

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
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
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
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onShakeFinish() {
                // Clears all arrows before stopping, so the UI resets even when the stop command
                // is skipped below.
                isRockerViewMove = false;
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    // The stop is skipped while the preset fragment reports cruising, so letting
                    // go of the rocker does not halt a cruise in progress. With no preset
                    // fragment, the stop is always sent.
                    if (null==presetFragment||!presetFragment.isItCruising()){
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).stopCtrlPtz(null);
                    }
                }
            }

            @Override
            public void onShakeStart() {
                control_left_pressed_iv.setVisibility(View.GONE);
                control_right_pressed_iv.setVisibility(View.GONE);
                control_up_pressed_iv.setVisibility(View.GONE);
                control_down_pressed_iv.setVisibility(View.GONE);
            }
        });

        land_left_rocker = mBinding.landscapeControl.landLeftRocker;
        land_left_control_left_pressed_iv = mBinding.landscapeControl.landLeftControlLeftPressedIv;
        land_left_control_right_pressed_iv = mBinding.landscapeControl.landLeftControlRightPressedIv;
        land_left_control_up_pressed_iv = mBinding.landscapeControl.landLeftControlUpPressedIv;
        land_left_control_down_pressed_iv = mBinding.landscapeControl.landLeftControlDownPressedIv;
        land_left_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        // Same arrow handling as the portrait rocker, but the direction branch here has no
        // fish-eye path.
        land_left_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeDirection(RockerView.Direction direction) {
                isRockerViewMove = true;
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_left_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                        break;
                    case DIRECTION_UP:
                        land_left_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);
                        break;
                    case DIRECTION_RIGHT:
                        land_left_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        land_left_control_down_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                        break;
                    case DIRECTION_DOWN:
                        land_left_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_left_control_left_pressed_iv.setVisibility(View.GONE);
                        land_left_control_right_pressed_iv.setVisibility(View.GONE);
                        land_left_control_up_pressed_iv.setVisibility(View.GONE);
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onShakeFinish() {
                isRockerViewMove = false;
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    // Same cruise guard as the portrait rocker: the PTZ stop is sent only when
                    // nothing is cruising.
                    if (null==presetFragment||!presetFragment.isItCruising()){
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).stopCtrlPtz(null);
                    }
                }
            }

            @Override
            public void onShakeStart() {
                land_left_control_left_pressed_iv.setVisibility(View.GONE);
                land_left_control_right_pressed_iv.setVisibility(View.GONE);
                land_left_control_up_pressed_iv.setVisibility(View.GONE);
                land_left_control_down_pressed_iv.setVisibility(View.GONE);
            }
        });

        land_right_rocker = mBinding.landscapeControl.landRightRocker;
        land_right_control_left_pressed_iv = mBinding.landscapeControl.landRightControlLeftPressedIv;
        land_right_control_right_pressed_iv = mBinding.landscapeControl.landRightControlRightPressedIv;
        land_right_control_up_pressed_iv = mBinding.landscapeControl.landRightControlUpPressedIv;
        land_right_control_down_pressed_iv = mBinding.landscapeControl.landRightControlDownPressedIv;
        land_right_rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        // Mirrors the portrait rocker, including the fish-eye mapping where up and down zoom in
        // and out.
        land_right_rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onShakeDirection(RockerView.Direction direction) {
                isRockerViewMove = true;
                switch (direction) {
                    case DIRECTION_LEFT:
                        land_right_control_left_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Left);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.LEFT, 360, 7, null);
                        }
                        break;
                    case DIRECTION_UP:
                        land_right_control_up_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScalePlus);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.UP, 360, 7, null);
                        }
                        break;
                    case DIRECTION_RIGHT:
                        land_right_control_right_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        land_right_control_down_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.Right);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                        }
                        break;
                    case DIRECTION_DOWN:
                        land_right_control_down_pressed_iv.setVisibility(View.VISIBLE);
                        land_right_control_left_pressed_iv.setVisibility(View.GONE);
                        land_right_control_right_pressed_iv.setVisibility(View.GONE);
                        land_right_control_up_pressed_iv.setVisibility(View.GONE);
                        if (fishEyeCamera) {
                            VirtualJoysticControlStart(VRVirtualJoysticDirection.ScaleSub);
                        } else {
                            ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).startCtrlPtz(PTZCtrlTypeEnum.DOWN, 360, 7, null);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onShakeFinish() {
                isRockerViewMove = false;
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
                if (fishEyeCamera) {
                    VirtualJoysticControlStop();
                } else {
                    // Same cruise guard as the other rockers.
                    if (null==presetFragment||!presetFragment.isItCruising()){
                        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).stopCtrlPtz(null);
                    }
                }
            }

            @Override
            public void onShakeStart() {
                land_right_control_left_pressed_iv.setVisibility(View.GONE);
                land_right_control_right_pressed_iv.setVisibility(View.GONE);
                land_right_control_up_pressed_iv.setVisibility(View.GONE);
                land_right_control_down_pressed_iv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Order matters here. mDeviceId is assigned partway down, and the old-device check and
     * multi-light setup depend on it, so those steps must stay after initDeviceid().
     */
    protected void initValue() {
        mUUID = getIntent().getStringExtra("uuid");
        mGroupName = getIntent().getStringExtra("groupName");
        // Scoping the view model to this activity keeps the same instance across configuration
        // changes, so the group query runs on the retained model.
        mViewModel = ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(GroupVideoViewModel.class);
        // Runs with whatever the "uuid" extra holds, which may be null if the launching intent did
        // not supply it.
        mGroupData = mViewModel.queryByUuid(mUUID);
        // One PtzStatus object is handed to both the bottom panel and the landscape controls. Both
        // layouts therefore read the same state, and replacing it in only one binding would split
        // them.
        mPtzStatus = new PtzStatus();
        mBinding.setViewModel(mViewModel);
        mBinding.setActivity(this);
        mVideoStateBean = new VideoStateBean();
        mBinding.setVideoState(mVideoStateBean);
        mBinding.bottomPtzPanel.setPtzStatus(mPtzStatus);
        mBinding.landscapeControl.setPtzStatus(mPtzStatus);
        mBinding.landscapeControl.setActivity(this);
        mBinding.deviceListPanel.setDeviceId(mDeviceId);
        mBinding.deviceListPanel.setViewModel(mViewModel);
        mBinding.actionPanel.setActivity(this );
        mBinding.menuPanel.setActivity(this );
        // Everything below that uses mDeviceId depends on this assignment. Reading it any earlier
        // gives the field's previous value.
        mDeviceId = initDeviceid();
        // Queried once per initValue call. The result gates the multi-light setup below.
        isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);
        mBinding.setActivity(this);
        mBinding.setViewModel(mViewModel);
        mBinding.toolPanel.setActivity(this);
        // Falls back to false when the launching intent has no "ap_mode" extra.
        apMode = getIntent().getBooleanExtra("ap_mode", false);
        NotificationManager.getInstance().setWeakNotice(true);

        // Only devices that are not old get the light scheduler, the multi-light view model and
        // the time policy list. For old devices these three fields remain null, so any later use
        // of them must handle null.
        if (!isOldDevice) {
            mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
        }

    }

}
