/*
 * Shows one device's cloud or SD-card recordings, each kind in its own CloudVideoFragment inside
 * the content_view container. onCreate copies the intent extras into fields. initView then asks
 * the viewer SDK what the camera supports and hides any tab that cannot apply, and
 * initBackSeeVideo picks the starting tab. Every tab change goes through switchFragment, which
 * builds each fragment once from getBundle, stops the other fragment's video and commits a new
 * transaction. A bus event of type 1053 closes the screen, and onDestroy undoes the sound setting
 * and the bus subscription.
 */
package com.torrelia.framwork.timeLine

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.OnClickCallback
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.timeLine.fragment.CloudVideoFragment
import com.torrelia.framwork.utiles.WindowUtils
import com.torrelia.framwork.eventBus.bean.EventMessage

class TimerLineActivity : BasicActivity() {

    private var createTime: String? = null
    private var gotoTimerLine: String? = ""
    private var deviceId: String? = null
    private var deviceName: String? = null
    private var isApMode = false
    private var cloudVideo: TextView? = null
    private var cardVideo: TextView? = null
    private var beginTransaction: FragmentTransaction? = null
    private var cloudFragment: CloudVideoFragment? = null
    private var cardFragment: CloudVideoFragment? = null
    /**
     * Holds "cloud" or "card" once a tab has been shown and is empty before that; switchFragment
     * compares against it to skip re-showing the current tab.
     */
    private var currentTimeLinePage: String = ""//cloud/card
    private var groupID: String? = null
    private var isFisheye = false
    private var cameraIndex = 0
    private var contentView: FrameLayout? = null
    private var isCloud = false
    private var isCard = false
    // 1003: cloud recording, 1002: SD card recording
    private var timeLineMode = 1003
    private var titleLayoutGroup: View? = null

    /**
     * Both fragments get the same device extras; only the mode and one availability flag differ.
     * For "card" the bundle gets time_line_mode 1002 and intent_device_tfcard = isCard, and
     * intent_device_cloud is left out. Fields are read at call time, so isCloud and isCard must
     * already be set.
     */
    private fun getBundle(type: String): Bundle {
        val bundle = Bundle()
        bundle.putString("deviceId", deviceId)
        bundle.putString("device_name", deviceName)
        bundle.putBoolean("ap_mode", isApMode)
        bundle.putString("goto_timerline", gotoTimerLine)
        if (type == "cloud") {
            bundle.putInt("time_line_mode", 1003)
            bundle.putBoolean("intent_device_cloud", isCloud)
        } else {
            bundle.putInt("time_line_mode", 1002)
            bundle.putBoolean("intent_device_tfcard", isCard)
        }
        bundle.putBoolean("isfisheyecamera", isFisheye)
        bundle.putString("given_time", createTime)
        bundle.putString("groupId", groupID)
        return bundle
    }


