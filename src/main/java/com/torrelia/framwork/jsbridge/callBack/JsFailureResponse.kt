package com.torrelia.framwork.jsbridge.callBack

import androidx.annotation.Keep

/**
 * Body of a failed bridge call as the web page receives it: serialized to
 * `{"code":..,"message":".."}` and passed to `torrelia.failure(functionId, json)`.
 */
@Keep
class JsFailureResponse(val code: Int, val message: String?)
