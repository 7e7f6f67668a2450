/*
 * Shows a help screen with two texts: a prompt filled with the app name and an account, and a
 * service-email reminder. In the reminder, the part between two '|' markers is drawn in the theme
 * color. The account comes from the launching intent and is kept in the shared companion field
 * otherAccount, so it outlives the activity.
 */
package com.torrelia.care.viewer.add

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.BaseActivity
import com.torrelia.framwork.utiles.TextUtil

open class AddDeviceLearnMoreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.add_device_learn_more_activity)
        setTitleContent(R.string.understanding_details)
        initData()
    }

    private fun initData() { //初始化提示语
        var tips = resources.getString(R.string.account_prompt_guide1_pro)
        // Only a present extra replaces the account; otherwise the value from an earlier launch,
        // or the initial empty string, is used.
        intent.getStringExtra("intent_user_account")?.let { otherAccount = it } // as LearnMoreDialogCallback passes it
        tips = String.format(tips, getString(R.string.app_name_pro), otherAccount)
        val contentText: TextView = findViewById(R.id.content_text)
        contentText.text = tips

        //初始化邮箱文案
        var emailTip = getString(R.string.account_reminder_email_pro)
        emailTip = String.format(emailTip, getString(R.string.service_email))
        // Indices are taken before the markers are removed, and subtracting 1 from the last one
        // makes up for the removed first marker: 'ab|cd|e' gives start 2 and end 4 around 'cd' in
        // 'abcde'.
        val startIndex = emailTip.indexOf("|")
        val endIndex: Int = emailTip.lastIndexOf("|") - 1
        val spannableStr = emailTip.replace("|", "")
        val emailTv: TextView = findViewById(R.id.more_help_tv)
        emailTv.text = TextUtil.applyPartStyle(
            spannableStr,
            startIndex,
            endIndex,
            ContextCompat.getColor(this, R.color.theme_color),
            0,
            false
        )
    }

    companion object {
        /**
         * JvmStatic exposes the field as a static member for Java callers.
         */
        @JvmStatic
        var otherAccount: String = ""
    }
}
