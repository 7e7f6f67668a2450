/*
 * Settings screen for a device's light mode: the user picks a white-lamp duration or one of two IR
 * modes, or manages two scheduled white-light time slots, and a successful request stores a
 * numeric code in lightInterval and the screen finishes with that code as its result. onCreate
 * decides whether the device is old, which selects OldLedTimerManager or LedTimerManager and which
 * of two layouts initView shows. For newer devices the slot list from MultiLightViewModle feeds
 * two slot rows, TimeSlotSettingActivity edits entries and hands them back through
 * onActivityResult, and the Save button sends the checkbox states through MultiLightScheduler,
 * closing after the last request succeeds.
 */
package com.torrelia.care.viewer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.FastClickChecker;
import com.torrelia.framwork.viewModle.MultiLightViewModle;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * 双光模式设置
 */
@BindEventBus
public class MultiLightSettingActivityEx extends BaseActivity {
    private DialogHelper mLoadingDialog;
    private ImageView light_open_1_iv;
    private ImageView light_open_3_iv;
    private ImageView light_open_6_iv;
    private ImageView light_open_10_iv;
    private ImageView light_auto_iv;
    private ImageView light_ir_iv;
    private ImageView new_light_auto_iv;
    private ImageView new_light_ir_iv;
    /**
     * Code of the current light choice: showLightSetting pairs 100 to 103 with the
     * scheduleWhiteLamp 1, 3, 6 and 10 choices, 104 with IR auto and 105 with IR without lamp, and
     * 107 is written when a slot update succeeds. The value is returned to the caller under
     * "light_interval".
     */
    private int lightInterval;
    private String mDeviceId;//设备id

    private View mTime_1_group;
    private TextView mTime_slot_1_time;
    private TextView mTime_slot_1_week;
    private CheckBox mTime_slot_1_checked;

    private View mTime_2_group;
    private TextView mTime_slot_2_time;
    private TextView mTime_slot_2_week;
    private CheckBox mTime_slot_2_checked;
    /**
     * Slot entries behind the two rows, taken from the view model's time policy list. It is only
     * assigned on the new-device branch of initView, so it stays null for old devices. In the
     * update loops, CTRL_1 goes with the first checkbox and any other id with the second.
     */
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;

    private MultiLightViewModle mMultiLightViewModle;
    private View mAdded_group;
    private AppConfig mPropertiesManager;
    private View mTime_slot_1_checked_layout;
    private View mTime_slot_2_checked_layout;
    private MultiLightScheduler mWhiteLightTimePeriodMannage;
    /**
     * Successful slot updates in the current round; updateMultiLightStatu compares it with
     * isRequestNum to decide when to finish.
     */
    int settingMultiLightNum = 0;
    private OldLedTimerManager oldLedTimerManager;
    private LedTimerManager ledTimerManager;
    /**
     * Decided once in onCreate; it picks the timer manager, the visible layout and where the
     * starting lightInterval comes from.
     */
    private boolean isOldDevice;
    /**
     * Slot update requests issued; incremented before each updateMultiLightStatu call in
     * setMultilight and updateMultiLight.
     */
    private int isRequestNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPropertiesManager = AppConfig.getInstance(this);
        // mLoadingDialog is assigned only here. Every showLoading/dismissAll call in this class
        // relies on that assignment.
        mLoadingDialog = DialogHelper.getInstance();
        mDeviceId = getIntent().getStringExtra("deviceId");

