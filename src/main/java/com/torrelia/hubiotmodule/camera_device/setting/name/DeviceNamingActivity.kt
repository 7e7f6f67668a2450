/*
 * Lets the user type or pick a name for a camera device and saves it to the device through the
 * viewer SDK; when a device is being added, it also sends the chosen time zone. onCreate reads the
 * device id, name, type and add flag from the intent, then wires the text field, a grid of preset
 * names and the time zone row. Tapping next trims the name, shows a loading dialog and calls
 * saveDeviceName(). That method waits for the device to report CANUSE, or skips the wait, then
 * setDeviceName() runs the suspend calls in a coroutine. A 5000 ms timeout instead stores the name
 * locally, and onDestroy removes both the listener and the timeout.
 */
package com.torrelia.hubiotmodule.camera_device.setting.name

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.IZJViewerDevice
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.google.gson.Gson
import com.torrelia.carepro.resourcesmodule.TimezoneLoader
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.addDevice.QrAddDeviceManage
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.TimeZoneBean
import com.torrelia.framwork.bean.TimeZoneModel
import com.torrelia.framwork.bean.TimeZoneModelItem
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.framwork.callback.StartRequestCallback
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.EditTextUtil
import com.torrelia.framwork.utiles.LocaleInfo
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.name.adapter.DefaultNameAdapter
import app.config.IntentKeys
import app.config.ServerUrls
import com.torrelia.framwork.manager.DeviceConfigManager
import com.torrelia.framwork.eventBus.bean.EventMessage
import com.torrelia.framwork.bean.SceneNameBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeviceNamingActivity : BasicActivity(){
    private var next_btn: Button? = null
    private var camera_input: EditText? = null
    /**
     * Device id from the "deviceId" extra; it keys the status match, the EasySP entry and every
     * SDK and DeviceManager call below.
     */
    var mDeviceId:String? = null
    private var deviceType:String? = null
    private var imm:InputMethodManager? = null
    /**
     * Set from "intent_is_add_device"; it decides whether the time zone row is shown, whether
     * saveTimeZone() runs and whether backToMainActivity() is called before finishing.
     */
    var isAddDevice:Boolean = false
    /**
     * Starts as the intent's "device_name" and is replaced by the trimmed input on every next tap,
     * even when that input is empty; this is the value saved and returned.
     */
    var deviceName:String? = null
    private var mRecyclerView: RecyclerView? =null
    /**
     * SDK device handle created in onCreate; saveDeviceName(DeviceBean) dereferences it with !!,
     * so it must be set before any save starts.
     */
    var viewerDevice:IZJViewerDevice? = null
    /**
     * Area id sent with the time zone. It is filled by getTimeSetting() only when
     * DeviceUtils.isEmptyId(mDeviceId) is true, or from the "timezone_area" picker result.
     */
    var timezoneArea:String? = null
    private var timeZone:TextView? = null
    /**
     * Offset in seconds passed to the setZoneAndTime calls. getTimeSetting() and
     * onActivityResult() overwrite the default with a millisecond string divided by 1000, so
     * "3600000" becomes 3600.
     */
    var timezoneRawOffset = 28800
    /**
     * Receives reports for every device. Only a CANUSE report for mDeviceId goes on, and it
     * cancels the timeout and unregisters itself before saving, so this path starts
     * setDeviceName() at most once.
     */
    var deviceStatusListener:IDeviceStatusListener = object : IDeviceStatusListener{
        override fun onDeviceStatusChange(groupId: String, deviceId: String, deviceStatus: DeviceStatusEnum) {
            ZJLog.d("DeviceNamingActivity", "saveDeviceName deviceId ="+deviceId +"   state = "+deviceStatus.intValue())
            if (deviceId == mDeviceId && deviceStatus == DeviceStatusEnum.CANUSE){
                handler.removeCallbacks(timeout)    //在线上报后, 移除超时检测
                ZJViewerSdk.getInstance().unregisterDeviceStatusListener(this)
                setDeviceName()
            }
        }
    }
    /**
     * Shared DialogHelper instance. The loading dialog shown on the next tap is closed either at
     * the end of setDeviceName() or by the timeout.
     */
    var dialogUtil:DialogHelper? = null
    /**
     * Runs 5000 ms after saveDeviceName() when the device never reports CANUSE. It drops the
     * status listener, stores the typed name in EasySP under "device_name" + device id, returns
     * it with result code DEVICE_NAME and closes without calling setDeviceName().
     */
    var timeout = Runnable {
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(deviceStatusListener)  //超时移除监听
        dialogUtil?.dismissAll()
        val deviceName = this@DeviceNamingActivity.deviceName
        // Writes the name into the DeviceConfigManager cache even though setDeviceName() is not
        // called on this path.
        DeviceConfigManager.getInstance().getDevice(mDeviceId).deviceInfo.deviceName = deviceName
        EasySP.getInstance(this@DeviceNamingActivity).put("device_name" + mDeviceId, deviceName)
        val intent = Intent()
        intent.putExtra("device_name", deviceName)
        setResult(DEVICE_NAME, intent)
        if (isAddDevice==true)
            backToMainActivity()
        finish()
    }

    /**
     * Turns the sceneName string array into beans, stopping at index 6. An array of nine names
     * therefore gives six presets, and an array of four gives four.
     */
    private fun getData(): MutableList<SceneNameBean> {
        val dName: Array<String>
        dName = if ("Visual_doorbell_device" == deviceType) {
            resources.getStringArray(R.array.sceneName)
        } else {
            resources.getStringArray(R.array.sceneName)
        }
        val list: MutableList<SceneNameBean> = ArrayList()
        val length = dName.size
        for (i in 0 until length) {
            if (i==6)
                break
            val b = SceneNameBean()
            b.name= dName[i]
            list.add(b)
        }
        return list
    }
    /**
     * Registers the listener and arms the timeout before reading the current status, so a CANUSE
     * report that arrives right after the check still reaches the listener.
     */
    private fun saveDeviceName(){
        ZJViewerSdk.getInstance().registerDeviceStatusListener(deviceStatusListener)
        handler.postDelayed(timeout, 5000)
        val state = DeviceManager.getInstance().getDeviceStatus(mDeviceId)
        ZJLog.d("DeviceNamingActivity", "saveDeviceName state = " + state)
        // This is the SDK's device type, a local value separate from the deviceType field read
        // from the intent.
        val deviceType = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).deviceInfo.deviceType
        // If the device is already CANUSE, or the SDK says it is a PICTURE_DOORBELL, the wait is
        // dropped and the name is saved at once. Otherwise the listener or the timeout ends the
        // flow.
        if (state == DeviceStatusEnum.CANUSE.intValue() || DeviceTypeEnum.PICTURE_DOORBELL == deviceType) {
            handler.removeCallbacks(timeout)
            ZJViewerSdk.getInstance().unregisterDeviceStatusListener(deviceStatusListener)
            setDeviceName()
        }
    }
    /**
     * Shows the presets in a three-column grid. Tapping a preset copies its name into the input
     * field.
     */
    private fun initRecyclerView() {
        mRecyclerView!!.layoutManager = GridLayoutManager(this, 3)
        val adapter = DefaultNameAdapter(getData())
        adapter.setOnClickCallback(object : OnClickCallback<SceneNameBean> {
            override fun onClick(t: SceneNameBean) {
                this@DeviceNamingActivity.camera_input?.setText(t.name)
                // The cursor is moved to the end only when the preset name is non-null and
                // non-empty.
                if (!TextUtils.isEmpty(t.name)) {
                    this@DeviceNamingActivity.camera_input!!.setSelection(t.name!!.length)
                }
            }
        })
        // The no-emoji filter is applied once here and applied again on every text change by the
        // watcher below.
        TextInputFilter.setNoEmojiFilter(camera_input)
        camera_input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                TextInputFilter.setNoEmojiFilter(camera_input)
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
        mRecyclerView?.adapter = adapter
    }
    /**
     * Reads deviceInfo from a fresh SDK instance and then works on GlobalScope, which runs on
     * Dispatchers.Default and is not tied to this activity. UI work is therefore wrapped in
     * withContext(Dispatchers.Main).
     */
    private fun setDeviceName(){
        val deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).deviceInfo
        GlobalScope.launch {
            var isRequestSuccess = true
            try{
                saveDeviceName(deviceInfo)
                // The time zone is sent only after the name save succeeded, and only in the add
                // flow for types other than "Visual_doorbell_device".
                if (isAddDevice == true && "Visual_doorbell_device" != deviceType) {
                    saveTimeZone()
                }
            }catch (e:Exception){
                ZJLog.d("AlertSettingActivity123","Exception  ="+e)
                isRequestSuccess = false
                // An exception with message "0" comes from the name-save error path and shows the
                // name-specific toast first. The else branch below then also shows save_faild.
                // Errors from saveTimeZone() carry "1" or the SDK error code, so only a code of 0
                // from setZoneAndTimeDirect gives the same two toasts.
                if ("0" == e.message){
                    withContext(Dispatchers.Main) {
                        showFaildToast(R.string.device_name_save_failed)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                dialogUtil?.dismissAll()
                // The EventMessage(1000, id) is posted for non-4G devices whether the save
                // succeeded or failed.
                if (!deviceInfo.isSupport4G) {
                    EventBus.getDefault().post(EventMessage(1000,mDeviceId))
                }
                // On success the activity returns the name under result code deviceNameCode and
                // closes. On failure it stays open, so the user can tap next again.
                if (isRequestSuccess) {
                    showSuccessToast(R.string.warnning_save_successfully)
                    if (isAddDevice == true)
                        backToMainActivity()
                    val intent = Intent()
                    intent.putExtra("device_name", deviceName)
                    setResult(deviceNameCode, intent)
                    finish()
                } else {
                    showFaildToast(R.string.save_faild)
                }
            }
        }
    }

    /**
     * Suspends until the SDK answers the rename. The call is issued only from
     * awakeDeviceIfSleeping's onRequestStart, and on success the coroutine resumes with 0.
     */
    private suspend fun saveDeviceName(u:DeviceBean) = suspendCancellableCoroutine<Int>{
            cont ->
            DeviceManager.getInstance().awakeDeviceIfSleeping(
                mDeviceId,
                object : StartRequestCallback {
                    override fun onRequestStart() {
                        viewerDevice!!.setDeviceName(deviceName, object :IResultCallback{
                            override fun onSuccess() {
                                cont.resume(0)
                                DeviceConfigManager.getInstance().getDevice(mDeviceId).deviceInfo.deviceName = deviceName
                                //设置老设备时区(初始化设备才需要执行)
                                if (isAddDevice == true && ZJViewerSdk.getInstance().oldInstance.isOldDevice(mDeviceId)) {
                                    viewerDevice!!.setZoneAndTime(true,TimeUtils.getTimeZoneId(), 28800, 0, null)
                                }
                            }
                            override fun onError(error: Int) {
                                // On failure the name is still kept in the passed bean and in
                                // EasySP under "device_name" + id. Exception("0") is the signal
                                // setDeviceName() uses for its name-failed toast.
                                u.deviceName = deviceName
                                ZJLog.d("get4GPackage", " simCard3 = " + u.getSimCard() + "   errorCode = " + error)
                                EasySP.getInstance(this@DeviceNamingActivity).put(
                                    "device_name" + mDeviceId,
                                    deviceName
                                )
                                cont.resumeWithException(Exception("0"))
                            }
                        })
                    }
                })
    }

    /**
     * Always resumes with 1. A 4G device asks the SDK for its charge package; if the card is a
     * platform card bought for the first time, a recharge web page is opened, built from
     * deviceName, the work SIM IMSI and the id.
     */
    private suspend fun get4GPackage(deviceInfo:DeviceBean) = suspendCancellableCoroutine<Int> {
        cont ->
        if (deviceInfo.isSupport4G) {
            ZJViewerSdk.getInstance().chargeInstance.get4GPackage(deviceInfo.deviceId, object :
                I4GChargePackageCallback {
                override fun onGet4GChargePackage(i4GChargePackageBean: I4GChargePackageBean) {
                    ZJLog.d("get4GPackage", " simCard1 = " + deviceInfo.getSimCard())
                    showSuccessToast(R.string.add_success_tips)
                    val intent = Intent()
                    var url:String
                    if (i4GChargePackageBean.isPlatCard() && i4GChargePackageBean.isFirstBuy()){
                        val imsi: String = DeviceManager.getInstance().getWorkSimImsi(deviceInfo.deviceId)
                        url = ServerUrls.firstCharge4GUrl(deviceName,imsi, deviceInfo.deviceId)
                        // The web view activity is loaded by class name, so Class.forName throws
                        // if that class is not in the app.
                        val c = Class.forName("com.torrelia.care.viewer.webview.GPRSWebViewActivity")
                        intent.setClass(this@DeviceNamingActivity,c)
                        intent.putExtra("title", this@DeviceNamingActivity.getResources().getString(R.string.camera_data_recharge))
                        intent.putExtra("phone_number", DeviceManager.getInstance().getWorkSimImsi(deviceInfo.deviceId))
                        intent.putExtra("WHETHER_BUY_PACKAGE" , i4GChargePackageBean.isFirstBuy())
                        intent.putExtra("deviceId" , deviceInfo.deviceId)
                        intent.putExtra("web_url",url)
                        startActivity(intent)
                    }else{
                        backToMainActivity()
                    }
                    // Resumes with 1 and then closes on this path, while onError only goes back to
                    // the main activity and resumes.
                    cont.resume(1)
                    finish()
                }

                override fun onError(errorCode: Int) {
                    ZJLog.d("get4GPackage", "errorCode = " + errorCode + " simCard = " + deviceInfo.getSimCard() + " getDeviceId = " + deviceInfo.deviceId)
                    backToMainActivity()
                    cont.resume(1)
                }
            })
        } else {
            // Non-4G devices go straight back to the main activity and get the same
            // EventMessage(1000, id) that setDeviceName() posts.
            ZJLog.d("get4GPackage", " simCard2 = " + deviceInfo.getSimCard())
            backToMainActivity()
            EventBus.getDefault().post(EventMessage(1000,mDeviceId))
            cont.resume(1)
        }

    }

    /**
     * Called once from initView(); this file does not read what TimeUtil.updateCurrentArea()
     * stores.
     */
    private fun getCurrentArea(){
        TimeUtil.updateCurrentArea()
    }

    /**
     * Matches the phone's default zone against one of two tables. If neither lookup finds a match,
     * timezoneArea and timezoneRawOffset keep their current values.
     */
    private fun getTimeSetting(){
        val tz = TimeZone.getDefault()
        if (DeviceUtils.isEmptyId(mDeviceId)){
            val timezoneJson = TimezoneLoader.getInstance().readTimezoneData(this@DeviceNamingActivity)
            val mTimeZoneModel = Gson().fromJson(timezoneJson, TimeZoneModel::class.java)
            var cityId = tz.id
            //按照key值取出时区
            val tempBean = TimeZoneModelItem()
            tempBean.area = cityId
            val m = mTimeZoneModel.indexOf(tempBean)
            if(m != -1){
                val zone = mTimeZoneModel[m]
                timezoneArea = zone.area
                timeZone?.setText(zone.name)
            }
        }else{
            val list: List<TimeZoneBean> = DensityUtils.readTimeZoneList(this)
            val tempBean = TimeZoneBean()
            // The short standard-time name drops a leading zero after "+", so "GMT+05:30" becomes
            // "GMT+5:30", while "GMT-05:00" stays unchanged. This text is then used to match
            // TimeZoneBean by time.
            var tempTime = tz.getDisplayName(false, TimeZone.SHORT)
            if (tempTime.contains("+0")) {
                tempTime = tempTime.replace("+0", "+")
            }
            tempBean.setTime(tempTime)

            val m: Int = list.indexOf(tempBean)
            if(m != -1){
                val zone = list[m]
                // rawoffset is in milliseconds, and Integer.parseInt followed by division by 1000
                // gives seconds; for example "-18000000" becomes -18000.
                timezoneRawOffset = Integer.parseInt(zone.rawoffset) / 1000
                timeZone?.setText(zone.getName())
            }
        }

    }

    /**
     * @return 返回数据加载好的TimeZoneModel
     */
    private fun getTimeZoneModels(): TimeZoneModel {
        // Parses the same timezone JSON that getTimeSetting() reads, using Gson.
        val timezoneJson = TimezoneLoader.getInstance().readTimezoneData(this@DeviceNamingActivity)
        return Gson().fromJson(timezoneJson, TimeZoneModel::class.java)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The intent extras must be read before initView(), because getData(), reached through
     * initRecyclerView(), uses deviceType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogUtil = DialogHelper.getInstance()
        setContentView(true, R.layout.new_give_camera_name)
        val mTitle_content:TextView = this.findViewById(R.id.title_content)
        val backBack:View = this.findViewById(R.id.back_btn)
        backBack.setOnClickListener{
            finish()
        }
        mTitle_content.setText(R.string.sensor_name_label)
        mDeviceId = intent.getStringExtra("deviceId")
        deviceName = intent.getStringExtra("device_name")
        deviceType = intent.getStringExtra("device_type")
        isAddDevice = intent.getBooleanExtra("intent_is_add_device",false)
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId)
        initView()
        initEvent()
        // Visual doorbells get no preset grid, only free text.
        if ("Visual_doorbell_device" == deviceType){
            mRecyclerView?.visibility = View.GONE
        }
        // An existing name is prefilled, so tapping next without editing resends it.
        if (!TextUtils.isEmpty(deviceName)){
            camera_input?.setText(deviceName)
        }
        val mTimeZone_group:Group = this.findViewById(R.id.time_zone_group)
        ZJLog.d("DeviceNamingActivity", "isAddDevice = " + isAddDevice)
        // The time zone row and the lookup in getTimeSetting() are used only in the add flow for
        // types other than "Visual_doorbell_device", which matches the condition under which
        // setDeviceName() calls saveTimeZone().
        if (isAddDevice ==true && "Visual_doorbell_device" != deviceType){
            getTimeSetting()
            mTimeZone_group.visibility = View.VISIBLE
        }else{
            mTimeZone_group.visibility = View.GONE
        }

    }

    private fun initEvent(){
        next_btn!!.setOnClickListener {
            val isAddDevice: Boolean = this.isAddDevice
            val chars: CharSequence = camera_input!!.text.toString()
            // The trim predicate strips spaces and control characters at both ends, so "  Porch
            // \t" becomes "Porch".
            deviceName = chars.trim { it <= ' ' }.toString()
            // A name that is blank after trimming does not start a save; the field takes focus and
            // the soft keyboard opens.
            if (TextUtils.isEmpty(deviceName)) {
                camera_input!!.setFocusableInTouchMode(true)
                camera_input!!.requestFocus()
                imm!!.showSoftInput(camera_input, 0)
                return@setOnClickListener
            }
            // The loading dialog is dismissed in setDeviceName(), or by the timeout path if it
            // finishes first.
            dialogUtil?.showLoading(this@DeviceNamingActivity)

            saveDeviceName()
        }
    }

    /**
     * camera_input must be found before initRecyclerView(), which attaches the emoji filter and
     * the text watcher to it. Input is limited to 30 characters.
     */
    private fun initView() {
        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        camera_input =  this.findViewById(R.id.camera_input)
        timeZone =  this.findViewById(R.id.time_zone)
        EditTextUtil.setMaxLength(camera_input, 30)
        next_btn = this.findViewById(R.id.next_btn)
        mRecyclerView = this.findViewById(R.id.recycler_view)
        initRecyclerView()
        getCurrentArea()

        timeZone?.setOnClickListener {
            // Opens the time zone list by class name with request code 6000, which
            // onActivityResult() handles. INTENT_IS_NEW_DEVICE is true when the device id counts
            // as empty.
            val c = Class.forName("com.torrelia.care.viewer.setting.TimeZoneListActivity")
            val isOldBeyond = !DeviceUtils.isEmptyId(mDeviceId)
            val intent = Intent(this,c)
            intent.putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, !isOldBeyond)
            startActivityForResult(intent, 6000)
        }
    }

    /**
     * DEVICE_NAME is static and mutable. setDeviceNameCode() changes the result code for every
     * later instance, and deviceNameCode and currentDeviceNameCode both return its current value,
     * the same one the timeout passes directly.
     */
    companion object {
        private var DEVICE_NAME: Int = 1012
        val deviceNameCode:Int
            get() {
                return DEVICE_NAME
            }
        val currentDeviceNameCode:Int
            get() {
                return deviceNameCode
            }
        fun setDeviceNameCode(code:Int){
            DEVICE_NAME = code
        }
    }
    /**
     * Contacts the device when either timezoneArea or mDeviceId is non-empty. If both are empty,
     * it resumes with 2 without any device call.
     */
    private suspend fun saveTimeZone() = suspendCancellableCoroutine<Int> { cont ->
        if (!TextUtils.isEmpty(this@DeviceNamingActivity.timezoneArea) || !TextUtils.isEmpty(this@DeviceNamingActivity.mDeviceId)) {
            DeviceManager.getInstance().awakeDeviceIfSleeping(
                this@DeviceNamingActivity.mDeviceId, object : StartRequestCallback {
                    override fun onRequestStart() {
                        //老设备
                        if (ZJViewerSdk.getInstance().oldInstance.isOldDevice(this@DeviceNamingActivity.mDeviceId)) {
                            DeviceManager.getInstance().waitForLowPowerWake(
                                this@DeviceNamingActivity.mDeviceId, object : StartRequestCallback {
                                    override fun onRequestStart() {
                                        val localeInfo = LocaleInfo(this@DeviceNamingActivity)
                                        // Language and country are joined with a space, so "en"
                                        // and "US" give "en US".
                                        val pair = localeInfo.language + " " + localeInfo.country
                                        DeviceManager.getInstance().setZoneAndTimeAwake(
                                            this@DeviceNamingActivity.mDeviceId,
                                            true,
                                            pair,
                                            this@DeviceNamingActivity.timezoneRawOffset,
                                            this@DeviceNamingActivity.timezoneArea,
                                            false,
                                            object : IResultCallback {
                                                override fun onError(error: Int) {
                                                    cont.resumeWithException(Exception("1"))
                                                }
                                                override fun onSuccess() {
                                                    cont.resume(2)
                                                }
                                            })
                                    }
                                })
                        } else {
                            val localeInfo = LocaleInfo(this@DeviceNamingActivity)
                            val pair = localeInfo.language + " " + localeInfo.country
                            DeviceManager.getInstance().setZoneAndTimeDirect(
                                this@DeviceNamingActivity.mDeviceId,
                                true,
                                pair,
                                this@DeviceNamingActivity.timezoneRawOffset,
                                this@DeviceNamingActivity.timezoneArea,
                                object : IResultCallback {
                                    override fun onError(error: Int) {
                                        // Here the SDK error code becomes the exception message,
                                        // which setDeviceName() compares against "0".
                                        cont.resumeWithException(Exception(error.toString()))
                                    }

                                    override fun onSuccess() {
                                        cont.resume(2)
                                    }
                                })
                        }
                    }
                })
        } else {
            cont.resume(2)
        }
    }

    /**
     * Removing the listener and the runnable stops either one from firing after destroy. The
     * coroutine started in setDeviceName() is not cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(deviceStatusListener)
        handler.removeCallbacks(timeout)
        QrAddDeviceManage.getInstance().stop()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A cancelled picker usually returns null data, which leaves
        // timezone null, so nothing changes.
        if (requestCode == 6000) {
            val timezone = data?.getStringExtra("timezone_name")
            val time = data?.getStringExtra("timezone_time")
            // For an existing device with both a name and a time, only the offset and the label
            // are updated. An area from "timezone_area" is taken only on the other branch, when a
            // name is present.
            if (!DeviceUtils.isEmptyId(mDeviceId) && !TextUtils.isEmpty(timezone) && !TextUtils.isEmpty(
                    time
                )
            ) {
                val offset = data?.getStringExtra("timezone_rawOffset")
                if (data != null && offset != null ) {
                    // The picker's offset is in milliseconds and is stored in seconds, the same
                    // conversion getTimeSetting() uses.
                    timezoneRawOffset = Integer.parseInt(offset) / 1000
                }
                timeZone?.text = timezone
            } else {
                if (!TextUtils.isEmpty(timezone)) {
                    timezoneArea = data?.getStringExtra("timezone_area")
                    val timezoneTimeZone = data?.getStringExtra("timezone_timezone")
                    timeZone?.text = timezone
                }
            }
        }
    }
}
