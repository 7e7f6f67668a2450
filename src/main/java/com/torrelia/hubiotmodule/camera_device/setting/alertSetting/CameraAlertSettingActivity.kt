/*
 * Shows and edits one camera's alarm settings. A MotionAlarmSettings object, built from the
 * "deviceId" extra, holds the values: initData copies them into the bound layout, the listeners
 * keep related switches consistent, and operationDAC copies the switches back before calling
 * saveAlarmSetting. The sensitivity and time-period screens return their values through the
 * launcher from registerForResult, which writes them straight into the same settings object.
 * Saving first turns off an active protection mode through ProtectionManager. A successful save
 * returns result 1030 with the alarm-on flag and finishes the activity.
 */
package com.torrelia.hubiotmodule.camera_device.setting.alertSetting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.RingtoneSetAbilityEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.RequestCallBack
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.help.NoticeHelper
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.MessageRemindActivity
import com.torrelia.hubiotmodule.databinding.ActivityCameraAlertSettingBinding

import app.config.ServerUrls

/**
 * Inherits the content, title and right-text setters, the progress and toast helpers, and the
 * rightClick and onClick hooks from BasicActivity, and overrides the last two.
 */
class CameraAlertSettingActivity : BasicActivity() {

    /**
     * Assigned first thing in onCreate, so every later method can use it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding : ActivityCameraAlertSettingBinding
    private var deviceID: String? = null
    private var groupId: String? = null
    /**
     * Null until initEvent creates it. After that, the views, the result launcher, onStart and the
     * save path all share this one instance, so edits made on child screens stay in memory until
     * saved.
     */
    private var alarmManager: MotionAlarmSettings? = null
    /**
     * Registered in onCreate, because registerForActivityResult must be called before the activity
     * reaches STARTED.
     */
    private var startActivity: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the last face-recognition dialog so that face-switch taps can be ignored while it is
     * still showing.
     */
    private var dialogUtil: DialogHelper? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val inflater = layoutInflater

