/*
 * Wraps the Play Billing `BillingClient` in one shared instance that buys, acknowledges, consumes
 * and queries in-app items and subscriptions. `getInstance` creates the object once, and `init`
 * must run next: it builds the client with a purchase-update listener and starts the connection.
 * Every other operation throws `IllegalArgumentException` while the client is null. Most of them
 * also start a new connection when `serviceConnected` is false, then pass the call to the client.
 * Purchase outcomes arrive asynchronously through the client listener, which forwards them to the
 * `OnPurchaseCallBack` stored by the latest `launchBillingFlow` call.
 */
package com.torrelia.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.pay.modle.GooglePlayInfo

/**
 * The object keeps an `Activity`, and the companion holds it in a static field, so this annotation
 * silences the lint leak warning for that pattern.
 */
@SuppressLint("StaticFieldLeak")
class GooglePayViewModle(activity: Activity) : ViewModel() {

    /**
     * Only the activity passed to the first `getInstance` call is kept; `init` and
     * `launchBillingFlow` dereference it with `!!`.
     */
    private var activity: Activity? = activity
    private val tag: String = GooglePayViewModle::class.java.name
    private var billingClient: BillingClient? = null
    private var playInfos: List<GooglePlayInfo>? = null
    /**
     * Only the connection callbacks in `connectService` write this flag; the operations read it to
     * decide whether to reconnect before using the client.
     */
    private var serviceConnected: Boolean = false
    /**
     * `launchBillingFlow` sets this, and the client's update listener reads it, so updates go to
     * the callback of the most recent launch.
     */
    private lateinit var purchaseListener: OnPurchaseCallBack

