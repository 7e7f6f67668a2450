/** Stand-in for the Google AdMob SDK (com.google.android.gms.ads, not served here): no ad is served; loads report "not available". */
package com.google.android.gms.ads;

/** Banner events; every method does nothing unless overridden. Only onAdFailedToLoad is ever called here. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
