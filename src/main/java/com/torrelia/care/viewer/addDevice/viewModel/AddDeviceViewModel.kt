/*
 * Builds the data and dialogs for the add-device screen from one lazily created shared instance.
 * buildDeviceTypeGroups turns string resources and the PageFunctionLoader flags into an ordered
 * map of group title to enabled device types. buildAccountPrompt picks a display name from a
 * UserVCardBean and stores it in AddDeviceLearnMoreActivity.otherAccount. Its result can be passed
 * to showAccountPrompt, which shows a dialog whose buttons lead to the learn-more screen or the
 * main screen through PromptDialogCallback.
 */
package com.torrelia.care.viewer.addDevice.viewModel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.add.AddDeviceLearnMoreActivity
import com.torrelia.care.viewer.addDevice.AddDeviceTypeEnum
import com.torrelia.care.viewer.addDevice.modle.AddDeviceTypeModle
import com.torrelia.care.viewer.main.CareMainActivity
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.custommodule.model.PageFunctionLoader

class AddDeviceViewModel private constructor() {
    companion object {
        private var instance: AddDeviceViewModel? = null

        /**
         * Creates the instance on the first call. The second null check inside the lock keeps a
         * thread that waited on the lock from replacing an instance another thread has just made.
         */
        fun getInstance(): AddDeviceViewModel {

            if (instance == null) {
                synchronized(AddDeviceViewModel::class.java) {
                    if (instance == null) {
                        instance = AddDeviceViewModel()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Returns two entries in insertion order, the camera group and then the doorbell group. A
     * group whose types are all switched off still appears, with an empty list. Each type title
     * and its enum share an index in parallel arrays, so reordering one array without the other
     * mislabels rows.
     */
    fun buildDeviceTypeGroups(context: Context): LinkedHashMap<String, List<AddDeviceTypeModle>> {
        val deviceGroups = LinkedHashMap<String, List<AddDeviceTypeModle>>()

        val deviceTypeGroups = arrayOf(
            context.getString(R.string.tabbar_deviceList_tips),
            context.getString(R.string.doorbell)
        )

        var cameraTypeTitles = arrayOf(
            context.getString(R.string.select_add_wifi_device),
            context.getString(R.string.select_4G_camera),
            context.getString(R.string.low_power_camera)
        )
        var cameraTypes = arrayOf(
            AddDeviceTypeEnum.WIFI_CAMERA,
            AddDeviceTypeEnum.CAMERA_4G,
            AddDeviceTypeEnum.LOW_POWER_CAMERA
        )
        // With this flag the 4G camera entry is removed from both arrays. For example, cameraTypes
        // becomes WIFI_CAMERA, LOW_POWER_CAMERA, and the loop below runs twice instead of three
        // times.
        if (BaseApplication.isGooglePlayVersion()) {
            cameraTypeTitles = arrayOf(
                context.getString(R.string.select_add_wifi_device),
                context.getString(R.string.low_power_camera)
            )
            cameraTypes = arrayOf(
                AddDeviceTypeEnum.WIFI_CAMERA,
                AddDeviceTypeEnum.LOW_POWER_CAMERA
            )
        }
        val doorbellTypes = arrayOf(
            context.getString(R.string.select_doorbell_list),
            context.getString(R.string.picture_doorbell)
        )

        val doorbellTypeArrys = arrayOf(
            AddDeviceTypeEnum.VISUAL_DOORBELL,
            AddDeviceTypeEnum.PICTURE_DOORBELL
        )

        val sensorTypes = arrayListOf(
            context.getString(R.string.magnetic_door),
            context.getString(R.string.doorbell),
            context.getString(R.string.smoke_sensor),
            context.getString(R.string.body_infrared_sensor),
            context.getString(R.string.gas_sensor)
        )
        val snsorTypeArrys = arrayOf(
            AddDeviceTypeEnum.MAGNETIC_DOOR,
            AddDeviceTypeEnum.DOORBELL,
            AddDeviceTypeEnum.SMOKE_SENSOR,
            AddDeviceTypeEnum.BODY_INFRARED_SENSOR,
            AddDeviceTypeEnum.GAS_SENSOR,
        )

        val pageFunctionModel = PageFunctionLoader.load(context)

        for (i in deviceTypeGroups.indices) {
            val modles = arrayListOf<AddDeviceTypeModle>()

            if (i == 0) {
                for (j in cameraTypeTitles.indices) {
                    val type = cameraTypes[j]
                    var model: AddDeviceTypeModle? = null
                    // Each branch needs both its feature flag and the matching enum, so a type is
                    // added only when its flag is on. Otherwise model stays null and the row is
                    // skipped.
                    when {
                        pageFunctionModel.deviceTypeAddFunc.wifiDevice && AddDeviceTypeEnum.WIFI_CAMERA == type -> model =
                            AddDeviceTypeModle(cameraTypeTitles[j], R.drawable.camera_type_icon, cameraTypes[j])

                        pageFunctionModel.deviceTypeAddFunc.gprsDevice && AddDeviceTypeEnum.CAMERA_4G == type -> model =
                            AddDeviceTypeModle(cameraTypeTitles[j], R.drawable.camera_type_icon, cameraTypes[j])

                        pageFunctionModel.deviceTypeAddFunc.lowPower && AddDeviceTypeEnum.LOW_POWER_CAMERA == type -> model =
                            AddDeviceTypeModle(cameraTypeTitles[j], R.drawable.camera_type_icon, cameraTypes[j])
                    }
                    model?.let { modles.add(it) }
                }
            }
            if (i == 1) {
                for (j in doorbellTypes.indices) {
                    val type = doorbellTypeArrys[j]
                    var model: AddDeviceTypeModle? = null
                    when {
                        pageFunctionModel.deviceTypeAddFunc.intelligentDoorbell && AddDeviceTypeEnum.VISUAL_DOORBELL == type -> model =
                            AddDeviceTypeModle(doorbellTypes[j], R.drawable.video_doorbell, type)

                        pageFunctionModel.deviceTypeAddFunc.pictureDoorbell && AddDeviceTypeEnum.PICTURE_DOORBELL == type -> model =
                            AddDeviceTypeModle(doorbellTypes[j], R.drawable.video_doorbell, type)
                    }
                    model?.let { modles.add(it) }
                }
            }

            deviceGroups[deviceTypeGroups[i]] = modles
        }

        return deviceGroups
    }

    /**
     * Prefers mobile, then email, then nickName. Returns an empty string when userVCardBean is
     * null or all three are empty. Besides returning the formatted prompt, it writes the bare name
     * (the masked phone, email or nickname, before formatting) to
     * AddDeviceLearnMoreActivity.otherAccount.
     */
    fun buildAccountPrompt(activity: Activity, userVCardBean: UserVCardBean?): String {
        var accountPrompt = ""
        userVCardBean?.let {
            var account = it.mobile
            if (TextUtils.isEmpty(account)) {
                account = it.email
            } else {
                // 手机号中间四位打码
                Regex("(\\d{3})\\d{4}(\\d{4})").replace(account, "$1****$2")
                    .also { maskedPhone ->
                        account = maskedPhone
                    }
            }
            if (!TextUtils.isEmpty(account)) {
                AddDeviceLearnMoreActivity.otherAccount = account
                account = String.format(activity.getString(R.string.account_prompt_num), account)
            }
            // This is reached with an empty value only when both mobile and email were empty,
            // because a non-empty value was already formatted above. The nickname then uses the
            // third-party wording.
            if (TextUtils.isEmpty(account)) {
                account = it.nickName
                if (!TextUtils.isEmpty(account)) {
                    AddDeviceLearnMoreActivity.otherAccount = account
                    account = String.format(
                        activity.getString(R.string.account_prompt_third_party), account
                    )
                }
            }

            if (!TextUtils.isEmpty(account)) {
                accountPrompt = account!!
            }
        }

        return accountPrompt
    }

    /**
     * account is appended straight after the formatted tips text with no separator, and an empty
     * account leaves only the tips. The dialog is opened through the shared DialogHelper first,
     * then filled with content, button texts, colors and title.
     */
    fun showAccountPrompt(activity: Activity, account: String) {
        val dialogHelper = DialogHelper.getInstance()
        dialogHelper.showDefaultDialog(activity, PromptDialogCallback(activity))
        var prompt = String.format(
            activity.getString(R.string.account_prompt_tips_pro),
            activity.getString(R.string.app_name_pro)
        )
        if (!TextUtils.isEmpty(account)) {
            prompt += account
        }
        dialogHelper.setContent(prompt)
        dialogHelper.setLeftButtonText(activity.getString(R.string.ok_btn))
        dialogHelper.setRightButtonText(activity.getString(R.string.understanding_details))
        dialogHelper.setRightButtonTextColor(R.color.theme_color)
        dialogHelper.setLeftButtonTextColor(R.color.theme_color)
        dialogHelper.setTitle(activity.getString(R.string.alert_title))
    }

    class PromptDialogCallback(private val activity: Activity) : DialogUtilCallBack {
        override fun onRightButtonClick() {
            val intent = Intent(activity, AddDeviceLearnMoreActivity::class.java)
            activity.startActivity(intent)
        }

        override fun onLeftButtonClick() {
            activity.startActivity(Intent(activity, CareMainActivity::class.java))
        }
    }
}
