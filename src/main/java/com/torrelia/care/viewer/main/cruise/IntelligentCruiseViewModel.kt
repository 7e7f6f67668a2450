/*
 * Shared state for the intelligent cruise screen: LiveData fields carry the model, task edits,
 * time entries and presets to observers, and a local presets list filled from the SDK preset
 * manager serves lookups by id. loadPresets must run before findPreset can return anything, since
 * presets starts empty.
 */
package com.torrelia.care.viewer.main.cruise

import androidx.lifecycle.MutableLiveData
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.preset.PresetManager
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.torrelia.care.viewer.main.cruise.bean.CruiseTaskBean
import com.torrelia.care.viewer.main.cruise.bean.CruiseTimeSetBean
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.framwork.base.BaseViewModel

open class IntelligentCruiseViewModel : BaseViewModel() {


    val modelData = MutableLiveData<IntelligentCruiseModel>()
    val removeTaskData = MutableLiveData<CruiseTaskBean>()
    val editTaskData = MutableLiveData<CruiseTaskBean>()
    val deleteTaskData = MutableLiveData<CruiseTaskBean>()
    val timeSetData = MutableLiveData<CruiseTimeSetBean>()
    val selectedTimeData = MutableLiveData<CruiseTimeSetBean>()
    val timeListData = MutableLiveData<MutableList<CruiseTimeSetBean>?>()
    val newTimeData = MutableLiveData<CruiseTimeSetBean>()

    /**
     * Both start at -1, which is not a valid list position.
     */
    var timeIndex = -1
    var presetIndex = -1

    /**
     * Fetched once from the SDK singleton when the view model is created.
     */
    private val presetManager2: PresetManager = ZJViewerSdk.getInstance().presetInstance

    init {
        modelData.value = IntelligentCruiseModel()
    }

    val presetListData = MutableLiveData<List<PresetModel>>()
    val presets: MutableList<PresetModel> = mutableListOf()
    /**
     * Linear scan that returns the first preset with a matching id, or null when none matches or
     * presets is still empty.
     */
    fun findPreset(presetId: Int): PresetModel? {
        for (preset in presets) {
            if (preset.presetID == presetId) {
                return preset
            }
        }
        return null
    }

    fun loadPresets(deviceId: String) {
        // Each call appends to presets without clearing it, so loading the same device twice lists
        // each preset twice; an empty SDK list leaves presets unchanged, and each point's z value
        // is kept as text.
        val beanList: List<PresetBean> = presetManager2.getPresetList(deviceId)
        if (beanList.isNotEmpty()) {
            for (presetBean in beanList) {
                presets.add(
                    PresetModel(
                        presetBean.picId,
                        deviceId,
                        presetBean.name,
                        false,
                        presetBean.presetId,
                        presetBean.presetPoint.z.toString()
                    )
                )
            }
        }
    }
}
