/*
 * Runs the app's launch screen. It checks the device ABI and privacy consent, then sends the user
 * to login or the main screen, or first shows one launch ad. That ad is either a self-hosted image
 * or one served by the Topon, tencent or csj SDKs. onCreate loads the ad lists, and onStart passes
 * consent on to startAPP and then startActivity. startActivity hands the first ad to initData
 * through serializableExtra. Once an ad is up, the display countdown, the 8-second countDownLoad
 * fallback, the skip button and the SDK dismiss or error callbacks all leave through
 * startCareMain. The isClickAd flag holds that exit back until onResume clears it.
 */
package com.torrelia.care.viewer.ad

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.torrelia.care.ad.LoadADCallback
import com.torrelia.care.ad.pangleAD.InitCallback
import com.torrelia.care.ad.pangleAD.PangleAdManager
import com.torrelia.care.ad.pangleAD.PangleListener
import com.torrelia.care.ad.topOnAD.TopOnAdLoader
import com.torrelia.care.bugly.BuglyInitializer
import com.torrelia.care.umeng.UMManager
import com.torrelia.care.view.CHSAlertDialog
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity
import com.torrelia.care.viewer.main.CareMainActivity
import com.torrelia.care.viewer.main.CareViewerApplication
import com.torrelia.care.viewer.main.SdkListenerHub
import com.torrelia.care.viewer.main.SplashBaseActivity
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.custommodule.model.PageFunctionModel
import com.torrelia.framwork.PromptDialogParams
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.databinding.RootDialogLayoutBinding
import com.torrelia.framwork.manager.AdvertisingManager
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.NetworkUtils
import com.torrelia.framwork.utiles.StatusBarUtil
import com.torrelia.login.MainLoginActivity
import com.mob.MobSDK
import com.qq.e.ads.splash.SplashAD
import com.qq.e.comm.util.AdError

import com.torrelia.custommodule.model.PageFunctionLoader
import com.torrelia.care.viewer.main.AppInitHelper

class AdvertisingActivity : SplashBaseActivity() {
    /**
     * Display countdown for the self-hosted ad, built in countDown from time; onDestroy cancels
     * it.
     */
    private var timer: CountDownTimer? = null
    private lateinit var mStoragePermission: String
    private var zhQQAdManager: AdManager? = null
    private var adLoader: AdLoader? = null
    /**
     * Read only in onPause, where it decides whether a pause opens the main screen or only stops
     * the countdown.
     */
    private var isGotoAdVerti = false
    /**
     * Once true, countdown ticks stop updating time_tv; it is set when the self-hosted ad is
     * clicked and in onDestroy.
     */
    private var isStop = false
    /**
     * While true, startCareMain and the countdown's onFinish return at once; a Topon click and
     * onStop set it, and onResume clears it and then goes to the main screen.
     */
    private var isClickAd = false
    private var mBuilder: AlertDialog? = null
    private var isFoucse = false
    /**
     * Keeps repeated onStart calls from showing the privacy dialog twice, and keeps onStop from
     * setting isClickAd while the dialog is up.
     */
    private var isPrivacyShow = false
    /**
     * 8-second fallback for SDK ads; each SDK's show or load-success callback cancels it, so an ad
     * on screen is not cut off.
     */
    private var countDownLoad: CountDownTimer? = null
    /**
     * Main-looper handler that Topon callbacks post navigation to; onDestroy nulls it, so late
     * posts are dropped.
     */
    private var timeHandler: Handler? = null
    /**
     * Set in onCreate; onAppLaunchEvent measures elapsed seconds from it.
     */
    private var launchStartTime: Long = 0
    private var activeLaunch = false
    /**
     * Seconds the self-hosted ad stays up; initData replaces this default with the ad's
     * show_time_length or 5.
     */
    var time = 3
    /**
     * The ad being shown, taken from mAdvertising[0] in startActivity; initData, fetchSplashAD and
     * loadCSJAd read it, so they must only run after that assignment.
     */
    lateinit var serializableExtra: ImageTitleBean
    /**
     * Launch-screen ads from AdvertisingManager, or empty when launch ads are off; only the first
     * entry is used, and onStop clears the list.
     */
    private lateinit var mAdvertising: ArrayList<ImageTitleBean>
    /**
     * Bottom-banner ads, filled in onCreate only when the page configuration enables banners.
     */
    private var bannerTwoAdvertising = ArrayList<ImageTitleBean>()


