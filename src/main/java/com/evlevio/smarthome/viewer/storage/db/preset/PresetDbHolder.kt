package com.evlevio.smarthome.viewer.storage.db.preset

/**
 * Entry point of the SDK's preset store: `PresetDbHolder.provider.get(context)` gives the
 * process-wide [PresetDao].
 */
object PresetDbHolder {

    val provider: PresetDaoProvider = PresetDaoProvider()
}
