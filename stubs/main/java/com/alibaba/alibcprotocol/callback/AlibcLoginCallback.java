/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.alibaba.alibcprotocol.callback;

/** Result of a Taobao sign-in or sign-out. Only onFailure is ever called here. */
public interface AlibcLoginCallback {
    void onSuccess(String userId, String userNick);

    void onFailure(int code, String msg);
}
