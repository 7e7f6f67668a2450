/*
 * Shows a device-reset instruction screen whose images and tip text depend on the device type,
 * then routes the next button to Wi-Fi selection, AP direct connection, a QR scanner or a QR
 * display screen. The route is chosen from the "add_device_type" and "device_type" extras. These
 * are read in onCreate through initData and replaced in onNewIntent, so the fields hold the latest
 * launch values. The AP and QR Wi-Fi routes first check location permission; when neither coarse
 * nor fine is granted, a dialog requests both and then retries the same route. The AP routes need
 * a group ID in DeviceManager.currentDeviceId and create one through the SDK group manager when it
 * is empty.
 */
package com.torrelia.care.viewer.add.qrcode

import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.add.ap.direct.ApDirectConnectActivity
import com.torrelia.care.viewer.databinding.NewQrAddMainBindingImpl
import com.torrelia.care.viewer.main.BaseActivity
import com.torrelia.care.viewer.main.CaptureOneActivity
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.eventBus.BindEventBus
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.push.BasicNotificationManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.NetworkUtils
import com.torrelia.framwork.utiles.WifiInfoUtil

@BindEventBus
class QRAddMainActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Requested together by addDevice2Faild, while onClick goes ahead when either one is already
     * granted.
     */
    internal val REQUESTED_PERMISSIONS = arrayOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * When true, startQRAddSelectWiFiActivity also forwards deviceId, so the Wi-Fi screen works on
     * a known device.
     */
    private var QRSetWifi = false
    private var deviceId: String? = null
    private var binding: NewQrAddMainBindingImpl? = null
    private var deviceType: String? = null
    /**
     * Chooses the next-button route in onClick and again after a permission grant; set from
     * "add_device_type" in onCreate and onNewIntent.
     */
    var addDeviceType: String? = null
    private var apSSID: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        val newQrAddMainBinding: NewQrAddMainBindingImpl
        // The no-title feature has to be requested before super.onCreate and content setup, so the
        // type is read straight from the intent here instead of waiting for initData.
        val type = intent?.getStringExtra("device_type")
        addDeviceType = intent.getStringExtra("add_device_type")
        if (!TextUtils.isEmpty(type) && "Visual_doorbell_device" == type) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        // Turned off each time this screen is created, before super.onCreate runs.
        BasicNotificationManager.fullScreenAlert = false
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root is attached through BaseActivity.setContentView
        // rather than by the inflater.
        binding = DataBindingUtil.inflate<NewQrAddMainBindingImpl>(
            layoutInflater,
            R.layout.new_qr_add_main,
            null,
            false
        )
        newQrAddMainBinding = binding!!

        val newQrAddMainBinding2: NewQrAddMainBindingImpl = newQrAddMainBinding
        val root = newQrAddMainBinding2.getRoot()
        setContentView(false, root)
        // initData must come first because initView branches on deviceType.
        initData()
        initView()
        ZJLog.i(BaseActivity.TAG, "QRSetWifi:$QRSetWifi,deviceId:$deviceId")
    }

    private fun initData() {
        // Defaults to false when there is no intent or no extra.
        QRSetWifi = if (intent != null) {
            intent.getBooleanExtra("qr_setwifi", false)
        } else {
            false
        }
        deviceId = intent?.getStringExtra("deviceId")
        deviceType = intent?.getStringExtra("device_type")
        apSSID = intent?.getStringExtra("intent_apssid")
    }

    private fun initView() {

        // "picture_doorbell" gets the photo doorbell images, tips3 and a checkbox label of tips4.
        // "camera_device", "Visual_doorbell_device" and any other type all use camera_reset2_img
        // and tips2, and the visual doorbell differs only in its first image.
        if ("camera_device" == deviceType) {
            binding?.reset2Image?.setImageResource(R.mipmap.camera_reset_img)
            binding?.resetImage?.setImageResource(R.mipmap.camera_reset2_img)
            binding?.resetTips2?.setText(R.string.distribution_network_optimization_tips2)
        } else if ("Visual_doorbell_device" == deviceType) {
            binding?.reset2Image?.setImageResource(R.mipmap.visual_doorbell_power)
            binding?.resetImage?.setImageResource(R.mipmap.camera_reset2_img)
            binding?.resetTips2?.setText(R.string.distribution_network_optimization_tips2)
        } else if ("picture_doorbell" == deviceType) {
            binding?.reset2Image?.setImageResource(R.mipmap.photo_doorbell_reset_img)
            binding?.resetImage?.setImageResource(R.mipmap.photo_doorbell_reset2_img)
            binding?.resetTips2?.setText(R.string.distribution_network_optimization_tips3)
            binding?.checkBox?.setText(R.string.distribution_network_optimization_tips4)
        } else {
            binding?.reset2Image?.setImageResource(R.mipmap.camera_reset_img)
            binding?.resetImage?.setImageResource(R.mipmap.camera_reset2_img)
            binding?.resetTips2?.setText(R.string.distribution_network_optimization_tips2)
        }
        binding?.nextButton?.setOnClickListener(this)
        // The next button follows the checkbox: checked enables it with care_btn_selector,
        // unchecked disables it with the gray selector, so the user must confirm the reset before
        // going on.
        binding?.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            binding?.nextButton?.isEnabled = isChecked
            binding?.nextButton?.setBackgroundResource(if (isChecked) R.drawable.care_btn_selector else R.drawable.care_btn_gray_selector)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Checks run in order: the two AP add types, then a QR add for any device type except
     * "4g_device", then a "scan_qr_code_add_device" device type, then the QR display fallback. For
     * example, add type "qr_add_device_type" with "4g_device" falls through to
     * QRAddShowCodeActivity.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.next_btn) {
            if ("ap_net_config_mode" == addDeviceType) {
                val has_c =
                    ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                val has_f =
                    ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                // Only when both location permissions are missing is the explanation dialog shown.
                if (!has_c && !has_f) {
                    addDevice2Faild()
                } else {
                    startApDirectConnectActivity()
                }
            } else if ("ap_direct_connection_mode" == addDeviceType) {
                val has_c =
                    ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                val has_f =
                    ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                if (!has_c && !has_f) {
                    addDevice2Faild()
                } else {
                    startApDirectConnectActivity()
                }
            }
            //扫码添加设备且非4G设备去配网
            else if ("qr_add_device_type" == addDeviceType && "4g_device" != deviceType) {
                val has_c =
                    ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                val has_f =
                    ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                if (!has_c && !has_f) {
                    addDevice2Faild()
                } else {
                    startQRAddSelectWiFiActivity()
                }
            } else if ("scan_qr_code_add_device" == deviceType) {
                val intent = Intent()
                intent.setClass(this, CaptureOneActivity::class.java)
                intent.putExtra("qrcode_type", 3)
                intent.putExtra("device_type", deviceType)
                startActivityForResult(intent, 8015)
            } else {
                val intent = Intent(this, QRAddShowCodeActivity::class.java)
                intent.putExtra("device_type", deviceType)
                intent.putExtra("add_device_type", addDeviceType)
                startActivity(intent)
                // Only this route closes the screen; the others leave it on the back stack.
                finish()
            }
        }
    }

    /**
     * Offers a single confirm button that opens the system Wi-Fi settings. Title, text and button
     * styling are set on the shared DialogHelper instance after showDefaultDialog is called.
     */
    fun openConnectWifiDialog() {
        val dialog = DialogHelper.getInstance()
        dialog.showDefaultDialog(this@QRAddMainActivity, object :
            DialogUtilCallBack {
            override fun onConfirm() {
                dialog.dismissAll()
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            override fun onCancel() {}
        })
        dialog.setTitle(getString(R.string.alert_title))
        dialog.setContent(getString(R.string.connect_phone_to_wifi_tips))
        dialog.setLeftButtonVisible(false)
        dialog.setRightButtonTextColor(R.color.color_007AFF)
        dialog.setRightButtonText(getString(R.string.ok_btn))
    }

    /**
     * Stops silently when checkGPSContacts fails. If the phone is not on Wi-Fi, for example on
     * mobile data, it prompts to connect instead of navigating.
     */
    internal fun startQRAddSelectWiFiActivity() {
        if (!checkGPSContacts()) {
            return
        }
        if (NetworkUtils.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
            openConnectWifiDialog()
        } else {
            val intent = Intent(this@QRAddMainActivity, QRAddSelectWiFiActivity::class.java)
            intent.putExtra("qr_setwifi", QRSetWifi)
            intent.putExtra("device_type", deviceType)
            intent.putExtra("add_device_type", addDeviceType)
            // deviceId is forwarded only when setting Wi-Fi for an existing device.
            if (QRSetWifi) {
                intent.putExtra("deviceId", deviceId)
            }
            startActivity(intent)
        }
    }

    /**
     * On confirm, requests both location permissions through the base class. The grant callback
     * reruns the route: the AP modes go to startApDirectConnectActivity and every other type goes
     * to startQRAddSelectWiFiActivity, matching the non-AP caller in onClick.
     */
    private fun addDevice2Faild() {
        val dialog = DialogHelper.getInstance()
        dialog.showDefaultDialog(this@QRAddMainActivity, object :
            DialogUtilCallBack {

            override fun onConfirm() {
                dialog.dismissAll()
                // The prompt text is formatted with the app name, the same as the dialog content
                // set below.
                val string = String.format(
                    getString(R.string.fine_location_propmt),
                    getString(R.string.app_name_pro)
                )
                requestPermission(REQUESTED_PERMISSIONS, string, {
                    if ("ap_net_config_mode" == addDeviceType) {

                        startApDirectConnectActivity()
                    } else if ("ap_direct_connection_mode" == addDeviceType) {

                        startApDirectConnectActivity()
                    } else startQRAddSelectWiFiActivity()


                })
            }

            override fun onCancel() {}
        })
        dialog.setTitle(getString(R.string.alert_title))
        dialog.setContent(
            String.format(
                getString(R.string.fine_location_propmt),
                getString(R.string.app_name_pro)
            )
        )
        dialog.setRightButtonText(getString(R.string.ok_btn))
        dialog.setRightButtonTextColor(R.color.color_007AFF)
        dialog.setLeftButtonVisible(false)
        dialog.setTitleTextColor(R.color.color_030303)
        dialog.setTitleTextColor(R.color.color_333333)
    }


    /**
     * An AP connection needs a group ID. When DeviceManager.currentDeviceId is empty and the
     * current SSID contains "-AP", it shows a toast and stops. Otherwise it creates a group and
     * stores the ID globally, so later calls take the reuse branch without creating another.
     */
    internal fun startApDirectConnectActivity() {
        if (TextUtils.isEmpty(DeviceManager.currentDeviceId)) {
            val ssid = WifiInfoUtil().updateWifiInfo(this@QRAddMainActivity).ssid
            if (ssid.contains("-AP")) {
                showToast(R.string.ap_activator_make_sure_connect_wifi_tips)
                return
            }
            progressDialogs()
            //如果没有设备ID需要创建一个群组的ID
            ZJViewerSdk.getInstance().groupManagerInstance.createGroup(
                "",
                null,
                object : ICreateGroupCallback {
                    // The SSID read after group creation goes out as before_ssid.
                    // "ap_net_config_mode" continues to Wi-Fi selection and closes this screen;
                    // any other mode opens ApDirectConnectActivity and keeps it.
                    override fun onSuccess(groupID: String, groupToken: String) {
                        dismissDialog()
                        DeviceManager.currentDeviceId = groupID
                        val ssid = WifiInfoUtil().updateWifiInfo(this@QRAddMainActivity).ssid
                        val intent = Intent()
                        intent.putExtra("groupId", groupID)
                        intent.putExtra("before_ssid", ssid)
                        intent.putExtra("add_device_type", addDeviceType)
                        intent.putExtra("device_type", deviceType)
                        // Falls back to an empty string when the launching intent has no AP SSID.
                        // For "ap_net_config_mode", startAddDeviceSelectWifiActivity later
                        // replaces this with the apSSID field.
                        intent.putExtra("intent_apssid", getIntent()?.getStringExtra("intent_apssid") ?:"")
                        if ("ap_net_config_mode" == addDeviceType) {
                            startAddDeviceSelectWifiActivity(intent)
                            finish()
                        } else {
                            intent.setClass(
                                this@QRAddMainActivity, ApDirectConnectActivity::class.java
                            )
                            startActivity(intent)
                        }
                    }

                    // The error code is not used; the user gets the same toast as in the "-AP"
                    // case.
                    override fun onError(code: Int) {
                        dismissDialog()
                        showToast(R.string.ap_activator_make_sure_connect_wifi_tips)
                    }
                })
        } else {
            // Reuses the stored group ID, and no before_ssid is added here. For add types other
            // than the two AP modes, nothing is started.
            val intent = Intent()
            intent.putExtra("groupId", DeviceManager.currentDeviceId)
            intent.putExtra("add_device_type", addDeviceType)
            intent.putExtra("device_type", deviceType)
            intent.putExtra("intent_apssid", getIntent()?.getStringExtra("intent_apssid") ?:"")
            if ("ap_net_config_mode" == addDeviceType) {
                startAddDeviceSelectWifiActivity(intent)
                finish()
            } else if ("ap_direct_connection_mode" == addDeviceType) {
                intent.setClass(this, ApDirectConnectActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun startAddDeviceSelectWifiActivity(intent: Intent) {
        // Overwrites any earlier value with the field, which onNewIntent may have replaced and
        // which can be null.
        intent.putExtra("intent_apssid", apSSID )
        intent.setClass(this, QRAddSelectWiFiActivity::class.java)
        startActivity(intent)
    }

    /**
     * Replaces all five launch fields from the new intent, but initView is not rerun, so the
     * images and tips keep the values from first creation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        QRSetWifi = intent.getBooleanExtra("qr_setwifi", false)
        deviceId = intent.getStringExtra("deviceId")
        deviceType = intent.getStringExtra("device_type")
        apSSID = intent.getStringExtra("intent_apssid")
        addDeviceType = intent.getStringExtra("add_device_type")
    }

    /**
     * Base class hook; this screen simply finishes.
     */
    override fun appBackgroudFinish() {
        finish()
    }
}
