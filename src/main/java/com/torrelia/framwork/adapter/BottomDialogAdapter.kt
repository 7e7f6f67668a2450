/*
 * Shows a list of PublicLayoutBean rows in a RecyclerView as one of three kinds: a title row, a
 * cancel row, or a selectable content row with a check icon. The full bind picks the row's look
 * from the bean's flags and attaches a click handler to every non-title row. A click forwards the
 * bean to the registered callback and, for content rows, moves the selection. Moving the selection
 * issues partial updates with the select payload taken from DateListAdapter, and the payload bind
 * flips each bean's select flag, so the beans and selectedPosition hold the selection state
 * together.
 */
package com.torrelia.framwork.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.framwork.R
import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.framwork.callback.OnClickCallback

class BottomDialogAdapter(list: List<PublicLayoutBean>) :
    RecyclerView.Adapter<BottomDialogAdapter.ViewHolder>() {
    /**
     * Holds the constructor's list by reference; the adapter never replaces it, and the payload
     * bind writes the select flag back into its beans.
     */
    private var items: List<PublicLayoutBean>? = null
    /**
     * Set through setClickCallback; while null, clicks still move the selection but notify no one.
     */
    private var clickCallback: OnClickCallback<PublicLayoutBean>? = null
    /**
     * Starts at -1, no row. It is overwritten whenever a selected row is bound or a content row is
     * clicked.
     */
    private var selectedPosition = -1

    init {
        items = list
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both yield zero rows.
        return if (items == null || items?.isEmpty() == true) {
            0
        } else items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val modle = items?.get(position)
        modle?.let {
            if (!modle.isTitle()) {
                // The listener is set on every bind because holders are recycled across row kinds;
                // title rows get null so a recycled holder drops a content row's handler.
                holder.itemView.setOnClickListener {
                    // The callback fires before the selection moves, and it also fires for cancel
                    // rows, which never take the selection.
                    clickCallback?.onClick(modle)
                    // Clicking the row that is already selected skips both notifications, since
                    // flipping it again would clear it.
                    if (!modle.isCancel() && position != selectedPosition) {
                        // Refresh the previous and the new selection through the select payload
                        if (selectedPosition >= 0) notifyItemChanged(selectedPosition, DateListAdapter.getSelectPayload())
                        // Example: row 2 selected, row 5 clicked: row 2's flag flips from true to
                        // false and its icon hides; row 5's flips from false to true, shows the
                        // icon and sets selectedPosition to 5.
                        notifyItemChanged(position, DateListAdapter.getSelectPayload())
                        // Both notifications toggle rather than set, so the selected row itself
                        // is left alone.
                        selectedPosition = position
                    }
                }
            } else holder.itemView.setOnClickListener(null)

            // Title rows show titleText with the divider line, cancel rows show titleText without
            // it, and content rows show the group instead; each branch sets every view's
            // visibility because a recycled holder may carry any earlier state.
            if (modle.isTitle()) {
                holder.titleText.visibility = View.VISIBLE
                holder.titleText.text = modle.getItemName()
                holder.contentGroup.visibility = View.GONE
                holder.line.visibility = View.VISIBLE
                holder.selectIcon.visibility = View.GONE
            } else if (modle.isCancel()) {
                holder.titleText.visibility = View.VISIBLE
                holder.titleText.text = modle.getItemName()
                holder.contentGroup.visibility = View.GONE
                holder.line.visibility = View.GONE
                holder.selectIcon.visibility = View.GONE
            } else {
                holder.line.visibility = View.GONE
                holder.titleText.visibility = View.GONE
                holder.contentGroup.visibility = View.VISIBLE
                holder.itemText.text = modle.getItemName()
                if (modle.isSelect()) {
                    selectedPosition = position
                    holder.selectIcon.visibility = View.VISIBLE
                } else {
                    holder.selectIcon.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView's default for this overload calls the two-argument bind, so a full bind
        // always runs first; with an empty payload list the row is then bound a second time.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val bean = items?.get(position)
            bean?.let {
                // A payload update toggles the selection state of the item
                it.setSelect(!it.isSelect())
                if (it.isSelect()) {
                    selectedPosition = position
                    holder.selectIcon.visibility = View.VISIBLE
                } else {
                    holder.selectIcon.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // All row kinds share this one layout, and the bind switches which of its views show.
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.bottom_dailog_item_layout, parent, false).let {
                ViewHolder(it)
            }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per inflated row and reused on every later bind.
         */
        var titleText = itemView.findViewById<TextView>(R.id.bottom_dialog_item_title)
        var contentLayout = itemView.findViewById<View>(R.id.content_layout)
        var itemText = itemView.findViewById<TextView>(R.id.item_text_tv)
        var selectIcon = itemView.findViewById<ImageView>(R.id.select_img)
        var contentGroup = itemView.findViewById<Group>(R.id.content_layout_group)
        var line = itemView.findViewById<View>(R.id.line1)
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    fun setClickCallback(clickCallBack: OnClickCallback<PublicLayoutBean>) {
        this.clickCallback = clickCallBack
    }
}
