package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a query for the size of the SDK's local cache, in KB.
 */
public interface ICacheSizeCallback extends IBaseCallback {
    void onGetDiskCacheSize(int size);
}
