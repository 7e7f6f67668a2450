package com.torrelia.pay;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Outcome of a Google Play purchase flow (GooglePayViewModle.launchBillingFlow).
 * GooglePayViewModle calls onPurchaseSuccess / onPurchaseCanceled / onPurchaseFailed; the
 * implementers (CloudBase) override onPurchasesUpdated / onUserCancel / onError, and the first
 * three forward to them.
 */
public interface OnPurchaseCallBack {

    /** The purchases completed by the flow (response code OK). */
    void onPurchasesUpdated(@NonNull List<? extends Purchase> purchases);

    /** The user closed the flow (USER_CANCELED). */
    void onUserCancel();

    /** Any other billing response code. */
    void onError(int responseCode);

    default void onPurchaseSuccess(@NonNull List<? extends Purchase> purchases) {
        onPurchasesUpdated(purchases);
    }

    default void onPurchaseCanceled() {
        onUserCancel();
    }

    default void onPurchaseFailed(int responseCode) {
        onError(responseCode);
    }
}
