/*
 * Starts the GeTui push SDK on the application context, binds an alias taken from stored login
 * data, and sends SDK debug output to logcat. After a third-party login the stored nickname is the
 * alias. Otherwise the stored user account, passed through DensityUtils.formatAccount, is used.
 */
package com.torrelia.care.viewer.getui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.DensityUtils;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public class GeTuiManager {
    private final String tag = "GeTuiManager";

    public void initialize(Context context) {
        PushManager.getInstance().initialize(BaseApplication.getInstance());
        String alias = "";
        if (EasySP.init(context).getBoolean("isLoginByThird")) {
            alias = EasySP.init(context).getString("nickname", "");
        } else {
            alias = DensityUtils.formatAccount(EasySP.init(context).getString("useraccount", ""));
        }
        // With no stored name or account the alias is empty, and binding is skipped.
        if (!TextUtils.isEmpty(alias)) {
            PushManager.getInstance().bindAlias(BaseApplication.getInstance(), alias);
        }
        PushManager.getInstance().setDebugLogger(BaseApplication.getInstance(), new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                // SDK debug lines are logged at error level under this class's tag.
                Log.e(tag,s);
            }
        });
    }
}
