/** Stand-in for the vivo push SDK (not served here): no push service; turning push on or off reports failure, and there is no registration id. */
package com.vivo.push;

import android.content.Context;

public final class PushClient {
    /** The state code the listeners get: push is not available. */
    private static final int NOT_AVAILABLE = -1;

    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_AVAILABLE);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(NOT_AVAILABLE);
        }
    }

    public String getRegId() {
        return null;
    }
}
