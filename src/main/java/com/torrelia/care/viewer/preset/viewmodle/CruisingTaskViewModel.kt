/*
 * Builds the list of cruise tasks for a device from the cruise list and time policies that
 * ZJViewerSdk reports. It publishes the list into cruiseLiveData, which lives in the companion
 * object and so is shared by every instance of this view model. loadCruises or refreshCruises must
 * run first: toCruiseBean, isCruiseEnabled, isCruiseRunningNow and isPresetInCruise read only that
 * list and return null or false while it is unset or empty. hasTimePolicy and hasValidCruiseSetup
 * query the SDK directly instead. Item clicks are passed on to a listener the caller registers.
 */
package com.torrelia.care.viewer.preset.viewmodle

import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.callback.OnViewClickListener
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.utiles.WeekUtil as WeekUtils

class CruisingTaskViewModel : ViewModel() {

    /**
     * Stays null until setOnViewClickListener is called, and clicks are dropped while it is null.
     */
    private var viewClickListener: OnViewClickListener<IntelligentCruiseModel>? = null
    var switchState: ObservableField<Boolean> = ObservableField()

    /**
     * Finds the loaded task with the same cruiseId and copies its fields into an SDK bean.
     * openFlag alone comes from the argument, so a toggled model can be sent with every other
     * field taken from the last load. cruiseTime is not copied. Returns null when the list is
     * empty or no id matches.
     */
    fun toCruiseBean(model: IntelligentCruiseModel): CruiseBean? {
        val cruiseList = cruiseLiveData.value
        if (cruiseList.isNullOrEmpty()) {
            return null
        }
        for (intelligentCruiseModel in cruiseList) {
            if (model.cruiseId == intelligentCruiseModel.cruiseId) {
                val cruiseBean = CruiseBean()
                // The SDK bean stores the flag as an Int, 1 for on and 0 for off.
                cruiseBean.openFlag = if (model.openFlag) 1 else 0
                cruiseBean.cruiseId = intelligentCruiseModel.cruiseId
                cruiseBean.autohome = intelligentCruiseModel.autohome
                cruiseBean.cruiseType = intelligentCruiseModel.cruiseType
                cruiseBean.name = intelligentCruiseModel.name
                cruiseBean.speed = intelligentCruiseModel.speed
                cruiseBean.delayTime = intelligentCruiseModel.delayTime
                cruiseBean.cruisePointList = intelligentCruiseModel.cruisePointList
                cruiseBean.cruiseActionList = intelligentCruiseModel.cruiseActionList
                return cruiseBean
            }
        }
        return null
    }

