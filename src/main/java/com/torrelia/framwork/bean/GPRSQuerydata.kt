package com.torrelia.framwork.bean

/**
 * Reply to the web page's 4G device query: a result code ("1000" = success) and the device list.
 */
data class GPRSQuerydata(
    var code: String?,
    var data: List<Data>?
)
