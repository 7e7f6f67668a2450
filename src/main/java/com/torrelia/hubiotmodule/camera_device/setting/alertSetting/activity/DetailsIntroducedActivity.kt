/*
 * Shows a feature-description screen whose one text view joins the human-alarm title and a
 * detailed tip, with only the title styled. onCreate sets the layout and title, then initView
 * builds the text. The separator marks where the title ends and is swapped for spaces before
 * display.
 */
package com.torrelia.hubiotmodule.camera_device.setting.alertSetting.activity

import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.utiles.TextUtil
import com.torrelia.hubiotmodule.R

class DetailsIntroducedActivity : BasicActivity() {

    private fun initView(){
        val tvData = findViewById<TextView>(R.id.ai_humanoid_detection)
        val charPs = getString(R.string.doorbell_human_alarm) + "——" +getString(R.string.detailed_description_tips2)
        // switchPs is the title's end index. A 5-character title gives 5, so the styled span runs
        // from 0 to 5. indexOf finds the first separator, so a title that itself held one would
        // end the span early.
        val switchPs = charPs.indexOf("——")
        tvData.text = TextUtil.applyPartStyle(
            // 必要处理之后的字符串
            charPs.replace(Regex("——"), "  "),
            // 替换前后字符数量相等，下标不变
            // 0 -> 0,switchPs-> switchPs
            0, switchPs,
            ContextCompat.getColor(this, R.color.color_101010),
            0,
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.details_introduced_activity)
        setTitleContent(R.string.function_details)
        initView()
    }
}
