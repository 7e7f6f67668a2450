package com.torrelia.framwork.view.banner

/** Told the pixel height of a banner image once it is loaded, so the banner can size itself. */
interface ImageLoaderCallback {
    fun onHeightLoaded(height: Int)
}
