/*
 * Zips and sends the logs off the main thread, then dismisses the loading dialog that
 * startZipThread showed.
 */
package com.torrelia.login.fragment

import com.torrelia.framwork.utiles.LogExporter

internal class LogUploadThread(
    private val logExporter: LogExporter,
    private val mainFragment: MainLoginFragment
) : Thread() {

    override fun run() {
        logExporter.zipLogs("<LOG_ZIP_PASSWORD>")
        logExporter.sendEmail()
        mainFragment.otherLoginLoadingDialog?.dismissAll()
    }
}
