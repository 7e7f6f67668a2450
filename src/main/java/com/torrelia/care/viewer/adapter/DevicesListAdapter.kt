package com.torrelia.care.viewer.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.bean.DeviceConfig
import com.torrelia.framwork.bean.DeviceListInfoBean
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.view.BottomDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the ad layout only once loading succeeds. Start and error leave it as it is, and closing
 * the ad is handed to the adapter.
 */
class AdLoadCallback(
    private val holder: DevicesListAdapter.HeaderViewHolder,
    private val testDeviceAdapter: DevicesListAdapter
) : LoadADCallback {

    override fun onLoadStart() = Unit

    override fun onLoadSuccess() {
        holder.adLayout.visibility = View.VISIBLE
    }

    override fun onLoadError(errorMsg: String) {
    }

    override fun onAdClose() {
        testDeviceAdapter.closeAd()
    }
}

class DeviceNetworkCallback(
    private val holder: DevicesListAdapter.DeviceListViewHolder,
    private val dev: DeviceConfig,
    private val testDeviceAdapter: DevicesListAdapter,
) : ICurNetWorkCallback {
    /**
     * An error never creates a cache entry. It only re-applies the signal for a device that
     * already has cached info.
     */
    override fun onError(errorCode: Int) {
        val beanDevice: DeviceListInfoBean?
        ZJLog.d("newDeviceInstance", "devcieID " + holder.wifiForceSignalIcon.tag + " errorCode = " + errorCode)
        beanDevice = testDeviceAdapter!!.getDeviceInfoMap()?.get(dev.deviceInfo.deviceId)
        // The key comes from the holder's tag, but the lookup above uses the device's own id.
        val first: Boolean = testDeviceAdapter.getDeviceInfoMap()?.containsKey(holder.wifiForceSignalIcon.tag) ?: false
        if (first && beanDevice != null) {
            testDeviceAdapter.updateSignalStrength(dev, holder, first, beanDevice)
        }
    }

    override fun onSuccess(bean: NetworkBean?) {
        if (bean != null) {
            // The tag holds the id of the device this holder is bound to now.
            val diviceId: Any = holder.wifiForceSignalIcon.tag
            // the holder has been bound to another device in the meantime
            if (diviceId != dev.deviceInfo.deviceId) {
                holder.wifiForceSignalIcon.visibility = View.GONE
                return
            }
            // If an entry is already cached it is updated in place. Otherwise a fresh bean is
            // filled and stored.
            val first: Boolean = testDeviceAdapter!!.getDeviceInfoMap()?.containsKey(diviceId) ?: false
            val beanDevice: DeviceListInfoBean? = if (first) testDeviceAdapter!!.getDeviceInfoMap()?.get(diviceId) else DeviceListInfoBean()

            beanDevice?.apply {
                // Every successful response re-stamps the request time, including for existing
                // entries.
                requestTime = System.currentTimeMillis()
                devcieID = diviceId.toString()
                signalStrength = bean.signalStrength
                simCard = bean.simCard
                signalType = bean.signalType
                networkType = bean.netType.toString()
            }
            // Stored under the string form of the id, so later lookups must use the same string.
            testDeviceAdapter!!.getDeviceInfoMap()?.put(diviceId.toString(), beanDevice!!)
            testDeviceAdapter.updateSignalStrength(dev, holder, first, beanDevice!!)
        }
    }
}

/**
 * ViewHolder 点击回调
 */
class DeviceClickListener(adapter: DevicesListAdapter) {

    private val adapter: DevicesListAdapter

    init {
        this.adapter = adapter;
    }

    internal inner class ProtectionModeCallback(holder: DeviceClickListener, mode: ProtectionModeEnum) :
        IResultCallback {
        private val holder: DeviceClickListener
        private val mode: ProtectionModeEnum

        init {
            this.holder = holder
            this.mode = mode
        }

        override fun onSuccess() {
            val deviceHolder = this.holder.viewHolder as DevicesListAdapter.DeviceListViewHolder
            val newMode = if (mode == ProtectionModeEnum.HOME) {
                ProtectionModeEnum.HOME
            } else if (mode == ProtectionModeEnum.AWAY) {
                ProtectionModeEnum.AWAY
            } else {
                ProtectionModeEnum.REMOVAL
            }
        }

        override fun onError(errorCode: Int) {
        }
    }

    private inner class ShareItemClickListener(adapter: DevicesListAdapter) : BottomDialog.ShareOnClickListener {
        private val adapter: DevicesListAdapter

        init {
            this.adapter = adapter
        }

        override fun onShareClick(id: Int) {
            if (id == this.adapter.getListIndex()) {
                this.adapter.lisener.onClick(this.adapter.getListIndex(), this.adapter.getMoreDialog()?.getDevice()!!)
            } else if (id == this.adapter.getOfflineHelpCode()) {
                this.adapter.lisener.onClick(this.adapter.getOfflineHelpCode(), this.adapter.getMoreDialog()?.getDevice()!!)
            }
        }

    }

    /**
     * The helper is read through the Ref when confirm is pressed, so the dialog it holds at that
     * moment is the one dismissed.
     */
    private inner class DialogDismissCallback(private val dialogHelper: Ref.ObjectRef<DialogHelper>) :
        DialogUtilCallBack {

        override fun onConfirm() {
            dialogHelper.element.dismiss()
        }

        override fun onCancel() {}
    }

    val viewHolder: RecyclerView.ViewHolder
        get() = adapter.getViewHolder()


}

class DevicesListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rebuilds both lists on the IO dispatcher. The device list holds only devices, while the item
     * list adds header placeholders. With 3 devices and both headers shown, the item list has 5
     * entries and the devices sit at indexes 1 to 3.
     */
    suspend fun setListData(deviceLists: List<Device>) {
        withContext(Dispatchers.IO) {
            deviceList.clear()
            itemList.clear()
            deviceList.addAll(deviceLists)
            itemList.addAll(deviceLists)
            // placeholder entries that stand for the header rows
            if (showOneHeader && itemList.size > 0 && !oneHeaderClosed) {
                val device = Device()
                device.deviceId = "oneHeaderView"
                itemList.add(0, device)
            }
            // The second placeholder is appended at the end, after the devices.
            if (showTwoHeader && itemList.size > 0 && !twoHeaderClosed) {
                val device = Device()
                device.deviceId = "twoHeaderView"
                itemList.add(device)
            }
        }
    }

}
