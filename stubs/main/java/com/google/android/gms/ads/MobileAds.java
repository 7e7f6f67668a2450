/** Stand-in for the Google AdMob SDK (com.google.android.gms.ads, not served here): no ad is served; loads report "not available". */
package com.google.android.gms.ads;

import android.content.Context;

/** SDK start-up: does nothing. */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
