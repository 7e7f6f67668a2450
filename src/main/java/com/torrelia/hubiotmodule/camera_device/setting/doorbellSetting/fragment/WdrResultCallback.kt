/*
 * Works like IrModeResultCallback for the WDR request: success resumes the waiting coroutine with
 * 2, and an error throws an Exception carrying the error code as its message.
 */
package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.fragment

import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class WdrResultCallback(private val continuation : CancellableContinuation<Int>) : IResultCallback {
    override fun onError(errorCode: Int) {
        continuation.resumeWithException(Exception(errorCode.toString()))
    }

    override fun onSuccess() {
        continuation.resume(2)
    }

}

/** PictureSettingsFragment names this callback WdrCallback. */
typealias WdrCallback = WdrResultCallback
