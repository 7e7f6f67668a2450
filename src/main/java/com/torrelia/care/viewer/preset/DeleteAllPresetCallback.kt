/*
 * Turns the SDK's IResultCallback into the result of a suspended coroutine. Success resumes it
 * with the string "deleteAllPreset", and any error code resumes it with an exception that drops
 * the code.
 */
package com.torrelia.care.viewer.preset

import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeleteAllPresetCallback(private val continuation: CancellableContinuation<String>) : IResultCallback {

    override fun onError(code: Int) {
        continuation.resumeWithException(Exception("delete All Preset failed"))
    }

    override fun onSuccess() {
        continuation.resume("deleteAllPreset")
    }
}
