/*
 * Shows day cells as check boxes, each bound to a DateListItemBean, in the reverse of the order
 * the constructor receives. A full bind derives each bean's checked flag from selectedDate and its
 * marker flag from schemeDates, and it sets the text color from the checked state and whether the
 * bean is today. A select-payload bind refreshes the same view state from the bean without
 * recomputing the checked flag. Clicks only report the position and bean to the
 * OnMessageClickCallback, so moving the selection is left to the caller, through setSelectDate,
 * setSelectedDate or partial updates with the select payload. The companion exposes the payload
 * codes, which BottomDialogAdapter also uses.
 */
package com.torrelia.framwork.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.carepro.tools.TimeUtils.date2String
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DateListItemBean
import com.torrelia.framwork.callback.OnMessageClickCallback
import java.util.Date

open class DateListAdapter(context: Context, data: MutableList<DateListItemBean>) :
    RecyclerView.Adapter<DateListAdapter.DateListViewHolder>() {
    private lateinit var context: Context
    private var data: MutableList<DateListItemBean>? = null
    private var clickCallback: OnMessageClickCallback<DateListItemBean>? = null

    /**
     * Holds the preciseTime string of the chosen day; while it is null or empty, a full bind
     * leaves each bean's own isChecked flag as it is.
     */
    private var selectedDate: String? = null

    /**
     * The adapter's own copy of the marked dates: callers' lists are copied in, so later changes
     * to those lists are not seen here.
     */
    private var schemeDates = mutableListOf<DateListItemBean>()

    init {
        this.context = context
        this.data = data
        // reverse() flips the caller's list in place, so the caller sees the reversed order too,
        // and index 0 becomes the last element of the list as it was passed in.
        this.data?.reverse()
    }

    fun clearSchemeDates() {
        schemeDates.clear()
        // Full refresh, so every row is checked against the now empty list and hides its marker.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DateListViewHolder, position: Int) {
        data?.get(position)?.let { dateListItemBean ->
            with(holder.itemView) { tag = dateListItemBean }
            dateListItemBean.itemDay.let {
                // Drop the leading zero of the day
                val replaceDay = if (it.startsWith("0", false)) {
                    it.replace("0", "", false)
                } else {
                    it
                }
                holder.dateBox.text = replaceDay
            }
            // contains relies on DateListItemBean's equality, and the result is written back into
            // the bean, so the flag stays current for later payload binds.
            dateListItemBean.isDate = schemeDates.isNotEmpty() && schemeDates.contains(dateListItemBean)
            "bean.isDate = ${dateListItemBean.isDate}     ${schemeDates.isNotEmpty()}     ${schemeDates.contains(dateListItemBean)}"
            // Example: once selectedDate is set, exactly the beans whose preciseTime equals it
            // become checked and all others become unchecked, overriding any earlier flags.
            dateListItemBean.isChecked =
                if (TextUtils.isEmpty(selectedDate)) dateListItemBean.isChecked else selectedDate == dateListItemBean.preciseTime

            holder.dateBox.isChecked = dateListItemBean.isChecked
            // The marker shows only on a marked day that is not checked; INVISIBLE keeps the
            // cell's size unchanged.
            if (dateListItemBean.isDate && !dateListItemBean.isChecked) {
                holder.dataIndicator.visibility = View.VISIBLE
            } else {
                holder.dataIndicator.visibility = View.INVISIBLE
            }
            // Today is found by matching preciseTime against the current date formatted as
            // yyyy-MM-dd; the cascade below gives checked cells white text, today's unchecked cell
            // the theme color and other unchecked cells color_666666.
            val filterToday =
                dateListItemBean.preciseTime == date2String("yyyy-MM-dd", Date())
            if (filterToday && holder.dateBox.isChecked) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if (dateListItemBean.preciseTime == date2String("yyyy-MM-dd", Date()) && !holder.dateBox.isChecked()) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
            } else if (holder.dateBox.isChecked) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if (!holder.dateBox.isChecked()) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
            }

            // The position is captured at bind time, and the click only reports it with the bean,
            // leaving selection changes to the callback's owner.
            holder.itemView.setOnClickListener {
                this@DateListAdapter.handleMessageClick(position, dateListItemBean, it)
            }
        }
    }

    override fun onBindViewHolder(
        holder: DateListViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is examined, and only SELECT_PAYLOAD has an effect; any other
            // payload, UPDATE_PAYLOAD included, leaves the row as it was bound.
            if (payloads[0] is Int && payloads[0] as Int == SELECT_PAYLOAD) {
                // Requires data to be set; isChecked is read as it stands, so the caller changes
                // the bean's flag before issuing the update.
                val bean = data!![position]

                "position ${position}  bean =${bean}"
                holder.dateBox.isChecked = bean.isChecked
                val filterToday = bean.preciseTime == date2String("yyyy-MM-dd", Date())
                if (filterToday && holder.dateBox.isChecked) {
                    holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if (bean.preciseTime == date2String("yyyy-MM-dd", Date()) && !holder.dateBox.isChecked()) {
                    holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
                } else if (holder.dateBox.isChecked) {
                    holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if (!holder.dateBox.isChecked()) {
                    holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                }
                // A checked bean becomes selectedDate, which the next full bind applies to every
                // row; an unchecked bean leaves it unchanged.
                if (bean.isChecked) {
                    selectedDate = bean.preciseTime
                }
                bean.isDate = schemeDates.isNotEmpty() && schemeDates.contains(bean)
                if(bean.isDate && !bean.isChecked) {
                    holder.dataIndicator.visibility = View.VISIBLE
                } else {
                    holder.dataIndicator.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun handleMessageClick(position: Int, bean: DateListItemBean, view: View) {
        this.clickCallback?.onMessageClick(position, bean)
    }

    /**
     * Replaces the marked dates and rebinds every row so the markers follow the new set.
     */
    fun setSchemeDates(mSchemeDates: MutableList<DateListItemBean>) {
        schemeDates.clear()
        schemeDates.addAll(mSchemeDates)
        "setSchemeDate = $schemeDates"
        notifyDataSetChanged()
    }

    /**
     * Triggers a full rebind, which checks only the rows whose preciseTime matches itemText.
     */
    fun setSelectDate(itemText: String) {
        this.selectedDate = itemText
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateListViewHolder {
        // Rows are inflated through the application instance, while text colors come from the
        // context passed to the constructor.
        return LayoutInflater.from(BaseApplication.getInstance())
            .inflate(R.layout.message_date_list_item, parent, false).let {
                DateListViewHolder(it)
            }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun getItem(lastLabelIndex: Int): DateListItemBean? {
        // Returns null only when data is null; an index outside the list throws.
        return data?.get(lastLabelIndex)
    }

    /**
     * Stored as given: unlike in the constructor the list is not reversed and nothing is notified,
     * so the caller must refresh the adapter.
     */
    fun setData(data: MutableList<DateListItemBean>) {
        this.data = data
    }

    fun setMessageClickCallback(listener: OnMessageClickCallback<DateListItemBean>) {
        this.clickCallback = listener
    }

    class DateListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dateBox: CheckBox = itemView.findViewById(R.id.date_box)
        var dataIndicator: ImageView = itemView.findViewById(R.id.date_data_indicator)
    }

    fun setSelectedDate(itemText: String) {
        // Unlike setSelectDate, this does not notify, so the value takes effect on the next bind.
        this.selectedDate = itemText
    }

    fun getSelectedDate(): String {
        // Fallback order: selectedDate if it is non-empty, else the first bean of data, else today
        // formatted as yyyy-MM-dd when data is null or empty.
        if (TextUtils.isEmpty(selectedDate)) {
            if (data == null) {
                return date2String("yyyy-MM-dd", Date())
            } else {
                return if (data!!.isNotEmpty()) {
                    data!![0].preciseTime
                } else {
                    date2String("yyyy-MM-dd", Date())
                }
            }
        }
        return selectedDate!!
    }

    companion object {
        /**
         * Distinct Int codes passed as notifyItemChanged payloads; the payload bind here compares
         * only against SELECT_PAYLOAD.
         */
        private const val SELECT_PAYLOAD = 101
        private const val UPDATE_PAYLOAD = 102

        fun getUpdatePayload(): Int {
            return UPDATE_PAYLOAD
        }

        fun getSelectPayload(): Int {
            return SELECT_PAYLOAD
        }
    }
}
