/*
 * Holds a tree of on/off switches for app screens, grouped into nested beans that are filled
 * through string setters. Each flag is kept as the raw string it was set with and read back as a
 * boolean that is true only for exactly "1"; null, "0", "true" and " 1" all read as false. Most
 * group getters create an empty group on first read and keep it, so callers can chain calls
 * without null checks, and an unset tree reads as all switches off. AddDeviceFunc,
 * DeviceTypeAddFunc and the two login region groups are not created this way and return null until
 * they are set.
 */
package com.torrelia.custommodule.model;

public class PageFunctionModel {

    /**
     * Each field is null until its setter runs or, for the seven groups whose getters create on
     * demand, until that getter is first called.
     */
    private AdBean Ad;
    private AddDeviceFuncBean AddDeviceFunc;
    private DeviceTypeAddFuncBean DeviceTypeAddFunc;
    private HomeBean Home;
    private LiveVideoBean LiveVideo;
    private LoginBean Login;
    private MeBean Me;
    private SettingsBean Settings;
    private TabbarBean Tabbar;

    /**
     * Creates and stores an empty AdBean on the first call, so later calls return the same
     * instance and flags set on it persist; with nothing set, both ad flags read false.
     */
    public AdBean getAd() {
        if (Ad == null) {
            Ad = new AdBean();
        }
        return Ad;
    }

    /**
     * Built on demand like getAd; the HomeBean it returns also creates its FeedbackBean on demand,
     * so getHome().getFeedback().isShow() never throws on an empty model.
     */
    public HomeBean getHome() {
        if (Home == null) {
            Home = new HomeBean();
        }
        return Home;
    }

    public LiveVideoBean getLiveVideo() {
        if (LiveVideo == null) {
            LiveVideo = new LiveVideoBean();
        }
        return LiveVideo;
    }

    /**
     * Created on demand like the other groups, but the LoginBean it returns does not create its
     * Domestic or Foreign children, so getLogin().getDomestic() can still be null.
     */
    public LoginBean getLogin() {
        if (Login == null) {
            Login = new LoginBean();
        }
        return Login;
    }

    /**
     * Created on demand; its nested HelpBean is created on demand as well, so the whole Me branch
     * can be read on an empty model.
     */
    public MeBean getMe() {
        if (Me == null) {
            Me = new MeBean();
        }
        return Me;
    }

    /**
     * Created on demand; its nested NoticeBean is created on demand too.
     */
    public SettingsBean getSettings() {
        if (Settings == null) {
            Settings = new SettingsBean();
        }
        return Settings;
    }

    public TabbarBean getTabbar() {
        if (Tabbar == null) {
            Tabbar = new TabbarBean();
        }
        return Tabbar;
    }

    /**
     * Unlike the getters above, returns null until setAddDeviceFunc is called, so callers must
     * check for null before reading its flags.
     */
    public AddDeviceFuncBean getAddDeviceFunc() {
        return AddDeviceFunc;
    }

    /**
     * Same as getAddDeviceFunc: no empty instance is created, so this is null until
     * setDeviceTypeAddFunc runs.
     */
    public DeviceTypeAddFuncBean getDeviceTypeAddFunc() {
        return DeviceTypeAddFunc;
    }

    /**
     * Passing null clears the group; for groups whose getters create on demand, the next get
     * builds a fresh empty instance and drops the flags that were on the old one.
     */
    public void setAd(AdBean Ad) {
        this.Ad = Ad;
    }

    public void setAddDeviceFunc(AddDeviceFuncBean AddDeviceFunc) {
        this.AddDeviceFunc = AddDeviceFunc;
    }

    public void setDeviceTypeAddFunc(DeviceTypeAddFuncBean DeviceTypeAddFunc) {
        this.DeviceTypeAddFunc = DeviceTypeAddFunc;
    }

    public void setHome(HomeBean Home) {
        this.Home = Home;
    }

    public void setLiveVideo(LiveVideoBean LiveVideo) {
        this.LiveVideo = LiveVideo;
    }

    public void setLogin(LoginBean Login) {
        this.Login = Login;
    }

    public void setMe(MeBean Me) {
        this.Me = Me;
    }

    public void setSettings(SettingsBean Settings) {
        this.Settings = Settings;
    }

    public void setTabbar(TabbarBean Tabbar) {
        this.Tabbar = Tabbar;
    }


    /**
     * Getters here use the get prefix yet return boolean; each is true only when the stored string
     * equals "1".
     */
    public static class AddDeviceFuncBean {
        private String APHot;
        private String LocalAreaNetwork;
        private String QrCode;
        private String Scan;

        public boolean getAPHot() {
            // Calling equals on the literal instead of the field keeps a null field from throwing
            // and makes it read false.
            return "1".equals(this.APHot);
        }

