/*
 * Lets the user choose between whole-day push notifications and a custom time window for a device,
 * then hands that choice back to the screen that opened it. The window arrives as an intent extra.
 * It decides which radio button starts checked and what the time and weekday labels show, and it
 * can be replaced by the reply from the time-slot picker screen. The radio buttons, the whole-day
 * row, the right title button and goBack all end in the private setResult(String), unless they
 * open the picker instead. That method packs the choice under result code 300 and finishes the
 * activity.
 */
package com.torrelia.hubiotmodule.camera_device.setting.messageRemind.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.model.NoticeTimeModel
import com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity

/**
 * 推送时间设置界面
 *
 */
class PushMessageSettingActivity : BasicActivity() {
    private var timeTv: TextView? = null
    private var weekTv: TextView? = null
    private var throughoutDayRadioBtn: RadioButton? = null
    private var customLaoutRadioBtn: RadioButton? = null
    private var throughoutDayLaout: View? = null
    private var customLaout: View? = null
    /**
     * The current window, loaded from the intent in initData and replaced when the picker replies.
     * Whole day is encoded as startTime 0 with endTime 86400 (24 * 60 * 60).
     */
    private var pushTimeParam: NoticeTimeModel? = null
    private var deviceID: String? = ""
    /**
     * Remembers which mode the screen last showed, so goBack can report it. It is set in initView,
     * and again when the picker returns a window that is not whole day.
     */
    private var isSelectCustom = false
    override fun rightClick(v: View) {
        // Reports the custom mode with the current pushTimeParam, whichever radio button is
        // checked.
        setResult(WHICH_BUTTON_CUSTOM)
    }

    private fun initEvent() {
        /**
         * 全天推送
         */
        throughoutDayRadioBtn?.setOnClickListener { v: View? ->
            if (throughoutDayRadioBtn!!.isChecked) {
                customLaoutRadioBtn?.isChecked = false
                setResult(WHICH_BUTTON_THROUGHOUT_DAY)
            }
        }
        /**
         * 自定义推送
         */
        customLaoutRadioBtn?.setOnClickListener { v: View? ->
            if (customLaoutRadioBtn!!.isChecked) {
                // If the stored window is still whole day (0 to 86400), choosing custom opens the
                // picker so a real window can be set. Any other window, or a null one, is returned
                // at once as custom.
                if (pushTimeParam != null && pushTimeParam!!.startTime == 0) {
                    if (pushTimeParam?.endTime == 24 * 60 * 60) {
                        startTimeSlotActivity()
                    } else {
                        setResult(WHICH_BUTTON_CUSTOM)
                    }
                } else {
                    setResult(WHICH_BUTTON_CUSTOM)
                }
                // Unchecks the other button. When the picker was opened, this screen stays up;
                // otherwise setResult has already called finish.
                throughoutDayRadioBtn?.isChecked = false
            }
        }
        /**
         * 进入时间段设置
         */
        customLaout?.setOnClickListener { v: View? -> startTimeSlotActivity() }
        /**
         * 选择全天推送
         */
        throughoutDayLaout?.setOnClickListener { v: View? ->
            setResult(
                WHICH_BUTTON_THROUGHOUT_DAY
            )
        }
    }

    private fun initView() {
        throughoutDayLaout = findViewById(R.id.throughout_day_laout)
        customLaout = findViewById(R.id.custom_laout)
        throughoutDayRadioBtn = findViewById(R.id.throughout_day_radio_btn)
        customLaoutRadioBtn = findViewById(R.id.custom_laout_radio_btn)
        timeTv = findViewById(R.id.time_tv)
        weekTv = findViewById(R.id.week_tv)
        if (pushTimeParam != null) {
            // Both values must match exactly, so 0 to 86399 or 60 to 86400 counts as custom.
            if (pushTimeParam!!.startTime == 0 && pushTimeParam!!.endTime == 24 * 60 * 60) {
                //选中全天推送单选按钮
                isSelectCustom = false
                throughoutDayRadioBtn?.isChecked = true
                customLaoutRadioBtn?.isChecked = false
            } else {
                //设置自定义推送时间
                isSelectCustom = true
                val startTimeText = TimeUtil.timeFormatHelper.formatTime(
                    pushTimeParam!!.startTime
                )
                val endTime = pushTimeParam!!.endTime
                val endTimeText = TimeUtil.timeFormatHelper.formatTime(endTime)
                timeTv?.text = startTimeText
                    .plus(if (pushTimeParam!!.spanFlag) "-${getString(R.string.span)}" else "-")
                    .plus(endTimeText)
                weekTv?.text = getWeekText(pushTimeParam!!.weekFlag)
                customLaoutRadioBtn?.isChecked = true
                throughoutDayRadioBtn?.isChecked = false
            }
        }
    }

