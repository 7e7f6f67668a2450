/*
 * Shows the live stream from one doorbell device and lets the user record it, snapshot it, talk
 * through it, mute it, switch stream quality, ring an alarm and send quick replies. onCreate reads
 * the device id from the intent and calls awakeDevice. That either wakes a sleeping, awakeable
 * device through the SDK or goes straight to startVideoPlay, which starts the real-time stream and
 * arms a 15-second connect timeout that onFirstVideoFrameShow cancels. The flags playAudio,
 * isIntercom, recording and renderReleased are shared by the click handlers, the lifecycle
 * callbacks and the talk helpers. setEnable keeps the controls' enabled state and icons in step
 * with them. onStop stops the stream and onStart restarts it through awakeDevice.
 */
package com.torrelia.hubiotmodule.visual_doorbell.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.VRMode
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.torrelia.carepro.resourcesmodule.TaskExecutor
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.DeviceStateEvent
import com.torrelia.framwork.callback.RequstPermissionCallback
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.SnapshotImageCache
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.FileUtil
import com.torrelia.framwork.utiles.StatusBarUtil
import com.torrelia.framwork.utiles.ToSharedUtils
import com.torrelia.framwork.utiles.WindowUtils
import com.torrelia.framwork.view.MicProgressBar
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.visual_doorbell.viewModle.DoorbellMessageViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.functions.Action1
import com.torrelia.framwork.manager.DeviceConfigManager

/**
 * The activity is the click listener for every control, so all taps go through onClick. It also
 * gets first-video-frame and talk-volume callbacks from the render view and device status changes
 * from the SDK.
 */
