/*
 * Binds a list of preset models to RecyclerView rows, showing each preset's name, selection
 * border, performing indicator and a thumbnail. A thumbnail is taken first from a jpg named after
 * its fileID in the app's external pictures PresetImg folder, then from an in-memory
 * fileID-to-path map, and otherwise from a download started on an IO coroutine through the view
 * model and awaited through ImageLoadCallback. The image view's tag and lastRequestedFileId keep a
 * late result out of a recycled row and stop a second request for the fileID most recently
 * requested. setData replaces the list and prunes the path map, and onItemClick records the model
 * whose presetID picks the blue border on the next bind.
 */
package com.torrelia.care.viewer.preset.adapter

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.databinding.PresetItemLayoutBinding
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BaseViewHolder
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.callback.OnViewClickListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PresetAdapter(
    context: Context,
    viewModel: PresetPositionViewModle?
) : RecyclerView.Adapter<PresetAdapter.PreseetViewHolder>() {
    private var presets: MutableList<PresetModel> = ArrayList()
    private var itemClickListener: ItemClickListener<PresetModel>? = null
    private var positionViewModel: PresetPositionViewModle? = viewModel
    private val presetImageDir: String
    private var selectedModel: PresetModel? = null
    var clickedModel: PresetModel? = null
    private var onViewClickListener: OnViewClickListener<PresetModel>? = null
    /**
     * Maps a fileID to the path returned by a finished download, used when no jpg exists at the
     * expected local path.
     */
    private val imagePathCache = HashMap<String, String>()
    /**
     * Holds only the fileID of the most recently started download; while it matches, binding that
     * fileID again shows the default image instead of requesting again. It is reset to empty when
     * that download yields no path or fails, so a later bind retries.
     */
    private var lastRequestedFileId: String = ""

    init {
        val externalFilesDir =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Example: with a fileID of abc, loadPresetImage looks for the file abc.jpg under this
        // folder.
        presetImageDir = externalFilesDir!!.path + "/PresetImg/"
    }

    private fun loadPresetImage(holder: PreseetViewHolder, model: PresetModel) {
        // The tag records which fileID this row currently wants, so a download that finishes after
        // the holder is recycled for another preset is not drawn into it.
        holder.dataBinding.presetImge.tag = model.fileID
        val filePath = presetImageDir + model.fileID + ".jpg"
        val file = File(filePath)
        ZJLog.d("downloadPresetImage", "file.exists()= " + file.exists() + "  filePath = " + file.absolutePath + "  fileid = " + filePath)
        if (file.exists()) {
            showImage(holder.dataBinding.presetImge, filePath)
        } else if (imagePathCache.containsKey(model.fileID)) {
            showImage(holder.dataBinding.presetImge, imagePathCache[model.fileID])
        } else if (lastRequestedFileId != model.fileID) {
            lastRequestedFileId = model.fileID
            holder.dataBinding.presetImge.setImageResource(R.mipmap.preset_default)
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val path = requestImagePath(model)
                    delay(1000)
                    // The view, its tag, the map and the pending slot are touched only on the main
                    // thread; this launch runs as a child of the IO coroutine.
                    launch(Dispatchers.Main) {
                        if (!TextUtils.isEmpty(path) && holder.dataBinding.presetImge.tag == model.fileID) {
                            showImage(holder.dataBinding.presetImge, path)
                        }
                        if (TextUtils.isEmpty(path) && lastRequestedFileId == model.fileID) {
                            lastRequestedFileId = ""
                        }
                        // The first path stored for a fileID is kept, and later results for it do
                        // not overwrite it.
                        if (!imagePathCache.containsKey(model.fileID)) {
                            if (!TextUtils.isEmpty(path)) {
                                imagePathCache[model.fileID] = path!!
                            }
                        }
                    }

                } catch (e: Exception) {
                    ZJLog.d("downloadPresestImag", "error e =" + e.message)
                    // The slot is cleared only if no other fileID has been requested since, so a
                    // newer pending download still blocks repeat requests.
                    launch(Dispatchers.Main) {
                        if (lastRequestedFileId == model.fileID) {
                            lastRequestedFileId = ""
                        }
                    }
                }
            }
        } else {
            // The download for this fileID is still pending.
            holder.dataBinding.presetImge.setImageResource(R.mipmap.preset_default)
        }
    }

    private suspend fun requestImagePath(model: PresetModel): String? {
        // Suspends until ImageLoadCallback resumes it, returning the path on success and throwing
        // on an error code.
        return suspendCancellableCoroutine { continuation ->
            positionViewModel?.downloadPresetImage(model.deviceID, model.fileID, ImageLoadCallback(continuation))
        }
    }

    private fun showImage(view: ImageView, s: String?) {

        // The request-level diskCacheStrategy(NONE) set below overrides RESOURCE in these
        // defaults, so loaded images are not written to Glide's disk cache.
        val options = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.mipmap.preset_default)
            .placeholder(R.mipmap.preset_default)
            .override(view.width, view.height)
        Glide.with(
            BaseApplication.getInstance()
        ).applyDefaultRequestOptions(options).load(s).diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(view)
    }

    override fun getItemCount(): Int {
        return presets.size
    }

    /**
     * Empties both the list and the path map but does not call notifyDataSetChanged.
     */
    fun clearData() {
        imagePathCache.clear()
        presets.clear()
    }

    fun setData(datas: List<PresetModel>) {
        presets.clear()
        presets.addAll(datas)
        // A cached entry is kept only if contains, which relies on PresetModel's equals, finds a
        // model built from the first item's deviceID and that cached fileID.
        if (datas.size > 0) {
            val model = datas[0]
            // Drop cached image paths whose preset is no longer in the list
            val iterator = imagePathCache.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val keyModel = PresetModel().apply {
                    deviceID = model.deviceID
                    fileID = entry.key
                }
                if (!datas.contains(keyModel)) {
                    iterator.remove()
                }

            }
        } else {
            // An empty list drops every cached path.
            imagePathCache.clear()
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PreseetViewHolder, position: Int) {
        val model: PresetModel = presets[position]
        holder.bindData(model)
        holder.itemView.tag = model
        holder.dataBinding.presetName.text = model.name
        holder.dataBinding.setPosition(position)
        loadPresetImage(holder, model)
        holder.dataBinding.setModel(model)
        holder.dataBinding.setAdapter(this)
        val selected = selectedModel
        // Selection is matched by presetID rather than by instance, so it still applies after
        // setData supplies new model objects.
        if (selected != null && selected.presetID == model.presetID) {
            holder.dataBinding.presetBorder.setBackgroundResource(R.drawable.blue_rounded_border)
        } else {
            holder.dataBinding.presetBorder.setBackgroundResource(R.drawable.black_rounded_border)
        }
        holder.dataBinding.performingIndicator.visibility = if (model.isBeingPerformed) View.VISIBLE else View.GONE
    }

    /**
     * super delegates to the two-argument onBindViewHolder, so every call does a full bind; when
     * payloads is empty, the check below runs that bind again.
     */
    override fun onBindViewHolder(holder: PreseetViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    class PreseetViewHolder(itemView: View) : BaseViewHolder<PresetModel>(itemView) {
        /**
         * This is set by bindDataBinding right after construction in onCreateViewHolder; reading
         * it before then throws.
         */
        lateinit var dataBinding: PresetItemLayoutBinding

        override fun bindData(model: PresetModel) {
            dataBinding.presetName.text = model.name
        }

        fun bindDataBinding(dataBinding: PresetItemLayoutBinding) {
            this.dataBinding = dataBinding
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreseetViewHolder {
        val binding: PresetItemLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.preset_item_layout,
            parent,
            false
        )
        binding.setViewModel(positionViewModel)
        val view = binding.root
        val exportHolder = PreseetViewHolder(view)
        exportHolder.bindDataBinding(binding)
        return exportHolder
    }

    /**
     * selectedModel is set before the listener is notified and clickedModel after it; no rows are
     * rebound here, so the border changes only on the next bind.
     */
    fun onItemClick(view: View, position: Int, model: PresetModel) {
        selectedModel = model
        onViewClickListener?.onViewClick(view, model)
        clickedModel = model
    }

    fun setOnClickCallback(onClickCallback: OnViewClickListener<PresetModel>) {
        onViewClickListener = onClickCallback
    }

    /**
     * These ids equal the positions, and RecyclerView uses them only when stable ids are enabled
     * on the adapter.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
