/*
 * An empty result callback for setCamIRMode that ignores both success and error codes.
 */
package com.torrelia.hubiotmodule.pictureDoorbell

import com.evlevio.smarthome.viewer.callback.IResultCallback

class IrModeResultCallback internal constructor() : IResultCallback {
    override fun onError(errorCode: Int) {}
    override fun onSuccess() {}
}
