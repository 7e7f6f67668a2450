/*
 * Lets the user edit a notification time window and its repeat days, returning the edited model to
 * the caller on save. onCreate reads the NoticeTimeModel passed under "push_time_param" and seeds
 * both time wheels and their labels from it. Wheel changes write seconds-of-day back into the same
 * model. The repeat row opens TimeWeekSelectActivity, whose returned flag is stored and formatted.
 * Saving checks that start is before end and sends the model back with result code 400.
 */
package com.torrelia.hubiotmodule.camera_device.setting.time_select

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.model.NoticeTimeModel
import com.torrelia.hubiotmodule.databinding.ActivityNoticeTimeLayoutBinding
import com.torrelia.framwork.utiles.WeekUtil as WeekFlagFormatter

class SettingTimeSelectActivity : BasicActivity() {

    private lateinit var dataBinding: ActivityNoticeTimeLayoutBinding
    /**
     * Null when the caller passed no "push_time_param" extra; the wheels still show 00:00, but
     * edits and the week flag are then not stored anywhere and the result carries no model.
     */
    private var noticeTimeModel: NoticeTimeModel? = null

    companion object {
        /**
         * Exposes the private result code so callers can match it against the resultCode they
         * receive.
         */
        fun getSelectTimeResult(): Int {
            return SELECT_TIME_RESULT
        }

        private const val SELECT_TIME_RESULT = 400
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    var activityStart: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == TimeWeekSelectActivity.TIME_WEEK_SELECT_RESULT) {
            // The week flag comes back as a string extra and is parsed to Int before it is stored
            // in the model and formatted for the repeat label.
            result.data?.getStringExtra("week_select_list_key")?.let {
                noticeTimeModel?.weekFlag = it.toInt()
                dataBinding.repeatText.text = WeekFlagFormatter.format(it.toInt())
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.lin_time_start ->
                clickStartTime()

            R.id.lin_time_end ->
                clickEndTime()

            R.id.lin_time_repeat ->
                goWeekSelect()
        }
    }

    private fun clickEndTime() {
        // Tapping the end row toggles its picker. Opening it gives the row a top-rounded
        // background and an expand arrow, then collapses the start picker so only one picker is
        // open.
        if (dataBinding.endTimeSelectLayout.visibility == View.VISIBLE) {
            closeEndSelectTime()
        } else {
            dataBinding.endTimeItem.background = ContextCompat.getDrawable(this, R.drawable.round13_top_radius_grey_stroke_bg)
            dataBinding.endTimeSelectLayout.animation = AnimationUtils.loadAnimation(this, R.anim.top_in)
            dataBinding.endTimeSelectLayout.visibility = View.VISIBLE
            dataBinding.endTimeArrow.setImageResource(R.mipmap.expand)
            if (dataBinding.endTimeSelectLayout.visibility == View.VISIBLE) {
                closeSelectStartTime()
            }
        }
    }

    private fun clickStartTime() {
        // Mirrors clickEndTime for the start picker. Opening it collapses the end picker only when
        // that picker is currently visible.
        if (dataBinding.startTimeSelectLayout.visibility == View.VISIBLE) {
            closeSelectTime()
        } else {
            dataBinding.startTimeItem.background = ContextCompat.getDrawable(this, R.drawable.round13_top_radius_grey_stroke_bg)
            dataBinding.startTimeSelectLayout.animation = AnimationUtils.loadAnimation(this, R.anim.top_in)
            dataBinding.startTimeSelectLayout.visibility = View.VISIBLE
            dataBinding.startTimeArrow.setImageResource(R.mipmap.expand)
            if (dataBinding.endTimeSelectLayout.visibility == View.VISIBLE) {
                closeSelectEndTime()
            }
        }
    }

    /**
     * Restores the fully rounded background and the grey arrow and slides the end picker out.
     */
    private fun closeEndSelectTime() {
        dataBinding.endTimeItem.background = ContextCompat.getDrawable(this, R.drawable.round13_radius_grey_bg)
        dataBinding.endTimeSelectLayout.animation = AnimationUtils.loadAnimation(this, R.anim.top_out)
        dataBinding.endTimeSelectLayout.visibility = View.GONE
        dataBinding.endTimeArrow.setImageResource(R.mipmap.next_grey)
    }

    private fun closeSelectEndTime() {
        dataBinding.endTimeItem.background = ContextCompat.getDrawable(baseContext!!, R.drawable.round13_radius_grey_bg)
        dataBinding.endTimeSelectLayout.animation = AnimationUtils.loadAnimation(this, R.anim.top_out)
        dataBinding.endTimeSelectLayout.visibility = View.GONE
        dataBinding.endTimeArrow.setImageResource(R.mipmap.next_grey)
    }

    private fun closeSelectStartTime() {
        dataBinding.startTimeItem.background = ContextCompat.getDrawable(this, R.drawable.round13_radius_grey_bg)
        dataBinding.startTimeSelectLayout.animation = AnimationUtils.loadAnimation(this, R.anim.top_out)
        dataBinding.startTimeSelectLayout.visibility = View.GONE
        dataBinding.startTimeArrow.setImageResource(R.mipmap.next_grey)
    }

