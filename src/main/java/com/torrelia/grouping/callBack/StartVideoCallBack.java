package com.torrelia.grouping.callBack;

/**
 * Held by GroupVideoViewModel for the screen that starts the tiles' streams. No call site in the
 * first commit invokes it yet; the member reports one tile whose stream should be (re)started.
 */
public interface StartVideoCallBack {
    void onStartVideo(String deviceId, int selectNum);
}
