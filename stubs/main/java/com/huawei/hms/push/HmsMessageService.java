/** Stand-in for Huawei HMS push's message service (not served here): a plain Service; no push service calls it. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public abstract void onMessageReceived(RemoteMessage message);

    public abstract void onSendError(String msgId, Exception exception);

    public abstract void onTokenError(Exception exception, Bundle extras);
}
