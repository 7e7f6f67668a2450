package com.torrelia.framwork.network.model

/**
 * Reply of POST /getAdList: code 1000 with desc "Success" on success; data.list holds the ad
 * records (ListBean, each with its images).
 */
data class AdvertisingResp(
    var code: Int = 0,
    var desc: String? = null,
    var data: AdData = AdData()
) {
    data class AdData(
        var list: List<ListBean>? = null
    )
}
