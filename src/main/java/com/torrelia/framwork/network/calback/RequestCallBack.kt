package com.torrelia.framwork.network.calback

/**
 * Result of a network request: the parsed reply, or onFailure when the request itself failed
 * (no reply, unparsable body). Reply codes are left to the caller.
 */
interface RequestCallBack<T> {
    fun onSuccess(t: T)

    fun onFailure()
}
