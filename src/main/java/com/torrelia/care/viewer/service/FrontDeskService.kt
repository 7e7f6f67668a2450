/*
 * Foreground service that keeps the app's process running behind an ongoing notification. onCreate
 * builds a high-importance channel and a notification that opens CareMainActivity, then promotes
 * the service with startForeground; this happens only on Android O and later. onStartCommand
 * returns START_STICKY, and onDestroy removes the notification and immediately starts the service
 * again.
 */
package com.torrelia.care.viewer.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.os.Process
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.CareMainActivity

/**
 * 前台服务
 */
class FrontDeskService : Service() {

    /**
     * The process id serves both as the notification id and as the PendingIntent request code, so
     * onDestroy cancels the same notification that onCreate posted.
     */
    private var NOTIFICATION_ID = Process.myPid()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val channelName = getString(R.string.app_name_pro)
        val notificationManager =
            getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        val mainIntent = Intent(this, CareMainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(
            this,
            NOTIFICATION_ID, mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Below Android O no channel, notification or startForeground call is made, so the service
        // runs as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                "CHANNEL_ONE_ID",
                channelName, NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            //小红点
            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)
            val notification = Notification.Builder(this, "CHANNEL_ONE_ID")
                .setTicker(getString(R.string.app_name_pro))
                .setSmallIcon(R.mipmap.care_logo)
                .setContentTitle(getString(R.string.app_name_pro))
                .setContentIntent(pendingIntent)
                .setContentText(String.format(getString(R.string.care_cam_run),getString(R.string.app_name_pro)))
                .build()
            // FLAG_NO_CLEAR stops the user from swiping the notification away.
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
            //设置前台服务
            notificationManager.notify(NOTIFICATION_ID, notification)
            // The notification is posted first and then passed to startForeground. On O and later
            // this must happen soon after startForegroundService, which onDestroy relies on.
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
        val intent = Intent(applicationContext, FrontDeskService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, startForegroundService is used for the restart; onCreate then supplies
            // the required startForeground call.
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it kills the process, calling
     * onStartCommand with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //保持服务常驻
        return START_STICKY
    }
}
