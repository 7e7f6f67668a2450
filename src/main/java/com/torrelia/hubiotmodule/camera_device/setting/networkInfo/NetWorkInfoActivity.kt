/*
 * Shows a device's current network details (SSID, signal, IP, MAC, connection path, status) as a
 * list, with a button that opens a Wi-Fi setup screen. onCreate reads the ids, draws placeholder
 * Wi-Fi rows, then asks the SDK for network info, first waking the device when needed. The answer
 * comes back through this activity's onSuccess or onError, which rebuild the list or show a
 * failure toast and close the loading dialog. The select_wifi_btn visibility is set in several
 * places, and whichever write runs last wins.
 */
package com.torrelia.hubiotmodule.camera_device.setting.networkInfo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.constant.SetWiFiAbilityEnum
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.framwork.callback.StartRequestCallback
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.networkInfo.adapter.NetWorkInfoAdapter

import com.torrelia.framwork.manager.DeviceConfigManager

/**
 * Implements ICurNetWorkCallback so the activity itself is passed to getCurNetworkInfo and
 * receives the result.
 */
class NetWorkInfoActivity : BasicActivity(), ICurNetWorkCallback {
    private var deviceId: String? = ""
    private var groupId: String? = ""
    private var titleTips: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var dialogUtil: DialogHelper? = null
    private var p2pStateListener: IDeviceP2PStatusListener? = null
    private fun initData() {
        // getStringExtra returns null when the extra is missing, which replaces the empty-string
        // defaults.
        deviceId = intent.getStringExtra("deviceId")
        groupId = intent.getStringExtra("groupId")
    }

