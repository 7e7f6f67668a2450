package com.torrelia.framwork.manager;

import android.content.Context;

/**
 * Analytics events with an attribute (banner clicks and impressions): reported through
 * UmengManager as event {@code event} labelled {@code key}. {@code value} is the human-readable
 * name of the attribute (e.g. "点击次数") and is not sent.
 */
public class EventTracker {

    private static volatile EventTracker instance;

    private EventTracker() {
    }

    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void trackEvent(Context context, String event, String key, String value) {
        UmengManager.onEvent(context, event, key);
    }
}
