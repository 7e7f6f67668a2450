/*
 * Runs off the main thread: zips the exported logs, calls sendEmail, closes the activity's
 * progress dialog and then clears the LogExporter instance.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting

import com.torrelia.framwork.utiles.LogExporter

class ZipLogThread(
    private val logExporter: LogExporter,
    private val activity: OtherSettingActivity
) : Thread() {
    override fun run() {
        logExporter.zipLogs("YOUR_ZIP_PASSWORD")
        logExporter.sendEmail()
        activity.dismissDialog()
        logExporter.clearInstance()
    }
}
