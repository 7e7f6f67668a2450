/*
 * Runs the third-party sign-in flows and turns each result into a ThirdLoginCallback call. The
 * single shared instance builds, on creation, a filtered list of ShareSDK platforms and a Google
 * sign-in client. loginByPlatformName looks names up in that list, while loginByInstalledPlatform
 * rereads the full list and checks for the client app first; both end in doThirdPartyLogin, which
 * authorizes, reads the user data the platform stored, maps the platform name to an
 * AccountTypeEnum and calls onThirdPartyAuthorized. Google works apart from this:
 * startGoogleSignIn launches an intent whose result the calling activity must pass to
 * loginByGoogleAccount.
 */
package com.torrelia.care.viewer.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.CareViewerApplication;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.login.callback.OnOtherLoginListener;
import com.torrelia.login.manage.ThirdPartyAuthManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.IntentKeys;

public class OtherLoginHandler {

    private final String logTag = OtherLoginHandler.class.getSimpleName();

    /**
     * These names must equal what Platform.getName returns, because doThirdPartyLogin switches on
     * them to pick the account type.
     */
    public static final String WECHAT_NAME = "Wechat";
    public static final String QQ_NAME = "QQ";
    public static final String SINA_WEIBO_NAME = "SinaWeibo";
    public static final String FACEBOOK_NAME = "Facebook";
    public static final String TWITTER_NAME = "Twitter";

    /**
     * Static, so every caller of getInstance shares the same handler and its platform list.
     */
    private static OtherLoginHandler instance;
    private GoogleSignInClient googleSignInClient;

    /**
     * Filled once by initPlatforms; loginByPlatformName and logout read it.
     */
    private List<Platform> platforms = new ArrayList<>();
    /**
     * Overwritten by each platform result in doThirdPartyLogin, so these hold the latest
     * authorized user.
     */
    private String thirdUserId;
    private String thirdUserName;
    private String thirdUserIcon;
    private OtherLoginHandler() {
        initPlatforms();
    }

    /**
     * The first call creates the instance and so runs initPlatforms and the Google client setup;
     * later calls return that same object.
     */
    public static OtherLoginHandler getInstance() {
        if (instance == null) {
            instance = new OtherLoginHandler();
        }
        return instance;
    }

    private void initGoogleSignInClient() {
        // Requests an ID token and the email; loginByGoogleAccount passes the ID token on as the
        // login token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(CareViewerApplication.getInstance().getContext(), gso);
    }

    private void doThirdPartyLogin(Context context,String platformName, ThirdLoginCallback callback) {
        ThirdPartyAuthManager thirdPartyLoginUtil = new ThirdPartyAuthManager();
        thirdPartyLoginUtil.setPlatformName(platformName);
        thirdPartyLoginUtil.setListener(new OnOtherLoginListener() {
            @Override
            public boolean onResult(String platformName, HashMap<String, Object> res) {
                // A null platform name means there is no usable result, so only the dialog-dismiss
                // callback runs.
                if (null == platformName) {
                    callback.onLoginDismissDialog();
                    return false;
                }
                Platform ps = ShareSDK.getPlatform(platformName);
                // An unknown platform name returns without any callback.
                if (ps == null) {
                    return false;
                }
                thirdUserId = ps.getDb().getUserId();
                String token = ps.getDb().getToken();
                String platform = ps.getName();
                thirdUserName = ps.getDb().getUserName();
                thirdUserIcon = ps.getDb().getUserIcon();
                // The third-party user name is also saved under the UMENG_ALIAS key.
                EasySP.init(context).putString(IntentKeys.UMENG_ALIAS,thirdUserName);
                String sex = "m".equals(ps.getDb().getUserGender()) ? "1" : "0";
                // Any name other than the five constants leaves the type as UNKNOWN.
                AccountTypeEnum accountType = AccountTypeEnum.UNKNOWN;
                switch (platform) {
                    case WECHAT_NAME:
                        accountType = AccountTypeEnum.WEIXIN;
                        break;
                    case QQ_NAME:
                        accountType = AccountTypeEnum.QQ;
                        break;
                    case SINA_WEIBO_NAME:
                        accountType = AccountTypeEnum.WEIBO;
                        break;
                    case FACEBOOK_NAME:
                        accountType = AccountTypeEnum.FB;
                        break;
                    case TWITTER_NAME:
                        accountType = AccountTypeEnum.TWITER;
                        break;
                    default:
                        break;
                }
                ZJLog.i(logTag, "loginByThirdParty: accountType:" + accountType + ",thirdUid:" + thirdUserId);
                callback.onThirdPartyAuthorized(accountType, thirdUserId, token, thirdUserName, thirdUserIcon);
                return false;
            }
        });
        // Starts authorization; the listener above runs when the platform reports a result.
        thirdPartyLoginUtil.authorize();
    }

