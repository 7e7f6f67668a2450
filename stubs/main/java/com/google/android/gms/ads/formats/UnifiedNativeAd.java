/** Stand-in for the Google AdMob SDK (com.google.android.gms.ads, not served here): no ad is served; loads report "not available". */
package com.google.android.gms.ads.formats;

/** A loaded native ad; only used as a field type, never created here. */
public abstract class UnifiedNativeAd {
}
