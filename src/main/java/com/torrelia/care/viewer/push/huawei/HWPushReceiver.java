/*
 * Forwards each non-empty Huawei push token to PushHandler under the Huawei platform value; a null
 * or empty token is ignored.
 */
package com.torrelia.care.viewer.push.huawei;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.constant.PushPlatformEnum;
import com.torrelia.care.push.huawei.MyHWPushReceiver;
import com.torrelia.care.viewer.push.mediapush.PushHandler;

public class HWPushReceiver extends MyHWPushReceiver {

    public static final String TAG = HWPushReceiver.class.getSimpleName();

    @Override
    public void onNewToken(String token) {

        new StringBuilder().append("get regid pushtoken:1 ").append(token);
        // 判断 token 是否为空
        if (!TextUtils.isEmpty(token)) {
            PushHandler.getInstance().setPushToken(PushPlatformEnum.HUAWEI, token);
        }
    }
}
