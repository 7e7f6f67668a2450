/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): no ad is served; init answers false. */
package com.kwad.sdk.api;

import android.content.Context;

/** The SDK entry point: init fails and there is no load manager. */
public final class KsAdSDK {
    private KsAdSDK() {
    }

    /** Always false: the Kuaishou ad SDK is not available here. */
    public static boolean init(Context context, SdkConfig config) {
        return false;
    }

    /** Always null: the SDK never initialises, so there is no load manager. */
    public static KsLoadManager getLoadManager() {
        return null;
    }
}
