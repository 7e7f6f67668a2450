/*
 * Handles the two buttons of the dialog shown when a scanned license is bound to another owner's
 * account. The right button opens the learn-more screen, passing that account and a gateway device
 * type. The left button resumes decoding and dismisses the dialogs held in the activity's mDialog.
 */
package com.torrelia.care.viewer.main;

import android.content.Intent;

import com.torrelia.care.viewer.add.AddDeviceLearnMoreActivity;
import com.torrelia.framwork.callback.DialogUtilCallBack;

 class LearnMoreDialogCallback implements DialogUtilCallBack {
    final LicenseCallback licenseCallback;
    final String account;

    @Override
    public void onRightClick() {
        Intent addDeviceLearnMoreActivity = new Intent(licenseCallback.activity, AddDeviceLearnMoreActivity.class);
        addDeviceLearnMoreActivity.putExtra("intent_user_account", account);
        addDeviceLearnMoreActivity.putExtra("device_type", "gateway_device");
        licenseCallback.activity.startActivity(addDeviceLearnMoreActivity);
    }

    @Override
    public void onLeftClick() {
        if (licenseCallback.activity.handler != null) {
            licenseCallback.activity.handler.restartPreviewAndDecode();
        }
        // isBindOtherOwner assigns mDialog before showing this dialog, so it is set by the time a
        // button is pressed.
        licenseCallback.activity.mDialog.dismissAll();
    }

    LearnMoreDialogCallback(LicenseCallback licenseCallback,  String account) {
        this.licenseCallback = licenseCallback;
        this.account = account;
    }
}
