/*
 * Checks one device for newer firmware and runs the upgrade, taking one of two routes by device
 * generation: the SDK's OTA instance, or UpdateManager. onCreate shows the current version and
 * starts checkVersion, whose progress dialog is closed by either showChecked or showFailure; the
 * upgrade button is shown only when an update is needed, and tapping it runs upgrade. For old
 * devices one progress bar covers two phases, with the download filling 0 to 50 and the update
 * step filling 50 to 100, and onDestroy reads that bar to tell whether a download may still be
 * running.
 */
package com.torrelia.care.viewer.upgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.upgrade.oldDevice.UpdateManager;

import app.config.IntentKeys;

/**
 * Firmware check and upgrade of one device ("deviceId"). A device of the current generation
 * (IntentKeys.INTENT_IS_NEW_DEVICE true, the default) asks its OTA service and starts the upgrade
 * on the device; an old device goes through UpdateManager: check, download the package, then
 * update, each step reporting its progress.
 */
public class CheckVersionActivity extends BaseActivity {
    private String mDeviceId;
    private boolean isNewDevice;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button upgradeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.check_version_activity);
        setTitleContent(R.string.firmware_upgrade_label);
        mDeviceId = getIntent().getStringExtra("deviceId");
        // A missing extra means true, so a caller that passes nothing gets the OTA route.
        isNewDevice = getIntent().getBooleanExtra(IntentKeys.INTENT_IS_NEW_DEVICE, true);
        statusText = findViewById(R.id.check_version_status);
        progressBar = findViewById(R.id.check_version_progress);
        upgradeButton = findViewById(R.id.check_version_btn);
        TextView current = findViewById(R.id.check_version_current);
        current.setText(getString(R.string.firmware_current_version) + ": "
                + ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo().getDeviceVersion());
        upgradeButton.setOnClickListener(v -> upgrade());
        checkVersion();
    }

    private void checkVersion() {
        progressDialogs();
        if (isNewDevice) {
            ZJViewerSdk.getInstance().newOtaInstance(mDeviceId).checkVersion(new ICheckVersionCallback() {
                @Override
                public void onSuccess(UpdateModeEnum updateMode, String desc, String url) {
                    // desc is shown as the new-version text; the OTA check gives no package size,
                    // so 0 is passed.
                    showChecked(updateMode == UpdateModeEnum.NEED_UPDATE, desc, 0);
                }

                @Override
                public void onError(int errorCode) {
                    showFailure(R.string.firmware_check_failed);
                }
            });
        } else {
            // The old-device result is posted to the UI thread before any view is touched.
            UpdateManager.getInstance().checkVersion(mDeviceId, (deviceId, updateMode, newVersion, packageSize, error) ->
                    runOnUiThread(() -> {
                        // Any non-zero error is a failure, whatever updateMode holds.
                        if (error != 0) {
                            showFailure(R.string.firmware_check_failed);
                        } else {
                            // updateMode arrives as an int, so it is compared with the enum's
                            // intValue.
                            showChecked(updateMode == OldUpdateModeEnum.NEED_UPDATE.intValue(), newVersion, packageSize);
                        }
                    }));
        }
    }

    private void showChecked(boolean needUpdate, String newVersion, int packageSize) {
        dismissDialog();
        if (needUpdate) {
            statusText.setText(getString(R.string.firmware_new_version) + ": " + newVersion);
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            statusText.setText(R.string.firmware_is_latest);
            upgradeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the bar and the button, and checkVersion runs only from onCreate, so the screen
     * must be reopened to try again.
     */
    private void showFailure(int message) {
        dismissDialog();
        statusText.setText(message);
        progressBar.setVisibility(View.GONE);
        upgradeButton.setVisibility(View.GONE);
    }

    /**
     * The button is hidden first so it cannot start a second upgrade while one is running.
     */
    private void upgrade() {
        upgradeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        statusText.setText(R.string.firmware_upgrading);
        if (isNewDevice) {
            ZJViewerSdk.getInstance().newOtaInstance(mDeviceId).startUpgrade(new IResultCallback() {
                @Override
                public void onSuccess() {
                    // The device installs the package and restarts on its own.
                    statusText.setText(R.string.firmware_upgrade_started);
                }

                @Override
                public void onError(int errorCode) {
                    showFailure(R.string.firmware_upgrade_failed);
                }
            });
            // Without this return, a new device would also go down the old-device download route.
            return;
        }
        UpdateManager.getInstance().downloadVersion(mDeviceId, (deviceId, percent, error) -> runOnUiThread(() -> {
            if (error != 0) {
                showFailure(R.string.firmware_upgrade_failed);
                return;
            }
            // Download is the first half of the bar: 60% downloaded shows as 30.
            progressBar.setProgress(percent / 2);
            // The device update begins only after the download reports 100.
            if (percent >= 100) {
                UpdateManager.getInstance().updateVersion(mDeviceId, (id, status, value, errorId) -> runOnUiThread(() -> {
                    if (status == UpdateStatus.FAILED) {
                        showFailure(R.string.firmware_upgrade_failed);
                    } else if (status == UpdateStatus.SUCCESS) {
                        progressBar.setProgress(100);
                        statusText.setText(R.string.firmware_upgrade_success);
                    } else {
                        // Any status other than FAILED or SUCCESS is read as progress in the
                        // second half: a value of 40 shows as 70.
                        progressBar.setProgress(50 + value / 2);
                    }
                }));
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A visible bar below 50 means the old-device download phase was still under way, so only
        // that download is cancelled; once the update step has begun, the bar is at 50 or more and
        // nothing is cancelled.
        if (!isNewDevice && progressBar.getVisibility() == View.VISIBLE && progressBar.getProgress() < 50) {
            UpdateManager.getInstance().cancelDownload(mDeviceId);
        }
    }
}
