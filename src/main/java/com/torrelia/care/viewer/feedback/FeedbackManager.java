package com.torrelia.care.viewer.feedback;

import android.app.Application;

/**
 * Start-up of the feedback channel. No outside feedback SDK is used here: feedback goes through
 * the help screen (FAQ, contact page, log upload), so init only keeps the application for it.
 */
public final class FeedbackManager {
    private static volatile FeedbackManager instance;
    private Application application;

    private FeedbackManager() {
    }

    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    /** Called once at start-up on a background thread; later calls keep the first application. */
    public synchronized void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }
}
