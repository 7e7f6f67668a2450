/*
 * Saves a frame from the doorbell video render view as a quality-100 JPEG in the app's local
 * picture cache, named after the current time. The target path is stored in sharePath before
 * anything is written. The work runs in the caller's coroutine context, and only the UI updates
 * switch to the main dispatcher. On success the saved prompt is shown, and any exception leads to
 * a failure toast.
 */
package com.torrelia.hubiotmodule.visual_doorbell.activity

import android.graphics.Bitmap
import android.view.View
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.utiles.FileUtil
import com.torrelia.hubiotmodule.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/*
 * 功能描述：保存图片
 */
internal suspend fun DoorbellVideoActivity.saveCapturedImage() {
    sharePath = FileUtil.createFile("Care/app_cache/local/picture").absolutePath + "/" + TimeUtils.getCurrentTime() + ".jpg"
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(File(sharePath))
        val capture =
            hmMediaRenderView!!.captureVideoImage()
        // compress signals failure by returning false rather than throwing, so it is turned into
        // an exception to reach the failure toast.
        if (!capture.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
            throw IOException("JPEG compress returned false")
        }
        withContext(Dispatchers.Main){
            saveVideoAndImagePrompt?.visibility  = View.VISIBLE
            promptSaveVideoText?.setText(R.string.client_save_video_suc_tips)
        }
    } catch (e: Exception) {
        ZJLog.d("captureImage", "exception = $e")
        withContext(Dispatchers.Main){
            showFaildToast(R.string.warnning_save_photo_failed)
        }
        e.printStackTrace()
    } finally {
        try {
            fos?.flush()
            fos?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
