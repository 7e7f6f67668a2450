package com.torrelia.framwork.callback

/**
 * Outcome of an asynchronous request: the result (may be null, e.g. for `RequestCallBack<Void?>`)
 * or an SDK error code.
 *
 * T is declared `out` so that a `RequestCallBack<*>` (MotionAlarmSettings.saveAlarmSetting) can
 * still be called with a result.
 */
interface RequestCallBack<out T> {
    fun onSuccess(t: @UnsafeVariance T?)

    fun onError(errorCode: Int) {}
}
