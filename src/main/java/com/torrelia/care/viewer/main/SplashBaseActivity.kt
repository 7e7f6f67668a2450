/*
 * Shows a privacy consent panel inside an activity's layout and turns localized agreement text
 * into bold, tappable links. showPrivacy fills the panel's views. It builds the body text with
 * addClickablePartOfZh and the two link rows with addClickablePart, then passes the user's choice
 * to a DialogUtilCallBack. Both helpers read Locale.getDefault().language on each call, so the
 * device language decides between bracket-based and marker-based parsing. Each link opens
 * UserAgreenmentActivity with a web_url extra from ServerUrls, and the privacy link also passes a
 * title.
 */
package com.torrelia.care.viewer.main

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.tools.ContextClickableSpan
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.login.UserAgreenmentActivity

import java.util.Locale

import app.config.ServerUrls

/**
 * Open so that subclasses can call showPrivacy; it has no fields, so all state lives in the locals
 * of each call.
 */
open class SplashBaseActivity : Activity() {

    /**
     * 将《》中的用户协议、隐私政策文字加粗并设置为可点击的链接
     *
     * @param str 字符串
     * @return [SpannableStringBuilder]
     */
    private fun addClickablePartOfZh(str: String): SpannableStringBuilder {
        // Result being assembled: plain text between brackets is copied in as is, and a matched
        // bracketed title is appended as a styled span.
        val spannableString = SpannableStringBuilder()
        // span1 and span2 hold the agreement link and the privacy link. Both are cleared at each
        // opening bracket and begin with '《' only in Chinese locales.
        val span1 = SpannableStringBuilder()
        val span2 = SpannableStringBuilder()
        // s collects the characters seen since the last bracket.
        var s = SpannableStringBuilder()
        for (element in str.toCharArray()) {
            // Opening bracket: flush the plain text so far and start a new title. Outside Chinese
            // locales the bracket itself is dropped, so "《Privacy Policy》" becomes "Privacy
            // Policy".
            if (element == '《') {
                spannableString.append(s)
                s = SpannableStringBuilder()
                span1.clear()
                span2.clear()
                val language = Locale.getDefault().language
                if (language.contains("zh")) {
                    span1.append(element)
                    span2.append(element)
                } else {
                    span1.append("")
                    span2.append("")
                }
                continue
            } else if (element == '》') {
                val language = Locale.getDefault().language
                if (language.contains("zh")) {
                    s.append(element)
                } else {
                    s.append("")
                }
                if (s.contains("用户协议")
                    || s.contains("User Agreement")
                    || s.contains("Perjanjian Pengguna")
                    || s.contains("Nutzungsvereinbarung")
                    || s.contains("Acuerdo de usuario")
                    || s.contains("Accordo per gli utenti")
                    || s.contains("利用規約")
                    || s.contains("Acordo do Usuário")
                    || s.contains("Пользовательском соглашении")
                    || s.contains("ข้อตกลงผู้ใช้")
                    || s.contains("Kullanıcı Sözleşmesi")
                    || s.contains("Thỏa thuận Người dùng")
                    || s.contains("用戶協議")
                ) {

                    // In Chinese the span is fixed at 6 chars, which covers '《', four characters
                    // and '》', as in "《用户协议》". In other locales it covers the whole title, for
                    // example 14 for "User Agreement".
                    val length = if (language.contains("zh")) 6 else s.length
                    span1.append(s.toString())
                    span1.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The clickable span covers the same range. It only receives taps because
                    // showPrivacy sets LinkMovementMethod on the TextView.
                    span1.setSpan(
                        object : ContextClickableSpan(this@SplashBaseActivity) {
                            override fun onClick(widget: View) {
                                val intent =
                                    Intent(
                                        this@SplashBaseActivity,
                                        UserAgreenmentActivity::class.java
                                    )
                                // Only the URL is passed; unlike the privacy link, no title extra
                                // is set.
                                intent.putExtra("web_url", ServerUrls.userAgreementUrl())
                                startActivity(intent);
                            }
                        }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.append(span1)
                } else if (s.contains("隐私政策")
                    || s.contains("Privacy Policy")
                    || s.contains("Kebijakan Privasi")
                    || s.contains("der Datenschutzerklärung")
                    || s.contains("Política de privacidad")
                    || s.contains("la Politica sulla privac")
                    || s.contains("プライバシーポリシー")
                    || s.contains("Política de Privacidade")
                    || s.contains("Политике конфиденциальности")
                    || s.contains("นโยบายความเป็นส่วนตัว")
                    || s.contains("Gizlilik Politikası")
                    || s.contains("Chính sách Bảo mật")
                    || s.contains("隱私政策")
                ) {
                    // Same range rule as the agreement link: 6 chars in Chinese, the full title
                    // length otherwise.
                    var length = s.length
                    if (language.contains("zh")) {
                        length = 6
                    }
                    span2.append(s.toString())
                    span2.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    span2.setSpan(
                        object : ContextClickableSpan(this@SplashBaseActivity) {
                            override fun onClick(widget: View) {
                                val intent =
                                    Intent(
                                        this@SplashBaseActivity,
                                        UserAgreenmentActivity::class.java
                                    )
                                intent.putExtra("web_url", ServerUrls.privacyPolicyUrl())
                                // The privacy page also gets a localized title.
                                intent.putExtra(
                                    "title",
                                    getString(R.string.privacy_label))
                                startActivity(intent)
                            }
                        }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.append(span2)
                }
                // Reset s so the next plain run starts empty; the matched title already sits in
                // span1 or span2.
                s.clear()
                continue
            }
            // Ordinary characters accumulate until the next bracket.
            s.append(element)
        }
        // Appends any text after the last '》'. A string with no brackets comes back unchanged and
        // unstyled.
        spannableString.append(s)
        return spannableString
    }
    /**
     * Colors one range of str with theme_color, makes it bold, and returns the text without
     * markers. Used for the two link rows, whose taps come from view click listeners and not from
     * spans.
     */
    private fun addClickablePart(str: String): SpannableStringBuilder {
        val colorStartIndex: Int
        val colorEndIndex: Int
        val spannableString = SpannableStringBuilder()
        try {
            var s2: String = str
            val language = Locale.getDefault().language
            // For Chinese text, or text containing "用户协议", the highlight runs from '《' through '》'
            // inclusive, hence the +1.
            if (language.contains("zh")) {
                colorStartIndex = s2.indexOf("《")
                colorEndIndex = s2.indexOf("》") + 1
            } else if (s2.contains("用户协议")) {
                colorStartIndex = s2.indexOf("《")
                colorEndIndex = s2.indexOf("》") + 1
            } else {
                // 非中文文案用 |1 和 |2 标记高亮范围
                colorStartIndex = s2.indexOf("|1")
                // The end index is taken before the markers are removed, so subtracting the two
                // chars of "|1" gives the exclusive end in the cleaned text. For "Tap |1here|2",
                // start is 4 and end is 10 - 2 = 8, which covers "here".
                colorEndIndex = s2.indexOf("|2") - 2
                s2 = s2.replace("|1", "").replace("|2", "")
            }
            // Text is appended before any span is set. If a marker is missing, indexOf gives -1
            // and setSpan throws; the catch then leaves the plain text to be returned.
            spannableString.append(s2)
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.theme_color
                    )
                ),
                colorStartIndex,
                colorEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                colorStartIndex,
                colorEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            " e = $e"
        }
        return spannableString
    }

