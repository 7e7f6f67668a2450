/** Stand-in for the Google AdMob SDK (com.google.android.gms.ads, not served here): no ad is served; loads report "not available". */
package com.google.android.gms.ads;

/** The type of LoadAdError.getResponseInfo(); never created here. */
public final class ResponseInfo {
    private ResponseInfo() {
    }
}
