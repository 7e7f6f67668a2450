package com.torrelia.care.viewer.alibc;

import android.app.Application;
import android.content.Context;

/**
 * The Alibaba trade SDK as the purchase screens see it: init() starts it once
 * (AliBcTradeManager.init), isAvailable() tells whether it started, release() lets the next use
 * start it again.
 */
public class AlibcHelper {
    private static AlibcHelper instance;

    private final Application application;
    private boolean initStarted;

    private AlibcHelper(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static synchronized AlibcHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlibcHelper(context);
        }
        return instance;
    }

    /** Starts the SDK unless this helper already did; the result arrives later (AsyncInitCallback). */
    public void init() {
        if (!initStarted) {
            initStarted = true;
            AliBcTradeManager.Companion.init(application);
        }
    }

    public boolean isAvailable() {
        return AsyncInitCallback.getStarted();
    }

    /** Drops this helper; the next getInstance().init() starts the SDK again. */
    public void release() {
        synchronized (AlibcHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
