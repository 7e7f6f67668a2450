/*
 * Continues a license add once the SDK has created a group. On success it adds the device to the
 * new group through LicenseCallback.addToGroup. On error it shows the generic failure alert.
 */
package com.torrelia.care.viewer.main;

import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.torrelia.care.viewer.R;

class GroupCreateCallback implements ICreateGroupCallback {
    final LicenseCallback licenseCallback;
    final String deviceId;

    GroupCreateCallback(LicenseCallback licenseCallback,  String str) {
        this.licenseCallback = licenseCallback;
        this.deviceId = str;
    }

    @Override
    public void onError(int n) {
        licenseCallback.showDialogMessage(licenseCallback.activity.getString(R.string.add_failed_tips));
    }

    @Override
    public void onSuccess(String groupId, String str2) {
        licenseCallback.addToGroup(deviceId, groupId);
    }
}
