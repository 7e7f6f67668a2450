/*
 * Runs third-party login through ShareSDK platforms and Google sign-in, and reports the result
 * through ThirdLoginCallback. The lazily created singleton builds a filtered platform list and a
 * Google sign-in client once, in its constructor. A login by platform name hands that name to a
 * new ThirdPartyAuthManager. Its main-thread result is then read back from the platform's stored
 * account data, mapped to an AccountTypeEnum and passed to the callback. Google login is split in
 * two: startGoogleSignIn launches the picker, and loginByGoogle converts the returned account.
 * logout undoes both kinds of authorization.
 */
package com.torrelia.login;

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
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.login.callback.OnOtherLoginListener;
import com.torrelia.login.manage.ThirdPartyAuthManager;

import app.config.IntentKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第三方登陆处理类
 */
public class OtherLoginHandler {

    /**
     * Outcome of one login attempt: onCancel after a cancel, an error or a missing client app, and
     * onSuccess with the third-party user id, token, display name and avatar URL.
     */
    public interface ThirdLoginCallback {
        void onCancel();

        void onSuccess(AccountTypeEnum accountType, String thirdUid, String token, String userName, String userIcon);
    }

    /**
     * Compared against Platform.getName() when mapping a login result to an AccountTypeEnum; any
     * other name maps to UNKNOWN.
     */
    public static final String WECHAT_NAME = "Wechat";
    public static final String QQ_NAME = "QQ";
    public static final String SINA_WEIBO_NAME = "SinaWeibo";

    public static final String FACEBOOK_NAME = "Facebook";
    public static final String TWITTER_NAME = "Twitter";

    /**
     * Created on the first getInstance call, so the platform list and Google client are built only
     * once per process.
     */
    private static OtherLoginHandler instance;
    private GoogleSignInClient googleSignInClient;
    private final String logTag = OtherLoginHandler.class.getSimpleName();
    /**
     * Filled only by loadPlatforms; logout and loginByValidPlatformName work from this list and
     * not from the SDK's full list.
     */
    private List<Platform> validPlatforms = new ArrayList<Platform>();

    /**
     * Overwritten by every successful ShareSDK login and hold the most recent account's values.
     */
    private String userId;
    private String userIcon;
    private String userName;

    public static OtherLoginHandler getInstance() {
        if (instance == null) {
            instance = new OtherLoginHandler();
        }
        return instance;
    }

    private OtherLoginHandler() {
        loadPlatforms();
    }

