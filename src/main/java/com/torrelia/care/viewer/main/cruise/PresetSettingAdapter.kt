/*
 * Lists camera presets split into two groups by a single divider row, and lets the user move a
 * preset across the divider by tapping its icon. A row is the divider when its deviceID and fileID
 * are empty and its presetID is 0, which is the test both getItemType and getAddItemIndex use.
 * convert binds a preset row, fetches its image through PresetManager and ImageDownloadCallback,
 * and chooses the icon and click action from the row's side of the divider. moveItemUp and
 * moveItemDown then reorder data in place and notify the RecyclerView.
 */
package com.torrelia.care.viewer.main.cruise

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.preset.PresetManager
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.framwork.base.BaseApplication
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PresetSettingAdapter(data: MutableList<PresetModel>) :
    BaseDelegateMultiAdapter<PresetModel, BaseViewHolder>(data) {
    private val itemType: Int = 1
    private val lineType: Int = 2
    private val presetManager: PresetManager = ZJViewerSdk.getInstance().presetInstance

    init {
        //构建多布局加载模式
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<PresetModel>() {
            override fun getItemType(data: List<PresetModel>, position: Int): Int {
                return if (TextUtils.isEmpty(data[position].deviceID)
                    && TextUtils.isEmpty(data[position].fileID)
                    && data[position].presetID == 0
                ) {
                    lineType
                } else {
                    itemType
                }
            }
        })
        //添加预设幅条
        val multiTypeDelegate = getMultiTypeDelegate()
        if (multiTypeDelegate != null) {
            multiTypeDelegate.addItemType(lineType, R.layout.item_cruise_preset_line)
            //添加预设点
            multiTypeDelegate.addItemType(itemType, R.layout.item_cruise_preset)
        }
    }

    override fun convert(holder: BaseViewHolder, item: PresetModel) {
        if (holder.itemViewType == itemType) {
            val imgAdd = holder.getView<AppCompatImageView>(com.rtp2p.weihome.R.id.img_add)
            val tvName = holder.getView<AppCompatTextView>(R.id.tv_name)
            val ivPic = holder.getView<AppCompatImageView>(R.id.img_pic)
            val linCel = holder.getView<View>(R.id.lin_cel)

            // Both indices are read at bind time and read again on each click, because earlier
            // moves shift positions without rebinding this row; indexOf gives the first element
            // equal to item.
            val lineIndex = Ref.IntRef()//添加项index
            lineIndex.element = getAddItemIndex()
            val itemIndex = Ref.IntRef()//点击项的index
            itemIndex.element = data.indexOf(item)

            // The download runs on IO. A failed download is only logged, and ivPic keeps whatever
            // it showed before. A download still pending for an earlier binding of this row is cancelled.
            (holder.itemView.getTag(R.id.img_pic) as? Job)?.cancel()
            val imageJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val imagePath = downloadPresetImage(item)
                    delay(500)
                    // The Glide load runs on the main thread as a child of this job, after the
                    // path arrives and a 500 ms pause; a null or empty path leaves ivPic
                    // unchanged.
                    launch(Dispatchers.Main) {
                        if (!TextUtils.isEmpty(imagePath)) {
                            val options = RequestOptions()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.preset_default)
                                .placeholder(R.mipmap.preset_default)
                            // The request-level DiskCacheStrategy.NONE overrides the ALL in the
                            // default options, and the load is tied to the application, not to
                            // this row's view.
                            Glide.with(BaseApplication.getInstance())
                                .applyDefaultRequestOptions(options)
                                .load(imagePath)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(ivPic)
                        }
                    }
                } catch (e: Exception) {
                    ZJLog.d("downloadPresestImag", "error e =${e.message}")
                }
            }
            holder.itemView.setTag(R.id.img_pic, imageJob)
            // Rows below the divider get the blue add icon, a hidden lin_cel and a move-up action;
            // rows above it get the red minus icon and a move-down action. With the divider at 3,
            // a preset at 5 is below it.
            if (itemIndex.element > lineIndex.element) {
                imgAdd.setImageResource(R.mipmap.cruise_add_blue)
                linCel.visibility = View.INVISIBLE
                imgAdd.setOnClickListener {
                    moveItemUp(lineIndex, itemIndex, item, it)
                }
            } else {
                imgAdd.setImageResource(R.mipmap.less_red)
                linCel.visibility = View.VISIBLE
                imgAdd.setOnClickListener {
                    moveItemDown(lineIndex, itemIndex, item, it)
                }
            }
            tvName.text = item.name
        }
    }

    /**
     * Suspends until ImageDownloadCallback resumes it, either with the local path (which may be
     * null) on success or with an exception that convert catches.
     */
    private suspend fun downloadPresetImage(model: PresetModel): String? {
        return suspendCancellableCoroutine { continuation ->
            presetManager.downloadPresetImage(
                model.deviceID,
                model.fileID,
                ImageDownloadCallback(continuation)
            )
        }
    }

    /**
     * Returns the position of the first divider row, or 0 if there is none; in that case every row
     * after the first counts as below the divider.
     */
    fun getAddItemIndex(): Int {
        //处理预设幅条
        data.forEach {
            if (TextUtils.isEmpty(it.fileID)
                && TextUtils.isEmpty(it.deviceID)
                && it.presetID == 0
            ) {
                return data.indexOf(it)
            }
        }
        return 0
    }

    /**
     * Swaps item up one step at a time until it takes the divider's place, pushing the divider one
     * position lower. With the divider at 3 and item at 5, swaps (5,4) and (4,3) leave item at 3
     * and the divider at 4; row 3 is then rebound so its icon turns red.
     */
    private fun moveItemUp(
        lineIndex: Ref.IntRef,
        itemIndex: Ref.IntRef,
        item: PresetModel,
        view: View
    ) {
        lineIndex.element = getAddItemIndex()
        itemIndex.element = data.indexOf(item)
        if (lineIndex.element + 1 <= itemIndex.element) {
            var index = itemIndex.element
            for (j in itemIndex.element downTo lineIndex.element + 1) { //向上移动
                java.util.Collections.swap(data, index, index - 1)
                index--
            }
        }
        notifyItemMoved(itemIndex.element, lineIndex.element)
        notifyItemChanged(lineIndex.element)
    }

    /**
     * Mirror of moveItemUp: swaps item down until it takes the divider's place, pulling the
     * divider one position higher. With item at 1 and the divider at 3, item ends at 3 and the
     * divider at 2, so rebinding row 3 shows the blue add icon.
     */
    private fun moveItemDown(
        lineIndex: Ref.IntRef,
        itemIndex: Ref.IntRef,
        item: PresetModel,
        view: View
    ) {
        lineIndex.element = getAddItemIndex()
        itemIndex.element = data.indexOf(item)
        if (itemIndex.element < lineIndex.element) {
            var index = itemIndex.element
            for (j in itemIndex.element until lineIndex.element) { //向下移动
                java.util.Collections.swap(data, index, index + 1)
                index++
            }
        }
        notifyItemMoved(itemIndex.element, lineIndex.element)
        notifyItemChanged(lineIndex.element)
    }

    /**
     * The error code is only logged; the suspended caller gets a generic exception instead.
     */
    class ImageDownloadCallback(private val continuation: CancellableContinuation<String?>) :
        IImageLocalCallback {
        override fun onError(i: Int) {
            ZJLog.d("downloadImageByFileId", "ErrorCode = $i")
            continuation.resumeWithException(Exception("load image failed"))
        }

        override fun onSuccess(s1: String?) {
            continuation.resume(s1)
        }
    }

}
