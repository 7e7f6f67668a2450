/*
 * Response of getDataPlanInformation: status code, plan list and description.
 */
package com.torrelia.framwork.network.bean

data class DataPlanInformationResp(
        var code: String?,
        var data: List<Data>?,
        var desc: String?
)
