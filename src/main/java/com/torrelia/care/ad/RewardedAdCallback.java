package com.torrelia.care.ad;

/**
 * What a rewarded ad reports: shown, reward earned, or failed.
 */
public interface RewardedAdCallback {

    void onAdShow();

    void onSuccess();

    void onError();
}
