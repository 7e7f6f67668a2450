/*
 * Wraps an optional image callback so that a successful load first logs whether the returned path
 * exists, its byte length and the file ID, then forwards success or error unchanged.
 */
package com.evlevio.smarthome.viewer.api.preset.impl

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback

import java.io.File

class ImageLoadCallback(private val callback: IImageLocalCallback?, private val fileId: String) : IImageLocalCallback {
    override fun onSuccess(imagePath: String?) {
        val file = File(imagePath)
        ZJLog.d("loadImageShow22212", "file = ${file.exists()}   lenght = ${file.length()}  fileid = $fileId")
        callback?.onSuccess(imagePath)
    }

    override fun onError(errorCode: Int) {
        callback?.onError(errorCode)
    }

}
