/*
 * Turns an incoming push message, in the old or the new media format, into a system notification
 * or, when the user taps one, an opened screen, and registers the device's push token with the
 * viewer SDK. handlePushMessage copies the message into instance fields, then takes either the
 * notify path through sendNotification or the click path. A GIF push first fetches a GIF address,
 * then downloads the bytes, and either shows them in GIFShowPushActivity or posts a big-picture
 * notification built from the first frame; errors fall back to a plain notification or the splash.
 * The single shared instance keeps the current message in fields, so each asynchronous step
 * captures them with saveState and restores them at the start of its callback. Token setup runs
 * from selectPushPlatform, which maps the platform, to setPushToken, which waits for a connected
 * server status.
 */
package com.torrelia.care.viewer.push.mediapush;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum;
import com.evlevio.smarthome.viewer.constant.PushTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.torrelia.care.network.manager.ApiManager;
import com.torrelia.care.push.InitPushCallback;
import com.torrelia.care.push.PushManager;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdvertisingActivity;
import com.torrelia.care.viewer.getui.GeTuiManager;
import com.torrelia.care.viewer.main.CareViewerApplication;
import com.torrelia.care.viewer.main.LiveVideoActivity;
import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.care.viewer.push.mediapush.old.OldMediaGIFBean;
import com.torrelia.care.viewer.push.mediapush.old.OldMediaPushBean;
import com.torrelia.framwork.bean.PairInfo;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.CacheFileUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.SdCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.torrelia.framwork.manager.ServerStatusManager;

/**
 * The type Push handler.
 */
@EBean
public class PushHandler {
    private final String TAG = PushHandler.class.getSimpleName();
    /**
     * Context taken from CareViewerApplication in the constructor; it is used for every intent,
     * notification and preference access in this class.
     */
    private Context mContext;
    /**
     * Last notification id used, loaded from the "file_common" preferences and written back after
     * each notify, so numbering carries on across process restarts.
     */
    private int    NOTIFICATION_ID;
    /**
     * Device id, title and body of the current push; saveState copies and restores these three
     * together with the fields below.
     */
    private String mDeviceId;
    private String mTitle;
    private String mBody;
    /**
     * The fields below describe the push being handled now. Callbacks that run later put back the
     * values stored when their request started, then read them.
     */
    private int               mIoTType;
    private long               mIoTId;
    private int               mPushFlag;
    private boolean           isOldPush;
    private MediaPushBean.MediaInfoBean   mediaInfoBean;
    private OldMediaPushBean.MediaInfoBean   oldMediaInfoBean;
    /**
     * Activity set through setCurrentActivity; finishHwPushActivity finishes it once after a new
     * screen has been started from a tapped push.
     */
    private Activity                  activity;
    /**
     * Lazily created shared instance returned by getInstance; all callers share it, and with it
     * the current push fields.
     */
    private static  PushHandler instance = null;
    /**
     * Instantiates a new Push handler.
     */
    PushHandler(){
        mContext = CareViewerApplication.getInstance().getContext();
        SdkListenerHub.getInstance(mContext);
        // Each new notification id is built by incrementing this stored value, so ids continue
        // from where the previous process stopped.
        NOTIFICATION_ID = EasySP.init(mContext,"file_common").getInt("notification_id");
    }

