/*
 * Lists captured face samples for one device in a RecyclerView and loads each image from the cloud
 * by its file id through Glide. In edit mode each item shows a selection icon. The model's
 * isSelector flag picks the icon and a blue border, while a separate highlight marks the item
 * tapped last. Callers supply data with setItems and a listener with setItemClickListener; taps do
 * nothing until a listener is set.
 */
package com.torrelia.face_manage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.IZJViewerAI
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.torrelia.face_manage.callback.FaceItemClickListener
import com.torrelia.face_manage.model.FaceSampleModel
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.pay.R

class FaceCaptureAdapter(private val context: Context, private val deviceID: String) :
        RecyclerView.Adapter<FaceCaptureAdapter.FaceCaptureViewHolder>() {

    /**
     * viewer Ai Sdk 对象
     */
    private var viewerAI: IZJViewerAI? = null
    private var itemClickListener: FaceItemClickListener<FaceSampleModel>? = null
    private var items: ArrayList<FaceSampleModel>? = null
    /**
     * The sample tapped last; binding compares its face id with each row's to decide where the
     * highlight goes.
     */
    private var selectedModel: FaceSampleModel? = null

    init {
        viewerAI = ZJViewerSdk.getInstance().newAIInstance(deviceID)
    }


    class FaceCaptureViewHolder(itemView: View) : ViewHolder(itemView) {
        var faceImage: ImageView = itemView.findViewById(com.rtp2p.weihome.R.id.face_iv)
        var selectIcon: ImageView = itemView.findViewById(R.id.select_icon)
        var faceLayout: View = itemView.findViewById(com.rtp2p.weihome.R.id.face_layout)
    }

    private fun handleItemClick(model: FaceSampleModel, index: Int, view: View) {
        if (null != itemClickListener) {
            // Stores the tapped model and rebinds every row, so the old highlight is cleared and
            // the new one is drawn.
            selectedModel = model
            itemClickListener?.onItemClick(model, index)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 until setItems has been called.
        return items?.run {
            this.size
        } ?: let {
            0
        }

    }

    override fun onBindViewHolder(viewHoler: FaceCaptureViewHolder, i: Int) {
        items?.run {
            val itemModel = this[i]
            // isEditCapture decides whether the icon shows at all; isSelector picks which icon and
            // which border.
            viewHoler.selectIcon.visibility = if (itemModel.isEditCapture) View.VISIBLE else View.GONE
            if (itemModel.isSelector) {
                viewHoler.faceImage.setBackgroundResource(R.drawable.blue_border)
                viewHoler.selectIcon.setImageResource(R.mipmap.select_round)
            } else {
                viewHoler.faceImage.setBackgroundResource(R.color.care_bg_color)
                viewHoler.selectIcon.setImageResource(R.mipmap.unselect_round)
            }
            DensityUtils.dp2px(context, 1f)
            selectedModel?.run {
                // A row whose face id differs from the tapped one gets no background and zero
                // padding, so a recycled row that showed the highlight is reset. When nothing has
                // been tapped yet, every row is reset the same way.
                if (this.faceSampleBean?.faceID == itemModel.faceSampleBean.faceID) {
                    viewHoler.faceLayout.setBackgroundResource(R.drawable.face_select_bg)
                } else {
                    viewHoler.faceLayout.background = null
                    viewHoler.faceLayout.setPadding(0, 0, 0, 0)
                }
            } ?: let {
                viewHoler.faceLayout.background = null
                viewHoler.faceLayout.setPadding(0, 0, 0, 0)
            }

            viewHoler.itemView.setOnClickListener {
                // The bound position i is reported; it matches the row because every data change
                // goes through notifyDataSetChanged.
                handleItemClick(itemModel, i, it)
            }
            GlideImageManager.getInstance().requestCloudFaceImage(context, deviceID, itemModel.faceSampleBean.faceFileID, viewHoler.faceImage, R.color.care_bg_color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): FaceCaptureViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(com.rtp2p.weihome.R.layout.face_capture_item, parent, false)
        return FaceCaptureViewHolder(itemView)
    }

    fun setItems(items: ArrayList<FaceSampleModel>) {
        // The list is kept by reference, so later changes to it appear only after another notify.
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemClick: FaceItemClickListener<FaceSampleModel>) {
        this.itemClickListener = itemClick
    }
}
