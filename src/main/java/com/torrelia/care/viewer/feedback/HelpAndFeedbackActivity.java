/*
 * Wires the help rows to other screens: the FAQ and contact rows open the web page screen with a
 * server URL and a localized title through openPage, and the log row starts the log-sending screen
 * directly with no extras.
 */
package com.torrelia.care.viewer.feedback;

import android.content.Intent;
import android.os.Bundle;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog.SendLogActivity;

import app.config.ServerUrls;

/**
 * Help and feedback, opened from the device list's help button: the FAQ and contact-us pages
 * (WebViewActivity, which reads "web_url" and "title") and sending logs as feedback
 * (SendLogActivity).
 */
public class HelpAndFeedbackActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.help_and_feedback_activity);
        setTitleContent(R.string.help_and_feedback_title);
        // The lookups only work after setContentView has inflated the layout, so the listeners are
        // set after it.
        findViewById(R.id.help_faq_layout).setOnClickListener(v ->
                openPage(ServerUrls.faqUrl(), R.string.help_faq_label));
        findViewById(R.id.help_contact_layout).setOnClickListener(v ->
                openPage(ServerUrls.contactUsUrl(), R.string.help_contact_us_label));
        findViewById(R.id.help_send_log_layout).setOnClickListener(v ->
                startActivity(new Intent(this, SendLogActivity.class)));
    }

    private void openPage(String url, int titleRes) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("web_url", url);
        // getString resolves the resource here, so the title extra carries text and not an int id.
        intent.putExtra("title", getString(titleRes));
        startActivity(intent);
    }
}
