/*
 * Fields of an advertising request, all strings; @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.torrelia.care.modelBean

import androidx.annotation.Keep

@Keep
data class AdvertisingRequestBean (
     var appid: String,
     var companyid: String,
     var appver: String,
     var countryCode: String,
     var adtype: String,
     var platform: String,
     var lang: String,
     var width: String,
     var height: String)
