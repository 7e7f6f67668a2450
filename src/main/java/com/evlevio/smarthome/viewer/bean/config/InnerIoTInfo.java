/*
 * Reports which built-in sensors and outputs a device has and which features it supports, as a
 * list of units plus one boolean per feature. Everything here is read-only: there are no setters,
 * and the getters return the fields unchanged.
 */
package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in IoT (sensor and output) units of a device and the abilities they give it
 * (NativeDevice.getInnerIoTInfo).
 */
public class InnerIoTInfo {

    /**
     * The getter returns this same list object, so code that edits it changes the bean's content.
     */
    private List<InnerIoTBean> ioTList = new ArrayList<>(); // 内置IoT列表
    /**
     * Primitive flags start false, so a feature whose flag was never set counts as unsupported.
     */
    private boolean supportMotion; // 移动侦测
    private boolean supportDoorBell; // 门铃
    private boolean supportBuzzer; // 蜂鸣器
    private boolean supportRecord; // 本地录像
    private boolean supportSnapJpg; // 本地抓图
    private boolean supportEvent; // 事件推送
    private boolean supportCloud; // 云存储
    /**
     * Cloud record and cloud snap are separate flags beside supportCloud. Each is read on its own,
     * and this class derives none of them from another.
     */
    private boolean supportCloudRecord; // 云录像
    private boolean supportCloudSnap; // 云抓图
    /**
     * Independent of supportAttachPtz; no getter here combines the two.
     */
    private boolean supportPtz; // 云台
    private boolean supportAttachPtz; // 外接云台
    private boolean supportWhiteLamp; // 白光灯
    private boolean supportStatusLamp; // 状态灯

    public InnerIoTInfo() {
    }

    /**
     * Starts empty rather than null, so callers can iterate it straight away.
     */
    public List<InnerIoTBean> getIoTList() {
        return ioTList;
    }

    public boolean isSupportMotion() {
        return supportMotion;
    }

    public boolean isSupportDoorBell() {
        return supportDoorBell;
    }

    public boolean isSupportBuzzer() {
        return supportBuzzer;
    }

    public boolean isSupportRecord() {
        return supportRecord;
    }

    public boolean isSupportSnapJpg() {
        return supportSnapJpg;
    }

    public boolean isSupportEvent() {
        return supportEvent;
    }

    public boolean isSupportCloud() {
        return supportCloud;
    }

    public boolean isSupportCloudRecord() {
        return supportCloudRecord;
    }

    public boolean isSupportCloudSnap() {
        return supportCloudSnap;
    }

    public boolean isSupportPtz() {
        return supportPtz;
    }

    public boolean isSupportAttachPtz() {
        return supportAttachPtz;
    }

    public boolean isSupportWhiteLamp() {
        return supportWhiteLamp;
    }

    public boolean isSupportStatusLamp() {
        return supportStatusLamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InnerIoTInfo{");
        // The unit list prints through each element's own toString, so the log line grows with the
        // number of units.
        sb.append("ioTList=").append(ioTList);
        sb.append(", supportMotion=").append(supportMotion);
        sb.append(", supportDoorBell=").append(supportDoorBell);
        sb.append(", supportBuzzer=").append(supportBuzzer);
        sb.append(", supportRecord=").append(supportRecord);
        sb.append(", supportSnapJpg=").append(supportSnapJpg);
        sb.append(", supportEvent=").append(supportEvent);
        sb.append(", supportCloud=").append(supportCloud);
        sb.append(", supportCloudRecord=").append(supportCloudRecord);
        sb.append(", supportCloudSnap=").append(supportCloudSnap);
        sb.append(", supportPtz=").append(supportPtz);
        sb.append(", supportAttachPtz=").append(supportAttachPtz);
        sb.append(", supportWhiteLamp=").append(supportWhiteLamp);
        sb.append(", supportStatusLamp=").append(supportStatusLamp);
        sb.append('}');
        return sb.toString();
    }
}
