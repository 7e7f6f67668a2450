package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.IGetUserIdCallback;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.callback.ILoginCallback;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;

/**
 * The logged-in account: session, vCards, push and WeChat settings, cloud uploads, LAN search
 * and the local cache.
 */
public interface IZJViewerUser {

    String getUserId();

    String getUserToken();

    boolean isLogin();

    ITask loginByThirdParty(AccountTypeEnum accountType, String thirdUserId, String token, IResultCallback callback);

    ITask loginByThirdParty(AccountTypeEnum accountType, String thirdUserId, String token, ILoginCallback callback);

    // Own accounts (mobile number or e-mail address with a password). areaCode is the country
    // calling code without "+" for a mobile number; null or empty for an e-mail address.

    /**
     * Looks the account up; onSuccess gives its user id (the account exists), ACCOUNT_NOT_EXIST
     * means it can be registered.
     */
    ITask getUserIdByAccount(String account, String areaCode, IGetUserIdCallback callback);

    /**
     * Sends a verification code to the account (SMS or mail) for registering or resetting the
     * password.
     */
    ITask sendVerifyCode(String account, String areaCode, VerifyCodeTypeEnum codeType, IResultCallback callback);

    /**
     * Registers the account; ACCOUNT_IS_EXIST or VERIFICATION_CODE_NOT_EXIST on refusal. Does not
     * log in.
     */
    ITask registerAccount(String account, String areaCode, String password, String verifyCode, IResultCallback callback);

    /**
     * Logs in with account and password; USER_ACCOUNT_PWD_ERR or ACCOUNT_NOT_EXIST on refusal.
     */
    ITask loginByAccount(String account, String areaCode, String password, IResultCallback callback);

    /**
     * Sets a new password with a verification code sent for RESETPSWD.
     */
    ITask resetPassword(String account, String areaCode, String newPassword, String verifyCode, IResultCallback callback);

    void logout();

    ITask deleteAccount(IResultCallback callback);

    /**
     * The owner's account info; only the bound mobile is read from it.
     */
    UserVCardBean getOwnerAccountInfo();

    UserVCardBean getOwnerVCardInfo();

    ITask setOwnerVCardInfo(UserVCardBean vCard);

    UserVCardBean getShareUserVCardInfo(String userId);

    ITask refreshUserVCardInfo(String userId, IRefreshVcardCallback callback);

    ITask setPushToken(PushPlatformEnum pushPlatform, String pushToken, IResultCallback callback);

    ITask setWeChatPushFlag(boolean flag, IResultCallback callback);

    ITask getWeChatCurStatus(IWeChatCurStatusCallback callback);

    ITask getWeChatQRCode(String appId, IWeChatQRCodeCallback callback);

    ITask getDeviceIdByLicense(String license, IGetDidByLicenseCallback callback);

    ITask refreshDeviceStatus(IResultCallback callback);

    void startLanSearch();

    ITask uploadFaceImageToCloud(String deviceId, String filePath, IUploadFileCallback callback);

    ITask uploadPTZImageToCloud(String deviceId, String filePath, IUploadFileCallback callback);

    ITask deleteCloudFile(String deviceId, String fileId, IResultCallback callback);

    ITask getLocalCacheSize(ICacheSizeCallback callback);

    ITask cleanLocalCache(int leftSize, IResultCallback callback);
}
