/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.alibaba.alibclogin;

import android.os.Handler;
import android.os.Looper;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

/** Taobao sign-in: both calls report onFailure on the main thread. */
public final class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        fail(callback);
    }

    public void logout(AlibcLoginCallback callback) {
        fail(callback);
    }

    private static void fail(AlibcLoginCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(
                    -1, "The Alibaba Baichuan SDK is not available here"));
        }
    }
}
