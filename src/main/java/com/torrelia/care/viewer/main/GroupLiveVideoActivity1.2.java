package com.torrelia.care.viewer.main;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.preset.model.PresetModel;
import com.torrelia.framwork.callback.PtzStatusListener;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LensManager;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.ui.GroupVideoViewModel;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;
import java.util.ArrayList;
import java.util.List;
import org.litepal.LitePal;

import com.torrelia.framwork.manager.DeviceConfigManager;

@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {

    View control_content_layout;

    RelativeLayout dac_layout;

    RelativeLayout no_dac_view;
    ImageButton preset_imgBtn;
    private View added_preset_icon;
    ImageButton light_imgBtn;

    ImageButton ptz_imgBtn;

    ImageButton mic_imgBtn;

    ImageButton dac_imgBtn;

    LinearLayout mic_layout;

    ConstraintLayout ptz_layout;

    RecyclerView recycler_view;

    RelativeLayout relative_up;
    RelativeLayout relative_down;

    RockerView rocker_view;

    Animation slide_up_in;

    Button ir_cancel_btn;
    private View mTime_1_group;
    private View mTime_2_group;
    private View mAdded_group;
    private View mNew_light_setting;
    private TextView mAdd_text;
    private TextView mTime_slot_1_time;
    private TextView mTime_slot_1_week;
    private CheckBox mTime_slot_1_checked;

    Button new_light_cancel_btn;
    ImageView new_light_ir_iv;
    ImageView new_light_auto_iv;

    ImageView land_control_img;
    RelativeLayout land_left_rocker_rl;
    RelativeLayout land_right_rocker_rl;

    public boolean isLandRockerShowing;

    protected String mDeviceId;
    protected IrAutoHandler handler;
    public int mDisplayWidth;

    private int mMeasuredWidth, mMeasuredHeight;

    public int lightInterval;

    private boolean isOldDevice;

    boolean isZoom;
    private GroupLiveVideoMainBinding mBinding;

    private View mAdded_view;
    private MyRecyclerAdapter recyclerAdapter;
    private List<HubIoTBean> dacInfoList = new ArrayList<>();
    private ImageView mAdded_icon;
    private CheckBox mTime_slot_2_checked;
    private TextView mTime_slot_2_time;
    private TextView mTime_slot_2_week;
    private View mOne;
    private View mTow;
    private View mThree;
    private View mFour;
    private View mTime_slot_1;
    private View mTime_slot_2;
    private GroupVideoViewModel mViewModel;
    private String mUUID;
    private TextView mLensButton;
    private LensBean mLensBean;
    private ZJMediaRenderView mOneRenderView;
    private ZJMediaRenderView mThreeRenderView;
    private ZJMediaRenderView mFourRenderView;
    private ZJMediaRenderView mTwoRenderView;
    Runnable runnable;
    private int mSelectItem;
    private PresetFragment presetFragment;

    private boolean mGroupPresetPage;
    /**
     * 定时补光
     */
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;

    private void initMonitorTimePeriodEvent() {
        mAdded_view.setOnClickListener(view -> {
            MultilightTimeDataBase multilightTimeDataBase = new MultilightTimeDataBase();
            // With exactly one slot saved, the new slot takes the other policy ID: CTRL_3 if the
            // saved one is CTRL_1, otherwise CTRL_1. With zero slots, or two or more, it always
            // starts as CTRL_1. The loop body runs once because the size is 1.
            if (mCurrentMultiLightTime.size() == 1) {
                for (MultilightTimeDataBase temp : mCurrentMultiLightTime) {
                    if (temp.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        multilightTimeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
                    } else {
                        multilightTimeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
                    }
                }
            } else {
                multilightTimeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
            }
            multilightTimeDataBase.setDeviceID(mDeviceId);
            startTimeSlotActivity(multilightTimeDataBase, false);
        });

        initMultiLightAddedView();
        for (MultilightTimeDataBase temp : mCurrentMultiLightTime) {
            // 初始化补光灯视图
            initMultiLigheVjew(temp);
            // Runs once per saved slot. Each call sets the same "OK" state, so the result does not
            // depend on how many slots there are.
            setCancelBtnColor(true);
        }
    }

    private void initMultiLigheVjew(MultilightTimeDataBase info) {
        if (info.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
            mTime_1_group.setVisibility(View.VISIBLE);
            String[] startTimeArr = info.getHourAndMinute().split(":");
            // The end hour is the start hour plus the duration, read as whole hours, and the
            // minutes are copied from the start. A sum above 24 wraps, so a start of "22:30" with
            // duration "4" gives 26 % 24 = 2 and shows "22:30-02:30". A sum of exactly 24 is not
            // wrapped and shows as "24:30". A non-numeric field throws NumberFormatException.
            int hour = Integer.parseInt(startTimeArr[0]) + Integer.parseInt(info.getDuration());
            if (hour > 24) {
                hour = hour % 24;
            }
            String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
            String minuteStr = (startTimeArr[1].length() < 2 ? "0" + startTimeArr[1] : startTimeArr[1]);
            mTime_slot_1_time.setText(info.getHourAndMinute().concat("-").concat(hourStr + ":" + minuteStr));
            mTime_slot_1_week.setText(info.getWeekText());
            // This listener was registered in initMultiLightView, so setChecked here fires
            // onCheckedChanged whenever the stored flag differs from the box's current state.
            mTime_slot_1_checked.setChecked(info.isOpenFlag());
        } else if (info.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
            mTime_2_group.setVisibility(View.VISIBLE);
            String[] startTime2Arr = info.getHourAndMinute().split(":");
            int hour = Integer.parseInt(startTime2Arr[0]) + Integer.parseInt(info.getDuration());
            if (hour > 24) {
                hour = hour % 24;
            }
            String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
            String minuteStr = (startTime2Arr[1].length() < 2 ? "0" + startTime2Arr[1] : startTime2Arr[1]);
            mTime_slot_2_time.setText(info.getHourAndMinute().concat("-").concat(hourStr + ":" + minuteStr));
            mTime_slot_2_week.setText(info.getWeekText());
            mTime_slot_2_checked.setChecked(info.isOpenFlag());
        }
    }

    private void initMultiLightAddedView() {
        // Runs only for devices the SDK does not report as old, which is a separate check from the
        // isOldDevice field.
        if (!(ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId))) {
            // A null list leaves the add entry untouched. With two or more slots, neither branch
            // runs and the visibility is left as it was.
            if (mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() == 1) {
                mAdded_group.setVisibility(View.GONE);
            } else if (mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() < 1) {
                mAdded_group.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initMultiLightView() {
        new_light_ir_iv = findViewById(R.id.new_light_ir_iv);
        new_light_auto_iv = findViewById(R.id.new_light_auto_iv);
        mTime_1_group = findViewById(R.id.time_1_group);
        mTime_2_group = findViewById(R.id.time_2_group);
        View backIr = findViewById(R.id.new_light_setting);
        backIr.setOnClickListener((view) -> onNewLightSettingClick(backIr, view));
        mNew_light_setting = findViewById(R.id.new_light_setting);
        mAdded_view = findViewById(R.id.added_view);
        mAdded_group = findViewById(R.id.added_group);
        mAdd_text = findViewById(R.id.add_text);
        mAdded_icon = findViewById(R.id.added_icon);
        mTime_slot_1 = findViewById(R.id.time_slot_1);
        mTime_slot_1.setOnClickListener(this);
        mTime_slot_2 = findViewById(R.id.time_slot_2);
        mTime_slot_2.setOnClickListener(this);
        mTime_slot_1_checked = findViewById(R.id.time_slot_1_checked);
        mTime_slot_2_checked = findViewById(R.id.time_slot_2_checked);
        // These listeners are attached before initMonitorTimePeriodEvent runs, so filling in saved
        // slots triggers them too.
        mTime_slot_1_checked.setOnCheckedChangeListener(this);
        mTime_slot_2_checked.setOnCheckedChangeListener(this);
        mTime_slot_1_time = findViewById(R.id.time_slot_1_time);
        mTime_slot_2_time = findViewById(R.id.time_slot_2_time);
        mTime_slot_1_week = findViewById(R.id.time_slot_1_week);
        mTime_slot_2_week = findViewById(R.id.time_slot_2_week);
        ir_cancel_btn = findViewById(R.id.ir_cancel_btn);
        new_light_cancel_btn = findViewById(R.id.new_light_cancel_btn);
        new_light_cancel_btn.setOnClickListener(this);
        findViewById(R.id.time_slot_1_checked_layout).setOnClickListener(view -> onTimeSlot1CheckedLayoutClick(view));
        findViewById(R.id.time_slot_2_checked_layout).setOnClickListener(view -> onTimeSlot2CheckedLayoutClick(view));
        // 初始化定时补光点击事件
        if (!isOldDevice) {
            initMonitorTimePeriodEvent();
        }
    }


    private void initPresetLayout() {
        boolean supportPreset = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
        if (AppConfig.obtain(this).isPresetPage() && supportPreset && DeviceUtils.isPresetSupported(mDeviceId)) {
            preset_imgBtn.setVisibility(View.VISIBLE);
            if (!DeviceManager.getInstance().isSharedDevice(mDeviceId)) {
                added_preset_icon.setVisibility(View.VISIBLE);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A fragment left over from another device is removed and replaced in the same
            // transaction, so only one preset fragment sits in control_content_layout.
            if (presetFragment != null && !this.mDeviceId.equals(presetFragment.getDeviceID())) {
                fragmentTransaction.remove(presetFragment);// PresetFragment
                presetFragment = null;
            }
            if (presetFragment == null) {
                presetFragment = new PresetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("deviceID", mDeviceId);
                presetFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.control_content_layout, presetFragment);
            } else {
                fragmentTransaction.show(presetFragment);
            }

            fragmentTransaction.commit();
            presetFragment.setPtzStausListener(new PtzStatusListener<PresetModel>() {
                @Override
                public void onPtzStatus(int status, PresetModel model) {

                    // Status 1 locks both the rocker and the add-preset icon. Any other status
                    // unlocks them.
                    if (status == 1) {
                        rocker_view.setEnable(false);
                        added_preset_icon.setEnabled(false);
                    } else {
                        rocker_view.setEnable(true);
                        added_preset_icon.setEnabled(true);
                        if (model != null && Float.parseFloat(model.getFocalLength()) >= 1) {
                            new StringBuilder().append("model.getFocalLength = ").append(model.getFocalLength());
                        }
                    }
                }
            });
        }
    }

    private void initRecyclerView() {
        refreshDACRecyclerView();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback());
        recyclerAdapter = new MyRecyclerAdapter(GroupLiveVideoActivity1.this, mDeviceId, dacInfoList);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recycler_view.setAdapter(recyclerAdapter);
        recycler_view.setLayoutManager(gridLayoutManager);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        no_dac_view.setOnClickListener(this);
        // Rd control is enabled only when supportRd is already true and the device's IoT hub
        // reports it is connected, so supportRd must be set before this runs.
        boolean ioTHubInfo = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getIoTHubInfo().isHubConnect();
        if (supportRd && ioTHubInfo) {
            recyclerAdapter.enableRdControl();
        }
    }

    private void initScaleVideo() {
        // Each video layout is set to the display width minus 3 dp.
        int width = mDisplayWidth - DensityUtils.dipToPx(this, 3);
        setViewWidth(mBinding.firstVideoLayout.getRoot(), width);
        setViewWidth(mBinding.secondVideoLayout.getRoot(), width);
        setViewWidth(mBinding.thirdVideoLayout.getRoot(), width);
        setViewWidth(mBinding.fourthVideoLayout.getRoot(), width);
        // Sizes are read in a posted task because the layouts only get their measured size after
        // the next layout pass. Reading them directly here would give 0.
        mBinding.getRoot().post(() -> {
            mMeasuredWidth = mBinding.firstVideoLayout.getRoot().getMeasuredWidth();
            mMeasuredHeight = mBinding.firstVideoLayout.getRoot().getMeasuredHeight();
        });
    }

    private boolean isOneStream(){
        // Uses getCurrentDeviceId rather than mDeviceId and is true only when the camera reports
        // exactly one stream.
        return DeviceConfigManager.getInstance().getDeviceConfig(getCurrentDeviceId()).getCameraInfo().getStreamCount() == 1;
    }


    /**
     * Toggles slot 1 when isTime1 is true and slot 2 otherwise, then closes the dialog.
     */
    private void onMultiLightCheckedClick(boolean isTime1, View view) {
        if (isTime1) {
            // setChecked fires onCheckedChanged, so toggling here goes through the same path as
            // tapping the box itself.
            mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
        }
        if (!isTime1) {
            mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
        }
        mBuilder.dismiss();
    }

    private void editTimeSlot (MultilightTimeDataBase info , View view) {
        // true opens the slot for editing. New slots are opened with false.
        startTimeSlotActivity(info, true);
        mBuilder.dismiss();
    }

    private void restoreRenderViews() {
        mFour.setVisibility(View.VISIBLE);
        mThree.setVisibility(View.VISIBLE);
        mTow.setVisibility(View.VISIBLE);
        mOne.setVisibility(View.VISIBLE);
        if (mOneRenderView != null) {
            mOneRenderView.setVisibility(View.VISIBLE);
        }
        if (mTwoRenderView != null) {
            mTwoRenderView.setVisibility(View.VISIBLE);
        }
        if (mThreeRenderView != null) {
            mThreeRenderView.setVisibility(View.VISIBLE);
        }
        if (mFourRenderView != null) {
            mFourRenderView.setVisibility(View.VISIBLE);
        }
        // isZoom is set only after all four containers and any existing render views are visible
        // again.
        isZoom = true;
    }

    private void lensDevice(CameraBean cameraInfo) {
        mLensButton = mBinding.liveControlBar.lensButton;
        LensManager mLensManager = LensManager.getSharedInstance().loadDevice(mDeviceId);
        mLensBean = mLensManager.getCurrentLens();
        if (mLensBean == null || !mLensManager.hasTwoLenses()) {
            mLensButton.setVisibility(View.GONE);
        } else {
            mLensButton.setVisibility(View.VISIBLE);
            // The label is the lens name followed by "x". String.valueOf prints "null" rather than
            // throwing if the name is missing.
            mLensButton.setText(String.valueOf(mLensBean.getLensName()).concat("x"));
        }
        mLensButton.setOnClickListener(v -> {
            // The button stays disabled while a switch is in progress, so taps cannot start
            // overlapping switches. Both callbacks enable it again.
            mLensButton.setEnabled(false);
            mLensBean = mLensManager.getNextLens(mLensBean);
            if (mLensBean == null) {
                return;
            }
            mLensManager.switchLens(mLensBean, new IResultCallback() {
                @Override
                public void onError(int i) {
                    ZJLog.d("switchCamLens", " errorCode = " + i);
                    ToastUtils.showTopResLong(R.string.lens_switch_faild);
                    mLensButton.setEnabled(true);
                }

                @Override
                public void onSuccess() {
                    if (mLensBean != null) {
                        mLensButton.setText(mLensBean.getLensName().concat("x"));
                    }
                    mLensButton.setEnabled(true);
                }
            });
        });
    }

    private void resetLandRightReckerUI() {
        land_control_img.setImageResource(R.drawable.land_control_image_off);
        land_left_rocker_rl.setVisibility(View.GONE);
        land_right_rocker_rl.setVisibility(View.GONE);
        // Removes the pending runnable so it cannot fire after the landscape rocker has been
        // hidden.
        handler.removeCallbacks(runnable);
        relative_down.setVisibility(View.GONE);
        // The slide-in animation plays only when the top bar was hidden, so it does not replay on
        // a bar that is already showing.
        if (relative_up.getVisibility() == View.GONE) {
            relative_up.startAnimation(slide_up_in);
            relative_up.setVisibility(View.VISIBLE);
        }
        isLandRockerShowing = false;
    }

    public boolean supportRd;

    /**
     * 筛选分组中不存在的设备
     */
    private List<ListDeviceBean> screeningDevice() {
        // Returns the devices from the view model that are not yet in the group with this UUID.
        // The removal happens in place on the returned list.
        List<LocalDataGroupBean> localDataGroupBeans = LitePal.where("uuid = ? ", mUUID).find(LocalDataGroupBean.class);
        List<ListDeviceBean> deviceList = mViewModel.loadDeviceList();
        for (LocalDataGroupBean localDataGroupBean : localDataGroupBeans) {
            ListDeviceBean listDeviceBean = new ListDeviceBean();
            listDeviceBean.setDeviceID(localDataGroupBean.getDeviceID());
            // contains and remove use ListDeviceBean.equals. A probe bean that carries only the
            // device ID must compare equal to the listed bean for grouped devices to be dropped.
            if (deviceList.contains(listDeviceBean)) {
                deviceList.remove(listDeviceBean);
            }
        }
        return deviceList;
    }

    private void selectLightImgButIcon() {
        // Codes 100 to 105 and 107 each pick an icon. Any other value, including 106, leaves the
        // current icon unchanged.
        switch (lightInterval) {
            case 100:
                light_imgBtn.setImageResource(R.drawable.light_one);
                break;
            case 101:
                light_imgBtn.setImageResource(R.drawable.light_three);
                break;
            case 102:
                light_imgBtn.setImageResource(R.drawable.light_six);
                break;
            case 103:
                light_imgBtn.setImageResource(R.drawable.light_ten);
                break;
            case 104:
                light_imgBtn.setImageResource(R.drawable.light_auto);
                break;
            case 105:
                light_imgBtn.setImageResource(R.drawable.infrared_off);
                break;
            case 107:
                light_imgBtn.setImageResource(R.mipmap.customize);
                break;
            default:
                break;
        }
    }

    private void selectPtz() {
        // Does nothing while the PTZ button is hidden. Otherwise it shows the PTZ panel, hides the
        // other panels and records item 1 as selected.
        if (ptz_imgBtn.getVisibility() != View.GONE) {
            ptz_layout.setVisibility(View.VISIBLE);
            mic_layout.setVisibility(View.GONE);
            dac_layout.setVisibility(View.GONE);
            control_content_layout.setVisibility(View.GONE);
            ptz_imgBtn.setImageResource(R.mipmap.ptz);
            mic_imgBtn.setImageResource(R.drawable.mic_selector);
            dac_imgBtn.setImageResource(R.drawable.sensor_selector);
            mSelectItem = 1;
            boolean presetSupported = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
            boolean sharedDevice = DeviceManager.getInstance().isSharedDevice(mDeviceId);
            // The add-preset icon is shown only on the group preset page, for devices that are not
            // shared and pass all three preset checks.
            if (mGroupPresetPage) {
                if (!sharedDevice && AppConfig.obtain(this).isPresetPage() && presetSupported && DeviceUtils.isPresetSupported(mDeviceId)) {
                    added_preset_icon.setVisibility(View.VISIBLE);
                }
            }
        }
    }




    private void setCancelBtnColor(boolean isEnable) {
        // Changes only the text and colour. Unlike setCancelTextColor, it never changes the
        // enabled state.
        if (isEnable) {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            new_light_cancel_btn.setText(R.string.ok_btn);
        }else {
            new_light_cancel_btn.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            new_light_cancel_btn.setText(R.string.cancel_btn);
        }
    }

    /**
     * 两个时段都未勾选时禁用确定按钮
     */
    private void setCancelTextColor() {
        // The label is always "OK" here. Only the colour and the enabled state follow the two
        // checkboxes.
        new_light_cancel_btn.setText(R.string.ok_btn);
        int disableColor = ContextCompat.getColor(this, R.color.color_CCCCCC);
        int enableColor = ContextCompat.getColor(this, R.color.theme_color);
        if (!mTime_slot_1_checked.isChecked() && !mTime_slot_2_checked.isChecked()) {
            new_light_cancel_btn.setTextColor(disableColor);
            new_light_cancel_btn.setEnabled(false);
        } else {
            new_light_cancel_btn.setTextColor(enableColor);
            new_light_cancel_btn.setEnabled(true);
        }
    }
}
