/*
 * Shows a camera's playback timeline, from the TF card or from the cloud, inside a fragment, and
 * swaps in prompt layouts when the chosen source is unavailable. onCreate reads the device and
 * mode from the arguments. onCreateView then runs initView, which binds the views, builds an
 * HMTimeLineView through startTimeLine and calls checkCloudOrCard when the card or cloud package
 * is missing. The host drives playback with setCurrentVideoType and stopVideo. The cloud order
 * screen is started with request code 8010, so onActivityResult can recheck the package when it
 * returns. In cloud mode the sign-in banner, the promotion tabs and the buy button all share one
 * click handler, onClick.
 */
package com.torrelia.framwork.timeLine.fragment

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.ui.timeline.HMTimeLineView
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.R
import com.torrelia.framwork.adBanner.AdViewManager
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.prop.MotionProp
import com.torrelia.framwork.callback.AdVertisingCallback
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.framwork.manager.AdvertisingManager
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.view.banner.MyBannerView
import com.torrelia.framwork.manager.EventTracker
import com.torrelia.framwork.manager.DeviceConfigManager

/**
 * The fragment is its own View.OnClickListener, so every tappable view bound in initView routes
 * through onClick and is told apart by view id.
 */
class CloudVideoFragment : Fragment(), View.OnClickListener {
    private var deviceId: String? = null
    private var gotoTimerLine: String? = null
    private var deviceName: String? = null
    /**
     * Holds the height video_view has when the first configuration change arrives, and is restored
     * on every return to portrait. A value of 0 means it has not been captured yet.
     */
    private var defaultHeidht = 0
    private var videoView: View? = null
    private var timelineContentView: RelativeLayout? = null
    private var timeLineOfflineDeviceLayout: View? = null
    private var notCloudLayout: View? = null
    private var notCloudLayoutGroup: View? = null
    private var gotoOpenCloud: View? = null
    private var notOpenCloudServicePrompt: TextView? = null
    private var notInserTfCard: View? = null
    private var cardOpenCloudGroup: Group? = null
    private var recordAllDay3: ImageView? = null
    private var policePushIcon: ImageView? = null
    private var cloudSpace: ImageView? = null
    private var safeIcon: ImageView? = null
    private var cloudVideoIndicator: View? = null
    private var policePushIndicator: View? = null
    private var cloudSpaceIndicator: View? = null
    private var safeIconIndicator: View? = null
    private var hmTimeLineView: HMTimeLineView? = null
    private var cloudServiceTips: TextView? = null
    // 1002: TF card playback, 1003: cloud playback
    private var timeLineMode = 0
    private var weakDeviceId: String? = null
    private var playTime: String? = null
    /**
     * startTimeLine fires this once with false during initView, so it must be set through
     * setLoadinCallback before the view is created to receive that call.
     */
    private var callback: OnClickCallback<Boolean>? = null
    private var cloudSignInLayout: RelativeLayout? = null
    private var cloudSignIn: MyBannerView? = null
    /**
     * isCloud and isCard come from the arguments and gate both the playback start in startTimeLine
     * and the resizing in onConfigurationChanged: with both false, neither happens.
     */
    private var isCloud = false
    private  var notTfcardLayoutGroup: View?=null
    private var isCard = false
    private var isHidder = false
    /**
     * Sent as the cameraId extra in both download intents.
     */
    private var cameraIndex = 0
    /**
     * When true, checkCloudOrCard shows the plain no-card message instead of offering cloud
     * service.
     */
    private var isApMode = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 8010 is the request code used when onClick and onPurchaseCloud open the cloud order
        // screen. Only in cloud mode is the prompt re-evaluated, and it is hidden once a valid
        // package exists.
        if (requestCode == 8010) {
            if (timeLineMode == 1003) {
                if (ChargePackageManager.getInstance().hasValidPackage(deviceId)) {
                    notCloudLayoutGroup?.visibility = View.GONE
                } else {
                    notCloudLayoutGroup?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        "setMenuVisibility $menuVisible"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            deviceId = it.getString("deviceId")
            gotoTimerLine = it.getString("goto_timerline")
            deviceName = it.getString("device_name")
            // With no mode argument the fragment falls back to 1002, TF card playback.
            timeLineMode = it.getInt("time_line_mode", 1002)
            playTime = it.getString("given_time")
            isCloud = it.getBoolean("intent_device_cloud", false)
            isCard = it.getBoolean("intent_device_tfcard", false)
            isApMode = it.getBoolean("ap_mode", false)

        }



    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(this.context).inflate(R.layout.cloud_video_fragment, container, false)
        initView(rootView)
        return rootView
    }

    private fun initView(view: View) {
        timelineContentView = view.findViewById(R.id.time_line_contant)
        timeLineOfflineDeviceLayout = view.findViewById(R.id.time_line_offline_device_layout_group)
        videoView = view.findViewById(R.id.video_view)
        // The resize is posted so it runs after layout, when the width is known. It keeps a 16:9
        // frame: a width of 1080 gives 1080 * 9 / 16 = 607 in integer math, and a null width gives
        // 0.
        videoView?.post {
            val h = videoView?.layoutParams?.also {
                it.height = videoView?.width?.times(9)?.div(16) ?: 0
            }
            videoView?.layoutParams = h
        }
        // The mode decides which prompt layout gets bound. In card mode the cloud tab fields stay
        // null, so the ?. calls in onClick do nothing for them.
        if (1002 == timeLineMode) {
            val not_tfcard_layout = view.findViewById<View>(R.id.not_tfcard_layout)
            notInserTfCard = not_tfcard_layout.findViewById(R.id.not_inser_tf_card)
            cardOpenCloudGroup = not_tfcard_layout.findViewById(R.id.card_open_cloud_group)
            gotoOpenCloud = not_tfcard_layout.findViewById(R.id.cloud_opening)
            notOpenCloudServicePrompt = not_tfcard_layout.findViewById(R.id.not_open_cloud_service_prompt)
        } else {
            val notCloudLayout = view.findViewById<View>(R.id.not_cloud_layout)
            // This must run before the listener line below, because it is what assigns
            // cloudSignIn.
            signInUIRefrensh(notCloudLayout)
            gotoOpenCloud = notCloudLayout.findViewById(R.id.cloud_opening)
            notOpenCloudServicePrompt = notCloudLayout.findViewById(R.id.not_open_cloud_service_prompt)
            cloudSignIn?.setOnClickListener(this)
            // The promotion tabs: onClick marks the tapped one and shows its tip.
            recordAllDay3 = notCloudLayout.findViewById(R.id.record_all_day3)
            policePushIcon = notCloudLayout.findViewById(R.id.police_push_icon)
            cloudSpace = notCloudLayout.findViewById(R.id.cloud_space)
            safeIcon = notCloudLayout.findViewById(R.id.safe_icon)
            cloudServiceTips = notCloudLayout.findViewById(R.id.cloud_service_tips)
            listOf(recordAllDay3, policePushIcon, cloudSpace, safeIcon).forEach { it?.setOnClickListener(this) }
        }
        gotoOpenCloud?.setOnClickListener(this)

        notCloudLayout = view.findViewById(R.id.not_cloud_layout)
        notCloudLayout = view.findViewById(R.id.not_cloud_layout)
        notTfcardLayoutGroup = view.findViewById(R.id.not_tfcard_layout_group)
        notCloudLayoutGroup = view.findViewById(R.id.not_cloud_layout_group)

        // startTimeLine adds the timeline into timelineContentView, so that view has to be bound
        // before this call.
        startTimeLine()

        // TF card presence is read only once the device is awake, so the card-mode check runs
        // inside the callback. The cloud check below runs at once, because it depends on the
        // package state and not on the device.
        DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId) {
            val hasTFCard = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).camInfo.isHasTFCard
            if (1002 == timeLineMode && !hasTFCard) {
                checkCloudOrCard()
            }
        }
        if (1003 == timeLineMode && !ChargePackageManager.getInstance().hasValidPackage(deviceId)) {
            checkCloudOrCard()
        }
    }

    /**
     * 签到图片轮播处理
     */
    private fun signInUIRefrensh(contentView: View) {
        cloudSignInLayout = contentView.findViewById(R.id.cloud_sign_in_layout)
        cloudSignIn = contentView.findViewById(R.id.cloud_sign_in)
        // The banner key depends on whether this is the Google Play build. A null or empty list
        // hides the whole sign-in layout.
        val imageTitles = AdvertisingManager.getInstance(requireContext()).getImageTitles(
                requireContext(), if (BaseApplication.isGooglePlayVersion()) "pro_Android_en_qiandao" else "pro_Android_cn_qiandao"
        )
        if (!imageTitles.isNullOrEmpty()) {
            cloudSignInLayout?.visibility = View.VISIBLE
            // If createAdView returns null, run is skipped: no view is added and no impression is
            // tracked, yet the layout stays visible.
            AdViewManager().createAdView(requireActivity(), imageTitles, object : AdVertisingCallback {
                override fun onADExposure() {

                }

                override fun onAdClick(position: Int, ImageTitleBean: ImageTitleBean?) {
                    ImageTitleBean!!.apply {
                        // A click value of 0 returns from onAdClick at once, so there is no
                        // tracking and no navigation.
                        if (this.click == 0) {
                            return
                        }

                        // Any failure here is only logged: class lookup or no activity to handle
                        // the intent.
                        try {
                            EventTracker.getInstance(requireContext())
                                    .trackEvent(requireContext(), "diamond_timeline_banner", "ad_clicks", "点击次数")
                            // Jump type "1" opens clickUrl in an external viewer. Any other
                            // non-empty URL opens in the in-app purchase screen with the language
                            // and user id appended. For example, ".../page" becomes
                            // ".../page?language=<n>&uid=<userId>", and ".../page?a=1" gets
                            // "&language=<n>&uid=<userId>".
                            if ("1" == this.jumpType) {
                                val uri = Uri.parse(this.clickUrl)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)
                            } else if (!TextUtils.isEmpty(this.clickUrl)) {
                                val intent = Intent(context, Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity"))
                                intent.putExtra("title", "广告跳转")
                                var requestUrl = this.clickUrl
                                requestUrl += if (requestUrl?.contains("?") == true) "&" else "?"
                                requestUrl += "language=" + ZJUtil.getCurLanguage() + "&uid=" + ZJViewerSdk.getInstance().userInstance.userId
                                intent.putExtra("web_url", requestUrl)
                                startActivity(intent)
                            }
                        } catch (error: Exception) {
                            ZJLog.d("imageSlideshow", "image to actvitiy failed " + " e = $error")
                        }
                    }
                }

                override fun onError(error: Int) {

                }

                // Closing the banner hides its container, which also hides the space it took.
                override fun onADClosed() {
                    cloudSignInLayout?.visibility = View.GONE
                }
            })?.run {
                cloudSignInLayout?.addView(this)
                // The impression is tracked in a post on the banner view, after it has been added
                // to the layout.
                this.post {
                    EventTracker.getInstance(requireContext())
                            .trackEvent(requireContext(), "diamond_timeline_banner", "ad_impressions", "展示次数")
                }
            }

        } else {
            cloudSignInLayout?.visibility = View.GONE
        }
    }

    /**
     * videoType only picks which availability check runs. Which prompt checkCloudOrCard then shows
     * is still decided by timeLineMode, not by videoType.
     */
    fun setCurrentVideoType(videoType: Int) {
        if (1003 == videoType && !ChargePackageManager.getInstance().hasValidPackage(deviceId)) {
            checkCloudOrCard()
        } else if (1002 == videoType && !DeviceManager.getInstance().hasSdCard(deviceId)) {
            checkCloudOrCard()
        } else {
            DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId) {
                // Below API 24, stopVideo takes the timeline out of its container. It is added
                // back here only when the container is empty, so the same view is never added
                // twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (timelineContentView?.childCount == 0) {
                        timelineContentView?.addView(hmTimeLineView)
                    }
                }
                hmTimeLineView?.continueStream()
            }

        }
    }

    private fun startTimeLine() {
        // enableFilterEvent dereferences hmTimeLineView with !!, so it has to come after this
        // assignment.
        hmTimeLineView = HMTimeLineView(this.activity, deviceId)
        hmTimeLineView!!.showNavigationBar(false)
        hmTimeLineView?.showFaceImage(true)
        enableFilterEvent()
        timelineContentView?.addView(hmTimeLineView)
        hmTimeLineView!!.setDownloadVideoCallback(object : HMTimeLineView.DownloadVideoCallback {
            override fun onDownloadByTime(downloadTime: String) {
                // Download callbacks can arrive after the fragment is detached. Without this
                // check, requireActivity would throw.
                if (!isAdded) {
                    return
                }
                // The end time is the parsed start plus 30 * 1000, formatted back by TimeUtils, so
                // each single-time download covers a fixed window.
                val sTime = TimeUtils.formatTime(TimeUtils.parseTime(downloadTime) + 30 * 1000)
                val intent = Intent(this@CloudVideoFragment.requireActivity(), Class.forName("com.torrelia.care.viewer.timeLine.DownLoadVideoByTimeActivity"))
                intent.putExtra("deviceId",deviceId)
                intent.putExtra("startTime", downloadTime)
                intent.putExtra("endTime", sTime)
                intent.putExtra("cameraId", cameraIndex)
                /*是否是云视频回放*/
                intent.putExtra("is_cloud_video", 1003 == timeLineMode)
                startActivity(intent)
            }

            override fun onDownloadByRange(startTime: String, endTime: String) {
                if (!isAdded) {
                    return
                }
                val intent = Intent(this@CloudVideoFragment.requireActivity(), Class.forName("com.torrelia.care.viewer.timeLine.DownLoadVideoByTimeActivity"))
                intent.putExtra("deviceId",deviceId)
                intent.putExtra("startTime", startTime)
                intent.putExtra("endTime", endTime)
                intent.putExtra("cameraId", cameraIndex)
                /*是否是云视频回放*/
                intent.putExtra("is_cloud_video", 1003 == timeLineMode)
                startActivity(intent)
            }

            // Uses the same request code as onClick, so onActivityResult rechecks the package
            // after a purchase from inside the timeline.
            override fun onPurchaseCloud(s: String) {
                context?.let {
                    val intent = Intent().setClass(it, Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity"))
                    intent.putExtra("deviceId", deviceId)
                    startActivityForResult(intent, 8010)
                }
            }
        })
        callback?.onClick(false)
        // In card mode a loading dialog covers the wake-up and is dismissed right after playback
        // is requested. Cloud mode starts at once without waking the device.
        if (isCloud || isCard) {
            if (timeLineMode == 1002) {
                val dialogHelper = DialogHelper.getInstance()
                activity?.let { dialogHelper.showLoading(it) }
                DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId) {
                    hmTimeLineView?.startTimeLine(deviceId, playTime, timeLineMode)
                    dialogHelper.dismissAll()
                }
            } else {
                hmTimeLineView?.startTimeLine(deviceId, playTime, timeLineMode)
            }

        }

    }

    private fun enableFilterEvent() {
        // Only the first MOTION entry counts. If its prop fails to parse, the method returns
        // without enabling filters, and if there is no MOTION entry at all, enableFilterEvent is
        // never called.
        val deviceInfo = DeviceConfigManager.getInstance().getDeviceInfo(deviceId)
        val iotList = deviceInfo.innerIoTInfo
        for (ioTBean in iotList.ioTList) {
            if (ioTBean.ioTType == AIIoTTypeEnum.MOTION) {
                val motionProp = JsonSerializer.fromJson(ioTBean.prop, MotionProp::class.java) ?: return
                // Human filtering is offered whenever the parsed motion prop has a non-null human
                // field, whatever its value.
                val supportHuman = motionProp.human != null
                val supportAIFace = DeviceConfigManager.getInstance().getDeviceInfo(deviceId).aiInfo.isSupportAIFace
                // HMTimeLineView takes the human, face and motion filters in that order.
                hmTimeLineView!!.enableFilterEvent(supportHuman, supportAIFace, true)
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears every pending callback and message on DeviceManager's main handler,
        // not only those this fragment queued. The stream is then stopped before the view is
        // destroyed.
        DeviceManager.getInstance().mainHandler.removeCallbacksAndMessages(null)
        hmTimeLineView?.stopStream()
        hmTimeLineView?.destroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isCloud || isCard) {
            // The height is captured only once, on the first change after creation. Later portrait
            // switches all restore that same value.
            if (defaultHeidht == 0) {
                defaultHeidht = requireView().findViewById<View>(R.id.video_view).height
            }
            val param = requireView().findViewById<View>(R.id.video_view).layoutParams
            // Landscape makes the video fill its parent and shows the navigation bar. Portrait
            // restores the captured height at full width and hides it again.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                param.height = ViewGroup.LayoutParams.MATCH_PARENT
                param.width = ViewGroup.LayoutParams.MATCH_PARENT
                requireView().findViewById<View>(R.id.video_view).layoutParams = param
                hmTimeLineView?.showNavigationBar(true)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                param.height = defaultHeidht
                param.width = ViewGroup.LayoutParams.MATCH_PARENT
                requireView().findViewById<View>(R.id.video_view).layoutParams = param
                hmTimeLineView?.showNavigationBar(false)
            }
        }
    }

    override fun onClick(v: View?) {
        //清除当前点击的背景
        recordAllDay3?.setImageResource(R.mipmap.record_all_day3_nomal)
        policePushIcon?.setImageResource(R.mipmap.police_push_icon_namal)
        cloudSpace?.setImageResource(R.mipmap.cloud_space_nomal)
        safeIcon?.setImageResource(R.mipmap.safe_icon_nomal)
        cloudVideoIndicator?.visibility = View.INVISIBLE
        policePushIndicator?.visibility = View.INVISIBLE
        cloudSpaceIndicator?.visibility = View.INVISIBLE
        safeIconIndicator?.visibility = View.INVISIBLE
        // After all four tabs are reset, only the tapped one is marked again. A tap on the buy
        // button opens the order screen, and any other id, such as the banner's, only resets the
        // tabs.
        when (v?.id) {
            R.id.record_all_day3 -> {
                cloudVideoIndicator?.visibility = View.VISIBLE
                cloudServiceTips?.setText(R.string.view_at_any_time)
                recordAllDay3?.setImageResource(R.mipmap.record_all_day3_select)
            }
            R.id.police_push_icon -> {
                policePushIndicator?.visibility = View.VISIBLE
                cloudServiceTips?.setText(R.string.event_detected_up_phone)
                policePushIcon?.setImageResource(R.mipmap.police_push_icon_select)
            }
            R.id.cloud_space -> {
                cloudSpaceIndicator?.visibility = View.VISIBLE
                cloudServiceTips?.setText(R.string.unlimited_storage_space)
                cloudSpace?.setImageResource(R.mipmap.cloud_space_select)
            }
            R.id.safe_icon -> {
                safeIconIndicator?.visibility = View.VISIBLE
                cloudServiceTips?.setText(R.string.encrypted_information_upload)
                safeIcon?.setImageResource(R.mipmap.safe_icon_select)
            }
            R.id.cloud_opening -> {
                val intent = Intent(context, Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity"))
                intent.putExtra("deviceId", deviceId)
                startActivityForResult(intent, 8010)
            }
            else -> {
            }
        }
    }

    /**
     * Below API 24 the timeline view is also detached from its container. setCurrentVideoType adds
     * it back before resuming.
     */
    fun stopVideo(deviceCallType: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            hmTimeLineView?.let {
                timelineContentView?.removeView(it)
            }
        }
        hmTimeLineView?.stopStream()
    }

    private fun checkCloudOrCard() {
        // Card mode first chooses between a plain no-card message and a cloud offer. Support for
        // 4G, a working SIM IMSI or AP mode each show only the message. Otherwise the offer
        // appears when the device supports cloud, and when it does not, the buy button and its
        // prompt are hidden.
        if (1002 == timeLineMode) {
            if (ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.isSupport4G || !TextUtils.isEmpty(DeviceManager.getInstance().getWorkSimImsi(deviceId)) || isApMode) {
                notInserTfCard?.visibility = View.VISIBLE
                cardOpenCloudGroup?.visibility = View.GONE
            } else {
                if (ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo.isSupportCloud) {
                    notInserTfCard?.visibility = View.GONE
                    cardOpenCloudGroup?.visibility = View.VISIBLE
                } else {
                    gotoOpenCloud?.visibility = View.GONE
                    notOpenCloudServicePrompt?.visibility = View.GONE
                }
            }
            // An offline device shows the offline layout and leaves the prompt group as it was.
            // When the device is online the group is shown, and with a valid package the buy
            // button and prompt inside it are hidden.
            if (DeviceManager.getInstance().getDeviceStatus(deviceId) == DeviceStatusEnum.OFFLINE.intValue()) {
                timeLineOfflineDeviceLayout?.visibility = View.VISIBLE
            } else {
                if (ChargePackageManager.getInstance().hasValidPackage(deviceId)) {
                    notTfcardLayoutGroup?.visibility = View.VISIBLE
                    gotoOpenCloud?.visibility = View.GONE
                    notOpenCloudServicePrompt?.visibility = View.GONE
                } else {
                    notTfcardLayoutGroup?.visibility = View.VISIBLE
                }
            }
        } else {
            // In cloud mode every unavailable case simply shows the purchase prompt group.
            // onActivityResult hides it again once a package is valid.
            notCloudLayoutGroup?.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Stores the callback that startTimeLine notifies, so it has to be called before the view is
     * created.
     */
    fun setLoadinCallback(callback: OnClickCallback<Boolean>) {
        this.callback = callback
    }
}
