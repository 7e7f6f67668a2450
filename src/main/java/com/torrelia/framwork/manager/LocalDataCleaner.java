package com.torrelia.framwork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.torrelia.framwork.utiles.EasySP;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's local data: the owner's vCard and account (read from the SDK), the
 * names of the users who shared devices with the owner, and the nickname kept in preferences
 * ("nickname", written at third-party login). The SDK reports vCard changes through
 * SdkListenerHub, which calls {@link #refreshOwnerConfig()} / {@link #refreshUserConfig(String)};
 * sign-out and account deletion call {@link #clear()}.
 */
public class LocalDataCleaner {

    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_ACCOUNT = "account";

    private static volatile LocalDataCleaner instance;

    private final Context context;
    private volatile UserVCardBean ownerVCard;
    private volatile UserVCardBean ownerAccount;
    /** userId of a sharing user -> that user's vCard. */
    private final Map<String, UserVCardBean> shareUserVCards = new ConcurrentHashMap<>();

    private LocalDataCleaner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocalDataCleaner getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalDataCleaner.class) {
                if (instance == null) {
                    instance = new LocalDataCleaner(context);
                }
            }
        }
        return instance;
    }

    /**
     * The name shown for the user: the vCard nickname when there is one, else the nickname kept
     * locally (third-party login), else "".
     */
    public String getNickName() {
        String name = getVCardName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return EasySP.getInstance(context).getString(KEY_NICKNAME, "");
    }

    /** The nickname of the owner's vCard as the SDK holds it, "" when none. */
    public String getVCardName() {
        UserVCardBean vCard = ownerVCard();
        return vCard == null || vCard.getNickName() == null ? "" : vCard.getNickName();
    }

    /**
     * The account the user signed in with: the bound mobile, else the e-mail of the owner's
     * account info, else the account last stored in preferences ("account").
     */
    public String getAccount() {
        UserVCardBean account = ownerAccount();
        if (account != null) {
            if (!TextUtils.isEmpty(account.getMobile())) {
                return account.getMobile();
            }
            if (!TextUtils.isEmpty(account.getEmail())) {
                return account.getEmail();
            }
        }
        return EasySP.getInstance(context).getString(KEY_ACCOUNT, "");
    }

    /** The name handed to web pages as the user's name: the nickname, else the account. */
    public String getUserName() {
        String name = getNickName();
        return !TextUtils.isEmpty(name) ? name : getAccount();
    }

    /** The nickname of the user who owns (and shared) a device, "" when unknown. */
    public String getOwnerName(String ownerUserId) {
        if (TextUtils.isEmpty(ownerUserId)) {
            return "";
        }
        UserVCardBean vCard = shareUserVCards.get(ownerUserId);
        if (vCard == null) {
            vCard = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(ownerUserId);
            if (vCard != null) {
                shareUserVCards.put(ownerUserId, vCard);
            }
        }
        return vCard == null || vCard.getNickName() == null ? "" : vCard.getNickName();
    }

    /** The owner's vCard or account changed in the SDK: read them again. */
    public void refreshOwnerConfig() {
        ownerVCard = ZJViewerSdk.getInstance().getUserInstance().getOwnerVCardInfo();
        ownerAccount = ZJViewerSdk.getInstance().getUserInstance().getOwnerAccountInfo();
    }

    /** A sharing user's vCard changed in the SDK: read it again. */
    public void refreshUserConfig(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserVCardBean vCard = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(userId);
        if (vCard != null) {
            shareUserVCards.put(userId, vCard);
        } else {
            shareUserVCards.remove(userId);
        }
        if (userId.equals(ZJViewerSdk.getInstance().getUserInstance().getUserId())) {
            refreshOwnerConfig();
        }
    }

    /**
     * Drops the cached sharing users' names (the device list was reloaded, so owners may have
     * changed); they are read again on next use.
     */
    public void clean() {
        shareUserVCards.clear();
    }

    /** Drops everything cached in memory; the next reads go to the SDK again. */
    public void clearCache() {
        ownerVCard = null;
        ownerAccount = null;
        shareUserVCards.clear();
    }

    /** Sign-out: drops the cache and the nickname kept in preferences. */
    public void clear() {
        clearCache();
        EasySP.getInstance(context).remove(KEY_NICKNAME);
    }

    private UserVCardBean ownerVCard() {
        if (ownerVCard == null) {
            ownerVCard = ZJViewerSdk.getInstance().getUserInstance().getOwnerVCardInfo();
        }
        return ownerVCard;
    }

    private UserVCardBean ownerAccount() {
        if (ownerAccount == null) {
            ownerAccount = ZJViewerSdk.getInstance().getUserInstance().getOwnerAccountInfo();
        }
        return ownerAccount;
    }
}
