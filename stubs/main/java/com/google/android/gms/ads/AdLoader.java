/** Stand-in for the Google AdMob SDK (com.google.android.gms.ads, not served here): no ad is served; loads report "not available". */
package com.google.android.gms.ads;

/** Native-ad loader; only used as a field type, never created here. */
public final class AdLoader {
    private AdLoader() {
    }
}