class DoorbellVideoActivity : BasicActivity(), ZJMediaRenderView.FirstVideoFrameShowCallback,
    ZJMediaRenderView.TalkVolumeCallback, IDeviceStatusListener {
    private var videoTimeingLayout: View? = null
    private var screenshotsIv: ImageView? = null
    var saveVideoAndImagePrompt: View? = null
    private var closePrompt: View? = null
    /**
     * Set to 1 when a recording stops and 2 when a snapshot is taken. The "to view" button reads
     * it to pick which list to open; with 0 that button opens nothing.
     */
    private var promptType = 0
    private var shareBut: View? = null
    private var toViewBut: View? = null
    private var doorbellVideoPlayStatusLayout: View? = null
    private var videoPlayStatusTv: TextView? = null


    var promptSaveVideoText: TextView? = null
    private var videoTimeingTv: TextView? = null
    private var videoIconIv: ImageView? = null
    private var voiceIconIv: ImageView? = null
    private var intercomIconIv: ImageView? = null
    private var speakIconIv: ImageView? = null
    private var deviceID: String? = null
    /**
     * Set in onStop and cleared in onStart, so the stream restarts only when the activity comes
     * back from a stopped state, not on its first start.
     */
    private var onStop = false
    /**
     * True between startRecordVideo and stopRecordVideo. It decides what the record button does,
     * and it makes a quality switch or onStop end the recording first.
     */
    private var recording = false
    /**
     * True while a call started by a double tap on the speak icon is running. A later tap ends it.
     * If the stream restarts during such a call, onFirstVideoFrameShow restarts talk instead of
     * enabling the controls.
     */
    private var isIntercom = false
    var hmMediaRenderView: ZJMediaRenderView? = null
    /**
     * The user's mute choice. stopTalk restores speaker mute from it, and setEnable picks the
     * sound icon from it.
     */
    private var playAudio = true
    /**
     * Pending 15-second connect timeout. It is disposed when the first frame shows, before a new
     * timeout is armed, and in onDestroy.
     */
    private var connectFailDisp: Disposable? = null
    /**
     * Set once release has stopped and destroyed the render view, so a second release and
     * onDestroy both skip it.
     */
    private var renderReleased = false
    var sharePath: String? = null
    private var viewModle: DoorbellMessageViewModel? = null
    private var clarityHDTv: TextView? = null
    private var openAlarmLayout: View? = null
    private var fastReplyLayout: View? = null
    /**
     * Holds the voice option chosen in voiceDialog, 1 to 5. setVoiceIcon maps it to an icon.
     */
    private var selectFastReply = 1
    private var loadingDialog: DialogHelper? = null
    private var videoLoadingLayout: View? = null
    /**
     * Set only when a long press starts hold-to-talk. The touch listener then ends talk on
     * finger-up only in that case.
     */
    private var isOnLong = false
    private var doorbellManager: DoorbellManager? = null
    /**
     * Time of the previous single tap on the speak icon, or 0. A second tap within 300 ms starts a
     * call.
     */
    private var startClick: Long = 0
    private var progressHorizontal: MicProgressBar? = null
    private var callReminderTv: TextView? = null
    /**
     * True when the stream index is not 0. Set from the index at stream start and flipped by the
     * quality button.
     */
    private var isHD = false
    /**
     * Elapsed recording time in milliseconds, shown by timeRunnable and reset to 0 by
     * stopRecordVideo.
     */
    private var currentSecond: Long = 0
    /**
     * Tags for setEnable. An empty tag covers every control; these two cover smaller sets.
     */
    private val SPEAK = "speak"
    private val RECORD_SCREEN = "Record_screen"
    private var videoLoadingLinkFaild: View? = null

    /**
     * Adds 1000 ms per tick and reposts itself every second while isPause is false. For example,
     * after three ticks currentSecond is 3000 and formatDuration receives 3000. stopRecordVideo
     * removes the callback and resets the count.
     */
    private val timeRunnable: Runnable = object : Runnable {
        override fun run() {
            currentSecond += 1000
            videoTimeingTv?.text = TimeUtils.formatDuration(currentSecond)
            if (!isPause) {
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Ends only a talk session started by a long press. Returning false leaves the event to the
     * view's normal click and long-click handling.
     */
    private var listener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // ACTION_CANCEL is included so talk also stops when the gesture is taken from the
            // view, not only when the finger lifts.
            if (isOnLong && (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL)) {
                isOnLong = false
                stopTalk(true)
                setEnable(SPEAK, true)
            }
            return false
        }
    }

    /**
     * Receives the result of a quick reply sent by setFastReply. Both outcomes show a toast and
     * close the loading dialog that setFastReply opened.
     */
    private var callback = object : IResultCallback {
        override fun onError(errorCode: Int) {
            showFaildToast(R.string.send_failed)
            loadingDialog?.dismissAll()
        }

        override fun onSuccess() {
            showSuccessToast(R.string.quick_reply_send)
            loadingDialog?.dismissAll()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarDarkMode(this, true, com.torrelia.framwork.R.color.color_555555)
        setContentView(true, R.layout.doorbell_video_activity)
        // The "deviceId" extra can be absent. The null value is then passed on to every later call
        // unchanged.
        deviceID = intent.getStringExtra("deviceId")
        settingGotoPageable(deviceID)
        viewModle = DoorbellMessageViewModel()
        // initView needs deviceID already set, because the title shows the device name.
        initView()
        initEvent()
        loadingDialog = DialogHelper.getInstance()
        // loadingDialog must be assigned before this call, because awakeDevice shows it while a
        // sleeping device wakes.
        awakeDevice()
        // An empty tag disables every control; onFirstVideoFrameShow enables them again once video
        // arrives.
        setEnable("", false)
        // The doorbell service is looked up by name and cast. The alarm and quick-reply actions
        // use it.
        doorbellManager = ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager
        // Switched off for the life of this screen and switched back on in onDestroy.
        WindowUtils.setSoundEnabled(false)
        // Leaves the screen when the bus reports this device offline. The subscription is bound to
        // this activity and dropped by Bus.unregister in onDestroy.
        Bus.observe<DeviceStateEvent>()
            .subscribe(Action1 { event ->
                if (event.deviceState == DeviceStatusEnum.OFFLINE.intValue() && !TextUtils.isEmpty(deviceID) && deviceID == event.deviceId) {
                    backToMainActivity()
                }
            }).registerInBus(this)
        // The listener receives every device's changes; onDeviceStatusChange filters them down to
        // this device. It is unregistered in onDestroy.
        ZJViewerSdk.getInstance().registerDeviceStatusListener(this)

    }

    /**
     * If the shown device reports SLEEP, it is woken again, which also restarts playback through
     * awakeDevice.
     */
    override fun onDeviceStatusChange(productKey: String?, deviceId: String?, status: DeviceStatusEnum?) {
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(deviceID) && status == DeviceStatusEnum.SLEEP) {
            awakeDevice()
        }
    }

    /**
     * The speak icon gets three handlers. A double tap toggles a call, a long press starts
     * hold-to-talk, and the touch listener ends hold-to-talk when the finger lifts.
     */
    private fun initEvent() {
        openAlarmLayout?.setOnClickListener(this)
        fastReplyLayout?.setOnClickListener(this)
        closePrompt?.setOnClickListener(this)
        screenshotsIv?.setOnClickListener(this)
        videoIconIv?.setOnClickListener(this)
        voiceIconIv?.setOnClickListener(this)
        intercomIconIv?.setOnClickListener(this)
        openAlarmLayout?.setOnClickListener(this)
        fastReplyLayout?.setOnClickListener(this)
        clarityHDTv?.setOnClickListener(this)
        videoLoadingLinkFaild?.setOnClickListener(this)
        toViewBut?.setOnClickListener(this)
        shareBut?.setOnClickListener(this)
        speakIconIv?.setOnClickListener(this)
        speakIconIv?.setOnLongClickListener(View.OnLongClickListener {
            // A long press starts hold-to-talk only when no tap-started call is running.
            if (!isIntercom) {
                isOnLong = true
                val message = getString(R.string.audio_permission_propmt)
                // Talk starts only inside the grant callback, so a refused permission leaves talk
                // off.
                requestPermission(Manifest.permission.RECORD_AUDIO, message) {
                    callReminderTv?.setText(R.string.keep_the_call)
                    speakIconIv?.setImageResource(R.mipmap.speak_icon_select)
                    startTalk(true)
                    ZJLog.d("DoorbellVideoActivity", "requestPermission end")
                }
            }
            return@OnLongClickListener false
        })
        speakIconIv?.setOnTouchListener(listener)
    }

    /**
     * Every view reference is nullable and only used through safe calls, except the render view in
     * a few places that use !!.
     */
    private fun initView() {
        val view = findViewById<View>(R.id.doorbell_title_layout)
        (view.findViewById<View>(R.id.title_content) as TextView).text = DeviceManager.getInstance().getDeviceName(deviceID)
        val rightImg = view.findViewById<ImageView>(R.id.right_img)
        rightImg.setImageResource(R.mipmap.doorbell_replay)
        rightImg.visibility = View.VISIBLE
        // The title's right button opens the timeline list handled in onClick.
        view.findViewById<View>(R.id.right_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.back_btn).setOnClickListener(this)
        saveVideoAndImagePrompt = findViewById(R.id.save_video_and_image_prompt)
        closePrompt = saveVideoAndImagePrompt?.findViewById(R.id.close)
        shareBut = saveVideoAndImagePrompt?.findViewById(R.id.share_but)
        toViewBut = saveVideoAndImagePrompt?.findViewById(R.id.to_view)
        promptSaveVideoText = saveVideoAndImagePrompt?.findViewById(R.id.client_save_video_suc_text)
        doorbellVideoPlayStatusLayout = findViewById(R.id.doorbell_video_play_status_layout)
        videoLoadingLayout = doorbellVideoPlayStatusLayout?.findViewById(R.id.video_loading_layout)
        videoPlayStatusTv = doorbellVideoPlayStatusLayout?.findViewById(R.id.video_play_status_tv)
        videoLoadingLinkFaild = doorbellVideoPlayStatusLayout?.findViewById(R.id.video_loading_link_faild)
        videoTimeingLayout = findViewById(R.id.video_timing_layout)
        videoTimeingTv = findViewById(R.id.video_timing_tv)
        screenshotsIv = findViewById(R.id.shear_img_icon)
        videoIconIv = findViewById(R.id.video_icon)
        voiceIconIv = findViewById(R.id.voice_icon)
        intercomIconIv = findViewById(R.id.intercom_icon)
        speakIconIv = findViewById(R.id.speak_icon_iv)
        openAlarmLayout = findViewById(R.id.open_start_alarm)
        fastReplyLayout = findViewById(R.id.fast_reply_layout)
        clarityHDTv = findViewById(R.id.clarity_HD_tv)
        callReminderTv = findViewById(R.id.call_reminder_tv)
        progressHorizontal = findViewById(R.id.progress_horizontal)
        hmMediaRenderView = findViewById(R.id.hmMediaRenderView)
    }

    /**
     * Runs saveCapturedImage on the IO dispatcher. Then, back on the main thread, it schedules the
     * save prompt to hide 5 seconds later.
     */
    fun captureImage() {
        promptType = 2
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                saveCapturedImage()
            }
            handler.postDelayed({ saveVideoAndImagePrompt?.visibility = View.GONE }, 1000L * 5)
        }
    }

    /**
     * Every item tap first stops talk without forcing the mute state back. Tapping one of the
     * three items sends its reply name; taps on any other id only close the dialog.
     */
    fun fastReplyLayout() {
        viewModle?.showBottomDialog(this, R.layout.fast_reply_bottom_dialog, object : View.OnClickListener {
            override fun onClick(v: View?) {
                stopTalk(false)
                when (v?.id) {
                    R.id.item1_tv -> setFastReply("quickreply_refuse")
                    R.id.item2_tv -> setFastReply("quickreply_wait2")
                    R.id.item3_tv -> setFastReply("quickreply_express")
                    else -> {
                    }
                }
                viewModle?.dismissDialog()
            }

        })
        viewModle?.setFastReplyItems()
    }

    override fun onClick(v: View) {
        val i = v.id
        if (i == R.id.back_btn) {
            // release must run before finish so the last frame can still be captured while the
            // render view exists.
            release()
            finish()
        } else if (i == R.id.right_btn) {
            // The target activity is loaded by name at runtime. Class.forName throws
            // ClassNotFoundException if it is not in the app.
            val clazz: Class<*> = Class.forName("com.torrelia.framwork.timeLine.TimerLineActivity")
            val mIntent = Intent(this, clazz)
            mIntent.putExtra("deviceId", deviceID)
            mIntent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(deviceID))
            startActivity(mIntent)
        } else if (i == R.id.open_start_alarm) {
            // Talk is stopped, the loading dialog shown, and the alarm request sent 1 second
            // later. Both outcomes dismiss the dialog.
            stopTalk(false)
            loadingDialog?.showLoading(this)
            handler.postDelayed({
                doorbellManager?.playAlarmRing(deviceID, object : IResultCallback {
                    override fun onError(errorCode: Int) {
                        showFaildToast(R.string.scene_abnormal_state)
                        loadingDialog?.dismissAll()
                    }

                    override fun onSuccess() {
                        showSuccessToast(R.string.success)
                        loadingDialog?.dismissAll()
                    }

                })
            }, 1000)
        } else if (i == R.id.fast_reply_layout) {
            fastReplyLayout()
        } else if (i == R.id.clarity_HD_tv) {
            isHD = !isHD;
            // A running recording is stopped before the stream switches, and the controls tied to
            // recording are enabled again.
            if (recording) {
                stopRecordVideo()
                setEnable(RECORD_SCREEN, true)
            }
            setVideoStreamUI(isInit = false, isHD)
            // The choice is stored per device under deviceID + "one_video_stream": 1 when HD is
            // now on, 0 otherwise.
            EasySP.getInstance(this)
                .putInt(deviceID + "one_video_stream", if (isHD) 1 else 0)
        } else if (i == R.id.shear_img_icon) {
            captureImage()
        } else if (i == R.id.video_icon) {
            if (recording) stopRecordVideo() else startRecordVideo()
        } else if (i == R.id.voice_icon) {
            voiceDialog()
        } else if (i == R.id.intercom_icon) {
            soundOfforOn()
        } else if (i == R.id.close) {
            saveVideoAndImagePrompt?.visibility = View.GONE
        } else if (i == R.id.share_but) {
            // On API 23 to 28 the storage permission is requested before sharing; other versions
            // share at once. sharePath is the path set by the latest startRecordVideo, or null if
            // none ran.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val message = getString(R.string.no_device_storage_limit_savingvideos)
                val messageStr = java.lang.String.format(message, getString(R.string.app_name_pro))
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, messageStr) { ToSharedUtils.shareFile(this, sharePath) }
            } else {
                ToSharedUtils.shareFile(this, sharePath)
            }
        } else if (i == R.id.to_view) {
            val videoActivity: Class<*> = Class.forName("com.torrelia.care.viewer.user.VideoListActivity")
            val intent = Intent(this, videoActivity)
            // promptType picks the "type" extra, 1 for a recording and 2 for a snapshot.
            if (promptType == 1) {
                intent.putExtra("type", 1)
                startActivity(intent)
            } else if (promptType == 2) {
                intent.putExtra("type", 2)
                startActivity(intent)
            }
        } else if (i == R.id.video_loading_link_faild) {
            videoLoadingLinkFaild?.visibility = View.GONE
            // The retry button hides the failure view and runs the whole wake-then-play sequence
            // again.
            awakeDevice()
        } else if (i == R.id.speak_icon_iv) {
            var msg = getString(R.string.audio_permission_propmt)
            // The permission is requested on every tap. Example: a tap at t=1000 stores
            // startClick=1000. A tap at t=1200 gives 200 < 300, so the call starts and startClick
            // resets to 0. A second tap at t=1400 instead would just store 1400. While a call
            // runs, any single tap ends it.
            requestPermission(Manifest.permission.RECORD_AUDIO, msg, object : RequstPermissionCallback {
                override fun onPermissionGranted() {
                    if (!isIntercom) {
                        if (System.currentTimeMillis() - startClick < 300) {
                            isIntercom = true
                            speakIconIv?.setImageResource(R.mipmap.close_speak_icon)
                            callReminderTv?.setText(R.string.click_to_end_the_call)
                            startTalk(false)
                            startClick = 0
                        } else {
                            startClick = System.currentTimeMillis()
                        }
                    } else {
                        isIntercom = false
                        stopTalk(false)
                        startClick = 0
                    }
                }
            })
        }
    }


    override fun onStart() {
        super.onStart()
        toggleStatusBarTextColor(true);
        // Restarts the stream only after onStop stopped it.
        if (onStop) {
            onStop = false
            awakeDevice()
        }
    }


    /**
     * Talk volume callback. -2 hides the bar, 0 changes nothing, and any other value is applied
     * and shows the bar. For example, 45 calls setProgress(45) and makes the bar visible.
     */
    override fun onProgressChange(progress: Int) {
        ZJLog.d("DoorbellVideoActivity", "progress = $progress")
        if (progress == -2) {
            if (progressHorizontal != null && progressHorizontal?.visibility == View.VISIBLE) {
                progressHorizontal?.visibility = View.GONE
            }
        } else if (progress != 0) {
            progressHorizontal?.setProgress(progress)
            if (progressHorizontal != null && progressHorizontal?.visibility == View.GONE) {
                progressHorizontal?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The first frame dismisses loading and enables voice in every case.
     */
    override fun onFirstVideoFrameShow() {
        loadingDialog?.dismissAll()
        hmMediaRenderView?.activateVoice()
        if (!isIntercom) {
            videoLoadingLayout?.visibility = View.GONE
            // Cancels the 15-second connect timeout armed in startVideoPlay.
            connectFailDisp?.dispose()
            if (playAudio) {
                // Posted to the render view's queue, so talk stops and unmute runs after this
                // callback returns.
                hmMediaRenderView?.post {
                    hmMediaRenderView?.stopTalk()
                    hmMediaRenderView?.stopMute()
                }
            } else {
                hmMediaRenderView?.startMute()
            }
            setEnable("", true)
        } else {
            // A tap-started call that was running when the stream restarted is resumed.
            startTalk(false)
        }
    }


    /**
     * 返回键销毁
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key releases the render view before the default handling finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            release()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        settingGotoPageable("")
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(this)
        super.onDestroy()
        connectFailDisp?.dispose()
        Bus.unregister(this)
        WindowUtils.setSoundEnabled(true)
        // The render view is torn down here only if release did not already do it.
        if (!renderReleased) {
            hmMediaRenderView?.stopStream()
            hmMediaRenderView?.destroy()
        }
    }

    /**
     * 释放
     */
    private fun release() {
        // The last frame is captured before the stream is stopped, because after stopStream there
        // is no frame left. Both run on the UI thread, as in onDestroy; the panoramic conversion
        // runs off it, and the cache update and bus event back on the UI thread.
        if (hmMediaRenderView != null && !renderReleased) {
            val bmp = hmMediaRenderView?.captureVideoImage()
            hmMediaRenderView!!.stopStream()
            hmMediaRenderView!!.destroy()
            renderReleased = true
            // A null capture skips the rest. Otherwise, panoramic devices get their frame
            // converted, and the cache, the per-device timestamp under "get_screenshot_time" +
            // deviceID, and the bus event are all updated on the UI thread.
            TaskExecutor.getInstance().executor.execute {
                if (bmp != null) {
                    var bitmap = bmp
                    if (DeviceManager.getInstance().isPanoramicLens(deviceID)) {
                        bitmap = DeviceUtils.convertPanoramicBitmap(bitmap)
                    }
                    runOnUiThread {
                        SnapshotImageCache.getInstance().updateSnapshot(deviceID, bitmap)
                        EasySP.getInstance(BaseApplication.getInstance())
                            .putString("get_screenshot_time$deviceID", System.currentTimeMillis().toString())
                        Bus.send(BusNotifyEvent("refrensh_doobell_image", null))
                    }
                }
            }
        }
    }


    /**
     * 设置控件是否可点击状态
     */
    private fun setEnable(tag: String, enable: Boolean) {
        // An empty tag covers all eight controls and sets every icon to its enabled or disabled
        // image. Tags that match none of the three cases change nothing.
        if (TextUtils.isEmpty(tag)) {
            clarityHDTv?.isEnabled = enable
            screenshotsIv?.isEnabled = enable
            videoIconIv?.isEnabled = enable
            voiceIconIv?.isEnabled = enable
            intercomIconIv?.isEnabled = enable
            speakIconIv?.isEnabled = enable
            openAlarmLayout?.isEnabled = enable
            fastReplyLayout?.isEnabled = enable
            if (enable) {
                if (playAudio) intercomIconIv?.setImageResource(R.mipmap.sound_select) else intercomIconIv?.setImageResource(
                    R.mipmap.sound_mute)
                videoIconIv?.setImageResource(R.mipmap.screen_recording_nomal)
                setVoiceIcon()
                speakIconIv?.setImageResource(R.mipmap.speak_icon_nomal)
                screenshotsIv?.setImageResource(R.mipmap.screenshot_icon_select)
            } else {
                if (playAudio) intercomIconIv?.setImageResource(R.mipmap.sound_select_notclick) else intercomIconIv?.setImageResource(
                    R.mipmap.sound_mute_notclick)
                videoIconIv?.setImageResource(R.mipmap.screen_recording_nomal_notclick)
                voiceIconIv?.setImageResource(R.mipmap.voice_icon_img)
                speakIconIv?.setImageResource(R.mipmap.speak_icon_nomal_notclick)
                screenshotsIv?.setImageResource(R.mipmap.screenshot_icon_nomal)
            }
        } else if (tag == SPEAK) {
            // Used while holding the speak icon: everything except the intercom and speak icons is
            // toggled.
            clarityHDTv?.isEnabled = enable
            screenshotsIv?.isEnabled = enable
            videoIconIv?.isEnabled = enable
            voiceIconIv?.isEnabled = enable
            openAlarmLayout?.isEnabled = enable
            fastReplyLayout?.isEnabled = enable
            if (enable) {
                videoIconIv?.setImageResource(R.mipmap.screen_recording_nomal)
                setVoiceIcon()
                screenshotsIv?.setImageResource(R.mipmap.screenshot_icon_select)
            } else {
                videoIconIv?.setImageResource(R.mipmap.screen_recording_nomal_notclick)
                voiceIconIv?.setImageResource(R.mipmap.voice_icon_img)
                screenshotsIv?.setImageResource(R.mipmap.screenshot_icon_nomal)
            }
        } else if (tag == RECORD_SCREEN) {
            // Toggles quality, screenshot, voice and intercom. The record button, alarm and quick
            // reply keep their state; the speak icon changes image only.
            clarityHDTv?.isEnabled = enable
            screenshotsIv?.isEnabled = enable
            voiceIconIv?.isEnabled = enable
            intercomIconIv?.isEnabled = enable
            if (enable) {
                setVoiceIcon()
                speakIconIv?.setImageResource(R.mipmap.speak_icon_nomal)
                screenshotsIv?.setImageResource(R.mipmap.screenshot_icon_select)
            } else {
                voiceIconIv?.setImageResource(R.mipmap.voice_icon_img)
                speakIconIv?.setImageResource(R.mipmap.speak_icon_nomal_notclick)
                screenshotsIv?.setImageResource(R.mipmap.screenshot_icon_nomal)
            }
        }

    }

    /**
     * Shows loading, then sends the named reply 1 second later. The shared callback dismisses the
     * dialog on either result.
     */
    private fun setFastReply(fastReplyName: String) {
        loadingDialog?.showLoading(this)
        handler.postDelayed({
            doorbellManager?.quickReply(deviceID,
                fastReplyName,
                callback)
        }, 1000)
    }

    /**
     * 清晰度切换
     */
    private fun setVideoStreamUI(isInit: Boolean, hd: Boolean) {
        // When hd is true the label shows the VGA string, otherwise the HD string.
        clarityHDTv?.setText(if (hd) R.string.streamer_qulity_label_vga else R.string.streamer_qulity_label_hd)
        // At stream start the stream already uses the chosen index, so only the label is updated.
        if (isInit) return;
        // Index 1 when hd is true, 0 otherwise, the same mapping stored in onClick.
        hmMediaRenderView?.switchStream(if (hd) 1 else 0);
    }

    /**
     * 静音
     */
    private fun soundOfforOn() {
        // Flips playAudio and applies it to the speaker and the icon at once.
        if (playAudio) {
            playAudio = false
            intercomIconIv?.setImageResource(R.mipmap.sound_mute)
            hmMediaRenderView?.startMute()
        } else {
            playAudio = true
            intercomIconIv?.setImageResource(R.mipmap.sound_select)
            hmMediaRenderView?.stopMute()
        }
    }


    /**
     * Each permission result, including the storage request for sharing, ends any talk and clears
     * the double-tap timing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        isIntercom = false
        stopTalk(false)
        startClick = 0
    }


    override fun onStop() {
        super.onStop()
        // Recording is stopped on every onStop. The stream and talk are stopped only once until
        // onStart clears the flag.
        if (recording) stopRecordVideo()
        if (!onStop) {
            onStop = true
            stopTalk(false)
            hmMediaRenderView?.stopStream()
        }
    }

    /**
     * Only read by timeRunnable.
     */
    private var isPause = false

    /**
     * 停止录制视频
     */
    private fun stopRecordVideo() {
        // The prompt-hide is scheduled 5 seconds after stopping. stopLocalRecord uses !!, so the
        // render view must exist.
        promptType = 1
        videoTimeingLayout?.visibility = View.GONE
        handler.removeCallbacks(timeRunnable)
        currentSecond = 0
        handler.postDelayed({ saveVideoAndImagePrompt?.visibility = View.GONE }, 1000L * 5)
        recording = false
        hmMediaRenderView!!.stopLocalRecord()
        videoIconIv?.setImageResource(R.mipmap.screen_recording_nomal)
    }

    /**
     * 停止对讲
     */
    private fun stopTalk(enable: Boolean) {
        callReminderTv?.visibility = View.GONE
        speakIconIv?.setImageResource(R.mipmap.speak_icon_nomal)
        if (DeviceConfigManager.getInstance()
                .getDeviceConfig(deviceID).cameraInfo.voicePlayAbility != VoicePlayAbilityEnum.DUPLEX || enable) {
            if (!playAudio) {
                intercomIconIv?.setImageResource(R.mipmap.sound_mute)
                hmMediaRenderView?.startMute()
            } else {
                intercomIconIv?.setImageResource(R.mipmap.sound_select)
                hmMediaRenderView?.stopMute()
            }
        }
        isIntercom = false
        hmMediaRenderView?.stopTalk()
    }

    /**
     * 开启对讲
     */
    private fun startTalk(enable: Boolean) {
        callReminderTv?.visibility = View.VISIBLE
        val ability = DeviceConfigManager.getInstance().getDeviceConfig(deviceID)
            .cameraInfo.voicePlayAbility
        ZJLog.e("DoorbellVideoActivity", "voicePlayAbility:$ability")
        if (ability != VoicePlayAbilityEnum.DUPLEX || enable) {
            hmMediaRenderView?.startMute()
            intercomIconIv?.setImageResource(R.mipmap.sound_mute)
        }
        hmMediaRenderView?.startTalk()
    }

    /**
     *  开始视频播放是调用
     */
    private fun startVideoPlay() {
        videoLoadingLayout?.visibility = View.VISIBLE
        doorbellVideoPlayStatusLayout?.visibility = View.VISIBLE
        deviceID?.let {
            hmMediaRenderView?.initStream(
                it,
                VRMode.None,
                null,
                this,
                null
            )
            // With no "from_live_video" extra the video is fit-centered. With it, the video fills
            // the area keeping its ratio, the black background is hidden, the view's bottom is
            // tied to the menu, and gesture zoom is off.
            if (TextUtils.isEmpty(intent.getStringExtra("from_live_video"))) {
                hmMediaRenderView?.setVideoRenderType(ZJMediaRenderView.VideoRenderType.FIT_CENTER)
            } else {
                hmMediaRenderView?.setVideoRenderType(ZJMediaRenderView.VideoRenderType.FIT_XY_WITH_RATIO)
                findViewById<View>(R.id.black_bg)?.visibility = View.GONE
                val params =
                    hmMediaRenderView?.getLayoutParams() as ConstraintLayout.LayoutParams
                params.bottomToTop = R.id.bottom_menu_layout
                hmMediaRenderView!!.enableGestureZoom(false)
            }
            viewModle?.run {
                // The stream starts only when the view model allows it. The index comes from the
                // view model, and isHD is derived from it: index 0 means not HD.
                if (canStartStream(it)) {
                    val index: Int = getVideoStreamIndex(deviceID!!)
                    isHD = index != 0
                    hmMediaRenderView?.startRealTimeStream(index, this@DoorbellVideoActivity)
                    setVideoStreamUI(true, isHD)
                    connectFailDisp?.dispose()
                    // If no first frame arrives within 15 seconds, the stream stops, the retry
                    // view shows and loading is dismissed.
                    connectFailDisp = Observable.timer(15, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe { aLong: Long? ->
                            hmMediaRenderView?.stopStream()
                            videoLoadingLinkFaild?.visibility = View.VISIBLE
                            loadingDialog?.dismissAll()
                        }
                }
            }
            hmMediaRenderView?.userHardDecoder(false)
        }
    }

    /**
     * 开始录制视频
     */
    private fun startRecordVideo() {
        // Recording needs mounted external storage; otherwise only a toast is shown.
        if (FileUtil.isExternalStorageMounted()) {
            // Removing before posting keeps only one timer chain running.
            handler.removeCallbacks(timeRunnable)
            handler.post(timeRunnable)
            recording = true
            // Files go under Care/app_cache/local/video, named by the current time with an .mp4
            // suffix.
            sharePath = (FileUtil.createFile("Care/app_cache/local/video").toString() + "/"
                    + TimeUtils.getCurrentTimeString() + ".mp4")
            hmMediaRenderView!!.startLocalRecord(
                sharePath,
                ZJMediaRenderView.LocalRecordCallback { state: Int, errMsg: String? ->
                    if (TextUtils.isEmpty(errMsg)) {
                        showFaildToast(R.string.warnning_save_movie_failed)
                    } else {
                        stopRecordVideo()
                        promptSaveVideoText?.setText(R.string.client_save_video_suc_tips)
                        saveVideoAndImagePrompt?.visibility = View.VISIBLE
                    }
                })
            videoIconIv?.setImageResource(R.drawable.recording_on_selector)
            videoTimeingLayout?.visibility = View.VISIBLE
        } else {
            showFaildToast(R.string.sd_card_not_exist)
        }
    }

    /**
     * 唤醒设备
     */
    private fun awakeDevice() {
        // Only an awakeable device that reports SLEEP goes through the SDK wake call; every other
        // device plays at once. A wake error shows the retry view and a toast instead of playing.
        if (DeviceManager.getInstance().isAwakeable(deviceID)) {
            if (DeviceManager.getInstance().getDeviceStatus(deviceID) == DeviceStatusEnum.SLEEP.intValue()) {
                loadingDialog?.showLoading(this)
                videoPlayStatusTv?.setText(R.string.waking_up_the_device)
                ZJViewerSdk.getInstance().newDeviceInstance(deviceID).awakeDevice(
                    object : IResultCallback {
                        override fun onSuccess() {
                            videoPlayStatusTv?.setText(R.string.waking_up_the_device)
                            startVideoPlay()
                            loadingDialog?.dismissAll()
                        }

                        override fun onError(errorCode: Int) {
                            ZJLog.d("DoorbellVideoActivity", "errorCode = $errorCode")
                            videoLoadingLinkFaild?.visibility = View.VISIBLE
                            showFaildToast(R.string.awake_device_failed_tips)
                            loadingDialog?.dismissAll()
                        }

                    })
            } else {
                startVideoPlay()
            }
        } else {
            startVideoPlay()
        }
    }

    /**
     * 选择声音对话框
     */
    private fun voiceDialog() {
        viewModle?.showBottomDialog(this, R.layout.voice_select_layotu, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.select1_icon -> {
                        selectFastReply = 1
                        voiceIconIv?.setImageResource(R.mipmap.voice_icon_namal)
                        hmMediaRenderView?.setSoundType(0)
                    }
                    R.id.select2_icon -> {
                        selectFastReply = 2
                        voiceIconIv?.setImageResource(R.mipmap.uncle_sound_icon)
                        hmMediaRenderView?.setSoundType(2)
                    }
                    R.id.select3_icon -> {
                        selectFastReply = 3
                        voiceIconIv?.setImageResource(R.mipmap.loli_sound)
                        hmMediaRenderView?.setSoundType(1)
                    }
                    R.id.select4_icon -> {
                        selectFastReply = 4
                        voiceIconIv?.setImageResource(R.mipmap.man_sound)
                        hmMediaRenderView?.setSoundType(3)
                    }
                    R.id.select5_icon -> {
                        selectFastReply = 5
                        voiceIconIv?.setImageResource(R.mipmap.woman_sound)
                        hmMediaRenderView?.setSoundType(5)
                    }
                    else -> {
                    }
                }
                viewModle?.saveVoiceType(selectFastReply)
                viewModle?.dismissDialog()
            }
        })
        // Marks the current option in the dialog.
        viewModle?.setVoiceSelected(selectFastReply)
    }

    /**
     * setEnable uses this to restore the chosen icon after the disabled state replaced it. A value
     * outside 1 to 5 leaves the icon unchanged.
     */
    fun setVoiceIcon() {
        if (selectFastReply == 1) {
            voiceIconIv?.setImageResource(R.mipmap.voice_icon_namal)
        } else if (selectFastReply == 2) {
            voiceIconIv?.setImageResource(R.mipmap.uncle_sound_icon)
        } else if (selectFastReply == 3) {
            voiceIconIv?.setImageResource(R.mipmap.loli_sound)
        } else if (selectFastReply == 4) {
            voiceIconIv?.setImageResource(R.mipmap.man_sound)
        } else if (selectFastReply == 5) {
            voiceIconIv?.setImageResource(R.mipmap.woman_sound)
        }
    }
}