    companion object {

        @JvmStatic
        val nonSubType: String = "0"

        @JvmStatic
        val subsType: String = "1"

        private var instance: GooglePayViewModle? = null

        /**
         * Later calls return the existing instance and ignore their `activity` argument.
         */
        @JvmStatic
        fun getInstance(activity: Activity): GooglePayViewModle {
            if (instance == null) {
                // The lock plus the second null check stop two threads that both saw null from
                // creating two instances; the outer check skips locking once the instance exists.
                synchronized(GooglePayViewModle::class.java) {
                    if (instance == null) {
                        instance = GooglePayViewModle(activity)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Returns `this` so that callers can chain `getInstance(a).init()`; each call builds and
     * connects a new client and replaces the old reference.
     */
    fun init(): GooglePayViewModle {
        billingClient = BillingClient.newBuilder(activity!!)
            .setListener { billingResult, purchases ->
                // Dispatches purchase updates to the current purchase listener.
                val code: Int = billingResult.responseCode
                // An OK code with a null purchase list is not treated as success: it falls through
                // to `onPurchaseFailed` with the OK code.
                if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                    purchaseListener.onPurchaseSuccess(purchases)
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    purchaseListener.onPurchaseCanceled()
                } else {
                    purchaseListener.onPurchaseFailed(billingResult.responseCode)
                }
            }
            .enablePendingPurchases()
            .build()
        //connect service.
        connectService()
        return this
    }

    /**
     * check the feature whether is support.
     */
    fun isFeatureSupported(feature: String?): Boolean {
        if (billingClient == null) {
            throw IllegalArgumentException("isFeatureSupported(); error . Please call init(); first!")
        }
        if (!serviceConnected) {
            //reconnect service.
            connectService()
        }
        // `feature` is expected to be a `BillingClient.FeatureType` value; the result is true only
        // for an OK response, and any other code is logged with its debug message.
        val billingResult = billingClient!!.isFeatureSupported(feature!!)

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            return true
        } else {
            Log.e(tag, "isFeatureSupported: isFeatureSupported = false , errorMsg : ${billingResult.debugMessage}")
            return false
        }
    }

    /**
     * Initiate the billing flow for an in-app item purchase or subscription.
     */
    fun launchBillingFlow(skuDetails: SkuDetails?, listener: OnPurchaseCallBack): BillingResult? {
        if (billingClient == null) {
            throw IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!")
        }
        // The listener is stored before the launch, so the purchase result delivered later by the
        // client listener reaches this caller.
        purchaseListener = listener
        if (!serviceConnected) {
            //reconnect service
            connectService()
        }
        val builder = BillingFlowParams.newBuilder()
        //SkuDetails object
        builder.setSkuDetails(skuDetails!!)
        val params = builder.build()
        // The returned result only reports whether the purchase screen could start; the purchase
        // outcome arrives later through `purchaseListener`.
        return billingClient!!.launchBillingFlow(activity!!, params)
    }

    /**
     * Consume a purchase.
     *
     * @param purchase the purchase to consume. Should be obtained from a previous queryPurchases
     * call.
     * @param listener listener to be notified when consume operation finishes.
     */
    fun consumePurchase(purchase: Purchase, listener: ConsumeResponseListener?) {
        if (billingClient == null) {
            throw IllegalArgumentException("consumeAsync(); error . Please call init(); first!")
        }
        if (!serviceConnected) {
            //reconnect service
            connectService()
        }
        // Only purchased, unacknowledged items are consumed; a pending or already-acknowledged
        // purchase makes no call, and `listener` is never notified.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient!!.consumeAsync(consumeParams, listener!!)
        }
    }

    /**
     * Acknowledges the purchase if it is purchased and not yet acknowledged.
     */
    fun acknowledgePurchase(purchase: Purchase, listener: AcknowledgePurchaseResponseListener?) {
        if (billingClient == null) {
            throw IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!")
        }
        if (!serviceConnected) {
            //reconnect service
            connectService()
        }
        // Acknowledge a purchase.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                    .build()
            // The listener runs only when this branch is taken, so a pending or
            // already-acknowledged purchase gets no callback.
            billingClient!!.acknowledgePurchase(acknowledgePurchaseParams, listener!!)
        }
    }


    /**
     * Perform a network query to return SKU details and return the result asynchronously.
     */
    fun querySkuDetails(
        type: String?, listener: SkuDetailsResponseListener?,
        skuList: List<String>,
    ) {
        if (billingClient == null) {
            throw IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!")
        }
        if (!serviceConnected) {
            //reconnect service
            connectService()
        }
        val params = SkuDetailsParams.newBuilder()
        // `type` goes straight to the library and must be a `BillingClient.SkuType` value, such as
        // `SUBS`, rather than `nonSubType` or `subsType`. A null type or listener throws through
        // `!!`.
        params.setType(type!!).setSkusList(skuList)
        billingClient!!.querySkuDetailsAsync(params.build(), listener!!)
    }

    /**
     * Query purchases
     */
    fun queryPurchases(type: String?): List<Purchase>? {
        // Unlike the other operations, this one returns its result synchronously from the client
        // and does not reconnect first.
        val result: List<Purchase>?
        if (billingClient == null) {
            throw IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!")
        }
        val purchasesResult: Purchase.PurchasesResult = billingClient!!.queryPurchases(type!!)
        // Any non-OK response gives null, so callers can tell a failed query from an empty
        // purchase list.
        if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
            result = purchasesResult.purchasesList
        } else {
            result = null
        }
        return result
    }

    /**
     * Query purchase history
     */
    fun queryPurchaseHistory(
        type: String?,
        listener: PurchaseHistoryResponseListener?,
    ) {
        if (billingClient == null) {
            throw IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!")
        }
        // Results come only through `listener`; no reconnect is tried here.
        billingClient!!.queryPurchaseHistoryAsync(type!!, listener!!)
    }

    /**
     * connect google service
     */
    fun connectService() {
        if (billingClient == null) {
            throw IllegalArgumentException("Please call init(); first!")
        }
        // `startConnection` returns at once, and `serviceConnected` changes only when a callback
        // below fires.
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A non-OK setup leaves the flag unchanged, so the next operation that finds it
                // false tries to connect again.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    serviceConnected = true
                    ZJLog.d("mGooglePayViewModel", "mIsServiceConnected = $serviceConnected")
                }
            }

            override fun onBillingServiceDisconnected() {
                serviceConnected = false
                ZJLog.d("mGooglePayViewModel", "mIsServiceConnected = $serviceConnected")
            }
        })
    }

}
