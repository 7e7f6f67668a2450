package com.torrelia.care.viewer.preset

import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes deleteAllCruise with the cruise's index once the device has deleted it. */
class DeletePtzCruiseCallback(private val continuation: CancellableContinuation<Int>, private val index: Int) : IResultCallback {

    override fun onError(code: Int) {
        continuation.resumeWithException(Exception("delete cruise failed"))
    }

    override fun onSuccess() {
        continuation.resume(index)
    }
}