        public boolean getLocalAreaNetwork() {
            return "1".equals(this.LocalAreaNetwork);
        }

        public boolean getQrCode() {
            return "1".equals(this.QrCode);
        }

        public boolean getScan() {
            return "1".equals(this.Scan);
        }

        /**
         * Setters store the string unchanged, with no trimming or checking, so "1 " or "01" later
         * reads as false.
         */
        public void setAPHot(String APHot) {
            this.APHot = APHot;
        }

        public void setLocalAreaNetwork(String LocalAreaNetwork) {
            this.LocalAreaNetwork = LocalAreaNetwork;
        }

        public void setQrCode(String QrCode) {
            this.QrCode = QrCode;
        }

        public void setScan(String Scan) {
            this.Scan = Scan;
        }
    }

    /**
     * Two ad switches; on a freshly created instance both read false because their fields are
     * null.
     */
    public static class AdBean {
        private String Banner;
        private String Launch;

        public boolean isBanner() {
            return "1".equals(this.Banner);
        }

        public boolean isLaunch() {
            return "1".equals(this.Launch);
        }

        public void setBanner(String Banner) {
            this.Banner = Banner;
        }

        public void setLaunch(String Launch) {
            this.Launch = Launch;
        }
    }

    /**
     * A null DeviceTypeAddFunc on the parent differs from an instance whose flags are all false,
     * since only the instance can be read without a null check.
     */
    public static class DeviceTypeAddFuncBean {
        private String GprsDevice;
        private String IntelligentDoorbell;
        private String LowPower;
        private String PictureDoorbell;
        private String WifiDevice;

        public boolean getGprsDevice() {
            return "1".equals(this.GprsDevice);
        }

        public boolean getIntelligentDoorbell() {
            return "1".equals(this.IntelligentDoorbell);
        }

        public boolean getLowPower() {
            return "1".equals(this.LowPower);
        }

        public boolean getPictureDoorbell() {
            return "1".equals(this.PictureDoorbell);
        }

        public boolean getWifiDevice() {
            return "1".equals(this.WifiDevice);
        }

        public void setGprsDevice(String GprsDevice) {
            this.GprsDevice = GprsDevice;
        }

        public void setIntelligentDoorbell(String IntelligentDoorbell) {
            this.IntelligentDoorbell = IntelligentDoorbell;
        }

        public void setLowPower(String LowPower) {
            this.LowPower = LowPower;
        }

        public void setPictureDoorbell(String PictureDoorbell) {
            this.PictureDoorbell = PictureDoorbell;
        }

        public void setWifiDevice(String WifiDevice) {
            this.WifiDevice = WifiDevice;
        }
    }


    /**
     * Holds only the nested FeedbackBean, which getFeedback creates on its first call and then
     * keeps.
     */
    public static class HomeBean {
        private FeedbackBean Feedback;

        public FeedbackBean getFeedback() {
            if (Feedback == null) {
                Feedback = new FeedbackBean();
            }
            return Feedback;
        }

        public void setFeedback(FeedbackBean Feedback) {
            this.Feedback = Feedback;
        }

        /**
         * Three feedback switches, each true only for the exact string "1".
         */
        public static class FeedbackBean {
            private String Faq;
            private String SendLog;
            private String Show;

            public boolean isFaq() {
                return "1".equals(this.Faq);
            }

            public boolean isSendLog() {
                return "1".equals(this.SendLog);
            }

            public boolean isShow() {
                return "1".equals(this.Show);
            }

            public void setFaq(String Faq) {
                this.Faq = Faq;
            }

            public void setSendLog(String SendLog) {
                this.SendLog = SendLog;
            }

            public void setShow(String Show) {
                this.Show = Show;
            }
        }
    }

    /**
     * Mixes the get and is prefixes across its two flags, but both apply the same "1" test.
     */
    public static class LiveVideoBean {
        private String IoTSuit;
        private String IrLedBtn;

        public boolean getIrLedBtn() {
            return "1".equals(this.IrLedBtn);
        }

        public boolean isIoTSuit() {
            return "1".equals(this.IoTSuit);
        }

        public void setIoTSuit(String IoTSuit) {
            this.IoTSuit = IoTSuit;
        }

        public void setIrLedBtn(String IrLedBtn) {
            this.IrLedBtn = IrLedBtn;
        }
    }

    /**
     * Splits login switches into two region groups whose keys overlap; EmailSignUp and PhoneSignUp
     * exist in both and are stored separately, so setting one group's value leaves the other
     * unchanged.
     */
    public static class LoginBean {
        private DomesticBean Domestic;
        private ForeignBean Foreign;

