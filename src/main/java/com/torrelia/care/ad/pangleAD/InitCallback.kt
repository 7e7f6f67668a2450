package com.torrelia.care.ad.pangleAD

/**
 * Told how starting the Pangle (CSJ) ad SDK ended.
 */
interface InitCallback {
    fun success()

    fun fail(code: Int, message: String?)
}
