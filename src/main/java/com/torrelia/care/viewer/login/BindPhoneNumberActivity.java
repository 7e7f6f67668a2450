package com.torrelia.care.viewer.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.framwork.utiles.DeviceUtils;

/**
 * Binds a mobile number to the signed-in account for SMS alerts: the number goes into the owner's
 * card (where getOwnerAccountInfo reads the bound mobile), and the caller gets it back as
 * "phone_number" with RESULT_OK.
 */
public class BindPhoneNumberActivity extends BasicActivity {

    private EditText phoneNumberEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.bind_phone_number_activity);
        setTitleContent(R.string.bind_phone_title);
        phoneNumberEt = findViewById(R.id.phone_number_et);
        findViewById(R.id.bind_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.bind_btn) {
            return;
        }
        String phone = phoneNumberEt.getText().toString().trim();
        if (!DeviceUtils.isPhoneNumber(phone)) {
            showFaildToast(R.string.phone_number_invalid);
            return;
        }
        UserVCardBean card = ZJViewerSdk.getInstance().getUserInstance().getOwnerVCardInfo();
        card.setMobile(phone);
        ZJViewerSdk.getInstance().getUserInstance().setOwnerVCardInfo(card);
        setResult(RESULT_OK, new Intent().putExtra("phone_number", phone));
        finish();
    }
}
