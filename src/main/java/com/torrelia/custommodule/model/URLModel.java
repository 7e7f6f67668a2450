/*
 * Plain holder for server domains and web page addresses, filled through setters and read back
 * unchanged. Each getter returns the string last set, or null if it was never set; nothing is
 * checked, trimmed or joined. The domain fields come in pairs with a Test variant, and this class
 * stores both without choosing between them. The nested WebAddressBean is not created on demand,
 * so getWebAddress returns null until setWebAddress is called.
 */
package com.torrelia.custommodule.model;

public class URLModel {

    /**
     * Each domain has a separate Test field; both are kept side by side, and nothing in this class
     * picks one of them.
     */
    private String AttentionWechatUrl;
    private String ConsoleDomain;
    private String ConsoleDomainTest;
    private String DomesticDomain;
    private String DomesticDomainTest;
    private String ForeignDomain;
    private String ForeignDomainTest;
    private WebAddressBean WebAddress;

    public String getAttentionWechatUrl() {
        return AttentionWechatUrl;
    }

    public String getConsoleDomain() {
        return ConsoleDomain;
    }

    public String getConsoleDomainTest() {
        return ConsoleDomainTest;
    }

    public String getDomesticDomain() {
        return DomesticDomain;
    }

    public String getDomesticDomainTest() {
        return DomesticDomainTest;
    }

    public String getForeignDomain() {
        return ForeignDomain;
    }

    public String getForeignDomainTest() {
        return ForeignDomainTest;
    }

    /**
     * Returns null until setWebAddress is called, so callers must check before reading any page
     * address from it.
     */
    public WebAddressBean getWebAddress() {
        return WebAddress;
    }

    public void setAttentionWechatUrl(String AttentionWechatUrl) {
        this.AttentionWechatUrl = AttentionWechatUrl;
    }

    public void setConsoleDomain(String ConsoleDomain) {
        this.ConsoleDomain = ConsoleDomain;
    }

    public void setConsoleDomainTest(String ConsoleDomainTest) {
        this.ConsoleDomainTest = ConsoleDomainTest;
    }

    public void setDomesticDomain(String DomesticDomain) {
        this.DomesticDomain = DomesticDomain;
    }

    public void setDomesticDomainTest(String DomesticDomainTest) {
        this.DomesticDomainTest = DomesticDomainTest;
    }

    public void setForeignDomain(String ForeignDomain) {
        this.ForeignDomain = ForeignDomain;
    }

    public void setForeignDomainTest(String ForeignDomainTest) {
        this.ForeignDomainTest = ForeignDomainTest;
    }

    /**
     * Stores the given reference, so later changes made through that same object are seen through
     * getWebAddress.
     */
    public void setWebAddress(WebAddressBean WebAddress) {
        this.WebAddress = WebAddress;
    }

    /**
     * Holds twenty page address strings with plain getters and setters; several come in plain and
     * User-prefixed pairs, such as AIPurchaseUrl and UserAIPurchaseUrl, which are stored
     * independently.
     */
    public static class WebAddressBean {
        private String AIPurchaseUrl;
        private String Charge4GUrl;
        private String ChargeHistory4GUrl;
        private String CloudPurchaseUrl;
        private String ContactUsUrl;
        private String DeviceCloudUrl;
        private String DistributionNetworkTutorial;
        private String FAQUrl;
        private String FirstCharge4GUrl;
        private String IoTSuitUrl;
        private String No4GDeviceUrl;
        private String OnlineStoreUrl;
        private String OrderListUrl;
        private String PrivacyPolicyUrl;
        private String Query4GUrl;
        private String SMSPurchaseUrl;
        private String UserAIPurchaseUrl;
        private String UserAgreementUrl;
        private String UserCharge4GUrl;
        private String UserCloudPurchaseUrl;

        public String getAIPurchaseUrl() {
            return AIPurchaseUrl;
        }

        public String getCharge4GUrl() {
            return Charge4GUrl;
        }

        public String getChargeHistory4GUrl() {
            return ChargeHistory4GUrl;
        }

        public String getCloudPurchaseUrl() {
            return CloudPurchaseUrl;
        }

        public String getContactUsUrl() {
            return ContactUsUrl;
        }

        public String getDeviceCloudUrl() {
            return DeviceCloudUrl;
        }

