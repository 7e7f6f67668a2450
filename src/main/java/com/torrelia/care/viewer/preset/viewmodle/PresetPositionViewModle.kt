/*
 * Manages a device's camera preset positions. It loads locally stored presets into a LiveData
 * list, adds new ones through a naming dialog, and deletes them one at a time or all at once. It
 * also drives the pan-tilt head to a preset or through a self-check. After the SDK accepts a
 * movement, getPtzStatus polls the head's status every 2 seconds while it reports 1. A timer
 * thread started by checkTimeout lets a loop of failing polls give up after about 10 seconds by
 * reporting status 12. operationState goes false when a movement starts and back to true on
 * completion, error or timeout. loadPresets must run first, because it sets the deviceID that
 * adding, refreshing the empty state and getCurrentDeviceID read.
 */
package com.torrelia.care.viewer.preset.viewmodle

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.preset.PresetManager
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.callback.RequestCallBack
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.framwork.utiles.TextUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PresetPositionViewModle : ViewModel() {

    /**
     * Mirrors the SDK's intelligent-cruise support flag, set in loadPresets; while true,
     * updateEmptyState marks the list empty even when presets exist.
     */
    var intelligentCruiseEnabled = ObservableBoolean()
    /**
     * True when there are no presets, the device is shared, or intelligent cruise is enabled;
     * false only for an unshared device with at least one preset and cruise off.
     */
    var presetListEmpty = ObservableBoolean()

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: PresetPositionViewModle? = null
        private var firstLoad: Boolean = true
        // Kept in the companion, so every caller of getInstance and every screen observes the same
        // list; loadPresets replaces it only when local presets exist, otherwise the previous
        // value stays.
        var presetsLiveData = MutableLiveData<MutableList<PresetModel>>()

        @JvmStatic
        fun getInstance(context: Activity): PresetPositionViewModle {
            if (instance == null) {
                synchronized(PresetPositionViewModle::class.java) {
                    if (instance == null) {
                        instance =
                            PresetPositionViewModle()
                    }
                }
            }
            return instance!!
        }
    }

    @SuppressLint("StaticFieldLeak")
    private var itemClickListener: ItemClickListener<PresetModel>? = null
    /**
     * Set by loadPresets and read by updateEmptyState, showAddPresetDialog and getCurrentDeviceID.
     */
    private var deviceID: String? = null
    private var supportsIntelligentCruise: Boolean = false
    /**
     * False while a preset move or self-check is running, true once it finishes, fails or times
     * out.
     */
    var operationState = ObservableField<Boolean>()

    // Preset Manager
    var presetManager: PresetManager? = ZJViewerSdk.getInstance().presetInstance

    /**
     * Reads presets from the manager's local store, converts each PresetBean into a PresetModel
     * and publishes them. deviceID must be non-null here because of the !! used when reading the
     * list.
     */
    fun loadPresets(deviceID: String?) {
        this.deviceID = deviceID
        this.supportsIntelligentCruise = ZJViewerSdk.getInstance().presetInstance.isSupportIntelligentCruise(deviceID)
        val sharedDevice = DeviceManager.getInstance().isSharedDevice(deviceID)
        if (supportsIntelligentCruise) {
            intelligentCruiseEnabled.set(true)
        }else
        {
            intelligentCruiseEnabled.set(false)
        }
        operationState.set(true)
        //  获取本地预设点
        val localPreset = presetManager?.getPresetList(deviceID!!)
        val presetModels: MutableList<PresetModel> = ArrayList()
        // An empty or missing local list leaves presetsLiveData untouched, so presetCount below
        // may count a list loaded earlier.
        if (localPreset != null && localPreset.isNotEmpty()) {
            for (presetBean in localPreset) {
                val presetModel = PresetModel()
                presetModel.presetID = presetBean.presetId
                presetModel.deviceID = deviceID!!
                presetModel.fileID = presetBean.picId
                // The focal length is the z coordinate of the stored preset point, kept as text.
                presetModel.focalLength = presetBean.presetPoint.z.toString()
                presetModel.name = presetBean.name
                presetModels.add(presetModel)
            }
            presetsLiveData.value=presetModels
        }
        presetCount = presetsLiveData.value?.size ?: 0
        // Shared devices always report the list as empty, whatever was loaded.
        if (!sharedDevice) {
            updateEmptyState(presetModels)
        } else {
            presetListEmpty.set(true)
        }
    }
    /**
     * Worked cases for an unshared device: 0 presets gives true; 3 presets with cruise off gives
     * false; 3 presets with cruise on gives true. A shared device always gives true.
     */
    private fun updateEmptyState(presetModels:List<PresetModel>?) {
        if (! DeviceManager.getInstance().isSharedDevice(deviceID)) {
            if ((presetModels?.size ?: 0) < 1) {
                presetListEmpty.set(true)
            } else {
                if (!intelligentCruiseEnabled.get() && (presetModels?.size ?: 0) > 0) {
                    presetListEmpty.set(false)
                } else {
                    presetListEmpty.set(true)
                }
            }
        } else {
            presetListEmpty.set(true)
        }
    }

    /**
     * A null or empty id returns false without asking the manager; a null manager also gives
     * false.
     */
    fun isSupportPreset(deviceID: String?): Boolean {
        if (!TextUtils.isEmpty(deviceID)) {
            return presetManager?.isSupportPreset(deviceID)?:false
        }
        return false
    }

    /**
     * Blocks further operations, marks the model as moving and notifies the item listener before
     * the SDK request is sent. Success then starts status polling.
     */
    fun gotoPreset(model: PresetModel, callback: IPTZStatusCallback) {
        operationState.set(false)
        model.isBeingPerformed = true
        if (itemClickListener != null) itemClickListener!!.onItemClick(model)
        ZJViewerSdk.getInstance().presetInstance.ctrlPtzToPresetPoint(model.deviceID, model.presetID, object : IResultCallback {
            // A rejected request restores operationState and the model flag, then forwards the SDK
            // error code to the caller.
            override fun onError(errorCode: Int) {
                operationState.set(true)
                model.isBeingPerformed = false
                KdToast.showToast(R.string.lens_switch_faild)
                callback.onError(errorCode)
            }
            override fun onSuccess() {
                KdToast.showNotImgToast(R.string.is_rotation)
                checkPtzStatus(model.deviceID, object : IPTZStatusCallback {
                    override fun onError(errorCode: Int) {
                        ZJLog.d("registerPtzStausLis11111", " onError p0 = $errorCode")
                        model.isBeingPerformed = false
                        callback.onError(errorCode)
                    }

                    override fun onSuccess(p0: Int) {
                        ZJLog.d("registerPtzStausLis11111", "onSuccess p0 = $p0")
                        // The move counts as finished only on status 0. Status 1 while rotating
                        // leaves `operationState` false; status 12 on timeout re-enables it.
                        model.isBeingPerformed = p0 == 1
                        // On status 12 the caller's callback is not called; only operationState is
                        // restored.
                        if (p0 == 12) {
                            operationState.set(true)
                        }
                        // Only status 0 reaches the caller's onSuccess, so intermediate status 1
                        // reports from each poll are absorbed here.
                        if (p0 == 0) {
                            KdToast.showNotImgToast(R.string.at_position)
                            operationState.set(true)
                            model.isBeingPerformed = false
                            callback.onSuccess(p0)
                        }

                    }
                })
            }
        })
    }

    /**
     * Runs the head's self-check, then polls status the same way as gotoPreset. If the self-check
     * request itself fails, the caller's callback is not called.
     */
    fun positionCorrection(deviceID: String, callback: IPTZStatusCallback) {
        operationState.set(false)
        val deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
        deviceInstance.setPTZSelfCheck(object : IResultCallback {
            override fun onError(errorCode: Int) {
                operationState.set(true)
                ZJLog.d("positionCorrection", "errorCode = $errorCode")
                KdToast.showToast(R.string.self_check_failed)
            }

            override fun onSuccess() {
                KdToast.showNotImgToast(R.string.self_check_pronpt)
                ZJLog.d("positionCorrection", "success")
                checkPtzStatus(deviceID, object : IPTZStatusCallback {
                    override fun onSuccess(p0: Int) {
                        // Status 0 re-enables operations and shows the repaired message. Status 12
                        // and other values leave operationState as it is, but every status is
                        // forwarded to the caller.
                        if (p0 != 12) {
                            if (p0 == 0) {
                                operationState.set(true)
                                KdToast.showNotImgToast(R.string.location_been_repaired)
                            }
                        }
                        callback.onSuccess(p0)
                    }

                    override fun onError(errorCode: Int) {
                        // An error from status polling reaches the caller as status 0.
                        callback.onSuccess(0)
                    }

                })
            }
        })
    }

    /**
     * Set true by the checkTimeout timer thread after about 10 seconds. It is reset to false when
     * status 0 arrives or after status 12 has been reported.
     */
    @Volatile
    var timedOut = false
    /**
     * With a null or empty id it returns without calling the callback at all.
     */
    fun checkPtzStatus(deviceID: String?, iptzStatusCallback: IPTZStatusCallback) {
        if (TextUtils.isEmpty(deviceID)) return
        getPtzStatus(deviceID, iptzStatusCallback)
    }

    /**
     * True when no timer is counting; checkTimeout starts a new timer only in this state.
     */
    @Volatile
    var timerIdle = true

    /**
     * Incremented for each new timer, so an older timer thread that sees a different number exits
     * instead of setting timedOut.
     */
    @Volatile
    private var timerGeneration = 0

    /**
     * Polls the head once. Status 1 schedules another poll after 2 seconds on an IO coroutine, and
     * status 0 ends the cycle. Errors retry every 2 seconds until the timer expires.
     */
    private fun getPtzStatus(deviceID: String?, callBack: IPTZStatusCallback) {
        // The timeout flag is read once, when this call starts. A retry that finds the timer
        // expired reports status 12 itself, on the main thread as the SDK's answers come.
        val timeout = checkTimeout()
        val deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
        deviceInstance.getPTZStatus(object : IPTZStatusCallback {
            override fun onSuccess(p0: Int) {
                // The caller still receives this status 1, so it hears one report per poll while
                // the head rotates.
                if (p0 == 1) {
                    GlobalScope.launch(Dispatchers.IO) {
                        delay(2000)
                        getPtzStatus(deviceID, callBack)
                    }
                }
                // Marks the timer idle so the running timer thread exits within a second and the
                // next movement starts a fresh timer.
                if (p0 == 0) {
                    timerIdle = true
                    timedOut = false
                }
                callBack.onSuccess(p0)
            }

            override fun onError(errorCode: Int) {
                // Error code 1 is passed on as status 1, then the timeout or retry logic below
                // still runs.
                if (errorCode == 1) {
                    callBack.onSuccess(errorCode)
                }
                if (timeout) {
                    callBack.onSuccess(12)
                    timerIdle = true
                    timedOut = false
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        // The timeout flag is read again here, after the error, rather than
                        // reusing the value captured at the start. Example: the first poll starts
                        // the timer and every poll fails, so with 2-second gaps the check after
                        // about 10 seconds finds timedOut true and sends 12.
                        if (!checkTimeout()) {
                            delay(2000)
                            getPtzStatus(deviceID, callBack)
                        } else {
                            withContext(Dispatchers.Main) { callBack.onSuccess(12) }
                            timerIdle = true
                            timedOut = false
                        }
                    }
                }
            }
        })
    }

    // 启动最多约10秒的计时线程，计时期间未被重置则标记为超时
    private fun checkTimeout(): Boolean {
        // When a timer is already running, this only returns the current flag. Example: a new
        // movement begins within the second after status 0 set timerIdle; the generation number
        // rises, so the old thread exits at its next check.
        if (timerIdle) {
            timerIdle = false
            val generation = ++timerGeneration
            object : Thread() {
                override fun run() {
                    var i = 1
                    // Runs ten one-second sleeps, i going from 1 to 11, so about 10 seconds pass
                    // before the timeout is flagged.
                    while (i < 11) {
                        i++
                        sleep(1000)
                        if (timerIdle || generation != timerGeneration) {
                            return
                        }
                    }
                    timedOut = true
                }
            }.start()
        }
        // Returns the flag as it is now and does not wait for the timer.
        return timedOut
    }
    /**
     * Set from the published list in loadPresets and decreased by one for each successful deletion
     * in awaitDeletePreset.
     */
    var presetCount=0
    var currentPosition = 0

    fun showAddPresetDialog(context: Activity, pointZ: String, bitmap: Bitmap, callback: RequestCallBack<PresetModel>,isApMode:Boolean) {
        val dialog = DialogHelper.getInstance()
        val progressDialog = DialogHelper.getInstance()
        val viewError: View = LayoutInflater.from(context).inflate(R.layout.add_preset_dialog_layout, null)
        dialog.showPaddedDialog(context, viewError)
        val presetName: EditText = viewError.findViewById<EditText>(R.id.preset_name)
        val clearName: ImageView = viewError.findViewById<ImageView>(R.id.clear_name)
        val imageView: ImageView = viewError.findViewById<ImageView>(R.id.preset_image)

        val name = viewError.findViewById<View>(R.id.preset_name_layout)
        // Tapping the name row makes the field focusable, focuses it and opens the soft keyboard.
        name.setOnClickListener { view ->
            presetName.setFocusable(true)
            presetName.setFocusableInTouchMode(true)
            presetName.requestFocus()
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(presetName, 0)
        }
        imageView.setImageBitmap(bitmap)
        val save = viewError.findViewById<TextView>(com.rtp2p.weihome.R.id.save_btn)
        TextInputFilter.setNoEmojiFilter(presetName)
        presetName.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    TextInputFilter.setNoEmojiFilter(presetName)
                    // Save is enabled only while the name is non-empty.
                    if (s.isNotEmpty()) {
                        clearName.visibility = View.VISIBLE

                        save.isEnabled = true
                        save.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
                    } else {
                        clearName.visibility = View.GONE
                        save.isEnabled = false
                        save.setTextColor(ContextCompat.getColor(context, R.color.color_adadad))
                    }
                    // When TextUtil reports a width count of 18 or more, the name is replaced with
                    // its truncated form. The resulting setText re-enters this method, but the
                    // truncated text then equals itself, so it is not set again.
                    val finalString = TextUtil.truncateToWidth(s.toString(), 18)
                    if (TextUtil.getWidthCount() >= 18 && s.toString() != finalString) {
                        presetName.setText(finalString)
                        //将光标移到最后
                        presetName.setSelection(finalString.length)
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            }
        )
        val cancel = viewError.findViewById<TextView>(R.id.cancel_btn)
        cancel.setOnClickListener { dialog.dismissAll() }
        save.setOnClickListener {
            progressDialog.showLoading(context)
            // The preset id is the current time in whole seconds, for example 5,000,999 ms gives
            // 5,000, so two saves within the same second get the same id.
            val presetID = getCurrentTimeSeconds()

            // 是否AP连接
            var connectMode = NetWorkTypeEnum.UNKNOWN
            if (isApMode){
                connectMode = NetWorkTypeEnum.AP
            }
            // The connection mode is set on the manager before the add request, AP when isApMode
            // is true and UNKNOWN otherwise.
            presetManager?.setConnectMode(connectMode)

            ZJLog.d("getPresetID", "presetID = $presetID")
            val presetName1 = presetName.text.toString()
            presetManager?.addOnePreset(deviceID!!, presetID, presetName1, bitmap, pointZ.toDouble(), object : PresetManager.IAddPresetCallback {
                override fun onSuccess(presetBean: PresetBean?) {
                    val presetModel = PresetModel()
                    // A null bean still produces a callback, with a model whose fields are left
                    // unset.
                    if (presetBean != null) {
                        presetModel.name = presetBean.name
                        presetModel.presetID = presetBean.presetId
                        presetModel.fileID = presetBean.picId
                        presetModel.focalLength = presetBean.presetPoint.z.toString()
                        presetModel.deviceID = deviceID!!
                    }
                    callback.onSuccess(presetModel)
                    progressDialog.dismissAll()
                }

                override fun onError(errorCode: Int) {
                    callback.onError(errorCode)
                    progressDialog.dismissAll()
                }
            })
            // The naming dialog closes as soon as the request is sent; the loading dialog stays
            // until the manager answers.
            dialog.dismissAll()
        }
        clearName.setOnClickListener { view ->
            presetName.setText("")
            clearName.visibility = View.GONE
        }
    }

    /**
     * Appends to the current list object and reassigns it so observers are notified, then
     * recomputes the empty state.
     */
    fun addPreset(model: PresetModel) {

        // 使用 value 获取当前列表，如果为 null 则初始化为一个新列表
        var presetModels: MutableList<PresetModel>? = presetsLiveData.value
        if (presetsLiveData.value == null) {
            presetModels = ArrayList()
        }

        // 添加新的预设
        presetModels?.add(model)

        // 更新 LiveData
        presetsLiveData.value = presetModels
        updateEmptyState(presetModels)
    }


    /**
     * Deletes presets one after another on an IO coroutine, removing each from the live list only
     * after its deletion succeeds. Example: with 3 presets where the second fails, the first is
     * removed, two remain and onError(0) is called from the IO coroutine.
     */
    fun deleteAllPreset(callback: IResultCallback){
        val presetList =presetsLiveData.value
        val iterator = presetList?.iterator()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                while (iterator != null && iterator.hasNext()) {
                    val presetModel = iterator.next()
                    awaitDeletePreset(iterator, presetModel)
                }
            } catch (e: Exception) {
                ZJLog.d("PresetPositionViewModle", "message = ${e.message}")
                callback.onError(0)
                return@launch
            }
            withContext(Dispatchers.Main) {
                // Reassigning the same list is what notifies observers of the removals made
                // through the iterator.
                presetsLiveData.value=presetsLiveData.value
                callback.onSuccess()
            }
        }
    }
    /**
     * Turns the callback-based delete into a suspension: success removes the item and resumes with
     * the remaining count, and an error resumes with an exception carrying the error code as text.
     */
    private suspend fun awaitDeletePreset(iterator: MutableIterator<PresetModel>, presetModel: PresetModel): Int {
        return suspendCancellableCoroutine { continuation ->
            deletePreset(presetModel, object : IResultCallback {
                override fun onSuccess() {
                    presetCount--
                    iterator.remove()
                    continuation.resume(presetCount)
                }

                override fun onError(errorCode: Int) {
                    ZJLog.d("deletePresetAll", "errorCode = $errorCode")
                    continuation.resumeWithException(Exception(errorCode.toString()))
                }
            })
        }
    }


    /**
     * Empties the list in place without assigning presetsLiveData, so observers are not notified
     * of this change.
     */
    fun clearPresets() {
        firstLoad = false
        presetsLiveData.value?.clear()
    }

    /**
     * Returns an empty string when loadPresets has not set an id.
     */
    fun getCurrentDeviceID(): String {
        if (!deviceID.isNullOrEmpty()) {
            return deviceID!!
        }
        return ""
    }

    // 定义比较器对象，根据 presetID 进行排序
    private class PresetIdComparator : Comparator<PresetModel> {
        /**
         * Orders presets by presetID in ascending order.
         */
        override fun compare(p1: PresetModel, p2: PresetModel): Int {
            return compareValues(p1.presetID, p2.presetID)
        }
    }
    // 调用排序方法，按 presetID 从小到大排序
    private fun sortPresets(presets: MutableList<PresetModel>) {
        presets.sortWith(PresetIdComparator())
    }
    /**
     * Epoch milliseconds divided by 1000, then narrowed to Int.
     */
    private fun getCurrentTimeSeconds(): Int {
        return (System.currentTimeMillis() / 1000).toInt()
    }

    /**
     * Shared devices hide the view this value is bound to.
     */
    fun getDeviceVisibility(deviceID: String?): Int {
        return if (DeviceManager.getInstance().isSharedDevice(deviceID)) View.GONE else View.VISIBLE
    }

    /**
     * The listener is invoked by gotoPreset before each move request.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener<PresetModel>) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Does nothing when presetManager is null, so the callback is then never called.
     */
    fun deletePreset(model: PresetModel, callback: IResultCallback) {
        presetManager?.deletePreset(model.deviceID, model.presetID, callback)
    }

    /**
     * Delegates to the manager; when presetManager is null nothing runs and the callback is not
     * called.
     */
    fun downloadPresetImage(deviceID: String, fileID: String, iImageLocalCallback: IImageLocalCallback) {
        presetManager?.downloadPresetImage(deviceID, fileID, iImageLocalCallback)
    }
}
