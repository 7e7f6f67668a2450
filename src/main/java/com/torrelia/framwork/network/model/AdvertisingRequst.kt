package com.torrelia.framwork.network.model

/**
 * Body of POST /getAdList: the page (url) and ad slot code asking for ads, the screen size in
 * pixels (as text) and the app version name. Property names are the JSON keys.
 */
data class AdvertisingRequst(
    var url: String?,
    var adcode: String?,
    var width: String?,
    var height: String?,
    var version: String?
)
