/*
 * Full-screen alarm for a doorbell event. On creation it switches off
 * BasicNotificationManager.fullScreenAlert, loops a ringtone for 30 seconds and closes itself
 * after 60 seconds. In onStart, a device whose awakeAbility is REMOTE_AWAKE is woken if needed and
 * its live stream played under a 15-second connect timeout. Any other device gets its battery
 * level shown and the event picture fetched from the cloud; pictures with several frames are
 * animated by gifImagHandler, and failed fetches retry through retryEventImage while requestCount
 * stays above zero. The buttons hang up, send a quick reply, or mark the event answered and open a
 * live-video or message screen, and onDestroy undoes the sound, timers, stream and alert flag.
 */
package com.torrelia.hubiotmodule.alarmStrongReminder

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.ImageBean
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback
import com.evlevio.smarthome.viewer.callback.IImageListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.RingtoneSetAbilityEnum
import com.evlevio.smarthome.viewer.constant.VRMode
import com.evlevio.smarthome.viewer.glide.IGlideImageLoadCallback
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.PublicLayoutBean
import com.torrelia.framwork.manager.CloudEventManager
import com.torrelia.framwork.manager.CloudImageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.push.BasicNotificationManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.BitmapUtils
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.SoundVibrator
import com.torrelia.framwork.view.BatteryView
import com.torrelia.framwork.view.BottomDialog
import com.torrelia.framwork.widget.RCImageView
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.visual_doorbell.viewModle.DoorbellMessageViewModel

import com.torrelia.framwork.manager.DeviceConfigManager as DeviceConfigCache

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Receives talk-volume progress through onProgressChange and the first decoded video frame through
 * onFirstVideoFrameShow; the latter ends the connect timeout that startVideoPlay arms.
 */
