/*
 * Runs a live-video screen for one doorbell, keyed by the "deviceId" intent extra. It checks
 * whether the device is asleep, waits until the device is usable, starts a real-time stream, and
 * then offers snapshot, local recording, mute, voice changing, hold-to-talk, quick reply and alarm
 * controls. Control runs from onCreate to awakeDevice, then startVideoPlay (which retries every
 * second until the status is CANUSE), then initVideoAtream, which arms a 15-second failure timer
 * that onFirstVideoFrameShow cancels before it enables the controls. Shared flags such as
 * recording, isSpeakLimit, playAudio, isOnLong and renderReleased decide which buttons come back
 * on and whether the stream is torn down again. onStop stops the stream and onStart restarts it,
 * while release saves the last frame as a snapshot before destroying the render view.
 */
package com.torrelia.hubiotmodule.pictureDoorbell

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.constant.VRMode
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum
import com.eightbitlab.rxbus.Bus
import com.torrelia.carepro.resourcesmodule.TaskExecutor
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.SnapshotImageCache
import com.torrelia.framwork.utiles.CacheFileUtils
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.FileUtil
import com.torrelia.framwork.utiles.StatusBarUtil
import com.torrelia.framwork.utiles.WindowUtils
import com.torrelia.framwork.view.MicProgressBar
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.visual_doorbell.viewModle.DoorbellMessageViewModel
import com.torrelia.framwork.manager.DeviceConfigManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DoorbellVideoActivity : BasicActivity(), ZJMediaRenderView.FirstVideoFrameShowCallback,
    ZJMediaRenderView.TalkVolumeCallback, IDeviceStatusListener {

    // 判断界面是否被退回
    private var onStop: Boolean = false
    /**
     * Holds elapsed recording time in milliseconds; timeRunnable adds 1000 per tick and
     * stopRecordVideo resets it to 0, so 3 ticks show 3000 ms formatted by
     * TimeUtils.formatDuration.
     */
    private var currentSecond: Long = 0
    /**
     * Every SDK, manager and preference call here keys on this id; when the intent has no
     * "deviceId" extra it stays null and initVideoAtream starts nothing.
     */
    private var deviceID: String? = null
    private var intercomIconIv: ImageView? = null
    private var speakIconIv: ImageView? = null
    private var videoIconIv: ImageView? = null
    private var screenshotsIv: ImageView? = null
    private var voiceIconIv: ImageView? = null
    private var clarityHDTv: TextView? = null
    private var callReminderTv: TextView? = null

    /**
     * Shared instance from DialogHelper.getInstance(); every success, error, first-frame and
     * timeout path calls dismissAll on it.
     */
    private var loadingDialog: DialogHelper? = null
    private var videoLoadingLayout: View? = null
    private var videoLoadingLinkFaild: View? = null


    // 保存音频/视频/图片小弹窗
    internal var saveVideoAndImagePrompt: View? = null
    /**
     * Close button inside the save prompt; onClick hides the prompt when it is tapped.
     */
    private var closePrompt: View? = null
    /**
     * True from startRecordVideo until stopRecordVideo; the record button, the clarity switch and
     * onStop read it to decide whether a recording must be stopped first.
     */
    private var recording: Boolean = false
    private var videoTimeingTv: TextView? = null
    private var toViewBut: View? = null
    private var shareBut: View? = null
    internal var promptSaveVideoText: TextView? = null
    private var videoPlayStatusTv: TextView? = null
    private var videoTimeingLayout: View? = null
    /**
     * Path of the last recording or snapshot; each new capture or recording overwrites it, and the
     * share button shares whatever it holds.
     */
    internal var sharePath: String? = null

    private var viewModle: DoorbellMessageViewModel? = null
    /**
     * Holds the chosen voice-changer option 1 to 5, not a quick reply; voiceDialog writes it and
     * setVoiceIcon reads it.
     */
    private var selectFastReply = 1
    private var doorbellManager: DoorbellManager? = null

    /**
     * When true, a long press does not start talk and the first video frame calls startTalk
     * instead of hiding the loading view; stopTalk and onRequestPermissionsResult set it back to
     * false.
     */
    private var isIntercom: Boolean = false
    /**
     * Shared result handler for quick replies; both paths dismiss the loading dialog shown by
     * setFastReply.
     */
    private var callback: IResultCallback = object : IResultCallback {
        override fun onError(errCode: Int) {
            showFaildToast(R.string.send_failed)
            loadingDialog?.dismissAll()
        }

        override fun onSuccess() {
            showSuccessToast(R.string.quick_reply_send)
            loadingDialog?.dismissAll()
        }
    }
    /**
     * True means stream sound is on; stopTalk and onFirstVideoFrameShow use it to restore the mute
     * state after talk ends or video starts.
     */
    private var playAudio = true

    /**
     * When true, timeRunnable stops rescheduling itself after its current tick.
     */
    private var isPause: Boolean = false
    internal var hmMediaRenderView: ZJMediaRenderView? = null
    /**
     * Set once by release so that neither a second release nor onDestroy stops and destroys the
     * render view again.
     */
    private var renderReleased = false
    /**
     * Kept as one instance so removeCallbacks can cancel a pending status retry before another is
     * posted.
     */
    private val startPlayRunnable = Runnable { startVideoPlay() }
    /**
     * True when the current stream profile is non-zero; the clarity button flips it.
     */
    private var isHD = false

    private var doorbellVideoPlayStatusLayout: View? = null
    private var progressHorizontal: MicProgressBar? = null
    private var doorbellOfflineWaekPromptTv: AppCompatTextView? = null
    /**
     * 1 after a recording stops and 2 after a snapshot; the "to view" button passes it as the list
     * type and opens nothing while it is 0.
     */
    private var promptType: Int = 0// 截图或录屏的时候isOnLong判断是否也在对讲
    /**
     * True from a long press on the talk button until the finger lifts or the touch is cancelled.
     */
    private var isOnLong = false
    /**
     * Set when the timeline screen is opened; the next startVideoPlay clears it and delays stream
     * setup by one second.
     */
    private var isGotoTimerLIne:Boolean = false

    /**
     * Only reset to 0 after a permission result.
     */
    private var startClick: Long = 0
    /**
     * Key for setEnable that leaves the talk and voice-changer buttons untouched.
     */
    private val SPEAK = "speak"
    /**
     * Key for setEnable that leaves the record and talk buttons untouched.
     */
    private val RECORD_SCREEN = "Record_screen"

    /**
     * Disposed when the first frame shows, before it is re-armed, and in onDestroy.
     */
    private var connectFailDisp: Disposable? = null   //连接上的超时任务
    private var isSpeakLimit = false   //是否对讲限制

    //语音开关
    private fun soundOfforOn() {
        // Flips playAudio; the icon is swapped to the muted selector as playback is muted, and
        // back when it is unmuted.
        if (playAudio) {
            playAudio = false
            voiceIconIv?.setImageResource(R.drawable.doorbell_entry_enable_sound_selector)
            hmMediaRenderView?.startMute()
        } else {
            playAudio = true
            voiceIconIv?.setImageResource(R.drawable.doorbell_entry_sound_selector)
            hmMediaRenderView?.stopMute()
        }
    }

    //开始录像
    private fun startRecordVideo() {
        // Recording starts only when the SD card is available; otherwise a toast is shown and no
        // state changes.
        if (CacheFileUtils.isSdCardAvailable()) {
            // Removing before posting keeps a single one-second tick chain running even if a
            // previous one was still queued.
            handler.removeCallbacks(timeRunnable)
            handler.post(timeRunnable)
            recording = true
            val isJpegStream = DeviceManager.getInstance().isJpegStream(deviceID)
            // The path is the cache video directory, a timestamp, "_jpeg" for JPEG-stream devices,
            // then ".mp4", for example ".../Care/app_cache/local/video/<timestamp>_jpeg.mp4".
            sharePath = CacheFileUtils.getCacheFile("Care/app_cache/local/video").toString() + "/" + TimeUtils.getFileTimestamp() + (if (isJpegStream) "_jpeg" else "") + ".mp4"
            // An empty path in the callback shows the failure toast; a non-empty path stops the
            // recording and shows the saved prompt.
            hmMediaRenderView!!.startLocalRecord(sharePath)
            { _, path ->
                if (TextUtils.isEmpty(path)) {
                    showFaildToast(R.string.warnning_save_movie_failed)
                } else {
                    stopRecordVideo()
                    promptSaveVideoText?.setText(R.string.client_save_video_suc_tips)
                    saveVideoAndImagePrompt?.visibility = View.VISIBLE
                }
            }
            // Snapshot, voice changer and talk stay disabled while recording; stopRecordVideo
            // turns them back on.
            screenshotsIv?.isEnabled = false
            intercomIconIv?.isEnabled = false
            speakIconIv?.isEnabled = false
            videoIconIv?.setImageResource(R.mipmap.doorbell_open_entry_sound_icon)
            videoTimeingLayout?.visibility = View.VISIBLE
        } else {
            showFaildToast(R.string.sd_card_not_exist)
        }
    }

    /**
     * Ticks once a second on the handler, adding 1000 ms and redrawing the timer text, and
     * reschedules only while isPause is false.
     */
    private val timeRunnable = object : Runnable {
        override fun run() {
            currentSecond += 1000
            videoTimeingTv?.text = TimeUtils.formatDuration(currentSecond)
            if (!isPause) {
                handler.postDelayed(this, 1000)
            }
        }
    }

    //关闭录像
    private fun stopRecordVideo() {
        // Marks the saved item as a video so the "to view" button opens the video list.
        promptType = 1
        videoTimeingLayout?.visibility = View.GONE
        handler.removeCallbacks(timeRunnable)
        currentSecond = 0

        // The saved prompt hides itself 5 seconds after the recording stops, whether or not the
        // user closed it.
        handler.postDelayed({ saveVideoAndImagePrompt?.visibility = View.GONE }, 5000)
        recording = false
        hmMediaRenderView!!.stopLocalRecord()
        screenshotsIv?.isEnabled = true
        intercomIconIv?.isEnabled = true
        // The talk button stays disabled while the device reports a speak limit.
        if (!isSpeakLimit)
            speakIconIv?.isEnabled = true
        videoIconIv?.setImageResource(R.drawable.doorbell_recording_selector)
    }

    //快速回复
    fun fastReplyLayout() {
        viewModle?.showBottomDialog(this, R.layout.fast_reply_bottom_dialog) { v ->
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
        viewModle?.setFastReplyItems()
    }

    // 选择变音声音
    private fun voiceDialog() {
        // Voice options map to SDK sound types out of order: option 1 to 0, 2 to 2, 3 to 1, 4 to 3
        // and 5 to 5.
        viewModle?.showBottomDialog(this, R.layout.voice_select_layotu) { v ->
            when (v?.id) {
                R.id.select1_icon -> {//正常音
                    selectFastReply = 1
                    intercomIconIv?.setImageResource(R.drawable.doorbell_voice_selector)
                    hmMediaRenderView?.setSoundType(0)
                }
                R.id.select2_icon -> {//大叔音
                    selectFastReply = 2
                    intercomIconIv?.setImageResource(R.mipmap.picture_doorbell_uncle_sound)
                    hmMediaRenderView?.setSoundType(2)
                }
                R.id.select3_icon -> {//萝莉音
                    selectFastReply = 3
                    intercomIconIv?.setImageResource(R.mipmap.picture_doorbell_loli_sound)
                    hmMediaRenderView?.setSoundType(1)
                }
                R.id.select4_icon -> {//魔兽音
                    selectFastReply = 4
                    intercomIconIv?.setImageResource(R.mipmap.picture_doorbell_man_sound)
                    hmMediaRenderView?.setSoundType(3)
                }
                R.id.select5_icon -> {//女神音
                    selectFastReply = 5
                    intercomIconIv?.setImageResource(R.mipmap.picture_doorbell_woman_sound)
                    hmMediaRenderView?.setSoundType(5)
                }
            }
            // Saved even when the tapped view is none of the five, in which case the previous
            // selection is stored again.
            viewModle?.saveVoiceType(selectFastReply)
            viewModle?.dismissDialog()
        }
        // Marks the current selection in the sheet after it is shown.
        viewModle?.setVoiceSelected(selectFastReply)
    }


    //截图
    fun captureImage() {
        // Marks the saved item as a picture, then writes the file on the IO dispatcher and
        // switches back to Main for UI changes.
        promptType = 2
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                sharePath = FileUtil.createFile("Care/app_cache/local/picture").absolutePath + "/" + TimeUtils.getFileTimestamp() + ".jpg"
                var out: FileOutputStream? = null
                try {
                    val imageFile = File(sharePath);
                    out = FileOutputStream(imageFile);
                    // Compresses at JPEG quality 100; a false result is turned into an IOException
                    // so the same catch shows the failure toast.
                    if (!hmMediaRenderView!!.captureVideoImage().compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw IOException("JPEG compress returned false")
                    }
                    withContext(Dispatchers.Main) {
                        saveVideoAndImagePrompt?.visibility = View.VISIBLE
                        promptSaveVideoText?.setText(R.string.client_save_video_suc_tips)
                    }
                } catch (e: Exception) {
                    ZJLog.d("captureImage", "exception = $e");
                    withContext(Dispatchers.Main) {
                        showFaildToast(R.string.warnning_save_photo_failed)
                    }
                    e.printStackTrace();
                } finally {
                    // Flush and close errors are printed and swallowed, so they never override the
                    // result already shown.
                    try {
                        out?.flush();
                        out?.close();
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Runs after the IO block finishes, on success or failure, and hides the saved prompt
            // 5 seconds later.
            handler.postDelayed({ saveVideoAndImagePrompt?.visibility = View.GONE }, 5000)

        }

    }

    //切换高清
    private fun setVideoStreamUI(skipSwitch: Boolean, hd: Boolean) {
        // The label shows the vga string when hd is true and the hd string otherwise; skipSwitch
        // true changes only the label, as used right after startRealTimeStream picks the profile.
        clarityHDTv?.setText(if (hd) R.string.streamer_qulity_label_vga else R.string.streamer_qulity_label_hd)
        if (!skipSwitch) {
            hmMediaRenderView?.switchStream(if (hd) 1 else 0)
        }
    }

    /**
     * An empty key sets every control (talk only when there is no speak limit); SPEAK skips the
     * talk and voice-changer buttons; RECORD_SCREEN skips the record and talk buttons; any other
     * key changes nothing.
     */
    private fun setEnable(fromWhere: String, isEnable: Boolean) {
        "isEnable = $isEnable"

        if (TextUtils.isEmpty(fromWhere)) {
            clarityHDTv?.isEnabled = isEnable
            screenshotsIv?.isEnabled = isEnable
            videoIconIv?.isEnabled = isEnable
            voiceIconIv?.isEnabled = isEnable
            intercomIconIv?.isEnabled = isEnable
            if (!isSpeakLimit){
                speakIconIv?.isEnabled = isEnable
            }
        } else if (fromWhere == SPEAK) {
            clarityHDTv?.isEnabled = isEnable
            screenshotsIv?.isEnabled = isEnable
            videoIconIv?.isEnabled = isEnable
            voiceIconIv?.isEnabled = isEnable
        } else if (fromWhere == RECORD_SCREEN) {
            clarityHDTv?.isEnabled = isEnable
            screenshotsIv?.isEnabled = isEnable
            voiceIconIv?.isEnabled = isEnable
            intercomIconIv?.isEnabled = isEnable
        }
    }

    /**
     * Must run after deviceID is read, since the title shows the device name from DeviceManager.
     */
    private fun initView() {
        val titleView = findViewById<View>(R.id.doorbell_title_layout)
        val titleTv = titleView.findViewById<TextView>(R.id.title_content)
        titleTv.text = DeviceManager.getInstance().getDeviceName(deviceID)
        val rightImg = titleView.findViewById<ImageView>(R.id.right_img)
        // The replay icon on the right is shown only when the "ap_mode" extra is absent or false.
        if (!intent.getBooleanExtra("ap_mode", false) ) {
            rightImg.setImageResource(R.mipmap.doorbell_replay)
            rightImg.visibility = View.VISIBLE
        }
        titleView.findViewById<View>(R.id.right_btn).setOnClickListener(this)
        titleView.findViewById<View>(R.id.back_btn).setOnClickListener(this)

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
        clarityHDTv = findViewById(R.id.clarity_HD_tv)
        callReminderTv = findViewById(R.id.call_reminder_tv)
        doorbellOfflineWaekPromptTv = findViewById(R.id.doorbell_offline_waek_prompt_tv)
        progressHorizontal = findViewById(R.id.progress_horizontal)
        hmMediaRenderView = findViewById(R.id.hmMediaRenderView)
    }

    /**
     * Taps go to onClick; the talk button instead uses a long press to start talking and a touch
     * listener to stop.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initEvent() {
        closePrompt?.setOnClickListener(this)
        screenshotsIv?.setOnClickListener(this)
        videoIconIv?.setOnClickListener(this)
        voiceIconIv?.setOnClickListener(this)
        intercomIconIv?.setOnClickListener(this)
        clarityHDTv?.setOnClickListener(this)
        videoLoadingLinkFaild?.setOnClickListener(this)
        toViewBut?.setOnClickListener(this)
        shareBut?.setOnClickListener(this)
        speakIconIv?.setOnLongClickListener {
            // Talk starts only after RECORD_AUDIO is granted, and startTalk(true) always mutes
            // playback during talk.
            if (!isIntercom) {
                isOnLong = true
                requestPermission(Manifest.permission.RECORD_AUDIO, getString(R.string.audio_permission_propmt)) {
                    startTalk(true)
                    ZJLog.d("DoorbellVideoActivity", "requestPermission end")
                }
            }
            // Returning false leaves the long press unconsumed, so the touch listener still
            // receives the later up or cancel event.
            false
        }
        speakIconIv?.setOnTouchListener(listener)
    }

    /**
     * ACTION_DOWN shows the hold-to-talk hint for 3 seconds; an up or cancel after a long press
     * stops talk and re-enables the SPEAK group.
     */
    private var listener: View.OnTouchListener = View.OnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            callReminderTv?.setText(R.string.live_video_hold_talk)
            callReminderTv?.visibility = View.VISIBLE
            handler.postDelayed(
                { callReminderTv?.visibility = View.GONE }, 3000
            )
        } else {
            if (isOnLong) {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isOnLong = false
                    stopTalk(true)
                    setEnable(SPEAK, true)
                }
            }
        }
        // performClick runs for every touch event, and returning false lets the view keep its own
        // long-press detection.
        speakIconIv?.performClick()
        false
    }

    //开始对讲
    private fun startTalk(isPanoramicLens: Boolean) {
        // Playback is muted during talk unless the device reports DUPLEX voice and the flag is
        // false, so half-duplex devices never play and capture sound together.
        hmMediaRenderView?.activateVoice()
        val deviceInfo = DeviceConfigManager.getInstance().getDeviceInfo(deviceID)
        val voicePlayAbility = deviceInfo.cameraInfo.voicePlayAbility
        ZJLog.e("DoorbellVideoActivity", "voicePlayAbility:$voicePlayAbility")
        if (voicePlayAbility != VoicePlayAbilityEnum.DUPLEX || isPanoramicLens) {
            hmMediaRenderView?.startMute()
            voiceIconIv?.setImageResource(R.drawable.doorbell_entry_enable_sound_selector)
        }
        hmMediaRenderView?.startTalk()

    }

    //停止对讲
    private fun stopTalk(isPanoramicLens: Boolean) {
        speakIconIv?.setImageResource(R.drawable.doorbell_speak_mic_selector)
        // 不允许语音对讲才改变
        val deviceInfo = DeviceConfigManager.getInstance().getDeviceInfo(deviceID)
        val voicePlayAbility = deviceInfo.cameraInfo.voicePlayAbility
        if (voicePlayAbility != VoicePlayAbilityEnum.DUPLEX || isPanoramicLens) {
            if (playAudio) {
                voiceIconIv?.setImageResource(R.drawable.doorbell_entry_sound_selector)
                hmMediaRenderView?.stopMute()
            } else {
                voiceIconIv?.setImageResource(R.drawable.doorbell_entry_enable_sound_selector)
                hmMediaRenderView?.startMute()
            }
        }
        // Cleared before the SDK stops talk, so a later first frame or long press is not treated
        // as an ongoing intercom.
        isIntercom = false
        hmMediaRenderView?.stopTalk()
    }

    /**
     * Shows loading at once and sends the reply one second later through doorbellManager; callback
     * dismisses the loading.
     */
    private fun setFastReply(fastReplyName: String) {
        loadingDialog?.showLoading(this)
        handler.postDelayed({
            doorbellManager?.quickReply(deviceID, fastReplyName, callback)
        }, 1000)

    }

    /**
     * Receives the first decoded frame; in the normal case it hides loading, cancels the 15-second
     * failure timer and applies playAudio, otherwise it resumes talk, and in both cases it enables
     * every control.
     */
    override fun onFirstVideoFrameShow() {
        loadingDialog?.dismissAll()
        hmMediaRenderView?.activateVoice()
        doorbellOfflineWaekPromptTv?.visibility = View.GONE
        if (!isIntercom) {
            videoLoadingLayout?.visibility = View.GONE
            connectFailDisp?.dispose()
            if (playAudio) {
                // stopTalk and stopMute are posted to the render view's queue, so they run after
                // this callback returns.
                hmMediaRenderView?.post {
                    hmMediaRenderView?.stopTalk()
                    hmMediaRenderView?.stopMute()
                }
            } else {
                hmMediaRenderView?.startMute()
            }
        } else {
            startTalk(false)
        }
        setEnable("", true)
    }


    // 显示设备状态
    private fun startVideoPlay() {
        setEnable("", false)
        doorbellOfflineWaekPromptTv?.visibility = View.GONE
        videoLoadingLayout?.visibility = View.VISIBLE
        hmMediaRenderView?.visibility = View.VISIBLE
        doorbellVideoPlayStatusLayout?.visibility = View.VISIBLE

        ZJLog.d("DoorbellVideoActivity", "deviceState = ${DeviceManager.getInstance().getDeviceStatus(deviceID)}")
        // Only a CANUSE status starts the stream; any other status re-posts this method every
        // second until it becomes usable.
        if (DeviceManager.getInstance().getDeviceStatus(deviceID) == DeviceStatusEnum.CANUSE.intValue()) {
            if (isGotoTimerLIne){
                isGotoTimerLIne=false
                // Returning from the timeline waits one second before opening the stream again.
                handler.postDelayed({ initVideoAtream() } ,1000)

            }else{
                initVideoAtream()
            }
        } else {
            handler.removeCallbacks(startPlayRunnable)
            handler.postDelayed(startPlayRunnable, 1000)
        }
    }

    //唤醒设备
    private fun awakeDevice() {
        val isAwakeable = DeviceManager.getInstance().isAwakeable(deviceID)
        if (isAwakeable) {
            val deviceStatus = DeviceManager.getInstance().getDeviceStatus(deviceID)
            if (DeviceStatusEnum.OFFLINE.intValue() == deviceStatus || DeviceStatusEnum.SLEEP.intValue()==deviceStatus) {
                screenshotsIv?.isEnabled = false
                videoIconIv?.isEnabled = false
                voiceIconIv?.isEnabled = false
                intercomIconIv?.isEnabled = false
                speakIconIv?.isEnabled = false
                doorbellOfflineWaekPromptTv?.visibility = View.VISIBLE
                doorbellVideoPlayStatusLayout?.visibility = View.GONE
                hmMediaRenderView?.visibility = View.GONE
            } else {
                startVideoPlay()
            }
        } else {
            startVideoPlay()
        }
    }

    /**
     * Order matters: deviceID must be read before initView uses it, and awakeDevice may start
     * playback before doorbellManager and the status listener are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarDarkMode(this, true, com.torrelia.framwork.R.color.color_000000)
        setContentView(true, R.layout.activity_doorbell_video_layout)
        deviceID = intent.getStringExtra("deviceId")
        settingGotoPageable(deviceID)
        viewModle = DoorbellMessageViewModel()
        initView()
        initEvent()
        loadingDialog = DialogHelper.getInstance()
        awakeDevice()
        // Re-disables the controls after awakeDevice, so only onFirstVideoFrameShow turns them on.
        setEnable("", false)
        doorbellManager = ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager
        // Sound is disabled while this screen exists and re-enabled in onDestroy.
        WindowUtils.setSoundEnabled(false)
        ZJViewerSdk.getInstance().registerDeviceStatusListener(this)
    }


    /**
     * Does nothing when deviceID is null; otherwise it sets up the stream, then starts it only if
     * the view model allows.
     */
    private fun initVideoAtream() {
        deviceID?.let { deviceId ->
            hmMediaRenderView?.initStream(deviceId, VRMode.None, null, this) { p0, p1 ->
                "p0 = $p0" + "p1 = $p1"
                // A CREATE event with ERR_SPEAK_LIMIT blocks talk and stops any talk in progress;
                // a CREATE with SUCCESS lifts the limit, enables the button and shows the selected
                // icon if the user is still holding it.
                if (p0 == VODTypeEnum.CREATE && p1 == ErrorEnum.ERR_SPEAK_LIMIT.intValue()) {
                    isSpeakLimit =true
                    callReminderTv?.setText(R.string.unable_to_intercom)
                    stopTalk(false)
                    speakIconIv?.setImageResource(R.drawable.doorbell_speak_mic_selector)
                } else if (VODTypeEnum.CREATE == p0 && ErrorEnum.SUCCESS.intValue() == p1) {
                    isSpeakLimit =false
                    speakIconIv?.isEnabled = true
                    callReminderTv?.setText(R.string.live_video_hold_talk)
                    if (isOnLong){
                        speakIconIv?.setImageResource(R.mipmap.doorbell_speak_icon_select)
                    }
                }

            }
            intent.getStringExtra("from_live_video")
            hmMediaRenderView?.setVideoRenderType(ZJMediaRenderView.VideoRenderType.FIT_CENTER)
            viewModle?.let {
                // The profile comes from the view model; a non-zero profile such as 1 sets isHD,
                // and the UI label is then updated without switching the stream again.
                if (it.canStartStream(deviceId)) {
                    val profile = it.getVideoStreamIndex(deviceID!!)
                    isHD = profile != 0
                    hmMediaRenderView?.startRealTimeStream(profile,this)
                    setVideoStreamUI(true, isHD)

                    // 15 秒内未出画面则视为连接失败
                    connectFailDisp?.dispose()
                    // Runs on the main thread after 15 seconds unless a first frame disposes it:
                    // it shows the retry view, stops the stream and dismisses loading.
                    connectFailDisp = Observable.timer(15, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                        videoLoadingLinkFaild?.visibility = View.VISIBLE
                        hmMediaRenderView?.stopStream()
                        loadingDialog?.dismissAll()
                    }
                }
            }

            hmMediaRenderView?.userHardDecoder(false)
        }

    }

    /**
     * Clears the page setting, stops pending retries and timers, restores sound, and destroys the
     * render view only if release has not done so.
     */
    override fun onDestroy() {
        settingGotoPageable("")
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(this)
        super.onDestroy()
        connectFailDisp?.dispose()
        handler.removeCallbacks(startPlayRunnable)
        WindowUtils.setSoundEnabled(true)
        if (!renderReleased) {
            hmMediaRenderView?.stopStream()
            hmMediaRenderView?.destroy()
        }
    }

    /**
     * Only events for this screen's device matter; ONLINE while the wake prompt shows reruns
     * awakeDevice.
     */
    override fun onDeviceStatusChange(p0: String?, deviceId: String?, status: DeviceStatusEnum) {
        if (status == DeviceStatusEnum.ONLINE && !TextUtils.isEmpty(deviceID) && deviceID == deviceId) {
            if (doorbellOfflineWaekPromptTv?.visibility == View.VISIBLE) {
                awakeDevice()
            }
        } else if (!TextUtils.isEmpty(deviceID) && deviceID == deviceId && (DeviceStatusEnum.OFFLINE.intValue() == status.intValue() || DeviceStatusEnum.SLEEP.intValue() == status.intValue())) {
            DeviceConfigManager.getInstance().updateDeviceStatus(deviceId, DeviceStatusEnum.SLEEP.intValue())
            handler.post {
                screenshotsIv?.isEnabled = false
                videoIconIv?.isEnabled = false
                voiceIconIv?.isEnabled = false
                intercomIconIv?.isEnabled = false
                speakIconIv?.isEnabled = false
                doorbellOfflineWaekPromptTv?.visibility = View.VISIBLE
                doorbellVideoPlayStatusLayout?.visibility = View.GONE
                hmMediaRenderView?.visibility = View.GONE
                hmMediaRenderView?.stopStream()
                loadingDialog?.dismissAll()
            }
        }

    }

    /**
     * Talk volume callback: -2 hides the bar, 0 is ignored, and any other value such as 35 sets
     * the progress to 35 and shows the bar.
     */
    override fun onProgressChange(progress: Int) {
        ZJLog.d("DoorbellVideoActivity", "progress = $progress")
        if (progress == -2) {
            if (progressHorizontal != null
                && progressHorizontal!!.visibility == View.VISIBLE
            ) {
                progressHorizontal?.visibility = View.GONE
            }
        } else if (progress != 0) {
            progressHorizontal?.setProgress(progress)
            if (progressHorizontal != null
                && progressHorizontal!!.visibility == View.GONE
            ) {
                progressHorizontal?.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // release runs before finish so the last frame is saved while the render view still
            // exists.
            R.id.back_btn -> {
                release()
                finish()
            }
            R.id.right_btn -> {
                // Makes the next startVideoPlay, after returning from the timeline, wait one
                // second before reopening the stream.
                isGotoTimerLIne =true
                val cls: Class<*> = Class.forName("com.torrelia.framwork.timeLine.TimerLineActivity")
                val intent = Intent(this, cls)
                intent.putExtra("deviceId", deviceID)
                intent.putExtra("goto_timerline", "picture_doorbell");
                intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(deviceID))
                startActivity(intent)
            }
            R.id.open_start_alarm -> {
                stopTalk(false)
                loadingDialog?.showLoading(this)
                // Talk is stopped, and the alarm request is delayed 1 s the same way as quick
                // replies. The error path reports through showFaildToast, with the
                // abnormal-state string.
                handler.postDelayed({
                    doorbellManager?.playAlarmRing(deviceID, object : IResultCallback {
                        override fun onSuccess() {
                            showSuccessToast(R.string.success)
                            loadingDialog?.dismissAll()
                        }

                        override fun onError(errCode: Int) {
                            showFaildToast(R.string.scene_abnormal_state)
                            loadingDialog?.dismissAll()
                        }
                    })
                }, 1000);

            }
            R.id.fast_reply_layout -> fastReplyLayout()
            // A running recording is stopped and its controls re-enabled before the stream is
            // switched.
            R.id.clarity_HD_tv -> {    //设置高清
                isHD = !isHD
                if (recording) {
                    stopRecordVideo()
                    setEnable(RECORD_SCREEN, true)
                }
                setVideoStreamUI(false, isHD)
                //保存清晰度，用于进入界面时直接用上次选择的清晰度
                EasySP.getPreferences(this).putInt(deviceID + "one_video_stream", if (isHD) 1 else 0)
            }
            R.id.shear_img_icon -> {
                captureImage()
            }
            R.id.video_icon -> {
                if (recording) {
                    stopRecordVideo()
                } else {
                    startRecordVideo()
                }
            }
            R.id.voice_icon -> {
                soundOfforOn()
            }
            R.id.intercom_icon -> {
                voiceDialog()
            }
            R.id.close -> {
                saveVideoAndImagePrompt?.visibility = View.GONE
            }
            R.id.share_but -> {
                // On API 23 through 28, sharing waits for READ_EXTERNAL_STORAGE; other versions
                // share immediately.
                if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.P&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                   val prompt =  java.lang.String.format(getString(R.string.no_device_storage_limit_savingvideos),getString(R.string.app_name_pro))
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,prompt) {
                        DensityUtils.shareFile(this,sharePath)
                    }
                }else{
                    DensityUtils.shareFile(this,sharePath)
                }
            }
            R.id.to_view -> {
                val cls: Class<*> = Class.forName("com.torrelia.care.viewer.user.VideoListActivity")
                val intent = Intent(this, cls)
                // promptType 1 opens the video list and 2 the picture list; 0 opens nothing.
                when (promptType) {
                    1 -> {
                        intent.putExtra("type", 1)
                        startActivity(intent)
                    }
                    2 -> {
                        intent.putExtra("type", 2)
                        startActivity(intent)
                    }
                }
            }
            R.id.video_loading_link_faild -> { // 重新连接
                // Hides the retry view and goes through awakeDevice again, so a sleeping device
                // shows the wake prompt instead.
                videoLoadingLinkFaild?.visibility = View.GONE
                awakeDevice()
            }
        }
    }

    /**
     * This grabs the last frame, then stops and destroys the stream on the UI thread. On the
     * executor the frame is converted to JPEG for panoramic lenses. The cache, the millisecond
     * timestamp (stored as a string) and the bus event are then updated on the UI thread. No
     * snapshot is stored when the capture returns null.
     */
    private fun release() {
        // The frame is captured before stopStream and destroy because it comes from the render
        // view itself.
        if (hmMediaRenderView != null && !renderReleased) {
            val captured: Bitmap? = hmMediaRenderView!!.captureVideoImage()
            hmMediaRenderView!!.stopStream()
            hmMediaRenderView!!.destroy()
            renderReleased = true
            // JPEG conversion for panoramic lenses runs off the UI thread; the cache, the time key
            // "get_screenshot_time" plus the device id and the bus event are updated back on it.
            TaskExecutor.getInstance().executor.execute(Runnable {
                var bitmap: Bitmap? = captured
                if (bitmap != null) {
                    if (DeviceManager.getInstance().isPanoramicLens(deviceID)) {
                        bitmap = DeviceUtils.convertToJpeg(bitmap)
                    }
                    val bitmap1 = bitmap
                    runOnUiThread {
                        SnapshotImageCache.getInstance().updateSnapshot(deviceID, bitmap1)
                        EasySP.getPreferences(BaseApplication.getInstance()).putString("get_screenshot_time" + deviceID, System.currentTimeMillis().toString())
                        Bus.send(BusNotifyEvent("refrensh_doobell_image", null))
                    }
                }
            })
        }
    }

    /**
     * The back key saves the snapshot first, then default handling finishes the activity;
     * renderReleased keeps a later back_btn or onDestroy from repeating the work.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            release()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Any permission result clears intercom state and stops talk.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        isIntercom = false
        stopTalk(false)
        startClick = 0
    }

    /**
     * Restarts playback only after onStop has run, since the first start comes from onCreate
     * through awakeDevice.
     */
    override fun onStart() {
        super.onStart()
        toggleStatusBarTextColor(true)

        if (onStop) {
            onStop = false
            awakeDevice()
        }
    }

    /**
     * A recording is stopped first so its file is closed; the flag makes stream teardown run once
     * per stop and tells onStart to restart.
     */
    override fun onStop() {
        super.onStop()
        if (recording) {
            stopRecordVideo()
        }
        if (!onStop) {
            onStop = true
            handler.removeCallbacks(startPlayRunnable)
            stopTalk(false)
            hmMediaRenderView?.stopStream()
        }
    }

    /**
     * Maps the voice option 1 to 5 to a matching icon on voiceIconIv; other values leave the icon
     * unchanged.
     */
    fun setVoiceIcon() {
        if (selectFastReply == 1) {//正常音
            voiceIconIv?.setImageResource(R.mipmap.voice_icon_namal)
        } else if (selectFastReply == 2) {//大叔音
            voiceIconIv?.setImageResource(R.mipmap.uncle_sound_icon)
        } else if (selectFastReply == 3) {//萝莉音
            voiceIconIv?.setImageResource(R.mipmap.loli_sound)
        } else if (selectFastReply == 4) {//魔兽音
            voiceIconIv?.setImageResource(R.mipmap.man_sound)
        } else if (selectFastReply == 5) {//女神音
            voiceIconIv?.setImageResource(R.mipmap.woman_sound)
        }
    }
}
