/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.baichuan.nb_trade.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.alibaba.alibcprotocol.callback.AlibcTradeInitCallback;
import java.util.Map;

/** SDK start-up: never succeeds; the callback gets onFailure on the main thread. */
public final class AlibcTradeSDK {
    private AlibcTradeSDK() {
    }

    public static void asyncInit(Application application, Map<String, Object> params,
            AlibcTradeInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(
                    -1, "The Alibaba Baichuan SDK is not available here"));
        }
    }
}