class AlarmStrongReminderActivity : BasicActivity(), ZJMediaRenderView.TalkVolumeCallback,
    ZJMediaRenderView.FirstVideoFrameShowCallback {

    /**
     * Replaced in initData by the "deviceId" intent extra, so it becomes null when that extra is
     * absent; several calls below pass it on with !!.
     */
    private var deviceID: String? = ""
    /**
     * Read from the "intent_event_bean" extra; the still-image branch of onStart and getEventImage
     * dereference it with !!, so they require the extra to be present.
     */
    private var eventBean: EventBean? = null
    private var zjMediaRenderView: ZJMediaRenderView? = null
    /**
     * Overwritten in initData from the device info; onStart uses it to choose between the
     * live-video path and the still-image path.
     */
    private var awakeAbility: AwakeAbilityEnum = AwakeAbilityEnum.REMOTE_AWAKE
    private var bottomDialog: BottomDialog? = null
    private var doorbellManager: DoorbellManager? = null
    /**
     * The pending 15-second connect-timeout subscription; it is disposed when the first frame
     * shows, when startVideoPlay re-arms it, and in onDestroy.
     */
    private var connectFailDisp: Disposable? = null
    var i = 0 //GIF 动态图的多张Bitmap数据中，用于取哪一张的位置
    /**
     * Message 1000 draws frame i of imageList and then posts itself again, so the animation keeps
     * running until removeMessages(1000) is called from getEventImage or onDestroy.
     */
    var gifImagHandler: Handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1000 -> {
                    // Runs on every tick, so any dialog open while frames are cycling is closed
                    // every 500 ms.
                    dismissDialog()
                    if (imageList != null && imageList.isNotEmpty()) {
                        // Wraps the index back to the first frame; with 3 frames, i runs 0, 1, 2,
                        // 0, and so on.
                        if (i >= imageList.size) {
                            i = 0
                        }
                        val bm = imageList[i]
                        // Scales the frame to the view's current width, and the view height is
                        // then set to the scaled height so the view takes the frame's aspect
                        // ratio.
                        val bitmap = BitmapUtils.getInstance()
                            .scaleBitmapToWidth(this@AlarmStrongReminderActivity, bm,
                                findViewById<RCImageView>(R.id.event_gif_img).width)
                        if (bitmap != null) {
                            findViewById<RCImageView>(R.id.event_gif_img).setLayoutParams(
                                findViewById<RCImageView>(R.id.event_gif_img).layoutParams.apply {
                                    this.height = bitmap.height
                                })
                            findViewById<RCImageView>(R.id.event_gif_img).setImageBitmap(bitmap)
                        }
                        // Schedules the next frame in 500 ms, so a 4-frame picture repeats every 2
                        // seconds.
                        this.sendEmptyMessageDelayed(1000, 500)
                        i++
                    }
                }

            }
        }
    }
    /**
     * Retry budget for getEventImage; each retryEventImage call uses one, so after the first
     * attempt at most 5 retries follow. It is set to 0 in onDestroy so late callbacks schedule no
     * more.
     */
    var requestCount = 5
    /**
     * Frames of the downloaded cloud image; replaced on each successful download and read by
     * gifImagHandler.
     */
    var imageList: List<Bitmap> = mutableListOf()

    /**
     * Shared by all three quick replies; success and failure only show a toast.
     */
    var callback: IResultCallback = object : IResultCallback {
        override fun onSuccess() {
            showSuccessToast(R.string.quick_reply_send)
        }

        override fun onError(errorCode: Int) {
            showFaildToast(R.string.send_failed)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turned back to true in onDestroy, so the flag stays off only while this screen exists.
        BasicNotificationManager.fullScreenAlert = false
        setContentView(false, R.layout.alarm_strong_activity)
        setBackBtnVisible(false)
        // initData must run before initView, because initView reads deviceID to look up the device
        // name and ringtone ability.
        initData()
        initView()
        initEvent()
        // Closes the alarm automatically after 60 seconds; the pending finish is cleared in
        // onDestroy through handler.removeCallbacksAndMessages.
        handler.postDelayed({
            finish()
        }, 60000)
    }

    private fun initData() {
        deviceID = intent?.getStringExtra("deviceId")
        eventBean = intent?.getParcelableExtra("intent_event_bean")
        doorbellManager = ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager
        // Read here so that onStart can choose its branch.
        awakeAbility = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
            .deviceInfo.awakeAbility
        // Loops the doorbell sound until the 30-second stop below or until onDestroy, whichever
        // comes first.
        SoundVibrator.getInstance().playRingtoneLooped(R.raw.doorbell, true)
        handler.postDelayed({
            SoundVibrator.getInstance().stopAll()
        }, 30000)
    }

    private fun initView() {
        setTitleContent(
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID).deviceInfo.deviceName.let {
                if (TextUtils.isEmpty(it)) getString(R.string.default_new_device_name) else it
            })
        // Devices that cannot set ringtones get no quick-reply controls, so
        // bell_alarm_reply_layout can only be tapped on devices that can.
        if (RingtoneSetAbilityEnum.NOT_SUPPORT == ZJViewerSdk.getInstance().newDeviceInstance(deviceID).camInfo.ringToneSetAbility) {
            findViewById<Group>(R.id.bell_reply_group).visibility =
                View.GONE
        }
        // Rounds the corners of the event image by 2 dp, converted to pixels for the current
        // display.
        findViewById<RCImageView>(R.id.event_gif_img).setRadius(
            DensityUtils.dip2px(this, 2F))

    }

    private fun initEvent() {
        // All three buttons share the activity as listener and are told apart by view id in
        // onClick.
        findViewById<View>(R.id.hang_up_bell).setOnClickListener(this)
        findViewById<View>(R.id.bell_alarm_reply_layout).setOnClickListener(this)
        findViewById<View>(R.id.answer_doorbell_video_layout).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.hang_up_bell -> finish()
            R.id.bell_alarm_reply_layout -> {
                // Builds the quick-reply sheet; each item sends a fixed reply key through
                // doorbellManager, and any click on the sheet closes it, even one on a view other
                // than the three items.
                DoorbellMessageViewModel().apply {
                    initBottomDialog(this@AlarmStrongReminderActivity, R.layout.fast_reply_bottom_dialog) { it ->
                        when (it?.id) {
                            R.id.item1_tv -> {
                                doorbellManager?.quickReply(deviceID, "quickreply_refuse", callback)
                            }

                            R.id.item2_tv -> {
                                doorbellManager?.quickReply(deviceID, "quickreply_wait2", callback)
                            }

                            R.id.item3_tv -> {
                                doorbellManager?.quickReply(deviceID, "quickreply_express", callback)
                            }
                        }
                        dismissDialog()
                    }
                    setFastReplyItems()
                    showBottomDialog()
                }
            }

            R.id.answer_doorbell_video_layout -> {
                // Answering needs an event; without one the button does nothing. The event is
                // marked answered and uploaded, and whether the upload succeeds or fails,
                // "answerDoorbellEvent" is stored as true and gotoLiveVideo is called, which
                // itself finishes this screen.
                if (eventBean != null) {
                    eventBean?.setAnswered(true)
                    val message = ZJViewerSdk.getInstance().newMessageInstance(eventBean!!.deviceId)
                    message.setCloudEventInfo(eventBean!!, object : IResultCallback {
                        override fun onSuccess() {
                            //进入直播
                            gotoLiveVideo()
                            EasySP.getInstance(this@AlarmStrongReminderActivity).putBoolean("answerDoorbellEvent",true)
                            finish()
                        }

                        override fun onError(errorCode: Int) {
                            ZJLog.d("AlarmStrongReminderActivity","answer doorbell video failed $errorCode")
                            //保存一个 是否点击 接听的本地字段
                            EasySP.getInstance(this@AlarmStrongReminderActivity).putBoolean("answerDoorbellEvent",true)
                            //进入直播
                            gotoLiveVideo()
                        }

                    })
                }

            }
        }
    }

    /**
     * Picks where the answer leads. A picture doorbell that is asleep or offline opens the
     * message-details screen with the event, its time and its image name; an awake picture
     * doorbell opens the pictureDoorbell video screen; any other device type opens the
     * visual_doorbell video screen. Every target receives deviceId and groupId, and this screen
     * then finishes.
     */
    private fun gotoLiveVideo() {
        val intent = Intent()
        if (DeviceTypeEnum.PICTURE_DOORBELL == DeviceManager.getInstance().getDeviceType(deviceID)) {
            val deviceStatus = DeviceManager.getInstance().getDeviceStatus(deviceID)
            if (deviceStatus == DeviceStatusEnum.SLEEP.intValue() || deviceStatus == DeviceStatusEnum.OFFLINE.intValue()) {
                // Resolved by class name at runtime, so Class.forName throws
                // ClassNotFoundException if that class is not in the app.
                intent.setClass(this@AlarmStrongReminderActivity, Class.forName("com.torrelia.care.viewer.message.MessageDetailsActivity"))
                val createTime: String? = eventBean?.let { it.createTime }
                intent.putExtra("intent_event_bean",eventBean)
                intent.putExtra("image_time", createTime)
                intent.putExtra("image_name",
                        CloudEventManager.getInstance(this@AlarmStrongReminderActivity).findImageName(eventBean?.deviceId,createTime))
            }else{
                intent.setClass(
                        this@AlarmStrongReminderActivity,
                        com.torrelia.hubiotmodule.pictureDoorbell.DoorbellVideoActivity::class.java
                )
            }
        } else {
            intent.setClass(
                    this@AlarmStrongReminderActivity,
                    com.torrelia.hubiotmodule.visual_doorbell.activity.DoorbellVideoActivity::class.java
            )
        }
        val groupId = ZJViewerSdk.getInstance().newDeviceInstance(deviceID).getDeviceInfo().groupId
        intent.putExtra("deviceId",deviceID)
        intent.putExtra("groupId",groupId)
        startActivity(intent)
        finish()
    }

    /**
     * Turns the fast_reply string array into menu beans. For 3 strings, index 0 gets the first
     * form, index 2 gets the last form, and index 1 also carries its index. A single-item array
     * gets only the first form, because index 0 is checked first.
     */
    private fun getArraysData(): List<PublicLayoutBean> {
        val bottomMenuData = mutableListOf<PublicLayoutBean>()
        val stringArray =
            resources.getStringArray(R.array.fast_reply)
        stringArray.forEachIndexed { index, currentItem ->
            bottomMenuData.add(
                if (index == 0)
                    PublicLayoutBean(true, false, currentItem, false)
                else if (index == stringArray.size - 1)
                    PublicLayoutBean(false, true, currentItem, false)
                else PublicLayoutBean(false, true, currentItem, false, index)
            )
        }
        return bottomMenuData
    }

    override fun onStart() {
        super.onStart()
        val imageTime = eventBean?.createTime
        // Remote-awake devices show live video; all other devices show the event picture with
        // battery status instead.
        if (AwakeAbilityEnum.REMOTE_AWAKE == awakeAbility) {
            zjMediaRenderView = findViewById(R.id.video_layout)
            findViewById<Group>(R.id.video_group).visibility = View.VISIBLE
            awakeDevice()
            // Keeps the text from the first space onward, space included; a value like "d
            // 12:30:05" is shown as " 12:30:05".
            imageTime?.let {
                //仅取时间部分
                findViewById<TextView>(R.id.video_time_tv).text =
                    imageTime.substring(imageTime.indexOf(" "), imageTime.length)
            }
            // The retry view hides itself and runs the wake-and-play sequence again.
            findViewById<LinearLayout>(R.id.video_loading_link_faild).setOnClickListener {
                findViewById<LinearLayout>(R.id.video_loading_link_faild)?.visibility = View.GONE
                awakeDevice()
            }
        } else {
            val deviceBean =
                ZJViewerSdk.getInstance().newDeviceInstance(eventBean!!.deviceId).deviceInfo
            findViewById<AppCompatTextView>(R.id.event_create_time_tv).text = imageTime
            findViewById<Group>(R.id.gif_img_group).visibility = View.VISIBLE
            findViewById<Group>(R.id.video_group).visibility = View.GONE
            // The bar, the red text colour and the charge hint all use the same threshold of 20: a
            // level of 20 is flagged and 21 is not.
            findViewById<BatteryView>(R.id.batteryView3).lowBattery = 20
            findViewById<BatteryView>(R.id.batteryView3).power =
                deviceBean.powerLevel
            val electricity = "${deviceBean.powerLevel}%"
            findViewById<AppCompatTextView>(R.id.electricity_remaining).text = electricity
            if (deviceBean.powerLevel <= 20) {
                findViewById<AppCompatTextView>(R.id.electricity_remaining).setTextColor(
                    ContextCompat.getColor(this, R.color.color_ff1b1b)
                )
                findViewById<TextView>(R.id.please_charge_soon_possible).visibility = View.VISIBLE
            }
            getEventImage()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Fetches today's image list for the device and then loads the event picture. With a valid
     * package, the image name for the event time is looked up and its frames are downloaded;
     * without one, the picture is loaded straight into the view with a default placeholder and
     * rescaled. A missing name or a failed load retries after 2 seconds (1 second for the direct
     * load), each retry costing one requestCount. A failed list fetch is only logged.
     */
    fun getEventImage() {
        CloudImageManager.getInstance().fetchImageList(
            deviceID!!, TimeUtils.getDay(),
            object : IImageListCallback {
                override fun onSuccess(imageList: MutableList<ImageBean>?) {
                    val hasValidPackage =
                        ChargePackageManager.getInstance().hasValidPackage(deviceID)
                    if (hasValidPackage) {
                        val imageTime = eventBean?.createTime
                        val imageName = CloudImageManager.getInstance()
                            .findImageName(eventBean!!.deviceId, imageTime!!)
                        if (!TextUtils.isEmpty(imageName)) {
                            ZJViewerSdk.getInstance().newImageInstance(deviceID)
                                .downloadCloudImage(
                                    imageName, imageTime,
                                    object : IImageCloudCallback {
                                        override fun onSuccess(
                                            imageList: MutableList<Bitmap>
                                        ) {
                                            // An empty download neither changes the view nor
                                            // schedules a retry.
                                            if (imageList.isEmpty()) return
                                            this@AlarmStrongReminderActivity.imageList = imageList
                                            // A single frame is shown scaled without resizing the
                                            // view; several frames start the 500 ms animation
                                            // loop.
                                            if (imageList.size == 1) {
                                                val bitmap = BitmapUtils.getInstance()
                                                    .scaleBitmapToWidth(
                                                        this@AlarmStrongReminderActivity,
                                                        imageList[0],
                                                        findViewById<RCImageView>(
                                                            R.id.event_gif_img
                                                        ).width
                                                    )
                                                findViewById<RCImageView>(R.id.event_gif_img).setImageBitmap(
                                                    bitmap
                                                )
                                            } else {
                                                //Gif
                                                gifImagHandler.removeMessages(1000)
                                                gifImagHandler.sendEmptyMessage(1000)
                                            }
                                        }

                                        override fun onError(errorCode: Int) {
                                            if (requestCount > 0) {
                                                handler.postDelayed({
                                                    retryEventImage(this@AlarmStrongReminderActivity)
                                                }, 2000)
                                            }
                                        }
                                    }
                                )
                        } else {
                            if (requestCount > 0) {
                                handler.postDelayed({
                                    retryEventImage(this@AlarmStrongReminderActivity)
                                }, 2000)
                            }
                        }
                    } else {
                        // Without a valid package the picture comes from CloudImageManager by
                        // event time, and that callback decides whether a retry is scheduled.
                        CloudImageManager.getInstance().loadImageWithCallback(
                            this@AlarmStrongReminderActivity,
                            deviceID!!,
                            eventBean!!.createTime,
                            findViewById<RCImageView>(R.id.event_gif_img),
                            R.mipmap.doorbell_default_img,
                            object : IGlideImageLoadCallback {
                                override fun onSuccess(drawable: Drawable) {
                                    // The loaded drawable is scaled and sized the same way
                                    // gifImagHandler handles frames.
                                    val bm = BitmapUtils.getInstance().drawableToBitmap(drawable)
                                    if (bm != null) {
                                        val bitmap = BitmapUtils.getInstance().scaleBitmapToWidth(
                                            this@AlarmStrongReminderActivity, bm,
                                            findViewById<RCImageView>(R.id.event_gif_img).width
                                        )
                                        if (bitmap != null) {
                                            findViewById<RCImageView>(R.id.event_gif_img).setLayoutParams(
                                                findViewById<RCImageView>(R.id.event_gif_img).layoutParams.apply {
                                                    this.height = bitmap.height
                                                })
                                            findViewById<RCImageView>(R.id.event_gif_img).setImageBitmap(
                                                bitmap
                                            )
                                        }
                                    }
                                }

                                override fun onFailed() {
                                    if (requestCount > 0) {
                                        handler.postDelayed({
                                            retryEventImage(this@AlarmStrongReminderActivity)
                                        }, 1000)
                                    }
                                }

                            })
                    }

                }

                // Not retried, so the picture stays empty after this error.
                override fun onError(errorCode: Int) {
                    ZJLog.d(
                        "BasicActivity",
                        "get Doorbell Image List Failed errorCode = $errorCode"
                    )
                }

            }
        )
    }

    /**
     * Only devices that are awakeable and currently asleep get a wake request, and their stream
     * starts only after the wake succeeds. On a failed wake, a toast and the retry view are shown
     * and no stream starts.
     */
    private fun awakeDevice() {
        // Shows the loading/status layout before any branch; only onFirstVideoFrameShow or the
        // connect timeout changes it again.
        findViewById<View>(R.id.doorbell_video_play_status_layout)?.visibility = View.VISIBLE
        if (DeviceManager.getInstance().isAwakeable(deviceID)) {
            if (DeviceManager.getInstance().getDeviceStatus(deviceID) ==
                DeviceStatusEnum.SLEEP.intValue()
            ) {
                ZJViewerSdk.getInstance().newDeviceInstance(deviceID).awakeDevice(
                    object : IResultCallback {
                        override fun onSuccess() {
                            //唤醒成功之后再进行播放直播流
                            startVideoPlay()
                        }

                        override fun onError(p0: Int) {
                            showFaildToast(R.string.awake_device_failed_tips)
                            findViewById<LinearLayout>(R.id.video_loading_link_faild)?.visibility =
                                View.VISIBLE
                        }
                    }
                )
            } else {
                startVideoPlay()
            }
        } else {
            // Devices that cannot be woken are streamed immediately, with no status check.
            startVideoPlay()
        }
    }

    /**
     * Uses one unit of the retry budget and starts the whole fetch again; from 5, the fifth retry
     * brings it to 0 and later failures schedule nothing.
     */
    private fun retryEventImage(activity: AlarmStrongReminderActivity) {
        activity.requestCount--
        activity.getEventImage()
    }



    /**
     * Sets up the render view for the device with VRMode.None and fit-centre scaling. Only when
     * the camera is marked open does it start the real-time stream and arm the 15-second timeout;
     * otherwise the stream is set up but never started and no timeout runs.
     */
    private fun startVideoPlay() {
        deviceID?.let { deviceId ->
            zjMediaRenderView?.initStream(
                deviceId,
                VRMode.None,
                null,
                this@AlarmStrongReminderActivity,
                null
            )
            zjMediaRenderView?.setVideoRenderType(
                ZJMediaRenderView.VideoRenderType.FIT_CENTER)
            if (isDeviceOpen(deviceId)) {
                zjMediaRenderView?.startRealTimeStream(0, this)
                // Disposing the previous timer keeps repeated retries from stacking timeouts.
                connectFailDisp?.dispose()
                connectFailDisp =
                    Observable.timer(15, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe {
                            findViewById<View>(R.id.doorbell_video_play_status_layout)?.visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.video_loading_link_faild)?.visibility =
                                View.VISIBLE
                            findViewById<ZJMediaRenderView>(
                                R.id.video_layout
                            )?.stopStream()
                        }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Zeroing the budget stops image callbacks that arrive after destruction from posting
        // retries.
        requestCount = 0
        // Cancels the 60-second auto finish, the 30-second sound stop and any retry posted on
        // handler.
        handler.removeCallbacksAndMessages(null)
        SoundVibrator.getInstance().stopAll()
        connectFailDisp?.dispose()
        zjMediaRenderView?.stopStream()
        zjMediaRenderView?.destroy()
        // Restores the flag cleared in onCreate.
        BasicNotificationManager.fullScreenAlert = true
        gifImagHandler.removeMessages(1000)
    }

    /**
     * Reads the camera-open flag from the cached device configuration; startVideoPlay starts the
     * live stream only when it is true.
     */
    fun isDeviceOpen(deviceId: String): Boolean {
        return DeviceConfigCache.getInstance().getDeviceConfig(deviceId).cameraInfo.isCameraOpenFlag
    }

    /**
     * Talk-volume progress is received but ignored here.
     */
    override fun onProgressChange(progress: Int) {

    }

    /**
     * The first frame ends the connect timeout, hides the loading layout and turns on sound
     * through activateVoice and stopMute.
     */
    override fun onFirstVideoFrameShow() {
        connectFailDisp?.dispose()
        findViewById<View>(R.id.doorbell_video_play_status_layout)?.visibility = View.GONE
        findViewById<ZJMediaRenderView>(R.id.video_layout)?.activateVoice()
        findViewById<ZJMediaRenderView>(R.id.video_layout)?.stopMute()
    }

}
