/*
 * Edits one cruise task: a dwell time for garrison tasks, or a photo count and interval for
 * capture tasks. onCreate reads the type, position, delay, count and interval from intent extras
 * and sets the title by type. initView then shows only the matching picker group and wires its
 * listeners, which write each selection into the fields. Saving returns all five values with
 * result code 3, replacing a zero delay, count or interval with 10, 1 or 1. The interval picker is
 * enabled and drawn dark only while the count is above 1.
 */
package com.torrelia.care.viewer.main.cruise

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.github.gzuliyujiang.wheelpicker.widget.NumberWheelLayout
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout
import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.utiles.DensityUtils

/**
 * 巡航设置停留任务延时时间,任务顺序，任务类型
 */
class CruiseTaskDelaySetting : BasicActivity() {
    /**
     * Falls back to the garrison type when the intent has no "task_type" extra.
     */
    private var taskType: Int = AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()

    /**
     * Passed back unchanged in the result, so the caller can tell which task was edited.
     */
    private var taskPosition: Int = TASK_POSITION_DEFT_VALUE

    private var delayValue: Int = 10 //停留时间默认值
    private var taskCount: Int = 1 //抓拍次数
    private var taskInterval: Int = 1 //抓拍间隔

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.activity_delay_setting)
        setRightText(R.string.save_btn)
        //获取任务类型
        taskType = intent?.getIntExtra("task_type", AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()) ?: AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()
        //获取任务位置
        taskPosition = intent?.getIntExtra("task_position", TASK_POSITION_DEFT_VALUE) ?: TASK_POSITION_DEFT_VALUE
        //获取停留时间
        delayValue = intent?.getIntExtra("task_delay", 10) ?: 10
        //获取抓拍数量
        taskCount = intent?.getIntExtra("task_count", 1) ?: 1
        // Runs on the count as passed in, before initPhotoCount turns a 0 into 1. A 0 therefore
        // starts light grey and disabled, the same as 1.
        setTaskIntervalTextColor(taskCount)
        //根据不同的数量来选中
        findViewById<OptionWheelLayout>(R.id.picker_photo_interval).isEnabled = taskCount !=0 && taskCount != 1

        //获取抓拍间隔
        taskInterval = intent?.getIntExtra("task_interval", 1) ?: 1
        // For any other type, no title is set here, and initView changes no visibility and wires
        // no picker.
        if (taskType == AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()) {
            setTitleContent(R.string.preset_function_intelligent_linger_time)
        } else if (taskType == AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue()) {
            setTitleContent(R.string.preset_function_intelligent_task_photos)
        }
        initView()
    }

    /**
     * Delay options are 5, 10, 15, 30, 45 and 60. The listener stores the chosen option in
     * delayValue.
     */
    private fun initDelay() {
        val delayList = mutableListOf<Int>()
        delayList.add(5)
        delayList.add(10)
        delayList.add(15)
        delayList.add(30)
        delayList.add(45)
        delayList.add(60)
        findViewById<OptionWheelLayout>(R.id.picker_delay).setData(delayList)
        findViewById<OptionWheelLayout>(R.id.picker_delay).setDefaultValue(delayValue)
        findViewById<OptionWheelLayout>(R.id.picker_delay).labelView.text = getString(R.string.task_photo_interval_unit)
        val params = findViewById<OptionWheelLayout>(R.id.picker_delay).labelView.layoutParams as LinearLayout.LayoutParams
        //设置单位间距
        val margin = DensityUtils.getScreenWidth(this) / 2 - DensityUtils.dp2px(this, 20f)
        params.setMargins(-margin, 0, margin, 0)
        findViewById<OptionWheelLayout>(R.id.picker_delay).setOnOptionSelectedListener{ position, item ->
            delayValue = item as Int
        }
    }

    private fun initPhotoCount() {
        // Photo count ranges from 1 to 5 in steps of 1.
        findViewById<NumberWheelLayout>(R.id.picker_photo_count).setRange(1, 5, 1)
        findViewById<NumberWheelLayout>(R.id.picker_photo_count).labelView.text = getString(R.string.preset_function_intelligent_times_unit)
        // 0 is outside the 1 to 5 range, so it is shown and kept as 1.
        if (taskCount == 0) {
            taskCount = 1
        }
        findViewById<NumberWheelLayout>(R.id.picker_photo_count).setDefaultValue(taskCount)
        val params = findViewById<NumberWheelLayout>(R.id.picker_photo_count).labelView.layoutParams as LinearLayout.LayoutParams
        //设置单位间距
        val margin = DensityUtils.getScreenWidth(this) / 4 - DensityUtils.dp2px(this, 20f)
        params.setMargins(-margin, 0, margin, 0)

        findViewById<NumberWheelLayout>(R.id.picker_photo_count).setOnNumberSelectedListener{ position, item ->
            findViewById<OptionWheelLayout>(R.id.picker_photo_interval).isEnabled = item != 1
            if (item == 1) {
                taskInterval = 1
                findViewById<OptionWheelLayout>(R.id.picker_photo_interval).setDefaultPosition(0)
            }
            setTaskIntervalTextColor(item as Int)
            taskCount = item
        }

        // Interval options are 1, 5, 10, 30 and 60. The first entry must stay 1 to match the reset
        // done when the count drops to 1.
        val photoIntervalList = mutableListOf<Int>()
        photoIntervalList.add(1)
        photoIntervalList.add(5)
        photoIntervalList.add(10)
        photoIntervalList.add(30)
        photoIntervalList.add(60)
        findViewById<OptionWheelLayout>(R.id.picker_photo_interval).setData(photoIntervalList)
        findViewById<OptionWheelLayout>(R.id.picker_photo_interval).setDefaultValue(taskInterval)
        findViewById<OptionWheelLayout>(R.id.picker_photo_interval).labelView.text = getString(R.string.task_photo_interval_unit)
        val intervalParams = findViewById<OptionWheelLayout>(R.id.picker_photo_interval).labelView.layoutParams as LinearLayout.LayoutParams
        intervalParams.setMargins(-margin, 0, margin, 0)
        findViewById<OptionWheelLayout>(R.id.picker_photo_interval).setOnOptionSelectedListener{ position, item ->
            "item = $item"
            taskInterval = item as Int
        }
    }

    private fun setViewDisable() {

    }

    override fun goBack() {
        super.goBack()
    }

    private fun initView() {
        if (taskType == AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()) {
            findViewById<OptionWheelLayout>(R.id.picker_delay).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.lin_photo).visibility = View.GONE
            initDelay()
        } else if (taskType == AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue()) {
            findViewById<OptionWheelLayout>(R.id.picker_delay).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.lin_photo).visibility = View.VISIBLE
            initPhotoCount()
        }
    }


    /**
     * Saves the result and closes. Leaving any other way returns no result extras.
     */
    override fun rightClick(view: View) {
        setResult()
        finish()
    }

    /**
     * Zero values are replaced before sending. Only taskInterval is overwritten in the field
     * itself.
     */
    private fun setResult() {
        val intent = Intent()
        intent.putExtra("task_position", taskPosition)
        intent.putExtra("task_type", taskType)
        intent.putExtra("task_delay", if (delayValue == 0) 10 else delayValue)
        intent.putExtra("task_count", if (taskCount == 0) 1 else taskCount)
        if (taskInterval == 0) {
            taskInterval = 1
        }
        intent.putExtra("task_interval", taskInterval)
        // Result code 3 is what the caller checks for these extras.
        setResult(3, intent)
    }

    /**
     * Counts above 1 use the dark color. Counts of 1 or less, including 0, use light grey.
     */
    private fun setTaskIntervalTextColor(taskCount: Int) {
        if (taskCount > 1) {
            findViewById<AppCompatTextView>(R.id.tv_interval_picker_name).setTextColor(ContextCompat.getColor(baseContext, R.color.color_333333))
            findViewById<OptionWheelLayout>(R.id.picker_photo_interval).setSelectedTextColor(ContextCompat.getColor(baseContext, R.color.color_333333))
            findViewById<OptionWheelLayout>(R.id.picker_photo_interval).labelView.setTextColor(ContextCompat.getColor(baseContext, R.color.color_333333))
        } else {
            findViewById<AppCompatTextView>(R.id.tv_interval_picker_name).setTextColor(ContextCompat.getColor(baseContext, R.color.color_CCCCCC))
            findViewById<OptionWheelLayout>(R.id.picker_photo_interval).setSelectedTextColor(ContextCompat.getColor(baseContext, R.color.color_CCCCCC))
            findViewById<OptionWheelLayout>(R.id.picker_photo_interval).labelView.setTextColor(ContextCompat.getColor(baseContext, R.color.color_CCCCCC))
        }
    }

    companion object {
        /**
         * Marks that no task position came in with the intent.
         */
        const val TASK_POSITION_DEFT_VALUE = -1
    }
}
