package com.torrelia.framwork.callback;

/**
 * Result of a PTZ (pan/tilt) preset operation: a status code (0 = success, else the SDK error
 * code) and the preset concerned, which may be null on failure.
 */
public interface PtzStatusListener<T> {

    void onPtzStatus(int status, T data);
}
