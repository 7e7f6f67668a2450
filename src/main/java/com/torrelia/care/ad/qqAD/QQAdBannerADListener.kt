/*
 * Banner ad event callbacks, each with an empty default body, so implementers override only the
 * events they need; onAdFailed may receive a null error.
 */
package com.torrelia.care.ad.qqAD

interface QQAdBannerADListener {

    fun onADReceive() {
        /*banner广告加载成功*/
    }

    fun onADClosed() {
        /*广告关闭了*/
    }

    fun onAdFailed(error: BannerAdError?) {
        /*广告加载失败*/
    }

    fun onOverlayOpened() {
        /*点击广告弹出层*/
    }

    fun onOverlayClosed() {
        /*关闭广告弹出层*/
    }

    fun onADExposure() {
        /*广告曝光回调*/
    }

    fun onADClicked() {
        /*广告被点击回调*/
    }

    fun onADLeftApplication() {
        /*触发点击退到后台时回调*/
    }
}
