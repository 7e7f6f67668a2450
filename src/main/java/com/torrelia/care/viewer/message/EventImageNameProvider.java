package com.torrelia.care.viewer.message;

import android.content.Context;

import com.torrelia.framwork.manager.CloudImageManager;

/**
 * The cloud event list's source of image names: the name of the picture a device took at an
 * event's time, from the image lists CloudImageManager has fetched.
 */
public class EventImageNameProvider {
    private static volatile EventImageNameProvider instance;

    public static EventImageNameProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (EventImageNameProvider.class) {
                if (instance == null) {
                    instance = new EventImageNameProvider();
                }
            }
        }
        return instance;
    }

    /** Made when the SDK starts, so the provider is ready before the first event arrives. */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Records the date up to which the device's events of this type (EventType.ALL for every
     * type) have been read.
     */
    public void updateReadTime(String deviceId, int eventType, String date) {
        com.torrelia.framwork.utiles.EasySP.getInstance(com.torrelia.framwork.base.BaseApplication.getInstance())
                .putString("event_read_time" + deviceId + "_" + eventType, date);
    }

    /** The image name taken within five seconds of the time, or "" when none is known. */
    public String getImageName(String deviceId, String time) {
        return CloudImageManager.Companion.getInstance().findImageName(deviceId, time);
    }
}
