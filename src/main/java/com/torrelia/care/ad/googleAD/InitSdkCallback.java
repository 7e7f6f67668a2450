package com.torrelia.care.ad.googleAD;

/**
 * Handed to the ad SDK's start-up (app.ads.core.AdSdkInitializer), to be told when it has started.
 */
public interface InitSdkCallback {
}
