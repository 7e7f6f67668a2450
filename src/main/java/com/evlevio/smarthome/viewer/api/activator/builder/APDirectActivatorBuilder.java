package com.evlevio.smarthome.viewer.api.activator.builder;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener;

/**
 * Settings of an AP direct activation, handed to IZJActivatorFactory.newAPDirectActivator. The
 * activator reads them when each step starts, so later changes apply to the next step.
 */
public class APDirectActivatorBuilder {

    private Context context;
    private String groupId; // 设备加入的分组ID，为空时用第一个分组
    private long timeOut; // 每一步的超时时间(毫秒)，<=0时用默认值
    private IAPDirectActivatorListener listener;

    public APDirectActivatorBuilder() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The group the device joins; null or empty means the account's first group (one is created
     * when there is none).
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getTimeOut() {
        return timeOut;
    }

    /**
     * Limit in milliseconds for finding the device and, separately, for binding it after
     * startConfig.
     */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public IAPDirectActivatorListener getListener() {
        return listener;
    }

    public void setListener(IAPDirectActivatorListener listener) {
        this.listener = listener;
    }
}
