/*
 * Edits one sensor joined to a camera hub. The name field is filled from DeviceManager's hub name,
 * and the type and on/off status are shown as labels. Save renames the sensor; delete removes it
 * after a confirm dialog. Both first wake the device if it sleeps and then call the hub's IoT
 * instance. Both share ChangeCallback, which on success posts event 1008, returns RESULT_OK and
 * closes the screen.
 */
package com.torrelia.care.viewer.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.IoTStatusType;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * One sensor (DAC) of a camera hub: rename it or remove it from the hub. Started by
 * DeviceSettingActivity with "deviceId", "iot_id", "iot_type" and "iot_status"; a change comes
 * back as RESULT_OK so the sensor list is reloaded.
 */
public class EditDACActivity extends BaseActivity {
    private String mDeviceId;
    private long iotId;
    private AIIoTTypeEnum iotType;
    private EditText dac_name_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.edit_dac_activity);
        setTitleContent(R.string.edit_dac_title);
        setRightText(R.string.save_btn);
        mDeviceId = getIntent().getStringExtra("deviceId");
        // The raw int type is kept for the name lookup and the label, while the enum from
        // valueOfInt goes to the SDK calls.
        iotId = getIntent().getLongExtra("iot_id", 0);
        int type = getIntent().getIntExtra("iot_type", 0);
        // Without the extra, status is UNAVAILABLE and shows as unknown.
        int status = getIntent().getIntExtra("iot_status", IoTStatusType.UNAVAILABLE.intValue());
        iotType = AIIoTTypeEnum.valueOfInt(type);
        dac_name_et = findViewById(R.id.dac_name_et);
        dac_name_et.setText(DeviceManager.getInstance().getHubIoTName(mDeviceId, iotId, type));
        ((TextView) findViewById(R.id.dac_type_tv)).setText(typeLabel(type));
        TextView dac_status_tv = findViewById(R.id.dac_status_tv);
        if (status == IoTStatusType.UNAVAILABLE.intValue()) {
            dac_status_tv.setText(R.string.unknown_label);
        } else {
            // Only 1 reads as on; any other value except UNAVAILABLE, such as 0, shows as off.
            dac_status_tv.setText(status == 1 ? R.string.setting_switch_status_on : R.string.setting_switch_status_off);
        }
        findViewById(R.id.dac_delete_btn).setOnClickListener(this);
    }

    /**
     * Compares the raw type with each listed enum's int value; a type not listed here gets the
     * unknown label.
     */
    private int typeLabel(int type) {
        if (type == AIIoTTypeEnum.PIR.intValue()) {
            return R.string.setting_body_sensor_label;
        } else if (type == AIIoTTypeEnum.SMOKE_TRANSDUCER.intValue()) {
            return R.string.setting_smoke_sensor_label;
        } else if (type == AIIoTTypeEnum.DOOR_SWITCH.intValue()) {
            return R.string.setting_gate_sensor_label;
        } else if (type == AIIoTTypeEnum.GAS_SENSOR.intValue()) {
            return R.string.setting_gas_sensor_label;
        } else if (type == AIIoTTypeEnum.DOORBELL.intValue()) {
            return R.string.doorbell_label;
        } else if (type == AIIoTTypeEnum.JACK.intValue()) {
            return R.string.outlet_base_type_label;
        }
        return R.string.unknown_label;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.dac_delete_btn) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alert_title);
            builder.setMessage(R.string.edit_dac_delete_tips);
            // Removal starts only from the confirm button; cancel just closes the dialog.
            builder.setPositiveButton(R.string.ok_btn, (dialog, which) -> removeDac());
            builder.setNeutralButton(R.string.cancel_btn, (dialog, which) -> dialog.dismiss());
            builder.show();
        }
    }

    @Override
    public void rightClick(@NotNull View v) {
        // Trimmed, so a name of only spaces counts as empty and is refused before any request is
        // sent.
        String name = dac_name_et.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.edit_dac_name_empty_tips);
            return;
        }
        progressDialogs();
        // The rename is sent from inside the wake callback, so it goes out only once
        // awakeDeviceIfSleeping calls back. The progress dialog stays up until ChangeCallback
        // dismisses it.
        DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, () ->
                ZJViewerSdk.getInstance().newIoTInstance(mDeviceId).setAIIoTNameInHub(iotType, iotId, name, new ChangeCallback(R.string.warnning_save_successfully)));
    }

    private void removeDac() {
        progressDialogs();
        DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, () ->
                ZJViewerSdk.getInstance().newIoTInstance(mDeviceId).removeAIIoTFromHub(iotType, iotId, new ChangeCallback(R.string.warnning_delete_success)));
    }

    /** Closes the screen with RESULT_OK when the hub took the change; a failure keeps it open. */
    private class ChangeCallback implements IResultCallback {
        /**
         * The toast shown on success, so one callback class serves both rename and removal.
         */
        private final int successTips;

        ChangeCallback(int successTips) {
            this.successTips = successTips;
        }

        @Override
        public void onSuccess() {
            dismissDialog();
            showToast(successTips);
            // 1008: the settings screen reloads its sensor list and the sensor scanner closes.
            EventBus.getDefault().post(new EventMessage<>(1008));
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(int errorCode) {
            // On failure the screen stays open with the typed name kept, so the action can be
            // tried again.
            dismissDialog();
            showToast(R.string.warnning_request_failed);
        }
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }
}
