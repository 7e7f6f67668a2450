/*
 * Keeps one process-wide receiver for purchase-page calls and turns each named call into a method
 * call on it. A screen stores its callback with register and clears it with release, and dispatch
 * forwards to whatever is stored at that moment. dispatch matches the name case-sensitively
 * against a fixed table, forwarding the function id and, for most calls, the JSON argument;
 * canGoBack gets the id as an int. Returning true means only that a callback method ran, not that
 * the request succeeded.
 */
package com.torrelia.care.viewer.JsBridge;

import com.torrelia.care.viewer.JsBridge.callback.CloudJsCallback;

/**
 * Routes the purchase pages' bridge calls (parsed by JSBridgeWebChromeClient) to the registered
 * CloudJsCallback. A page names a call either as the callback method or without its "on" prefix
 * (buyCloudServiceByMoney reaches onBuyCloudServiceByMoney).
 */
public class JsBridgeHub {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one hub.
     */
    private static final JsBridgeHub INSTANCE = new JsBridgeHub();

    /**
     * The only state: null before the first register and after release, when dispatch returns
     * false for every call.
     */
    private CloudJsCallback callback;

    public static JsBridgeHub getInstance() {
        return INSTANCE;
    }

    /** The screen whose page is showing takes the calls; a later screen replaces an earlier one. */
    public void register(CloudJsCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears whichever callback is stored, not only the caller's own.
     */
    public void release() {
        callback = null;
    }

    /**
     * Hands the call to the registered callback. Returns false when no screen is registered or the
     * name is not one of its calls.
     */
    public boolean dispatch(String method, String functionId, String jsonInfo) {
        // The field is read once, so a release after the null check cannot make the calls below
        // use null.
        CloudJsCallback cb = callback;
        if (cb == null || method == null) {
            return false;
        }
        switch (method) {
            case "get4GDeviceListInfo":
                cb.get4GDeviceListInfo(functionId, jsonInfo);
                break;
            case "getCurrentDeviceInfo":
                cb.getCurrentDeviceInfo(functionId, jsonInfo);
                break;
            case "getDeviceList":
                cb.getDeviceList(functionId, jsonInfo);
                break;
            case "rewardVideoAdvert":
                cb.rewardVideoAdvert(functionId, jsonInfo);
                break;
            case "sendProduct":
                cb.sendProduct(functionId, jsonInfo);
                break;
            case "buyCloudServiceByCloudCard":
            case "onBuyCloudServiceByCloudCard":
                cb.onBuyCloudServiceByCloudCard(functionId, jsonInfo);
                break;
            // Both spellings reach onBuyCloudServiceByMoney; dispatch never calls the interface's
            // buyCloudServiceByMoney.
            case "buyCloudServiceByMoney":
            case "onBuyCloudServiceByMoney":
                cb.onBuyCloudServiceByMoney(functionId, jsonInfo);
                break;
            case "buySMSServiceByMoney":
            case "onBuySMSServiceByMoney":
                cb.onBuySMSServiceByMoney(functionId, jsonInfo);
                break;
            case "buyCloudServiceWebscr":
            case "onBuyCloudServiceWebscr":
                cb.onBuyCloudServiceWebscr(functionId, jsonInfo);
                break;
            case "obtainAppStorePrice":
            case "onObtainAppStorePrice":
                cb.onObtainAppStorePrice(functionId, jsonInfo);
                break;
            case "skipToOhterPages":
                cb.skipToOhterPages(functionId, jsonInfo);
                break;
            case "checkMotionDetection":
                cb.checkMotionDetection(functionId, jsonInfo);
                break;
            case "getChannelInfo":
                cb.getChannelInfo(functionId, jsonInfo);
                break;
            case "getSMSNum":
            case "onGetSMSNum":
                // Only the function id is passed; any jsonInfo the page sent is dropped here and
                // for the other id-only calls.
                cb.onGetSMSNum(functionId);
                break;
            case "getUserLoginInfo":
            case "onGetUserLoginInfo":
                cb.onGetUserLoginInfo(functionId);
                break;
            case "getDeviceInfo":
            case "onGetDeviceInfo":
                cb.onGetDeviceInfo(functionId, jsonInfo);
                break;
            case "backCloud":
                cb.backCloud(functionId, jsonInfo);
                break;
            case "noticePaypalStatus":
            case "onNoticePaypalStatus":
                cb.onNoticePaypalStatus(functionId, jsonInfo);
                break;
            case "buyBackMain":
            case "onBuyBackMain":
                cb.onBuyBackMain(functionId);
                break;
            case "canGoBack":
                try {
                    // The id must be a decimal integer: "12" calls canGoBack(12), while "x1" or
                    // null throws NumberFormatException and returns false without a call.
                    cb.canGoBack(Integer.parseInt(functionId));
                } catch (NumberFormatException e) {
                    return false;
                }
                break;
            case "clickSuccess":
                cb.clickSuccess(functionId);
                break;
            case "firstPurchase":
            case "onFirstPurchase":
                cb.onFirstPurchase(functionId);
                break;
            case "buyCloudServiceByOrderNo":
                cb.buyCloudServiceByOrderNo(functionId, jsonInfo);
                break;
            case "toFlowDetails":
                cb.toFlowDetails(functionId, jsonInfo);
                break;
            // Names differ by case too, so "BuyCloudServiceByMoney" lands here and returns false.
            default:
                return false;
        }
        return true;
    }
}