    /**
     * Replaces cruiseLiveData with one model per device cruise. An unshared device with no cruises
     * instead gets a single default task, cruiseId 1 and closed, that visits every currently known
     * preset.
     */
    fun loadCruises(deviceID: String) {
        val cruiseList = ZJViewerSdk.getInstance().newDeviceInstance(deviceID).presetInfo.cruiseList
        // 将原预置位列表转换为巡航数据列表
        val list = mutableListOf<IntelligentCruiseModel>()
        // Shared devices never get the default task, so with no cruises they end up with an empty
        // list.
        val isShareDevice = DeviceManager.getInstance().isSharedDevice(deviceID)
        if (cruiseList.isNullOrEmpty() && !isShareDevice) {
            val cruiseBean = IntelligentCruiseModel()
            cruiseBean.cruiseId = 1
            cruiseBean.openFlag = false
            cruiseBean.autohome = 1
            cruiseBean.deviceID = deviceID
            cruiseBean.cruiseType = 1
            cruiseBean.delayTime = 0
            // Presets come from another view model's shared live data. If that has not been filled
            // yet, the default task has no cruise points.
            val presets = PresetPositionViewModle.presetsLiveData.value

            val cruisePointList = arrayListOf<CruisePointBean>()
            if (presets != null) {
                for (b in presets) {
                    val pointBean = CruisePointBean()
                    pointBean.presetId = (b.presetID)
                    cruisePointList.add(pointBean)
                }
            }
            cruiseBean.cruisePointList = (cruisePointList)
            val cruiseActionBeans = arrayListOf<OutputBean>()
            val cruiseActionBean = OutputBean()
            // The default task gets exactly one action, of type PTZ_CRUISE_GARRISON with a fixed
            // JSON parameter.
            cruiseActionBean.ioTType = (AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue())
            cruiseActionBean.param = ("{\"DWell\":10}")
            cruiseActionBeans.add(cruiseActionBean)
            cruiseBean.cruiseActionList = (cruiseActionBeans)
            val timePolicyInfo = ZJViewerSdk.getInstance().newPolicyInstance(deviceID).timePolicyInfo
            val timePolicyBeans = mutableListOf<TimePolicyBean>()
            // Once the first policy at or above the TIME_INTELLIGENT_CRUISE id is met, every later
            // policy is kept whatever its id. For example, with threshold T and ids [T-1, T, T-5],
            // the kept ids are [T, T-5].
            var isIntelligentCruiseFind = false
            for (timePolicyInfoBean in timePolicyInfo) {
                if (!isIntelligentCruiseFind) {
                    if (timePolicyInfoBean.policyId >= DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue()) {
                        timePolicyBeans.add(timePolicyInfoBean)
                        isIntelligentCruiseFind = true
                    }
                } else {
                    timePolicyBeans.add(timePolicyInfoBean)
                }
            }
            cruiseBean.cruiseTime = (timePolicyBeans.toMutableList())
            list.add(cruiseBean)
        } else {
            //存在巡航
            cruiseList?.forEach { _cruiseBean ->
                val cruiseBean = IntelligentCruiseModel()
                cruiseBean.cruiseId = (_cruiseBean.cruiseId)
                cruiseBean.autohome = (_cruiseBean.autohome)
                cruiseBean.cruiseType = (_cruiseBean.cruiseType)
                cruiseBean.openFlag = (_cruiseBean.openFlag == 1)
                cruiseBean.deviceID = deviceID
                cruiseBean.name = _cruiseBean.name
                cruiseBean.delayTime = (_cruiseBean.delayTime)
                cruiseBean.speed = (_cruiseBean.speed)
                cruiseBean.cruisePointList = (_cruiseBean.cruisePointList)
                cruiseBean.cruiseActionList = (_cruiseBean.cruiseActionList)
                // Unlike the default branch, every cruise gets the same set: only the policies
                // whose id is at or above the threshold.
                val timePolicyInfo = ZJViewerSdk.getInstance().newPolicyInstance(deviceID).timePolicyInfo
                val timePolicyBeans = mutableListOf<TimePolicyBean>()
                for (timePolicyInfoBean in timePolicyInfo) {
                    if (timePolicyInfoBean.policyId >= DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue()) {
                        timePolicyBeans.add(timePolicyInfoBean)
                    }
                }
                cruiseBean.cruiseTime = (timePolicyBeans)
                list.add(cruiseBean)
            }
        }
        // LiveData.setValue must be called on the main thread.
        cruiseLiveData.value = list
    }