    private fun closeSelectTime() {
        dataBinding.startTimeItem.background = ContextCompat.getDrawable(this, R.drawable.round13_radius_grey_bg)
        dataBinding.startTimeSelectLayout.animation = AnimationUtils.loadAnimation(this, R.anim.top_out)
        dataBinding.startTimeSelectLayout.visibility = View.GONE
        dataBinding.startTimeArrow.setImageResource(R.mipmap.next_grey)
    }

    /**
     * Zero-pads to two digits for the HH:MM labels, e.g. 7 gives "07" and 12 stays "12".
     */
    private fun getHour(hour: Int): String {
        return if (hour < 10) {
            "0$hour"
        } else {
            hour.toString()
        }
    }

    private fun getMinute(minute: Int): String {
        return if (minute < 10) {
            "0$minute"
        } else {
            minute.toString()
        }
    }

    private fun goWeekSelect() {
        var mIntent = Intent(this, TimeWeekSelectActivity::class.java)
        // Passes the current flag to the week screen, or 127 when there is no model.
        mIntent.putExtra("week_select_list_key", noticeTimeModel?.weekFlag ?: 127)
        activityStart.launch(mIntent)
    }

    private fun initData() {
        // Must run before initView, which reads this model to seed the wheels.
        noticeTimeModel = intent.getParcelableExtra("push_time_param")
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        noticeTimeModel?.also {
            var startTime = TimeEntity()
            // startTime is seconds since midnight, e.g. 30600 gives 510 total minutes, so minute
            // 30 and hour 8, shown as "08:30".
            val minute = it.startTime / 60 % 60
            val hour = it.startTime / 60 / 60
            startTime.hour = hour
            startTime.minute = minute
            dataBinding.startTimeWheel.setDefaultValue(startTime)
            dataBinding.startTimeText.text = "${getHour(hour)}:${getMinute(minute)}"

            // Clamp an end time of 24:00 to the last second of the day
            if (it.endTime == 86400) {
                it.endTime-=1
            }

            var endTime = TimeEntity()
            // After the clamp above, 86400 becomes 86399, which gives 1439 minutes, so minute 59
            // and hour 23, shown as "23:59".
            val endMinute = (if (it.endTime == 86400) it.endTime - 1 else it.endTime) / 60 % 60
            val endHour = (if (it.endTime == 86400) it.endTime - 1 else it.endTime) / 60 / 60
            endTime.hour = endHour
            endTime.minute = endMinute
            dataBinding.endTimeWheel.setDefaultValue(endTime)
            dataBinding.endTimeText.text = "${getHour(endHour)}:${getMinute(endMinute)}"
        } ?: kotlin.run {
            var startTime = TimeEntity()
            startTime.hour = 0
            startTime.minute = 0
            dataBinding.startTimeWheel.setDefaultValue(startTime)
            dataBinding.endTimeWheel.setDefaultValue(startTime)
            dataBinding.startTimeText.text = "${getHour(0)}:${getMinute(0)}"
            dataBinding.endTimeText.text = "${getHour(0)}:${getMinute(0)}"
        }

        // Replaces the hour label with ":" so the wheel reads as HH:MM.
        dataBinding.startTimeWheel.hourLabelView.text = ":"
        // Stores whole minutes as seconds of day, e.g. 8:30 gives 8*3600+30*60 = 30600. The
        // wheel's seconds value is dropped.
        dataBinding.startTimeWheel.setOnTimeSelectedListener { hour, minute, second ->
            noticeTimeModel?.startTime = hour * 60 * 60 + minute * 60
            dataBinding.startTimeText.text = "${getHour(hour)}:${getMinute(minute)}"
        }

        dataBinding.endTimeWheel.hourLabelView.text = ":"
        // Same conversion as the start wheel. An end chosen here can be at most 23:59, which is
        // 86340 seconds.
        dataBinding.endTimeWheel.setOnTimeSelectedListener { hour, minute, second ->
            noticeTimeModel?.endTime = hour * 60 * 60 + minute * 60
            dataBinding.endTimeText.text = "${getHour(hour)}:${getMinute(minute)}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before clickListener is wired and before initView writes to its
        // views.
        dataBinding = DataBindingUtil.inflate(
            layoutInflater, R.layout.activity_notice_time_layout,
            null, false
        )
        dataBinding.clickListener = this
        setContentView(false, dataBinding.root)
        setTitleContent(R.string.preset_function_intelligent_time_settings1)
        setRightText(R.string.save_btn)
        initData()
        initView()
        initEvent()
    }

    private fun initEvent() {

    }

    /**
     * Finish runs even when setResult rejects the times, so in that case the screen closes without
     * result code 400.
     */
    override fun rightClick(view: View) {
        setResult()
        finish()
    }

    private fun setResult() {
        noticeTimeModel?.also {
            // Equal times are rejected as well, e.g. 08:00 to 08:00. With no model, this check is
            // skipped and the result is sent with a null extra.
            if (it.startTime >= it.endTime){
                KdToast.showFaildToast(getString(R.string.client_alarm_time_end_less_than_start))
                return
            }
        }
        val mIntent = Intent()
        mIntent.putExtra("push_time_param", noticeTimeModel)
        // Sends the same model instance under the key it was received with, so the caller can read
        // it back with the same name.
        setResult(SELECT_TIME_RESULT, mIntent)
    }
}
