/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.nativead.splash.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.util.Map;

/** A native splash that starts loading when created and never loads: it reports onNoAdError on the main thread. */
public class ATNativeSplash {
    public ATNativeSplash(Activity activity, ViewGroup container, View skipView, String placementId,
            Map<String, Object> localExtra, ATNativeSplashListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNoAdError(
                    "The TopOn ad SDK is not available here: no ad is served"));
        }
    }
}
