/*
 * Orders items by ascending presetId after casting each one to PresetBean, so any element that is
 * not a PresetBean makes compare throw ClassCastException.
 */
package com.evlevio.smarthome.viewer.api.preset.impl

import com.evlevio.smarthome.viewer.bean.config.PresetBean

import java.util.Comparator

import kotlin.comparisons.compareValues

class PresetIdComparator<T> : Comparator<T> {
    override fun compare(firstPreset: T, secondPreset: T): Int {
        firstPreset as PresetBean
        secondPreset as PresetBean
        return compareValues(firstPreset.presetId, secondPreset.presetId)
    }
}
