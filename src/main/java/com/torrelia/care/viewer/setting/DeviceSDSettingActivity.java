/*
 * Shows the used space of a device's memory card, lets the user format the card and, on cameras
 * with more than one stream, pick which stream is recorded. onCreate reads the device id, builds
 * the SDK device handle and initView wires the views. It then queries the card, first waking the
 * device through DeviceManager. Formatting also wakes the device before calling formatTFCard. The
 * stream picker opens BitstreamSettingActivity through an activity-result launcher and shows the
 * returned stream id as an HD or VGA label.
 */
package com.torrelia.care.viewer.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.bean.prop.RecordProp;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.network.JsonSerializer;
import com.torrelia.framwork.utiles.DecimalFormatUtil;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.DialogHelper;

import java.text.DecimalFormat;
import java.util.List;

import com.torrelia.framwork.manager.DeviceConfigManager;

@BindEventBus
public class DeviceSDSettingActivity extends BaseActivity {
    private IZJViewerDevice viewerDevice;
    private String groupId;
    private String mDeviceId;
    private boolean mIsRGT_ff;

    private TextView sd_free;

    private Button sd_format;

    private View video_resolution_layout;
    private AppCompatTextView video_resolution_status;
    /**
     * Launcher for the stream picker; it is registered in onCreate on every path, before the
     * activity starts.
     */
    private ActivityResultLauncher<Intent> startActivity;
    /**
     * Stream id used for recording: 0 shows the HD label, and any other value shows the VGA label.
     */
    private int recordStreamId=1;