        /**
         * Named without the Url suffix but stored and returned the same way as the other address
         * fields.
         */
        public String getDistributionNetworkTutorial() {
            return DistributionNetworkTutorial;
        }

        public String getFAQUrl() {
            return FAQUrl;
        }

        public String getFirstCharge4GUrl() {
            return FirstCharge4GUrl;
        }

        public String getIoTSuitUrl() {
            return IoTSuitUrl;
        }

        public String getNo4GDeviceUrl() {
            return No4GDeviceUrl;
        }

        public String getOnlineStoreUrl() {
            return OnlineStoreUrl;
        }

        public String getOrderListUrl() {
            return OrderListUrl;
        }

        public String getPrivacyPolicyUrl() {
            return PrivacyPolicyUrl;
        }

        public String getQuery4GUrl() {
            return Query4GUrl;
        }

        public String getSMSPurchaseUrl() {
            return SMSPurchaseUrl;
        }

        public String getUserAIPurchaseUrl() {
            return UserAIPurchaseUrl;
        }

        public String getUserAgreementUrl() {
            return UserAgreementUrl;
        }

        public String getUserCharge4GUrl() {
            return UserCharge4GUrl;
        }

        public String getUserCloudPurchaseUrl() {
            return UserCloudPurchaseUrl;
        }

        /**
         * Setters keep the string exactly as given, so an empty or malformed address is returned
         * as is by its getter.
         */
        public void setAIPurchaseUrl(String AIPurchaseUrl) {
            this.AIPurchaseUrl = AIPurchaseUrl;
        }

        public void setCharge4GUrl(String Charge4GUrl) {
            this.Charge4GUrl = Charge4GUrl;
        }

        public void setChargeHistory4GUrl(String ChargeHistory4GUrl) {
            this.ChargeHistory4GUrl = ChargeHistory4GUrl;
        }

        public void setCloudPurchaseUrl(String CloudPurchaseUrl) {
            this.CloudPurchaseUrl = CloudPurchaseUrl;
        }

        public void setContactUsUrl(String ContactUsUrl) {
            this.ContactUsUrl = ContactUsUrl;
        }

        public void setDeviceCloudUrl(String DeviceCloudUrl) {
            this.DeviceCloudUrl = DeviceCloudUrl;
        }

        public void setDistributionNetworkTutorial(String DistributionNetworkTutorial) {
            this.DistributionNetworkTutorial = DistributionNetworkTutorial;
        }

        public void setFAQUrl(String FAQUrl) {
            this.FAQUrl = FAQUrl;
        }

        public void setFirstCharge4GUrl(String FirstCharge4GUrl) {
            this.FirstCharge4GUrl = FirstCharge4GUrl;
        }

        public void setIoTSuitUrl(String IoTSuitUrl) {
            this.IoTSuitUrl = IoTSuitUrl;
        }

        public void setNo4GDeviceUrl(String No4GDeviceUrl) {
            this.No4GDeviceUrl = No4GDeviceUrl;
        }

        public void setOnlineStoreUrl(String OnlineStoreUrl) {
            this.OnlineStoreUrl = OnlineStoreUrl;
        }

        public void setOrderListUrl(String OrderListUrl) {
            this.OrderListUrl = OrderListUrl;
        }

        public void setPrivacyPolicyUrl(String PrivacyPolicyUrl) {
            this.PrivacyPolicyUrl = PrivacyPolicyUrl;
        }

        public void setQuery4GUrl(String Query4GUrl) {
            this.Query4GUrl = Query4GUrl;
        }

        public void setSMSPurchaseUrl(String SMSPurchaseUrl) {
            this.SMSPurchaseUrl = SMSPurchaseUrl;
        }

        public void setUserAIPurchaseUrl(String UserAIPurchaseUrl) {
            this.UserAIPurchaseUrl = UserAIPurchaseUrl;
        }

        public void setUserAgreementUrl(String UserAgreementUrl) {
            this.UserAgreementUrl = UserAgreementUrl;
        }

        public void setUserCharge4GUrl(String UserCharge4GUrl) {
            this.UserCharge4GUrl = UserCharge4GUrl;
        }

        public void setUserCloudPurchaseUrl(String UserCloudPurchaseUrl) {
            this.UserCloudPurchaseUrl = UserCloudPurchaseUrl;
        }
    }
}