    private fun initView() {
        titleTips = findViewById<TextView?>(R.id.title_tips)
        recyclerView = findViewById<RecyclerView?>(R.id.recycler_view)
        recyclerView?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        val selectBtn = findViewById<Button?>(R.id.select_wifi_btn)
        selectBtn?.setOnClickListener(View.OnClickListener { v: View? -> this@NetWorkInfoActivity.setWiFi() })
        // Feeds onSuccess an otherwise empty Wi-Fi bean so rows appear at once, filled from cached
        // device info or the unknown label. dialogUtil is still null here because onCreate assigns
        // it after initView, so onSuccess skips its dismiss.
        val network = NetworkBean()
        network.setNetType(NetWorkTypeEnum.WIFI.intValue())
        this.onSuccess(network)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.network_info_activity)
        setTitleContent(R.string.network_setting_label)
        this.initData()
        this.initView()
        dialogUtil = DialogHelper.getInstance()
        val awakeAbility: AwakeAbilityEnum =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getAwakeAbility()
        val status: Int = DeviceManager.getInstance().getDeviceStatus(deviceId)
        // Three paths: an online device that is not REMOTE_AWAKE is queried directly (else
        // branch). REMOTE_AWAKE devices and offline or sleeping cameras are woken first. An
        // offline or sleeping device that is neither gets no request and no loading dialog, so
        // only the placeholder rows stay.
        if ((AwakeAbilityEnum.REMOTE_AWAKE == awakeAbility) || (DeviceStatusEnum.OFFLINE.intValue() == status) || (DeviceStatusEnum.SLEEP.intValue() == status)) {
            if ((AwakeAbilityEnum.REMOTE_AWAKE == awakeAbility)
                || (DeviceTypeEnum.CAMERA == DeviceManager.getInstance().getDeviceType(deviceId))
            ) {
                if (dialogUtil != null) {
                    dialogUtil!!.showLoading(this)
                }
                // onReady issues the network query with this activity as callback. Its onError
                // ends the loading dialog and toasts, so the query never starts.
                DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId, object : StartRequestCallback {
                    override fun onReady() {
                        ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
                            .getCurNetworkInfo(this@NetWorkInfoActivity)
                    }

                    override fun onError(errorCode: Int) {
                        ZJLog.d("NetWorkInfoActivity", "errorCode1 = " + errorCode)
                        if (dialogUtil != null) {
                            dialogUtil!!.dismissAll()
                        }
                        showFaildToast(R.string.warnning_request_failed)
                    }
                })
            }
        } else {
            if (dialogUtil != null) {
                dialogUtil!!.showLoading(this)
            }
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCurNetworkInfo(this)
        }
        // Doorbells hide the button here, after the placeholder pass. A later onSuccess in the
        // wired or Wi-Fi branch can make it visible again.
        val deviceBean: DeviceBean =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo()
        val deviceTypeEnum: DeviceTypeEnum = deviceBean.getDeviceType()
        if ((DeviceTypeEnum.DOORBELL_SINGLE == deviceTypeEnum) || DeviceTypeEnum.DOORBELL_SPLIT == deviceTypeEnum) {
            findViewById<Button>(R.id.select_wifi_btn).setVisibility(View.GONE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (p2pStateListener != null) {
            ZJViewerSdk.getInstance().unregisterDeviceP2PStatusListener(p2pStateListener)
        }
    }

    /**
     * Called when getCurNetworkInfo fails. It leaves whatever rows are already shown and only
     * closes the dialog and shows a toast.
     */
    override fun onError(errorCode: Int) {
        ZJLog.d("NetWorkInfoActivity", "errorCode2 = " + errorCode)
        if (dialogUtil != null) {
            dialogUtil!!.dismissAll()
        }
        showFaildToast(R.string.warnning_request_failed)
    }

    /**
     * Builds a fresh row list for the reported network type, then replaces the adapter. An
     * unlisted type yields an empty list but the dialog is still dismissed.
     */
    override fun onSuccess(networkBean: NetworkBean) {
        val data = ArrayList<PublicLayoutBean>()
        var data1: PublicLayoutBean? = null
        val unknowStr: String = getString(R.string.unknown_label)
        var wifiSsid: String = ""
        val netWorkType: NetWorkTypeEnum = networkBean.getNetType()
        var ipAddress: String? = networkBean.getIpAddress()
        var macAddr: String? = networkBean.getMacAddress()
        val deviceBean: DeviceBean =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo()
        val awakeAbility: AwakeAbilityEnum = deviceBean.getAwakeAbility()
        // True when DeviceManager reports the device as awakeable but it is not REMOTE_AWAKE. In
        // that case the Wi-Fi button stays hidden in every branch below.
        val status6: Boolean =
            DeviceManager.getInstance().isAwakeable(deviceId) &&
                    (awakeAbility != AwakeAbilityEnum.REMOTE_AWAKE)
        if (status6) {
            findViewById<Button>(R.id.select_wifi_btn).setVisibility(View.GONE)
        }
        if (netWorkType == NetWorkTypeEnum.WIRED) {
            if (titleTips != null) {
                titleTips!!.setText(R.string.network_wired_label)
            }
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_ip_label))
            // TextUtils.isEmpty already covers null, so null or "" both show the unknown label.
            ipAddress = (if (TextUtils.isEmpty(ipAddress) || ipAddress == null) unknowStr else ipAddress)
            data1.setEndText(ipAddress)
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_mac_label))
            macAddr = (if (TextUtils.isEmpty(macAddr) || macAddr == null) unknowStr else macAddr)
            data1.setEndText(macAddr)
            data.add(data1)
            // When the device is not P2P-connected, the row shows the forwarding label; otherwise
            // it shows the literal "p2p".
            val isForward: Boolean =
                !DeviceConfigManager.getInstance().isP2pConnected(
                    deviceId
                )
            wifiSsid = (if (isForward) getString(R.string.connect_way_forwarding) else "p2p")
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.connect_way))
            data1.setEndText(wifiSsid)
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.periphera_edit_sensor_status_tips))
            data1.setEndText(getString(R.string.network_connected_label))
            data1.setEndTextColor(this.getResources().getColor(R.color.theme_color))
            data.add(data1)
            if (status6) {
                findViewById<Button>(R.id.select_wifi_btn).setVisibility(View.GONE)
            } else {
                // Bit-mask check on the device's Wi-Fi setup abilities. For example, with only the
                // AP bit set, the AP AND is above 0 and the button is shown. If neither the AP bit
                // nor the QRCODE bit is set, both ANDs are 0 and it is hidden.
                if ((deviceBean.getSetWiFiAbility() and SetWiFiAbilityEnum.AP.intValue()) > 0 || (deviceBean.getSetWiFiAbility() and SetWiFiAbilityEnum.QRCODE.intValue()) > 0) {
                    findViewById<Button>(R.id.select_wifi_btn).setVisibility(View.VISIBLE)
                } else {
                    findViewById<Button>(R.id.select_wifi_btn).setVisibility(View.GONE)
                }
            }
        } else if (netWorkType == NetWorkTypeEnum.WIFI) {
            if (titleTips != null) {
                titleTips!!.setText(R.string.network_wireless_label)
            }
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_wifi_name_label))
            // An empty reported SSID is replaced by the SSID from device info, written back into
            // networkBean. The MAC gets the same fallback below.
            if (TextUtils.isEmpty(networkBean.getWifiSSID())) {
                networkBean.setWifiSSID(deviceBean.getWifiSSid())
            }
            if (TextUtils.isEmpty(macAddr)) {
                macAddr = deviceBean.getMacAddr()
            }
            wifiSsid = (if (TextUtils.isEmpty(networkBean.getWifiSSID())) unknowStr else networkBean.getWifiSSID())
            data1.setEndText(wifiSsid)
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_wifi_strength_label))
            // A positive value is shown as a percent, e.g. 75 becomes "75%". Zero or a negative
            // value shows unknown.
            if (networkBean.getSignalStrength() > 0) {
                data1.setEndText(networkBean.getSignalStrength().toString() + "%")
            } else {
                data1.setEndText(getString(R.string.unknown_label))
            }
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_ip_label))
            ipAddress = (if (TextUtils.isEmpty(ipAddress) || ipAddress == null) unknowStr else ipAddress)
            data1.setEndText(ipAddress)
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_mac_label))
            macAddr = (if (TextUtils.isEmpty(macAddr) || macAddr == null) unknowStr else macAddr)
            data1.setEndText(macAddr)
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.connect_way))
            // This row first gets the MAC text. Below, when deviceId is not empty, it is rewritten
            // with the connection path.
            data1.setEndText(
                (if (TextUtils.isEmpty(macAddr) || macAddr == null) unknowStr else macAddr)
            )
            data.add(data1)
            // Keeps a reference to the connection row so it can be found in the list and updated
            // later.
            val connectWayBean: PublicLayoutBean = data1
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.periphera_edit_sensor_status_tips))
            data1.setEndText(getString(R.string.network_connected_label))
            data1.setEndTextColor(ContextCompat.getColor(this, R.color.theme_color))
            data1.setLine(false)
            data.add(data1)
            if (!status6) {
                findViewById<Button?>(R.id.select_wifi_btn)?.setVisibility(View.VISIBLE)
            }
            if (!TextUtils.isEmpty(deviceId)) {
                if (deviceId == deviceId) {
                    if (data.contains(connectWayBean)) {
                        val beanIndex44: Int = data.indexOf(connectWayBean)
                        val bean44: PublicLayoutBean? = data.get(beanIndex44)
                        val isForward2: Boolean =
                            !DeviceConfigManager.getInstance().isP2pConnected(
                                deviceId
                            )
                        wifiSsid = (if (isForward2) getString(R.string.connect_way_forwarding) else "p2p")
                        bean44!!.setEndText(wifiSsid)
                    }
                }
            }
        } else if (netWorkType == NetWorkTypeEnum.SIM) {
            if (titleTips != null) {
                titleTips!!.setText(R.string.gprs_network)
            }
            Log.e("CurNetworkInfo", "networkBean" + networkBean)
            findViewById<Button?>(R.id.select_wifi_btn)?.setVisibility(View.GONE)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.signal_strength))
            data1.setEndText(networkBean.getSignalStrength().toString() + "%")
            data.add(data1)
            data1 = PublicLayoutBean()
            // Codes 2 and 3 map to "2G" and "3G". Every other value, including 0 and 1, keeps the
            // "4G" default.
            var signalType = "4G"
            when (networkBean.getSignalType()) {
                0 -> {}
                1 -> {}
                2 -> signalType = "2G"
                3 -> signalType = "3G"
            }
            data1.setItemName(getString(R.string.signal_type))
            data1.setEndText(signalType)
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_ip_label))
            // isEmpty is false only for non-null text, so the value is non-null when the !! runs.
            ipAddress = (if (TextUtils.isEmpty(ipAddress)) unknowStr else ipAddress!!)
            data1.setEndText(ipAddress)
            data.add(data1)
            data1 = PublicLayoutBean()
            data1.setItemName(getString(R.string.network_mac_label))
            macAddr = (if (TextUtils.isEmpty(macAddr)) unknowStr else macAddr!!)
            data1.setEndText(macAddr)
            data.add(data1)
            data1 = PublicLayoutBean()
            val isForward3: Boolean =
                !DeviceConfigManager.getInstance().isP2pConnected(
                    deviceId
                )
            wifiSsid = (if (isForward3) getString(R.string.connect_way_forwarding) else "p2p")
            data1.setItemName(getString(R.string.connect_way))
            data1.setEndText(wifiSsid)
            data.add(data1)
        }
        // A new adapter is created on each call, so the placeholder rows are fully replaced by the
        // SDK result.
        recyclerView?.setAdapter(NetWorkInfoAdapter(data))
        if (recyclerView?.adapter != null) {
            recyclerView!!.adapter!!.notifyDataSetChanged()
        }

        // Closes the loading dialog opened in onCreate, whether the list came from a real result
        // or an empty branch.
        if (dialogUtil != null) {
            dialogUtil!!.dismissAll()
        }
    }

    fun setWiFi() {
        try {
            // Loads the Wi-Fi list activity by class name at run time and passes both ids. If the
            // class is missing, the ClassNotFoundException is rethrown out of the button's click
            // handler.
            val clazz: Class<*> =
                Class.forName("com.torrelia.care.viewer.add.ap.ApConfigGetWiFiListActivity")
            val intent: Intent = Intent(this, clazz)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("groupId", groupId)
            startActivity(intent)
        } catch (e: Throwable) {
            throw e
        }
    }
}
