package com.torrelia.care.viewer.main;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.care.viewer.utils.AlarmNotifier;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.MessageUtil;
import com.torrelia.framwork.viewModle.MultiLightViewModle;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.uihelp.VideoUIHelp;
import com.torrelia.grouping.uihelp.PrimaryVideoUIHelp;
import com.torrelia.grouping.uihelp.QuaternaryVideoUIHelp;
import com.torrelia.grouping.uihelp.StreamThreeVideoUIHelp;
import com.torrelia.grouping.uihelp.SecondaryVideoUIHelp;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, VideoDeviceItemClick,
        CompoundButton.OnCheckedChangeListener {

    boolean isZoomed;
    ConstraintLayout video_bg_layout;
    private View mOne;
    private View mTow;
    private View mThree;
    private View mFour;
    private GroupLiveVideoMainBinding mBinding;
    private List<LocalDataGroupBean> mGroupData;
    private ZJMediaRenderView mOneRenderView;
    private ZJMediaRenderView mTwoRenderView;
    private ZJMediaRenderView mThreeRenderView;
    private ZJMediaRenderView mFourRenderView;
    private int mWidth;
    private int mHeight;
    private int mMHeight;
    private int mRootLayoutWidth;
    private int mRootLayoutHeight;
    private int mLineWidth;
    private PrimaryVideoUIHelp mVideoUIHelp1;
    private SecondaryVideoUIHelp mVideoUIHelp2;
    private StreamThreeVideoUIHelp mVideoUIHelp3;
    private QuaternaryVideoUIHelp mVideoUIHelp4;
    private MyRecyclerAdapter recyclerAdapter;
    private LocalDataGroupBean mCreentBean;
    private Animation list_fragment_in;
    private Animation list_fragment_out;
    protected String mDeviceId;

    protected String deviceName;
    protected DeviceBean deviceInfo;
    private DeviceConfig deviceConfig;
    private boolean isOldDevice;
    public boolean irAuto = true;
    public int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
    boolean isZoom;
    protected String groupId;
    public boolean exit;
    protected IrAutoHandler handler;
    ConstraintLayout weak_alarm_view;
    ImageView message_type_iv;
    TextView message_type_tv, message_info_tv;
    protected String pairDeviceId;
    protected String weakDeviceId;
    private CheckBox mTime_slot_1_checked, mTime_slot_2_checked;
    private OldLedTimerManager oldLedTimerManager;
    private LedTimerManager ledTimerManager;
    public int lightInterval;
    /**
     * Counts the multi-light status updates sent by updateMultiLight.
     */
    private int isRequestNum;
    // 多灯模式
    private MultiLightViewModle mMultiLightViewModle;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    View infrared_setting;
    View disable_view;
    ImageButton infrared_imgBtn;

    /**
     * Returns true if any stored multi-light time slot covers the current time. A null list
     * returns false.
     */
    private boolean updateMultiLight() {
        boolean time_mode = false;
        if (mCurrentMultiLightTime != null) {
            for (MultilightTimeDataBase value : mCurrentMultiLightTime) {
                new StringBuilder().append("value = ").append(value)
                        .append("       mMultiLightViewModle.isContainCurrenTime(value) = ")
                        .append(mMultiLightViewModle.isContainCurrenTime(value));
                if (mMultiLightViewModle.isContainCurrenTime(value)) {
                    // Policy TIME_WHITE_LAMP_CTRL_1 drives the slot 1 checkbox, and every other
                    // policy drives slot 2. isRequestNum goes up once for each update issued.
                    if (value.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        isRequestNum++;
                        updateMultiLightStatu(mTime_slot_1_checked, true, value);
                    } else {
                        isRequestNum++;
                        updateMultiLightStatu(mTime_slot_2_checked, true, value);
                    }
                    time_mode = true;

                }
            }
        }
        return time_mode;
    }

    /*
     * 隐藏视频时UI的相应处理
     */
    private void videoZoomUIHind(boolean isVideo1, boolean isVideo2, boolean isVideo3, boolean isVideo4,
                                 boolean zoom) {
        // This does nothing while the selected camera is switched off.
        if (!DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().isCameraOpenFlag()) {
            return;
        }
        ValueAnimator alpha = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        // Nothing is resized here when isZoomed is set and isZoom is true; only the window flags
        // and backgrounds below still apply. When isZoom is false, the grid layout is restored
        // after 100 ms and each cell gets its normal size.
        if (isZoomed || !isZoom) {
            if (!isZoom) {
                handler.postDelayed(() -> applyZoomLayout(), 100L);
                if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape each cell takes half the screen minus the divider line. For
                    // example, 1920x1080 with mLineWidth 4 gives 958 x 538 per cell.
                    setOnLayout((int) ((screenWidth - mLineWidth) / 2.0f),
                            (int) ((screenHeight - mLineWidth) / 2.0f));
                } else {
                    setOnLayout(mWidth, mHeight);
                }
            }

        } else {
            // In portrait the full-size cell fills the root layout, not the whole screen, so the
            // space outside the video area is kept.
            if (orientationStatus != Configuration.ORIENTATION_LANDSCAPE) {
                screenWidth = mRootLayoutWidth;
                screenHeight = mRootLayoutHeight;
            }
            mFour.setVisibility(isVideo4 ? View.VISIBLE : View.GONE);
            mThree.setVisibility(isVideo3 ? View.VISIBLE : View.GONE);
            mTow.setVisibility(isVideo2 ? View.VISIBLE : View.GONE);
            mOne.setVisibility(isVideo1 ? View.VISIBLE : View.GONE);
            if (mOneRenderView != null) {
                mOneRenderView.setVisibility(isVideo1 ? View.VISIBLE : View.INVISIBLE);
            }
            if (mTwoRenderView != null) {
                mTwoRenderView.setVisibility(isVideo2 ? View.VISIBLE : View.INVISIBLE);
            }
            if (mThreeRenderView != null) {
                mThreeRenderView.setVisibility(isVideo3 ? View.VISIBLE : View.INVISIBLE);
            }
            if (mFourRenderView != null) {
                mFourRenderView.setVisibility(isVideo4 ? View.VISIBLE : View.INVISIBLE);
            }
            if (isVideo1) {
                ViewGroup.LayoutParams params = mOne.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mOne.setLayoutParams(params);
                if (mOneRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mOneRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mOneRenderView.setLayoutParam(lp);
                }
            }
            if (isVideo2) {
                ViewGroup.LayoutParams params = mTow.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mTow.setLayoutParams(params);
                if (mTwoRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTwoRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mTwoRenderView.setLayoutParam(lp);
                }
            }
            if (isVideo3) {
                ViewGroup.LayoutParams params = mThree.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mThree.setLayoutParams(params);
                if (mThreeRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThreeRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mThreeRenderView.setLayoutParam(lp);
                }
            }
            if (isVideo4) {
                ViewGroup.LayoutParams params = mFour.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                mFour.setLayoutParams(params);
                if (mFourRenderView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFourRenderView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    mFourRenderView.setLayoutParam(lp);
                }
            }
            // Clearing isZoom makes the next call take the restore branch above, so calls
            // alternate between zooming in and restoring.
            isZoom = false;
        }
        // Portrait clears fullscreen and limits the video area to mMHeight. Landscape goes
        // fullscreen and lets the video area fill the window.
        ViewGroup.LayoutParams params = video_bg_layout.getLayoutParams();
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            params.height = mMHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        video_bg_layout.setLayoutParams(params);
        // Only the cells being shown lose their background.
        if (isVideo1 && mOneRenderView != null) {
            mOneRenderView.setBackgroundResource(0);
        }
        if (isVideo2 && mTwoRenderView != null) {
            mTwoRenderView.setBackgroundResource(0);
        }
        if (isVideo3 && mThreeRenderView != null) {
            mThreeRenderView.setBackgroundResource(0);
        }
        if (isVideo4 && mFourRenderView != null) {
            mFourRenderView.setBackgroundResource(0);
        }
    }

    public VideoUIHelp getCurrentSelectVideo(String mDeviceId) {
        VideoUIHelp currentSelectVideo = null;
        if (!TextUtils.isEmpty(mDeviceId)) {
            // Slot 2 is matched on its bound device ID, and the other slots on their device ID.
            // Any non-empty ID that matches none of them falls back to slot 4, and an empty ID
            // gives null.
            if (mDeviceId.equals(mVideoUIHelp1.getDeviceId())) {
                currentSelectVideo = mVideoUIHelp1;
            } else if (mDeviceId.equals(mVideoUIHelp2.getBindDeviceId())) {
                currentSelectVideo = mVideoUIHelp2;
            } else if (mDeviceId.equals(mVideoUIHelp3.getDeviceId())) {
                currentSelectVideo = mVideoUIHelp3;
            } else {
                currentSelectVideo = mVideoUIHelp4;
            }
        }
        return currentSelectVideo;
    }

    /**
     * 自动红外灯
     */
    public void autoIRLed(View view) {
        progressDialogs();
        infrared_setting.setVisibility(View.GONE);
        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setCamIRMode(IRModeEnum.AUTO, new IResultCallback() {
            @Override
            public void onSuccess() {
                dismissDialog();
                // irAuto is set to false once the camera is in automatic IR mode, and closeIRLed10
                // sets it back to true.
                irAuto = false;
                infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().setCurIRWorkMode(IRModeEnum.AUTO.intValue());
                // Both day/night timer policies are deleted so that no scheduled switching stays
                // on the device after it moves to automatic mode.
                DeviceManager.getInstance().deleteTimerPolicy2(mDeviceId, DefaultPolicyIDEnum.TIME_DNSET_1.intValue(), null);
                DeviceManager.getInstance().deleteTimerPolicy2(mDeviceId, DefaultPolicyIDEnum.TIME_DNSET_2.intValue(), null);
            }

            @Override
            public void onError(int i) {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }
        });

    }

    /**
     * 更改设备开关状态
     */
    protected void changeDeviceOpenFlag(int operation) {
        showDeviceCloseRl(false);
        // mDeviceId must be non-empty here, since the result is used without a null check.
        VideoUIHelp currentSelectVideo = getCurrentSelectVideo(mDeviceId);
        currentSelectVideo.updateCameraState(false);
        currentSelectVideo.setConnectFailView(true);

        ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).setCameraOpenFlag(true, new IResultCallback() {
            private void restoreAfterOpen(VideoUIHelp videoUIHelp) {
                videoUIHelp.retryConnect();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                disable_view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                if (deviceInfo != null) {
                    deviceConfig.getCameraInfo().setCameraOpenFlag(true);
                }
                ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().setCameraOpenFlag(true);
                currentSelectVideo.openCamera();
                showToast(R.string.open_device_show_tips);
                showToast(R.string.warnning_save_successfully);
                // The connection retry, the orientation unlock and hiding disable_view wait 3 s
                // after the camera reports open.
                handler.postDelayed(() -> restoreAfterOpen(currentSelectVideo), 3000L);
                dismissDialog();
            }

            @Override
            public void onError(int i) {
                currentSelectVideo.refreshCameraState(true);
                MessageUtil.show("失败");
            }
        });
    }

    public String initDeviceid() {
        // num ends up as the lowest selectNum in the group, capped at 5. For example, selectNums
        // 3, 1 and 2 give 1.
        int num = 5;
        for (LocalDataGroupBean localDataGroupBean : mGroupData) {
            if (localDataGroupBean.getSelectNum() < num) {
                num = localDataGroupBean.getSelectNum();
            }
            // Every grouped device with an ID gets its sound switch turned off and its stream
            // index reset to 0 each time this runs.
            if (!TextUtils.isEmpty(localDataGroupBean.getDeviceID())) {
                EasySP.getInstance(GroupLiveVideoActivity1.this).putBoolean(
                        "sound_switch" + localDataGroupBean.getDeviceID(), false);
            }
            if (!TextUtils.isEmpty(localDataGroupBean.getDeviceID())) {
                EasySP.getInstance(GroupLiveVideoActivity1.this).putInt(localDataGroupBean.getDeviceID() + "StreamIndex", 0);
            }
        }
        // If mGroupData is empty, num stays 5. getCreentBean then needs an entry whose selectNum
        // equals num, because the result is dereferenced straight away.
        mCreentBean = getCreentBean(num);
        groupId = mCreentBean.getGroupID();
        mBinding.deviceNameTv
                .setText(TextUtils.isEmpty(mCreentBean.getDeviceName()) ? getString(R.string.default_new_device_name)
                        : mCreentBean.getDeviceName());
        return mCreentBean.getDeviceID();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnMainThread(EventMessage msg) {
        switch (msg.getType()) {
            case 1031:
                dismissDialog();

                deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
                // The device list is refreshed only for devices that do not support a hub.
                if (!deviceConfig.getIoTHubInfo().isSupportHub()) {
                    recyclerAdapter.refreshList();
                }

                break;
            case 1052:
                refreshDACRecyclerView();
                break;
            case 1067:
                EventBean bean = (EventBean) msg.getData();
                // Alarms from shared devices are ignored.
                if (DeviceManager.getInstance().isSharedDevice(bean.getDeviceId())) {
                    return;
                }
                // A new alarm is shown only while no alarm view is visible, so alarms that arrive
                // while one is on screen are dropped.
                if (weak_alarm_view.getVisibility() == View.GONE) {
                    weakDeviceId = bean.getDeviceId();
                    pairDeviceId = PushHandler.getInstance().getPairDeviceId(weakDeviceId, bean.getIoTId());
                    // The current device uses this activity's deviceName field, and other devices
                    // have their name looked up.
                    String deviceName = weakDeviceId.equals(mDeviceId) ? GroupLiveVideoActivity1.this.deviceName : DeviceManager.getInstance().getDeviceName3(weakDeviceId);
                    showWeakAlarm(bean, weakDeviceId, deviceName, message_type_iv, message_type_tv, message_info_tv);
                    weak_alarm_view.setVisibility(View.VISIBLE);
                    AlarmNotifier.getInstance().alert();
                }
                break;
            case 1053:
                exit();
                break;
            default:
                break;
        }
    }


    /**
     * 开启或关闭设备列表动画
     */
    public void deviceListFragmentAnimator(boolean open) {
        // The animation starts only when the container's visibility would actually change, so
        // repeated calls do not replay it.
        if (open) {
            if (mBinding.deviceListContainer.getVisibility() != View.VISIBLE) {
                mBinding.deviceListContainer.startAnimation(list_fragment_in);
                hindDeviceListFragment(open);
            }
        } else {
            if (mBinding.deviceListContainer.getVisibility() != View.GONE) {
                mBinding.deviceListContainer.startAnimation(list_fragment_out);
                hindDeviceListFragment(open);
            }
        }
    }

    /**
     * 退出当前页面
     */
    protected void exit() {
        ZJLog.i(TAG, "exit LiveVideoActivity");
        // The exit flag is set before the four snapshots are requested, and finish() follows right
        // after.
        exit = true;
        mVideoUIHelp1.captureSnapshotAsync();
        mVideoUIHelp2.captureSnapshotAsync();
        mVideoUIHelp3.captureSnapshotAsync();
        mVideoUIHelp4.captureSnapshotAsync();
        finish();
    }

    public void closeIRLed10(View view) {
        progressDialogs();
        infrared_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                dismissDialog();
                irAuto = true;
                infrared_imgBtn.setImageResource(R.drawable.infrared_off);
            }

            @Override
            public void onFail() {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }
        };
        // Older devices close infrared directly. Newer ones go through the default day/night timer
        // schedule, with the same callback either way.
        if (isOldDevice) {
            oldLedTimerManager.closeInfrared(openLightCallBack);
        } else {
            ledTimerManager.scheduleDefaultDnset(openLightCallBack);
        }
    }

    /**
     * Returns the first entry whose selectNum equals num. It returns null when mGroupData is null
     * or no entry matches.
     */
    public LocalDataGroupBean getCreentBean(int num) {
        if (mGroupData != null) {
            for (LocalDataGroupBean localGroupLiveVideo : mGroupData) {
                Log.e("getCreentbean",
                        "bean.getSelectNum()===" + localGroupLiveVideo.getSelectNum() + "  index===" + num);
                if (localGroupLiveVideo.getSelectNum() == num) {
                    return localGroupLiveVideo;
                }
            }
        }
        return null;
    }

    protected void getLightInterval() {
        // The night-mode code is read before the icon is refreshed, because the icon depends on
        // lightInterval.
        lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
        selectLightImgButIcon();
    }

}