    /**
     * With no model, the result is true when any device policy id is at or above
     * TIME_INTELLIGENT_CRUISE. With a model, its openFlag decides, and a missing list or an
     * unknown cruiseId gives false.
     */
    fun isCruiseEnabled(deviceId: String?, cruiseModel: IntelligentCruiseModel?): Boolean {
        var isCruiseEnable = false
        if (cruiseModel == null) {
            val timePolicyInfo = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).timePolicyInfo
            for (timePolicyInfoBean in timePolicyInfo) with(timePolicyInfoBean) {
                if (policyId >= DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue()) {
                    isCruiseEnable = true
                }
            }
        } else {
            if (cruiseModel.openFlag)
                return true
            // The elvis returns exit the whole function, not just the with block.
            with(cruiseLiveData.value ?: return false) {
                with(find { item -> item.cruiseId == cruiseModel.cruiseId } ?: return false) {
                    if (cruiseTime.any { cruiseModel.openFlag && it.isOpenFlag }) {
                        return true
                    }
                }
            }
        }
        return isCruiseEnable
    }

    /**
     * True when any open task has an open policy whose weekFlag includes today and whose time rule
     * matches now. All times are in the units that TimeUtil.parseTime returns.
     */
    fun isCruiseRunningNow(): Boolean {
        val allTasks = cruiseLiveData.value ?: return false
        for (task in allTasks) {
            // A closed task is skipped; a later open one may still be running.
            if (!task.openFlag) continue
            for (timePolicy in task.cruiseTime) {
                // The current time is taken again for each policy, so a long list compares against
                // slightly different moments.
                val curDate = TimeUtils.parseHourMin(System.currentTimeMillis())
                val curTime = TimeUtil.parseTime(curDate)
                val week = timePolicy.weekFlag
                if (WeekUtils.isTodayIncluded(week) && timePolicy.isOpenFlag) {
                    if (timePolicy.isOpenFlag && timePolicy.loopType == 2) {
                        val alertStartTime = timePolicy.startTime
                        // loopType 2 matches when the start time falls within the next 10 units.
                        // With cur 100, a start of 105 matches, while 99 or 111 does not.
                        if (curTime <= alertStartTime && alertStartTime <= curTime + 10) {
                            return true
                        }
                    }
                    // loopType 0 matches the window from start+1 up to but not including end. With
                    // start 100 and end 200, cur 100 and cur 200 give false and cur 101 gives
                    // true.
                    if (timePolicy.loopType == 0 && curTime < timePolicy.endTime && (timePolicy.startTime + 1) <= curTime) {
                        return true
                    }
                    // 结束时间早于开始时间，时间段跨天
                    if (timePolicy.loopType == 0 && timePolicy.endTime < timePolicy.startTime && (curTime >= timePolicy.startTime || timePolicy.endTime > curTime))
                        return true
                }
            }
        }
        return false
    }

    /**
     * A null or empty id gives false without touching the SDK. Otherwise the result is true if any
     * policy id reaches the TIME_INTELLIGENT_CRUISE value.
     */
    fun hasTimePolicy(deviceID: String?): Boolean {
        if (TextUtils.isEmpty(deviceID)) {
            return false
        }
        val info = ZJViewerSdk.getInstance().newPolicyInstance(deviceID).timePolicyInfo
        for (bean in info) {
            if (bean.policyId >= DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue()) {
                return true
            }
        }
        return false
    }

    /**
     * Any device cruise with an empty point list makes this false even if a qualifying policy
     * exists. A null cruise list skips that check.
     */
    fun hasValidCruiseSetup(deviceID: String?): Boolean {
        val timePolicyInfo = ZJViewerSdk.getInstance().newPolicyInstance(deviceID).timePolicyInfo
        val deviceInstance =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID).presetInfo.cruiseList
        if (deviceInstance != null) {
            for (cruiseBean in deviceInstance) {
                if (cruiseBean.cruisePointList.isEmpty()) {
                    return false
                }
            }
        }
        for (timePolicyInfoBean in timePolicyInfo) {
            if (timePolicyInfoBean.policyId >= DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue()) {
                return true
            }
        }
        return false
    }

    /**
     * Only the item row, its switch and the more button are forwarded; other view ids are ignored.
     */
    fun onCruiseViewClick(view: View, model: IntelligentCruiseModel) {
        when (view.id) {
            R.id.cruising_item_view, R.id.cruising_task_switch, R.id.more_select -> viewClickListener?.onViewClick(
                view,
                model
            )
        }
    }

    /**
     * True when presetID appears as a point in any loaded cruise. Cruises with a null point list
     * are skipped.
     */
    fun isPresetInCruise(model: PresetModel): Boolean {
        val list = cruiseLiveData.value ?: return false
        if (list.isNullOrEmpty()) {
            return false
        }
        for (intelligentCruiseModel in list) {
            if (intelligentCruiseModel.cruisePointList == null) continue
            for (cruisePointList in intelligentCruiseModel.cruisePointList) {
                if (cruisePointList.presetId == model.presetID) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reads the SDK state again and republishes the whole list.
     */
    fun refreshCruises(deviceID: String) {
        loadCruises(deviceID)
    }

    fun setOnViewClickListener(callback: OnViewClickListener<IntelligentCruiseModel>) {
        viewClickListener = callback
    }

    companion object {
        /**
         * Shared by all instances and devices, so the most recent loadCruises call decides what
         * every reader sees.
         */
        val cruiseLiveData = MutableLiveData<MutableList<IntelligentCruiseModel>>()
    }
}
