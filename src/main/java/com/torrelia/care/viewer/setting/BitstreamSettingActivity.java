/*
 * Shows which stream the memory card records and writes a new choice into the RECORD unit's prop
 * JSON on the device. The radio state comes from the launch extra. saveStream finds the unit in
 * the cached device config, changes StreamID inside its parsed prop and sends the whole prop back.
 * The cached unit is updated and the result returned only after the device accepts the change. On
 * failure the buttons go back to the launch value.
 */
package com.torrelia.care.viewer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.bean.prop.RecordProp;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.network.JsonSerializer;

import java.util.List;

/**
 * Picks the stream the memory card records, written to the RECORD unit's StreamID (0 = HD, 1 =
 * VGA). Started by DeviceSDSettingActivity with "deviceId" and the current "bitstream_setting";
 * a saved choice comes back as "bitstream_setting" with RESULT_OK.
 */
public class BitstreamSettingActivity extends BaseActivity {
    private String mDeviceId;
    private RadioButton hdRadio;
    private RadioButton vgaRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.bitstream_setting_activity);
        setTitleContent(R.string.record_stream_label);
        mDeviceId = getIntent().getStringExtra("deviceId");
        // A missing extra defaults to 0, the HD stream.
        int streamId = getIntent().getIntExtra("bitstream_setting", 0);
        hdRadio = findViewById(R.id.bitstream_hd);
        vgaRadio = findViewById(R.id.bitstream_vga);
        showStream(streamId);
        hdRadio.setOnClickListener(v -> saveStream(0));
        vgaRadio.setOnClickListener(v -> saveStream(1));
    }

    private void showStream(int streamId) {
        hdRadio.setChecked(streamId == 0);
        // Any value other than 0 shows as VGA, so exactly one button is checked even for an
        // unexpected StreamID.
        vgaRadio.setChecked(streamId != 0);
    }

    private void saveStream(final int streamId) {
        InnerIoTBean record = null;
        List<InnerIoTBean> list = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getInnerIoTInfo().getIoTList();
        if (list != null) {
            // The loop does not stop at a match, so if the list holds more than one RECORD unit
            // the last one is used.
            for (InnerIoTBean bean : list) {
                if (bean.getIoTType() == AIIoTTypeEnum.RECORD) {
                    record = bean;
                }
            }
        }
        if (record == null) {
            showToast(R.string.warnning_request_failed);
            return;
        }
        // Only StreamID is changed, so the prop's other record fields go back to the device as
        // they were. A null parse result starts from an empty RecordProp.
        RecordProp prop = JsonSerializer.fromJson(record.getProp(), RecordProp.class);
        if (prop == null) {
            prop = new RecordProp();
        }
        prop.setStreamID(streamId);
        final InnerIoTBean recordUnit = record;
        final String propJson = JsonSerializer.serialize(prop);
        progressDialogs();
        ZJViewerSdk.getInstance().newIoTInstance(mDeviceId).setInIoTProp(AIIoTTypeEnum.RECORD, record.getIoTId(), propJson,
                new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        dismissDialog();
                        // The cached unit is updated only on success, so the in-memory config
                        // matches what the device accepted.
                        recordUnit.setProp(propJson);
                        Intent data = new Intent();
                        data.putExtra("bitstream_setting", streamId);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode) {
                        dismissDialog();
                        // The tap has already checked a button, so this moves the check back to
                        // the stream passed in at launch.
                        showStream(getIntent().getIntExtra("bitstream_setting", 0));
                        showToast(R.string.warnning_request_failed);
                    }
                });
    }
}
