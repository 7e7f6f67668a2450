/** Stand-in for JPush's vendor-channel (UPS) manager (not served here): no token is held, so there is nothing to unregister. */
package cn.jpush.android.ups;

import android.content.Context;

public final class JPushUPSManager {
    private JPushUPSManager() {
    }

    /** The callback (the app passes null) is never called. */
    public static void unRegisterToken(Context context, Object callback) {
    }
}
