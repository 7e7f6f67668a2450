/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.alibaba.alibcprotocol.callback;

/** Result of opening a trade page. Only onFailure is ever called here. */
public interface AlibcTradeCallback {
    void onSuccess(int code, Object result);

    void onFailure(int code, String msg);
}
