/*
 * Forwards the account API to the NativeUser singleton, and the two local-cache requests to
 * NativeClient. Getters such as the user id, token, login flag and owner cards read the native
 * side at once and return its value. Each asynchronous request wraps one native call in an
 * anonymous NativeCall and hands it, with the caller's callback, to a fresh BaseTask. The task is
 * returned to the caller. logout and startLanSearch instead run the native call directly and only
 * log a non-zero result. Enum arguments cross to the native side as their intValue().
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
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
import com.evlevio.smarthome.viewer.internal.call.NativeCall;

/**
 * The account service: a single process-wide instance that holds no state of its own. Requests
 * start one native call each, wrapped in a BaseTask; results come back through NativeInternal to
 * the callback. The session, the owner's cards and cached share-user cards are held by the native
 * side and read synchronously through NativeUser.
 */
public class UserServiceImpl implements IZJViewerUser {

    /**
     * Log tag for the two synchronous calls that log a failed native return; it carries the
     * interface name rather than the class name.
     */
    private static final String TAG = "IZJViewerUser";

    @Override
    public String getUserId() {
        // No task or callback: the value is read straight from the native session. BaseActivator
        // compares it with group owner ids to prefer a group the current user owns.
        return NativeUser.getInstance().getUserId();
    }

    @Override
    public String getUserToken() {
        return NativeUser.getInstance().getUserToken();
    }

    @Override
    public boolean isLogin() {
        return NativeUser.getInstance().isLogin();
    }

