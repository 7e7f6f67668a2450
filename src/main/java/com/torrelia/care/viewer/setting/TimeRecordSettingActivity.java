/*
 * Edits the camera's timed-recording policy held in timePolicy and sends it to the device only on
 * save. loadTimePolicy takes TIME_RECORD_1 from the SDK's policy list or builds a new one. The
 * switch shows or hides the period row. Tapping the row opens SettingTimeSelectActivity, whose
 * result overwrites start, end and weekdays in timePolicy. Save sets the open flag from the
 * switch, wakes the device if needed, sends the policy, refreshes the cached time policies and
 * returns TIMING_RECORDING.
 */
package com.torrelia.care.viewer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.TimeUtil;
import com.torrelia.framwork.utiles.WeekUtil;
import com.torrelia.hubiotmodule.camera_device.model.NoticeTimeModel;
import com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Timed recording of a camera: the TIME_RECORD_1 time policy, switched on or off, with its daily
 * period and weekdays picked on the hub's SettingTimeSelectActivity. Started by
 * DeviceSettingActivity with "deviceId"; a saved policy comes back with the result code
 * TIMING_RECORDING and "intent_timing_recording" (whether timed recording is on).
 */
public class TimeRecordSettingActivity extends BaseActivity {
    /**
     * A save returns this as its result code, in place of RESULT_OK.
     */
    public static final int TIMING_RECORDING = 1031;
    private String mDeviceId;
    private TimePolicyBean timePolicy;
    private SwitchCompat timing_record_switch;
    private View time_record_period_layout;
    private TextView time_record_period_tv;
    private TextView time_record_week_tv;

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity is started. Only the time screen's own result code with data counts; back or
     * any other result leaves the policy as it was.
     */
    private final ActivityResultLauncher<Intent> timeSelectLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() == SettingTimeSelectActivity.Companion.getSelectTimeResult() && data != null) {
                    NoticeTimeModel model = data.getParcelableExtra("push_time_param");
                    if (model != null) {
                        timePolicy.setStartTime(model.getStartTime());
                        timePolicy.setEndTime(model.getEndTime());
                        timePolicy.setWeekFlag(model.getWeekFlag());
                        // Only the shown text changes here; the new times reach the device only
                        // when save is tapped.
                        showPeriod();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.time_record_setting_activity);
        setTitleContent(R.string.setting_timing_recording_label);
        setRightText(R.string.save_btn);
        mDeviceId = getIntent().getStringExtra("deviceId");
        timePolicy = loadTimePolicy();
        timing_record_switch = findViewById(R.id.timing_record_switch);
        time_record_period_layout = findViewById(R.id.time_record_period_layout);
        time_record_period_tv = findViewById(R.id.time_record_period_tv);
        time_record_week_tv = findViewById(R.id.time_record_week_tv);
        // The switch and row visibility start from the policy's open flag; afterwards the listener
        // keeps the row in step with the switch.
        timing_record_switch.setChecked(timePolicy.isOpenFlag());
        time_record_period_layout.setVisibility(timePolicy.isOpenFlag() ? View.VISIBLE : View.GONE);
        timing_record_switch.setOnCheckedChangeListener((buttonView, isChecked) ->
                time_record_period_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        time_record_period_layout.setOnClickListener(this);
        showPeriod();
    }

    /**
     * The device's TIME_RECORD_1 policy, or a new one (whole day, every day, off) when the device
     * has none yet.
     */
    private TimePolicyBean loadTimePolicy() {
        // A null list is handled like a list without TIME_RECORD_1: both fall through to the
        // factory.
        List<TimePolicyBean> policyList = ZJViewerSdk.getInstance().newPolicyInstance(mDeviceId).getTimePolicyInfo();
        if (policyList != null) {
            for (TimePolicyBean policy : policyList) {
                if (policy.getPolicyId() == DefaultPolicyIDEnum.TIME_RECORD_1.intValue()) {
                    return policy;
                }
            }
        }
        return ZJViewerSdk.getInstance().getPolicyFactoryInstance().createTimeRecordPolicy(mDeviceId).getTimeRecordPolicyBean();
    }

    /**
     * secondsToTime formats start and end, and WeekUtil.format formats the weekday flags; both are
     * redrawn after each pick.
     */
    private void showPeriod() {
        time_record_period_tv.setText(TimeUtil.secondsToTime(timePolicy.getStartTime()) + " - "
                + TimeUtil.secondsToTime(timePolicy.getEndTime()));
        time_record_week_tv.setText(WeekUtil.format(timePolicy.getWeekFlag()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.time_record_period_layout) {
            Intent intent = new Intent(this, SettingTimeSelectActivity.class);
            intent.putExtra("deviceId", mDeviceId);
            // The time screen opens on the policy's current period and weekdays.
            intent.putExtra("push_time_param", new NoticeTimeModel(timePolicy.getStartTime(), timePolicy.getEndTime(),
                    timePolicy.getWeekFlag(), false));
            timeSelectLauncher.launch(intent);
        }
    }

    @Override
    public void rightClick(@NotNull View v) {
        // The switch is read once, so the flag in the result matches the flag that was sent.
        final boolean isOpen = timing_record_switch.isChecked();
        timePolicy.setOpenFlag(isOpen);
        progressDialogs();
        // The policy is sent from inside the wake callback, so it goes out only after
        // awakeDeviceIfSleeping calls back.
        DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, () ->
                ZJViewerSdk.getInstance().newPolicyInstance(mDeviceId).setTimerPolicy(timePolicy, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        // The device config's time-policy cache is refreshed before the screen
                        // closes.
                        DeviceConfigManager.getInstance().updateTimePolicyConfig(mDeviceId);
                        dismissDialog();
                        showToast(R.string.warnning_save_successfully);
                        Intent data = new Intent();
                        data.putExtra("intent_timing_recording", isOpen);
                        setResult(TIMING_RECORDING, data);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode) {
                        // On failure the screen stays open with its edits, so save can be tapped
                        // again.
                        dismissDialog();
                        showToast(R.string.warnning_request_failed);
                    }
                }));
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }
}
