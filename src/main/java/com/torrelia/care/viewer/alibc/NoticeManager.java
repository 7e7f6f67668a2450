/*
 * Holds app-wide notices in a lazily created singleton: a system announcement, an app version
 * notice and a device version notice. Setting an announcement starts a timer task that checks it
 * at once and then every 60 seconds, and when the current time reaches the announcement's end time
 * the task notifies the cancel callback and clears it. The version notices are plain holders with
 * no expiry.
 */
package com.torrelia.care.viewer.alibc;

import com.torrelia.care.modelBean.AppVersionNotice;
import com.torrelia.care.modelBean.DeviceVersionNotice;
import com.torrelia.care.modelBean.SystemAnnounceNotice;
import com.torrelia.carepro.tools.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NoticeManager {

    /**
     * One Timer thread serves every check task; tasks are cancelled one at a time while the timer
     * itself stays usable.
     */
    private Timer timer = new Timer();
    private static NoticeManager manager;



    private SystemAnnounceNotice systemAnnounce;



    private AppVersionNotice appVersion;



    private DeviceVersionNotice deviceVersion;



    private CancelAnnounceCallback cancelCallback;

    private AnnounceCheckTask checkTask;

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (manager == null)
            manager = new NoticeManager();
        return manager;
    }

    /**
     * Each non-null announcement schedules a new check task, replacing any earlier one, that runs
     * at once and then every 60 seconds. A null value clears the field and stops the check.
     */
    public void setSystemAnnounce(SystemAnnounceNotice systemAnnounce) {
        // Clearing first cancels any earlier check task, so at most one task watches the
        // announcement.
        clearSystemAnnounce();
        this.systemAnnounce = systemAnnounce;
        if(systemAnnounce != null) {
            checkTask = new AnnounceCheckTask();
            timer.schedule(checkTask, 0, 60000);
        }
    }

    public SystemAnnounceNotice getSystemAnnounce() {
        return systemAnnounce;
    }

    public AppVersionNotice getAppVersion() {
        return appVersion;
    }

    public DeviceVersionNotice getDeviceVersion() {
        return deviceVersion;
    }

    public void clearSystemAnnounce() {
        systemAnnounce = null;
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    public void setAppVersion(AppVersionNotice appVersion) {
        this.appVersion = appVersion;
    }
    public void setCancelCallback(CancelAnnounceCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }


    public void setDeviceVersion(DeviceVersionNotice deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    private class AnnounceCheckTask extends TimerTask {
        @Override
        public void run() {
            // The field is read once so the null check and the use below refer to the same object
            // even if the field is cleared meanwhile.
            SystemAnnounceNotice announce = systemAnnounce;
            if (announce != null) {
                SystemAnnounceNotice.Content content = announce.getContent();
                String now = TimeUtils.getCurrentTime();
                // The comparison is on strings, so it orders times correctly only when the current
                // time and the end time share the same zero-padded layout.
                if (now.compareTo(content.getEndTime()) >= 0) {
                    // The callback runs before clearing, so getSystemAnnounce still returns the
                    // expiring announcement while the callback runs.
                    if (cancelCallback != null)
                        cancelCallback.onAnnounceCanceled();
                    clearSystemAnnounce();
                    cancel();
                }
            }
        }
    }

    public interface CancelAnnounceCallback {
        void onAnnounceCanceled();
    }
}
