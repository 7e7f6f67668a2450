/*
 * Lets the user view and edit a doorbell device's alert settings and write the changed values back
 * through the DoorbellManager service. onCreate must call initData before initView, because
 * initView reads the loaded sensitivity and selectAlarmVideoTime, and initView before initEvent,
 * which sets the switch states after registering their listeners. The select* fields, the motion
 * and human flags and sensitivity hold the user's choices; switches, a bottom dialog and
 * SensitivityActivity's result update them. The save button runs one suspending wrapper per
 * setting in sequence. Each wrapper sends a request only when its value differs from the device's,
 * and any negative result fails the whole save.
 */
package com.torrelia.hubiotmodule.camera_device.setting.alertSetting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.view.BottomDialog
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.activity.DetailsIntroducedActivity
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.activity.SensitivityActivity
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.MessageRemindActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/*
 * 告警设置
 */
class AlertSettingActivity : BasicActivity() {
    /**
     * Both ids come from the launching intent and may be null if the extra is absent; deviceId
     * keys every DoorbellManager call, while groupId is only forwarded to MessageRemindActivity.
     */
    private var groupId: String? = ""
    private var deviceId: String? = ""
    /**
     * Kept in a field so the dialog's own item callback can dismiss it after a choice or cancel.
     */
    private var bottomDialog: BottomDialog? = null
    private var alarmIntervalList: MutableList<PublicLayoutBean>? = null
    private var detectTriggerDurationList: MutableList<PublicLayoutBean>? = null
    private var alarmVideoDurationList: MutableList<PublicLayoutBean>? = null
    /**
     * Holds 10, 15, 20 or 30 after a dialog choice; a loaded device value of 0 is stored as 10.
     */
    private var selectAlarmVideoTime = 0//选中的告警录像时长
    /**
     * getStringArrayList matches it against 0, 15, 30 and 60 for the alarm_interval list;
     * setAlarmInterval sends it when it differs from the loaded value.
     */
    private var selectAlarmTime = 0//选中的某条告警推送间隔
    /**
     * Loaded from activeTime and compared back against it by setAlarmActiveTime on save.
     */
    private var selectSeconds = 0//警戒持续时间
    /**
     * The switch listeners in initEvent only write 1 or 2, so once either switch changes state its
     * flag can no longer be 0.
     */
    private var selectStayOpenFlag = 0/*是否开启逗留告警：1开启，2关闭，0时隐藏该项*/
    private var selectForceRemoveOpenFlag = 0/*是否开启拆除告警：1开启，2关闭，0时隐藏该项*/
    /**
     * Desired motion and human detection states; setAlarmPolicy and setHumanOpenFlag compare them
     * with motionFlag and humanFlag re-read from the device, where a value of 1 means on.
     */
    private var motionOpenFlag: Boolean = false
    private var requestCount = 0
    private var dialogUtil: DialogHelper? = null
    private var alarmVideoDurationStatusTv: TextView? = null
    private var detectTriggerDurationStatus: TextView? = null
    private var detectTriggerDurationLayout: View? = null
    private var alarmNoticeLayout: View? = null
    private var stayAlertLayout: View? = null
    private var filterHumanoidLayout: View? = null
    private var alarmVideoDurationLayout: View? = null
    private var detailedInstructions: View? = null
    private var damageAlertButton: SwitchCompat? = null
    private var stayAlertButton: SwitchCompat? = null
    private var filterHumanoidSwitch: SwitchCompat? = null
    private var motionSwitch: SwitchCompat? = null
    private var closeMotionDetectGroup: Group? = null
    private var humanOpenFlag: Boolean = false
    private var doorbellManager: DoorbellManager? = null
    private var doorbellParam: DoorbellManager.DoorbellParam? = null
    /**
     * Starts at 80 until getCurrentDeviceAlertInfo loads the device value; a result from
     * SensitivityActivity replaces it later.
     */
    private var sensitivity: Int = 80
    /**
     * The cast throws if the service lookup returns null or another type, so onCreate would fail
     * before any view is set up.
     */
    private fun initData() {
        doorbellManager =
            ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager
        groupId = intent.getStringExtra("groupId")
        deviceId = intent.getStringExtra("deviceId")
        getCurrentDeviceAlertInfo()
    }