        // binding 初始化
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.activity_camera_alert_setting,
            null,  // parent 暂时为 null
            false  // 这里一定是 false
        )
        // Hands this activity to the layout's `activity` binding variable.
        dataBinding.activity = this
        val view: View = dataBinding.getRoot()
        setContentView(false,view)
        setTitleContent(R.string.setting_alarm_setting_label)
        setRightText(R.string.save_btn)
        // Registration has to happen here, during onCreate, before any launch in onClick.
        registerForResult()
        initView()
        // deviceID must be set before initEvent, which passes it with !! to MotionAlarmSettings. A
        // missing "deviceId" extra throws NullPointerException there.
        deviceID = intent.getStringExtra("deviceId")
        groupId = intent.getStringExtra("groupId")
        initEvent()
        // Runs after initEvent because alarmManager is null until then. Called any earlier, its
        // let block would do nothing.
        initData()
    }

    /**
     * Copies the settings into the switches and labels. Most branches only make rows VISIBLE; only
     * the buzzer and time rows are set GONE here. Example: alarm open, buzzer unsupported, lamp
     * supported gives a visible time row and a hidden buzzer row.
     */
    private fun initData(){
        alarmManager?.let {
            dataBinding.alarmSensitivityValueTv.text = it.getSensitivityTips()
            dataBinding.alarmTimeValue.text = it.formatTimeRange()
            dataBinding.alarmWeekValue.text = it.getWeekDaysText(it.weekFlag)
            dataBinding.buzzerAlarmSwitch.setChecked(it.isBuzzerOn)
            // Reads the camera's ringtone ability from the SDK device instance on each call,
            // rather than from the stored settings.
            val ringtoneSetAbilityEnum: RingtoneSetAbilityEnum = ZJViewerSdk.getInstance().newDeviceInstance(deviceID).getCamInfo().getRingToneSetAbility()
            // The buzzer sub-group appears only when the alarm is open, the buzzer is on and
            // ringtone setting is supported. Otherwise this method leaves its visibility as it
            // was.
            if (it.isOpenFlag
                && it.isBuzzerOn
                && ringtoneSetAbilityEnum != RingtoneSetAbilityEnum.NOT_SUPPORT) {
                dataBinding.buzzerAlarmSwitchGroup.visibility =  View.VISIBLE
            }
            dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.motion_detect_switch).setChecked(it.getMotionStatus())
            dataBinding.alarmLampSwitch.setChecked(it.isAlarmLampOn)
            // The time row depends on buzzer or lamp support here, and the else branch below hides
            // it again when neither buzzer nor lamp is supported.
            if (it.isOpenFlag) {
                dataBinding.alarmTimeLayout.visibility =   if(it.isAlarmLampSupported || it.isBuzzerSupported) View.VISIBLE else View.GONE
            }
            // The face row and its switch are filled only when face recognition is supported and
            // the alarm is open.
            if (it.isFaceSupported && it.isOpenFlag) {
                dataBinding.layoutDetectionAlarm.findViewById<RelativeLayout>(R.id.faceset_identify_layout).visibility =  View.VISIBLE
                dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).setChecked(it.getFaceStatus())
            }

            // Unlike the rows around it, the humanoid row depends on support alone, not on
            // isOpenFlag. The trace row inside it also needs PTZ support.
            if (it.isHumanSupported) {
                dataBinding.layoutDetectionAlarm.findViewById<RelativeLayout>(R.id.intelligent_humanoid_filter_layout).visibility =  View.VISIBLE
                dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.intelligent_humanoid_filter_switch).setChecked(it.getHumanStatus())
                if(it.isPtzSupported) {
                    dataBinding.layoutDetectionAlarm.findViewById<RelativeLayout>(R.id.human_trace_label_layout).visibility =  View.VISIBLE
                }
            }
            // The whole detection block becomes visible only for a motion-capable camera with the
            // alarm open. The child rows set above stay hidden with it otherwise.
            if (it.isMotionSupported && it.isOpenFlag) {
                dataBinding.layoutDetectionAlarm.visibility = View.VISIBLE
            }

            // Set even when its row is hidden, so operationDAC still saves the stored trace value.
            dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.human_trace_label_switch).setChecked(it.getHuman_trace())
            if (it.isBuzzerSupported && it.isOpenFlag) {
                dataBinding.buzzerAlarmLayout.visibility =View.VISIBLE
            } else {
                dataBinding.buzzerAlarmLayout.visibility =View.GONE
                if (!it.isAlarmLampSupported) {
                    dataBinding.alarmTimeLayout.visibility =View.GONE
                }
            }
        }
    }

    private fun initView() {}
    /**
     * Creates the settings object, then wires the listeners, then sets the main switch. The
     * listeners must exist first so that setting the main switch below can fire its listener.
     */
    private fun initEvent(){
        this.dataBinding.buzzerAlarmSwitch.setOnCheckedChangeListener{ buttonView: CompoundButton?, isChecked: Boolean ->

        }
        // Builds the settings for the device read in onCreate; initData, onStart and operationDAC
        // all depend on this object.
        this.alarmManager = MotionAlarmSettings(deviceID!!)
        // Shows the buzzer sub-group live, using the same three conditions as initData but with
        // the switch's new state in place of isBuzzerOn.
        this.dataBinding.buzzerAlarmSwitch.setOnCheckedChangeListener{ compoundButton: CompoundButton?, z: Boolean ->
            val ringtoneSetAbility =
                ZJViewerSdk.getInstance().newDeviceInstance(deviceID).camInfo.ringToneSetAbility
            if (alarmManager!!.isOpenFlag && z && ringtoneSetAbility != RingtoneSetAbilityEnum.NOT_SUPPORT) {
                dataBinding.buzzerAlarmSwitchGroup.setVisibility(View.VISIBLE)
            } else {
                dataBinding.buzzerAlarmSwitchGroup.setVisibility(View.GONE)
            }
        }
        // Click listeners run only on user taps, not on setChecked calls. Turning the humanoid
        // filter off also clears human trace, so trace can never stay on without the filter.
        dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.intelligent_humanoid_filter_switch)?.setOnClickListener {
            if (!dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.intelligent_humanoid_filter_switch).isChecked) {
                dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.human_trace_label_switch)
                    .setChecked(false)
            }
        }
        // The reverse rule: turning trace on forces the humanoid filter on.
        dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.human_trace_label_switch)?.setOnClickListener {
            if (dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.human_trace_label_switch).isChecked) {
                dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.intelligent_humanoid_filter_switch).setChecked(true)
            }
        }
        // Turning the alarm lamp on also forces the humanoid filter on.
        dataBinding.alarmLampSwitch.setOnClickListener {
            if (dataBinding.alarmLampSwitch.isChecked) {
                dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.intelligent_humanoid_filter_switch).setChecked(true)
            }
        }
        // Saves the main switch state into the settings object and shows or hides every dependent
        // row.
        dataBinding.vibrationSwitch.setOnCheckedChangeListener { compoundButton, z ->
            alarmManager!!.isOpenFlag = z
            setMainSwitchUIRefresh(z)
        }
        // If isAlarmOpen() differs from the switch's current state, setChecked fires the listener
        // above first. The direct call then repeats the refresh, and it skips initData because
        // layoutAll is already visible.
        alarmManager?.let {
            dataBinding.vibrationSwitch.setChecked(it.isAlarmOpen())
            setMainSwitchUIRefresh(it.isAlarmOpen())
        }

        // A SwitchCompat toggles before its OnClickListener runs, so isChecked here is the state
        // the user just chose.
        dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).setOnClickListener {    //人脸识别按钮
            // Ignores the tap while the previous dialog from this helper is still open.
            if (dialogUtil != null && dialogUtil?.isShowing() == true) {
               return@setOnClickListener
            }
            val isFaceChargeActive = ChargePackageManager.getInstance().isFaceChargeActive(this, deviceID)
            // Without an active face package, only switching on opens the purchase dialog.
            // Switching off falls through to the block below, which does nothing because
            // isFaceChargeActive is false.
            if (!isFaceChargeActive) {//如果没有购买，则打开购买界面
                if (dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).isChecked()) {
                    dialogUtil = DialogHelper.getInstance()
                    dialogUtil?.showDefaultDialog(this, object : DialogUtilCallBack {
                        // Opens the order screen by class name with request code 8010 and the AI
                        // purchase URL, then turns the switch back off. Class.forName throws
                        // ClassNotFoundException if that class is absent from the app.
                        override fun onLeftClick() {
                            val productClass: Class<*>
                            productClass = Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity")
                            val passIntent = Intent(BaseApplication.getInstance(), productClass)
                            passIntent.putExtra("deviceId", deviceID)
                            passIntent.putExtra("web_url", ServerUrls.aiPurchaseUrl(deviceID))
                            passIntent.putExtra("source_page", "报警设置页面ai人脸")
                            passIntent.putExtra("purchase_page_type", "purchase_page_type_ai")
                            startActivityForResult(passIntent, 8010)
                            dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).setChecked(false)
                            dialogUtil?.dismissAll()
                        }

                        // Only reverts the switch and closes the dialog.
                        override fun onRightClick() {
                            dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch)?.setChecked(false)
                            dialogUtil?.dismissAll()
                        }
                    })

                    // The title, content and button texts and colours are applied to the helper
                    // after showDefaultDialog is called.
                    dialogUtil?.setTitle(BaseApplication.getInstance().getString(R.string.alert_title))
                    dialogUtil?.setContent(BaseApplication.getInstance().getString(R.string.face_recognition_service))
                    dialogUtil?.setLeftButtonText(BaseApplication.getInstance().getString(R.string.cancel_btn))
                    dialogUtil?.setLeftButtonTextColor(R.color.color_999999)
                    dialogUtil?.setRightButtonText(BaseApplication.getInstance().getString(R.string.setting_to_sub))
                    dialogUtil?.setRightButtonTextColor(R.color.color_007AFF)
                    return@setOnClickListener
                }
            }
            // With the package active, only switching off asks for confirmation. Switching on
            // needs no dialog.
            if (isFaceChargeActive){
                if (!dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).isChecked()) {
                    dialogUtil = DialogHelper.getInstance()
                    dialogUtil?.showDefaultDialog(this, object : DialogUtilCallBack {
                        // Leaves the switch off.
                        override fun onLeftClick() {
                            dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).setChecked(false)
                            dialogUtil?.dismissAll()
                        }

                        // Puts the switch back on.
                        override fun onRightClick() {
                            dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).setChecked(true)
                            dialogUtil?.dismissAll()
                        }
                    })
                    dialogUtil?.setTitle(BaseApplication.getInstance().getString(R.string.alert_title))
                    dialogUtil?.setContent(BaseApplication.getInstance().getString(R.string.face_detect_close_prompt))
                    dialogUtil?.setRightButtonText(getText(R.string.yes).toString())
                    dialogUtil?.setLeftButtonText(getString(R.string.no_label))
                    dialogUtil?.setRightButtonTextColor(R.color.color_007aff)
                    dialogUtil?.setLeftButtonTextColor(R.color.color_007aff)
                }
            }
        }
    }

    // 重写 onStart()
    override fun onStart() {
        // Runs every time the screen becomes visible. This refreshes the sound, loop count and
        // notice status after returning from the prompt-tone and message screens, which are
        // started without a result.
        super.onStart()
        // Copied to a local val so the null check smart-casts it for the calls below.
        val deviceID = this.deviceID
        if (deviceID != null) {
            dataBinding.alarmPromptValue.text = alarmManager?.getSoundName(this, deviceID)
            dataBinding.cycleNumberValue.text = alarmManager?.getLoopCount(this, deviceID).toString()
            val config = NoticeHelper.loadForDevice(this.deviceID)
            // The push flag loaded by NoticeHelper picks between the on and off status strings.
            dataBinding.alarmNoticeStatusTv.setText(getString(if (config.isPushEnabled) R.string.setting_switch_status_on else R.string.setting_switch_status_off))
        }

    }

    /**
     * 保存设置
     */
     override fun rightClick(view: View) {
        // Looks up the protection service by name and casts it; a different service type would
        // throw ClassCastException.
        val protectionManager = ZJViewerSdk.getInstance().getSystemService("protection_service") as ProtectionManager
        val protectionModeParam: ProtectionModeParam? = protectionManager.getProtectionModeParam(deviceID)
        // An openFlag of 1 asks for confirmation before saving. A null parameter or any other
        // value saves at once.
        if (protectionModeParam != null && protectionModeParam.openFlag == 1) {
            // 情景模式开启时，先提示关闭再保存
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.alert_title)
            builder.setMessage(R.string.cancel_scene_when_operator_tips)
            builder.setPositiveButton(R.string.ok_btn) { dialogInterface, i ->
                protectionModeParam.openFlag = 0
                protectionManager.setProtectionModeParam(deviceID, protectionModeParam, object : IResultCallback {
                    override fun onError(i: Int) {
                        this@CameraAlertSettingActivity.showFaildToast(R.string.operate_dac_failed_tips)
                    }

                    override fun onSuccess() {
                        // The save runs only once scene mode has been turned off.
                        this@CameraAlertSettingActivity.operationDAC()
                    }
                })
            }
            // Cancelling leaves both the protection mode and the alarm settings unchanged.
            builder.setNeutralButton(R.string.cancel_btn) { dialogInterface, i ->
                builder.create().dismiss()
                dismissDialog()
            }
            // Back presses and outside taps cannot close the dialog; the user must choose one of
            // the two buttons.
            builder.setCancelable(false)
            builder.show()
        } else {
            this.operationDAC()
        }
    }

    /**
     * 操作设备接口
     */
    private fun operationDAC() {
        // Copies every switch into the settings, including switches in hidden rows, which keep the
        // values initData gave them.
        val alarmManager = this.alarmManager
        if (alarmManager != null) {
            alarmManager.setHumanStatus(
                this.dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.intelligent_humanoid_filter_switch).isChecked)
            this.alarmManager!!.setMotionStatus(
                this.dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.motion_detect_switch).isChecked)
            this.alarmManager!!.isBuzzerOn =
                this.dataBinding.buzzerAlarmSwitch.isChecked
            this.alarmManager!!.setFaceStatus(
                this.dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.faceset_identify_switch).isChecked)
            this.alarmManager!!.setHumanTrace(
                this.dataBinding.layoutDetectionAlarm.findViewById<SwitchCompat>(R.id.human_trace_label_switch).isChecked)
            this.alarmManager!!.isOpenFlag =
                this.dataBinding.vibrationSwitch.isChecked
            this.alarmManager!!.isAlarmLampOn =
                this.dataBinding.alarmLampSwitch.isChecked
        }


        // The progress dialog is shown before the asynchronous save, and both callbacks dismiss
        // it.
        this.progressDialogs()
        val deviceID1 = deviceID
        if (deviceID1 != null) {
            alarmManager?.saveAlarmSetting(deviceID1, object : RequestCallBack<Void?> {
                override fun onSuccess(v: Void?) {
                    dismissDialog()
                    this@CameraAlertSettingActivity.showSuccessToast(R.string.warnning_save_successfully)

                    val intent = Intent()
                    // Tells the caller whether the alarm ends up enabled, under result code 1030.
                    intent.putExtra("intent_alarm_statu", alarmManager?.isOpenFlag == true)
                    setResult(1030,intent)
                    this@CameraAlertSettingActivity.finish()
                }

                override fun onError(i: Int) {
                    dismissDialog()
                    this@CameraAlertSettingActivity.showFaildToast(R.string.operate_dac_failed_tips)
                }
            })
        }
    }


    /**
     * The launcher has no request code, so the callback branches on the resultCode the child
     * screen sets: 1000 for sensitivity and 1001 for the time period. Other codes are ignored.
     */
    fun registerForResult() {
        startActivity = this.registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result1: ActivityResult? ->
            val result = result1!!.resultCode
            if (SENSITIVITY_REQUEST_CODE == result) {
                // The value is null only when no data intent came back. A data intent without the
                // "sensitivity" extra falls back to Sensitivity.LOW.
                val sensitivity = result1.getData()?.getIntExtra(
                    "sensitivity",
                    Sensitivity.LOW.intValue()
                )
                if (sensitivity != null) {
                    if (alarmManager != null) {
                        alarmManager!!.setSensitivityLevel(sensitivity)
                    }
                    this.dataBinding.alarmSensitivityValueTv.text = alarmManager?.getSensitivityTips()
                }
            } else if (TIME_PERIOD_REQUEST_CODE == result) {
                // Example: a 1001 result carrying only startTime leaves endTime at 86399,
                // isSpanFlag false and weekFlag at 0b1111111 (seven low bits set).
                if (alarmManager != null && result1.getData() != null) {
                    this.alarmManager!!.startTime = (
                        result1.getData()!!.getIntExtra(
                            "startTime", 0
                        )
                    )
                    this.alarmManager!!.endTime = (
                        result1.getData()!!.getIntExtra(
                            "endTime",
                            86399
                        )
                    )
                    this.alarmManager!!.isSpanFlag = (
                        result1.getData()!!.getBooleanExtra(
                            "isCrossDay",
                            false
                        )
                    )
                    this.alarmManager!!.weekFlag = (
                        result1.getData()!!.getIntExtra(
                           "weekFlag", 0b1111111
                        )
                    )
                    // The labels are rebuilt from the updated settings rather than from the raw
                    // extras.
                    this.dataBinding.alarmTimeValue.text = alarmManager?.formatTimeRange()
                    this.dataBinding.alarmWeekValue.text = alarmManager?.getWeekDaysText(alarmManager!!.weekFlag)
                }
            }
        }
    }



    /**
     * Switching on re-runs initData only when layoutAll was hidden, restoring the sub-rows that
     * the off branch hid. Example: off hides layoutAll and four rows; on finds layoutAll GONE and
     * calls initData, which reveals rows by their support flags.
     */
    private fun setMainSwitchUIRefresh(z: Boolean) {
        // Must come before initData, because its visibility checks read isOpenFlag.
        alarmManager?.isOpenFlag = z
        if (z) {
            if (dataBinding.layoutAll.getVisibility() == View.GONE) {
                initData()
            }
            dataBinding.layoutAll.setVisibility(View.VISIBLE)
        } else {
            dataBinding.layoutAll.setVisibility(View.GONE)
            dataBinding.layoutDetectionAlarm.setVisibility(View.GONE)
            dataBinding.buzzerAlarmLayout.setVisibility(View.GONE)
            dataBinding.buzzerAlarmSwitchGroup.setVisibility(View.GONE)
            dataBinding.alarmTimeLayout.setVisibility(View.GONE)
        }
    }
    companion object{
        /**
         * Compared against the resultCode returned to the launcher, not against a request code.
         */
        private const val SENSITIVITY_REQUEST_CODE = 1000
        private const val TIME_PERIOD_REQUEST_CODE = 1001
    }



    /**
     * The sensitivity and time screens go through the launcher so their results come back to this
     * screen. The prompt, cycle and notice screens use plain startActivity, and onStart refreshes
     * their values afterwards.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sensitivity_layout -> {
                // 灵敏度设置
                val productClass: Class<*>
                productClass =
                    Class.forName("com.torrelia.hubiotmodule.camera_device.setting.alertSetting.activity.SensitivityActivity")
                val intent = Intent(this, productClass)
                intent.putExtra("deviceId", deviceID)
                // Passes the current level so the child screen can preselect it.
                intent.putExtra("sensitivity", alarmManager?.sensitivity?.intValue())
                startActivity?.launch(intent)
            }

            R.id.alarm_time_layout -> {
                // 报警时段
                val productClass: Class<*>

                productClass =
                    Class.forName("com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity")
                val intent = Intent(this, productClass)
                intent.putExtra("deviceId", deviceID)
                // Passes the current range, weekdays and cross-day flag; CrossDayMode is always
                // true from this screen.
                intent.putExtra("startTime", alarmManager?.startTime)
                intent.putExtra("endTime", alarmManager?.endTime)
                intent.putExtra("weekFlag", alarmManager?.weekFlag)
                intent.putExtra("isCrossDay", alarmManager?.isSpanFlag)
                intent.putExtra("CrossDayMode", true)
                startActivity?.launch(intent)
            }

            R.id.alarm_prompt_layout -> {
//                报警提示音设置
                val productClass: Class<*>

                productClass = Class.forName("com.torrelia.prompttone.PromptToneActivity")
                val intent = Intent(this, productClass)
                // This screen receives the id under the key "deviceID", not "deviceId".
                intent.putExtra("deviceID", deviceID)
                startActivity(intent)
            }

            R.id.cycle_number_layout -> {
//                报警提示音设置
                val productClass: Class<*>

                productClass = Class.forName("com.torrelia.prompttone.PromptToneActivity")
                val intent = Intent(this, productClass)
                intent.putExtra("deviceID", deviceID)
                // Opens the same activity as the prompt branch; the only difference is the
                // "selectCycle" extra.
                intent.putExtra("selectCycle","selectCycle")
                startActivity(intent)
            }

            R.id.alarm_notice_layout -> {
                //消息通知设置
                val intent = Intent(
                   this,
                    MessageRemindActivity::class.java
                )
                // Forwards both the group id and the device id read in onCreate.
                intent.putExtra("groupId", groupId)
                intent.putExtra("deviceId", deviceID)
                startActivity(intent)
            }
        }
    }
}
