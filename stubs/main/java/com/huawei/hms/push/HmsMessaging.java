/** Stand-in for Huawei HMS push messaging (not served here): no push service; it only keeps the auto-init setting. */
package com.huawei.hms.push;

import android.content.Context;

public final class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    private boolean autoInitEnabled;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
