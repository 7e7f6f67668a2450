/*
 * Edits one cruise time slot and hands it back to the caller. The screen first sets defaults
 * (current time as HH:mm, 4 and 0), then overwrites them from an incoming CruiseTimeSetBean if one
 * was passed, and only then builds the wheel pickers from those values. The view model's LiveData
 * fields hold all the state: pickers and the week-selection result write into them, and observers
 * copy them into the text views, while typeData switches between the point and period layouts.
 * Three collapsible picker panels open from their header rows, and opening one closes any other
 * that is open. Saving packs the view-model values into a bean returned with result code 5.
 */
package com.torrelia.care.viewer.main.cruise

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.NumberWheelLayout
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.cruise.bean.CruiseTimeSetBean
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseVmActivity
import com.torrelia.framwork.utiles.DensityUtils

/**
 * 巡航时段设置
 */
class CruiseTimeSettingActivity: BaseVmActivity<CruiseTimeSettingViewModel>() {

    /**
     * These codes are the values typeData holds and setResult falls back to; any other value
     * matches no branch in the typeData observer, so the layout is not switched.
     */
    companion object {
        const val TIME_POINT_TYPE = 1//时间点类型
        const val TIME_PERIOD_TYPE = 2//时间段类型
    }
    /**
     * Assigned in initView during onCreate, because registerForActivityResult must be called
     * before the activity is started; goWeekSelect launches through it.
     */
    private lateinit var activityStart : ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.activity_cruise_time_setting_layout)
        setTitleContent(R.string.preset_function_intelligent_time_settings1)
        setRightText(R.string.save_btn)
        initView()
    }

    override fun createObserver() {
        mViewModel.titleData.observe(this) {
            findViewById<AppCompatTextView>(R.id.tv_start_time).text = it //开始时间
        }
        // The emitted list is ignored and the text is rebuilt from the view model's describeDays,
        // so the label always reflects whatever the view model currently holds.
        mViewModel.daysData.observe(this) {
            findViewById<AppCompatTextView>(R.id.tv_daily).text = mViewModel.describeDays(baseContext) //重复选择
        }
        // intervalData carries the hour count from picker_part (1 to 12) and is shown in
        // tv_part_time, while durationData carries the minutes from the cruise-interval wheel.
        mViewModel.intervalData.observe(this) {
            findViewById<AppCompatTextView>(R.id.tv_part_time).text = it.toString() //时段持续时间
        }
        mViewModel.durationData.observe(this) {
            findViewById<AppCompatTextView>(R.id.tv_polling_interval).text = it.toString()//巡航间隔
        }
        // LiveData hands the latest value to an observer when it becomes active, so a type read
        // from the incoming bean is applied here; with no bean, typeData stays unset and the
        // layout keeps its XML state.
        mViewModel.typeData.observe(this){
            when(it){
                TIME_POINT_TYPE->{
                    clickTimePoint()
                }
                TIME_PERIOD_TYPE->{
                    clickTimePeriod()
                }
            }
        }
    }

    fun initView() {
        activityStart =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Only result code 4 with data updates the days; any other result, including
                // backing out of the week screen, leaves the current selection as it was.
                if (it.resultCode == 4) {
                    it.data?.let { data ->
                        mViewModel.daysData.value = data.getIntegerArrayListExtra("week_select_list_key")
                    }
                }
            }
        // Defaults come before the intent is read so that a bean overrides all of them; opened at
        // 14:07 with no bean, the screen shows "14:07", duration 4 and interval 0.
        mViewModel.titleData.value =TimeUtils.formatTime(System.currentTimeMillis(), "HH:mm")
        mViewModel.intervalData.value = 4
        mViewModel.durationData.value = 0
        intent?.let {
            val timeSetBean = it.getParcelableExtra<CruiseTimeSetBean>("cruise_time_set_bean")
            timeSetBean?.let{
                // The slot id and enabled flag are not editable here; they are kept only so
                // setResult can return them unchanged.
                mViewModel.selectedPosition = it.timeId
                mViewModel.typeData.value = it.timeType
                mViewModel.titleData.value = it.startTime
                mViewModel.intervalData.value = it.duration
                mViewModel.durationData.value = it.cruiseInterval
                mViewModel.daysData.value = it.weekList
                mViewModel.isEnabled = it.isCheck
            }
        }
        // Every row uses the activity as its listener, so all clicks are routed through onClick.
        findViewById<ConstraintLayout>(R.id.con_time_point).setOnClickListener(this)//选择时间点
        findViewById<ConstraintLayout>(R.id.con_time_period).setOnClickListener(this)//选择时间段
        findViewById<LinearLayoutCompat>(R.id.lin_time_start).setOnClickListener(this)//起始时刻
        findViewById<LinearLayoutCompat>(R.id.lin_time_repeat).setOnClickListener(this)//重复周期
        findViewById<LinearLayoutCompat>(R.id.lin_time_duration).setOnClickListener(this)//时长设定
        findViewById<LinearLayoutCompat>(R.id.polling_interval_layout).setOnClickListener(this)//巡航间隔
        // These must run after the bean is applied, because each picker takes its default value
        // from the view model.
        initPickerTime()
        initTimePartPicker()
        initCruiseInterval()
    }

    /**
     * The type cards only write typeData; the restyling happens in the typeData observer, the same
     * path used for a type loaded from the bean.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.con_time_point->{//选择时间点
                mViewModel.typeData.value = TIME_POINT_TYPE
            }
            R.id.con_time_period->{//选择时间段
                mViewModel.typeData.value = TIME_PERIOD_TYPE
            }
            R.id.lin_time_start ->{
                clickStartTime()
            }
            R.id.lin_time_repeat ->{
                goWeekSelect()
            }
            R.id.lin_time_duration ->{//点击时段
                clickTimePart()
            }
            R.id.polling_interval_layout ->{
                clickCruiseInterval()
            }
        }
    }

    /**
     * Mirror of clickTimePoint: it highlights the period card and shows lin_slot_part with the
     * right_in animation, where clickTimePoint hides it with right_out.
     */
    private fun clickTimePeriod(){
        findViewById<ConstraintLayout>(R.id.con_time_point).background = ContextCompat.getDrawable(this, R.drawable.round_radius_grey_stroke_bg)
        findViewById<ConstraintLayout>(R.id.con_time_period).background = ContextCompat.getDrawable(this, R.drawable.round_radius_blue_stroke_bg)
        findViewById<AppCompatTextView>(R.id.tv_time_point).setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        findViewById<AppCompatTextView>(R.id.tv_time_period).setTextColor(ContextCompat.getColor(this, R.color.color_47B0FF))
        findViewById<AppCompatImageView>(R.id.img_time_point).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.img_time_period).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.lin_slot_part).animation = AnimationUtils.loadAnimation(this,R.anim.right_in)
        findViewById<LinearLayoutCompat>(R.id.lin_slot_part).visibility = View.VISIBLE
    }
    private fun clickTimePoint(){
        findViewById<ConstraintLayout>(R.id.con_time_point).background = ContextCompat.getDrawable(this, R.drawable.round_radius_blue_stroke_bg)
        findViewById<ConstraintLayout>(R.id.con_time_period).background = ContextCompat.getDrawable(this, R.drawable.round_radius_grey_stroke_bg)
        findViewById<AppCompatTextView>(R.id.tv_time_point).setTextColor(ContextCompat.getColor(this, R.color.color_47B0FF))
        findViewById<AppCompatTextView>(R.id.tv_time_period).setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        findViewById<AppCompatImageView>(R.id.img_time_point).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.img_time_period).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.lin_slot_part).animation = AnimationUtils.loadAnimation(this,R.anim.right_out)
        findViewById<LinearLayoutCompat>(R.id.lin_slot_part).visibility = View.GONE
    }
    /**
     * 点击选择起始时刻
     */
    private fun clickStartTime(){
        // Works as a toggle: a second tap closes the open panel. Opening this panel closes the
        // other two, so at most one picker panel is expanded at a time.
        if(findViewById<LinearLayoutCompat>(R.id.lin_picker).visibility == View.VISIBLE){
            closeSelectTime()
        }else{
            findViewById<LinearLayoutCompat>(R.id.lin_time_start).background = ContextCompat.getDrawable(baseContext, R.drawable.round13_top_radius_grey_stroke_bg)
            findViewById<LinearLayoutCompat>(R.id.lin_picker).animation = AnimationUtils.loadAnimation(this,R.anim.top_in)
            findViewById<LinearLayoutCompat>(R.id.lin_picker).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.next_grey1).setImageResource(R.mipmap.expand)
            if(findViewById<LinearLayoutCompat>(R.id.lin_part_select).visibility == View.VISIBLE){
                closeSelectDuration()
            }
            if(findViewById<LinearLayoutCompat>(R.id.polling_interval_select).visibility == View.VISIBLE){
                closeSelectCruiseInterval()
            }

        }
    }
    /**
     * 选择巡航间隔
     */
    private fun clickCruiseInterval(){
        // Same toggle as clickStartTime, for the cruise-interval panel.
        if(findViewById<LinearLayoutCompat>(R.id.polling_interval_select).visibility == View.VISIBLE){
            closeSelectCruiseInterval()
        }else{
            findViewById<LinearLayoutCompat>(R.id.polling_interval_layout).background = ContextCompat.getDrawable(baseContext, R.drawable.round13_top_radius_grey_stroke_bg)
            findViewById<LinearLayoutCompat>(R.id.polling_interval_select).animation = AnimationUtils.loadAnimation(this,R.anim.top_in)
            findViewById<LinearLayoutCompat>(R.id.polling_interval_select).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.next_grey3).setImageResource(R.mipmap.expand)
            if(findViewById<LinearLayoutCompat>(R.id.lin_picker).visibility == View.VISIBLE){
                closeSelectTime()
            }
            if(findViewById<LinearLayoutCompat>(R.id.lin_part_select).visibility == View.VISIBLE){
                closeSelectDuration()
            }

        }
    }
    /**
     * Same toggle as clickStartTime, for the duration panel.
     */
    private fun clickTimePart(){
        if(findViewById<LinearLayoutCompat>(R.id.lin_part_select).visibility == View.VISIBLE){
            closeSelectDuration()
        }else{
            findViewById<LinearLayoutCompat>(R.id.lin_time_duration).background = ContextCompat.getDrawable(baseContext, R.drawable.round13_top_radius_grey_stroke_bg)
            findViewById<LinearLayoutCompat>(R.id.lin_part_select).animation = AnimationUtils.loadAnimation(this,R.anim.top_in)
            findViewById<LinearLayoutCompat>(R.id.lin_part_select).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.next_grey2).setImageResource(R.mipmap.expand)
            if(findViewById<LinearLayoutCompat>(R.id.lin_picker).visibility == View.VISIBLE){
                closeSelectTime()
            }
            if(findViewById<LinearLayoutCompat>(R.id.polling_interval_select).visibility == View.VISIBLE){
                closeSelectCruiseInterval()
            }
        }
    }

    /**
     * Each close helper reverses its open branch: it restores the flat grey background and the
     * next_grey arrow and hides the panel with top_out.
     */
    private  fun closeSelectTime(){
        findViewById<LinearLayoutCompat>(R.id.lin_time_start).background = ContextCompat.getDrawable(baseContext, R.drawable.round13_radius_grey_bg)
        findViewById<LinearLayoutCompat>(R.id.lin_picker).animation = AnimationUtils.loadAnimation(this,R.anim.top_out)
        findViewById<LinearLayoutCompat>(R.id.lin_picker).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.next_grey1).setImageResource(R.mipmap.next_grey)
    }
    private  fun closeSelectCruiseInterval(){
        findViewById<LinearLayoutCompat>(R.id.polling_interval_layout).background = ContextCompat.getDrawable(baseContext, R.drawable.round13_radius_grey_bg)
        findViewById<LinearLayoutCompat>(R.id.polling_interval_select).animation = AnimationUtils.loadAnimation(this,R.anim.top_out)
        findViewById<LinearLayoutCompat>(R.id.polling_interval_select).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.next_grey3).setImageResource(R.mipmap.next_grey)
    }
    private  fun closeSelectDuration(){
        findViewById<LinearLayoutCompat>(R.id.lin_time_duration).background = ContextCompat.getDrawable(baseContext, R.drawable.round13_radius_grey_bg)
        findViewById<LinearLayoutCompat>(R.id.lin_part_select).animation = AnimationUtils.loadAnimation(this,R.anim.top_out)
        findViewById<LinearLayoutCompat>(R.id.lin_part_select).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.next_grey2).setImageResource(R.mipmap.next_grey)
    }
    private fun initPickerTime(){
        // The stored time is only parsed when it is exactly five characters, as in "HH:mm":
        // "09:05" gives hour 9 and minute 5. Any other length leaves the picker at its own
        // default.
        mViewModel.titleData.value?.let{
            if(it.length == 5){
                val hour = it.substring(0,2)
                val minute = it.substring(3,5)
                findViewById<TimeWheelLayout>(R.id.picker_time).setDefaultValue(TimeEntity.target(hour.toInt(),minute.toInt(),0))
            }
        }
        findViewById<TimeWheelLayout>(R.id.picker_time).hourLabelView.text = ":"
        // Selections are written back zero-padded, so hour 7 and minute 5 become "07:05", which
        // the titleData observer then shows.
        findViewById<TimeWheelLayout>(R.id.picker_time).setOnTimeSelectedListener { hour, minute, _ ->
            mViewModel.titleData.value = "${getHour(hour)}:${getMinute(minute)}"
        }
    }
    private fun initCruiseInterval(){
        findViewById<OptionWheelLayout>(R.id.polling_interval).labelView.text = getString(R.string.cruise_interval_minutes)
        // The interval wheel offers only these five minute values; a stored durationData of 30
        // preselects 30.
        val values : MutableList<Int> = ArrayList()
        values.add(0)
        values.add(10)
        values.add(20)
        values.add(30)
        values.add(60)
        findViewById<OptionWheelLayout>(R.id.polling_interval).setData(values)
        findViewById<OptionWheelLayout>(R.id.polling_interval).setDefaultValue(mViewModel.durationData.value)
        val labelParams = findViewById<OptionWheelLayout>(R.id.polling_interval).labelView.layoutParams as LinearLayout.LayoutParams
        // The label is moved left by the same amount it is pushed from the right. On a 1000 px
        // wide screen where dp2px gives 120 for 40 and 135 for 45, margin is (1000 - 120) / 2 -
        // 135 = 305, giving margins of -305 and 305.
        val margin = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this,40f)) / 2 - DensityUtils.dp2px(this,45f)
        labelParams.setMargins(-margin,0,margin,0)
        findViewById<OptionWheelLayout>(R.id.polling_interval).setOnOptionSelectedListener { _, item -> //巡航间隔
            mViewModel.durationData.value = item as Int
        }
    }
    private fun initTimePartPicker(){//时段持续时间
        findViewById<NumberWheelLayout>(R.id.picker_part).labelView.text = getString(R.string.time_hours)
        // Durations run from 1 to 12 in steps of 1; the preselected value is intervalData, which
        // is 4 unless the bean supplied another.
        findViewById<NumberWheelLayout>(R.id.picker_part).setRange(1,12 , 1)
        findViewById<NumberWheelLayout>(R.id.picker_part).defaultValue = mViewModel.intervalData.value
        val labelParams = findViewById<NumberWheelLayout>(R.id.picker_part).labelView.layoutParams as LinearLayout.LayoutParams
        val margin = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this,40f)) / 2 - DensityUtils.dp2px(this,45f)
        labelParams.setMargins(-margin,0,margin,0)
        // The picked number is stored as an Int in intervalData, which updates tv_part_time
        // through its observer.
        findViewById<NumberWheelLayout>(R.id.picker_part).setOnNumberSelectedListener { _, item ->
            mViewModel.intervalData.value = item.toInt()//时段持续时间
        }
    }
    /**
     * Pads single digits to two characters so the time matches the "HH:mm" form that
     * initPickerTime expects.
     */
    private fun getHour(hour: Int): String {
        return if (hour < 10) "0$hour" else hour.toString()
    }
    private fun getMinute(minute: Int): String {
        return if (minute < 10) "0$minute" else minute.toString()
    }
    private fun goWeekSelect(){
        val intent = Intent(this, CruiseWeekSelectActivity::class.java)
        // The current days go out under the same key the result is read back from, so the week
        // screen can start from the existing selection.
        intent.putIntegerArrayListExtra("week_select_list_key",mViewModel.daysData.value as ArrayList<Int>?)
        activityStart.launch(intent)
    }
    /**
     * The right-hand title button is the save action: it stores the result first and then closes
     * the screen.
     */
    override fun rightClick(view: View) {
        setResult()
        finish()
    }
    private fun setResult() {
        val intent = Intent()
        // Arguments are positional and must match the constructor order of CruiseTimeSetBean.
        // Unset values fall back to the point type, an empty time, 0 and an empty day list.
        val bean = CruiseTimeSetBean(
            mViewModel.typeData.value?:TIME_POINT_TYPE,
            mViewModel.titleData.value?:"",
            mViewModel.intervalData.value?:0,
            mViewModel.daysData.value ?: arrayListOf(),
            mViewModel.isEnabled,
            mViewModel.selectedPosition,
            mViewModel.durationData.value ?: 0,
        )
        // The result uses the same extra key that initView reads the incoming bean from.
        intent.putExtra("cruise_time_set_bean", bean)
        setResult(5, intent)
    }
    override fun goBack() {
        super.goBack()
    }
}
