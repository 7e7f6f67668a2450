package com.torrelia.care.ad.pangleAD

/**
 * Events of a Pangle banner: closed by the user, or failed to load or render.
 */
interface PangleBannerListener {
    fun onBannerClosed()

    fun onError()
}
