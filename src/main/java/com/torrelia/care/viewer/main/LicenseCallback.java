/*
 * Receives the SDK's answer to a license lookup started by CaptureOneActivity.addDevice and
 * carries the add through. A resolved device id goes into the default group. When no default group
 * id is stored, a group is created first, and GroupCreateCallback takes over. AddDeviceCallback
 * then reports the result of the group add. A device bound to another owner gets the learn-more
 * dialog. Other conflicts and errors end in an alert whose confirmation restarts camera decoding.
 */
package com.torrelia.care.viewer.main;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.framwork.utiles.DialogHelper;

import com.torrelia.framwork.manager.DeviceConfigManager;

class LicenseCallback implements IGetDidByLicenseCallback {
    final CaptureOneActivity activity;

    /**
     * Used by this class and by the helper callbacks. It dismisses the progress dialog before the
     * finishing check, so the spinner goes even when no alert is shown.
     */
    final void showDialogMessage(String str) {
        activity.dismissDialog();
        if (activity.isFinishing()) {
            return;
        }
        AlertDialogUtil.getInstance().showDialog(activity, R.string.alert_title, str, () -> restartPreview());
    }

    private void restartPreview() {
        if (activity.handler != null) {
            activity.handler.restartPreviewAndDecode();
        }
    }

    /**
     * str is the device id and str2 the group id. The same device id is passed on to
     * AddDeviceCallback for its ownership check and the naming screen.
     */
    final void addToGroup(String str, String str2) {
        ZJViewerSdk.getInstance().newGroupInstance(str2).addDevice(str, new AddDeviceCallback(this
                , str));
    }

    @Override
    public void isBindOtherOwner(String str) {
        activity.dismissDialog();
        activity.mDialog = DialogHelper.getInstance();
        activity.mDialog.showDefaultDialog(activity, new LearnMoreDialogCallback(this, str));
        // Here account_prompt_tips_pro is filled with the app name and followed by the other
        // account on a new line. AddDeviceCallback strips the placeholder instead.
        activity.mDialog.setContent(String.format(activity.getString(R.string.account_prompt_tips_pro),
                activity.getString(R.string.app_name_pro)) + "\n" + String.format(activity.getString(R.string.account_prompt_num), str));
        activity.mDialog.setLeftButtonText(activity.getString(R.string.ok_btn));
        activity.mDialog.setRightButtonText(activity.getString(R.string.understanding_details));
        activity.mDialog.setRightButtonTextColor(R.color.theme_color);
        activity.mDialog.setLeftButtonTextColor(R.color.theme_color);
        activity.mDialog.setTitle(activity.getString(R.string.alert_title));
    }

    @Override
    public void onSuccess(String deviceId) {
        // An empty device id gets the same message as a lookup error.
        if (TextUtils.isEmpty(deviceId)) {
            showDialogMessage(activity.getString(R.string.add_device_tips));
        } else {
            String groupId = DeviceConfigManager.getInstance().getDefaultGroupId();
            // With no default group, a group is created with an empty name. GroupCreateCallback
            // then calls addToGroup with the new group's id.
            if (TextUtils.isEmpty(groupId)) {
                ZJViewerSdk.getInstance().getGroupManagerInstance().createGroup("",
                        null,
                        new GroupCreateCallback(this, deviceId));
                return;
            } else {
                addToGroup(deviceId, groupId);
            }
        }
    }

    LicenseCallback(CaptureOneActivity captureOneActivity) {
        this.activity = captureOneActivity;
    }

    @Override
    public void isBinding() {
        showDialogMessage(activity.getString(R.string.add_already_listed));
    }

    @Override
    public void onError(int n) {
        showDialogMessage(activity.getString(R.string.add_device_tips));
    }
}
