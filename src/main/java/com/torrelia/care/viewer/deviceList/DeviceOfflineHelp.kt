/*
 * Help screen for an offline device. Its third tip has a tappable phrase that opens
 * AddSelectDeviceTypeActivity to set up Wi-Fi again. onCreate reads the device type and id from
 * the intent before initVeiw, because both the choice of tip strings and the extras sent by the
 * link depend on them.
 */
package com.torrelia.care.viewer.deviceList

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity

class DeviceOfflineHelp : BasicActivity() {
    private var deviceType: String? = null
    private var deviceId: String? = null

    /**
     * Marks "|1" and "|2" show where the link starts and ends; both are removed from the shown
     * text. The end index is shifted back by 2 because "|1", which comes first, is gone. Example:
     * "ab|1cd|2ef" shows "abcdef", and the span covers [2,4), "cd". Both markers must be present
     * with "|1" first, or the indexes come out negative or reversed.
     */
    private fun addClickablePart(str: String): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder()
        val tempString = str.replace("|1", "").replace("|2", "")
        val startIndex: Int = str.indexOf("|1")
        val endIndex: Int = str.indexOf("|2") - 2

        spanBuilder.append(tempString)
        spanBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@DeviceOfflineHelp, AddSelectDeviceTypeActivity::class.java)
                intent.putExtra("device_type", deviceType)
                intent.putExtra("deviceId", deviceId)
                // qr_setwifi=true, along with the current type and id, tells the next screen this
                // is a Wi-Fi reset for an existing device.
                intent.putExtra("qr_setwifi", true)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the default link underline; the ForegroundColorSpan below gives the link
                // the theme color instead.
                ds.isUnderlineText = false
            }
        }, startIndex, endIndex, 0)
        spanBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getInstance(), R.color.theme_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanBuilder
    }



    private fun initVeiw()
    {
        // A 4g_device gets its own second and third tip strings; every other type keeps the
        // layout's text and the default third tip.
        if("4g_device" == deviceType)
        {
            findViewById<TextView>(R.id.device_offline_tips2).text =this.getString(R.string.offline_4g_device_tips2)
        }else if("Visual_doorbell_device" == deviceType)
        {

        }

        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link does
        // not react.
        findViewById<TextView>(R.id.device_offline_tips3).movementMethod = LinkMovementMethod.getInstance()
        val tips3Text: String = getResources().getString(if ("4g_device" == deviceType) R.string.offline_4g_device_tips3 else R.string.device_offline_tips3)
        val spannableStringBuilder = addClickablePart(tips3Text)
        findViewById<TextView>(R.id.device_offline_tips3).setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature has to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(true, R.layout.device_offline_help)
        findViewById<TextView>(com.torrelia.pay.R.id.title_content).setText(R.string.root_sidebar_help_btn)
        findViewById<View>(R.id.device_offline_help_title_layout).findViewById<View>(com.torrelia.pay.R.id.back_btn).setOnClickListener{this.finish()}
        deviceType = (intent.getStringExtra("device_type"))
        deviceId = (intent.getStringExtra("deviceId"))
        initVeiw()


    }


}