    /**
     * 显示隐私
     *
     * @param callback 回调，是否同意隐私
     */
    fun showPrivacy(callback: DialogUtilCallBack) {
        // Requires the activity's content view to include privacy_layout. Otherwise findViewById
        // returns null and the next line throws.
        val privacyLayout = findViewById<ConstraintLayout>(R.id.privacy_layout)
        val title = privacyLayout.findViewById<TextView>(R.id.privacy_title_tv)
        // 0 while the welcome screen shows, 1 after the first disagree tap. The disagree listener
        // captures it.
        var type = 0
        val privacyBody = privacyLayout.findViewById<TextView>(R.id.privacy_body_tv)
        val useAgreement = privacyLayout.findViewById<TextView>(R.id.user_agreement_tv)
        val privaceTv = privacyLayout.findViewById<TextView>(R.id.privacy_tv)
        val disagreeBtn = privacyLayout.findViewById<TextView>(R.id.disagree_btn)
        val agreeBtn = privacyLayout.findViewById<Button>(R.id.agree_btn)


        // welcome_tips is a format string that receives the app name; its bracketed titles become
        // links below.
        val welecomeBody = String.format(
            resources.getString(R.string.welcome_tips),
            resources.getString(R.string.app_name_pro)
        )
        val spannableString = addClickablePartOfZh(welecomeBody)
        privacyBody.setText(spannableString, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod routes taps to the ClickableSpans. highlightColor sets the color
        // shown behind a link while it is pressed.
        privacyBody.movementMethod = LinkMovementMethod.getInstance()
        privacyBody.highlightColor = ContextCompat.getColor(
            BaseApplication.getInstance(),
            R.color.cloud_overlay
        )
        title.text = String.format(
            getString(R.string.welcome_title),
            getString(R.string.app_name_pro)
        )
        privacyLayout.visibility = View.VISIBLE
        // Agree: notifies the callback, hides the panel, then records agree_privacy as true
        // through EasySP under file_common.
        agreeBtn.setOnClickListener {
            callback.onConfirm()
            privacyLayout.visibility = View.GONE
            EasySP.init(this, "file_common").putBoolean("agree_privacy", true)
        }
        disagreeBtn.setOnClickListener {
            // The first tap does not cancel. It switches to a second screen with the two link
            // rows, a new title and body, and a disagree-and-exit label. Only a later tap calls
            // onCancel.
            if (type == 0) {
                useAgreement.visibility = View.VISIBLE
                privaceTv.visibility = View.VISIBLE
                title.text = getString(R.string.privacy_tips)
                val privacyBodyContent = String.format(
                    getString(R.string.privacy_tips1),
                    getString(R.string.app_name_pro)
                )
                // Plain text replaces the welcome spans, so the body has no links on this screen.
                privacyBody.text = privacyBodyContent
                disagreeBtn.text = getString(R.string.disagree_and_exit)
            } else {
                callback.onCancel()
            }
            // Set after either branch, so every later tap cancels.
            type = 1
        }

        // Row taps open the pages through these listeners, since addClickablePart adds only color
        // and bold, with no clickable span.
        useAgreement.setOnClickListener {
            val intent = Intent(this, UserAgreenmentActivity::class.java)
            intent.putExtra("web_url", ServerUrls.userAgreementUrl())
            startActivity(intent)
        }
        privaceTv.setOnClickListener {
            val intent = Intent(this, UserAgreenmentActivity::class.java)
            intent.putExtra("web_url", ServerUrls.privacyPolicyUrl())
            intent.putExtra("title", getString(R.string.privacy_label))
            startActivity(intent)
        }
        useAgreement.movementMethod = LinkMovementMethod.getInstance()
        // click_view_agreement is highlighted between its brackets or its |1 and |2 markers,
        // depending on the language.
        val spanString1 = addClickablePart(resources.getString(R.string.click_view_agreement))
        useAgreement.setText(spanString1, TextView.BufferType.SPANNABLE)
        useAgreement.movementMethod = LinkMovementMethod.getInstance()
        useAgreement.highlightColor = ContextCompat.getColor(
            BaseApplication.getInstance(),
            R.color.cloud_overlay
        )
        privaceTv.movementMethod = LinkMovementMethod.getInstance()
        val spanString = addClickablePart(resources.getString(R.string.click_view_privacy))
        privaceTv.setText(spanString, TextView.BufferType.SPANNABLE)
        privaceTv.movementMethod = LinkMovementMethod.getInstance()
        privaceTv.highlightColor = ContextCompat.getColor(
            BaseApplication.getInstance(),
            R.color.cloud_overlay
        )
    }
}