    /**
     * 申请必要权限
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    private fun checkAndRequestPermission(bean: ImageTitleBean) {
        // When nothing is missing, the splash fetch runs at once; otherwise the request uses code
        // 1024, which onRequestPermissionsResult answers by calling fetchSplashAD.
        var lackPermission = ArrayList<String>()

        // 如果需要的权限都已经有了，那么直接调用SDK
        if (lackPermission.size == 0) {
            fetchSplashAD(bean)
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            val requestPermissions = arrayOfNulls<String>(lackPermission.size)
            lackPermission.toTypedArray()
            requestPermissions(
                requestPermissions,
                1024
            )
        }
    }

    /**
     * 拉取开屏广告，开发者可以根据自己项目的广告加载时机做调整
     *
     * @param bean
     */
    private fun fetchSplashAD(bean: ImageTitleBean) {
        // The SplashAD is built on the application context with the ad's adsourcecode as
        // placement. No ad moves on through startCareMain, presenting starts the display
        // countdown, and loading reveals the other_advertising strip.
        splashAD = SplashAD(
            BaseApplication.getInstance(),
            bean.adsourcecode,
            object : SplashAdCallback() {
                override fun onNoAD(error: AdError?) {
                    ZJLog.d("优量汇广告", "AdError =" + error!!.errorCode + " == " + error.errorMsg)
                    "AdError =${error.errorCode} == ${error.errorMsg}"
                    startCareMain();
                }

                override fun onADPresent() {
                    startTime()
                }

                override fun onADTick(millisUntilFinished: Long) {}
                override fun onADLoaded(expireTimestamp: Long) {
                    findViewById<LinearLayout>(R.id.other_advertising).visibility = View.VISIBLE
                }
            },
            0
        )
        // Renders into the same container frame that initData makes visible for SDK ads.
        splashAD?.fetchAndShowIn(findViewById<FrameLayout>(R.id.container))
    }

