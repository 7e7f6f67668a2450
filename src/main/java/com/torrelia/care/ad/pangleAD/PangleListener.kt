package com.torrelia.care.ad.pangleAD

/**
 * Events of a Pangle splash ad: shown, dismissed (skipped or run out), failed to load, timed out.
 */
interface PangleListener {
    fun onAdShow()

    fun onAdDismiss()

    fun onError(code: Int, message: String)

    fun onTimeout()
}