    /**
     * Requests an ID token for LoginConfig.GOOGLE_CLIENT_ID plus the email. The client is built
     * from the application context, so it is not tied to any one activity.
     */
    private void initGoogleSignIn() {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginConfig.GOOGLE_CLIENT_ID)
                .requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(BaseApplication.getInstance().getContext(), googleSignInOptions);
    }

    /**
     * Each call uses a fresh ThirdPartyAuthManager. A null platform name in onResult means the
     * manager saw a cancel or an error. Otherwise the account fields are read from the platform's
     * stored data (getDb), not from the result map.
     */
    private void loginByThirdParty(final Context context,final String platformName, final ThirdLoginCallback callback) {
        ThirdPartyAuthManager thirdPartyAuthManager = new ThirdPartyAuthManager();
        thirdPartyAuthManager.setPlatformName(platformName);
        thirdPartyAuthManager.setListener(new OnOtherLoginListener() {
            @Override
            public boolean onResult(String platformName, HashMap<String, Object> map) {
                if (platformName == null) {
                    callback.onCancel();
                    return false;
                }
                Platform platform = ShareSDK.getPlatform(platformName);
                userId = platform.getDb().getUserId();
                String token = platform.getDb().getToken();
                String type = platform.getName();
                userName = platform.getDb().getUserName();
                userIcon = platform.getDb().getUserIcon();
                // The display name is saved under UMENG_ALIAS before success is reported.
                EasySP.getInstance(context).putString(IntentKeys.UMENG_ALIAS,userName);
                AccountTypeEnum accountType = AccountTypeEnum.UNKNOWN;
                // Maps the SDK platform name to the account type, e.g. "QQ" gives QQ, while
                // "GooglePlus" falls through to UNKNOWN.
                switch (type) {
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
                ZJLog.i(logTag, "loginByThirdParty: accountType:" + accountType + ",thirdUid:" + userId);
                callback.onSuccess(accountType, userId, token, userName, userIcon);
                // ThirdPartyAuthManager ignores this return value.
                return false;
            }
        });
        thirdPartyAuthManager.authorize();
    }

    // 判断平台是否可用
    public boolean isUsablePlatform(Platform platform) {
        if (platform == null) return false;

        String name = platform.getName();
        if ("Wechat".equals(name) && !platform.isClientValid()) {
            return false;
        }
        if ("GooglePlus".equals(name) && !platform.isClientValid()) {
            return false;
        }
        if ("WechatMoments".equals(name) || "WechatFavorite".equals(name)
            || "ShortMessage".equals(name) || "Email".equals(name)
            || "Pinterest".equals(name) || "Yixin".equals(name)
            || "YixinMoments".equals(name) || "Line".equals(name)
            || "Bluetooth".equals(name) || "WhatsApp".equals(name)
            || "Pocket".equals(name) || "BaiduTieba".equals(name)
            || "Laiwang".equals(name) || "LaiwangMoments".equals(name)
            || "Alipay".equals(name)) {
            return false;
        }

        return true;
    }

    /**
     * Keeps each usable platform that is not a CustomPlatform and appends the result to
     * validPlatforms. Google sign-in is set up even when the SDK returns no platform list.
     */
    void loadPlatforms() {
        Platform[] platforms = ShareSDK.getPlatformList();
        if (platforms != null) {
            ArrayList<Platform> list = new ArrayList<Platform>();
            for (Platform platform : platforms) {
                if (!isUsablePlatform(platform)) continue;

                if (!(platform instanceof CustomPlatform)) {
                    list.add(platform);
                }
            }
            validPlatforms.addAll(list);
        }
        initGoogleSignIn();
    }

    /**
     * The account must be non-null. A missing photo URL is passed on as an empty string rather
     * than null.
     */
    public void loginByGoogle(GoogleSignInAccount googleSignInAccount, ThirdLoginCallback callback) {

        String thirdUid = googleSignInAccount.getId();
        String token = googleSignInAccount.getIdToken();
        String userName = googleSignInAccount.getDisplayName();
        Uri userIcon = googleSignInAccount.getPhotoUrl();
        ZJLog.i(logTag, "loginByGoogle thirdUid:" + thirdUid);
        callback.onSuccess(AccountTypeEnum.GOOGLE, thirdUid, token, userName, userIcon == null ? "" : userIcon.toString());
    }

    /**
     * removeAccount(true) runs only on filtered platforms that currently hold a valid
     * authorization. The Google client is signed out when it exists.
     */
    public void logout() {
        if (validPlatforms.size() > 0) {
            for (Platform platform : validPlatforms) {
                if (platform.isAuthValid()) {
                    platform.removeAccount(true);
                }
            }
        }
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
    }

    /**
     * The chosen account comes back in the activity's onActivityResult under request code 8033,
     * which the caller must match before handing the account to loginByGoogle.
     */
    public void startGoogleSignIn(Activity activity) {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 8033);
    }

    /**
     * Searches only the filtered list. If no platform has that name, nothing happens and the
     * callback is never called.
     */
    public void loginByValidPlatformName(final Context context,String platformName, ThirdLoginCallback callback) {
        for (Platform platform : validPlatforms) {
            if (platformName.equals(platform.getName())) {
                loginByThirdParty(context,platform.getName(), callback);
                break;
            }
        }
    }

    /**
     * Searches the SDK's full platform list, so names the filter would reject can still log in
     * here. When the client app is not valid, it shows a toast and calls onCancel.
     */
    public void loginByPlatformName(final Context context,String platformName, ThirdLoginCallback callback) {
        Platform[] platforms = ShareSDK.getPlatformList();
        if (platforms != null) {
            for (Platform platform : platforms) {
                if (platformName.equals(platform.getName())) {
                    if (!platform.isClientValid()) {
                        Toast.makeText(context, R.string.wxclient_is_not_installed_tips, Toast.LENGTH_SHORT).show();
                        callback.onCancel();
                        return;
                    }
                    // Clears any existing authorization so that a fresh one is requested.
                    if (platform.isAuthValid()) {
                        platform.removeAccount(true);
                    }
                    loginByThirdParty(context,platform.getName(), callback);
                    break;
                }
            }
        }
    }
}
