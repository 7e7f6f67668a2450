/*
 * Receives callbacks from the GeTui push SDK. Most callbacks only log what arrived. The client id
 * goes to PushHandler as the GETUI push token. A transmitted message has its payload parsed as
 * JSON, and its "push_body" field decides whether it is an old-format or new-format push. Each
 * format is then deserialized into its own bean and passed to PushHandler.handlePushMessage.
 */
package com.torrelia.care.viewer.getui;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum;
import com.torrelia.care.viewer.push.mediapush.MediaPushBean;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.care.viewer.push.mediapush.old.OldMediaPushBean;
import com.torrelia.framwork.network.JsonSerializer;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService {
    private static final String TAG = "GeTuiIntentService";

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        ZJLog.i(TAG, "onNotificationMessageArrived -> msg = [messageId: "
                + gtNotificationMessage.getMessageId() + ",taskId: " + gtNotificationMessage.getTaskId()
                + ",title: " + gtNotificationMessage.getTitle()
                + ",content: " + gtNotificationMessage.getContent() + "]");
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        ZJLog.i(TAG, "onReceiveClientId -> clientid = " + s);
        // Registers the SDK-assigned client id with the shared PushHandler as this device's token
        // for the GETUI platform.
        PushHandler.getInstance().setPushToken(PushPlatformEnum.GETUI, s);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        ZJLog.i(TAG, "onReceiveMessageData -> msg = [messageId: " + gtTransmitMessage.getMessageId()
                + ",payloadId: " + gtTransmitMessage.getPayloadId()
                + ",taskId: " + gtTransmitMessage.getTaskId()
                + ",payload: " + new String(gtTransmitMessage.getPayload()) + "]");
        String message = "";
        if (null != gtTransmitMessage) {
            message += ("onTextMessage xgPushTextMessage:" + gtTransmitMessage.toString());
            String message2 = new String(gtTransmitMessage.getPayload());
            // Stays null when the payload is not valid JSON or has no "push_body" key, since
            // getString throws JSONException in both cases and the catch only prints it. isOldPush
            // then receives null.
            String pushBody = null;
            try {
                JSONObject jsonObject = new JSONObject(message2);
                pushBody = jsonObject.getString("push_body");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The two paths read different text: the old format deserializes the whole payload,
            // and the new format deserializes only the push_body string. The first argument to
            // handlePushMessage flags old format, and the media info goes in the second or third
            // argument to match.
            if (PushHandler.getInstance().isOldPush(pushBody)) {
                OldMediaPushBean pushMediaBean = JsonSerializer.fromJson(message2, OldMediaPushBean.class);
                // A payload that JsonSerializer cannot map ends handling silently, with nothing
                // passed on.
                if (pushMediaBean == null) {
                    return;
                }
                PushHandler.getInstance().handlePushMessage(true, pushMediaBean.getMedia_info(), null, false);
            } else {
                MediaPushBean mediaPushBean = JsonSerializer.fromJson(pushBody, MediaPushBean.class);
                if (mediaPushBean == null) {
                    return;
                }
                PushHandler.getInstance().handlePushMessage(false, null, mediaPushBean.getMedia_info(), false);
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        ZJLog.i(TAG, "onNotificationMessageClicked -> messageId: " + gtNotificationMessage.getMessageId());
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        ZJLog.i(TAG, "onReceiveCommandResult -> cmdMessage = " + gtCmdMessage.getAction());
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        ZJLog.i(TAG, "onReceiveOnlineState -> online = " + b);
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
        ZJLog.i(TAG, "onReceiveServicePid -> pid = " + i);
    }
}
