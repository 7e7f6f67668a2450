/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.baichuan.nb_trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import java.util.Map;

/** Opening trade pages: nothing opens; the callback gets onFailure on the main thread. */
public final class AlibcTrade {
    private AlibcTrade() {
    }

    public static void openByUrl(Activity activity, String url, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(
                    -1, "The Alibaba Baichuan SDK is not available here"));
        }
    }
}