    private fun countDown() {
        // Runs time seconds with 1-second ticks, and each tick shows the whole seconds left
        // rounded up. For example, 4,999 ms left shows 4 + 1 = 5, and 999 ms shows 0 + 1 = 1.
        timer = object : CountDownTimer(time * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                " countDown = $millisUntilFinished"
                if (isStop) {
                    return
                }
                val tick = millisUntilFinished / 1000 + 1
                " countDown = $tick"
                if (findViewById<TextView>(R.id.time_tv) != null) {
                    findViewById<TextView>(R.id.time_tv).text = tick.toString()
                }
            }

            override fun onFinish() {
                // After an ad click the timer does not also open the main screen.
                if (isClickAd) {
                    return
                }
                startCareMain();
            }
        }.start()
    }

    private fun countDownLoad() {
        // Eight seconds without an SDK ad showing sends the user to the main screen; the ticks are
        // unused.
        countDownLoad = object : CountDownTimer(8000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                startCareMain();
            }
        }.start()
    }


    private fun initData() {
        // A show_time_length of 0 means 5 seconds, and any other value is used as is: 0 → 5, 4 →
        // 4.
        time = if (serializableExtra?.show_time_length == 0) {
            5
        } else {
            serializableExtra?.show_time_length ?: 0
        }
        if (findViewById<TextView>(R.id.time_tv) != null) {
            findViewById<TextView>(R.id.time_tv).text = time.toString()
        }
        var code: String = serializableExtra.adsourcecode
        "serializableExtra.adsource = ${serializableExtra.adsource}  code $code"
        // Self-hosted ad: Glide loads the image and caches its source data on disk, and the
        // countdown, skip button and click handling start at once. No countDownLoad fallback is
        // started on this branch.
        if ("zzy" == serializableExtra.adsource) {
            Glide.with(BaseApplication.getInstance()).load(serializableExtra.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(findViewById<ImageView>(R.id.img_advertising))
            startTime()
            isJumpOverShow(serializableExtra)
            findViewById<LinearLayout>(R.id.other_advertising).visibility = View.GONE
            findViewById<ImageView>(R.id.img_advertising).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.img_advertising).visibility = View.GONE
            // Two equal literals are compared, so this branch always runs and the outer else below
            // is never taken.
            if ("zh" == "zh") {
                // SDK ads render into container. The strip stays INVISIBLE, keeping its space,
                // until a load callback shows it, and the self-hosted skip button stays hidden.
                findViewById<LinearLayout>(R.id.other_advertising).visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.jump_over_layout).visibility = View.INVISIBLE

                if ("Topon" == serializableExtra.adsource) {
                    TopOnAdLoader.loadAd(
                            this,
                            findViewById<FrameLayout>(R.id.container),
                            serializableExtra,
                            object : LoadADCallback {
                                override fun onLoadAdError(errorMsg: String) {
                                    countDownLoad?.cancel()
                                    // Posting to the main-looper handler runs navigation on the
                                    // main thread, whichever thread delivers the callback; after
                                    // onDestroy the handler is null and nothing is posted.
                                    timeHandler?.post {
                                        startCareMain()
                                    }
                                    ZJLog.d("TopOnAdManager", "onLoadAdError errorMsg = $errorMsg")
                                }

                                override fun onAdClick() {
                                    // Blocks startCareMain and the close handler below until
                                    // onResume clears the flag when the user comes back.
                                    isClickAd = true
                                }

                                override fun onAdClose() {
                                    countDownLoad?.cancel()
                                    if (!isClickAd) {
                                        timeHandler?.post {
                                            startCareMain()
                                        }
                                    }

                                    ZJLog.d("TopOnAdManager", "onAdClose")
                                }

                                override fun onLoadAdSuccess() {
                                    findViewById<LinearLayout>(R.id.other_advertising).visibility = View.VISIBLE
                                    countDownLoad?.cancel()
                                    ZJLog.d("TopOnAdManager", "onLoadAdSuccess")
                                }
                            })
                } else if ("tencent" == serializableExtra.adsource) {
                    // The returned manager is kept so onDestroy can release it. Dismissal or no ad
                    // moves on, and presenting cancels the fallback.
                    val spl = AdManager.createSplashAd(this,
                            serializableExtra,
                            findViewById<LinearLayout>(R.id.jump_over_layout),
                            object : SplashAdCallback() {
                                override fun onADDismissed() {
                                    startCareMain()
                                }

                                override fun onNoAD(e: AdError?) {
                                    "AdError =${e!!.errorCode} == ${e.errorMsg}"
                                    startCareMain();
                                }

                                override fun onADPresent() {
                                    countDownLoad?.cancel()
                                    countDownLoad = null
                                }

                                override fun onADClicked() {
                                }

                                override fun onADTick(millisUntilFinished: Long) {
                                }

                                override fun onADLoaded(expireTimestamp: Long) {
                                    findViewById<LinearLayout>(R.id.other_advertising).visibility = View.VISIBLE
                                }
                            })
                    zhQQAdManager = spl
                    spl?.showSplashAd(findViewById(R.id.container))
                } else if ("csj" == serializableExtra.adsource) {
                    // The Pangle SDK is initialised on first use; if init fails, the user goes
                    // straight to the main screen.
                    if (PangleAdManager.isInitialized()) {
                        loadCSJAd()
                    } else {
                        PangleAdManager.init(this, object : InitCallback {
                            override fun success() {
                                loadCSJAd()
                            }

                            override fun fail(code: Int, msg: String?) {
                                startCareMain();
                            }
                        })
                    }
                } else {
                    startCareMain();
                }
            } else {
                startCareMain();
            }
            // Starts the 8-second fallback after the SDK branches; their show or load callbacks
            // cancel it, and startCareMain cancels it too.
            countDownLoad()

        }
    }

    private fun initPartSdkLater() {
        // Initialises MobSDK with the policy marked granted, then Umeng with its channel,
        // UMManager, Bugly and AppInitHelper. It runs just before handing over to login, the main
        // screen or the ad's web page.
        MobSDK.init(BaseApplication.getInstance())
        MobSDK.submitPolicyGrantResult(true, null)
        "auth = " + MobSDK.isAuth()
        //友盟

        UmengManager.setDebugMode(false)
        UMManager.setPolicyGranted(true)
        UmengManager.init(
                BaseApplication.getInstance(),
                UmengManager.getChannel()
        )
        UMManager.init(BaseApplication.getInstance())

        BuglyInitializer.init(BaseApplication.getInstance())
        // 执行
        AppInitHelper.init();
    }

    /**
     * 是否显示可跳转动画
     */
    private fun isJumpOverShow(bean: ImageTitleBean) {
        // The skip button always goes to the main screen. It is visible only when the ad's skip is
        // 1, and INVISIBLE otherwise so the layout keeps its space.
        findViewById<LinearLayout>(R.id.jump_over_layout).setOnClickListener {
            startCareMain();
        }
        if (bean.skip == 1) {
            findViewById<LinearLayout>(R.id.jump_over_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.jump_over_layout).visibility = View.INVISIBLE
        }
        //是否可点击广告跳转
        if (bean.click == 1) {
            // Wired only when click is 1, and acts only for a self-hosted ad with a non-empty
            // clickUrl. That URL opens in CloudServiceOrderActivity, with the ad code passed as
            // adType.
            findViewById<ImageView>(R.id.img_advertising).setOnClickListener {
                if ("zzy" == bean.adsource && bean.click == 1) {
                    if (!TextUtils.isEmpty(bean.clickUrl)) {
                        val intent = Intent(this, CloudServiceOrderActivity::class.java)
                        intent.putExtra("title", "广告跳转")
                        intent.putExtra("web_url", bean.clickUrl)
                        intent.putExtra("adType", bean.adcode)
                        initPartSdkLater()
                        startActivity(intent)
                        // Stops countdown tick updates before this screen finishes.
                        isStop = true
                        finish()
                    }
                }

            }
        }

    }

    @RequiresApi(28)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before super.onCreate and setContentView, because
        // window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val spUtils = StatusBarUtil.create(this)
        spUtils.apply()
        setContentView(R.layout.advertising_activity)
        timeHandler = Handler(Looper.getMainLooper())
        launchStartTime = System.currentTimeMillis()
        intent?.let {
            // activeLaunch defaults to true when the extra is absent.
            activeLaunch = it.getBooleanExtra("active_launch", true)
        }
        //判断是否需要展示广告
        val pageFunctionMode: PageFunctionModel = PageFunctionLoader.getPageFunction(this)
        //获取开屏广告
        mAdvertising = if (pageFunctionMode.ad.isLaunch) {
            // Both literals match, so the cn launch-screen code is always used.
            val code: String = if ("zh" == "zh") {
                "pro_Android_cn_launch_screen3"
            } else {
                "pro_Android_en_launch_screen3"
            }
            AdvertisingManager.getInstance(
                BaseApplication.getInstance()
            )
                .getImageTitles(this, code)
        } else {
            ArrayList()
        }
        //获取Banner广告
        bannerTwoAdvertising = if (pageFunctionMode.ad.isBanner) {
            AdvertisingManager.getInstance(
                BaseApplication.getInstance()
            )
                .getImageTitles(this, "pro_Android_cn_list_bottom_banner")
        } else {
            ArrayList()
        }
        "content = " + intent.getSerializableExtra("intent_launch_content")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the tencent splash manager and stops the display countdown; isStop also makes
        // any remaining tick return early.
        zhQQAdManager?.release()
        zhQQAdManager = null
        if (null != adLoader) {
            adLoader = null
        }
        timeHandler = null
        isStop = true
        timer?.cancel()
        timer = null
        // The 8-second fallback too: a source without an SDK has already left for the main screen.
        countDownLoad?.cancel()

    }

    override fun onPause() {
        super.onPause()
        // A pause matters only when isGotoAdVerti is set. Without an ad click it goes to the main
        // screen; after one it only cancels the countdown.
        if (isGotoAdVerti) {
            if (!isClickAd) {
                startCareMain();
            } else {
                timer?.cancel()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1024 comes from checkAndRequestPermission; code 1 is handled entry by entry.
        if (requestCode == 1024) {
            // 重新获取开屏
            fetchSplashAD(serializableExtra)
        } else if (requestCode == 1) {
            // startAPP runs once for each granted entry in the result arrays.
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意允许
                    startAPP()
                } else {
                    //用户拒绝，检查是否勾选了“不再提醒”
                    val showRequestPermission =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[i]
                        )
                    if (!showRequestPermission) {
                        //勾选了“不再提醒”
                        startPermissionDialog(getString(R.string.please_open_storage_permi))
                    } else {
                        //没有勾选“不再提醒”，允许再次请求
                        finish()
                    }
                }
            }

        }


    }

    var currentNativeAd: UnifiedNativeAd? = null
    private fun onAppLaunchEvent(event: String?) {
        // Whole seconds since onCreate, at least 1: 2,400 ms → 2, and 800 ms → 0 → 1. The value
        // goes to Umeng as the second argument, with event as the third.
        var activeLaunchTime: Long = (System.currentTimeMillis() - launchStartTime) / 1000
        //启动耗时不做精度处理
        if (activeLaunchTime <= 1L) {
            activeLaunchTime = 1L
        }
        UmengManager.onEvent(
            this,
            activeLaunchTime.toString(),
            event
        )
    }

    private fun setWebViewDataDirectory() {
        //WebView.setDataDirectorySuffix 仅在 API 28 及以上可用
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return
        }

        // pidList comes from the application; with no pids recorded, no suffix is set.
        val pidList = CareViewerApplication.getInstance().pidList
        if (pidList.isNullOrEmpty()) {
            return
        }

        val am =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in am.runningAppProcesses) {
            // Android 9 and later reject one WebView data directory shared by several processes.
            // The suffix is accepted only before WebView is first used in the calling process.
            if (pidList.contains(processInfo.pid) && packageName != processInfo.processName) {
                WebView.setDataDirectorySuffix(processInfo.processName + ".webview")
            }
        }
    }

    /**
     * Runs after privacy consent (through applyPermission) or a granted permission; it sets up the
     * listener hub and WebView directories before startActivity picks the destination.
     */
    private fun startAPP() {
        SdkListenerHub.getInstance(BaseApplication.getInstance())
        setWebViewDataDirectory()
        startActivity()
    }

    @SuppressLint("CheckResult")
    private fun startActivity() {
        // The launch intent is reused, so its extras, including any intent_launch_content, travel
        // to the next screen.
        val intentForLaunch = activityIntentForLaunch

        val isLogin = ZJViewerSdk.getInstance().userInstance.isLogin
        ZJLog.d("adopen_scrren"," isLogin = $isLogin")
        // Logged-out users go to MainLoginActivity; logged-in users go to CareMainActivity unless
        // an ad is shown first.
        if (isLogin) {
            if (mAdvertising.isNotEmpty()) {
                val bean = mAdvertising[0]
                ZJLog.d("adopen_scrren"," advertising ="+bean)
            }
            // An ad is shown only when one exists and the network is connected; with ads loaded
            // but no connection, the user goes straight to the main screen.
            if (mAdvertising.isNotEmpty() && NetworkUtils.isNetworkConnected(this)) {
                val bean = mAdvertising[0]
                serializableExtra = bean
                val content = intentForLaunch.getSerializableExtra("intent_launch_content")
                // 自有广告或配置了广告位，且不是从推送内容启动时展示广告
                if (("zzy" == serializableExtra.adsource || serializableExtra.adsourcecode.isNotEmpty()) && content == null) {
                    // initData takes over and the screen stays up; the exit comes later through
                    // startCareMain or the ad click, so the code below is skipped.
                    initData()
                    return
                }
                intentForLaunch.setClass(this, CareMainActivity::class.java)
            } else {
                intentForLaunch.setClass(this, CareMainActivity::class.java)
            }
        } else {
            intentForLaunch.setClass(this, MainLoginActivity::class.java)
        }
        // The deferred SDKs start just before the next screen opens; then this screen closes with
        // a fade.
        initPartSdkLater()
        startActivity(intentForLaunch)
        finish()
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
    }

    private fun startCareMain() {
        // Does nothing while isClickAd is set, so timers and ad callbacks that fire after a click
        // or while stopped do not navigate. onResume clears the flag and calls this again.
        if (isClickAd) {
            return
        }
        countDownLoad?.cancel()
        countDownLoad = null
        initPartSdkLater()
        val intentForLaunch = activityIntentForLaunch
        intentForLaunch.setClass(this, CareMainActivity::class.java)
        startActivity(intentForLaunch)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun startPermissionDialog(alertMessage: String) {
        // Builds a titled two-button prompt. Cancel dismisses it and finishes when
        // mStoragePermission is the storage write permission; OK opens this app's system settings
        // page under request code 10 and dismisses.
        val helper: PromptDialogParams = PromptDialogParams()
        helper.setShowOk(true)
        helper.setShowCancel(true)
        helper.setShowTitle(true)
        helper.setCancelText(getString(R.string.cancel_btn))
        helper.setOkText(getString(R.string.goto_setting))
        helper.setOkTextColor(resources.getColor(R.color.color_007aff))
        helper.setCancelTextColor(resources.getColor(R.color.color_007aff))
        helper.setTitle(getString(R.string.alert_title))
        helper.setOnClickListener { view: View ->
            if (view.id == R.id.cancel_btn) {
                mBuilder?.dismiss()
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == mStoragePermission) {
                    finish()
                }
            } else if (view.id == R.id.ok_btn) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivityForResult(intent, 10)
                mBuilder?.dismiss()
            }
        }
        helper.setContent(alertMessage)
        showPromtDialog(this, helper)
    }

    override fun onStart() {

        super.onStart()
        val abi: String
        // The first supported ABI is the device's preferred one. Lowercasing lets the arm check
        // match names such as armeabi-v7a and arm64-v8a, while other ABIs get an alert whose OK
        // button finishes the activity.
        val cb = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS[0]
            abi.lowercase() //忽略abi大小写
        } else {
            abi = Build.CPU_ABI
            abi.lowercase() //忽略abi大小写

        }
        if (cb.contains("arm")) { //判断是否包含关键字arm,（arm不区分大小写）
            val preferencesUtil = EasySP.init(this, "file_common")
            // Consent stored as agree_privacy in file_common skips the dialog; because this runs
            // on every onStart, each return to the screen runs startAPP again.
            if (preferencesUtil.getBoolean("agree_privacy", false)) {
                applyPermission()
            } else {
                // Stops a second privacy dialog while one is showing; declining finishes the
                // activity.
                if (isPrivacyShow) {
                    return;
                }
                isPrivacyShow = true

                showPrivacy(object : DialogUtilCallBack {
                    override fun onConfirm() {
                        isPrivacyShow = false
                        applyPermission()
                    }

                    override fun onCancel() {
                        finish()
                    }
                })

            }
        } else {
            showAlertDialog(getString(R.string.x86_not_support)) { _: DialogInterface?, _: Int -> finish() }
        }

    }


    override fun onStop() {
        super.onStop()
        // Stopping sets isClickAd, so timers and callbacks that fire while stopped do nothing and
        // onResume goes to the main screen. This is skipped while the privacy dialog is up.
        if (!isPrivacyShow) {
            isClickAd = true
        }
        // With the list cleared, the startActivity pass from the next onStart routes without an
        // ad.
        mAdvertising.clear()
    }

    fun showAlertDialog(
        message: String,
        positiveListener: DialogInterface.OnClickListener
    ) {
        // Not cancelable, so the positive button is the only way out. Nothing is shown once the
        // activity is finishing or destroyed, since its window is gone.
        val builder: CHSAlertDialog.Builder = CHSAlertDialog.Builder(this)

        builder.setTitle(R.string.alert_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok_btn, positiveListener)
        if (!isFinishing && !isDestroyed) {
            builder.show()
        }
    }

    /**
     * 显示提示对话框
     */
    protected fun showPromtDialog(context: Context, helper: PromptDialogParams) {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent and bound with data binding so the views read the
        // PromptDialogParams.
        val viewRoot = inflater.inflate(R.layout.root_dialog_layout, null, false)
        mBuilder = AlertDialog.Builder(this, R.style.dialogNoBg).create()
        val binding: RootDialogLayoutBinding =
            DataBindingUtil.bind<RootDialogLayoutBinding>(viewRoot)!!
        binding.setHelper(helper)
        mBuilder?.setCancelable(false)
        mBuilder?.show()
        //对话框显示弹框大小设置
        val windowManager = this.windowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val window = mBuilder?.window
        // The content is replaced after show(), once the AlertDialog has installed its own layout,
        // so the bound view is what stays on screen.
        window!!.setContentView(binding.root)
        val lp = window.attributes
        // Screen width less 50dp: 1080px at density 3 gives 1080 − 150 = 930px.
        lp.width = screenWidth - DensityUtils.dp2px(this, 50f)
        window.attributes = lp
    }


    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        // Returns false at the first denial; an empty array yields true.
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }



    private fun startTime() {
        countDown()
    }

    public override fun onResume() {
        super.onResume()
        // Coming back after an ad click or a stop goes on to the main screen. The flag is cleared
        // first because startCareMain does nothing while it is set.
        if (isClickAd) {
            isClickAd = false
            startCareMain()
            return
        }
        isFoucse = true
    }

    private var splashAD: SplashAD? = null


    private fun loadCSJAd() {
        val displayMetrics: DisplayMetrics = resources.displayMetrics

        val widthPixels = displayMetrics.widthPixels

        // Full screen width, with height equal to the screen height less the dp_115 dimension,
        // truncated to an int: 2,340px minus a 345px dimension gives 1,995.
        val height = displayMetrics.heightPixels - BaseApplication.getInstance()
                .getResources().getDimension(R.dimen.dp_115)

        ZJLog.d("loadCSJAd", "widthPixels = $widthPixels  height = $height")
        PangleAdManager.loadSplashAd(
                this,
                serializableExtra.adsourcecode,
                widthPixels,
                height.toInt(),
                findViewById(R.id.container),
                object : PangleListener {
                    // Showing cancels the 8-second fallback; dismissal goes to the main screen.
                    override fun onAdShow() {
                        countDownLoad?.cancel()
                        countDownLoad = null
                    }

                    override fun onAdDismiss() {
                        startCareMain()
                    }

                    // Errors and timeouts do nothing here, so the countDownLoad fallback is what
                    // moves the user on in those cases.
                    override fun onError(code: Int, message: String) {}

                    override fun onTimeout() {}
                }
        )
    }

    private val activityIntentForLaunch: Intent
        get() {
            // Returns the activity's own intent when present, so setClass on it retargets the
            // intent that started this screen and keeps its extras; a fresh Intent is used only
            // when there is none.
            val intentForLaunch = intent ?: Intent()

            return intentForLaunch

        }

    fun applyPermission() {
        // Requests no permission and goes straight to startAPP.
        startAPP()
    }


}
