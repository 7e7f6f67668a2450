package com.torrelia.framwork.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One stored advertisement cache entry: the cache key its JSON is saved under, the ad type and
 * the expiry (0 = no expiry).
 */
public class AdvertisingDataBase extends LitePalSupport {
    private int adType;
    private String advertisingKey;
    private long timeEnd;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdvertisingKey() {
        return advertisingKey;
    }

    public void setAdvertisingKey(String advertisingKey) {
        this.advertisingKey = advertisingKey;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }
}
