/*
 * Receives Firebase Cloud Messaging data messages and hands the JSON in their "message" entry to
 * PushHandler. PushHandler.isOldPush decides whether that JSON is parsed as the old or the new
 * media push format. Token refresh and deleted-message callbacks only log.
 */
package com.torrelia.care.viewer.push.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrelia.care.viewer.main.CareViewerApplication;
import com.torrelia.care.viewer.push.mediapush.MediaPushBean;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.care.viewer.push.mediapush.old.OldMediaPushBean;
import com.torrelia.framwork.network.JsonSerializer;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = MyFirebaseMessagingService.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage == null) {
            return;
        }
        // The built strings are discarded, so this line and the loop below produce no output.
        new StringBuilder().append("onMessageReceived: ").append(remoteMessage.toString());
        Map<String, String> map = remoteMessage.getData();
        for (String key : map.keySet()) {
            new StringBuilder().append(key).append("--").append(map.get(key));
        }
        // Only the "message" data entry is read; when the key is absent this is null and is passed
        // to isOldPush as is.
        String message = map.get("message");
        if (PushHandler.getInstance().isOldPush(message)) {//老版推送
            // A null parse result ends handling without notifying anyone.
            OldMediaPushBean oldMediaPushBean = JsonSerializer.fromJson(message, OldMediaPushBean.class);
            if (null == oldMediaPushBean) {
                return;
            }
            // The boolean flags the old format, and the old bean's media info goes in the second
            // argument with null in the third; the new-format branch below swaps the two.
            PushHandler.getInstance().handlePushMessage(true, oldMediaPushBean.getMedia_info(), null, false);
        } else {//新版推送
            MediaPushBean mediaPushBean = JsonSerializer.fromJson(message, MediaPushBean.class);
            if (null == mediaPushBean) {
                return;
            }
            PushHandler.getInstance().handlePushMessage(false, null, mediaPushBean.getMedia_info(), false);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "onNewToken");
        boolean hasInitSDK = CareViewerApplication.hasInitSDK;
    }

    @Override
    public void onDeletedMessages() {
        Log.e(TAG, "onDeletedMessages: ");
    }
}
