package com.torrelia.care.viewer.preset.model

import android.os.Parcelable
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import kotlinx.android.parcel.Parcelize

/**
 * A device cruise (the SDK's CruiseBean) as the preset and cruise screens hold it: its points,
 * the actions done at each point, and the time policies that start it.
 */
@Parcelize
data class IntelligentCruiseModel(
    var cruiseId: Int = 0,
    var name: String = "",
    var cruiseType: Int = 0,
    var autohome: Int = 0,
    var speed: Int = 0,
    var openFlag: Boolean = false,
    var delayTime: Int = 0,
    var deviceID: String = "",
    var cruisePointList: List<CruisePointBean> = ArrayList(),
    var cruiseActionList: List<OutputBean> = ArrayList(),
    var cruiseTime: MutableList<TimePolicyBean> = ArrayList()
) : Parcelable
