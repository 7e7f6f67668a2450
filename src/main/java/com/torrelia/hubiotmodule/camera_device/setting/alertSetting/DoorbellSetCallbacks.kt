package com.torrelia.hubiotmodule.camera_device.setting.alertSetting

import com.evlevio.smarthome.viewer.api.doorbell.DoorbellSetCallback

/*
 * The outcome of each doorbell alarm setting that AlertSettingActivity writes through
 * DoorbellManager: all take the SDK's DoorbellSetCallback, one name per setting.
 */
typealias ActiveTimeCallback = DoorbellSetCallback
typealias AlarmDurationCallback = DoorbellSetCallback
typealias AlarmIntervalCallback = DoorbellSetCallback
typealias ForceRemoveCallback = DoorbellSetCallback
typealias StayOpenCallback = DoorbellSetCallback
typealias MotionPolicyCallback = DoorbellSetCallback
typealias HumanOpenCallback = DoorbellSetCallback
typealias SensitivityCallback = DoorbellSetCallback
