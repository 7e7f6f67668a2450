package com.torrelia.care.viewer.add;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.torrelia.framwork.callback.NickNameCallBack;

/**
 * Sends a device's new name to the device off the UI thread and reports the outcome:
 * {@link NickNameCallBack#success()} when the device took it, {@link NickNameCallBack#onCancel()}
 * when it failed. (NamingCameraActivity keeps a field of this type but names devices itself.)
 */
public class NickNameThread extends Thread {

    private static final String TAG = "NickNameThread";

    private final String deviceId;
    private final String nickName;
    private final NickNameCallBack callBack;

    public NickNameThread(String deviceId, String nickName, NickNameCallBack callBack) {
        super("NickNameThread");
        this.deviceId = deviceId;
        this.nickName = nickName;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setDeviceName(nickName, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onError(int code) {
                ZJLog.e(TAG, "setDeviceName failed: " + code);
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }
}
