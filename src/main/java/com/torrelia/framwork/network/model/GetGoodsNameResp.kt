/*
 * Response model pairing a status code and description with a list of Data entries.
 */
package com.torrelia.framwork.network.model

data class GetGoodsNameResp(var code: String,
                            var data: List<Data>,
                            var desc: String) {
    override fun toString(): String {
        return "GetGoodsNameResp(code='$code', `data`=$data, desc='$desc')"
    }
}