    /**
     * The device is woken first; formatting runs only in onReady, and success closes the screen.
     */
    private void formatSdCard() {
        final long formatStartTime = System.currentTimeMillis();
        DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
            @Override
            public void onError(int code) {
                dismissDialog();
                showToast(R.string.awake_device_failed_tips);
            }

            @Override
            public void onReady() {
                // This dialog is dismissed by both result callbacks.
                progressDialogs();
                viewerDevice.formatTFCard(new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        long formatNumTime = System.currentTimeMillis() - formatStartTime;
                        new StringBuilder().append(" formatNumTime = ").append(formatNumTime / 1000);
                        dismissDialog();
                        showToast(R.string.format_success);
                        finish();
                    }

                    @Override
                    public void onError(int i) {
                        dismissDialog();
                        showToast(R.string.warnning_sd_card_format_failed);
                    }
                });
            }
        });
    }

    private void getSdCardSetting() {
        // Shown before waking, so that both the wake error and the card-info callbacks dismiss it.
        progressDialogs(true);
        DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
            @Override
            public void onError(int code) {
                dismissDialog();
                showToast(R.string.awake_device_failed_tips);
            }

            @Override
            public void onReady() {
                DeviceManager.getInstance().cacheTfCardInfoWithCallback(mDeviceId, new IGetTFCardInfoCallback() {
                    @Override
                    public void onError(int errorCode) {
                        dismissDialog();
                        // Code 3 shows the formatting tip, code 1 the unavailable tip and any
                        // other code the not-found tip. Every case passes finish to the dialog.
                        switch (errorCode) {
                            case 3:
                                AlertDialogUtil.getInstance()
                                        .showAlertDialog(DeviceSDSettingActivity.this, R.string.alert_title, getString(R.string.tfcard_formating_tips), DeviceSDSettingActivity.this::finish);
                                break;
                            default:
                                AlertDialogUtil.getInstance()
                                        .showAlertDialog(DeviceSDSettingActivity.this, R.string.alert_title, getString(R.string.warnning_sd_card_not_found), DeviceSDSettingActivity.this::finish);
                                break;
                            case 1:
                                AlertDialogUtil.getInstance()
                                        .showAlertDialog(DeviceSDSettingActivity.this, R.string.alert_title, getString(R.string.tfcard_unavailable_tips), DeviceSDSettingActivity.this::finish);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int totalSize, int totalCapacity, int usedSize) {
                        dismissDialog();
                        DecimalFormatUtil instance = DecimalFormatUtil.getInstance();
                        DecimalFormat decimalFormat = instance.getPatternFormat("#%");
                        // Float division of the ints; with usedSize 30 and totalCapacity 100 this
                        // is 0.3, which the "#%" pattern formats as "30%".
                        float fen = (float) usedSize / totalCapacity;
                        String free = decimalFormat.format(fen);
                        ProgressBar progressBar = findViewById(R.id.progress_bar);
                        try {
                            // Strips the "%" and inverts the value: "30%" gives progress 70, while
                            // the label shows the "30%" string itself.
                            int progress = 100 - Integer.parseInt(free.substring(0, free.length() - 1));
                            String freeFormat = String.format(getResources().getString(R.string.memory_card_capacity_tips), free);
                            sd_free.setText(freeFormat);
                            progressBar.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String freeFormat = String.format(getString(R.string.memory_card_capacity_tips), "100");
                            sd_free.setText(freeFormat);
                            progressBar.setProgress(100);
                        }
                    }
                });
            }
        });


    }
    private void initView() {
        sd_free = (TextView) findViewById(R.id.sd_free);

        sd_format = (Button) findViewById(R.id.sd_format);
        video_resolution_status=(AppCompatTextView) findViewById(R.id.video_resolution_status);
        video_resolution_layout = findViewById(R.id.video_resolution_layout);
        // Builds a fresh SDK device instance just to read the camera's stream count; the row stays
        // hidden for single-stream cameras.
        boolean isSub=ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().getStreamCount()>1;
        if (isSub) {//是否有多码流
            video_resolution_layout.setVisibility(View.VISIBLE);
            DeviceConfig config= DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
            config.getDeviceInfo();
            // Scans the device's inner IoT list for RECORD entries and reads the stream id from
            // the JSON prop; a null or empty list keeps the default of 1.
            List<InnerIoTBean> list= config.getInnerIoTInfo().getIoTList();
            if(list != null && list.size() > 0) {
                for (InnerIoTBean bean : list) {
                    if(bean.getIoTType()== AIIoTTypeEnum.RECORD){
                        RecordProp prop=JsonSerializer.fromJson(bean.getProp(),RecordProp.class);
                        if (prop!=null){
                            // With more than one RECORD entry, the last one whose prop parses
                            // wins.
                            recordStreamId=prop.getStreamID();
                            video_resolution_status.setText(recordStreamId==0?R.string.streamer_qulity_label_hd:R.string.streamer_qulity_label_vga);
                        }
                    }
                }
            }
            // Sends the current stream id and device id so the picker can preselect the value.
            video_resolution_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launcher stays null until initActivityResult runs.
                    if (startActivity!=null) {
                        Intent intent = new Intent(DeviceSDSettingActivity.this, BitstreamSettingActivity.class);
                        intent.putExtra("bitstream_setting", recordStreamId);
                        intent.putExtra("deviceId", mDeviceId);
                        startActivity.launch(intent);
                    }
                }
            });
        }

        // Formatting needs confirmation in a dialog; only onConfirm starts it.
        sd_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dialogTitle = getResources().getString(R.string.alert_title);
                String dialogMessage = getResources().getString(R.string.format_y);
                final DialogHelper dialogHelper = DialogHelper.getInstance();
                dialogHelper.showDefaultDialog(DeviceSDSettingActivity.this, new DialogUtilCallBack() {
                    @Override
                    public void onConfirm() {
                        dialogHelper.dismissAll();
                        // This dialog opens before the wake request, and formatSdCard opens
                        // another one in onReady.
                        progressDialogs();
                        formatSdCard();
                    }

                    @Override
                    public void onCancel() {
                        dialogHelper.dismissAll();
                    }
                });
                dialogHelper.setTitle(dialogTitle);
                dialogHelper.setContent(dialogMessage);
                dialogHelper.setLeftButtonTextColor(R.color.theme_color);
                dialogHelper.setRightButtonTextColor(R.color.theme_color);
                dialogHelper.setRightButtonText(getString(R.string.ok_btn));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.device_sdcard_setting);
        setTitleContent(R.string.sd_recording);
        groupId = getIntent().getStringExtra("groupId");
        mDeviceId = getIntent().getStringExtra("deviceId");
        // viewerDevice is used by formatSdCard and must exist before any format request.
        viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId);
        DeviceConfig config= DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId);
        String deviceVersion = config.getDeviceInfo().getDeviceVersion();
        // True only when the device version is non-empty and starts with "YGT.FF".
        mIsRGT_ff = !TextUtils.isEmpty(deviceVersion) && deviceVersion.startsWith("YGT.FF");

        initView();
        // Shows the capacity label with an empty value until the card query returns.
        String freeFormat = String.format(getResources().getString(R.string.memory_card_capacity_tips), "");
        sd_free.setText(freeFormat);
        int sdkVersion = config.getDeviceInfo().getSdkVersion();
        // For supported SDK versions, the cached camera info is checked for a card before
        // querying. Other versions register the launcher, query directly and return.
        if (DeviceUtils.isSupportedSdkVersion(sdkVersion)) {
            // The cached camera info decides here: without a card, an alert is shown instead of a
            // query.
            if (config.getCameraInfo().isHasTFCard()) {
                getSdCardSetting();
            } else {
                AlertDialogUtil.getInstance()
                        .showAlertDialog(this, R.string.alert_title, getString(R.string.warnning_sd_card_not_found), this::finish);
            }
        } else {
            // The launcher is registered before querying on both paths; this branch returns early,
            // so the line after the if runs only for supported versions.
            initActivityResult();
            getSdCardSetting();
            return;
        }
        initActivityResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending zone task for this device when the screen is destroyed.
        DeviceManager.getInstance().cancelSetZoneTask(mDeviceId);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd("SD卡容量");
        UmengManager.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart("SD卡容量");
        UmengManager.onResume(this);
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }
    /**
     * Updates recordStreamId and its label only for a RESULT_OK result that carries data.
     */
    public void initActivityResult() {
        startActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        if (data != null && result.getResultCode() == Activity.RESULT_OK) {
                            // A result without the extra yields -1, which shows the VGA label.
                            int bitstream_setting = data.getIntExtra("bitstream_setting", -1);
                            recordStreamId=bitstream_setting;
                            video_resolution_status.setText(recordStreamId==0?R.string.streamer_qulity_label_hd:R.string.streamer_qulity_label_vga);
                        }
                    }
                });
    }
}