        /**
         * Returns null until setDomestic is called; unlike the nested groups elsewhere, nothing is
         * created here on demand.
         */
        public DomesticBean getDomestic() {
            return Domestic;
        }

        /**
         * Returns null until setForeign is called.
         */
        public ForeignBean getForeign() {
            return Foreign;
        }

        public void setDomestic(DomesticBean Domestic) {
            this.Domestic = Domestic;
        }

        public void setForeign(ForeignBean Foreign) {
            this.Foreign = Foreign;
        }

        /**
         * Four switches for the foreign region, each true only for "1".
         */
        public static class ForeignBean {
            private String EmailSignUp;
            private String Google;
            private String PhoneSignUp;
            private String Twitter;

            public boolean isEmailSignUp() {
                return "1".equals(this.EmailSignUp);
            }

            public boolean isGoogle() {
                return "1".equals(this.Google);
            }

            public boolean isPhoneSignUp() {
                return "1".equals(this.PhoneSignUp);
            }

            public boolean isTwitter() {
                return "1".equals(this.Twitter);
            }

            public void setEmailSignUp(String EmailSignUp) {
                this.EmailSignUp = EmailSignUp;
            }

            public void setGoogle(String Google) {
                this.Google = Google;
            }

            public void setPhoneSignUp(String PhoneSignUp) {
                this.PhoneSignUp = PhoneSignUp;
            }

            public void setTwitter(String Twitter) {
                this.Twitter = Twitter;
            }
        }

        /**
         * Five switches for the domestic region; EmailSignUp and PhoneSignUp here are independent
         * of the same-named fields in ForeignBean.
         */
        public static class DomesticBean {
            private String EmailSignUp;
            private String PhoneSignUp;
            private String QQ;
            private String Sina;
            private String Wechat;

            public boolean isEmailSignUp() {
                return "1".equals(this.EmailSignUp);
            }

            public boolean isPhoneSignUp() {
                return "1".equals(this.PhoneSignUp);
            }

            public boolean isQQ() {
                return "1".equals(this.QQ);
            }

            public boolean isSina() {
                return "1".equals(this.Sina);
            }

            public boolean isWechat() {
                return "1".equals(this.Wechat);
            }

            public void setEmailSignUp(String EmailSignUp) {
                this.EmailSignUp = EmailSignUp;
            }

            public void setPhoneSignUp(String PhoneSignUp) {
                this.PhoneSignUp = PhoneSignUp;
            }

            public void setQQ(String QQ) {
                this.QQ = QQ;
            }

            public void setSina(String Sina) {
                this.Sina = Sina;
            }

            public void setWechat(String Wechat) {
                this.Wechat = Wechat;
            }
        }
    }

    /**
     * Mixes plain string flags with one nested HelpBean; the flag getters use either the get or
     * the is prefix, but all apply the same "1" test.
     */
    public static class MeBean {
        private String About;
        private String Album;
        private String DataRefill;
        private String DataUsage;
        private String Discover;
        private String Exchange;
        private String FollowWechat;
        private HelpBean Help;
        private String MyPoints;
        private String SubAI;
        private String SubSMS;
        private String Website;

        /**
         * Creates and keeps an empty HelpBean on the first call, so the help flags read false
         * rather than throwing when nothing was set.
         */
        public HelpBean getHelp() {
            if (Help == null) {
                Help = new HelpBean();
            }
            return Help;
        }

        public boolean getExchange() {
            return "1".equals(this.Exchange);
        }

        public boolean getMyPoints() {
            return "1".equals(this.MyPoints);
        }

        public boolean getSubAI() {
            return "1".equals(this.SubAI);
        }

        public boolean getWebsite() {
            return "1".equals(this.Website);
        }

        public boolean isAbout() {
            return "1".equals(this.About);
        }

        public boolean isAlbum() {
            return "1".equals(this.Album);
        }

        public boolean isDataRefill() {
            return "1".equals(this.DataRefill);
        }

        public boolean isDataUsage() {
            return "1".equals(this.DataUsage);
        }

        public boolean isDiscover() {
            return "1".equals(this.Discover);
        }

        public boolean isFollowWechat() {
            return "1".equals(this.FollowWechat);
        }

        public boolean isSubSMS() {
            return "1".equals(this.SubSMS);
        }

        public void setAbout(String About) {
            this.About = About;
        }

        public void setAlbum(String Album) {
            this.Album = Album;
        }

        public void setDataRefill(String DataRefill) {
            this.DataRefill = DataRefill;
        }

        public void setDataUsage(String DataUsage) {
            this.DataUsage = DataUsage;
        }

        public void setDiscover(String Discover) {
            this.Discover = Discover;
        }

