/*
 * A foreground service that re-checks locally stored paid orders with the server. onCreate posts
 * an ongoing notification and puts the service in the foreground. Each onStartCommand runs
 * onHandleIntent, which reads every UserOrderBean row from LitePal and sends a verify request for
 * each row that has both an order number and a payment id. A response code of 1000 deletes that
 * order's rows. Any other response, and any failure, keeps the row for the next start.
 */
package com.torrelia.care.viewer.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.care.modelBean.UserOrderBean;
import com.torrelia.care.network.bean.PaidOrderReq;
import com.torrelia.care.network.bean.PaidOrderResp;
import com.torrelia.care.network.manager.ApiManager;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.AlibcHelper;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.utiles.DeviceUtils;

import java.util.List;

import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config.ServerUrls;

public class VerifyOrderTaskService extends Service {
    /**
     * The process id, used only as the PendingIntent request code; the notification itself is
     * posted with id 1.
     */
    private int NOTIFICATION_ID = android.os.Process.myPid();


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static, so it can run without a service instance. Called from onStartCommand, it reads the
     * database on the thread that delivers start commands, while the network calls run
     * asynchronously.
     */
    public static void onHandleIntent() {
        try {
            List<UserOrderBean> orders = LitePal.findAll(UserOrderBean.class);
            if (orders != null) {
                for (UserOrderBean order: orders) {
                    // Rows without an order number or a payment id are skipped and stay stored.
                    if (DeviceUtils.isNotEmpty(order.getOrderno()) && DeviceUtils.isNotEmpty(order.getPayedid())) {
                        verifyForLocalOrder(order.getOrderno(), order.getPayedid(), order.getPlatform());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void verifyForLocalOrder(String orderNo, String paidId, String platform) {
        PaidOrderReq paidOrderReq = new PaidOrderReq(orderNo, paidId, platform);
        // Each order gets its own request, and its callback deletes only that order.
        Call<PaidOrderResp> call = ApiManager.getInstance().getService().verifyPaidOrder(ServerUrls.paidOrderUrl,paidOrderReq);
        AlibcHelper.getInstance(BaseApplication.getInstance()).init();
        call.enqueue(new Callback<PaidOrderResp>() {
            @Override
            public void onResponse(Call<PaidOrderResp> call, Response<PaidOrderResp> response) {
                if (response.isSuccessful()) {
                    PaidOrderResp resp = response.body();
                    // Deletes every row whose orderno matches, so duplicate rows for one order go
                    // together.
                    if (resp != null && resp.getCode() == 1000) {
                        LitePal.deleteAll(UserOrderBean.class, "orderno = ?", orderNo);
                    }
                }
            }

            @Override
            public void onFailure(Call<PaidOrderResp> call, Throwable t) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String NOTIFICATION_CHANNEL_NAME =  this.getString(R.string.app_name_pro);
        NotificationManager nitificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears this app's existing notifications before posting the foreground one.
        nitificationManager.cancelAll();
        NotificationCompat.Builder notificationBuilder;
        Intent mainIntent = new Intent(this, CareMainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens CareMainActivity in a new task; FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification channels exist only from Android O. Both branches use the same channel id,
        // and on O and later the high-importance channel is created before it is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.rtp2p.weihome", NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nitificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, "com.rtp2p.weihome").setChannelId("com.rtp2p.weihome");
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, "com.rtp2p.weihome");
        }
        notificationBuilder.setContentTitle(this.getString(R.string.app_name_pro));
        notificationBuilder.setContentText(String.format(this.getString(R.string.care_cam_run), this.getString(R.string.app_name_pro)));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.mipmap.care_logo);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                this.getResources(), R.mipmap.care_logo));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setTicker(this.getString(R.string.app_name_pro));
        notificationBuilder.build();
        Notification notification = notificationBuilder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Posts the notification with id 1 and moves the service to the foreground.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZJLog.d("VerifyOrderTaskService", "onDestroy");

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onHandleIntent();
        // Verification runs on every start command, and the service then returns Service's default
        // restart mode.
        return super.onStartCommand(intent, flags, startId);

    }
}
