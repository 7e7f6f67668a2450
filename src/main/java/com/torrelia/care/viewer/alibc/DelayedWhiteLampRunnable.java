package com.torrelia.care.viewer.alibc;

/**
 * Posted by WhiteLampStepCallback once the old white-lamp policies are gone: asks the device for
 * its time, and TimeZoneLampCallback schedules the new white-lamp policy from it.
 */
class DelayedWhiteLampRunnable implements Runnable {
    final WhiteLampStepCallback stepCallback;

    DelayedWhiteLampRunnable(WhiteLampStepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public void run() {
        stepCallback.manager.device.getZoneAndTime(new TimeZoneLampCallback(this));
    }
}
