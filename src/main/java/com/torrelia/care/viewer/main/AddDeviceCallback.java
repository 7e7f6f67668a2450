/*
 * Handles the result of adding a device, found by its license, to a group. The LicenseCallback it
 * holds supplies the scanning activity. On failure it picks an alert message. When the error says
 * the device is already in a group, it first checks the refreshed device list. On success it opens
 * the naming screen and closes the scanner. Every error path ends in
 * LicenseCallback.showDialogMessage, which dismisses the progress dialog and restarts decoding
 * once the alert is confirmed.
 */
package com.torrelia.care.viewer.main;

import android.content.Intent;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.NamingCameraActivity;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.manager.DeviceManager;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.torrelia.framwork.eventBus.bean.EventMessage;

class AddDeviceCallback implements IResultCallback {
    final LicenseCallback licenseCallback;
    final String deviceId;
    @Override
    public void onError(int n) {
        boolean bl = false;
        // DEVICE_IS_IN_GROUP gives one of two messages. One says this account already owns the
        // device, the other says it is bound elsewhere. Any other error code gets the generic
        // failure text.
        if (n == ErrorEnum.DEVICE_IS_IN_GROUP.intValue()) {
            List<Device> list = DeviceManager.getInstance().refreshDeviceList(false);
            // A null or empty list leaves bl false, so the not-yet-owned message is shown.
            if (list != null && list.size() > 0) {
                Iterator<Device> iterator = list.iterator();
                // 查找该设备是否已由当前账号作为户主添加
                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    // Both conditions must hold: a device with the same id that this account does
                    // not own still counts as bound elsewhere.
                    if (device.isOwner() && device.getDeviceId().equals(deviceId)) {
                        bl = true;
                        break;
                    }
                }
            }
            if (bl) {
                licenseCallback.showDialogMessage(licenseCallback.activity.getString(R.string.add_device_failed_already_added_tips));
            } else {
                // The %s placeholder is removed rather than filled, so this message carries no app
                // name. LicenseCallback.isBindOtherOwner fills the same string instead.
                licenseCallback.showDialogMessage(licenseCallback.activity.getString(R.string.account_prompt_tips_pro).replace("%s", ""));
            }
        } else {
            licenseCallback.showDialogMessage(licenseCallback.activity.getString(R.string.add_failed_tips));
        }
    }

    @Override
    public void onSuccess() {
        CaptureOneActivity captureOneActivity = licenseCallback.activity;
        // If the activity is already finishing, nothing below runs: no disconnect, no event and no
        // navigation.
        if (captureOneActivity.isFinishing()) {
            return;
        }
        DeviceManager.getInstance().disconnectDevice(deviceId);
        captureOneActivity.dismissDialog();
        ZJLog.i(CaptureOneActivity.TAG, "add device success");
        EventBus.getDefault().post(new EventMessage<>(1022));
        // The naming screen gets the device id under the "deviceId" extra. Finishing the scanner
        // afterwards keeps Back from returning to it.
        Intent intent = new Intent(captureOneActivity, NamingCameraActivity.class);
        intent.putExtra("deviceId", deviceId);
        captureOneActivity.startActivity(intent);
        captureOneActivity.showToast(R.string.add_success_tips);
        captureOneActivity.finish();
    }

    AddDeviceCallback(LicenseCallback licenseCallback,  String str) {
        this.licenseCallback = licenseCallback;
        this.deviceId = str;
    }
}
