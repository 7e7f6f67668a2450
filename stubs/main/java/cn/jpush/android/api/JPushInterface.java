/** Stand-in for the JPush SDK (not served here): no push service; the registration id is empty and push stays stopped. */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static boolean isPushStopped(Context context) {
        return true;
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
