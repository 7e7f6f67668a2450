/*
 * Bridges a timer-delete SDK callback to a suspended coroutine: success resumes it with the
 * current length of the activity's time list, failure resumes it with an exception.
 */
package com.torrelia.care.viewer.main.cruise

import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeleteTimerCallback(
    private val continuation: CancellableContinuation<Int>,
    private val activity: IntelligentCruiseActivity
) : IResultCallback {

    override fun onSuccess() {
        val mViewModel = activity.mViewModel as IntelligentCruiseViewModel
        // A null list counts as 0 entries.
        continuation.resume(mViewModel.timeListData.value?.size ?: 0)
    }

    override fun onError(errorCode: Int) {
        continuation.resumeWithException(Exception("delete timer failed"))
    }

}
