/*
 * Collects the user's cloud-capable cameras into a Gson JSON payload, one entry per device, each
 * carrying its cloud service packages. getDeviceListJson walks the refreshed device list and hands
 * each matching device to addDeviceBean. addDeviceBean gathers type, name, thumbnail, online state
 * and sharer name from the viewer SDK and managers, then reads localized package names from
 * LitePal. The other two methods are helpers that turn a package id into a localized expiry label
 * and a sharer's id into a display name.
 */
package com.torrelia.framwork.manager

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.google.gson.Gson
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.CloudServiceDeviceBean
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean
import com.torrelia.framwork.utiles.BitmapUtils
import com.torrelia.framwork.utiles.DeviceParamsUtils
import com.torrelia.framwork.manager.DeviceConfigManager as DeviceConfigCache
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import org.litepal.LitePal

class CloudServiceManager {
    companion object {
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CloudServiceManager()
        }
    }

    /**
     * Builds one CloudServiceDeviceBean for the device and appends it to list; the caller owns
     * list and supplies an empty one.
     */
    private fun addDeviceBean(
        device: Device,
        list: java.util.ArrayList<CloudServiceDeviceBean>
    ) {
        val deviceType = ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo.deviceType
        val supportFace = ZJViewerSdk.getInstance().newAIInstance(device.deviceId).aiInfo.isSupportAIFace
        val status = DeviceManager.getInstance().getDeviceStatus(device.deviceId)
        var isSupport4G = DeviceConfigCache.getInstance().getDeviceConfig(device.deviceId).deviceInfo.isSupport4G

        // The type code starts as "2" for 4G-capable devices and "1" otherwise, and is then
        // overridden below.
        var devicetype = if (isSupport4G) {
            "2"
        } else {
            "1"
        }

        // The doorbell check runs first, so a 4G doorbell that also supports face AI still gets
        // "3"; "4" is only given to non-doorbells with face support.
        if (deviceType.intValue() == DeviceTypeEnum.DOORBELL_SPLIT.intValue() || deviceType.intValue() == DeviceTypeEnum.DOORBELL_SINGLE.intValue()
            || deviceType.intValue() == DeviceTypeEnum.PICTURE_DOORBELL.intValue()) {
            devicetype = "3"
        }else if (supportFace) {
            devicetype = "4"
        }
        ZJLog.d("getCurrentDevice","deviceid = ${device.deviceId}   devocetype = $devicetype")
        val deviceName = ZJViewerSdk.getInstance().newDeviceInstance(device.deviceId).deviceInfo.deviceName
        // An empty SDK name falls back to the localized default device name.
        val name = if (TextUtils.isEmpty(deviceName)) {
            BaseApplication.getInstance().getString(R.string.default_new_device_name)
        } else {
            deviceName
        }

        val base64: String? = BitmapUtils.getLazyInstance().bitmapToBase64(DeviceParamsUtils.getInstance(BaseApplication.getInstance()).getThumbnail(device.deviceId))

        // A missing or empty thumbnail encoding becomes "", so photoinfo is never null.
        val photoinfo = if (TextUtils.isEmpty(base64)) {
            ""
        } else {
            base64!!
        }

        val infoList: ArrayList<CloudServiceDeviceBean.Info> = ArrayList()
        infoList.clear()

        var shareUserName = ""
        // The sharer's name is looked up only for shared devices; owned devices keep "".
        if (DeviceManager.getInstance().isSharedDevice(device.deviceId)){
            shareUserName = getShareUserName(device.ownerId)
        }
        // Only the exact OFFLINE status maps to "0"; every other status, including unknown ones,
        // reports "1".
        val deviceonOffLine = if (status == DeviceStatusEnum.OFFLINE.intValue()) "0" else "1"
        val info = CloudServiceDeviceBean(device.deviceId,name,photoinfo,shareUserName,deviceonOffLine,devicetype, DeviceConfigCache.getInstance().getDeviceConfig(device.deviceId).deviceInfo.sdkVersion.toString(),infoList)


        val cloudServices = ChargePackageManager.getInstance().getDevicePackagesFiltered(device.deviceId, true)
        for(packages in cloudServices){

            // Both timestamps are cut from "yyyy-MM-dd HH:mm:ss" down to the date part
            // "yyyy-MM-dd".
            val overtime = TimeUtils.convertDateFormat(packages.expireTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            val effectiveTime = TimeUtils.convertDateFormat(packages.activeTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")

            val packageID = packages.poId.toString()
            // A package counts as effective ("1") only when its status value is 2.
            val effect = if (packages.status.intValue() == 2){
                "1"
            }else{
                "0"
            }
            //通过poid在数据库表CloudServiceNameBean中查出对应的云服务名称(优先根据当前手机语言播放)
            val info = CloudServiceDeviceBean.Info("","",packageID,effect,effectiveTime)

            var cloudserviceNames = LitePal.where("language = ? and poid = ?", ZJUtil.getCurLanguage().toString(), packages.poId.toString()).find(
                CloudServiceNameBean::class.java)
            //如果当前手机语言下cloudserviceNames为空，改用语言"2"查询
            if (cloudserviceNames == null || cloudserviceNames.isEmpty()) {
                cloudserviceNames = LitePal.where(
                    "language = ? and poid = ?", "2", packages.poId.toString()).find(CloudServiceNameBean::class.java)
            }
            // Only the first matching row is used, and only when its name is non-empty.
            if(cloudserviceNames.size>0){
                info.overtime = overtime
                val cloudservidenatName = cloudserviceNames[0]
                if (cloudservidenatName != null) {
                    if(!TextUtils.isEmpty(cloudservidenatName.cloudServiceName)){
                        info.name = cloudservidenatName.cloudServiceName
                    }
                }
            }

            // This replaces the poId set in the constructor, so the emitted packageID is
            // packageId; poId only drives the name lookup.
            info.packageID = packages.packageId.toString()
            info.overtime = overtime
            info.effectiveTime = effectiveTime
            infoList.add(info)
        }
          // This is the device-level bean built above, not the package Info declared inside the
          // loop.
          list.add(info)
    }

    /**
     * A null or empty currentDeviceID returns a JSON array of every cloud-capable device.
     * Otherwise it returns a single JSON object for that device, or "" when it is absent or lacks
     * cloud support.
     */
    fun getDeviceListJson(currentDeviceID: String?):String{
        val list = java.util.ArrayList<CloudServiceDeviceBean>()
        val deviceList = DeviceManager.getInstance().refreshDeviceList(false)
        for (device in deviceList.iterator()) {
            val iotDatainfo = DeviceConfigCache.getInstance().getDeviceConfig(device.deviceId).innerIoTInfo
            if (iotDatainfo.isSupportCloud) {
                if (TextUtils.isEmpty(currentDeviceID)){
                    addDeviceBean(device,list)
                }else{
                    if (device.deviceId == currentDeviceID){
                        addDeviceBean(device,list)
                        // Device ids are treated as unique, so the scan stops at the first match.
                        break
                    }
                }
            }
        }

        val gson = Gson()
        if (TextUtils.isEmpty(currentDeviceID)){
            return gson.toJson(list)
        }else{
            if (list.isNotEmpty()){
                return gson.toJson(list[0])
            }else{
                return ""
            }
        }
    }

    fun getExpireDateLabel(packageId: Int):String{
        // Ids 1 to 3 and 5 to 7 each map to a label string; 4 and any other value give "".
        val dateLabel: String = when (packageId) {
            1 -> {
                BaseApplication.getInstance().getString(R.string.cloud_event_3_expiredate_label)
            }
            2 -> {
                BaseApplication.getInstance().getString(R.string.cloud_event_7_expiredate_label)
            }
            3 -> {
                BaseApplication.getInstance().getString(R.string.cloud_event_30_expiredate_label)
            }
            5 -> {
                BaseApplication.getInstance().getString(R.string.cloud_24h_3_expiredate_label)
            }
            6 -> {
                BaseApplication.getInstance().getString(R.string.cloud_24h_7_expiredate_label)
            }
            7 -> {
                BaseApplication.getInstance().getString(R.string.cloud_24h_30_expiredate_label)
            }
            else -> {
                ""
            }
        }

        return dateLabel
    }

    /**
     * Tries nickname, then mobile, then email, then the localized default label.
     */
    fun getShareUserName(userId:String) : String {
        var shareUserVCardInfo = ZJViewerSdk.getInstance().userInstance.getShareUserVCardInfo(userId)
        var name = shareUserVCardInfo.nickName
        if (TextUtils.isEmpty(name)){
            name = shareUserVCardInfo.mobile
        }

        if (TextUtils.isEmpty(name)){
            name = shareUserVCardInfo.email
        } else if (name.startsWith("86-")) {
            name = name.replace("86-", "")
        }

        if (TextUtils.isEmpty(name)){
            name = BaseApplication.getInstance().getString(R.string.share_default_people_label);
        }

        return name
    }


}