    /**
     * Decides whether a platform is offered for login. Null gives false, Wechat and GooglePlus are
     * dropped when isClientValid is false, and every name listed below is always dropped. Example:
     * "Wechat" with a valid client gives true, "WechatMoments" gives false, and an unlisted name
     * such as "QQ" gives true.
     */
    public boolean isSupportedPlatform(Platform plat) {
        if (plat == null) {
            return false;
        }
        boolean isSupport = true;
        String name = plat.getName();
        if ("Wechat".equals(name) && !plat.isClientValid()) {
            isSupport = false;
        }
        if ("GooglePlus".equals(name) && !plat.isClientValid()) {
            isSupport = false;
        }
        if (isSupport && "WechatMoments".equals(name))
            isSupport = false;
        if (isSupport && "WechatFavorite".equals(name))
            isSupport = false;
        if (isSupport && "ShortMessage".equals(name))
            isSupport = false;
        if (isSupport && "Email".equals(name))
            isSupport = false;
        if (isSupport && "Pinterest".equals(name))
            isSupport = false;

        if (isSupport && "Yixin".equals(name))
            isSupport = false;
        if (isSupport && "YixinMoments".equals(name))
            isSupport = false;
        if (isSupport && "Line".equals(name))
            isSupport = false;
        if (isSupport && "Bluetooth".equals(name))
            isSupport = false;
        if (isSupport && "WhatsApp".equals(name))
            isSupport = false;
        if (isSupport && "Pocket".equals(name))
            isSupport = false;
        if (isSupport && "BaiduTieba".equals(name))
            isSupport = false;
        if (isSupport && "Laiwang".equals(name))
            isSupport = false;
        if (isSupport && "LaiwangMoments".equals(name))
            isSupport = false;
        if (isSupport && "Alipay".equals(name))
            isSupport = false;
        return isSupport;
    }

    /**
     * 初始化支持的平台
     */
    void initPlatforms() {
        // A null list leaves platforms empty; custom platforms are skipped even when supported.
        Platform[] plats = ShareSDK.getPlatformList();
        if (plats != null) {
            for (Platform plat : plats) {
                // 判断平台是否支持登录
                if (isSupportedPlatform(plat)) {
                    if (!(plat instanceof CustomPlatform)) {
                        platforms.add(plat);
                    }
                }
            }
        }
        // The Google client is created even when no ShareSDK platform is found.
        initGoogleSignInClient();
    }

    /**
     * Reads the id, ID token, display name and photo URL from the signed-in account; a missing
     * photo becomes an empty string.
     */
    public void loginByGoogleAccount(GoogleSignInAccount account, ThirdLoginCallback callback) {
        String thirdUserId = account.getId();
        String token = account.getIdToken();
        String thirdUserName = account.getDisplayName();
        Uri photoIconUri = account.getPhotoUrl();
        ZJLog.i(logTag, "loginByGoogle thirdUid:" + thirdUserId);
        callback.onThirdPartyAuthorized(AccountTypeEnum.GOOGLE, thirdUserId, token, thirdUserName, photoIconUri == null ? "" : photoIconUri.toString());
    }

    /**
     * 解绑所有第三方账号
     */
    public void logout() {

        // Only platforms holding a valid authorization have their stored account removed.
        if (platforms.size() > 0) {
            for (Platform platform : platforms) {
                if (platform.isAuthValid()) {
                    platform.removeAccount(true);
                }
            }
        }

        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }

    }

    public void startGoogleSignIn(Activity activity) {
        // The caller's onActivityResult must check request code 8033 and pass the account to
        // loginByGoogleAccount.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 8033);
    }

    /**
     * 第三方登录
     *
     * @param platformName 第三方登录页面名称
     * @param callback     回调
     */
    public void loginByPlatformName(Context context,String platformName, ThirdLoginCallback callback) {
        // Only platforms kept by initPlatforms can match; the first match runs and the loop stops.
        // If nothing matches, neither the login nor the callback runs.
        for (Platform platform : platforms) {
            if (platformName.equals(platform.getName())) {
                doThirdPartyLogin(context,platform.getName(), callback);
                break;
            }
        }
    }

    public void loginByInstalledPlatform(Context context,String platformName, ThirdLoginCallback callback) {
        // Searches the full platform list at call time, so a client installed after this handler
        // was created is still found.
        Platform[] plats = ShareSDK.getPlatformList();
        if (plats != null) {
            for (Platform installedPlatform : plats) {
                if (platformName.equals(installedPlatform.getName())) {
                    // With no client app, a toast is shown and onLoginDismissDialog lets the
                    // caller hide its dialog.
                    if (!installedPlatform.isClientValid()) {
                        Toast.makeText(context, R.string.wxclient_is_not_installed_tips, Toast.LENGTH_SHORT).show();
                        callback.onLoginDismissDialog();
                        break;
                    }
                    // Any existing authorization is removed, so the platform authorizes again
                    // instead of reusing it.
                    if (installedPlatform.isAuthValid()){
                        installedPlatform.removeAccount(true);
                    }
                    doThirdPartyLogin(context,installedPlatform.getName(), callback);
                    break;
                }
            }
        }
    }

    /**
     * onThirdPartyAuthorized receives the identity to log in with; onLoginDismissDialog is called
     * when an attempt ends early without one, such as a missing client or a null platform name.
     */
    public interface ThirdLoginCallback {
        void onThirdPartyAuthorized(AccountTypeEnum accountType, String thirdUid, String token, String nickName, String iconUrl);
        void onLoginDismissDialog();
    }

}
