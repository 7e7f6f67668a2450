/*
 * Receives push setup results: a platform with its ID, or a failure code.
 */
package com.torrelia.care.push

interface InitPushCallback {
    fun onInitPushSuccess(ppe: PushManager.PushPlatformEnum, registrationId: String)

    fun onInitPushFailed(code: Int)
}
