package com.evlevio.smarthome.viewer.api.activator.builder;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener;

/**
 * Settings of a QR code activation, handed to IZJActivatorFactory.newQRActivator. The activator
 * reads them when createQRCode or startConfig runs, so a builder may be changed and reused.
 */
public class QRActivatorBuilder {

    private Context context;
    private String ssid; // 设备要连接的WiFi名称
    private String password; // WiFi密码
    private String groupId; // 设备加入的分组ID，为空时用第一个分组
    private String groupToken; // 分组token，为空时取该分组的token
    private boolean onlySetWiFi; // true:仅配网 false:配网并绑定
    private boolean is4GCamera; // 4G设备不需要WiFi
    private long timeOut; // 等待设备上线的超时时间(毫秒)，<=0时用默认值
    private IQRActivatorListener listener;

    public QRActivatorBuilder() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The group the device joins; null or empty means the account's first group.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupToken() {
        return groupToken;
    }

    public void setGroupToken(String groupToken) {
        this.groupToken = groupToken;
    }

    /**
     * Named get… rather than is… so that Kotlin sees the property as onlySetWiFi.
     */
    public boolean getOnlySetWiFi() {
        return onlySetWiFi;
    }

    /**
     * true: the code only gives the device the network; false: it also binds the device.
     */
    public void setOnlySetWiFi(boolean onlySetWiFi) {
        this.onlySetWiFi = onlySetWiFi;
    }

    public boolean is4GCamera() {
        return is4GCamera;
    }

    /**
     * A 4G camera needs no network in the code and is not looked for on the LAN.
     */
    public void set4GCamera(boolean is4GCamera) {
        this.is4GCamera = is4GCamera;
    }

    public long getTimeOut() {
        return timeOut;
    }

    /**
     * Limit in milliseconds for startConfig to see the device bound.
     */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public IQRActivatorListener getListener() {
        return listener;
    }

    public void setListener(IQRActivatorListener listener) {
        this.listener = listener;
    }
}
