/*
 * Shows and manages the settings screen for one camera device. onCreate must run initData, then
 * initView, then initEvent, because view setup and click wiring both read the device and group ids
 * taken from the launch intent. A cloud card shows either the device's in-effect package or an
 * "open cloud" prompt, and it is rebuilt whenever a screen started with request code 8010 returns.
 * Other taps open sub-setting screens. The delete button opens a confirm dialog, and its nested
 * callbacks either remove the device from its group or leave a shared group, then go back to the
 * main screen and finish.
 */
package com.torrelia.hubiotmodule.camera_device

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.StartRequestCallback
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.push.BasicNotificationManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TextUtil
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.utiles.WindowUtils
import com.torrelia.framwork.view.CountDownView
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.AlertSettingActivity
import com.torrelia.hubiotmodule.camera_device.setting.cloudStorage.CloudStorageManageActivity
import com.torrelia.hubiotmodule.camera_device.setting.deviceInfo.DeviceInfoActivity
import com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.DoorbellSettingActivity
import com.torrelia.hubiotmodule.camera_device.setting.lowBattery.LowBatterySettingActivity
import com.torrelia.hubiotmodule.camera_device.setting.messageRemind.MessageRemindActivity
import com.torrelia.hubiotmodule.camera_device.setting.networkInfo.NetWorkInfoActivity
import com.torrelia.hubiotmodule.camera_device.setting.shareTransfer.ShareTransferActivity
import com.torrelia.framwork.manager.DeviceConfigManager
import com.torrelia.framwork.eventBus.bean.EventMessage
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class DeviceSettingActivity : BasicActivity() {
    //云套餐
    private var cloudlistCloudServiceRenew: View? = null
    private var noCloudService: View? = null
    //私有云开通
    private var cloudStorageTv: View? = null
    /**
     * Row that opens cloud storage management. Its click launches with request code 8010, like the
     * open-cloud button, so the card refreshes on return.
     */
    private var cloudService: View? = null
    private var lowBatteryAlertLayout: View? = null
    private var electricityTextTv: TextView? = null
    /**
     * Countdown bar whose maximum is the package's total days and whose progress is the days
     * already used.
     */
    private var cloudProgressBar: CountDownView? = null
    private var doorbellSetting: View? = null
    private var networkSettingLayout: View? = null
    private var shareTransferSettingLayout: View? = null
    /**
     * Its label changes for shared devices, and deleteDevice branches on the same shared check.
     */
    private var deleteDeviceBtn: Button? = null
    private var arrow1: View? = null
    private var cardStorageLayout: View? = null
    private var cloudStorageSurplusTimeLayout: View? = null
    private var cloudPackageNameLayout: View? = null
    private var infoPromptSettingLayout: View? = null
    private var alarmSetLayout: View? = null
    /**
     * Public because onActivityResult rewrites it with a renamed device name.
     */
    var deviceNameTv: TextView? = null
    private var deviceTypeIconIv: ImageView? = null
    private var deviceInfoEntryLayout: View? = null
    private var cloudStorageSurplus: TextView? = null
    private var cloudService_group: View? = null
    private var gotoOpenCloud: Button? = null
    private var notCloudService_group: View? = null
    private var cloudPackageName: TextView? = null
    private var dueTime: TextView? = null
    /**
     * Read by the nested dialog and result callbacks through their activity reference; null if the
     * intent had no "deviceId" extra.
     */
    var deviceID: String? = null
    /**
     * Passed to group removal and to the group exit call, so a missing extra reaches them as null.
     */
    var groupId: String? = null
    private var deviceName: String? = null

    /**
     * The order matters: initView reads deviceID to decide visibility and cloud state, so initData
     * must run first, and initEvent needs the views that initView binds.
     */
    override fun onCreate(savedInstances: Bundle?) {
        super.onCreate(savedInstances)
        setContentView(false, R.layout.device_setting_activity)
        setTitleContent(R.string.notification_setting_title)
        initData()
        initView()
        initEvent()

    }

    override fun onStart() {
        super.onStart()
        // Set every time the activity starts; this class never sets it back.
        BasicNotificationManager.fullScreenAlert = true
    }

    /**
     * Each getStringExtra returns null when its key is absent.
     */
    private fun initData() {
        deviceID = intent.getStringExtra("deviceId")
        groupId = intent.getStringExtra("groupId")
        deviceName = intent.getStringExtra("device_name")
    }

    private fun initView() {
        deviceNameTv = findViewById(R.id.device_name_tv)
        // A null or empty name leaves whatever text the layout holds.
        if (!TextUtils.isEmpty(deviceName)) {
            deviceNameTv?.text = deviceName
        }
        deviceTypeIconIv = findViewById(R.id.device_type_icon_iv)

        val offlineAndShareGroup = findViewById<Group>(R.id.offline_and_share_group)
        val isDeviceOnline = DeviceManager.getInstance().isDeviceOnline(deviceID)
        val isSharedDevice: Boolean = DeviceManager.getInstance().isSharedDevice(deviceID)
        // Offline or shared devices lose the whole group of rows. Online, owned devices keep the
        // layout's default visibility.
        if (!isDeviceOnline || isSharedDevice) {
            offlineAndShareGroup.visibility = View.GONE
        }

        deviceInfoEntryLayout = findViewById(R.id.device_info_entry)

        doorbellSetting = findViewById(R.id.doorbell_setting)
        lowBatteryAlertLayout = findViewById(R.id.low_battery_alert_layout)
        electricityTextTv = findViewById(R.id.electricity_text_tv)
        cardStorageLayout = findViewById(R.id.card_storage_layout)
        alarmSetLayout = findViewById(R.id.alarm_set)
        infoPromptSettingLayout = findViewById(R.id.info_prompt_setting_layout)
        networkSettingLayout = findViewById(R.id.network_setting_layout)
        shareTransferSettingLayout = findViewById(R.id.share_transfer_setting_layout)
        deleteDeviceBtn = findViewById(R.id.delete_device_btn)
        if (DeviceManager.getInstance().isSharedDevice(deviceID)) {
            deleteDeviceBtn?.text = getString(R.string.share_exit_authorize_btn)
        }
        notCloudService_group = findViewById(R.id.not_cloud_service_group)
        cloudStorageSurplus = findViewById(R.id.cloud_storage_surplus)
        cloudPackageName = findViewById(R.id.cloud_package_name)
        dueTime = findViewById(R.id.due_time)
        cloudService_group = findViewById(R.id.cloud_service_group)
        cloudService = findViewById(R.id.cloud_service)
        cloudProgressBar = findViewById(R.id.progressBar05_id)
        cloudStorageSurplusTimeLayout = findViewById(R.id.cloud_storage_surplus_time_layout)
        cloudPackageNameLayout = findViewById(R.id.cloud_package_name_layout)
        arrow1 = findViewById(R.id.arrow1)
        cloudlistCloudServiceRenew = findViewById(R.id.cloudlist_cloud_service_renew)
        noCloudService = findViewById(R.id.no_cloud_service)
        cloudStorageTv = findViewById(R.id.Cloud_storage_tv)
        gotoOpenCloud = findViewById(R.id.goto_open_cloud)
        // Runs last because it changes the visibility of the cloud views bound just above.
        initCloudPackageView()
    }

    /**
     * Exactly one of the two groups is visible. If both package checks fail, the prompt group
     * shows. Otherwise the package group shows and is filled from the device's package list.
     */
    private fun initCloudPackageView() {
        if (!ChargePackageManager.getInstance().hasValidPackage(deviceID) &&
                !ChargePackageManager.getInstance().isPaidCloudActive(this, deviceID)
        ) {
            cloudService_group?.visibility = View.GONE
            cloudService_group?.requestLayout()
            notCloudService_group?.visibility = View.VISIBLE
            notCloudService_group?.requestLayout()
        } else {
            cloudService_group?.visibility = View.VISIBLE
            cloudService_group?.requestLayout()
            notCloudService_group?.visibility = View.GONE
            notCloudService_group?.requestLayout()

            val getDevicePackages = ChargePackageManager.getInstance().getDevicePackages(deviceID)
            setChargePackageUI(getDevicePackages)
        }
    }
    /**
     * Each IN_EFFECT entry in the given list writes the same views. With more than one such entry,
     * the last one processed decides the dates shown. The package name always comes from the first
     * entry of getInEffectPackages, not from the loop item.
     */
    private fun setChargePackageUI(getDevicePackages :List<ChargePackageBean>) {
        val packageList: List<ChargePackageBean> = ChargePackageManager.getInstance().getInEffectPackages(deviceID)
        getDevicePackages.forEach { chargePackageBean ->
            if (chargePackageBean.status == ChargeStatusEnum.IN_EFFECT) {
                // Cuts the timestamps down to the day, so daysBetween counts whole calendar days.
                val expireDate =
                        TimeUtils.convertFormat(
                            chargePackageBean.expireTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyy-MM-dd"
                        )
                val activeDate =
                        TimeUtils.convertFormat(
                            chargePackageBean.activeTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyy-MM-dd"
                        )

                // With no in-effect packages from the manager, or no matching name row below, the
                // card keeps its previous text and progress.
                if (packageList.size > 0) {
                    val chargePackageBean1 = packageList.get(0)
                    // Looks up the localized package name in the local LitePal table by current
                    // language and the first package's poId.
                    var packageNameList = LitePal.where(
                        "language = ? and poid = ?",
                        ZJUtil.getCurLanguage().toString(),
                        chargePackageBean1.getPoId().toString()
                    ).find(
                        CloudServiceNameBean::class.java
                    )
                    if (packageNameList.size > 0) {
                        var cloudServiceNameBean = packageNameList[0]

                        cloudPackageName?.text = cloudServiceNameBean.cloudServiceName
                        if (dueTime != null) {
                            val expire = getString(R.string.setting_cloud_expire)
                            dueTime?.setText(String.format(expire, expireDate))
                        }

                        // Today's date as TimeUtil formats it, used as the start of the
                        // remaining-days count.
                        val currentDate = TimeUtil.getCurrentDate(System.currentTimeMillis())

                        // Days from today to expiry. With 40 days left, the format gives text
                        // whose first two characters are the number.
                        var daysBetween = TimeUtil.daysBetween(currentDate, expireDate)
                        var storageSurplus = getString(R.string.unit_day)
                        storageSurplus = String.format(storageSurplus, daysBetween)
// 应用样式

                        var planTime = TimeUtil.daysBetween(activeDate,expireDate)
                        // The style runs from an offset equal to the digit count of daysBetween to
                        // the end of the text. With a daysBetween of 365 it starts at index 3,
                        // leaving the first three characters unstyled.
                        cloudStorageSurplus?.text = TextUtil.applyPartStyle(
                            storageSurplus,
                            daysBetween.toString().length ,
                            storageSurplus.length,
                            ContextCompat.getColor(this, R.color.color_3f3f3f),
                            DensityUtils.dpToPx(this, 10f),
                            false
                        )
                        // Example: a 365-day plan with 100 days left gives a maximum of 365 and a
                        // progress of 265.
                        cloudProgressBar?.setProgressMax(planTime)
                        cloudProgressBar?.progress =
                            planTime - daysBetween
                    }

                }

            }
        }

    }

    /**
     * Asks the manager to query this device's packages again. When the callback fires, it redraws
     * the card from the manager's device package list.
     */
    private fun requestChargePackageName() {

        ChargePackageManager.getInstance().queryDeviceChargePackages(deviceID, object : StartRequestCallback {
            override fun onCall() {
                val chargePackageBean = ChargePackageManager.getInstance().getDevicePackages(deviceID)
                setChargePackageUI(chargePackageBean);
            }
        })
    }


    /**
     * All listeners point to this activity, and onClick dispatches on the view id.
     */
    private fun initEvent() {
        deviceInfoEntryLayout?.setOnClickListener(this)
        doorbellSetting?.setOnClickListener(this)
        lowBatteryAlertLayout?.setOnClickListener(this)
        gotoOpenCloud?.setOnClickListener(this)
        cardStorageLayout?.setOnClickListener(this)
        alarmSetLayout?.setOnClickListener(this)
        infoPromptSettingLayout?.setOnClickListener(this)
        networkSettingLayout?.setOnClickListener(this)
        shareTransferSettingLayout?.setOnClickListener(this)
        deleteDeviceBtn?.setOnClickListener(this)
        cloudService?.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both cloud screens return with code 8010, so the card is rebuilt whatever the result
        // code or data.
        if (requestCode == 8010) {
            initCloudPackageView()
        } else {
            // Any other request code, such as 1000 from device info, ends here. The name is read
            // from the returned data, stored into this activity's launch intent, and that intent
            // is passed back with result 1.
            if (resultCode == 1 && data != null) {
                var name = data.getStringExtra("device_name")
                deviceNameTv?.text = name
                intent.putExtra("device_name", name)
                setResult(1, intent)
            }
        }
    }

    /**
     * The base class handles the click first, then the view id picks the target screen.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.device_info_entry -> {
                val intent = Intent(this@DeviceSettingActivity, DeviceInfoActivity::class.java)
                intent.putExtra("deviceId", deviceID)
                // Request code 1000 brings a returned name back through the else branch of
                // onActivityResult.
                startActivityForResult(intent, 1000)
            }
            R.id.doorbell_setting -> {
                val intent = Intent(this@DeviceSettingActivity, DoorbellSettingActivity::class.java)
                intent.putExtra("deviceId", deviceID)
                startActivity(intent)
            }
            R.id.low_battery_alert_layout -> {
                val intent = Intent(this@DeviceSettingActivity, LowBatterySettingActivity::class.java)
                intent.putExtra("deviceId", deviceID)
                startActivity(intent)
            }
            R.id.goto_open_cloud -> {
                // Loaded by class name at run time. Class.forName throws ClassNotFoundException if
                // that class is not in the app.
                val cloudServiceIntent = Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity")
                val intent = Intent().setClass(this, cloudServiceIntent)
                intent.putExtra("deviceId", deviceID)
                // Tells the order screen which purchase page to show. Its result arrives under
                // 8010 and refreshes the card.
                intent.putExtra("purchase_page_type", "purchase_page_type_cloud")
                startActivityForResult(
                    intent,
                    8010
                )
            }
            R.id.card_storage_layout -> {
                // Also resolved by name at run time, and started without waiting for a result.
                val cardDetailIntent = Class.forName("com.torrelia.care.viewer.setting.DeviceSDSettingActivity")
                val intent = Intent()
                intent.putExtra("groupId", groupId)
                intent.putExtra("deviceId", deviceID)
                intent.setClass(this@DeviceSettingActivity, cardDetailIntent)
                startActivity(intent)
            }
            R.id.alarm_set -> {
                val intent = Intent(this@DeviceSettingActivity, AlertSettingActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("deviceId", deviceID)
                startActivity(intent)
            }
            R.id.info_prompt_setting_layout -> {
                val intent = Intent(this@DeviceSettingActivity, MessageRemindActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("deviceId", deviceID)
                startActivity(intent)
            }

            R.id.network_setting_layout -> {
                val intent = Intent(this@DeviceSettingActivity, NetWorkInfoActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("deviceId", deviceID)
                startActivity(intent)
            }
            R.id.share_transfer_setting_layout -> {
                var intent = Intent(this@DeviceSettingActivity, ShareTransferActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("deviceId", deviceID)
                startActivity(intent)
            }
            R.id.delete_device_btn -> {
                deleteDevice()
            }

            // Same request code as the purchase flow, so returning from management also rebuilds
            // the cloud card.
            R.id.cloud_service -> {
                val intent = Intent().setClass(this, CloudStorageManageActivity::class.java)
                intent.putExtra("deviceId", deviceID)
                startActivityForResult(
                    intent,
                    8010
                )
            }
        }
    }


    /**
     * A shared device gets the exit-authorization dialog and returns early. An owned device gets
     * the delete dialog. In both cases the dialog is shown first, and its texts and colour are
     * then set on the same helper instance.
     */
    private fun deleteDevice() {
        if (DeviceManager.getInstance().isSharedDevice(deviceID)) {
            val dialogUtil = DialogHelper.getInstance()
            dialogUtil.showDefaultDialog(this, ExitGroupDialogCallback(dialogUtil, this))
            dialogUtil.setTitle(getString(R.string.share_cancel_authorize_title))
            dialogUtil.setContent(getString(R.string.share_cancel_authorize_tips))
            dialogUtil.setLeftButtonText(getString(R.string.cancel_btn))
            dialogUtil.setRightButtonText(getString(R.string.delete))
            dialogUtil.setRightButtonTextColor(R.color.color_dc5564)
            return
        }
        val dialogUtil = DialogHelper.getInstance()
        dialogUtil.showDefaultDialog(this, DeleteDeviceDialogCallback(dialogUtil, this))
        dialogUtil.setTitle(getString(R.string.setting_delete_device_btn))
        dialogUtil.setContent(getString(R.string.warnning_prompt_delete_server))
        dialogUtil.setLeftButtonText(getString(R.string.cancel_btn))
        dialogUtil.setRightButtonText(getString(R.string.delete))
        dialogUtil.setRightButtonTextColor(R.color.color_dc5564)
    }

    /**
     * Handles the two buttons of the owned-device delete dialog. The right button starts removal
     * and leaves the dialog open until the result arrives.
     */
    class DeleteDeviceDialogCallback(private val dialogUtil: DialogHelper, private val activity: DeviceSettingActivity) :
        DialogUtilCallBack {
        /**
         * Removes the device from the activity's group. The result callback gets the dialog helper
         * so it can close the dialog.
         */
        override fun clickRightCallBack() {
            DeviceManager.getInstance()
                .removeDeviceFromGroup(
                    activity.groupId,
                    activity.deviceID,
                    DeleteDeviceResultCallback(activity, dialogUtil)
                )
        }

        override fun clickLeftBack() {
            dialogUtil.dismissAll()
        }

        /**
         * On success it hides this device's windows, closes dialogs, shows a toast and returns to
         * the main screen. On error it only closes dialogs and shows a failure toast.
         */
        class DeleteDeviceResultCallback(private val activity: DeviceSettingActivity, private val dialogUtil: DialogHelper) :
            IResultCallback {
            /**
             * hideForDevice is skipped when deviceID is null, and the remaining steps still run.
             */
            override fun onSuccess() {
                activity.deviceID?.let { WindowUtils.hideForDevice(it) }
                dialogUtil.dismissAll()
                activity.showSuccessToast(R.string.warnning_delete_success)
                activity.backToMainActivity()
                activity.finish()
            }

            /**
             * The status code is ignored. The UI work is posted with runOnUiThread, unlike
             * onSuccess, which touches views directly.
             */
            override fun onError(status: Int) {
                activity.runOnUiThread { showDeleteFailure(dialogUtil, activity) }
            }

            /**
             * Holds the failure handling as a static helper that takes the dialog and the activity
             * as arguments.
             */
            companion object {
                private fun showDeleteFailure(dialogUtil: DialogHelper, activity: DeviceSettingActivity) {
                    dialogUtil.dismissAll()
                    activity.showFaildToast(R.string.warnning_request_failed)
                }
            }
        }
    }

    /**
     * Handles the two buttons of the exit-authorization dialog shown for shared devices.
     */
    class ExitGroupDialogCallback(private val dialogUtil: DialogHelper, private val activity: DeviceSettingActivity) : DialogUtilCallBack {
        /**
         * 取消回调
         */
        override fun clickLeftBack() {
            dialogUtil.dismissAll()
        }

        /**
         * 确定回调
         */
        override fun clickRightCallBack() {
            // Closes the confirm dialog before showing the loading indicator on the same helper,
            // and the result callback later closes that indicator.
            dialogUtil.dismissAll()
            dialogUtil.showLoading(activity)
            // Asks the viewer SDK to have the current user leave the group given by the activity's
            // groupId.
            ZJViewerSdk.getInstance().newGroupInstance(activity.groupId).userExitGroup(
                ChatDeleteDeviceCallback(
                    activity,
                    dialogUtil
                )
            )
        }

        /**
         * Completes the exit. Unlike DeleteDeviceResultCallback, it shows toasts through KdToast
         * and posts nothing to the UI thread.
         */
        class ChatDeleteDeviceCallback(private val activity: DeviceSettingActivity, private val dialogUtil: DialogHelper) : IResultCallback {
            /**
             * Closes the loading indicator and shows a failure toast, whatever the status code.
             */
            override fun onError(status: Int) {
                dialogUtil.dismissAll()
                KdToast.showFaildToast(R.string.warnning_request_failed)
            }

            override fun onSuccess() {
                // Deletes the locally stored group rows for this device, using a bean class loaded
                // by name.
                LitePal.deleteAll(
                    Class.forName("com.torrelia.grouping.data.bean.LocalDataGroupBean"),
                    "deviceid = ?",
                    activity.deviceID
                )
                // The in-memory list drops the device, and then two EventBus events are posted:
                // code 1022 with no payload and code 1040 carrying the device id.
                DeviceManager.getInstance().removeDeviceFromList(activity.deviceID)
                EventBus.getDefault().post(EventMessage<Any>(1022))
                EventBus.getDefault().post(EventMessage(1040, activity.deviceID))
                // Clears the cached config for this device before returning to the main screen and
                // finishing.
                DeviceConfigManager.getInstance().clearDeviceInfo(activity.deviceID)
                KdToast.showSuccessToast(R.string.warnning_delete_success)
                activity.backToMainActivity()
                activity.finish()
            }
        }
    }


}