    private fun initBackSeeVideo() {
        // These are set before any switchFragment call so that getBundle passes current values to
        // a newly created fragment.
        isCloud = ChargePackageManager.getInstance().hasValidPackage(deviceId)
        isCard = DeviceManager.getInstance().hasSdCard(deviceId)

        // Card is chosen when the intent asked for mode 1002 and a card exists, when there is no
        // valid cloud package but a card exists, or when initView hid the cloud tab. Otherwise
        // cloud is chosen. For example, mode 1003, no package and a card present reaches the
        // second branch, so card is shown.
        if (timeLineMode == 1002 && isCard) {
            ZJLog.d("TimerLineActivity", "goto Card back to see")
            cloudVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_9a9a9a))
            cardVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
            switchFragment("card")
        } else if (!isCloud && isCard) {
            ZJLog.d("TimerLineActivity", "goto Card back to see")
            cloudVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_9a9a9a))
            cardVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
            switchFragment("card")
        } else if (cloudVideo?.getVisibility() == View.GONE) {
            ZJLog.d("TimerLineActivity", "goto Card back to see")
            cloudVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_9a9a9a))
            cardVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
            switchFragment("card")
        } else {
            ZJLog.d("TimerLineActivity", "goto cloud back to see")
            cloudVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
            cardVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_9a9a9a))
            switchFragment("cloud")
        }
    }

    /**
     * Must run before initView, which needs deviceId. A missing time_line_mode falls back to 1003.
     */
    private fun initData() {
        deviceId = intent.getStringExtra("deviceId")
        gotoTimerLine = intent.getStringExtra("goto_timerline")
        deviceName = intent.getStringExtra("device_name")
        groupID = intent.getStringExtra("groupId")
        timeLineMode = intent.getIntExtra("time_line_mode", 1003)
        createTime = intent.getStringExtra("given_time")
        isFisheye = intent.getBooleanExtra("isfisheyecamera", false)
        isApMode = intent.getBooleanExtra("ap_mode", false)
    }

    private fun initView() {
        beginTransaction = supportFragmentManager.beginTransaction()
        findViewById<View>(R.id.back_layout).setOnClickListener(View.OnClickListener {
            finish()
        })
        cloudVideo = findViewById(R.id.cloud_video)
        cardVideo = findViewById(R.id.card_video)
        contentView = findViewById(R.id.content_view)

        //标题容器
        titleLayoutGroup = findViewById(R.id.title_layout_group)

        val device = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo()
        val ioTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo
        val isSupportCloud = ioTInfo.isSupportCloud
        // Without TF card support, only the cloud tab remains and the mode is forced to 1003.
        // Otherwise AP mode, 4G support, a non-empty working SIM IMSI or missing cloud support
        // hides the cloud tab and forces 1002. Click listeners are attached only when both tabs
        // stay visible, so a single remaining tab cannot be switched.
        if (!ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo()
                .isSupportTFCard) {
            cardVideo?.setVisibility(View.GONE)
            timeLineMode = 1003
            cloudVideo?.setGravity(Gravity.CENTER)
            cloudVideo?.setText(R.string.cloud_recording)
        } else {
            if ((isApMode || device.isSupport4G || !TextUtils.isEmpty(
                    DeviceManager.getInstance().getWorkSimImsi(deviceId)
                )) || !isSupportCloud
            ) {
                cloudVideo?.setVisibility(View.GONE)
                timeLineMode = 1002
                cardVideo?.setGravity(Gravity.CENTER)
                cardVideo?.setText(R.string.sd_recording)
            } else {
                cloudVideo?.setOnClickListener(this)
                cardVideo?.setOnClickListener(this)
            }
        }
        // Runs last because its third branch reads the cloud tab's visibility, which is set just
        // above.
        initBackSeeVideo()
    }

    private fun switchFragment(type: String) {
        this.beginTransaction = supportFragmentManager.beginTransaction()
        // Returning here leaves the transaction that was just begun uncommitted.
        if (type == currentTimeLinePage) {
            return
        }
        if ("cloud" == type) {
            currentTimeLinePage = "cloud"
            // The other fragment's playback is stopped before its view is replaced, so two streams
            // do not run at once.
            cardFragment?.also {
                cardFragment?.stopVideo(1002)
            }
            // Only reaches a fragment that already exists. A new fragment is null here and takes
            // its mode from the bundle instead.
            cloudFragment?.setCurrentVideoType(1003)
            if (cloudFragment == null) {
                val arguments = getBundle(type)
                cloudFragment = CloudVideoFragment().apply {
                    setLoadinCallback(object : OnClickCallback<Any?> {
                        override fun onClick(`object`: Any?) {
                            onLoadingChanged(`object` as Boolean)
                        }

                        private fun onLoadingChanged(isLoading: Boolean) {
                            // The loading flag is ignored; each loading change just reapplies the
                            // status bar text color.
                            toggleStatusBarTextColor(false)
                        }
                    })
                    setArguments(arguments)
                }
                cloudFragment?.also {
                    // The first display adds the fragment, and later displays replace the
                    // container's content with the kept instance.
                    beginTransaction?.add(R.id.content_view, it)
                }
            } else {
                beginTransaction?.replace(R.id.content_view, cloudFragment!!)
            }
        } else {
            currentTimeLinePage = "card"
            cloudFragment?.also {
                cloudFragment?.stopVideo(1003)
            }
            cardFragment?.setCurrentVideoType(1002)
            if (cardFragment == null) {
                val arguments = getBundle(type)
                cardFragment = CloudVideoFragment().apply {
                    setLoadinCallback(object : OnClickCallback<Any?> {
                        override fun onClick(`object`: Any?) {
                            onLoadingChanged(`object` as Boolean)
                        }

                        private fun onLoadingChanged(isLoading: Boolean) {
                            toggleStatusBarTextColor(false)
                        }
                    })
                    setArguments(arguments)
                }
                cardFragment?.also {
                    beginTransaction?.add(R.id.content_view, it)
                }
            } else {
                beginTransaction?.replace(R.id.content_view, cardFragment!!)
            }
        }
        // A single commit applies the add or replace queued above.
        beginTransaction?.commit()
    }

    /**
     * Queues a hide of the fragment of the opposite type on the stored transaction. It does not
     * commit, so the hide only applies if that same transaction is committed afterwards.
     */
    fun hideFragment(fragmentType: String) {
        if (cloudFragment != null && "card" == fragmentType) {
            beginTransaction?.hide(cloudFragment!!)
        }
        if (cardFragment != null && "cloud" == fragmentType) {
            beginTransaction?.hide(cardFragment!!)
        }
    }

    /**
     * Reached only when initView attached listeners, which means both tabs are visible.
     * color_222222 marks the selected tab and color_9a9a9a the other.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cloud_video -> {
                cloudVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
                cardVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_9a9a9a))
                switchFragment("cloud")
            }
            R.id.card_video -> {
                cloudVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_9a9a9a))
                cardVideo?.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
                switchFragment("card")
            }
            else -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait shows the title bar and landscape hides it; any other orientation leaves it as
        // it was.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleLayoutGroup?.setVisibility(View.VISIBLE)
        } else if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayoutGroup?.setVisibility(View.GONE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(true, R.layout.timer_line_activity)
        initData()
        initView()
        // Sound stays disabled while this screen is open and is turned back on in onDestroy.
        WindowUtils.setSoundEnabled(false)
        // The subscription is registered against this activity and removed by Bus.unregister in
        // onDestroy.
        Bus.observe<EventMessage<*>>()
            .subscribe({
                if (it.type == 1053) {
                    // Both fragments' onDestroy is called directly before the activity finishes.
                    cloudFragment?.onDestroy()
                    cardFragment?.onDestroy()
                    finish()
                }
            }).registerInBus(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        WindowUtils.setSoundEnabled(true)
        Bus.unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start so the status bar text color holds after returning from another
        // screen.
        toggleStatusBarTextColor(false)
    }
}
