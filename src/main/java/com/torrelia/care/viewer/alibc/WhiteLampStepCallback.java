/*
 * Continues the white-lamp chain after policy 1 has been deleted, which
 * LedTimerManager.deletePolicy reports as success even when the device returns an error. It sends
 * the delete for policy 2 without waiting for its result, then posts a DelayedWhiteLampRunnable on
 * the manager's main-looper handler carrying this object, so the next step can read its manager,
 * minutes and caller callback.
 */
package com.torrelia.care.viewer.alibc;

import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.care.viewer.callback.OpenLightCallBack;

/**
 * 删除白灯策略1后的回调：删除策略2并延时重新设置白灯定时
 */
class WhiteLampStepCallback implements IResultCallback {
    final LedTimerManager manager;
    final int minutes;
    final OpenLightCallBack callback;

    WhiteLampStepCallback(LedTimerManager manager, int minutes, OpenLightCallBack callback) {
        this.manager = manager;
        this.minutes = minutes;
        this.callback = callback;
    }

    @Override
    public void onError(int i) {
        // A failure here ends the chain at once with onFail, and nothing is rescheduled.
        if (callback != null)
            callback.onFail();
    }

    @Override
    public void onSuccess() {
        // 先删除策略2
        manager.deletePolicy(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue(), null);
        // The 100 ms delay lets the delete sent just before go out first, although its completion
        // is not awaited.
        manager.handler.postDelayed(new DelayedWhiteLampRunnable(WhiteLampStepCallback.this), 100);
    }
}
