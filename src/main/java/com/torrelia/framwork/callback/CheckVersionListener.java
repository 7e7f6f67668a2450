package com.torrelia.framwork.callback;

/**
 * Result of DeviceManager.checkDeviceVersion: whether the firmware is current, the update mode
 * (UpdateModeEnum int value) and whether a new version exists.
 * DeviceManager calls {@link #onCheckResult}; Java implementers override it, Kotlin ones override
 * {@link #onCheckVersion}; onCheckResult forwards to onCheckVersion.
 */
public interface CheckVersionListener {

    default void onCheckResult(boolean isLatest, int updateMode, boolean hasNewVersion) {
        onCheckVersion(isLatest, updateMode, hasNewVersion);
    }

    default void onCheckVersion(boolean isLatest, int updateMode, boolean hasNewVersion) {
    }
}