    /**
     * weekFlag is a bit mask. 0x01 selects the Monday string and so on up to 0x40 for Sunday,
     * listed in that order and joined by commas. For example, 0x05 gives Monday and Wednesday, and
     * 0 gives an empty string.
     */
    private fun getWeekText(weekFlag: Int): CharSequence {
        val weekFlagStr = StringBuffer()
        // 127 表示每天
        if (weekFlag == 127) {
            return getString(R.string.motion_setting_dayly_schedule_everyday_text)
        } else {
            if (weekFlag and 0x01 > 0) {
                weekFlagStr.append(getString(R.string.motion_setting_schedule_mon))
                    .append(",")
            }
            if (weekFlag and 0x02 > 0) {
                weekFlagStr.append(getString(R.string.motion_setting_schedule_tue))
                    .append(",")
            }
            if (weekFlag and 0x04 > 0) {
                weekFlagStr.append(getString(R.string.motion_setting_schedule_wed))
                    .append(",")
            }
            if (weekFlag and 0x08 > 0) {
                weekFlagStr.append(getString(R.string.motion_setting_schedule_thu))
                    .append(",")
            }
            if (weekFlag and 0x10 > 0) {
                weekFlagStr.append(getString(R.string.motion_setting_schedule_fri))
                    .append(",")
            }
            if (weekFlag and 0x20 > 0) {
                weekFlagStr.append(getString(R.string.motion_setting_schedule_sat))
                    .append(",")
            }
            if (weekFlag and 0x40 > 0) {
                weekFlagStr.append(getString(R.string.motion_setting_schedule_sun))
                    .append(",")
            }
            if (weekFlagStr.isNotEmpty() && weekFlagStr.endsWith(",")) {
                weekFlagStr.delete(weekFlagStr.length - 1, weekFlagStr.length)
            }
            return weekFlagStr.toString()
        }
    }

    private fun initData() {
        // Must run before initView, which reads pushTimeParam to set the starting state.
        deviceID = intent.getStringExtra("deviceId")
        pushTimeParam = intent.getParcelableExtra("push_time_param")
    }

    override fun goBack() {
        // Back reports the mode the screen is showing and closes it through setResult rather than
        // a plain finish.
        if (isSelectCustom) {
            setResult(WHICH_BUTTON_CUSTOM)
        } else {
            setResult(WHICH_BUTTON_THROUGHOUT_DAY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's reply is handled; a result without data leaves the screen as it was.
        if (requestCode == REQUEST_SETTTING_TIME && data != null) {
            pushTimeParam = data.getParcelableExtra("push_time_param")
            if (pushTimeParam != null) {
                // A whole-day window from the picker leaves the radio buttons and isSelectCustom
                // unchanged, while the labels below are still refreshed.
                if (pushTimeParam!!.startTime != 0 || pushTimeParam!!.endTime != 24 * 60 * 60) {
                    customLaoutRadioBtn?.isChecked = true
                    throughoutDayRadioBtn?.isChecked = false
                    isSelectCustom = true
                }
                val endTime = pushTimeParam!!.endTime
                // The end time is passed to the shared formatter helper before either label is
                // formatted.
                TimeUtil.timeFormatHelper.updateEndTime(endTime)
                val startTimeText = TimeUtil.timeFormatHelper.formatTime(
                    pushTimeParam!!.startTime
                )
                val endTimeText = TimeUtil.timeFormatHelper.formatTime(pushTimeParam!!.endTime)
                timeTv?.text = (startTimeText
                    .plus(if (pushTimeParam!!.spanFlag) "-" + getString(R.string.span) else "-")
                        + endTimeText)
                weekTv?.text = getWeekText(pushTimeParam!!.weekFlag)
            }
        }
    }

    /**
     * 启动时间段设置
     */
    private fun startTimeSlotActivity() {
        val intent = Intent(this, SettingTimeSelectActivity::class.java)
        intent.putExtra("push_time_param", pushTimeParam)
        intent.putExtra("deviceId", deviceID)
        // The picker receives the current window, the device id and timerEdit false, and replies
        // with a push_time_param extra under request code 400.
        intent.putExtra("timerEdit", false)
        startActivityForResult(intent, REQUEST_SETTTING_TIME)
    }

    /**
     * 返回选择结果并关闭界面
     */
    private fun setResult(which: String) {
        val intent = Intent()
        // Whole day sends only the flag. Custom also sends pushTimeParam, which is null if none
        // arrived in the intent.
        if (WHICH_BUTTON_THROUGHOUT_DAY == which) {
            intent.putExtra("is_push_time_custom", false)
        } else {
            intent.putExtra("is_push_time_custom", true)
            intent.putExtra("push_time_param", pushTimeParam)
        }
        setResult(300, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            false,
            R.layout.push_message_setting_activity
        )
        setTitleContent(R.string.push_time)
        // initData, initView and initEvent must run in this order: view setup needs the intent
        // data, and the listeners need the views that initView looked up.
        setRightText(R.string.save_btn)
        //数据初始化
        initData()
        // 视图初始化
        initView()
        //事件初始化
        initEvent()
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the picker's reply.
         */
        private val REQUEST_SETTTING_TIME = 400//修改时间段
        private const val WHICH_BUTTON_CUSTOM = "custom" //修改自定义
        private const val WHICH_BUTTON_THROUGHOUT_DAY = "throughout_day" //修改全天
    }
}
