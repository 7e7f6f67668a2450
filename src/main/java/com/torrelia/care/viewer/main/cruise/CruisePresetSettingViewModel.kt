/*
 * Holds the two preset lists the setting screen shares: presets chosen for the patrol path, and
 * presets still available to add.
 */
package com.torrelia.care.viewer.main.cruise

import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.framwork.base.BaseViewModel

class CruisePresetSettingViewModel: BaseViewModel() {
    /**已设定列表*/
    val selectedPresets = mutableListOf<PresetModel>()

    /**未设定列表*/
    val availablePresets = mutableListOf<PresetModel>()
}
