/** Stand-in for the Getui push SDK (not served here): no push service, so no client id arrives and no alias is bound. */
package com.igexin.sdk;

import android.content.Context;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    /** The logger is not kept: the stand-in has nothing to log. */
    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
    }
}
