/*
 * Bridges a callback-style image download into a coroutine: an error code resumes the waiting
 * continuation with an exception, and success resumes it with the returned path, which may be
 * null.
 */
package com.torrelia.care.viewer.preset.adapter

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ImageLoadCallback(private val continuation: CancellableContinuation<String?>) : IImageLocalCallback {
    override fun onError(i: Int) {
        ZJLog.d("downloadImageByFileId", "ErrorCode = $i")
        continuation.resumeWithException(Exception("load image failed"))
    }

    override fun onSuccess(s1: String?) {
        continuation.resume(s1)
    }
}
