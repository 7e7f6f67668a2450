/*
 * Drives up to three wheel pickers (an hour wheel and optional minute and day wheels) from lists
 * of TimeSelectBean items and reports each finished selection to a TimeSelectCallBack. Callers
 * chain addItems and setStyle, then call setupWheels, which binds a TimeWheelAdapter to each wheel
 * whose list is non-empty and registers two listeners on it. Changing listeners restyle the
 * visible item views while a wheel moves, and scroll-finished listeners store the chosen bean and
 * call notifyCallback. setCallback must run before the first scroll finishes, because
 * notifyCallback reads the lateinit callback without a check.
 */
package com.torrelia.framwork.manager

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.bean.TimeSelectBean
import com.torrelia.framwork.callback.TimeSelectCallBack
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.view.TimeSeletView.TimeWheelAdapter
import com.torrelia.framwork.view.TimeSeletView.base.AbstractWheelTextAdapter
import com.torrelia.framwork.view.TimeSeletView.listener.OnWheelScrollListener
import com.torrelia.framwork.view.TimeSeletView.widget.WheelView

/**
 * The hour wheel is always required; a null minuteView or dayView means that wheel is never set
 * up, so its current bean stays uninitialized and notifyCallback leaves it out.
 */
class TimeSelectWheels(
    private val context: Context,
    private val hourView: WheelView,
    private val minuteView: WheelView?,
    private val dayView: WheelView?
) {

    /**
     * Set only by setupWheels and the listeners, and only for a wheel whose list is non-empty;
     * reading one before then throws UninitializedPropertyAccessException.
     */
    private lateinit var currentHour: TimeSelectBean              //当前时
    private lateinit var currentDay: TimeSelectBean               //当前天
    private lateinit var currentMinute: TimeSelectBean            //当前分
    private lateinit var hourViewAdapter : TimeWheelAdapter       //时份滚轮展示适配器
    private lateinit var dayViewAdapter : TimeWheelAdapter        //天滚轮展示适配器
    private lateinit var minuteViewAdapter: TimeWheelAdapter      //分钟滚轮展示适配器

    private val dayList: ArrayList<TimeSelectBean> = arrayListOf()       //上下午
    private val hourList: ArrayList<TimeSelectBean> = arrayListOf()      //小时数组
    private val minuteList: ArrayList<TimeSelectBean> = arrayListOf()    //分钟数组

    /**
     * Until setStyle runs, the sizes and colours stay 0 and visibleItem stays 0; a colour of 0 is
     * not a valid resource id, so updateTextStyles would fail in ContextCompat.getColor.
     */
    private var maxTextSize: Float = 0f
    private var minTextSize: Float = 0f
    private var maxTextColor: Int = 0
    private var minTextColor: Int = 0
    private var visibleItem: Int = 0
    private var reserved:Int = 0
    private var cyclic: Boolean = false                      //当前轮子是否支持循环滚动

    private lateinit var callback: TimeSelectCallBack

    /**
     * 对外提供 条目添加
     */
    fun addItems(hourList: ArrayList<TimeSelectBean>,
                minuteList: ArrayList<TimeSelectBean>?,
                dayList: ArrayList<TimeSelectBean>?
    ): TimeSelectWheels {
        // Items are appended, never replaced, so calling addItems twice duplicates entries; null
        // or empty lists leave the matching list unchanged.
        hourList.takeIf { it.isNotEmpty() }?.let { this.hourList.addAll(it) }
        minuteList?.takeIf { it.isNotEmpty() }?.let { this.minuteList.addAll(it) }
        dayList?.takeIf { it.isNotEmpty() }?.let { this.dayList.addAll(it) }
        return this
    }

    /**
     * 对外提供UI修改
     * @param maxTextSize 选中状态的字体大小
     * @param minTextSize 未选中状态的字体大小
     * @param maxTextColorRes 选中状态的颜色
     * @param minTextColorRes 未选中状态的颜色
     * @param visibleItem 显示条目数
     * @param cyclic 是否支持循环滚动
     */
    fun setStyle(maxTextSize:Float,
                 minTextSize: Float,
                 maxTextColorRes: Int,
                 minTextColorRes: Int,
                 visibleItem: Int = 3,
                 cyclic:Boolean = false
    ): TimeSelectWheels {
        // The colour arguments are resource ids, resolved to colours only later inside
        // updateTextStyles.
        this.visibleItem = visibleItem
        this.cyclic = cyclic
        this.maxTextSize = maxTextSize
        this.minTextSize = minTextSize
        this.maxTextColor = maxTextColorRes
        this.minTextColor = minTextColorRes
        return this
    }

    /**
     * The three indexes select each wheel's initial item and are used directly as list indexes, so
     * one outside its list throws IndexOutOfBoundsException; an index for a wheel whose list is
     * empty is ignored.
     */
    fun setupWheels(
        hourCurrentItem: Int,
        minuteCurrentItem: Int,
        dayCurrentItem:Int
    ): TimeSelectWheels {
        // 小时轮子
        if (hourList.isNotEmpty()){
            currentHour = hourList[hourCurrentItem]
            // Sizes are truncated to Int for the adapter, e.g. 17.9f becomes 17, while
            // updateTextStyles later applies the full Float values.
            hourViewAdapter = TimeWheelAdapter(this.context,hourList,hourCurrentItem,maxTextSize.toInt(),minTextSize.toInt())
            hourView.visibleItems = visibleItem
            hourView.viewAdapter = hourViewAdapter
            hourView.currentItem = hourCurrentItem
            hourView.setCyclic(cyclic)
            // Each call to setupWheels registers another changing listener and another scrolling
            // listener on every wheel it sets up.
            hourView.addChangingListener { wheel, _, _ -> onHourChanging(wheel) }
            hourView.addScrollingListener(object :OnWheelScrollListener{
                override fun onScrollingStarted(wheel: WheelView?) {
                }

                // The selection is stored and reported only when scrolling stops; the changing
                // listener only restyles the views.
                override fun onScrollingFinished(wheel: WheelView) {
                    // The cast throws ClassCastException if the adapter returns text that is not a
                    // String.
                    val currriteItemText =  hourViewAdapter.getItemText(wheel.currentItem) as String
                    updateTextStyles(currriteItemText, hourViewAdapter)
                    currentHour = hourViewAdapter.getItemBean(wheel.currentItem)
                    // Keeps the day wheel in step with the hour index: index 13 selects day item
                    // 2, and index 5 selects day item 1. It has no effect when dayView is null.
                    if(wheel.currentItem>=12){
                        dayView?.setCurrentItem(2)
                    }else{
                        dayView?.setCurrentItem(1)
                    }
                    notifyCallback()
                }
            })
        }

        //分钟轮子
        if (minuteView!=null){
            if (minuteList.isNotEmpty()){
                currentMinute = minuteList[minuteCurrentItem]
                minuteViewAdapter = TimeWheelAdapter(this.context,minuteList,minuteCurrentItem,maxTextSize.toInt(),minTextSize.toInt())
                minuteView.visibleItems = visibleItem
                minuteView.viewAdapter = minuteViewAdapter
                minuteView.currentItem = minuteCurrentItem
                minuteView.setCyclic(cyclic)
                minuteView.addChangingListener { wheel, _, _ -> onMinuteChanging(wheel) }
                minuteView.addScrollingListener(object :OnWheelScrollListener{
                    override fun onScrollingStarted(wheel: WheelView?) {
                    }
                    override fun onScrollingFinished(wheel: WheelView) {
                        val currriteItemText =  minuteViewAdapter.getItemText(wheel.currentItem) as String
                        updateTextStyles(currriteItemText, minuteViewAdapter)
                        currentMinute = minuteViewAdapter.getItemBean(wheel.currentItem)
                        notifyCallback()
                    }
                })
            }
        }

        //上下午轮子
        if (dayView!=null){
            if (dayList.isNotEmpty()){
                // Sets the initial day bean without setting isMorning; that flag is written only
                // when the day wheel changes or stops.
                currentDay = dayList[dayCurrentItem]
                dayViewAdapter = TimeWheelAdapter(this.context,dayList,dayCurrentItem,maxTextSize.toInt(),minTextSize.toInt())
                dayView.visibleItems = visibleItem
                dayView.viewAdapter = dayViewAdapter
                dayView.currentItem = dayCurrentItem
                dayView.setCyclic(cyclic)
                dayView.addChangingListener { wheel, _, _ -> onDayChanging(wheel) }
                dayView.addScrollingListener(object :OnWheelScrollListener{
                    override fun onScrollingStarted(wheel: WheelView?) {
                    }
                    override fun onScrollingFinished(wheel: WheelView) {
                        val currriteItemText =  dayViewAdapter.getItemText(wheel.currentItem) as String
                        updateTextStyles(currriteItemText, dayViewAdapter)
                        currentDay = dayViewAdapter.getItemBean(wheel.currentItem)
                        // isMorning is set here and in onDayChanging, from the selected item.
                        currentDay.isMorning = wheel.currentItem == 1
                        notifyCallback()
                    }
                })
            }
        }
        // Returned for chaining, so setCallback can follow directly.
        return this
    }
    // 滚动过程中刷新选中条目样式
    private fun onHourChanging( wheel: WheelView) {
        // Restyles the views on every change during a scroll, so the highlighted item follows the
        // wheel before it stops.
        val item = hourViewAdapter.getItemText(wheel.currentItem) as String
        updateTextStyles(item, hourViewAdapter)
    }
    private fun onMinuteChanging( wheel: WheelView) {
        val item = minuteViewAdapter.getItemText(wheel.currentItem) as String
        updateTextStyles(item, minuteViewAdapter)
    }
    private fun onDayChanging( wheel: WheelView) {
        val currriteItemText = dayViewAdapter.getItemText(wheel.currentItem) as String
        updateTextStyles(currriteItemText, dayViewAdapter)
        // Unlike the hour and minute listeners, this one also updates the stored day bean while
        // the wheel is still moving.
        currentDay = dayViewAdapter.getItemBean(wheel.currentItem)
        currentDay.isMorning = wheel.currentItem == 1
    }

    // 数据回调出口
    private fun notifyCallback() {

        // currentHour, currentMinute and currentDay are all lateinit. Minute and day are read only
        // when set up; an hour wheel that was never set up makes this throw.
        val hour = currentHour.text
        // The isInitialized checks let a layout without a minute or day wheel still report a time;
        // the hour wheel has no such check.
        val minute = if (::currentMinute.isInitialized) currentMinute.text else null
        val day = if (::currentDay.isInitialized) currentDay.text else null
        // The picked time, e.g. "08:30" (the hour alone without a minute wheel).
        val label = buildLabel(listOfNotNull(hour, minute).joinToString(":"))
        val timeSelectBean = TimeSelectBean()
        // toInt throws NumberFormatException if text is not a plain integer string.
        timeSelectBean.hour = hour.toInt()
        minute?.let { timeSelectBean.morning = it.toInt() }
        if (::currentDay.isInitialized) timeSelectBean.isMorning = currentDay.isMorning
        // Throws UninitializedPropertyAccessException if setCallback was never called.
        callback.onTimeSelected(timeSelectBean,label)
    }

    /**
     * Makes the last two characters of the text larger: for "08:30" the span covers "30". The true
     * flag makes AbsoluteSizeSpan read the size as dp.
     */
    fun buildLabel(text: String):SpannableString {
        val spannableString = SpannableString(text)
        try {
            val size = DensityUtils.toFloatSize(context, 17f)
            val sizeToInt = DensityUtils.toIntSize(context, size)
            val span = AbsoluteSizeSpan(sizeToInt, true)
            spannableString.setSpan(
                span,
                text.length - 2,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            ZJLog.e("concatTextSize", "exception e " + e.message)
        }
        return spannableString
    }

    /**
     * Highlights by text rather than by position, so every view whose text equals the selected
     * text gets the selected style, and all other views get the unselected style.
     */
    fun updateTextStyles(curriteItemText: String, adapter: AbstractWheelTextAdapter) {
        val arrayList = adapter.testViews
        // The !! throws NullPointerException if the adapter has no list of views yet.
        val count = arrayList!!.size
        for (i in 0 until count) {
            val curView = arrayList.get(i) as TextView
            val selected = curriteItemText == curView.text.toString()
            if (selected) {
                // TextView.textSize takes the value in sp.
                curView.textSize = maxTextSize
                curView.setTextColor(ContextCompat.getColor(context, maxTextColor))
            } else {
                curView.textSize = minTextSize
                curView.setTextColor(ContextCompat.getColor(context, minTextColor))
            }
        }
    }

    // 添加getter方法
    fun getCurrentDay() = currentDay
    /**
     * Like getCurrentDay and getCurrentMinute, this throws if its wheel was never set up.
     */
    fun getCurrentHour() = currentHour
    fun getCurrentMinute() = currentMinute
    fun setCallback(callback: TimeSelectCallBack) {
        this.callback = callback
    }
}