    /**
     * Double-checked lock: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the first check from each building their own
     * instance.
     */
    public  static PushHandler getInstance(){
        if(instance == null){
            synchronized (PushHandler.class){
                if(instance == null){
                    instance = new PushHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 获取gif图片地址
     *
     * @param isClickPush the is click push
     */
    @Background
    void getGifImageUrl(boolean isClickPush) {
        // Captured before any request starts, because a later handlePushMessage call may overwrite
        // the fields before this request's callback runs.
        final Runnable restore = saveState();
        // Old-format messages ask getOldMediaGif with the media URL; a response code of 1000 means
        // the GIF data is ready to download.
        if(isOldPush){
            String url = oldMediaInfoBean.getUrl();
            ApiManager.getInstance().getApiService().getOldMediaGif(url).enqueue(new Callback<OldMediaGIFBean>() {
                @Override
                public void onResponse(Call<OldMediaGIFBean> call, Response<OldMediaGIFBean> response) {
                    restore.run();
                    ZJLog.d("NotifacationClick6", "mPushFlag = "+ mPushFlag);
                    OldMediaGIFBean bean = response.body();
                    // The old-format response bean is passed as the second argument;
                    // getGifImageStream reads host and path from it when isOldPush is set.
                    if(bean != null && bean.getCode() == 1000){
                        getGifImageStream(null, bean,isClickPush);
                    }else{
                        if(!isClickPush){
                            sendCommonNotification();
                        }
                    }
                }

                @Override
                public void onFailure(Call<OldMediaGIFBean> call, Throwable t) {
                    restore.run();
                    ZJLog.d("NotifacationClick7", "mPushFlag = "+ mPushFlag);
                    Log.e(TAG, "getGifImageUrl onFailure:" + t.toString());
                    if(!isClickPush){
                        sendCommonNotification();
                    }else {
                        startSplashActivity();
                    }

                }
            });
        }else{
            // New-format messages ask getMediaGif with the picture URL of the media info.
            String picUrl = null;
            if(isOldPush){
                picUrl = oldMediaInfoBean.getUrl();
            }else{
                picUrl = mediaInfoBean.getPictureURL();
            }

            ZJLog.d("NotifacationClick8", "picUrl = "+ picUrl);

            // Counter for the "2028" retry on a click: each retry sends the same request again with
            // this callback, so the counter runs down across the retries.
            final int[] count = {5};
            // The same callback object is reused for the retries below, so restore and the count
            // array are shared by every attempt.
            ApiManager.getInstance().getApiService().getMediaGif(picUrl).enqueue(new Callback<MediaGIFBean>() {
                @Override
                public void onResponse(Call<MediaGIFBean> call, Response<MediaGIFBean> response) {
                    restore.run();
                    MediaGIFBean mediaGIFBean = response.body();
                    ZJLog.d("PushHandler", "NotifacationClick9 clickPush = "+isClickPush+"    mediaGIFBean = " +(mediaGIFBean != null && "0".equals(mediaGIFBean.getCODE())));

                    // A CODE of "0" means success here; only then is the GIF downloaded.
                    if(mediaGIFBean != null && "0".equals(mediaGIFBean.getCODE())){
                        getGifImageStream(mediaGIFBean, null,isClickPush);
                    }else{
                        if(!isClickPush){
                            sendCommonNotification();
                        }else{
                            // Only a tapped message with CODE "2028" retries. Trace: the first
                            // such response drops count from 5 to 4 and repeats the request after
                            // 2 s; the sixth "2028" response finds count at 0 and goes to the
                            // fallback, so at most six requests are sent, about 10 s apart in
                            // total.
                            if(mediaGIFBean != null && "2028".equals(mediaGIFBean.getCODE())){
                                if(count[0] > 0){
                                    count[0]--;
                                    // A Retrofit Call can be executed only once, so the finished
                                    // call is cloned before being queued again; the delay is
                                    // posted on the looper of the thread running this callback.
                                    new Handler().postDelayed(() -> call.clone().enqueue(this), 2000);
                                }else{
                                    // After the retries run out, the type-specific screen is
                                    // opened from a LocalPushBean copied field by field from the
                                    // current media info.
                                    new Handler().post(() -> {
                                        // Restored again inside the posted task, since other
                                        // pushes may have changed the fields between the post and
                                        // the run.
                                        restore.run();
                                        ZJLog.d("PushHandler","start splash activity ");
                                        LocalPushBean localPushBean = new LocalPushBean();
                                        localPushBean.setBody(mediaInfoBean.getBody());
                                        localPushBean.setDid(mediaInfoBean.getDID());
                                        localPushBean.setId(mediaInfoBean.getEventID());
                                        localPushBean.setPushmode(mediaInfoBean.getPushFlag());
                                        localPushBean.setTime(mediaInfoBean.getTime());
                                        localPushBean.setTitle(mediaInfoBean.getTitle());
                                        localPushBean.setType(mediaInfoBean.getAIIoTType());
                                        localPushBean.setUrl(mediaInfoBean.getPictureURL());
                                        // NotificationManager here is the class from this package,
                                        // not the Android system service; its intent is chosen by
                                        // the AIIoT type and then started as a new task.
                                        Intent intent = NotificationManager.getInstance().getIntent(mContext, mediaInfoBean.getAIIoTType(), localPushBean);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        // 结束缓存的华为推送页面
                                        finishHwPushActivity();
                                    });
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<MediaGIFBean> call, Throwable t) {
                    restore.run();
                    Log.e(TAG, "getGifImageUrl onFailure:" + t.toString());
                    ZJLog.d("NotifacationClick9", "onFailure = "+ t.toString()+"  clickPush = " + isClickPush);
                    if(!isClickPush){
                        sendCommonNotification();
                    }else {
                        startSplashActivity();
                    }

                }
            });
        }

    }

    /**
     * Clears the reference after finishing it, so the same activity is finished at most once.
     */
    private void finishHwPushActivity() {
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    /**
     * Copies the per-message fields and returns a task that puts them back, so a callback that
     * runs later works on the push it was started for.
     */
    private Runnable saveState() {
        final boolean oldPush = isOldPush;
        final OldMediaPushBean.MediaInfoBean oldBean = oldMediaInfoBean;
        final MediaPushBean.MediaInfoBean bean = mediaInfoBean;
        final int ioTType = mIoTType;
        final long ioTId = mIoTId;
        final int pushFlag = mPushFlag;
        final String deviceId = mDeviceId;
        final String title = mTitle;
        final String body = mBody;
        // The returned task writes the captured values back over whatever is in the fields at that
        // moment; the first thing each callback does is run it, before reading any field.
        return () -> {
            isOldPush = oldPush;
            oldMediaInfoBean = oldBean;
            mediaInfoBean = bean;
            mIoTType = ioTType;
            mIoTId = ioTId;
            mPushFlag = pushFlag;
            mDeviceId = deviceId;
            mTitle = title;
            mBody = body;
        };
    }

    /**
     * 获取gif动图
     *
     * @param mediaGIFBean the media gif bean
     * @param oldMediaGIFBean the old media gif bean
     * @param isClickPush the is click push
     */
    private void getGifImageStream(MediaGIFBean mediaGIFBean, OldMediaGIFBean oldMediaGIFBean, boolean isClickPush) {
        // Captured again because this method starts a second asynchronous request whose callback
        // must see the same push.
        final Runnable restore = saveState();
        String url = null;
        String host = "";
        String path = "";
        // Host and path come from the old-format bean only when the message is old-format and that
        // bean was given; otherwise they come from the new bean's BODY data, and stay empty when
        // neither applies.
        if(isOldPush &&oldMediaGIFBean != null){
            host = oldMediaGIFBean.getData().getHost();
            path = oldMediaGIFBean.getData().getPath();
        }else{
            if(mediaGIFBean != null){
                host = mediaGIFBean.getBODY().getData().getHost();
                path = mediaGIFBean.getBODY().getData().getPath();
            }
        }

        url  = "https://"+host+"/"+path;
        ZJLog.i(TAG, "getGifImageStream: imageUrl:" + url);
        if (TextUtils.isEmpty(url)){
            startSplashActivity();
            return;
        }
        ApiManager.getInstance().getApiService().downloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                restore.run();
                try {
                    // For a pushed message, an HTTP error or an empty body still produces a plain
                    // notification, so the user is not left without an alert; a tapped one opens
                    // the splash.
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        if (isClickPush) {
                            startSplashActivity();
                        } else {
                            sendCommonNotification();
                        }
                        return;
                    }
                    // The whole GIF is read into memory; the same array goes into the intent
                    // extras later.
                    byte[] result = body.bytes();

                    if (isClickPush) {
                        showGIF(result);
                    } else {
                        // The first frame serves as the notification picture; it can be null when
                        // the data is too short or does not decode.
                        Bitmap bitmap = getFirstImage(result);
                        sendMediaNotification(result,bitmap);
                    }
                } catch (Exception e) {
                    // Read and decode errors are logged. A pushed message then gets a plain notification.
                    e.printStackTrace();
                    if (!isClickPush) {
                        sendCommonNotification();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                restore.run();
                Log.e(TAG, "getGifStream onFailure:" + t.toString());
                if (!isClickPush) {
                    sendCommonNotification();
                }
            }
        });
    }

    /**
     * Writes the bytes to Care/cloud/<did>/cloudfile/<id>.data under the CacheFileUtils directory;
     * errors are only printed, and the stream is flushed and closed in finally whenever it was
     * opened.
     */
    private void saveGifToFile(byte[] data, String did,String id) {
        FileOutputStream fos = null;
        try {
            // Nothing is written unless SdCardUtil reports the card as mounted.
            if (!SdCardUtil.getInstance().isSdCardMounted()){
                return;
            }
            File dir = CacheFileUtils.getDir("Care/cloud");
            String path = dir.getAbsolutePath()+"/"+did+"/cloudfile/"+id+".data";
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 从图片中截取第一张
     *
     * @param datas the gif data
     * @return the first image
     */
    private Bitmap getFirstImage(byte[] datas) {
        // The data starts with an 8-byte header: bytes 4 to 7 hold the length of the first frame,
        // and the frame itself starts at offset 8.
        if (datas.length < 8) {
            return null;
        }
        byte[] b = new byte[4];

        System.arraycopy(datas, 4, b, 0, b.length);
        // The four length bytes are turned into an int by DeviceUtils.bytesToInt.
        int length =  DeviceUtils.bytesToInt(b);
        // The frame must fit after the header. Trace: a 108-byte array with length 100 copies
        // bytes 8 to 107; a length of 101, 0 or a negative value returns null.
        if (length <= 0 || length > datas.length - 8) {
            return null;
        }
        byte[] data = new byte[length];
        System.arraycopy(datas, 8, data, 0, data.length);
        // BitmapFactory.decodeByteArray returns null when the bytes are not an image it can
        // decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 播放gif动图
     *
     * @param datas the gif data
     */
    private void showGIF(byte[] datas) {
        // The activity is started from a task posted on the looper of the calling thread, so the
        // fields are captured first and restored inside that task.
        final Runnable restore = saveState();
        new Handler().post(() -> {
            restore.run();
            ZJLog.d("PushHandler","start GIFShowPushActivity");
            Intent notificationIntent = new Intent(mContext, GIFShowPushActivity.class);
            // Device id, title, body and time are read from whichever bean matches the message
            // format, and the full GIF bytes travel as the push_gifs extra.
            notificationIntent.putExtra("push_did", isOldPush ? oldMediaInfoBean.getDid() : mediaInfoBean.getDID());
            notificationIntent.putExtra("push_title", isOldPush ? oldMediaInfoBean.getTitle() : mediaInfoBean.getTitle());
            notificationIntent.putExtra("push_body", isOldPush ? oldMediaInfoBean.getBody() : mediaInfoBean.getBody());
            notificationIntent.putExtra("push_time", isOldPush ? oldMediaInfoBean.getTime() : mediaInfoBean.getTime());
            notificationIntent.putExtra("push_gifs", datas);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(notificationIntent);
            finishHwPushActivity();
        });

    }

    /**
     * send notification
     *
     * @param gifs the gif data
     * @param firstImg the first img
     */
    private void sendMediaNotification(byte[] gifs, Bitmap firstImg) {
        // No notification is posted when the system service is not available; the id counter then
        // stays unchanged.
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Ids wrap after 50. Trace: a stored 49 becomes 50 and is used; a stored 50 becomes 51,
        // which resets to 0.
        if (++NOTIFICATION_ID > 50) {
            NOTIFICATION_ID = 0;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,"push");
        builder.setContentTitle(mTitle)
                .setContentText(mBody)
                .setSmallIcon(R.mipmap.care_logo)
                .setTicker(mBody)
                .setLargeIcon(firstImg);

        // Big-picture style shows the first frame when expanded; the same bitmap is also the large
        // icon.
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(mTitle).bigPicture(firstImg);
        builder.setStyle(style);

        // Tapping opens GIFShowPushActivity with the downloaded bytes, the same screen that
        // showGIF opens for a tapped push.
        Intent notificationIntent = new Intent(mContext, GIFShowPushActivity.class);
        notificationIntent.putExtra("push_did", mDeviceId);
        notificationIntent.putExtra("push_title", mTitle);
        notificationIntent.putExtra("push_body", mBody);
        notificationIntent.putExtra("push_time", isOldPush ? oldMediaInfoBean.getTime() : mediaInfoBean.getTime());
        notificationIntent.putExtra("push_gifs", gifs);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so each id slot has its own
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras when the slot is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Unlike the plain notification, this one stays in the shade after it is tapped.
        builder.setAutoCancel(false);
        Notification notification = builder.build();

        notificationManager.notify(NOTIFICATION_ID, notification);
        // The id is stored only after notify, so the next notification continues from it.
        EasySP.init(mContext,"file_common").putInt("notification_id",NOTIFICATION_ID);
    }

    /**
     * sendcommon notification
     */
    private void sendCommonNotification() {
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Same wrap as the media notification: ids stay within 0 to 50 once they reach that range.
        if (++NOTIFICATION_ID > 50) {
            NOTIFICATION_ID = 0;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,"push");
        builder.setContentTitle(mTitle).setContentText(mBody).setSmallIcon(R.mipmap.care_logo).setTicker(mBody);

        Intent notificationIntent = new Intent();

        // Doorbell and inner-doorbell types count as a call; old-format messages are compared with
        // OldIoTTypeEnum and new ones with AIIoTTypeEnum.
        boolean isDeviceCall = isOldPush ? (mIoTType == PushHandler.OldIoTTypeEnum.DOORBELL.intValue() || mIoTType == PushHandler.OldIoTTypeEnum.INNER_DOORBELL.intValue()) :(mIoTType == AIIoTTypeEnum.DOORBELL.intValue() || mIoTType == AIIoTTypeEnum.INNER_DOORBELL.intValue());
        if (isDeviceCall) {
            String packageName = mContext.getPackageName();
            // Calls use the "doorbell" channel and a sound taken from a raw resource of this
            // package; every other type stays on the "push" channel.
            builder.setChannelId("doorbell").setSound(Uri.parse("android.resource://" + packageName + "/2131755017"));
        } else {
            builder.setChannelId("push");
        }
        // When the alert switch for this device is on, which is the default when nothing is
        // stored, the tap goes to AdvertisingActivity with the device id, format flag, event type
        // and from_push set.
        if(getInstance().getMotionSwitch(mDeviceId)){
            notificationIntent.setClass(mContext, AdvertisingActivity.class);
            notificationIntent.putExtra("deviceId", mDeviceId);
            notificationIntent.putExtra("is_old_push", isOldPush);
            notificationIntent.putExtra("eventType", mIoTType);
            notificationIntent.putExtra("from_push",true);
        }else{

            // A type from 0 up to but not including MOTION, or INNER_DOORBELL, opens live video.
            // Trace with old codes: DOORBELL 0x22 (34) and INNER_DOORBELL 102 open live video;
            // MOTION 100 and UNKNOWN -1 do not.
            boolean judgeMotion = (isOldPush ? mIoTType < OldIoTTypeEnum.MOTION.intValue() && mIoTType >= 0 || mIoTType == OldIoTTypeEnum.INNER_DOORBELL.intValue(): mIoTType < AIIoTTypeEnum.MOTION.intValue() && mIoTType >= 0 || mIoTType == AIIoTTypeEnum.INNER_DOORBELL.intValue());
            if (judgeMotion) {
                // A paired device registered for this ring id takes the place of the sending
                // device; an empty result keeps mDeviceId.
                String did = getInstance().getPairDeviceId(mDeviceId,mIoTId);
                String targetDeviceId = TextUtils.isEmpty(did) ? mDeviceId : did;
                notificationIntent.setClass(mContext, LiveVideoActivity.class);
                notificationIntent.putExtra("deviceId", targetDeviceId);
            } else {
                // Every other type opens AdvertisingActivity with active_launch false.
                notificationIntent.putExtra("active_launch", false);
                notificationIntent.setClass(mContext,AdvertisingActivity.class);
            }
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Auto-cancel removes this notification once it is tapped.
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        EasySP.init(mContext,"file_common").putInt("notification_id",NOTIFICATION_ID);
    }

    /**
     * 处理推送消息
     *
     * @param isOldPush whether the message uses the old push format
     * @param oldMediaInfoBean the old media info
     * @param mediaInfoBean the media info
     * @param isClickPush whether the notification was clicked
     */
    public void handlePushMessage(boolean isOldPush, OldMediaPushBean.MediaInfoBean oldMediaInfoBean,  MediaPushBean.MediaInfoBean mediaInfoBean, boolean isClickPush) {
        try {
            // The instance fields are overwritten with this message before any branch, so every
            // later step reads them; asynchronous steps capture them first with saveState.
            this.isOldPush = isOldPush;
            this.oldMediaInfoBean = oldMediaInfoBean;
            this.mediaInfoBean = mediaInfoBean;
            // Each field comes from the old bean for old-format messages and from the new bean
            // otherwise; the bean for the other format is not read and may be null.
            mIoTType = isOldPush ? oldMediaInfoBean.getType() : mediaInfoBean.getAIIoTType();
            mIoTId = isOldPush ? oldMediaInfoBean.getId() : mediaInfoBean.getAIIoTID();
            mPushFlag = isOldPush ? oldMediaInfoBean.getPushmode() : mediaInfoBean.getPushFlag();
            mDeviceId = isOldPush ? oldMediaInfoBean.getDid() : mediaInfoBean.getDID();
            mTitle = isOldPush ? oldMediaInfoBean.getTitle() : mediaInfoBean.getTitle();
            mBody = isOldPush ? oldMediaInfoBean.getBody() : mediaInfoBean.getBody();

            if (isClickPush) {
                ZJLog.d("NotifacationClick3", "mediaPushBean = "+ mIoTType);
                // A type equal to AIIoTTypeEnum.UNKNOWN skips all type handling and opens the
                // splash.
                if(mIoTType == AIIoTTypeEnum.UNKNOWN.intValue()){
                    startSplashActivity();
                    return;
                }
                ZJLog.d("NotifacationClick8", "mPushFlag = "+ mPushFlag);
                // A tapped GIF push first fetches and downloads the GIF and then shows it.
                if (PushTypeEnum.PUSH_GIF.intValue() == mPushFlag) {
                    getGifImageUrl(true);
                } else {
                    // True when the type is below MOTION or equals INNER_DOORBELL, the same test
                    // as judgeMotion in sendCommonNotification. Trace with old codes: 34 gives
                    // live video, 100 gives the splash, 102 gives live video.
                    boolean mediaPushBean = !(isOldPush ? mIoTType >= OldIoTTypeEnum.MOTION.intValue() && mIoTType != OldIoTTypeEnum.INNER_DOORBELL.intValue():mIoTType >= AIIoTTypeEnum.MOTION.intValue() && mIoTType != AIIoTTypeEnum.INNER_DOORBELL.intValue());
                    ZJLog.d("NotifacationClick4", "mediaPushBean = "+ mediaPushBean);
                    if (mediaPushBean) {
            	        // As in sendCommonNotification, the paired device for this ring id
            	        // replaces the sender when one is found.
            	        String did = getInstance().getPairDeviceId(mDeviceId,mIoTId);
                        String targetDeviceId = TextUtils.isEmpty(did) ? mDeviceId : did;
                        Intent intent = new Intent(mContext, LiveVideoActivity.class);
                        intent.putExtra("state", 0);
                        intent.putExtra("deviceId", targetDeviceId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else{
                        startSplashActivity();
                    }
                }
            } else {
                // A received but not yet tapped message posts a notification.
                sendNotification();
            }
        } catch (Exception e) {
            // Any exception while reading the beans or starting an activity is logged and
            // swallowed, so the caller never sees it.
            ZJLog.d("NotifacationClick5", "mediaPushBean = "+ e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A media_info object without a Version key, or with Version "1", means the old format; any
     * other version means the new one. Trace: {"media_info":{"Version":"2"}} returns false.
     */
    public boolean isOldPush(String message) {
        ZJLog.i("isOldPush", "message = "+ message );
        boolean oldPush = true;
        try {
            JSONObject json = new JSONObject(message);
            JSONObject mediaInfo_json = json.getJSONObject("media_info");
            boolean has = mediaInfo_json.has("Version");
            /*NO : OLD VERSION */
            if(!has){
                return true;
            }

            String version = mediaInfo_json.getString("Version");
            /*YES: OLD VERSION */
            if("1".equals(version)){
                return true;
            }
            /*NO : OLD VERSION */
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as a message that is not JSON or has no media_info
        // object, and returns false.
        return !oldPush;

    }

    /**
     * 发送通知
     */
    @Background
    void sendNotification() {
        // An unknown type gets only the plain notification, without a GIF fetch.
        if(mIoTType == AIIoTTypeEnum.UNKNOWN.intValue()){
            sendCommonNotification();
            return;
        }
        if (PushTypeEnum.PUSH_GIF.intValue()==mPushFlag) {
            getGifImageUrl(false);
        }
        else{
            sendCommonNotification();
        }
    }
    /**
     * 重新设置推送token
     */
    public void setPushToken(PushPlatformEnum pushPlatform, String pushToken) {
        try {
            // The token is sent right away only while the server status is CONNECT or SUCCESS; the
            // results of the call are ignored.
            ServerStatusEnum serverStatus = ServerStatusManager.getInstance().getServerStatus();
            ZJLog.i(TAG, "setPushToken platform:" + pushPlatform + ",pushToken:" + pushToken + ",serverStatus:" + serverStatus);
            if (serverStatus == ServerStatusEnum.CONNECT
                    || serverStatus == ServerStatusEnum.SUCCESS) {
                ZJViewerSdk.getInstance().getUserInstance().setPushToken(pushPlatform, pushToken, new IResultCallback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code) {
                    }
                });
            } else {
                // Otherwise a listener waits; statuses other than CONNECT and SUCCESS are ignored,
                // so it stays registered until one of those two arrives.
                ZJViewerSdk.getInstance().registerServerStatusListener(new IServerStatusListener() {

                    @Override
                    public void onServerStatusChange(ServerStatusEnum status, int errorCode) {
                        if (status != ServerStatusEnum.CONNECT && status != ServerStatusEnum.SUCCESS) {
                            return;
                        }
                        // The listener removes itself before sending, so each waiting call sends
                        // its token once; a second call made while still disconnected registers a
                        // second listener.
                        ZJViewerSdk.getInstance().unregisterServerStatusListener(this);
                        ZJViewerSdk.getInstance().getUserInstance().setPushToken(pushPlatform, pushToken, new IResultCallback() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int code) {
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            ZJLog.d("PushHandler", "error = "+e.getMessage());
        }
    }

    /**
     * 根据应用状态拉起启动页面
     */
    public void startSplashActivity() {
        // Install status 0 starts the app's launcher activity, 2 opens the install page, and any
        // other value starts AdvertisingActivity with active_launch false.
        if(!(AppInstallUtils.getInstallStatus(mContext)==0)){
            if(AppInstallUtils.getInstallStatus(mContext)==2){
                AppInstallUtils.openInstallPage(mContext);
            }else {
                Intent splashActivityIntent = new Intent(mContext, AdvertisingActivity.class);
                splashActivityIntent.putExtra("active_launch",false);
                splashActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(splashActivityIntent);
            }
        }else {
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            // RESET_TASK_IF_NEEDED together with NEW_TASK brings up the launcher task rather than
            // stacking another copy onto it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(launchIntent);
        }
    }

    public void unregisterPush(Activity activity) {
        try {

            // When PushManager reports that unregistering failed, the push is set up through
            // GeTuiManager instead; exceptions are only printed.
            boolean ret = PushManager.getInstance().unregister(activity);
            if (!ret) {
                initGetuiPush(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGetuiPush(Context context) {
        new GeTuiManager().initialize(context);
    }

    public boolean getMotionSwitch(String did) {
        // The per-device switch is read from "full_screen_alert" and defaults to true when nothing
        // is stored for that device id.
        return EasySP.init(mContext, "full_screen_alert").getBoolean(did,true);
    }
    
    public String  getPairDeviceId(String did,long ringId) {
        // The pair list stored under the device id is searched for the first entry whose ring id
        // matches; an empty list or no match returns the empty string, which callers replace with
        // their own device id.
        List<PairInfo> pairInfos = EasySP.init(mContext, "sp_pair_info").getList(did, PairInfo.class);
        if (pairInfos.size() == 0) {
            return "";
        }
        for(PairInfo pairInfo:pairInfos){
            if(pairInfo.getRingId() == ringId){
                return pairInfo.getDeviceId();
            }
        }
        return "";
    }

    private boolean isDacType(int type) {
        // True for the REMOTE_CTRLER to SHUTTER_MOTOR range, GLASS_BROKEN_SENSOR, the
        // INFRARED_SENSOR to AIRFLOW_SENSOR range, the MULTI_CTR to DOORBELL range, CO_SENSOR, and
        // MOTION to INNER_LAMP; every bound is inclusive and taken from AIIoTTypeEnum.
        if (type >= AIIoTTypeEnum.REMOTE_CTRLER.intValue() && type <= AIIoTTypeEnum.SHUTTER_MOTOR.intValue()
                || type == AIIoTTypeEnum.GLASS_BROKEN_SENSOR.intValue()) {
            return true;
        }
        if (type >= AIIoTTypeEnum.INFRARED_SENSOR.intValue() && type <= AIIoTTypeEnum.AIRFLOW_SENSOR.intValue()
                || type >= AIIoTTypeEnum.MULTI_CTR.intValue() && type <= AIIoTTypeEnum.DOORBELL.intValue()
                || type == AIIoTTypeEnum.CO_SENSOR.intValue()) {
            return true;
        }
        return type >= AIIoTTypeEnum.MOTION.intValue() && type <= AIIoTTypeEnum.INNER_LAMP.intValue();
    }

    /**
     * 转换推送平台类型
     */
    @Nullable
    private PushPlatformEnum getPushPlatformEnum(@NotNull PushManager.PushPlatformEnum platform) {
        // Maps each of the six known PushManager platform constants to the SDK constant of the
        // same name; any other value gives null, and that null is passed on to setPushToken as it
        // is.
        if (platform == PushManager.PushPlatformEnum.FCM) {
            return PushPlatformEnum.FCM;
        }
        if (platform == PushManager.PushPlatformEnum.GETUI) {
            return PushPlatformEnum.GETUI;
        }
        if (platform == PushManager.PushPlatformEnum.HUAWEI) {
            return PushPlatformEnum.HUAWEI;
        }
        if (platform == PushManager.PushPlatformEnum.OPPO) {
            return PushPlatformEnum.OPPO;
        }
        if (platform == PushManager.PushPlatformEnum.VIVO) {
            return PushPlatformEnum.VIVO;
        }
        if (platform == PushManager.PushPlatformEnum.XIAOMI) {
            return PushPlatformEnum.XIAOMI;
        }
        return null;
    }

    public void selectPushPlatform(Context context) {
        // On success the registration id is converted and sent with setPushToken; on failure push
        // setup falls back to GeTuiManager.
        PushManager.getInstance().init(context, new InitPushCallback() {
            @Override
            public void onInitPushSuccess(@NotNull PushManager.PushPlatformEnum platform, @NotNull String regId) {
                // An empty registration id is ignored, so no token is sent for it.
                if (!TextUtils.isEmpty(regId)) {
                    ZJLog.d("onInitPushSuccess", "regid = " + regId);
                    PushPlatformEnum pushPlatform = getPushPlatformEnum(platform);
                    setPushToken(pushPlatform, regId);
                }
            }

            @Override
            public void onInitPushFailed(int code) {
                initGetuiPush(context);
            }
        });
    }

    /**
     * The stored activity is finished after a tapped push opens its target screen; passing null
     * clears it.
     */
    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Type codes of old-format messages, compared with mIoTType through intValue(); the checks in
     * this class use MOTION as the bound between live-video types and the rest.
     */
    public enum OldIoTTypeEnum {
        UNKNOWN(-1),
        REMOTE_CTRLER(0x00),
        DOOR_SWITCH(0x01),
        SMOKE_TRANSDUCER(0x02),
        GAS_SENSOR(0x03),
        LIGHT_SWITCH(0x04),
        CURTAIN(0x05),
        JACK(0x06),
        PIR(0x07),
        WAT(0x08),
        ERG(0x09),
        ALARM_BEER(0x0a),
        JCAK_HVAC(0x0b),
        MULTI_SWITCH(0x0c),
        SHUTTER_MOTOR(0x0d),
        GLASSBROKEN_SENSOR(0x14),
        INFRARED_SENSOR(0x17),
        BATTERY_VALVE(0x18),
        AIRFLOW_SENSOR(0x19),
        MULTICTR(0x20),
        INTEL_LOCK(0x21),
        DOORBELL(0x22),    //门铃
        CO_SENSOR(0x28),    //co传感器
        /**
         * Codes below this value, apart from UNKNOWN, open live video when tapped; INNER_DOORBELL
         * is the only code above it that does as well.
         */
        MOTION(100),   //动作侦测
        HUMAN_DETECT(101), //人体感应
        INNER_DOORBELL(102), //室内机门铃
        INNER_IRLED(103), //红外LED
        INNER_LIGHT(104),   //灯光
        MANUAL_SNAP(105), //手动抓拍
        LOW_POWER_ALARM(10000),
        LOW_POWER_SHUTDOWN(10001);
        private int value;

        private OldIoTTypeEnum(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