    /**
     * Keeps the returned parameters as a snapshot in doorbellParam, which most save wrappers
     * compare against. If the device returns null, the fields keep their defaults and every
     * wrapper that uses the snapshot treats its value as changed.
     */
    private fun getCurrentDeviceAlertInfo() {
        doorbellParam = doorbellManager?.getDoorbellParam(deviceId)
        doorbellParam?.let {
            selectSeconds = it.activeTime
            selectAlarmTime = it.alarmInterval
            // Treating 0 as 10 lets index 1 of the video duration list show as selected.
            // setAlarmDuration normalises the same way, so a device reporting 0 with no user
            // change is compared as 10 and no request is sent.
            selectAlarmVideoTime = if (it.alarmDuration == 0) 10 else it.alarmDuration
            selectStayOpenFlag = it.stayOpenFlag
            selectForceRemoveOpenFlag = it.forceRemoveOpenFlag
            sensitivity = it.sensitive
        }
    }

    /**
     * The listeners are registered before the switches are set from the loaded flags. A
     * CompoundButton only reports a real state change, so a flag of 1 turns the switch on and
     * writes back 1, while a flag of 0 on an unchecked switch fires nothing and stays 0.
     */
    private fun initEvent() {
        // These clicks go to this activity's onClick override, which dispatches on the view id.
        detailedInstructions?.setOnClickListener(this)
        detectTriggerDurationLayout?.setOnClickListener(this)
        alarmNoticeLayout?.setOnClickListener(this)
        alarmVideoDurationLayout?.setOnClickListener(this)
        stayAlertButton?.setOnCheckedChangeListener { _, isChecked ->
            selectStayOpenFlag = if (isChecked) 1 else 2
        }
        damageAlertButton?.setOnCheckedChangeListener { _, isChecked ->
            selectForceRemoveOpenFlag = if (isChecked) 1 else 2
        }
        stayAlertButton?.isChecked = selectStayOpenFlag == 1
        damageAlertButton?.isChecked = selectForceRemoveOpenFlag == 1
        // Both branches leave motion on, and unchecking only clears the human flag.
        // refenshHumanUI(true) also forces motionSwitch on; refenshHumanUI(false) leaves
        // motionSwitch untouched and keeps the filter row visible, because motionOpenFlag is true.
        filterHumanoidSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                motionOpenFlag = true
                humanOpenFlag = true
            } else {
                motionOpenFlag = true
                humanOpenFlag = false
            }
            refenshHumanUI(isChecked)
        }
    }

    /**
     * alarmVideoDurationStatusTv and detectTriggerDurationStatus must be found before
     * getStringArrayList and refreshSensitivity run, because both write their labels.
     */
    private fun initView() {
        motionSwitch = findViewById(R.id.motion_switch)
        closeMotionDetectGroup = findViewById(R.id.close_motion_detect_group)
        filterHumanoidLayout = findViewById(R.id.filter_humanoid_layout)
        filterHumanoidSwitch = findViewById(R.id.filter_humanoid_switch)
        stayAlertLayout = findViewById(R.id.stay_alert_layout)
        detailedInstructions = findViewById(R.id.detailed_instructions)
        detectTriggerDurationLayout = findViewById(R.id.detect_trigger_duration_layout)
        alarmVideoDurationLayout = findViewById(R.id.alarm_video_duration_layout)
        alarmVideoDurationStatusTv = findViewById(R.id.alarm_video_duration_status)
        damageAlertButton = findViewById(R.id.damage_alert_button)
        stayAlertButton = findViewById(R.id.stay_alert_button)
        alarmNoticeLayout = findViewById(R.id.alarm_notice_layout)
        // Runs before the motionSwitch listener is attached, so when it sets motionSwitch from the
        // device flags that listener does not run and isOneCheck stays false.
        initHumanoidAlarmUi(true)
        detectTriggerDurationStatus = findViewById(R.id.detect_trigger_duration_status)
        refreshSensitivity(sensitivity)
        // Besides building the list, this fills alarmVideoDurationStatusTv with the name of the
        // entry matching selectAlarmVideoTime.
        alarmVideoDurationList =
            getStringArrayList(R.array.alarm_video_duration)
        // No selection rule applies to this array in getStringArrayList, so every entry comes back
        // unselected.
        detectTriggerDurationList =
            getStringArrayList(R.array.detect_trigger_duration_layout)
        // Switching motion on clears the human flag and shows the group. Switching it off clears
        // both flags and hides the group.
        motionSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                motionOpenFlag = true
                humanOpenFlag = false
                closeMotionDetectGroup?.visibility = View.VISIBLE
            } else {
                motionOpenFlag = false
                humanOpenFlag = false
                closeMotionDetectGroup?.visibility = View.GONE
            }
            "it = $isChecked"
            // On the first user toggle only the flags and group visibility change. From the second
            // toggle on, initHumanoidAlarmUi(false) also re-applies the hide rules and the filter
            // row visibility without overwriting the user's flags.
            if (isOneCheck) {
                initHumanoidAlarmUi(false)
            }
            isOneCheck = true
        }
    }

    /**
     * Stays false until the first motionSwitch callback sets it.
     */
    private var isOneCheck = false
    /**
     * Reads the parameters from the manager again rather than using the doorbellParam snapshot.
     * With syncFlags true the motion and human flags are reloaded from the device; with false the
     * current user flags are kept and only the visibility rules run. The rows hidden here for a
     * device flag of 0 are not made visible again by this method.
     */
    private fun initHumanoidAlarmUi(syncFlags: Boolean) {
        val param = doorbellManager?.getDoorbellParam(deviceId)
        param?.let {
            if (syncFlags) {
                motionOpenFlag = it.motionFlag == 1
                humanOpenFlag = it.humanFlag == 1
            }
            if (it.motionFlag == 0) {
                filterHumanoidLayout?.visibility = View.GONE
            }
            if (it.forceRemoveOpenFlag == 0) {
                findViewById<RelativeLayout>(R.id.forced_demolition_alarm_layout).visibility = View.GONE
            }
            if (it.stayOpenFlag == 0) {
                stayAlertLayout?.visibility = View.GONE
            }
        }
        refenshHumanUI(syncFlags)
    }

    /**
     * The filter row is shown when either flag is set and hidden when both are clear. syncSwitches
     * decides whether motionSwitch is moved to match. A set human flag checks
     * filterHumanoidSwitch, but a clear one does not uncheck it. Example: motion true and human
     * false with syncSwitches false shows the row and leaves both switches as they are.
     */
    private fun refenshHumanUI(syncSwitches: Boolean) {
        if (motionOpenFlag || humanOpenFlag) {
            filterHumanoidLayout?.visibility = View.VISIBLE
            if (syncSwitches) {
                motionSwitch?.isChecked = true
            }
            if (humanOpenFlag) {
                filterHumanoidSwitch?.isChecked = true
            }
        } else {
            if (syncSwitches) {
                motionSwitch?.isChecked = false
            }
            filterHumanoidLayout?.visibility = View.GONE
        }
    }

    /**
     * Turns a string array resource into dialog rows: the first string becomes the title row, the
     * last becomes the foot row, and each string between them gets its index as item id, which the
     * dialog callback reads back as itemID. For a six-string array, indices 1 to 4 are selectable.
     * A one-string array yields only a title and an empty array yields an empty list.
     */
    private fun getStringArrayList(resId: Int): ArrayList<PublicLayoutBean> {
        val arrays: Array<String> = this.resources.getStringArray(resId)
        val datas = ArrayList<PublicLayoutBean>()
        for (i in arrays.indices) {
            val title = arrays[i]
            var publicLayoutBean: PublicLayoutBean? = null
            if (i == 0) {          // 取出数组第一个内容作为title
                publicLayoutBean = PublicLayoutBean(true, false, title, false)
            } else if (i == arrays.size - 1) { // 取出数组第last个内容作为foot
                publicLayoutBean = PublicLayoutBean(false, true, title, false)
            } else {
                publicLayoutBean = PublicLayoutBean(false, false, title, false, i)
                // alarm_interval indices 1 to 4 correspond to selectAlarmTime 0, 15, 30 and 60;
                // for example, selectAlarmTime 30 marks index 3 only.
                if (resId == R.array.alarm_interval) {
                    if (i == 1 && selectAlarmTime == 0) {
                        publicLayoutBean.isSelect = true
                    } else if (i == 2 && selectAlarmTime == 15) {
                        publicLayoutBean.isSelect = true
                    } else if (i == 3 && selectAlarmTime == 30) {
                        publicLayoutBean.isSelect = true
                    } else if (i == 4 && selectAlarmTime == 60) {
                        publicLayoutBean.isSelect = true
                    }
                }

                // Indices 1 to 4 are checked against selectAlarmVideoTime values 10, 15, 20 and
                // 30. These are the same values the dialog callback assigns for itemID 1 to 4.
                if (resId == R.array.alarm_video_duration) {
                    if (i == 1 && selectAlarmVideoTime == 10) {
                        publicLayoutBean.isSelect = true
                    } else if (i == 2 && selectAlarmVideoTime == 15) {
                        publicLayoutBean.isSelect = true
                    } else if (i == 3 && selectAlarmVideoTime == 20) {
                        publicLayoutBean.isSelect = true
                    } else if (i == 4 && selectAlarmVideoTime == 30) {
                        publicLayoutBean.isSelect = true
                    }
                    // If no entry matches, for example a device value of 25, the label keeps its
                    // previous text.
                    if (publicLayoutBean.isSelect) {
                        alarmVideoDurationStatusTv?.text = publicLayoutBean.itemName
                    }
                }
            }
            datas.add(publicLayoutBean)
        }
        return datas
    }

    /**
     * setContentView must come before initView's findViewById calls, and DialogHelper is fetched
     * before any save can show a loading dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.alert_setting_activity)
        setTitleContent(R.string.setting_alarm_setting_label)
        setRightText(R.string.save_btn)
        setRightTextColor(R.color.navigation_check_color)
        dialogUtil = DialogHelper.getInstance()
        initData()
        initView()
        initEvent()
    }

    /**
     * Only request code 4000 from the sensitivity screen is handled, and the result code is not
     * checked. A returned intent without the extra keeps the current sensitivity; a null intent
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4000 -> {
                data?.let {
                    sensitivity = it.getIntExtra("intent_sensitivity_value", sensitivity)
                    refreshSensitivity(sensitivity)
                }
            }
        }
    }

    /**
     * Maps a sensitivity value to its label; 80 is tested first, so it wins even if a Sensitivity
     * constant had the same value. LOW and 0 share the near label, and any other value clears the
     * text, for example 50 unless it equals MIDDLE.
     */
    private fun refreshSensitivity(sensitivity: Int) {
        val detectTrigger = when (sensitivity) {
            80 -> {
                getString(R.string.doorbell_sensitivity_setting_far)
            }
            Sensitivity.MIDDLE.intValue() -> {
                getString(R.string.alarm_sensitivity_level_middle_tips)
            }
            Sensitivity.LOW.intValue(), 0 -> {
                getString(R.string.doorbell_sensitivity_setting_near)
            }
            else -> {
                ""
            }
        }
        detectTriggerDurationStatus?.text = detectTrigger
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.detailed_instructions -> {
                startActivity(
                    Intent(
                        this, DetailsIntroducedActivity::class.java
                    )
                )
            }
            // Passes the current value in, and the same 4000 request code routes the answer back
            // through onActivityResult.
            R.id.detect_trigger_duration_layout -> {
                val intent = Intent(this, SensitivityActivity::class.java)
                intent.putExtra("intent_sensitivity_value", sensitivity)
                startActivityForResult(intent, 4000)
            }
            R.id.alarm_notice_layout -> {
                val mIntent = Intent(this, MessageRemindActivity::class.java)
                mIntent.putExtra("groupId", groupId)
                mIntent.putExtra("deviceId", deviceId)
                startActivity(mIntent)
            }
            // The list is rebuilt on each open so that its isSelect marks and the status label
            // reflect the latest selectAlarmVideoTime.
            R.id.alarm_video_duration_layout -> {
                alarmVideoDurationList = getStringArrayList(R.array.alarm_video_duration)
                bottomDialog = BottomDialog(this,
                    alarmVideoDurationList!!,
                    object : OnClickCallback<PublicLayoutBean> {
                        override fun onClick(bean: PublicLayoutBean) {
                            // A cancel row leaves the selection and label unchanged; the dialog is
                            // dismissed in every case.
                            if (!bean.isCancel) {
                                if (bean.itemID == 1) {
                                    selectAlarmVideoTime = 10
                                } else if (bean.itemID == 2) {
                                    selectAlarmVideoTime = 15
                                } else if (bean.itemID == 3) {
                                    selectAlarmVideoTime = 20
                                } else if (bean.itemID == 4) {
                                    selectAlarmVideoTime = 30
                                }
                                alarmVideoDurationStatusTv?.text = bean.itemName
                            }
                            bottomDialog?.dismiss()
                        }
                    })
                bottomDialog?.show()
            }
        }
    }

    /**
     * Runs the eight wrappers one after another in a GlobalScope coroutine, each suspending until
     * its device callback resumes it. All eight run even after one fails, because the results are
     * checked only at the end. The UI work then moves to the main dispatcher: the loading dialog
     * is dismissed, and the activity either shows a success toast and finishes or shows a failure
     * toast and stays open.
     */
    override fun rightClick(view: View) {
        dialogUtil?.showLoading(this)
        GlobalScope.launch {
            var isRequestSuccess = true
            try {
                val setActiveTime = setAlarmActiveTime()
                val setAlarmDuration = setAlarmDuration()
                val setAlarmInterval = setAlarmInterval()
                val setForceRemoveOpenFlag = setForceRemoveOpenFlag()
                val setStayOpenFlag = setStayOpenFlag()
                val setAlarmPolicy = setAlarmPolicy()
                val setHumanOpenFlag = setHumanOpenFlag()
                val setSensitivity = setSensitivity()
                // Success codes are 0 to 7 and failures are -1 to -5; for example, a -2 from
                // setStayOpenFlag for an offline device is enough to report failure.
                if (listOf(setActiveTime, setAlarmDuration, setAlarmInterval, setForceRemoveOpenFlag,
                        setStayOpenFlag, setAlarmPolicy, setHumanOpenFlag, setSensitivity).any { it < 0 }) {
                    isRequestSuccess = false
                }
            } catch (e: Exception) {
                // Any exception thrown by a wrapper skips the remaining ones and is logged before
                // the failure toast.
                isRequestSuccess = false
                ZJLog.d("AlertSettingActivity123", "Exception  =$e")
            }
            withContext(Dispatchers.Main) {
                dialogUtil?.dismissAll()
                if (isRequestSuccess) {
                    showSuccessToast(R.string.warnning_save_successfully)
                    finish()
                } else {
                    showFaildToast(R.string.save_faild)
                }
            }
        }
    }

    /**
     * Empties the cached dialog lists when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        alarmVideoDurationList?.clear()
        alarmIntervalList?.clear()
        detectTriggerDurationList?.clear()
    }

    /**
     * Sends only when there is no snapshot or activeTime differs from selectSeconds. It resumes
     * with 0 on success or no change, or with -1 on failure, -2 offline, -3 server disconnected,
     * -4 illegal request and -5 timeout. Each override calls super before resuming the coroutine.
     */
    private suspend fun setAlarmActiveTime(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellParam
            if (param == null || param.activeTime != selectSeconds) {
                requestCount++
                doorbellManager?.setAlarmActiveTime(
                    deviceId,
                    selectSeconds,
                    object : ActiveTimeCallback() {
                        override fun success(alarmActiveTime: Int) {
                            super.success(alarmActiveTime)
                            it.resume(0)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(0)
            }
        }
    }

    /**
     * Normalises the stored duration the same way as getCurrentDeviceAlertInfo before comparing.
     * Example: the device reports 0 and the user picks 15, so 10 differs from 15 and 15 is sent;
     * if the user leaves it, 10 equals 10 and the method resumes with 1 at once.
     */
    private suspend fun setAlarmDuration(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellParam
            var alarmDuration: Int? = null
            if (param != null) {
                alarmDuration = if (param.alarmDuration == 0) 10 else param.alarmDuration
            }
            if (alarmDuration == null || alarmDuration != selectAlarmVideoTime) {
                requestCount++
                doorbellManager?.setAlarmDuration(
                    deviceId,
                    selectAlarmVideoTime,
                    object : AlarmDurationCallback() {
                        override fun success(alarmDuration: Int) {
                            super.success(alarmDuration)
                            it.resume(1)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(1)
            }
        }
    }

    /**
     * Compares selectAlarmTime with the snapshot's alarmInterval and resumes with 2 on success or
     * no change, using the same negative codes as the other wrappers.
     */
    private suspend fun setAlarmInterval(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellParam
            if (param == null || param.alarmInterval != selectAlarmTime) {
                requestCount++
                doorbellManager?.setAlarmInterval(
                    deviceId,
                    selectAlarmTime,
                    object : AlarmIntervalCallback() {
                        override fun success(alarmInterval: Int) {
                            super.success(alarmInterval)
                            it.resume(2)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(2)
            }
        }
    }

    /**
     * Resumes with 3 on success or no change. A flag still at 0 matches a device value of 0, so no
     * request is sent for it.
     */
    private suspend fun setForceRemoveOpenFlag(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellParam
            if (param == null || param.forceRemoveOpenFlag != selectForceRemoveOpenFlag) {
                requestCount++
                doorbellManager?.setForceRemoveOpenFlag(
                    deviceId,
                    selectForceRemoveOpenFlag,
                    object : ForceRemoveCallback() {
                        override fun success(alarmForce: Int) {
                            super.success(alarmForce)
                            it.resume(3)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(3)
            }
        }
    }

    /**
     * Same pattern for the stay alert flag, resuming with 4 on success or no change.
     */
    private suspend fun setStayOpenFlag(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellParam
            if (param == null || param.stayOpenFlag != selectStayOpenFlag) {
                requestCount++
                doorbellManager?.setStayOpenFlag(
                    deviceId,
                    selectStayOpenFlag,
                    object : StayOpenCallback() {
                        override fun success(alarmStay: Int) {
                            super.success(alarmStay)
                            it.resume(4)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(4)
            }
        }
    }

    /**
     * Compares the desired boolean with a fresh read of the device's motionFlag, where a null
     * parameter counts as off, and sends 1 or 0. Example: the device has motionFlag 0 and the user
     * turned motion on, so true differs from false and 1 is sent. It resumes with 5 on success or
     * no change.
     */
    private suspend fun setAlarmPolicy(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellManager?.getDoorbellParam(deviceId)
            if (motionOpenFlag != (param != null && param.motionFlag == 1)) {
                requestCount++
                doorbellManager?.setMotionOpenFlag(
                    deviceId,
                    if (motionOpenFlag) 1 else 0,
                    object : MotionPolicyCallback() {
                        override fun success(motion: Int) {
                            super.success(motion)
                            it.resume(5)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(5)
            }
        }
    }

    /**
     * Same comparison for humanFlag against humanOpenFlag, sending 1 or 0 and resuming with 6 on
     * success or no change.
     */
    private suspend fun setHumanOpenFlag(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellManager?.getDoorbellParam(deviceId)
            if (humanOpenFlag != (param != null && param.humanFlag == 1)) {
                requestCount++
                doorbellManager?.setHumanOpenFlag(
                    deviceId,
                    if (humanOpenFlag) 1 else 0,
                    object : HumanOpenCallback() {
                        override fun success(human: Int) {
                            super.success(human)
                            it.resume(6)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(6)
            }
        }
    }

    /**
     * Compares sensitivity with the snapshot's sensitive value and resumes with 7 on success or no
     * change, or with the shared negative codes otherwise.
     */
    private suspend fun setSensitivity(): Int {
        return suspendCancellableCoroutine {
            val param = doorbellParam

            if (param == null || param.sensitive != sensitivity) {
                doorbellManager?.setSensitive(deviceId, sensitivity,
                    object : SensitivityCallback() {
                        override fun success(sensitivity: Int) {
                            super.success(sensitivity)
                            it.resume(7)
                        }

                        override fun fail(msg: String) {
                            super.fail(msg)
                            it.resume(-1)
                        }

                        override fun deviceOffline() {
                            super.deviceOffline()
                            it.resume(-2)
                        }

                        override fun serverDisconnected() {
                            super.serverDisconnected()
                            it.resume(-3)
                        }

                        override fun requestIllegal() {
                            super.requestIllegal()
                            it.resume(-4)
                        }

                        override fun requestTimeOut() {
                            super.requestTimeOut()
                            it.resume(-5)
                        }
                    })
            } else {
                it.resume(7)
            }
        }
    }

}
