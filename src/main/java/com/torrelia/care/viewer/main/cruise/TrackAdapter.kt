/*
 * Binds preset entries into a list, showing each preset's name and a thumbnail fetched through the
 * viewer SDK. Each bind tags the image view with its item. It then starts an IO coroutine that
 * turns the SDK's callback-based download into a suspend call through ImageLoadCallback. After
 * waiting half a second, it hands the resulting path to Glide on the main thread. The tag is
 * checked again before loading, so a view that was rebound to another item in the meantime is not
 * given this item's picture.
 */
package com.torrelia.care.viewer.main.cruise

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.framwork.base.BaseApplication
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TrackAdapter(data: MutableList<PresetModel>) :
    BaseQuickAdapter<PresetModel, BaseViewHolder>(R.layout.item_track, data) {

    private val presetManager = ZJViewerSdk.getInstance().presetInstance
    /**
     * Maps a preset's fileID to a local image path; when convert finds an entry, it shows that
     * image at once, before the fresh download finishes.
     */
    private val downloadedImages = HashMap<String, String>()

    /** Resumes the waiting coroutine with the downloaded image path or a failure. */
    class ImageLoadCallback(val cont: CancellableContinuation<String?>) : IImageLocalCallback {
        override fun onSuccess(imagePath: String?) {
            cont.resume(imagePath)
        }

        override fun onError(errorCode: Int) {
            ZJLog.d("downloadImageByFileId", "ErrorCode = $errorCode")
            // The exception is thrown out of requestPresetImage and caught in convert, where it is
            // only logged, so the view keeps whatever it showed before.
            cont.resumeWithException(Exception("load image failed"))
        }

    }

    override fun convert(holder: BaseViewHolder, item: PresetModel) {
        val pTextView = holder.getView<AppCompatTextView>(R.id.tv_name)
        pTextView.text = item.name
        val view = holder.getView<AppCompatImageView>(R.id.img_location);
        if (downloadedImages.containsKey(item.fileID)) {
            loadImageInto(view, downloadedImages[item.fileID])
        }
        // Marks which item this view currently belongs to; the main-thread check below compares
        // against it by identity.
        view.setTag(R.id.img_location, item)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                var imageUrl: String? = requestPresetImage(item)
                delay(500)
                launch(Dispatchers.Main) {
                    // If the row was rebound while the download ran, the tag now holds a different
                    // item and this result is dropped.
                    if (view.getTag(R.id.img_location) === item) {
                        loadImageInto(view, imageUrl)
                    }
                }
            } catch (e: Exception) {
                ZJLog.d("downloadPresestImag", "error e =" + e.message)
            }
        }
    }

    /**
     * Suspends until the SDK calls back through ImageLoadCallback, which resumes with the path or
     * an exception.
     */
    private suspend fun requestPresetImage(item: PresetModel): String? = suspendCancellableCoroutine { cont ->
        presetManager?.downloadPresetImage(item.deviceID, item.fileID, ImageLoadCallback(cont))
    }

    private fun loadImageInto(imageView: AppCompatImageView, imageUrl: String?) {
        // A null or empty path leaves the image view untouched instead of loading the placeholder.
        if (!TextUtils.isEmpty(imageUrl)) {
            val options = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.preset_default).placeholder(R.mipmap.preset_default)
            Glide.with(BaseApplication.getInstance()).applyDefaultRequestOptions(options as RequestOptions).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
        }
    }
}
