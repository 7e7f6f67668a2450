package com.torrelia.care.viewer.push.mediapush;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.torrelia.framwork.manager.CloudEventManager;

/**
 * The app's CloudEventManager, installed by CareViewerApplication: an alarm event the SDK tells
 * (CloudEventManager picks the foreground or background hook) goes on to
 * NotificationManager.alarmMsg, which shows the in-app banner, the full-screen reminder or a
 * notification.
 */
public class AppCloudEventManager extends CloudEventManager {

    public static void install() {
        instance = new AppCloudEventManager();
    }

    @Override
    protected void handleForegroundEvent(EventBean event) {
        NotificationManager.getInstance().alarmMsg(event);
    }

    @Override
    protected void handleBackgroundEvent(EventBean event) {
        NotificationManager.getInstance().alarmMsg(event);
    }
}
