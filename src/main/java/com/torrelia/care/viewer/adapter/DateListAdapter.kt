/*
 * Shows a list of day cells as checkboxes, tracking one selected date string and a list of dates
 * that carry data. Once set, the selected date overrides each item's own checked flag during full
 * binds, and dates found in schemeDates get an indicator unless their cell is checked. A bind with
 * the checked payload refreshes only the check state, text color and indicator from the bean, and
 * records a checked bean as the selection. Clicks go to the callback with the position and bean;
 * the adapter does not change the selection itself on click.
 */
package com.torrelia.care.viewer.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.viewer.R
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DateListItemBean
import com.torrelia.framwork.callback.OnMessageClickCallback
import java.util.Date

open class DateListAdapter(private val context: Context, data: MutableList<DateListItemBean>) :
    RecyclerView.Adapter<DateListAdapter.DateListViewHolder>() {


    /**
     * Falls back in order: the manually selected date, then the first item's preciseTime, then
     * today formatted as yyyy-MM-dd when the list is null or empty.
     */
    fun getSelectDate(): String {
        if (TextUtils.isEmpty(selectedDate)) {
            items.apply {
                if (this == null) {
                    return TimeUtils.date2String("yyyy-MM-dd", Date())
                }
                return if (this.isNotEmpty()) {
                    this[0].preciseTime // 默认选中第一项
                } else {
                    TimeUtils.date2String("yyyy-MM-dd", Date())
                }
            }

        }
        return selectedDate!!
    }

    /**
     * Held by reference, so changes the caller makes to the passed list show up here, but only
     * after the caller notifies the adapter.
     */
    private var items: MutableList<DateListItemBean>? = null

    private var selectedDate //手动选中的日期
            : String? = null
    /**
     * Matched with contains, so the equality of DateListItemBean decides which cells get the
     * indicator.
     */
    private val schemeDates = mutableListOf<DateListItemBean>()
    private var itemClickCallback: OnMessageClickCallback<DateListItemBean>? = null

    init {
        this.items = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateListViewHolder {
        // Inflates with the application instance instead of the parent's context, so the layout is
        // not themed by the hosting activity.
        val view = LayoutInflater.from(BaseApplication.getInstance())
            .inflate(R.layout.message_date_list_item, parent, false)
        return DateListViewHolder(view)
    }

    override fun onBindViewHolder(holder: DateListViewHolder, position: Int) {
        items?.let {
            val bean = it[position]
            val holderView = holder.itemView
            holderView.tag = bean
            var date = it[position].itemDay
            // Drops a leading zero for display, e.g. "05" becomes "5"; days such as "10" skip this
            // branch, so their zero stays.
            if (date.startsWith("0")) {
                date = date.replace("0", "")
            }
            holder.dateBox.setText(date)
            bean.isDate = schemeDates.isNotEmpty() && schemeDates.contains(bean)
            ("bean.isDate = " + bean.isDate + "     " + schemeDates.isNotEmpty() + "     " + schemeDates.contains(
                bean
            ))
            // With no manual selection the bean keeps its own flag; otherwise only the bean whose
            // preciseTime equals selectedDate is checked.
            bean.isChecked = if (TextUtils.isEmpty(selectedDate)) {
                bean.isChecked
            } else {
                selectedDate == bean.preciseTime
            }
            holder.dateBox.isChecked = bean.isChecked;
            if (bean.isDate && !bean.isChecked) {
                holder.dataIndicator.visibility = View.VISIBLE
            } else {
                holder.dataIndicator.visibility = View.INVISIBLE
            }
            // Colors: today checked is white, today unchecked is the theme color, any other
            // checked day is white, and any other unchecked day is gray.
            if (bean.preciseTime == TimeUtils.date2String("yyyy-MM-dd", Date()) && holder.dateBox.isChecked) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (bean.preciseTime == TimeUtils.date2String(
                    "yyyy-MM-dd",
                    Date()
                ) && !holder.dateBox.isChecked
            ) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            } else if (holder.dateBox.isChecked) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (!holder.dateBox.isChecked) {
                holder.dateBox.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            }

            // The position is captured at bind time, so the callback gets the index the cell had
            // when it was last bound.
            holderView.setOnClickListener { view ->
                if (itemClickCallback != null) {
                    itemClickCallback!!.onClick(position, bean)
                }
            }
        }
    }

    /**
     * An empty payload list means a full bind; only the checked payload is handled, so a date-mark
     * payload or any other value leaves the cell unchanged.
     */
    override fun onBindViewHolder(
        holder: DateListViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            var checkedPayload: Boolean = payloads[0] is Int && payloads[0] == PAYLOAD_CHECKED
            if (checkedPayload) {
                val bean = items!!.get(position)
                "position $position  bean =$bean"
                // The check state comes from bean.isChecked, not selectedDate, so the caller must
                // update the bean before notifying with this payload.
                holder.dateBox.isChecked = bean.isChecked;
                if (bean.preciseTime == TimeUtils.date2String(
                        "yyyy-MM-dd",
                        Date()
                    ) && holder.dateBox.isChecked
                ) {
                    holder.dateBox.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    );
                } else if (bean.preciseTime == TimeUtils.date2String(
                        "yyyy-MM-dd",
                        Date()
                    ) && !holder.dateBox.isChecked
                ) {
                    holder.dateBox.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.theme_color
                        )
                    );
                } else if (holder.dateBox.isChecked) {
                    holder.dateBox.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    );
                } else if (!holder.dateBox.isChecked) {
                    holder.dateBox.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    );
                }
                // A checked bean becomes the selection, which later full binds then use to uncheck
                // every other cell.
                if (bean.isChecked) {
                    selectedDate = bean.preciseTime
                }
                bean.isDate = schemeDates.isNotEmpty() && schemeDates.contains(bean);
                if (bean.isDate && !bean.isChecked) {
                    holder.dataIndicator.visibility = View.VISIBLE
                } else {
                    holder.dataIndicator.visibility = View.INVISIBLE
                }

            }
        }
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * Rebinds every cell so the new selection overrides each bean's flag.
     */
    fun setSelectDate(itemText: String) {
        selectedDate = itemText
        notifyDataSetChanged()
    }


    fun setSchemeDates(mSchemeDates: MutableList<DateListItemBean>) {
        schemeDates.clear()
        schemeDates.addAll(mSchemeDates)
        ("setSchemeDate = $schemeDates");
        notifyDataSetChanged()
    }

    class DateListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var dateBox: CheckBox = itemView.findViewById<CheckBox>(R.id.date_box)
        var dataIndicator: ImageView = itemView.findViewById(R.id.date_data_indicator)
    }

    /**
     * Returns null only when the list itself is null; an index outside the list throws.
     */
    fun getItemAt(lastLabelIndex: Int): DateListItemBean? {
        return items?.get(lastLabelIndex)
    }

    /**
     * Does not notify, so the caller must refresh the adapter after swapping the list.
     */
    fun setData(data: MutableList<DateListItemBean>) {
        this.items = data
    }

    fun setOnItemClickListener(listener: OnMessageClickCallback<DateListItemBean>) {
        itemClickCallback = listener
    }

    /**
     * Unlike setSelectDate this does not rebind, so cells show the new selection only on their
     * next bind.
     */
    fun setSelectedDateQuietly(itemText: String) {
        selectedDate = itemText
    }

    companion object {
        /**
         * Passed as change payloads so a caller can ask for a partial rebind through
         * getPayloadChecked.
         */
        private val PAYLOAD_CHECKED = 101;
        private val PAYLOAD_DATE_MARK = 102;
        fun getPayloadChecked(): Int {
            return PAYLOAD_CHECKED;
        }

        fun getPayloadDateMark(): Int {
            return PAYLOAD_DATE_MARK
        }
    }
}