        // Set before everything below, since both the lightInterval source and which manager is
        // created depend on it.
        isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);

        setContentView(false, R.layout.multi_light_setting_layout);
        setTitleContent(R.string.double_light_mode);
        setRightText(R.string.save_btn);
        mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(),
                mDeviceId);
        // Old devices take the starting code from DeviceManager's night mode code, newer ones from
        // the scheduler, which is why the scheduler is created just above.
        if (isOldDevice) {
            lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
        } else {
            lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
        }
        // Only one of the two managers is created and the other field stays null, so every later
        // call branches on isOldDevice again.
        if (isOldDevice) {
            oldLedTimerManager = new OldLedTimerManager(mDeviceId);
        } else {
            ledTimerManager = new LedTimerManager(mDeviceId);
        }
        // initView runs after lightInterval is known because it ends with showLightSetting, which
        // marks the image for that code.
        initView();
        // Save starts disabled; isMultiLightUpdate enables it once a checkbox differs from its
        // entry's stored flag.
        setRightBtnEnable(false);
        setRightTextColor(R.color.navigation_uncheck_color);
    }

    /**
     * Fills one slot row from an entry: CTRL_1 goes to the first row, CTRL_3 to the second, and
     * other policy ids are ignored. The end time is the start hour plus the duration taken as
     * hours, wrapped past 23, with the start minutes padded; for "22:5" and duration "3" the row
     * reads "22:5-01:05".
     */
    private void initMultiLigheVjew(MultilightTimeDataBase item) {
        if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
            mTime_1_group.setVisibility(View.VISIBLE);
            // The start string needs a colon, since split[1] is read below for the minutes.
            String[] split = item.getHourAndMinute().split(":");
            int hour = 0;
            int min = 0;
            if (!TextUtils.isEmpty(split[0])) {
                hour = Integer.parseInt(split[0]);
            }
            // An empty duration leaves the end hour equal to the start hour.
            if (!TextUtils.isEmpty(item.getDuration())) {
                min = Integer.parseInt(item.getDuration());
            }
            int newtHour = (hour + min);
            // Wraps past midnight, e.g. 20 + 6 = 26 becomes 2.
            if (newtHour > 23) {
                newtHour = newtHour % 24;
            }
            String horn = "";
            // Hours below 10 get a leading zero so the end hour shows two digits.
            if (newtHour < 10) {
                horn = "0" + newtHour;
            } else {
                horn = newtHour + "";
            }
            String minIte = "";
            if (split[1].length() < 2) {
                minIte = "0" + split[1];
            } else {
                minIte = split[1];
            }
            mTime_slot_1_time.setText(item.getHourAndMinute().concat("-").concat(horn + ":" + minIte));
            mTime_slot_1_week.setText(item.getWeekText());
            mTime_slot_1_checked.setChecked(item.isOpenFlag());
        } else if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
            mTime_2_group.setVisibility(View.VISIBLE);
            String[] split = item.getHourAndMinute().split(":");
            int hour = 0;
            int min = 0;
            if (!TextUtils.isEmpty(split[0])) {
                hour = Integer.parseInt(split[0]);
            }
            if (!TextUtils.isEmpty(item.getDuration())) {
                min = Integer.parseInt(item.getDuration());
            }
            int newtHour = (hour + min);
            if (newtHour > 23) {
                newtHour = newtHour % 24;
            }
            String horn = "";
            if (newtHour < 10) {
                horn = "0" + newtHour;
            } else {
                horn = newtHour + "";
            }
            String minIte = "";
            if (split[1].length() < 2) {
                minIte = "0" + split[1];
            } else {
                minIte = split[1];
            }
            mTime_slot_2_time.setText(item.getHourAndMinute().concat("-").concat(horn + ":" + minIte));
            mTime_slot_2_week.setText(item.getWeekText());
            mTime_slot_2_checked.setChecked(item.isOpenFlag());
        }
    }

    /**
     * Wires both layouts and shows only the one matching isOldDevice. On the old layout the six
     * option views go through onClick; on the new layout views 5 and 6 call the private IR setters
     * directly, without the network check and loading dialog the public overloads add. The
     * new-device branch also loads the slot list and sets up the add, edit and toggle handlers.
     */
    private void initView() {
        View oldview = findViewById(R.id.old_multi_light_setting);
        View newview = findViewById(R.id.new_multi_light_setting);

        oldview.findViewById(R.id.view6).setOnClickListener(this);
        oldview.findViewById(R.id.view5).setOnClickListener(this);
        oldview.findViewById(R.id.view4).setOnClickListener(this);
        oldview.findViewById(R.id.view3).setOnClickListener(this);
        oldview.findViewById(R.id.view2).setOnClickListener(this);
        oldview.findViewById(R.id.view1).setOnClickListener(this);

        newview.findViewById(R.id.view5).setOnClickListener(v -> {
            setLightAuto();
        });
        newview.findViewById(R.id.view6).setOnClickListener(v -> {
            setLightIR();
        });

        if (isOldDevice) {
            oldview.setVisibility(View.VISIBLE);
        } else {
            newview.setVisibility(View.VISIBLE);
        }

        // Old-layout image views are looked up only for old devices and stay null otherwise.
        if (isOldDevice) {
            light_open_1_iv = (ImageView) findViewById(R.id.light_open_1_iv);
            light_open_3_iv = (ImageView) findViewById(R.id.light_open_3_iv);
            light_open_6_iv = (ImageView) findViewById(R.id.light_open_6_iv);
            light_open_10_iv = (ImageView) findViewById(R.id.light_open_10_iv);
            light_auto_iv = (ImageView) findViewById(R.id.light_auto_iv);
            light_ir_iv = (ImageView) findViewById(R.id.light_ir_iv);
        } else {
            mTime_1_group = findViewById(R.id.time_1_group);
            mTime_slot_1_time = (TextView) findViewById(R.id.time_slot_1_time);
            mTime_slot_1_week = (TextView) findViewById(R.id.time_slot_1_week);
            mTime_slot_1_checked = (CheckBox) findViewById(R.id.time_slot_1_checked);
            mTime_slot_1_checked_layout = findViewById(R.id.time_slot_1_checked_layout);

            View mWhiteLight = findViewById(R.id.white_light_on_time_group);
            mTime_2_group = findViewById(R.id.time_2_group);

            mTime_slot_2_time = (TextView) findViewById(R.id.time_slot_2_time);
            mTime_slot_2_week = (TextView) findViewById(R.id.time_slot_2_week);
            mTime_slot_2_checked = (CheckBox) findViewById(R.id.time_slot_2_checked);
            mTime_slot_2_checked_layout = findViewById(R.id.time_slot_2_checked_layout);
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            View mAdded_view = findViewById(R.id.added_view);
            mAdded_group = findViewById(R.id.added_group);
            // The list returned by the view model is kept as is; onActivityResult adds to and
            // removes from it.
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            mAdded_view.setOnClickListener(v -> {
                MultilightTimeDataBase timeDataBase = new MultilightTimeDataBase();
                // With an empty list the new entry gets CTRL_1, otherwise CTRL_3.
                if (mCurrentMultiLightTime.size() == 0) {
                    timeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
                } else {
                    timeDataBase.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
                }
                timeDataBase.setDeviceID(mDeviceId);
                // false marks a new entry, which onActivityResult appends rather than using it to
                // replace an existing one.
                startTimeSlotActivity(timeDataBase, false);
            });
            View mTime_slot_1_layout = findViewById(R.id.time_slot_1_layout);
            View mTime_slot_2_layout = findViewById(R.id.time_slot_2_layout);

            // Tapping a row opens the editor on the stored entry with that row's policy id; with
            // no such entry nothing happens.
            mTime_slot_1_layout.setOnClickListener(v -> {
                for (MultilightTimeDataBase item : mCurrentMultiLightTime) {
                    if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        startTimeSlotActivity(item, true);
                        break;
                    }
                }
            });
            mTime_slot_2_layout.setOnClickListener(v -> {
                for (MultilightTimeDataBase item : mCurrentMultiLightTime) {
                    if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
                        startTimeSlotActivity(item, true);
                        break;
                    }
                }
            });
            // The add row shows only for a device that is not awakeable and has no slots; an
            // awakeable device also hides the white-light time group.
            if (!DeviceManager.getInstance().isAwakeable(mDeviceId) && mCurrentMultiLightTime.size() < 1) {
                mAdded_group.setVisibility(View.VISIBLE);
            } else {
                mAdded_group.setVisibility(View.GONE);
                if (DeviceManager.getInstance().isAwakeable(mDeviceId)) {
                    mWhiteLight.setVisibility(View.GONE);
                }
            }
            // Each stored entry makes its row visible and fills it.
            for (MultilightTimeDataBase item : mCurrentMultiLightTime) {
                initMultiLigheVjew(item);
            }

            // Tapping the surrounding layout toggles the checkbox, which fires the change listener
            // set below.
            mTime_slot_1_checked_layout.setOnClickListener(v -> {
                mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
            });
            mTime_slot_2_checked_layout.setOnClickListener(v -> {
                mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
            });

            // Listeners are attached after initMultiLigheVjew has set the stored states, so those
            // initial setChecked calls do not run isMultiLightUpdate.
            mTime_slot_2_checked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                isMultiLightUpdate();
            });
            mTime_slot_1_checked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                isMultiLightUpdate();
            });
        }
        new_light_auto_iv = (ImageView) findViewById(R.id.new_light_auto_iv);
        new_light_ir_iv = (ImageView) findViewById(R.id.new_light_ir_iv);
        // Marks the selection for the starting lightInterval.
        showLightSetting();
    }

    /**
     * Enables Save when any stored entry's open flag differs from its row's checkbox, and disables
     * it when all match. For example, a stored CTRL_1 entry that is off, with box 1 ticked,
     * enables Save; unticking the box again disables it.
     */
    private void isMultiLightUpdate() {
        boolean isUpdate = false;
        for (MultilightTimeDataBase item : mCurrentMultiLightTime) {
            if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                if (item.isOpenFlag() != mTime_slot_1_checked.isChecked()) {
                    isUpdate = true;
                }
            }
            if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {
                if (item.isOpenFlag() != mTime_slot_2_checked.isChecked()) {
                    isUpdate = true;
                }
            }
        }
        if (isUpdate) {
            setRightBtnEnable(true);
            setRightTextColor(R.color.navigation_check_color);
        } else {
            setRightBtnEnable(false);
            setRightTextColor(R.color.navigation_uncheck_color);
        }
    }

    /**
     * Returns false and shows a toast when the network is unavailable or Wi-Fi is not connected,
     * and returns false silently when FastClickChecker reports a rapid click; every caller stops
     * on false.
     */
    private boolean isNetWorkAndDoubleClick() {
        if (!NetworkUtils.isNetworkAvailable() || !NetworkUtils.isWifiConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.root_controller_network_error_label), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FastClickChecker.isRapidClick()) {
            return false;
        }
        return true;
    }

    /**
     * Asks the active manager to schedule the white lamp with 1. On success it stores 100 and
     * finishes through setSuccess; on failure it closes the dialog, shows a toast and stays.
     * openLight3, openLight6 and openLight10 follow the same pattern with 3/101, 6/102 and 10/103.
     */
    public void openLight1(View view) {
        if (!isNetWorkAndDoubleClick()) {
            return;
        }
        progressDialogs();
        OpenLightCallBack b = new OpenLightCallBack() {
            @Override
            public void onFail() {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                lightInterval = 100;
                setSuccess();
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(1, b);
        } else {
            ledTimerManager.scheduleWhiteLamp(1, b);
        }
    }

    public void openLight3(View view) {
        if (!isNetWorkAndDoubleClick()) {
            return;
        }
        progressDialogs();
        OpenLightCallBack c = new OpenLightCallBack() {
            @Override
            public void onFail() {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                lightInterval = 101;
                setSuccess();
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(3, c);
        } else {
            ledTimerManager.scheduleWhiteLamp(3, c);
        }
    }

    public void openLight6(View view) {
        if (!isNetWorkAndDoubleClick()) {
            return;
        }
        progressDialogs();
        OpenLightCallBack d = new OpenLightCallBack() {
            @Override
            public void onFail() {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                lightInterval = 102;
                setSuccess();
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(6, d);
        } else {
            ledTimerManager.scheduleWhiteLamp(6, d);
        }
    }

    public void openLight10(View view) {
        if (!isNetWorkAndDoubleClick()) {
            return;
        }
        progressDialogs();
        OpenLightCallBack e = new OpenLightCallBack() {
            @Override
            public void onFail() {
                dismissDialog();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                lightInterval = 103;
                setSuccess();
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.scheduleWhiteLamp(10, e);
        } else {
            ledTimerManager.scheduleWhiteLamp(10, e);
        }
    }

    /**
     * Public overload reached from the old layout's view5: it runs the network and rapid-click
     * check and shows the loading dialog that the private setter's callbacks close.
     */
    public void setLightAuto(View view) {
        if (!isNetWorkAndDoubleClick()) {
            return;
        }
        mLoadingDialog.showLoading(this);
        setLightAuto();
    }

    /**
     * Public overload for view6, with the same checks and dialog as the auto overload.
     */
    public void setLightIR(View view) {
        if (!isNetWorkAndDoubleClick()) {
            return;
        }
        mLoadingDialog.showLoading(this);
        setLightIR();
    }

    /**
     * Sends IRModeEnum.AUTO through the active manager. On success it stores 104 and calls
     * updateMultiLight: if an enabled slot is active now, that slot is re-sent and its callback
     * finishes the screen; otherwise the dialog is closed and setSuccess finishes with 104.
     */
    private void setLightAuto() {
        OpenLightCallBack f = new OpenLightCallBack() {
            @Override
            public void onFail() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                lightInterval = 104;
                if (!updateMultiLight()) {
                    mLoadingDialog.dismissAll();
                    setSuccess();
                }
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO, f);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO, f);
        }
    }

    /**
     * Same flow as setLightAuto, with AUTO_NOLAMP and code 105.
     */
    private void setLightIR() {
        OpenLightCallBack g = new OpenLightCallBack() {
            @Override
            public void onFail() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }

            @Override
            public void onSuccess() {
                lightInterval = 105;
                if (!updateMultiLight()) {
                    mLoadingDialog.dismissAll();
                    setSuccess();
                }
            }
        };
        if (isOldDevice) {
            oldLedTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, g);
        } else {
            ledTimerManager.setIrMode(IRModeEnum.AUTO_NOLAMP, g);
        }

    }

    /**
     * Re-sends each entry that is open and that the view model reports as active now, always with
     * openFlag true. Each one is counted in isRequestNum so the updateMultiLightStatu callback can
     * finish after the last success. Returns false when the list is null or nothing is active, and
     * the caller then finishes on its own.
     */
    private boolean updateMultiLight() {
        if(mCurrentMultiLightTime == null){
            return false;
        }
        boolean isActiveNow = false;
        for (MultilightTimeDataBase item : mCurrentMultiLightTime) {
            if (item.isOpenFlag() && mMultiLightViewModle.isActiveNow(item)) {
                if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    isRequestNum++;
                    updateMultiLightStatu(mTime_slot_1_checked, true, item);
                } else {
                    isRequestNum++;
                    updateMultiLightStatu(mTime_slot_2_checked, true, item);
                }
                isActiveNow = true;
            }
        }
        return isActiveNow;
    }

    /**
     * Body of Save: resets both counters, then sends each stored entry with its row's checkbox
     * state, CTRL_1 using the first box and every other id the second. With at least one entry the
     * loading dialog is shown; with none, a current code of 104 or 105 re-sends that IR mode
     * instead.
     */
    private void setMultilight(boolean isCheck1, boolean isCheck2) {
        isRequestNum = 0;
        settingMultiLightNum = 0;
        if (mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() >= 1) {
            mLoadingDialog.showLoading(this);
        }else if(lightInterval == 104){
            setLightAuto();
        }else if(lightInterval == 105){
            setLightIR();
        }
        for (MultilightTimeDataBase item : mCurrentMultiLightTime) {
            if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                isRequestNum++;
                updateMultiLightStatu(mTime_slot_1_checked, isCheck1, item);
            } else {
                isRequestNum++;
                updateMultiLightStatu(mTime_slot_2_checked, isCheck2, item);
            }
        }
    }

    /**
     * 更新指定灯光定时设备状态
     */
    private void updateMultiLightStatu(CheckBox checkBox, boolean openFlag, final MultilightTimeDataBase item) {
        final boolean previousFlag = item.isOpenFlag();
        // Set before the request so the entry handed to the scheduler carries the new flag.
        item.setOpenFlag(openFlag);
        mWhiteLightTimePeriodMannage.setWhiteLight(item, new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                // In the IR path this replaces 104 or 105, so the returned result carries 107.
                lightInterval = 107;
                ZJLog.d("updateWhiteLightOpenFlag", "success lightInterval =" + lightInterval);
                settingMultiLightNum++;
                item.setOpenFlag(openFlag);
                // Finishing waits until the success count matches the number of requests issued.
                // Both counters are reset when Save is pressed, and a failed request does not add
                // to settingMultiLightNum.
                if (settingMultiLightNum == isRequestNum) {
                    mLoadingDialog.dismissAll();
                    setResult();
                    MultiLightSettingActivityEx.this.finish();
                }

            }

            @Override
            public void onFail() {
                ZJLog.d("updateWhiteLightOpenFlag", "onFail lightInterval =" + lightInterval);
                // On failure the stored flag and the checkbox are set back to the stored state
                // before the request, and the dialog is closed without finishing.
                item.setOpenFlag(previousFlag);
                checkBox.setChecked(previousFlag);
                mLoadingDialog.dismissAll();
            }
        });

    }


    /**
     * Resets the images of the visible layout to unselected, then marks the one for lightInterval:
     * 100 to 103 map to the four duration images, and 104 and 105 to the auto and IR images of
     * whichever layout is in use. Any other code, such as 107, leaves every image unselected.
     */
    private void showLightSetting() {
        if (isOldDevice) {
            light_open_1_iv.setImageResource(R.drawable.unselect);
            light_open_3_iv.setImageResource(R.drawable.unselect);
            light_open_6_iv.setImageResource(R.drawable.unselect);
            light_open_10_iv.setImageResource(R.drawable.unselect);
            light_auto_iv.setImageResource(R.drawable.unselect);
            light_ir_iv.setImageResource(R.drawable.unselect);
        } else {
            new_light_auto_iv.setImageResource(R.drawable.unselect);
            new_light_ir_iv.setImageResource(R.drawable.unselect);
        }
        switch (lightInterval) {
            case 100:
                light_open_1_iv.setImageResource(R.mipmap.select);
                break;
            case 101:
                light_open_3_iv.setImageResource(R.mipmap.select);
                break;
            case 102:
                light_open_6_iv.setImageResource(R.mipmap.select);
                break;
            case 103:
                light_open_10_iv.setImageResource(R.mipmap.select);
                break;
            case 104:
                if (isOldDevice) {
                    light_auto_iv.setImageResource(R.mipmap.select);
                } else {
                    new_light_auto_iv.setImageResource(R.mipmap.select);
                }
                break;
            case 105:
                if (isOldDevice) {
                    light_ir_iv.setImageResource(R.mipmap.select);
                } else {
                    new_light_ir_iv.setImageResource(R.mipmap.select);
                }
                break;
        }
    }

    /**
     * Puts the current code under "light_interval" with RESULT_OK; the success paths call it
     * before finish.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("light_interval", lightInterval);
        setResult(RESULT_OK, intent);
    }

    /**
     * Closes the dialog, sets the result and finishes; the success callbacks and onDestroy use it.
     */
    private void setSuccess() {
        dismissDialog();
        setResult();
        this.finish();
    }

    /**
     * Opens TimeSlotSettingActivity with the entry stored as "MultiLight" inside a bundle, a
     * timerEdit flag and request code 2020. onActivityResult reads the same keys back, plus an
     * optional "delete".
     */
    private void startTimeSlotActivity(MultilightTimeDataBase multilightTimeDataBase, boolean isTimerEdit) {
        Intent intent = new Intent(this, TimeSlotSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MultiLight", multilightTimeDataBase);
        intent.putExtra("bundle", bundle);
        intent.putExtra("timerEdit", isTimerEdit);
        startActivityForResult(intent, 2020);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on result code 2020 rather than on the request code.
        if (resultCode == 2020 && data != null) {
            boolean isDelete = data.getBooleanExtra("delete", false);
            boolean isTimerEdit = data.getBooleanExtra("timerEdit", false);
            Bundle bundle = data.getBundleExtra("bundle");
            MultilightTimeDataBase multilightTimeDataBase = bundle.getParcelable("MultiLight");
            // Any returned change except a delete sets RESULT_OK with the current code.
            if (!isDelete) {
                setResult();
            }
            // A new entry is stored with its flag off and its checkbox is ticked further down, so
            // the difference enables Save and the slot is only sent when Save is pressed.
            if (!isTimerEdit && !isDelete) {
                multilightTimeDataBase.setOpenFlag(false);
                mCurrentMultiLightTime.add(multilightTimeDataBase);
                if (mCurrentMultiLightTime.size() < 1) {
                    mAdded_group.setVisibility(View.VISIBLE);
                } else {
                    mAdded_group.setVisibility(View.GONE);
                }
            }
            // A delete removes the entry with the returned policy id and hides its row; an edit
            // replaces that entry with the returned one. The loop breaks right after changing the
            // list, so the iterator is not used again after the add.
            for (Iterator<MultilightTimeDataBase> it = mCurrentMultiLightTime.iterator(); it.hasNext(); ) {
                MultilightTimeDataBase item = it.next();
                if (isDelete && multilightTimeDataBase.getPolicyId() == item.getPolicyId()) {
                    it.remove();
                    if (mCurrentMultiLightTime.size() < 1) {
                        mAdded_group.setVisibility(View.VISIBLE);
                    }
                    if (item.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                        mTime_1_group.setVisibility(View.GONE);
                    } else {
                        mTime_2_group.setVisibility(View.GONE);
                    }
                    break;
                } else if (isTimerEdit && multilightTimeDataBase.getPolicyId() == item.getPolicyId()) {
                    it.remove();
                    mCurrentMultiLightTime.add(multilightTimeDataBase);
                    break;
                }
            }

            // Redraws the row for an added or edited entry.
            if (multilightTimeDataBase != null && !isDelete) {
                initMultiLigheVjew(multilightTimeDataBase);
            }
            if (!isTimerEdit && !isDelete) {
                if (multilightTimeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    mTime_slot_1_checked.setChecked(true);
                } else {
                    mTime_slot_2_checked.setChecked(true);

                }
            }
            // Recomputes the Save state after the list has changed.
            isMultiLightUpdate();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setSuccess();
        mWhiteLightTimePeriodMannage.cancelTasks();
    }

    /**
     * setMultilight runs from the onReady callback and reads both checkbox states at that moment.
     */
    @Override
    public void rightClick(@NotNull View view) {
        DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
            @Override
            public void onReady() {
                setMultilight(mTime_slot_1_checked.isChecked(), mTime_slot_2_checked.isChecked());
            }
        });

    }

    @Override
    public void appBackgroudFinish() {
        this.finish();
    }

    /**
     * Routes old-layout option views: view1 to view4 go to the 1, 3, 6 and 10 duration requests,
     * and view5 and view6 go to the public IR setters. option_layout gets only the base handler.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.option_layout) {

        } else if (v.getId() == R.id.view1) {
            openLight1(v);
        } else if (v.getId() == R.id.view2) {
            openLight3(v);
        } else if (v.getId() == R.id.view3) {
            openLight6(v);
        } else if (v.getId() == R.id.view4) {
            openLight10(v);
        } else if (v.getId() == R.id.view5) {
            setLightAuto(v);
        } else if (v.getId() == R.id.view6) {
            setLightIR(v);
        }
    }
}
