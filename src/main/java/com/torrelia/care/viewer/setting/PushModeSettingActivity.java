package com.torrelia.care.viewer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.evlevio.smarthome.viewer.constant.PushTypeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;

/**
 * Picks how alarm notices are pushed: as text or with a GIF (PushTypeEnum). Started by
 * AlarmNoticeActivity with "deviceId" and the current "pushType"; the picked one comes back as
 * "pushType" with RESULT_OK (AlarmNoticeActivity saves it with the policy).
 */
public class PushModeSettingActivity extends BaseActivity {
    private RadioButton textRadio;
    private RadioButton gifRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.push_mode_setting_activity);
        setTitleContent(R.string.push_mode_label);
        int pushType = getIntent().getIntExtra("pushType", PushTypeEnum.PUSH_TXT.intValue());
        textRadio = findViewById(R.id.push_mode_text);
        gifRadio = findViewById(R.id.push_mode_gif);
        textRadio.setChecked(pushType != PushTypeEnum.PUSH_GIF.intValue());
        gifRadio.setChecked(pushType == PushTypeEnum.PUSH_GIF.intValue());
        textRadio.setOnClickListener(v -> choose(PushTypeEnum.PUSH_TXT));
        gifRadio.setOnClickListener(v -> choose(PushTypeEnum.PUSH_GIF));
    }

    private void choose(PushTypeEnum pushType) {
        Intent data = new Intent();
        data.putExtra("pushType", pushType.intValue());
        setResult(RESULT_OK, data);
        finish();
    }
}
