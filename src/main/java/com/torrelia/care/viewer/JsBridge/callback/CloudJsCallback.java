package com.torrelia.care.viewer.JsBridge.callback;

/**
 * Calls from the cloud-service, SMS and 4G purchase pages that the hosting screen (CloudBase)
 * handles; JsBridgeHub routes each page call here by name. functionId (webFunId) names the page's
 * request to answer through JsBridgeCaller; jsonInfo is its JSON argument.
 */
public interface CloudJsCallback {
    /** The page asks for the user's 4G devices. */
    void get4GDeviceListInfo(String functionId, String deviceListJson);

    /** The page asks for the device the screen was opened for, with its cloud packages. */
    void getCurrentDeviceInfo(String functionId, String jsonInfo);

    /** The page asks for all the user's cloud-capable devices with their cloud packages. */
    void getDeviceList(String functionId, String jsonInfo);

    /** The page asks to play a rewarded video ad. */
    void rewardVideoAdvert(String functionId, String jsonInfo);

    /** The page hands over a product to show. */
    void sendProduct(String functionId, String jsonInfo);

    /** The page asks to redeem a cloud service card (CardPayInfo). */
    void onBuyCloudServiceByCloudCard(String webFunId, String jsonInfo);

    /** The framework pages' name of a money purchase; the cloud pages' purchase is onBuyCloudServiceByMoney. */
    void buyCloudServiceByMoney(String webFunId, String jsonInfo);

    /** The page asks to buy a cloud package (PayInfoBean). */
    void onBuyCloudServiceByMoney(String webFunId, String jsonInfo);

    /** The page asks to buy an SMS package (PayInfoBean). */
    void onBuySMSServiceByMoney(String webFunId, String jsonInfo);

    /** The page asks to buy a package through a web payment (PayInfoBean with show_url). */
    void onBuyCloudServiceWebscr(String webFunId, String jsonInfo);

    /** The page asks for the app store's prices of its packages (a GooglePlayInfo list). */
    void onObtainAppStorePrice(String functionId, String jsonInfo);

    /** The page asks to open another page ({"url": ...}) in a new purchase screen. */
    void skipToOhterPages(String functionId, String jsonInfo);

    /** The page asks whether motion detection is on for a device ({"did": ...}). */
    void checkMotionDetection(String webFunId, String jsonInfo);

    /** The page asks for the app's channel. */
    void getChannelInfo(String functionId, String jsonInfo);

    /** The page asks for the number of SMS messages left. */
    void onGetSMSNum(String functionId);

    /** The page asks for the signed-in user (UserLoginInfo). */
    void onGetUserLoginInfo(String functionId);

    /** The page asks for the device's id, name, OS type and SDK version. */
    void onGetDeviceInfo(String functionId, String jsonInfo);

    /** The page asks to close the purchase screen. */
    void backCloud(String webFunId, String jsonInfo);

    /** The page tells how a PayPal payment ended ({"status": "success" or other}). */
    void onNoticePaypalStatus(String webFunId, String jsonInfo);

    /** The page asks to go back to the main screen after buying. */
    void onBuyBackMain(String webFunId);

    /** The page tells it has gone back (its function id is a number). */
    void canGoBack(int webFunId);

    /** The page tells a click succeeded (opens the main screen). */
    void clickSuccess(String webFunId);

    /** The page asks whether a first purchase is offered. */
    void onFirstPurchase(String webFunId);

    /** The page asks to pay again for an unpaid order (CloudServiceByOrderReq). */
    void buyCloudServiceByOrderNo(String webFunId, String jsonInfo);

    /** The page asks to show the data-flow details of a 4G SIM. */
    void toFlowDetails(String functionId, String iccid);
}
