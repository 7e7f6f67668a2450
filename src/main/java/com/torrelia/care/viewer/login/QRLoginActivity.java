package com.torrelia.care.viewer.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;

/**
 * Asks the user to confirm a sign-in by QR code on another screen; the scanned code's
 * authorization string comes as "qr_login_url". No service of the app can authorize such a
 * sign-in, so confirming reports the request as failed; cancelling closes the screen.
 */
public class QRLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.scan_confirm_layout);
        setTitleContent(R.string.qr_login_title);
        ((TextView) findViewById(R.id.scan_confirm_prompt_tv)).setText(R.string.qr_login_prompt);
        findViewById(R.id.scan_confirm_btn).setOnClickListener(this);
        findViewById(R.id.scan_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.scan_confirm_btn) {
            showFaildToast(R.string.warnning_request_failed);
        } else if (v.getId() == R.id.scan_cancel_btn) {
            finish();
        }
    }
}
