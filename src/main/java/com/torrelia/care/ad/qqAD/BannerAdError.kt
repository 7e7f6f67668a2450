package com.torrelia.care.ad.qqAD

/**
 * A Tencent GDT ad failure as the app passes it on: the SDK's error code and message.
 */
data class BannerAdError(val errorCode: Int, val errorMsg: String?)
