/*
 * Handles the device's time zone reply during white-lamp scheduling by scheduling an INNER_LAMP
 * policy with control type 1, using the manager, duration and result callback held by the
 * runnable's step callback. An empty device time or an error falls back to the phone's current
 * time, so scheduling is attempted either way.
 */
package com.torrelia.care.viewer.alibc;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.torrelia.carepro.tools.TimeUtils;

class TimeZoneLampCallback implements IGetTimeZoneCallback {
    final DelayedWhiteLampRunnable runnable;

    TimeZoneLampCallback(DelayedWhiteLampRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(boolean enableDST, String formatTime, int gmtOffset, String zoneID, String zoneInfo) {
        if (TextUtils.isEmpty(formatTime)) {
            formatTime = TimeUtils.getCurrentTime();
        }
        WhiteLampStepCallback stepCallback = runnable.stepCallback;
        // minutes * 60 goes in as scheduleLightPolicy's minutes argument, which multiplies by 60
        // again: 5 becomes 300, a window of 18000 seconds.
        stepCallback.manager.scheduleLightPolicy(AIIoTTypeEnum.INNER_LAMP, 1,
                formatTime, stepCallback.minutes * 60, stepCallback.callback);
    }

    @Override
    public void onError(int errorCode) {
        WhiteLampStepCallback stepCallback = runnable.stepCallback;
        stepCallback.manager.scheduleLightPolicy(AIIoTTypeEnum.INNER_LAMP, 1,
                TimeUtils.getCurrentTime(), stepCallback.minutes * 60, stepCallback.callback);
    }
}
