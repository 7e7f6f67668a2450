/*
 * Turns the SDK's delete result into a coroutine resume: success hands back the deleted policy's
 * id, and any error code throws in the waiting coroutine.
 */
package com.torrelia.care.viewer.preset

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes deleteAllTime with the policy's id once the device has deleted it. */
class DeleteTimePolicyCallback(private val continuation: CancellableContinuation<Int>, private val bean: TimePolicyBean) : IResultCallback {

    /**
     * The error code itself is not passed on; only the failure reaches the caller.
     */
    override fun onError(code: Int) {
        continuation.resumeWithException(Exception("delete time policy failed"))
    }

    override fun onSuccess() {
        continuation.resume(bean.policyId)
    }
}
