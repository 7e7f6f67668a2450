/*
 * Shows a selectable list with one app-log header row followed by the user's log-capable devices,
 * and lets the user send the chosen logs. Selecting a device row wakes the device and asks
 * SendLogManager to download its log, and deselecting it cancels the download and deletes the
 * files. The manager reports back through DownLoadCallBack, and each result is written into the
 * row's download status as either the success or the retry text. The right-hand send button is
 * enabled whenever something is selected. Pressing it exports only when the app log or at least
 * one successfully downloaded device log is selected.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.StartRequestCallback
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.ToastUtils
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.callback.DownLoadCallBack
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean
import com.torrelia.hubiotmodule.camera_device.model.SendLogListModel
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.adapter.SendLogAdapter
import com.torrelia.hubiotmodule.databinding.SendLogFragmentBinding

import com.torrelia.framwork.manager.DeviceConfigManager

import org.litepal.LitePal

class SendLogActivity : BasicActivity(), DownLoadCallBack {
    /**
     * Backing list shared with the adapter; the deviceList getter appends rows to it, and onClick
     * and downloadUIRefresh change its entries in place.
     */
    private val models: MutableList<SendLogListModel> = ArrayList()
    private var mSendLogAdapter: SendLogAdapter? = null

    private var dataBind: SendLogFragmentBinding? = null
    private var sendlogManager:SendLogManager?=null


    private var isAppLog=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBind = DataBindingUtil.inflate(layoutInflater, R.layout.send_log_fragment, null, false) as SendLogFragmentBinding
        setContentView(false, dataBind!!.root)
        // The manager is created before initview, and this activity registers as its callback so
        // that download results come back here.
        sendlogManager= SendLogManager()
        sendlogManager!!.setCallback(this)
        setTitleContent(R.string.root_sidebar_send_log_label)
        setRightText(R.string.send)
        initview()
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates the send button each time the screen returns, which relies on the adapter
        // that onCreate builds.
        setSendUI()
    }

    private fun initview() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        dataBind!!.recyclerView.layoutManager=LinearLayoutManager(this)
        dataBind!!.recyclerView.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        // The adapter receives the list built by the deviceList getter.
        mSendLogAdapter= SendLogAdapter(this,deviceList)
        dataBind!!.recyclerView.adapter=mSendLogAdapter
    }

    /**
     * 获取本地保存的设备list
     */
    private fun getListDeviceBeans(anotherPlatform: Boolean): List<ListDeviceBean> {
        val deviceList = DeviceManager.getInstance().refreshDeviceList(false)
        val beanList: MutableList<ListDeviceBean> = ArrayList()
        for (mDevice in deviceList) {
            // When anotherPlatform is true, doorbell types are skipped; this screen passes false,
            // so every device from the refreshed list is converted.
            if (anotherPlatform) {
                val type = ZJViewerSdk.getInstance().newDeviceInstance(mDevice.deviceId).deviceInfo.deviceType
                if (type === DeviceTypeEnum.DOORBELL_SINGLE || type === DeviceTypeEnum.DOORBELL_SPLIT) {
                    continue
                }
            }
            val deviceId: String = mDevice.getDeviceId()
            val bean = ListDeviceBean()
            bean.deviceID = deviceId
            bean.groupID = mDevice.getGroupId()
            bean.isOwner = mDevice.isOwner
            bean.ownerID = mDevice.getOwnerId()
            bean.deviceName = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).deviceInfo.deviceName
            val isDeviceOnline = DeviceManager.getInstance().isDeviceOnline(deviceId)
            bean.isDeviceStatus = isDeviceOnline
            bean.deviceSateText = if (isDeviceOnline) getString(R.string.online_label) else getString(R.string.offline_label)
            // The selection flag is restored from the LitePal table, not from the live list.
            bean.isSelectStatu = getLocalListSelectDevice(deviceId)
            beanList.add(bean)
        }
        return beanList
    }

    /**
     * 获取设备列表
     */
    val deviceList: List<SendLogListModel>
        get() {
            // The header row (viewType 0) is appended first, followed by one viewType 1 row for
            // each device that is online, not shared, and whose SDK version passes
            // DeviceUtils.isLogSupported.
            val listDeviceBeans = getListDeviceBeans(false)
            val modelHeader = SendLogListModel()
            modelHeader.name = getString(R.string.app_log)
            modelHeader.viewType = 0
            models.add(modelHeader)
            for (deviceBean in listDeviceBeans) {
                val isSharedDevice = DeviceManager.getInstance().isSharedDevice(deviceBean.deviceID)
                if (!deviceBean.isDeviceStatus || isSharedDevice) {
                    continue
                }
                if (!DeviceUtils.isLogSupported(getSdkVersion(deviceBean.deviceID), deviceBean.deviceID)) {
                    continue
                }
                val model = SendLogListModel()
                model.deviceId = deviceBean.deviceID
                // Row labels are built by formatting the device id and firmware version into
                // string templates.
                model.uiDeviceID = String.format(getString(R.string.setting_device_id_label), model.deviceId)
                if (TextUtils.isEmpty(deviceBean.deviceName)) {
                    deviceBean.deviceName = resources.getString(R.string.default_new_device_name)
                }
                model.name = deviceBean.deviceName
                model.firmwareVersion = String.format(getString(R.string.setting_device_version_label), getFirmwareVersion(deviceBean.deviceID))
                model.viewType = 1
                models.add(model)
            }
            return models
        }

    fun getDeviceInfo(deviceId: String?): DeviceBean {
        val deviceConfig = DeviceConfigManager.getInstance().getDeviceConfig(deviceId)
        return deviceConfig.deviceInfo
    }

    fun getFirmwareVersion(deviceId: String?): String? {
        return DeviceConfigManager.getInstance().getDeviceConfig(deviceId).deviceInfo.deviceVersion
    }

    /**
     * 获取前保存的选择状态
     */
    fun getLocalListSelectDevice(deviceID: String?): Boolean {
        val beans: List<ListDeviceBean> = LitePal.where("deviceID = ?", deviceID).find(ListDeviceBean::class.java)
        // Uses the saved flag of the first matching row, or false when no row exists for that id.
        return if (beans != null && beans.size > 0) beans[0].isSelectStatu else false
    }

    private fun getSdkVersion(deviceID: String?): Int {
        return getDeviceInfo(deviceID).sdkVersion
    }

    fun onClick(view: View, t: SendLogListModel) {
        // Tapping the row or its checkbox toggles selection; tapping any other view has an effect
        // only when the row shows the retry text, and then it restarts the download.
        if (R.id.item_layout==view.id||R.id.select_cb==view.id) {
            if (t.isSelectStatus) {
                t.isSelectStatus=false
                // Deselecting a device row hides both indicators, then cancels the collector and
                // deletes its log folder once the device is awake; a row without a deviceId is the
                // app-log header and only clears isAppLog.
                if (!t.deviceId.isNullOrEmpty()) {
                    t.isDownloadVisible=false
                    t.isDownloadStatusVisible=false
                    DeviceManager.getInstance().awakeDeviceIfSleeping(t.deviceId, object : StartRequestCallback {
                        override fun onStartRequest() {
                            sendlogManager!!.removeDeviceLog(t.deviceId!!)
                        }
                    })
                } else {
                  isAppLog=false
                }
            } else {
                t.isSelectStatus=true
                // For example, tapping an unselected camera row marks it selected and sets
                // isDownloadVisible to true, starts the download after the device wakes, and then
                // setSendUI below enables the send button.
                if (!t.deviceId.isNullOrEmpty()) {
                    t.isDownloadVisible=true
                    DeviceManager.getInstance().awakeDeviceIfSleeping(t.deviceId, object : StartRequestCallback {
                        override fun onStartRequest() {
                            sendlogManager!!.startDownload(t.deviceId)
                        }
                    })
                } else {
                    isAppLog=true
                }
            }
            setSendUI()
        }else if (getString(R.string.retry_btn)==t.downloadStatus){
            t.isSelectStatus=true
            t.isDownloadVisible=true
            t.isDownloadStatusVisible=false
            DeviceManager.getInstance().awakeDeviceIfSleeping(t.deviceId, object : StartRequestCallback {
                override fun onStartRequest() {
                    sendlogManager!!.startDownload(t.deviceId)
                }

            })
        }
        // Runs on every path so that the icon and indicator changes made above are redrawn.
        mSendLogAdapter!!.notifyDataSetChanged()
    }
    private fun setSendUI(){
        // Any selection or the app log enables the button even while downloads are still running;
        // rightClick applies the stricter check.
        if (mSendLogAdapter!!.hasSelection()||isAppLog){
            setRightTextColor(R.color.navigation_check_color)
            setRightBtnEnable(true)
        }else{
            setRightTextColor(R.color.navigation_uncheck_color)
            setRightBtnEnable(false)
        }
    }
    override fun requestFail(deviceId: String) {
        downloadUIRefresh(deviceId, getString(R.string.retry_btn))
    }
    /**
     * Rows are looked up by device id, and an id not in the list leaves the UI unchanged. The
     * status string also serves as state: hasDownloadedSelection compares it with the success text
     * and onClick compares it with the retry text.
     */
    private fun downloadUIRefresh(deviceId:String,status:String){
        val model=mSendLogAdapter!!.findModelByDeviceId(deviceId)
        model?.let {
            it.isDownloadVisible=false
            it.downloadStatus=status
            it.isDownloadStatusVisible=true
            mSendLogAdapter!!.notifyDataSetChanged()
        }
    }
    override fun requestSuccess(deviceId: String) {
        downloadUIRefresh(deviceId, getString(R.string.success))

    }

    override fun rightClick(view: View) {

        // Exports when the app log is selected or at least one selected device has the success
        // status; the manager does the zipping on a background thread.
        if (mSendLogAdapter!!.hasDownloadedSelection()||isAppLog){
            sendlogManager!!.exportLogs(isAppLog)
        }else{
            ToastUtils.showTopTextLong(getString(R.string.log_select_prompt))
        }

    }
}