        public void setExchange(String Exchange) {
            this.Exchange = Exchange;
        }

        public void setFollowWechat(String FollowWechat) {
            this.FollowWechat = FollowWechat;
        }

        public void setHelp(HelpBean Help) {
            this.Help = Help;
        }

        public void setMyPoints(String MyPoints) {
            this.MyPoints = MyPoints;
        }

        public void setSubAI(String SubAI) {
            this.SubAI = SubAI;
        }

        public void setSubSMS(String SubSMS) {
            this.SubSMS = SubSMS;
        }

        public void setWebsite(String Website) {
            this.Website = Website;
        }

        /**
         * Its Show value can be read two ways: getShow gives the stored string, and isShow gives
         * the "1" test on that same string.
         */
        public static class HelpBean {
            private String ContactUs;
            private String DNetTutorial;
            private String Faq;
            private String Feedback;
            private String SendLog;
            private String Show;

            public boolean getDNetTutorial() {
                return "1".equals(this.DNetTutorial);
            }

            /**
             * Unlike the flag getters, this returns the raw stored string, which may be null;
             * isShow below reads the same field as a boolean.
             */
            public String getShow() {
                return this.Show;
            }

            public boolean isContactUs() {
                return "1".equals(this.ContactUs);
            }

            public boolean isFaq() {
                return "1".equals(this.Faq);
            }

            public boolean isFeedback() {
                return "1".equals(this.Feedback);
            }

            public boolean isSendLog() {
                return "1".equals(this.SendLog);
            }

            /**
             * Example: after setShow("1") this returns true and getShow returns "1"; after
             * setShow("yes") this returns false while getShow returns "yes".
             */
            public boolean isShow() {
                return "1".equals(this.Show);
            }

            public void setContactUs(String ContactUs) {
                this.ContactUs = ContactUs;
            }

            public void setDNetTutorial(String DNetTutorial) {
                this.DNetTutorial = DNetTutorial;
            }

            public void setFaq(String Faq) {
                this.Faq = Faq;
            }

            public void setFeedback(String Feedback) {
                this.Feedback = Feedback;
            }

            public void setSendLog(String SendLog) {
                this.SendLog = SendLog;
            }

            public void setShow(String Show) {
                this.Show = Show;
            }
        }
    }

    /**
     * Two string flags plus a nested NoticeBean that getNotice creates on demand.
     */
    public static class SettingsBean {
        private String DataRefill;
        private NoticeBean Notice;
        private String Transfer;

        /**
         * Creates and stores an empty NoticeBean on the first call, so all three notice flags read
         * false until set.
         */
        public NoticeBean getNotice() {
            if (Notice == null) {
                Notice = new NoticeBean();
            }
            return Notice;
        }

        public boolean isDataRefill() {
            return "1".equals(this.DataRefill);
        }

        public boolean isTransfer() {
            return "1".equals(this.Transfer);
        }

        public void setDataRefill(String DataRefill) {
            this.DataRefill = DataRefill;
        }

        public void setNotice(NoticeBean Notice) {
            this.Notice = Notice;
        }

        public void setTransfer(String Transfer) {
            this.Transfer = Transfer;
        }

        /**
         * Three notice switches, each true only for the exact string "1".
         */
        public static class NoticeBean {
            private String EnhancedAlert;
            private String SMS;
            private String Wechat;

            public boolean isEnhancedAlert() {
                return "1".equals(this.EnhancedAlert);
            }

            public boolean isSMS() {
                return "1".equals(this.SMS);
            }

            public boolean isWechat() {
                return "1".equals(this.Wechat);
            }

            public void setEnhancedAlert(String EnhancedAlert) {
                this.EnhancedAlert = EnhancedAlert;
            }

            public void setSMS(String SMS) {
                this.SMS = SMS;
            }

            public void setWechat(String Wechat) {
                this.Wechat = Wechat;
            }
        }
    }

    /**
     * Example: setHome("1") and setMe("0") make isHome true and isMe false, while Discover and
     * Events, never set, stay null and read false.
     */
    public static class TabbarBean {
        private String Discover;
        private String Events;
        private String Home;
        private String Me;

        public boolean isDiscover() {
            return "1".equals(this.Discover);
        }

        public boolean isEvents() {
            return "1".equals(this.Events);
        }

        public boolean isHome() {
            return "1".equals(this.Home);
        }

        public boolean isMe() {
            return "1".equals(this.Me);
        }

        public void setDiscover(String Discover) {
            this.Discover = Discover;
        }

        public void setEvents(String Events) {
            this.Events = Events;
        }

        public void setHome(String Home) {
            this.Home = Home;
        }

        public void setMe(String Me) {
            this.Me = Me;
        }
    }
}
