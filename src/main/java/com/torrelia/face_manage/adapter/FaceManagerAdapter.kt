/*
 * Shows face labels for one device as round avatars with names, marking selected labels with a
 * border and an icon. An avatar comes from an in-memory bitmap cache keyed by file id when one is
 * present, otherwise from the cloud through Glide. A label with no file id falls back to a default
 * user icon. Taps are forwarded to the listener set through setItemClickListener, together with
 * the label and its position.
 */
package com.torrelia.face_manage.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.IZJViewerAI
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.torrelia.care.view.RoundImageView
import com.torrelia.face_manage.callback.FaceItemClickListener
import com.torrelia.face_manage.model.FaceLabelModel
import com.rtp2p.weihome.R

/**
 * 人脸样本标签
 */
class FaceManagerAdapter(
    private val context: Context?,
    private val deviceID: String,
    private var labels: List<FaceLabelModel>?
) :
    RecyclerView.Adapter<FaceManagerAdapter.FaceManagerViewHolder>() {


    /**
     * viewer Ai Sdk 对象
     */
    private var viewerAI: IZJViewerAI? = null
    /**
     * Must be set before the first tap; because this is lateinit, a click before then throws.
     */
    private lateinit var itemClickListener: FaceItemClickListener<FaceLabelModel>

    /**
     * Bitmaps keyed by label file id, checked before any cloud request is made.
     */
    private val bitmapCache = hashMapOf<String, Bitmap>()

    init {
        viewerAI = ZJViewerSdk.getInstance().newAIInstance(deviceID)
    }

    class FaceManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: RoundImageView = itemView.findViewById(R.id.profile_photo_iv)
        val nameView: TextView = itemView.findViewById(R.id.photo_name)
        val selectIcon: ImageView = itemView.findViewById(R.id.select_round_iv)
    }

    private fun handleItemClick(index: Int, view: View) {
        // A null label list makes the tap do nothing.
        if (labels != null) {
            itemClickListener.onItemClick(labels!![index], index)
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 when labels is null, so the !! in binding is never reached for a null list.
        return labels?.run {
            this.size
        } ?: let {
            0
        }

    }

    /**
     * getDrawable with a theme argument needs API 21, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(viewHolder: FaceManagerViewHolder, i: Int) {
        val itemStatus = labels!![i]
        // A border width of 1 versus 0 marks selection on the avatar itself, alongside the icon.
        viewHolder.avatar.setBorderWidth(if (itemStatus.isSelected) 1 else 0)
        viewHolder.selectIcon.visibility = if (itemStatus.isSelected) View.VISIBLE else View.GONE
        viewHolder.nameView.text = itemStatus.faceLabelBean.faceLabelName
        viewHolder.itemView.setOnClickListener { handleItemClick(i, it) }
        val bitmap = bitmapCache[itemStatus.faceLabelBean.faceLabelFileId]
        bitmap?.run {
            viewHolder.avatar.setImageBitmap(this)
        } ?: let {
            // An empty or null file id means there is no image, so the default icon is set
            // directly without a request.
            if (!TextUtils.isEmpty(itemStatus.faceLabelBean.faceLabelFileId)) {
                GlideImageManager.getInstance().requestCloudFaceImage(
                    context,
                    deviceID,
                    itemStatus.faceLabelBean.faceLabelFileId,
                    viewHolder.avatar,
                    R.drawable.user_icon
                )
            } else {
                viewHolder.avatar.setImageDrawable(context?.resources?.getDrawable(R.drawable.user_icon, null))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): FaceManagerViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.face_manage_item, parent, false)
        return FaceManagerViewHolder(itemView)
    }

    fun setItemClickListener(itemClick: FaceItemClickListener<FaceLabelModel>) {
        this.itemClickListener = itemClick
    }
}
