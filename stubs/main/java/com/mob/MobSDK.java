/** Stand-in for MobSDK (not served here): no Mob service; it only remembers the user's privacy-policy answer. */
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context context) {
    }

    /** The callback (the app passes null) is never called: there is no server to tell. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static boolean isAuth() {
        return policyGranted;
    }
}
