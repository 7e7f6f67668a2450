package com.torrelia.framwork.network.model

/**
 * One cloud service package name from /store/getGoodsName: package id (poid) and its display
 * name in the requested language.
 */
data class Data(
    var poid: String? = null,
    var name: String? = null
)
