/*
 * Edits one time slot: a start hour:minute, a duration in whole hours and a set of weekdays,
 * chosen with wheel pickers and seven day checkboxes. onCreate must run initData before initView,
 * because initData fills the lists the wheels display, and both run before initEvent attaches
 * listeners. Wheel and checkbox listeners write the chosen values into text views, then enable or
 * disable save by comparing them with multiLightBean. Saving forks on device type:
 * Visual_doorbell_device returns a NoticeTimeModel with result code 400. Other types mutate
 * multiLightBean and send it through MultiLightScheduler, leaving the finish to SaveLightCallback,
 * which reads editFlag, multiLightBean and isSetWhiteLightFaild.
 */
package com.torrelia.care.viewer.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.torrelia.care.view.WheelView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.alibc.MultiLightScheduler
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.dataBase.MultilightTimeDataBase
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.viewModle.MultiLightViewModle
import com.torrelia.hubiotmodule.camera_device.model.NoticeTimeModel

import com.torrelia.framwork.manager.DeviceConfigManager
import com.torrelia.framwork.eventBus.bean.AppBackgroundEvent

class TimeSlotSettingActivity : BasicActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Public because SaveLightCallback copies it into the result. True when an existing slot is
     * edited, which shows the delete button and makes selectItem preselect the stored values.
     */
    var editFlag = false
    private var isSelect = 0

    private lateinit var loadingDialog: DialogHelper
    /**
     * The slot being edited, read by SaveLightCallback and mutated in place by setModelValue
     * before sending. It stays null for Visual_doorbell_device; the non-doorbell save and delete
     * paths assert it non-null.
     */
    var multiLightBean: MultilightTimeDataBase? = null
    private var deviceID: String? = null
    private var deviceType: String? = null
    /**
     * Wheel items built by initData: hours "00" to "23", minutes "00" to "59", and unpadded
     * durations starting at "1".
     */
    private val hourList = ArrayList<String>()
    private val minList = ArrayList<String>()
    private val durationList = ArrayList<String>()

    private var isOldDevice = false//是否是老设备
    /**
     * Set by SaveLightCallback.onError. While true, saving an unchanged edited slot resends it
     * instead of just finishing.
     */
    var isSetWhiteLightFaild = false
    private var mUuid = ""

    /**
     * Packs the checked days into a bitmask, Monday in bit 0 through Sunday in bit 6. Monday plus
     * Friday gives 0x01 or 0x10 = 0x11 (17). initWeek is its inverse.
     */
    private fun getSelectWeek(): Int {
        var week = 0
        if (findViewById<CheckBox>(R.id.monday).isChecked) {
            week = week or 0x01
        }
        if (findViewById<CheckBox>(R.id.tuesday).isChecked) {
            week = week or 0x02
        }
        if (findViewById<CheckBox>(R.id.wednesday).isChecked) {
            week = week or 0x04
        }
        if (findViewById<CheckBox>(R.id.thursday).isChecked) {
            week = week or 0x08
        }
        if (findViewById<CheckBox>(R.id.friday).isChecked) {
            week = week or 0x10
        }
        if (findViewById<CheckBox>(R.id.saturday).isChecked) {
            week = week or 0x20
        }
        if (findViewById<CheckBox>(R.id.sunday).isChecked) {
            week = week or 0x40
        }
        return week
    }

    private fun initData() {
        // Read first; the non-doorbell branch below overwrites deviceID with the bundle's value
        // and rereads editFlag.
        deviceType = intent.getStringExtra("device_type")
        deviceID = intent.getStringExtra("deviceId")
        editFlag = intent.getBooleanExtra("timerEdit", false)
        // Doorbell slots arrive as a NoticeTimeModel. Prefilling is skipped when none is passed or
        // its end time is 86400, which leaves the fields empty.
        if (deviceType == "Visual_doorbell_device") {
            val noticeTimeModel = intent.getParcelableExtra<NoticeTimeModel?>("push_time_param")
            if (noticeTimeModel != null) {
                if (noticeTimeModel.endTime != 86400) {
                    val mTimeUtil = TimeUtil
                    val duration = mTimeUtil.computeDuration(noticeTimeModel.startTime, noticeTimeModel.endTime)
                    findViewById<TextView>(R.id.hour_text).text = mTimeUtil.formatTime(noticeTimeModel.startTime)
                    findViewById<TextView>(R.id.duration_time_tv).text = duration.toString()
                    initWeek(noticeTimeModel.weekFlag)
                    findViewById<TextView>(R.id.hour_tv).visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.prompt).visibility = View.INVISIBLE
        } else {
            if (intent != null) {
                // Requires a "bundle" extra holding a "MultiLight" parcelable. The non-null
                // assertion on the next line throws when it is missing, even for a new slot.
                multiLightBean = intent?.getBundleExtra("bundle")?.getParcelable("MultiLight")
                deviceID = multiLightBean!!.deviceID
                isOldDevice = ZJViewerSdk.getInstance().oldInstance.isOldDevice(deviceID)
                editFlag = intent.getBooleanExtra("timerEdit", false)
                // Only edits prefill the texts and show delete. A new slot starts with empty
                // texts, which isSelectTime and onCheckedChanged treat as nothing to save yet.
                if (editFlag && multiLightBean != null) {
                    findViewById<TextView>(R.id.hour_text).text = multiLightBean?.hourAndMinute
                    findViewById<TextView>(R.id.duration_time_tv).text = multiLightBean?.duration
                    findViewById<TextView>(R.id.hour_tv).visibility = View.VISIBLE
                    findViewById<Button>(R.id.delete_btn).visibility = View.VISIBLE

                    initWeek(multiLightBean!!.weekCode)
                }
            }
        }

        // One pass builds all three lists. Durations are added before zero padding, so i = 5 gives
        // duration "5" but minute and hour "05". Doorbell durations run from 1 to 24, other types
        // from 1 to 12.
        for (i in 0 until 60) {
            var rm = i.toString()
            if (deviceType == "Visual_doorbell_device") {
                if (i in 1..24) {
                    durationList.add(rm)
                }
            } else {
                if (i in 1..12) {
                    durationList.add(rm)
                }
            }
            if (rm.length == 1) {
                rm = "0$rm"
            }
            minList.add(rm)
            if (i in 0..23) {
                hourList.add(rm)
            }
        }
    }

    private fun initEvent() {
        findViewById<View>(R.id.start_time_layout).setOnClickListener(this)
        findViewById<View>(R.id.duration_layout).setOnClickListener(this)
        findViewById<View>(R.id.save_btn).setOnClickListener(this)
        // Save starts disabled and becomes enabled only through isSelectTime or onCheckedChanged.
        findViewById<View>(R.id.save_btn).setEnabled(false)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
        findViewById<Button>(R.id.delete_btn).setOnClickListener(this)
        findViewById<WheelView>(R.id.hour).setOnWheelViewListener(HourSelectListener())
        // The wheel with id month holds minutes, matching MinuteSelectListener.
        findViewById<WheelView>(R.id.month).setOnWheelViewListener(MinuteSelectListener())
        findViewById<WheelView>(R.id.hour_select_view).setOnWheelViewListener(DurationSelectListener())
        // Day listeners are attached after initData has run initWeek, so prefilled days do not
        // trigger onCheckedChanged.
        findViewById<CheckBox>(R.id.monday).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.tuesday).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.wednesday).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.thursday).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.friday).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.saturday).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.sunday).setOnCheckedChangeListener(this)
    }

    private fun initView() {
        findViewById<WheelView>(R.id.hour).setPageType(1000)
        findViewById<WheelView>(R.id.month).setPageType(1000)
        findViewById<WheelView>(R.id.hour_select_view).setPageType(1000)
        // setItems needs the lists that initData has already filled.
        findViewById<WheelView>(R.id.hour).setItems(hourList)
        findViewById<WheelView>(R.id.month).setItems(minList)
        findViewById<WheelView>(R.id.hour_select_view).setItems(durationList)
    }

    /**
     * Inverse of getSelectWeek: bit 0x01 checks Monday through bit 0x40 for Sunday, so 0x11 checks
     * only Monday and Friday.
     */
    private fun initWeek(weekCode: Int) {
        findViewById<CheckBox>(R.id.monday).isChecked = (weekCode and 0x01) > 0
        findViewById<CheckBox>(R.id.tuesday).isChecked = (weekCode and 0x02) > 0
        findViewById<CheckBox>(R.id.wednesday).isChecked = (weekCode and 0x04) > 0
        findViewById<CheckBox>(R.id.thursday).isChecked = (weekCode and 0x08) > 0
        findViewById<CheckBox>(R.id.friday).isChecked = (weekCode and 0x10) > 0
        findViewById<CheckBox>(R.id.saturday).isChecked = (weekCode and 0x20) > 0
        findViewById<CheckBox>(R.id.sunday).isChecked = (weekCode and 0x40) > 0
    }

    /**
     * Does nothing until both a start time and a duration are shown. Save is disabled when the
     * bean holds both values and they equal the shown text, for example a stored "07:30" and "2"
     * still displayed. Any difference, or a bean without values, enables save. Weekdays are not
     * compared here; onCheckedChanged handles them.
     */
    private fun isSelectTime() {
        val hourText = findViewById<TextView>(R.id.hour_text).text
        val durationText = findViewById<TextView>(R.id.duration_time_tv).text
        if (!TextUtils.isEmpty(hourText) && !TextUtils.isEmpty(durationText)) {
            val isChanged1 = !TextUtils.isEmpty(multiLightBean?.hourAndMinute)
            val isChanged2 = !TextUtils.isEmpty(multiLightBean?.duration)
            if (multiLightBean != null && isChanged1 && isChanged2 && multiLightBean?.hourAndMinute == hourText && durationText == multiLightBean?.duration) {
                findViewById<View>(R.id.save_btn).setEnabled(false)
                // The text color depends only on device type, not on whether save is enabled.
                if (deviceType == "Visual_doorbell_device") {
                    findViewById<TextView>(R.id.save_text).setTextColor(ContextCompat.getColor(this, R.color.color_666666))
                } else {
                    findViewById<TextView>(R.id.save_text).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                }
            } else {
                findViewById<View>(R.id.save_btn).setEnabled(true)
                if (deviceType == "Visual_doorbell_device") {
                    findViewById<TextView>(R.id.save_text).setTextColor(ContextCompat.getColor(this, R.color.color_666666))
                } else {
                    findViewById<TextView>(R.id.save_text).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                }
            }
        }
    }

    private inner class HourSelectListener : WheelView.OnWheelViewListener() {
        override fun onSelected(selectedIndex: Int, item: String?) {
            // Joins the picked hour with the minute wheel's current item, so "07" and "30" give
            // "07:30". MinuteSelectListener mirrors this for the minute.
            findViewById<TextView>(R.id.hour_text).text = item + ":" + findViewById<WheelView>(R.id.month).getSeletedItem()
            isSelectTime()
        }
    }

    private inner class MinuteSelectListener : WheelView.OnWheelViewListener() {
        override fun onSelected(selectedIndex: Int, item: String?) {
            findViewById<TextView>(R.id.hour_text).text = findViewById<WheelView>(R.id.hour).getSeletedItem() + ":" + item
            isSelectTime()
        }
    }

    private inner class DurationSelectListener : WheelView.OnWheelViewListener() {
        override fun onSelected(selectedIndex: Int, item: String?) {
            // The code reads position selectedIndex - 1, so index 1 reads durationList[0] = "1".
            // An index two past the last item is pulled back by one: with 12 entries, index 13
            // becomes 12 and reads "12".
            var nSelectedIndex = selectedIndex
            if (durationList.size == nSelectedIndex - 1) {
                nSelectedIndex -= 1
            }
            findViewById<TextView>(R.id.duration_time_tv).text = durationList[nSelectedIndex - 1]
            // hour_tv is shown once any duration is set, here and in initData and selectItem.
            findViewById<TextView>(R.id.hour_tv).visibility = View.VISIBLE
            isSelectTime()
        }
    }

    private fun selectItem(type: String) {
        // In edit mode the wheels jump to the stored values, not the shown text. Hour and minute
        // lists start at 0, so "08:15" maps straight to indices 8 and 15. Durations start at "1",
        // so "3" maps to index 2.
        if (editFlag) {
            val hoursText = multiLightBean?.hourAndMinute
            if (!TextUtils.isEmpty(hoursText) && "start_time" == type) {
                val i: List<String> = hoursText!!.split(":")
                val hourIndex = Integer.parseInt(i[0])
                val minuteIndex = Integer.parseInt(i[1])
                findViewById<WheelView>(R.id.hour).setSeletion(hourIndex)
                findViewById<WheelView>(R.id.month).setSeletion(minuteIndex)
            }

            val lDuration = multiLightBean?.duration
            if (!TextUtils.isEmpty(lDuration) && "duration" == type) {
                findViewById<WheelView>(R.id.hour_select_view).setSeletion(Integer.parseInt(lDuration!!) - 1)
            }
        } else {
            // For a new slot, opening duration with nothing chosen fills in "1" at index 0.
            // Otherwise, for either type, an empty start time is filled with the current time and
            // split on ":" into wheel indices, so the formatted string must be hour:minute.
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.duration_time_tv).text.toString()) && "duration" == type) {
                findViewById<TextView>(R.id.duration_time_tv).text = "1"
                findViewById<WheelView>(R.id.hour_select_view).setSeletion(0)
                findViewById<TextView>(R.id.hour_tv).visibility = View.VISIBLE
            } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.hour_text).text.toString())) {
                val seletedTime = TimeUtils.formatHourMinute(System.currentTimeMillis()).toString()
                val i = seletedTime.split(":")
                val hourIndex = Integer.parseInt(i[0])
                val minuteIndex = Integer.parseInt(i[1])
                findViewById<WheelView>(R.id.hour).setSeletion(hourIndex)
                findViewById<WheelView>(R.id.month).setSeletion(minuteIndex)
                findViewById<TextView>(R.id.hour_text).text = seletedTime
            }
            // isSelectTime is called here only for new slots; in edit mode only the wheel
            // listeners call it.
            isSelectTime()
        }
    }

    /**
     * Runs after any day box changes. Once a start time or duration is shown, a week that differs
     * from the bean's weekCode, or a missing bean, enables save.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val hourText = findViewById<TextView>(R.id.hour_text).text.toString()
        val durationText = findViewById<TextView>(R.id.duration_time_tv).text.toString()
        val week = getSelectWeek()
        val isDefaultData = TextUtils.isEmpty(hourText) && TextUtils.isEmpty(durationText)

        if (!isDefaultData && (multiLightBean == null || multiLightBean!!.weekCode != week)) {
            if (!findViewById<View>(R.id.save_btn).isEnabled()) {
                findViewById<View>(R.id.save_btn).setEnabled(true)
                findViewById<TextView>(R.id.save_text).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            }
        }
        if (isDefaultData && TextUtils.isEmpty("hourText") && multiLightBean != null && multiLightBean!!.weekCode == week) {//恢复默认
            findViewById<View>(R.id.save_btn).setEnabled(false)
            findViewById<TextView>(R.id.save_text).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        }
        // Keeps at least one day selected: unchecking the last box checks it again, which calls
        // this listener once more with that day restored.
        if (!findViewById<CheckBox>(R.id.monday).isChecked && !findViewById<CheckBox>(R.id.tuesday).isChecked
                && !findViewById<CheckBox>(R.id.wednesday).isChecked && !findViewById<CheckBox>(R.id.thursday).isChecked
                && !findViewById<CheckBox>(R.id.friday).isChecked && !findViewById<CheckBox>(R.id.saturday).isChecked
                && !findViewById<CheckBox>(R.id.sunday).isChecked && buttonView != null) {
            buttonView.isChecked = true
        }
    }

    /**
     * The two section headers work as an accordion: expanding one collapses the other, so at most
     * one picker group is visible. Each click ends with selectItem to position or default the
     * wheels.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.start_time_layout -> {
                if (findViewById<Group>(R.id.start_time_select_group).visibility == View.GONE) {
                    if (findViewById<Group>(R.id.duration_select_group).visibility == View.VISIBLE) {
                        findViewById<Group>(R.id.duration_select_group).visibility = View.GONE
                        findViewById<ImageView>(R.id.duration_arrow_icon).setImageResource(R.mipmap.arrow)
                        findViewById<View>(R.id.duration_layout).setBackgroundResource(R.drawable.whiht_fillet_bg)
                    }
                    findViewById<ImageView>(R.id.arrow_icon).setImageResource(R.mipmap.expand)
                    findViewById<Group>(R.id.start_time_select_group).visibility = View.VISIBLE
                    findViewById<View>(R.id.start_time_layout).setBackgroundResource(R.drawable.top_fillet_bg)
                } else {
                    findViewById<ImageView>(R.id.arrow_icon).setImageResource(R.mipmap.arrow)
                    findViewById<Group>(R.id.start_time_select_group).visibility = View.GONE
                    findViewById<View>(R.id.start_time_layout).setBackgroundResource(R.drawable.whiht_fillet_bg)
                }
                selectItem("start_time")
            }

            R.id.duration_layout -> {
                if (findViewById<Group>(R.id.duration_select_group).visibility == View.GONE) {
                    if (findViewById<Group>(R.id.start_time_select_group).visibility == View.VISIBLE) {
                        findViewById<Group>(R.id.start_time_select_group).visibility = View.GONE
                        findViewById<ImageView>(R.id.arrow_icon).setImageResource(R.mipmap.arrow)
                        findViewById<View>(R.id.start_time_layout).setBackgroundResource(R.drawable.whiht_fillet_bg)
                    }
                    findViewById<ImageView>(R.id.duration_arrow_icon).setImageResource(R.mipmap.expand)
                    findViewById<Group>(R.id.duration_select_group).visibility = View.VISIBLE
                    findViewById<View>(R.id.duration_layout).setBackgroundResource(R.drawable.top_fillet_bg)
                } else {
                    findViewById<ImageView>(R.id.duration_arrow_icon).setImageResource(R.mipmap.arrow)
                    findViewById<Group>(R.id.duration_select_group).visibility = View.GONE
                    findViewById<View>(R.id.duration_layout).setBackgroundResource(R.drawable.whiht_fillet_bg)
                }
                selectItem("duration")
            }

            R.id.back_btn -> finish()
            R.id.save_btn -> {
                // Reads the shown texts, not the wheels, so the saved values are the ones
                // isSelectTime compared.
                val duration = findViewById<TextView>(R.id.duration_time_tv).text.toString()
                val startTime: String = findViewById<TextView>(R.id.hour_text).text.toString()
                val week = getSelectWeek()
                if (deviceType == "Visual_doorbell_device") {
                    val model = NoticeTimeModel()
                    if (!TextUtils.isEmpty(duration)) {
                        val mTimeUtil = TimeUtil
                        // The end time is the start plus duration times 3600, so duration "3" adds
                        // 10800. TimeUtil.isMoreThanDay decides whether that spans into the next
                        // day and sets spanFlag. With no duration, only weekFlag is filled.
                        val stTime = mTimeUtil.parseTime(startTime).toInt()
                        model.startTime = stTime
                        val endTime = stTime + duration.toInt() * 60 * 60

                        //判断跨天
                        if (mTimeUtil.isMoreThanDay(endTime)) {
                            model.spanFlag = true
                        }
                        model.endTime = endTime
                    }
                    model.weekFlag = week
                    val intent = Intent()
                    intent.putExtra("push_time_param", model)
                    setResult(400, intent)
                    finish();
                    return
                }
                val oldTimeSoltItem = multiLightBean
                // An unchanged edit with no earlier failure finishes with no result and no network
                // call. After a failure, the same values are sent again.
                if (editFlag && oldTimeSoltItem != null) {
                    if (oldTimeSoltItem.duration == duration && oldTimeSoltItem.hourAndMinute == startTime
                            && oldTimeSoltItem.weekCode == week && !isSetWhiteLightFaild) {
                        finish()
                        return
                    }
                    setModelValue(duration, startTime, week)
                } else {
                    setModelValue(duration, startTime, week)
                }
                // This local dialog is the one SaveLightCallback dismisses. Finishing and the 2020
                // result happen in that callback, not here.
                val loadingDialog = DialogHelper.getInstance()
                loadingDialog.showLoading(this)
                val lightDevice = MultiLightScheduler.create(this, deviceID!!)
                lightDevice.setWhiteLightTimer(multiLightBean, SaveLightCallback(loadingDialog, this))
            }

            R.id.delete_btn -> {
                loadingDialog.showLoading(this)
                // On success, the device's cached time policies are cleared, its "oldWhiteLight"
                // preference is emptied, and the caller gets result 2020 with delete true and
                // timerEdit false. On failure the screen stays open with a toast.
                MultiLightScheduler.create(this, multiLightBean!!.deviceID!!).deleteWhiteLightPolicy(multiLightBean!!, object : IResultCallback {
                    override fun onSuccess() {
                        DeviceConfigManager.getInstance().getDeviceConfig(deviceID).timePolicyInfo.clear()
                        EasySP.init(this@TimeSlotSettingActivity).putString("oldWhiteLight" + deviceID, "")
                        loadingDialog.dismissAll()
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putParcelable("MultiLight", multiLightBean)
                        intent.putExtra("bundle", bundle)
                        intent.putExtra("timerEdit", false)
                        intent.putExtra("delete", true)
                        setResult(2020, intent)
                        finish()
                    }

                    override fun onError(p0: Int) {
                        loadingDialog.dismissAll()
                        KdToast.showToast(R.string.warnning_delete_fail)
                    }
                })
            }
        }
    }

    /**
     * Writes the form into the shared bean in place, so SaveLightCallback returns these values.
     * Only new slots get openFlag false; edits keep theirs, and a successful save sets it true
     * anyway.
     */
    private fun setModelValue(duration: String, startTime: String, week: Int) {
        multiLightBean!!.duration = duration
        multiLightBean!!.hourAndMinute = startTime
        multiLightBean!!.weekCode = week
        multiLightBean!!.weekText = MultiLightViewModle.weekFlagToText(week)
        if (!editFlag) {
            multiLightBean!!.openFlag = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires requestWindowFeature to be called before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(true, R.layout.time_slot_setting_activity)
        initData()
        initView()
        initEvent()
        loadingDialog = DialogHelper.getInstance()
        // Closes the screen whenever an AppBackgroundEvent reports the app went to the background.
        // The subscription is registered under this activity and removed in onDestroy.
        Bus
            .observe<AppBackgroundEvent>()
            .subscribe {
                if (it.isBackground){
                    finish()
                }
            }.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
