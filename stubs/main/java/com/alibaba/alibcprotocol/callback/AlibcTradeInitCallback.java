/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.alibaba.alibcprotocol.callback;

/** Result of AlibcTradeSDK.asyncInit. Only onFailure is ever called here. */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