    @Override
    public ITask loginByThirdParty(final AccountTypeEnum accountType, final String thirdUserId, final String token,
                                   IResultCallback callback) {
        // A new task per request, so tasks are never shared. The native call runs inside execute.
        // The returned task lets the caller cancel it, as BaseActivator does with cancelRequest
        // when an activation ends.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // accountType is only dereferenced here, inside call(). A null enum therefore
                // fails when execute runs the call, not when loginByThirdParty is entered.
                return NativeUser.getInstance().loginByThirdParty(accountType.intValue(), thirdUserId, token);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask loginByThirdParty(final AccountTypeEnum accountType, final String thirdUserId, final String token,
                                   ILoginCallback callback) {
        // Same request as the IResultCallback form; only the callback differs, and this one is
        // given the logged-in user id.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().loginByThirdParty(accountType.intValue(), thirdUserId, token);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getUserIdByAccount(final String account, final String areaCode, IGetUserIdCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // BaseActivator passes an empty areaCode when it looks up the owner of an already
                // bound device. When this lookup fails, it falls back to showing the owner's
                // account itself.
                return NativeUser.getInstance().getUserIdByAccount(account, areaCode);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask sendVerifyCode(final String account, final String areaCode, final VerifyCodeTypeEnum codeType,
                                IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The verify-code type reaches the native side as its intValue(). A null codeType
                // throws only once the call is run.
                return NativeUser.getInstance().sendVerifyCode(account, areaCode, codeType.intValue());
            }
        }, callback);
        return task;
    }

    @Override
    public ITask registerAccount(final String account, final String areaCode, final String password,
                                 final String verifyCode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // All four values are captured as final locals because the native call runs later
                // inside execute, not here.
                return NativeUser.getInstance().registerAccount(account, areaCode, password, verifyCode);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask loginByAccount(final String account, final String areaCode, final String password,
                                IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Unlike the third-party login, this form has no ILoginCallback variant; success
                // is reported through IResultCallback only.
                return NativeUser.getInstance().loginByAccount(account, areaCode, password);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask resetPassword(final String account, final String areaCode, final String newPassword,
                               final String verifyCode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // newPassword and verifyCode go to the native side unchanged; checking them is
                // left to the native call.
                return NativeUser.getInstance().resetPassword(account, areaCode, newPassword, verifyCode);
            }
        }, callback);
        return task;
    }

    @Override
    public void logout() {
        // Callers carry on at once (clearing their own state), so this is synchronous and a
        // failure is only logged.
        int ret = NativeUser.getInstance().logout();
        // Only a non-zero return counts as a failure. It is logged with its code, and nothing is
        // thrown or returned to the caller.
        if (ret != 0) {
            ZJLog.e(TAG, "logout ret:" + ret);
        }
    }

    @Override
    public ITask deleteAccount(IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Takes no account argument, so which account is deleted is decided on the native
                // side.
                return NativeUser.getInstance().deleteAccount();
            }
        }, callback);
        return task;
    }

    @Override
    public UserVCardBean getOwnerAccountInfo() {
        return NativeUser.getInstance().getOwnerAccountInfo();
    }

    @Override
    public UserVCardBean getOwnerVCardInfo() {
        return NativeUser.getInstance().getOwnerVCardInfo();
    }

    @Override
    public ITask setOwnerVCardInfo(final UserVCardBean vCard) {
        // Callers pass no callback, so the request is registered without one and its outcome is
        // not reported.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().setOwnerVCardInfo(vCard);
            }
        }, null);
        return task;
    }

    @Override
    public UserVCardBean getShareUserVCardInfo(String userId) {
        // Returns the card the native side holds for this user, as last fetched by
        // refreshUserVCardInfo.
        return NativeUser.getInstance().getShareUserVCardInfo(userId);
    }

    @Override
    public ITask refreshUserVCardInfo(final String userId, IRefreshVcardCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // userId is captured for the deferred call. Once the refresh answers,
                // getShareUserVCardInfo returns the newer card for that id.
                return NativeUser.getInstance().refreshUserVCardInfo(userId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setPushToken(final PushPlatformEnum pushPlatform, final String pushToken, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The platform enum becomes its intValue(). Together with the token, it is sent
                // through the native user object.
                return NativeUser.getInstance().setPushToken(pushPlatform.intValue(), pushToken);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setWeChatPushFlag(final boolean flag, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // A single boolean switches the WeChat push on or off; the result arrives through
                // the plain result callback.
                return NativeUser.getInstance().setWeChatPushFlag(flag);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getWeChatCurStatus(IWeChatCurStatusCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // No arguments. The current WeChat status is delivered only through
                // IWeChatCurStatusCallback, not returned here.
                return NativeUser.getInstance().getWeChatCurStatus();
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getWeChatQRCode(final String appId, IWeChatQRCodeCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // appId is passed unchanged. The QR code itself comes back through
                // IWeChatQRCodeCallback.
                return NativeUser.getInstance().getWeChatQRCode(appId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getDeviceIdByLicense(final String license, IGetDidByLicenseCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // BaseActivator relies on this during binding, handling each callback outcome
                // differently. onSuccess carries the server's device id, isBindOtherOwner the
                // owner's account, and isBinding and onError lead it to retry.
                return NativeUser.getInstance().getDeviceIdByLicense(license);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask refreshDeviceStatus(IResultCallback callback) {
        // The new statuses reach the device status listeners; the callback only says whether the
        // refresh went through.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeUser.getInstance().refreshDeviceStatus();
            }
        }, callback);
        return task;
    }

    @Override
    public void startLanSearch() {
        // Devices found are reported to the registered LAN search listeners, so there is no task.
        int ret = NativeUser.getInstance().startLanSearch();
        if (ret != 0) {
            // One call starts one search round. BaseActivator keeps a search going by calling this
            // repeatedly while it waits for a device. A non-zero return is only logged, so the
            // next round still runs.
            ZJLog.e(TAG, "startLanSearch ret:" + ret);
        }
    }

    @Override
    public ITask uploadFaceImageToCloud(final String deviceId, final String filePath, IUploadFileCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Face images and PTZ images use separate native entry points but the same
                // arguments and callback type.
                return NativeUser.getInstance().uploadFaceImageToCloud(deviceId, filePath);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask uploadPTZImageToCloud(final String deviceId, final String filePath, IUploadFileCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Same shape as the face upload. Only the native method called differs, so both
                // are dispatched the same way.
                return NativeUser.getInstance().uploadPTZImageToCloud(deviceId, filePath);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask deleteCloudFile(final String deviceId, final String fileId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // Both ids are passed unchanged; removal is reported through the plain result
                // callback.
                return NativeUser.getInstance().deleteCloudFile(deviceId, fileId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLocalCacheSize(ICacheSizeCallback callback) {
        // The size (in KB) comes back through the callback. The request goes through NativeClient,
        // but the task keeps the default user type, so cancelling it routes through NativeUser.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeClient.getInstance().getLocalCacheSize();
            }
        }, callback);
        return task;
    }

    @Override
    public ITask cleanLocalCache(final int leftSize, IResultCallback callback) {
        // leftSize is the number of most recent days of cache to keep (the app passes 3 to keep the
        // last three days); 0 clears it all.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeClient.getInstance().cleanLocalCache(leftSize);
            }
        }, callback);
        return task;
    }

    /**
     * Private, so Holder is the only place an instance is created.
     */
    private UserServiceImpl() {
    }

    /**
     * The JVM initialises this nested class on the first getInstance call, which gives one lazily
     * built instance.
     */
    private static class Holder {
        private static final UserServiceImpl INSTANCE = new UserServiceImpl();
    }

    /**
     * Package-private: only classes in this package get the instance through this method. The
     * first call triggers Holder's initialisation.
     */
    static synchronized UserServiceImpl getInstance() {
        return Holder.INSTANCE;
    }
}
