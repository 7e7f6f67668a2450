/*
 * Shows a list of preset models, one data-bound row each, and fills each row's image with a
 * preview fetched through the view model. Binding a row resets it to the default image and starts
 * a coroutine on an IO scope. That coroutine turns the view model's callback download into a
 * suspend call, waits, then hands the local path to Glide on the main thread. Each holder keeps
 * its load job so that rebinding and recycling cancel a stale load, and detaching cancels every
 * load. Row clicks arrive through dispatchItemClick and go to the listener given to
 * setOnViewClickListener.
 */
package com.torrelia.care.viewer.preset.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.databinding.PresetEditItemLayoutBinding
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.OnViewClickListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PresetEditListAdapter
    (activity: Activity, private var viewModel: PresetPositionViewModle?) :
    RecyclerView.Adapter<PresetEditListAdapter.PresetEditViewHolder>() {
    private var activity: Activity? = activity
    // Filled only by setData, which replaces the whole content, and read by getItemCount and
    // onBindViewHolder by position.
    val datas: MutableList<PresetModel> = ArrayList<PresetModel>()
    private var clickListener: OnViewClickListener<PresetModel>? = null
    // With a SupervisorJob, one row's failed load does not cancel the scope or the other rows'
    // loads.
    private val imageScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Suspends until ImageLoadCallback resumes it, then yields the local path or throws the error
    // as an exception.
    private suspend fun downloadImage(model: PresetModel): String? =
        suspendCancellableCoroutine<String?> { cancellableContinuation ->
            viewModel?.downloadPresetImage(
                model.deviceID,
                model.fileID,
                ImageLoadCallback(cancellableContinuation)
            )
        }

    // An error code becomes an exception, which the try in onBindViewHolder catches and logs.
    // Success resumes with the path, which may be null.
    private class ImageLoadCallback(private val continuation: CancellableContinuation<String?>) :
        IImageLocalCallback {
        override fun onError(errorCode: Int) {
            ZJLog.d("downloadImageByFileId", "ErrorCode = $errorCode")
            continuation.resumeWithException(Exception("load image failed"))
        }

        override fun onSuccess(localPath: String?) {
            continuation.resume(localPath)
        }
    }

    class PresetEditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var dataBinding: PresetEditItemLayoutBinding
        /**
         * Load for the model this holder last showed, kept so that a rebind or recycle can stop it
         * before it writes into a reused view.
         */
        var imageJob: Job? = null

        fun bindModel(model: PresetModel) {
        }

        fun attachBinding(binding: PresetEditItemLayoutBinding) {
            this.dataBinding = binding
        }
    }

    override fun onBindViewHolder(holder: PresetEditViewHolder, position: Int) {
        val presetModel = datas[position]
        holder.dataBinding.setModel(presetModel)
        // Stops a reused row from showing the previous preset's picture while the new one loads.
        holder.dataBinding.presetImage.setImageResource(R.mipmap.preset_default)
        holder.imageJob?.cancel()
        holder.imageJob = imageScope.launch {
            try {
                val localImage: String? = downloadImage(presetModel)
                delay(500)
                // Glide's into must run on the main thread. As a child of imageJob, this launch is
                // also stopped when imageJob is cancelled.
                launch(Dispatchers.Main) {
                    // A null or empty path keeps the default image already set above.
                    if (!TextUtils.isEmpty(localImage)) {
                        val options = RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.mipmap.preset_default)
                            .error(R.mipmap.preset_default)
                        Glide.with(BaseApplication.getInstance())
                            .applyDefaultRequestOptions(options)
                            .load(localImage)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(holder.dataBinding.presetImage)
                    }
                }
            } catch (e: Exception) {
                // CancellationException is an Exception, so a cancelled load from a rebind or
                // recycle is logged here as well.
                ZJLog.d("downloadPresestImag", "error e =" + e.message)
            }
        }
    }

    override fun onViewRecycled(holder: PresetEditViewHolder) {
        super.onViewRecycled(holder)
        // Stops the pending load for the row being recycled, so its result is never applied to the
        // view.
        holder.imageJob?.cancel()
        holder.imageJob = null
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // cancelChildren leaves the scope itself active, so loads can start again if the adapter
        // is attached once more.
        imageScope.coroutineContext.cancelChildren()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetEditViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val binding: PresetEditItemLayoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.preset_edit_item_layout,
            parent,
            false
        )
        // Gives the row's binding a reference to this adapter, so the layout can reach
        // dispatchItemClick.
        binding.setAdapter(this)
        val root: View = binding.getRoot()
        val holder: PresetEditViewHolder = PresetEditViewHolder(root)
        holder.attachBinding(binding)
        return holder
    }

    // Copies the given items into the adapter's own list, then refreshes every row.
    fun setData(datas: List<PresetModel>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    // Does nothing when no listener has been set.
    fun dispatchItemClick(view: View, model: PresetModel) {
        if (clickListener != null) {
            clickListener!!.onViewClick(view, model)
        }
    }

    fun setOnViewClickListener(onClickCallback: OnViewClickListener<PresetModel>) {
        clickListener = onClickCallback
    }
}
