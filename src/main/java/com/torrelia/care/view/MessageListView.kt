/*
 * Builds, in code, a vertical message screen. Its children are a date label, a horizontal date
 * strip, a one-pixel divider, an inflated tab menu and an inflated content layout that holds a
 * SmartRefreshLayout. The chosen day lives in selectDay, which starts at the current date; that
 * same value is kept as today. A pull-down moves selectDay one step forward until it equals today,
 * and a load-more moves it one step back. Each step passes the new day to DateListAdapter, which
 * redraws so the matching item is checked. Tapping a date item sets both the adapter's highlighted
 * text and selectDay.
 */
package com.torrelia.care.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.care.R
import com.torrelia.care.modelBean.MenuSelectTypeBean
import com.torrelia.care.viewer.message.MessageListFragment
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.DateListItemBean
import com.torrelia.framwork.utiles.DensityUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class MessageListView : LinearLayout {
    /**
     * Compared with today and with each item's preciseTime by plain string equality, so all these
     * values must share the "yyyy-MM-dd" pattern that is passed to shiftDate.
     */
    private var selectDay: String? = TimeUtils.getCurrentDate()
    private var eventTypeList: ArrayList<MenuSelectTypeBean>? =
        null
    /**
     * Copied once at construction and never changed; it is the upper bound at which a pull-down
     * stops shifting the day.
     */
    private var today: String? = selectDay // yyyy-MM-dd
    /**
     * Assigned in initView before initContentView registers the refresh listeners, and those
     * listeners only read it when a refresh fires.
     */
    private lateinit var dateAdapter: DateListAdapter
    private lateinit var contentView: View
    private lateinit var tabMenuView: View

    /**
     * Every constructor calls initView, so the children exist whichever constructor the inflater
     * uses.
     */
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initContentView(view: View) {
        // These label fields are read through the class name, so they are class-level and shared
        // by every header and footer; the refresh listeners later rewrite REFRESH_HEADER_PULLING
        // to switch between the today and earlier-day texts.
        ClassicsHeader.REFRESH_HEADER_PULLING =
            context.getString(R.string.refresh_header_pulling_today_label)
        ClassicsHeader.REFRESH_HEADER_RELEASE =
            context.getString(R.string.refresh_header_release_label)
        ClassicsHeader.REFRESH_HEADER_REFRESHING =
            context.getString(R.string.refresh_header_refreshing_label)
        ClassicsHeader.REFRESH_HEADER_FINISH =
            context.getString(R.string.refresh_header_finish_label)
        ClassicsHeader.REFRESH_HEADER_FAILED =
            context.getString(R.string.refresh_header_failed_label)

        ClassicsFooter.REFRESH_FOOTER_PULLING =
            context.getString(R.string.refresh_footer_pulling_label)
        ClassicsFooter.REFRESH_FOOTER_RELEASE =
            context.getString(R.string.refresh_footer_release_label)
        ClassicsFooter.REFRESH_FOOTER_LOADING =
            context.getString(R.string.refresh_footer_loading_label)
        ClassicsFooter.REFRESH_FOOTER_FINISH =
            context.getString(R.string.refresh_footer_finish_label)
        ClassicsFooter.REFRESH_FOOTER_FAILED =
            context.getString(R.string.refresh_footer_failed_label)
        ClassicsFooter.REFRESH_FOOTER_NOTHING =
            context.getString(R.string.refresh_footer_nothing_label)

        //日期刷新选择器
        val refreshLayout = view.findViewById<SmartRefreshLayout>(com.torrelia.pay.R.id.refreshLayout)
        // Called with the result of findViewById; if the inflated layout lacks this id, the !! in
        // the callee throws.
        initSmartRefreshEvent(refreshLayout)
        var classicHeaderView = view.findViewById<ClassicsHeader>(com.torrelia.pay.R.id.classic_header)
        val messageListView = view.findViewById<RecyclerView>(com.torrelia.pay.R.id.message_listview)
        val noneMessageView = view.findViewById<View>(com.torrelia.pay.R.id.noneMessageView)
        val classicFooterView = view.findViewById<ClassicsFooter>(com.torrelia.pay.R.id.classic_footer)
    }

    private fun initSmartRefreshEvent(refreshLayout: SmartRefreshLayout?) {
        // The actual work is posted with a 1000 ms delay, so the refresh animation shows for a
        // second before the day changes.
        refreshLayout!!.setOnRefreshListener { refreshlayout: RefreshLayout ->
            refreshlayout.layout.postDelayed(
                {
                    ZJLog.i(MessageListFragment.TAG, "setOnRefreshListener, selectDay:$selectDay")
                    // Already on today: nothing shifts and the refresh just ends. Example: one day
                    // before today, a pull shifts selectDay onto today and sets the today label,
                    // so the next pull only finishes.
                    if (selectDay == today) {
                        ClassicsHeader.REFRESH_HEADER_PULLING =
                            context.getString(R.string.refresh_header_pulling_today_label)
                        refreshlayout.finishRefresh()
                    } else {
                        // The offset is 1 here and -1 in load-more; the !! on the next line throws
                        // if shiftDate returns null.
                        selectDay = TimeUtils.shiftDate(selectDay, "yyyy-MM-dd", 1)
                        dateAdapter.setSelectDate(selectDay!!)
                        refreshEvent()
                        refreshlayout.finishRefresh()
                        // Picks the label for the next pull from the new day: the today text once
                        // no further forward step is possible.
                        if (selectDay == today) {
                            ClassicsHeader.REFRESH_HEADER_PULLING =
                                context.getString(R.string.refresh_header_pulling_today_label)
                        } else {
                            ClassicsHeader.REFRESH_HEADER_PULLING =
                                context.getString(R.string.refresh_header_pulling_label)
                        }
                    }

                },
                1000
            )
        }

        // Unlike pull-down, there is no bound check here, so every load-more shifts the day back
        // again.
        refreshLayout.setOnLoadMoreListener {
            refreshLayout.layout.postDelayed(
                {
                    // Set before shifting because, after a backward step, a pull-down can move
                    // forward again, so the today label no longer applies.
                    ClassicsHeader.REFRESH_HEADER_PULLING =
                        context.getString(R.string.refresh_header_pulling_label)
                    selectDay = TimeUtils.shiftDate(selectDay, "yyyy-MM-dd", -1)
                    ZJLog.i(
                        MessageListFragment.TAG,
                        "setOnLoadMoreListener, selectDay:$selectDay"
                    )
                    dateAdapter.setSelectDate(selectDay!!)
                    refreshEvent()
                    refreshLayout.finishLoadMore()
                },
                1000
            )
        }
    }

     fun initView() {
         // The children below are added at explicit indexes 0 to 4, and those indexes fix their
         // top-to-bottom order.
         orientation = VERTICAL


         val params = LayoutParams(
             ViewGroup.LayoutParams.WRAP_CONTENT,
             ViewGroup.LayoutParams.WRAP_CONTENT,
         )
         params.topMargin = DensityUtils.dp2px(context, 12f)

         //显示时间的文本框
         val dateTextView = TextView(context)
         dateTextView.setTextColor(
             ContextCompat.getColor(
                 context,
                 R.color.color_333333
             )
         )
         dateTextView.gravity = Gravity.CENTER_HORIZONTAL

         addView(dateTextView, 0)


         // 日期切换器
         val hSParams = LayoutParams(
             ViewGroup.LayoutParams.MATCH_PARENT,
             ViewGroup.LayoutParams.WRAP_CONTENT,
         )
         hSParams.marginEnd = DensityUtils.dp2px(context, 14f)
         hSParams.marginStart = DensityUtils.dp2px(context, 14f)
         val dateListView = RecyclerView(context)
         // reverseLayout is true, so position 0 sits at the end edge and the last position at the
         // start edge of the strip.
         dateListView.layoutManager = LinearLayoutManager(
             context,
             RecyclerView.HORIZONTAL,
             true
         )
         dateAdapter = DateListAdapter()
         dateListView.adapter = dateAdapter
         addView(dateListView, 1, hSParams)

         //分割线
         val dividerParams = LinearLayout.LayoutParams(
             LayoutParams.MATCH_PARENT,
             1
         )
         val divider = View(context)
         divider.layoutParams = dividerParams
         divider.setBackgroundColor(ContextCompat.getColor(context, R.color.camera_list_btn))

         addView(divider, 2)


         //  ----------------------------tab菜单-----------------------------------
         val frameLayout = LinearLayout(context)

         // Inflated with a null parent, so the root's layout_ attributes are dropped and addView
         // applies default LinearLayout params.
         tabMenuView =
             LayoutInflater.from(context).inflate(com.rtp2p.weihome.R.layout.message_menu_layout, null)

         addView(tabMenuView, 3)

         //消息内容列表
         contentView =
             LayoutInflater.from(context).inflate(com.torrelia.pay.R.layout.message_list_contant_layout, null)
         initContentView(contentView)
         addView(contentView, 4)
     }

    private fun refreshEvent() {
    }

    private fun refreshImageList() {

    }

    /**
     * 日期切换器
     */
    inner class DateListAdapter :
        RecyclerView.Adapter<DateListViewHolder>() {
        /**
         * Null until setData is called; getItemCount then reports 0 and onBindViewHolder draws
         * nothing.
         */
        private var data: List<DateListItemBean>? = null
        private var itemText: String? = null

        /**
         * Does not notify the adapter, so a new list appears only after a later notify, such as
         * from setSelectDate or a click.
         */
        fun setData(data: List<DateListItemBean>) {
            this.data = data
        }

        /**
         * Stores the day that onBindViewHolder matches against each item's preciseTime, then
         * rebinds every item.
         */
        fun setSelectDate(itemText: String) {
            this.itemText = itemText
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DateListViewHolder {
            val view = LayoutInflater.from(BaseApplication.getInstance())
                .inflate(com.torrelia.pay.R.layout.message_date_list_item, parent, false)
            return DateListViewHolder(view)
        }

        override fun onBindViewHolder(holder: DateListViewHolder, position: Int) {
            //有日期列表信息，才进行下一步，否则返回
            data?.let {
                val dateItemBean = it.get(position)
                val holderView = holder.itemView
                holderView.tag = dateItemBean
                holder.dateBox.text = dateItemBean.itemDay
                // Written back into the bean on each bind, so the bean's flag mirrors the last
                // drawn state.
                dateItemBean.isChecked =
                    itemText != null && itemText == dateItemBean.preciseTime
                holder.dateBox.isChecked = dateItemBean.isChecked

                //日期是否有数据
                if (dateItemBean.isDate) {
                    holder.dataIndicator.visibility = View.VISIBLE
                } else {
                    holder.dataIndicator.visibility = View.INVISIBLE
                }

                // Only the last position gets special colours: white when checked, the theme
                // colour when not. Every other row resets to the holder's saved colours, because
                // recycled holders would otherwise keep colours from an earlier bind.
                if (position == it.size - 1 && holder.dateBox.isChecked) {
                    holder.dateBox.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                } else if (position == it.size - 1 && !holder.dateBox.isChecked) {
                    holder.dateBox.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.theme_color
                        )
                    )
                } else {
                    holder.dateBox.setTextColor(holder.defaultTextColors)
                }

                //监听单个日期点击事件
                holderView.setOnClickListener {
                    // Reads the bean from the view's tag rather than the captured position, so the
                    // click acts on whatever item the view was last bound to.
                    val date =
                        (it.tag as DateListItemBean)
                    itemText = date.preciseTime
                    findDataByDate(date)
                    notifyDataSetChanged()
                }
            }

        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }
    }

    /**
     * Only sets selectDay; the pull label and the content list are not updated here.
     */
    fun findDataByDate(day: DateListItemBean) {
        selectDay = day.preciseTime
    }

    /**
     * Both lookups run once per holder; a layout without these ids makes the non-null properties
     * throw at construction.
     */
    class DateListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dateBox: CheckBox =
            itemView.findViewById(com.torrelia.pay.R.id.date_box)
        /**
         * Captured straight after inflation, before any bind changes the colour, so it stays the
         * reset value for recycled views.
         */
        val defaultTextColors = dateBox.textColors
        var dataIndicator: ImageView =
            itemView.findViewById(com.torrelia.pay.R.id.date_data_indicator)
    }

}
