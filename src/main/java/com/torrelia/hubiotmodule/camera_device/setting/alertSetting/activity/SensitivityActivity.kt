/*
 * Lets the user pick a motion sensitivity on a three-stop seek bar and returns the choice to the
 * caller. onCreate reads the value from intent_sensitivity_value and maps it to progress 0, 50 or
 * 100. goBack maps the progress back and sets it as the result, with code 200 and the same key.
 * The value 80 pairs with the 100 stop in both directions.
 */
package com.torrelia.hubiotmodule.camera_device.setting.alertSetting.activity

import android.content.Intent
import android.os.Bundle

import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.view.LevelSeekView
import com.torrelia.hubiotmodule.R

/**
 * sensitivity setting
 */
class SensitivityActivity : BasicActivity() {

    private var sensitivity = Sensitivity.HIGH.intValue()

    /**
     * A progress other than 0, 50 or 100 keeps whatever value onCreate read, or HIGH if no extra
     * was passed.
     */
    override fun goBack() {
        val intent = Intent()
        if (findViewById<LevelSeekView>(R.id.bell_volume_seekbar).progress == 0) {
            sensitivity = Sensitivity.LOW.intValue()

        } else if(findViewById<LevelSeekView>(R.id.bell_volume_seekbar).progress == 50) {
            sensitivity = Sensitivity.MIDDLE.intValue()
        } else if (findViewById<LevelSeekView>(R.id.bell_volume_seekbar).progress == 100){
            sensitivity = 80
        }
        intent.putExtra("intent_sensitivity_value", sensitivity)
        setResult(200, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.sensitivity_activity)
        setTitleContent(R.string.setting_motion_sensitivity)
        sensitivity = intent.getIntExtra("intent_sensitivity_value", sensitivity)
        // A value that matches none of the three stops leaves the seek bar at its layout default.
        if (sensitivity == 80) {
            findViewById<LevelSeekView>(R.id.bell_volume_seekbar).progress = 100
        } else if (sensitivity == Sensitivity.LOW.intValue()){
            findViewById<LevelSeekView>(R.id.bell_volume_seekbar).progress = 0
        } else if (sensitivity == Sensitivity.MIDDLE.intValue()){
            findViewById<LevelSeekView>(R.id.bell_volume_seekbar).progress = 50
        }

    }
}
