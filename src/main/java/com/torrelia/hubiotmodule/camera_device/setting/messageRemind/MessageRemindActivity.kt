/*
 * Edits one device's alarm notifications: the push switch, the push time window, the push
 * interval, SMS and WeChat notices, plus the strong-reminder status and the remaining SMS count.
 * onCreate runs initData (device id and saved values from NoticeHelper), then initView (binds
 * views and fills labels from LitePal, the SDK and an SMS package query), then initEvent
 * (listeners), and registers the single launcher that every sub-screen is started through.
 * Sub-screen results are routed by result code and update the shared selection fields. Nothing is
 * sent until the title bar's right action runs rightClick, which may first clear a protection-mode
 * flag on the device. After that, saveDeviceNoticeSetting sends the WeChat flag and then the alarm
 * policy, and closes the screen on success.
 */
package com.torrelia.hubiotmodule.camera_device.setting.messageRemind

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import com.torrelia.custommodule.model.PageFunctionLoader
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.framwork.tools.AppInstallChecker
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.view.BottomDialog
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.help.NoticeHelper
import com.torrelia.hubiotmodule.camera_device.help.WeChatStatusHelper
import com.torrelia.hubiotmodule.camera_device.model.NoticeTimeModel
import com.torrelia.hubiotmodule.camera_device.model.StrongReminderModel
import com.torrelia.hubiotmodule.camera_device.model.WeChatInfoBean
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.activity.PushMessageSettingActivity
import com.torrelia.framwork.manager.ChargePackageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import org.litepal.LitePal
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MessageRemindActivity : BasicActivity() {
    /**
     * Shown by getMsgNum only when the remaining SMS count is 0; it opens the same order screen as
     * the SMS count row.
     */
    private var gotoOpenSms: Button? = null

    private var bindPhoneNumResult: AppCompatTextView? = null
    private var notificationSmsNumResult: AppCompatTextView? = null
    private var bindPhoneNumLayout: View? = null
    private var notificationSmsNumLayout: View? = null
    private var notificationSmsNumArrow: View? = null
    private var pushRemindButton: SwitchCompat? = null
    private var pushTimeResult: TextView? = null
    private var pushTimeIntervalResult: TextView? = null
    private var smsNotificationSwitch: SwitchCompat? = null
    private var wechatNoticeSwitch: SwitchCompat? = null
    private var wechatInfoLaout: View? = null

    private var pushTimeLayout: View? = null
    private var pushTimeIntervalLayout: View? = null
    private var allowEnhancedAlertLayout: View? = null
    private var allowEnhancedAlertStatus: AppCompatTextView? = null
    private var coloseSystemNotice: Group? = null
    private var smsNoticeStatusGroup: Group? = null

    private var wechatNoticeLayout: View? = null
    /**
     * Starts as an empty string but is replaced in initData by the "deviceId" extra, which can be
     * null.
     */
    private var deviceID: String? = ""

    /**
     * Last SMS count returned by getSmsPackage; it is passed to the order screen as the "sms_num"
     * extra.
     */
    private var mSmsNum = 0

    /**
     * One launcher shared by every sub-screen; its callback in initActivityResult tells the
     * results apart by resultCode. It stays null until initActivityResult runs at the end of
     * onCreate.
     */
    private var startActivity: ActivityResultLauncher<Intent>? = null
    private var bottomDialog: BottomDialog? = null

    /**
     * Bound phone of the owner account; a null or empty value makes turning the SMS switch on open
     * the bind prompt instead of enabling SMS.
     */
    private var mobile: String? = ""
    private  var selectPushType = PushTypeEnum.PUSH_TXT.intValue()
    private  var selectPushFlag = false
    /**
     * Push interval in minutes: 1, 5, 10 or 30 when picked in the bottom dialog. Values above 0
     * are shown as minutes and anything else as the real-time label.
     */
    private  var selectPushTimeInterval = 1
    /**
     * Push time window; startTime 0 with endTime 86400 (24*60*60) is shown as all day. It is
     * replaced when the push time screen returns result code 300.
     */
    private var selectPushTime: NoticeTimeModel? = null
    private lateinit var noticeHelp: NoticeHelper
    private var weChatInfoBean: WeChatInfoBean? = null
    /**
     * Set true once the WeChat status content carries a non-empty AppName. It decides between
     * opening the QR screen and the reset-bind screen, and whether a non-open status unchecks the
     * switch.
     */
    private var isWhetherFocusWechat = false
    private lateinit var wechatStatus: WeChatStatusHelper
    private var wechatInfoTitleTv: TextView? = null


    /**
     * Loads the helper even when no id was passed, but copies its values into the fields only for
     * a non-null id. Otherwise the defaults stay: PUSH_TXT, push off, a 1 minute interval and no
     * time window.
     */
    private fun initData() {
        deviceID = intent?.getStringExtra("deviceId")

        noticeHelp = NoticeHelper.loadForDevice(deviceID)

        if (deviceID != null) {
            selectPushType = noticeHelp.pushType
            selectPushFlag = noticeHelp.isPushEnabled
            selectPushTimeInterval = noticeHelp.interval
            selectPushTime = noticeHelp.noticeTime
        }

    }

    /**
     * Click listeners here all go to onClick, which tells the rows apart by view id. Initial
     * switch states come from noticeHelp.
     */
    private fun initEvent() {
        pushTimeIntervalLayout?.setOnClickListener(this)
        allowEnhancedAlertLayout?.setOnClickListener(this)
        notificationSmsNumLayout?.setOnClickListener(this)
        gotoOpenSms?.setOnClickListener(this)
        // The checked state is set before the change listener is attached, so this initial value
        // does not run the listener; isShowPushTypeLayout is called by hand instead.
        pushRemindButton?.let {
            it.isChecked = noticeHelp.isPushEnabled
        }
        //根据推送开关状态控制子项的显示和隐藏
        isShowPushTypeLayout(noticeHelp.isPushEnabled)

        pushRemindButton?.setOnCheckedChangeListener { _, isChecked ->
            selectPushFlag = isChecked
            isShowPushTypeLayout(isChecked)
        }
        pushTimeLayout?.setOnClickListener(this)
        // With a bound phone, the switch shows or hides the SMS status group and writes the choice
        // into noticeHelp.isSmsEnabled. Without one, only turning it on matters: the switch is
        // reset to off and a prompt offers to bind a number.
        smsNotificationSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if(!mobile.isNullOrEmpty()) {
                    if (isChecked) {
                        smsNoticeStatusGroup?.visibility = View.VISIBLE
                    } else {
                        smsNoticeStatusGroup?.visibility = View.GONE
                    }
                    noticeHelp.isSmsEnabled = isChecked
                }else{
                    if(isChecked){
                        val dialogHelper = DialogHelper.getInstance()
                        dialogHelper.showDefaultDialog(this, object : DialogUtilCallBack {
                            override fun onConfirmClick() {
                                dialogHelper.dismissAll()
                                // Unchecking re-enters this listener with isChecked false and no
                                // phone, which does nothing. The bind screen's result, handled in
                                // initActivityResult, is what turns the switch back on.
                                buttonView.isChecked = false
                                startActivity?.launch( Intent(this@MessageRemindActivity, Class.forName("com.torrelia.care.viewer.login.BindPhoneNumberActivity")))
                            }
                            override fun onCancelClick() {
                                dialogHelper.dismissAll()
                                buttonView.isChecked = false
                            }
                        })
                        dialogHelper.run {
                            setTitle(getString(R.string.alert_title))
                            setContent(getString(R.string.bind_phone_propmt))
                            setLeftButtonText(getString(R.string.cancel_btn))
                            setLeftButtonTextColor(com.torrelia.hubiotmodule.R.color.color_007AFF)
                            setRightButtonText(getString(R.string.to_bind))
                            setRightButtonTextColor(com.torrelia.hubiotmodule.R.color.color_007AFF)
                        }
                    }
            }
        }
        // This runs after the listener is attached, so a stored true passes through it. That shows
        // the status group, or the bind prompt when no phone is bound.
        smsNotificationSwitch?.isChecked = noticeHelp.isSmsEnabled
    }

    private fun initView() {
        pushRemindButton = findViewById(R.id.push_remind_button)
        pushTimeLayout = findViewById(R.id.push_time_layout)
        pushTimeIntervalLayout = findViewById(R.id.push_time_interval_layout)
        pushTimeResult = findViewById(R.id.push_time_result)
        pushTimeIntervalResult = findViewById(R.id.push_time_interval_result)

        coloseSystemNotice = findViewById(R.id.colose_system_notice)
        smsNotificationSwitch = findViewById(R.id.sms_notification_switch)
        bindPhoneNumResult = findViewById(R.id.bind_phone_num_result)
        notificationSmsNumLayout = findViewById(R.id.notification_sms_num_layout)
        gotoOpenSms = findViewById(R.id.goto_open_sms)
        smsNoticeStatusGroup = findViewById(R.id.sms_notice_status_group)
        notificationSmsNumResult = findViewById(R.id.notification_sms_num_result)
        notificationSmsNumArrow = findViewById(R.id.notification_sms_num_arrow)
        bindPhoneNumLayout = findViewById(R.id.bind_phone_num_layout)
        wechatNoticeSwitch = findViewById(R.id.wechat_notice_switch)
        allowEnhancedAlertLayout = findViewById(R.id.allow_enhanced_alert_layout)
        allowEnhancedAlertStatus = findViewById(R.id.allow_enhanced_alert_status)
        wechatNoticeLayout = findViewById(R.id.wechat_notice_layout)

        // Each matching row overwrites the label, so the last row returned sets it; with no row
        // the label keeps its layout text.
        val findStrongReminderModel: List<StrongReminderModel> = LitePal.where("deviceId = ? ", deviceID)
            .find(StrongReminderModel::class.java)
        for (bean in findStrongReminderModel) {
            allowEnhancedAlertStatus?.text = getString(
                if (bean.strongReminderSwitch) R.string.setting_switch_status_on else R.string.setting_switch_status_off
            )
        }

        // Example: a window of 0..86400 shows the all-day label, while 0..3600 shows the customize
        // label. A null window leaves the label untouched.
        selectPushTime?.let {
            if(it.startTime==0&&it.endTime==24*60*60){
                pushTimeResult?.setText(com.torrelia.hubiotmodule.R.string.all_day)
            }else{
                pushTimeResult?.setText(com.torrelia.hubiotmodule.R.string.schedule_customize)
            }
        }

        // Example: an interval of 5 is formatted into the minutes text with 5; 0 or a negative
        // value shows the real-time label.
        if (selectPushTimeInterval > 0) {
            pushTimeIntervalResult?.text =
                String.format(getString(R.string.notification_sms_minute_tips), selectPushTimeInterval)

        } else {
            pushTimeIntervalResult?.text = getString(R.string.real_time)
        }

        // Read here, before initEvent, because the SMS switch listener and its initial state
        // depend on it.
        mobile = ZJViewerSdk.getInstance().getUserInstance().getOwnerAccountInfo().mobile
        if (!mobile.isNullOrEmpty()) {
            bindPhoneNumResult?.text = mobile
        }

            // Asynchronous; the count label and the open button are filled in by the callback.
            getMsgNum()


        // The WeChat row shows only when the page config enables it and WeChat is installed. Only
        // then does setWeChatInfoLisener bind the info row and title and request the status;
        // otherwise those views stay null and every later use of them is skipped by the safe
        // calls.
        if (PageFunctionLoader.load(this).settings.notice.isWechat
            && AppInstallChecker.checkWeChatInstalled(this)) {
            setWeChatInfoLisener()
            wechatNoticeLayout?.visibility = View.VISIBLE
        } else {
            wechatNoticeLayout?.visibility = View.GONE
        }

    }

    /**
     * With push on, the time-window row is hidden for old devices and for camera-type devices and
     * shown for others, and the close-system-notice group is shown. With push off, both are
     * hidden. The interval row is not touched here.
     */
    private fun isShowPushTypeLayout(flag: Boolean) {
        if (flag) {
            if (ZJViewerSdk.getInstance().oldInstance.isOldDevice(deviceID)) {//旧设备
                pushTimeLayout?.visibility = View.GONE

            } else if (ZJViewerSdk.getInstance().newDeviceInstance(deviceID).deviceInfo.deviceType == DeviceTypeEnum.CAMERA) {
                pushTimeLayout?.visibility = View.GONE
            } else {
                pushTimeLayout?.visibility = View.VISIBLE
            }
            coloseSystemNotice?.visibility = View.VISIBLE
        } else {
            coloseSystemNotice?.visibility = View.GONE
            pushTimeLayout?.visibility = View.GONE
        }
    }
    /**
     * Shows progress, then asks for the current WeChat push status; each callback dismisses the
     * progress dialog. An error clears the follow flag and unchecks the switch.
     */
    private fun requestWechatNoticeStatus() {
        progressDialogs()
        wechatStatus = WeChatStatusHelper.requestWeChatStatus(object : IWeChatCurStatusCallback {
            override fun onError(errorCode: Int) {
                isWhetherFocusWechat =false
                wechatNoticeSwitch?.isChecked = false
                dismissDialog()
                KdToast.showFaildToast(R.string.refresh_footer_failed_label)
                ZJLog.d("AlarmNoticeActivity", "get WeChat Cur Status error = $errorCode")
            }

            override fun onSuccess(
                weChatOpenID: String,
                status: WeChatPushStatusEnum,
                content: String
            ) {

                // A bean is stored only for statuses other than NOT_FOLLOW. Content that does not
                // parse, or that lacks "AppName", is logged and leaves isWhetherFocusWechat as it
                // was.
                if (status != WeChatPushStatusEnum.NOT_FOLLOW) {
                    weChatInfoBean = WeChatInfoBean()

                    weChatInfoBean?.content = content
                    weChatInfoBean?.status = status
                    weChatInfoBean?.weChatOpenID = weChatOpenID
                    if (!content.isNullOrEmpty()) {
                        try {
                            val jsonObject = JSONObject(content)
                            val appName = jsonObject.getString("AppName")
                            isWhetherFocusWechat = !appName.isNullOrEmpty()
                            wechatInfoTitleTv?.text =
                                getString(R.string.show_public_account) + " ( " + appName + " )"
                        } catch (e: Exception) {
                            ZJLog.d("AlarmNoticeActivity", "get name failed e = " + e.message)
                        }
                    }
                }
                ZJLog.d(
                    "AlarmNoticeActivity",
                    "$status   get WeChat Cur Status success = $weChatInfoBean"
                )
                dismissDialog()
                // FOLLOW_OPEN checks the switch and shows the info row. Any other status unchecks
                // and hides only when no app name was found, so a followed but closed account
                // keeps its current switch state.
                if(status == WeChatPushStatusEnum.FOLLOW_OPEN){
                    wechatNoticeSwitch?.isChecked = true
                    wechatInfoLaout?.visibility = View.VISIBLE
                }
                else if(!isWhetherFocusWechat){
                    wechatNoticeSwitch?.isChecked = false
                    wechatInfoLaout?.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Shows progress and runs both requests one after the other on an IO coroutine, each
     * suspending until its callback answers. WeChat goes first, so a WeChat error skips the alarm
     * policy. Any thrown error clears the flag; back on the main thread the dialog closes, and the
     * screen finishes on success or shows a save-failed toast.
     */
    fun saveDeviceNoticeSetting(){
        progressDialogs()
        GlobalScope.launch(Dispatchers.IO) {
            var flag = true
            try {
                setWechatNoticeSwitch()
                setSmsNoticeSwitch()
            } catch (e: java.lang.Exception) {
                ZJLog.d("PresetPositionViewModle", "message = " + e.message)
                flag = false
            }

            GlobalScope.launch(Dispatchers.Main) {
                dismissDialog()
                if (flag) {
                    finish()
                } else {
                    showFaildToast(com.torrelia.hubiotmodule.R.string.save_faild)
                }
            }
        }
    }
    /**
     * The pushed type comes from the switches, not from selectPushType. Push off gives CLOSE; push
     * on with a valid charge package gives PUSH_GIF; otherwise it stays PUSH_TXT. The SMS switch,
     * interval and window are sent along. Success resumes with 1, and an error resumes with an
     * Exception whose message is the error code.
     */
    private suspend fun setSmsNoticeSwitch() = suspendCancellableCoroutine<Int> { cont ->
        var  pushType = PushTypeEnum.PUSH_TXT
        if(pushRemindButton?.isChecked == false){ //关闭
            pushType =  PushTypeEnum.CLOSE
        }else{
            if (ChargePackageManager.getInstance().hasValidPackage(deviceID)) {
                pushType =PushTypeEnum.PUSH_GIF
            }
        }
        noticeHelp.saveAlarmPolicy(
            deviceID!!,
            pushType,
            smsNotificationSwitch!!.isChecked,
            selectPushTimeInterval,
            selectPushTime!!,
            object : IResultCallback {
                override fun onError(errorCode: Int) {
                    cont.resumeWithException(Exception(errorCode.toString()))
                }

                override fun onSuccess() {
                    cont.resume(1)
                }
            }
        )
    }

    /**
     * Binds the info row and title, requests the status, then attaches three listeners.
     */
    private fun setWeChatInfoLisener() {
        wechatInfoLaout = findViewById(R.id.wechat_info_laout)
        wechatInfoTitleTv = findViewById(R.id.wechat_info_title_tv)
        requestWechatNoticeStatus()
        // A switch toggles before its click listener runs, so isChecked already holds the new
        // state here. Turning it on while no account is followed opens the QR screen, and its 1031
        // result triggers a new status request.
        wechatNoticeSwitch?.setOnClickListener {
            if(!isWhetherFocusWechat&&wechatNoticeSwitch?.isChecked== true){
                startActivity?.launch( Intent(this@MessageRemindActivity, Class.forName("com.torrelia.care.viewer.setting.wechat_notice.QrCodeOfficialAccountActivity")))
            }
        }
        wechatNoticeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                wechatInfoLaout?.visibility = View.VISIBLE
            } else {
                wechatInfoLaout?.visibility = View.GONE
            }
        }
        // Does nothing until a status bean exists. With a followed account, it opens the
        // reset-bind screen with the bean in a Bundle stored under "dataBundle".
        wechatInfoLaout?.setOnClickListener {
            weChatInfoBean?.run {
                if (status == WeChatPushStatusEnum.NOT_FOLLOW) {
                    startActivity?.launch( Intent(this@MessageRemindActivity, Class.forName("com.torrelia.care.viewer.setting.wechat_notice.QrCodeOfficialAccountActivity")))
                } else {
                    if (isWhetherFocusWechat) {
                        val intent = Intent(
                            this@MessageRemindActivity,
                            Class.forName("com.torrelia.care.viewer.setting.wechat_notice.ResetBindWechatOfficialActivity")
                        )
                        val bundle = Bundle()
                        bundle.putParcelable("weChatInfoBean", weChatInfoBean)
                        intent.putExtra("dataBundle", bundle)
                        startActivity?.launch( intent)
                    }
                }
            }
        }

    }

    /**
     * Builds the bottom-dialog rows from the push_time_internal array. The first and last entries
     * get their own flag pair and no index. Each middle entry carries its index as itemID, and one
     * is marked selected by mapping index 1, 2, 3 or 4 to 1, 5, 10 or 30 minutes. Example:
     * selectPushInternal 10 marks index 3. For index 4 to be a middle row, the array needs at
     * least six entries.
     */
    fun getPushInternalData(selectPushInternal: Int): List<PublicLayoutBean>{
        val pushInternals = BaseApplication.getInstance().resources.getStringArray(com.torrelia.hubiotmodule.R.array.push_time_internal)
        val dataList: MutableList<PublicLayoutBean> = ArrayList()
        var i = 0
        for (pushInternal in pushInternals) {
            if (i == 0) {
                dataList.add(
                    PublicLayoutBean(
                        true,
                        false,
                        pushInternal,
                        false
                    )
                )
            } else if (i == pushInternals.size - 1) {
                dataList.add(
                    PublicLayoutBean(
                        false,
                        true,
                        pushInternal,
                        false
                    )
                )
            } else {
                val bean = PublicLayoutBean(false, false, pushInternal, false, i)
                if (i == 1 && selectPushInternal == 1) {
                    bean.isSelect = true
                } else if (i == 2 && selectPushInternal == 5) {
                    bean.isSelect = true
                } else if (i == 3 && selectPushInternal == 10) {
                    bean.isSelect = true
                } else if (i == 4 && selectPushInternal == 30) {
                    bean.isSelect = true
                }
                dataList.add(bean)

            }
            i++
        }
        return dataList
    }

    /**
     * With data present: RESULT_OK with a true "sms_num" refreshes the count, and RESULT_OK
     * without it carries "phone_number" from the bind screen. Code 500 updates the strong-reminder
     * label and 300 updates the push window. Without data, only code 1031 refreshes the WeChat
     * status.
     */
    fun initActivityResult() {
        startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val intent = result.data
            intent?.let {
                if (result.resultCode == Activity.RESULT_OK) {
                    if (it.getBooleanExtra("sms_num", false)) {
                        getMsgNum()
                    } else {
                        // mobile is assigned before the switch is checked, so the SMS listener
                        // sees the bound number and takes the enable branch instead of reopening
                        // the bind prompt.
                        mobile = it.getStringExtra("phone_number")
                        if (!mobile.isNullOrEmpty()) {
                            smsNotificationSwitch?.isChecked = true
                            bindPhoneNumResult?.text = mobile
                        }else{
                            smsNotificationSwitch?.isChecked = false
                        }
                    }
                } else if (result.resultCode == 500) {
                    val flag = it.getBooleanExtra("iot_open_flag", false)
                    allowEnhancedAlertStatus?.text = getString(if (flag) R.string.setting_switch_status_on else R.string.setting_switch_status_off)
                } else if (result.resultCode == 300) {
                    //推送时间设置页面返回
                    if (it.getBooleanExtra("is_push_time_custom", false)) {
                        selectPushTime = it.getParcelableExtra("push_time_param")
                        pushTimeResult?.setText(R.string.schedule_customize)
                    }else{
                        // A non-custom result replaces the window with a new default
                        // NoticeTimeModel and shows the all-day label.
                        selectPushTime = NoticeTimeModel()
                        pushTimeResult?.setText(R.string.all_day)
                    }
                }
            }?:let{
                if(result.resultCode == 1031){
                    requestWechatNoticeStatus()

                }
            }
        }
    }


    /**
     * 获取消息数量
     */
    private fun getMsgNum(){
        // On success, a count of 0 shows the open button. Any other count hides it as INVISIBLE,
        // so its space stays, and shows the count and arrow. Errors leave everything unchanged.
        noticeHelp.getSmsPackage(object : IGetSMSPackageCallback {
            override fun onSuccess(totalCount: Int, smsCount: Int) {
                mSmsNum = smsCount
                notificationSmsNumResult?.text = smsCount.toString()
                if (mSmsNum == 0) {
                    gotoOpenSms?.visibility = View.VISIBLE
                } else {
                    gotoOpenSms?.visibility = View.INVISIBLE
                    notificationSmsNumResult?.visibility = View.VISIBLE
                    notificationSmsNumArrow?.visibility = View.VISIBLE
                }
            }

            override fun onError(errorCode: Int) {

            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For request 8010 with RESULT_OK, a valid charge package counts as cloud active without
        // calling isPaidCloudActive. An active cloud gives PUSH_GIF, otherwise PUSH_TXT.
        if (requestCode == 8010 && resultCode == RESULT_OK) {
            val cloudFlag =
                if (ChargePackageManager.getInstance().hasValidPackage(deviceID)) true else ChargePackageManager.getInstance()
                    .isPaidCloudActive(this, deviceID)
            ZJLog.i("MessageRemindActivity", "buy success cloudFlag:$cloudFlag")
            if (cloudFlag ) {
                selectPushType = PushTypeEnum.PUSH_GIF.intValue()
            } else {
                selectPushType = PushTypeEnum.PUSH_TXT.intValue()
            }
        }
    }

    /**
     * Save action. When the device's protection mode param has openFlag 1, a confirm dialog must
     * be accepted before saving. With openFlag of any other value, or no param, it saves at once.
     */
    override fun rightClick(view: View) {
        val protectionManager: ProtectionManager = ZJViewerSdk.getInstance()
            .getSystemService("protection_service") as ProtectionManager
        val protectionParam: ProtectionModeParam? = protectionManager.getProtectionModeParam(deviceID)
        protectionParam?.let {
            if(it.openFlag==1){
                val dialogHelper = DialogHelper.getInstance()
                dialogHelper.showDefaultDialog(this, object : DialogUtilCallBack{
                    override fun onConfirmClick() {
                        // openFlag is cleared and sent to the device. The notice save starts only
                        // after the device accepts it; an error restores the flag and shows a toast.
                        it.openFlag =0
                        protectionManager.setProtectionModeParam(deviceID, it, object : IResultCallback {
                            override fun onError(errorCode: Int) {
                                runOnUiThread {
                                    it.openFlag = 1
                                    showFaildToast(com.torrelia.hubiotmodule.R.string.save_faild)
                                }
                            }

                            override fun onSuccess() {
                                runOnUiThread {
                                    saveDeviceNoticeSetting()
                                }
                            }
                        })
                        dialogHelper.dismissAll()
                    }
                    override fun onCancelClick() {
                        dialogHelper.dismissAll()
                    }
                })
                dialogHelper.apply {
                    setTitle(getString(R.string.alert_title))
                    setContent(getString(R.string.cancel_scene_when_operator_tips))
                    setLeftButtonText(getString(R.string.cancel_btn))
                    setRightButtonText(getString(R.string.ok_btn))
                    setLeftButtonTextColor(com.torrelia.hubiotmodule.R.color.color_007AFF)
                    setRightButtonTextColor(com.torrelia.hubiotmodule.R.color.color_007AFF)
                }
            }else{
                saveDeviceNoticeSetting()

            }

        }?:let {
            saveDeviceNoticeSetting()
        }

    }

    /**
     * Routes the row clicks registered in initEvent; every sub-screen is launched through the
     * shared launcher so its result reaches initActivityResult.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.push_time_layout -> {
                val intent =
                    Intent(this@MessageRemindActivity, PushMessageSettingActivity::class.java)
                intent.putExtra("deviceId", deviceID)
                // The current window is passed in so the push time screen starts from it; it
                // returns the chosen window with result code 300.
                intent.putExtra("push_time_param",selectPushTime)
                startActivity?.launch(intent)
            }
            R.id.allow_enhanced_alert_layout -> {
                val intent =
                    Intent(this@MessageRemindActivity, Class.forName("com.torrelia.care.viewer.setting.alarmNoticeSetting.strong_reminder.StrongReminderSettingActivity"))
                intent.putExtra("deviceId", deviceID)
                startActivity?.launch(intent)
            }
            R.id.goto_open_sms ,R.id.notification_sms_num_layout-> {
                val intent = Intent(this@MessageRemindActivity, Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity"))
                intent.putExtra("sms_num", mSmsNum)
                startActivity?.launch(intent)
            }
            R.id.push_time_interval_layout->{
                val dataList: List<PublicLayoutBean>  = getPushInternalData(selectPushTimeInterval)
                bottomDialog = BottomDialog(this, dataList, object : OnClickCallback<PublicLayoutBean> {
                    override fun onClick(bean: PublicLayoutBean) {
                        // Only items 1–4 change the label and the interval: 1, 5, 10 or 30
                        // minutes. Any other row just closes the dialog.
                        if (bean.itemID in 1..4) {

                            pushTimeIntervalResult?.text = bean.itemName

                        }
                        if (bean.itemID == 1) {
                            selectPushTimeInterval = 1
                        }else if (bean.itemID == 2) {
                            selectPushTimeInterval = 5
                        }else if (bean.itemID == 3) {
                            selectPushTimeInterval = 10
                        }else if (bean.itemID == 4) {
                            selectPushTimeInterval = 30
                        }
                        bottomDialog?.dismiss()
                    }
                })
                bottomDialog?.show()
            }
        }
    }

    /**
     * The order matters: initData sets deviceID and selectPushTime, which initView reads; initView
     * sets the views and mobile, which initEvent uses. The launcher is registered here, in
     * onCreate, before the activity starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, com.torrelia.hubiotmodule.R.layout.message_remind_activity)
        setTitleContent(R.string.setting_alarm_notification_label)
        setRightText(com.torrelia.hubiotmodule.R.string.save_btn)
        setRightTextColor(com.torrelia.hubiotmodule.R.color.navigation_check_color)
        initData()
        initView()
        initEvent()
        initActivityResult()
    }

    /**
     * Sends the WeChat switch state as the user's push flag. Success resumes with 1, and an error
     * is logged and resumes with Exception("1"), which saveDeviceNoticeSetting reports as a failed
     * save.
     */
    suspend fun setWechatNoticeSwitch(
    ) =
        suspendCancellableCoroutine<Int?> {
            if (wechatNoticeSwitch != null) {
                val viewerUser = ZJViewerSdk.getInstance().userInstance
                viewerUser.setWeChatPushFlag(wechatNoticeSwitch!!.isChecked, object :
                        IResultCallback {

                        override fun onError(errorCode: Int) {

                            ZJLog.e("AlarmNoticeActivity", "setWeChatPushFlag error code = $errorCode")
                            it.resumeWithException(Exception("1"))
                        }

                        override fun onSuccess() {
                            it.resume(1)
                        }
                    })

            }
        }
}
