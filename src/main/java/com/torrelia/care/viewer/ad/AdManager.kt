/*
 * Wraps a third-party ad SDK to either fetch a splash ad or load and bind one native banner ad,
 * relaying SDK events to a SplashAdCallback. One shared instance lives in the companion object:
 * createSplashAd always replaces it, while getOrCreateNativeAd reuses any existing one until
 * release clears it. For banners, initNativeAdView must set mAQuery before bindNativeAd fills the
 * views.
 */
package com.torrelia.care.viewer.ad

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidquery.AQuery
import com.torrelia.care.viewer.R
import com.torrelia.carepro.model.ImageTitleBean
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import java.lang.ref.WeakReference

class AdManager : SplashADListener {
    private var listener: SplashAdCallback? = null
    private var imageTitle: ImageTitleBean? = null
    private var jumpOverLayout: View? = null
    private var splashAd: SplashAD? = null
    /**
     * Inflated by the banner constructor before any ad loads, so getBannerView can return a view
     * to attach at once; it is filled later in onADLoaded.
     */
    private var bannerView: View? = null

    /**
     * On API 23 and above the fetch goes through requestSplashAd with this manager as listener; on
     * older versions the caller's callback goes to the SDK directly, so the overrides below are
     * not used.
     */
    constructor(
        activity: Activity,
        serializableExtra: ImageTitleBean,
        jump_over_layout: View?,
        listener: SplashAdCallback?
    ) {
        this.listener = listener
        val activityRef = WeakReference<Activity>(activity)
        val activate = activityRef.get()!!
        this.imageTitle = serializableExtra
        this.jumpOverLayout = jump_over_layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestSplashAd(activate)
        } else {
            splashAd =
                SplashAD(activate, serializableExtra.adsourcecode, listener, 5000);
            splashAd!!.fetchAdOnly()
        }
    }

    /**
     * loadData(1) asks for a single ad, and onADLoaded binds only the first element of the
     * returned list into bannerView; a failed load goes straight to adCallback.
     */
    constructor(activity: Context, posId: String, adCallback: SplashAdCallback?) {
        this.listener = adCallback
        bannerView = LayoutInflater.from(activity).inflate(R.layout.native_banner_ad_layout, null, false);
        val nativeUnifiedAD = NativeUnifiedAD(
            activity, posId,
            object : NativeADUnifiedListener {
                override fun onADLoaded(adList: List<NativeUnifiedADData>?) {
                    val data = adList?.get(0) as NativeUnifiedADData
                    "data ${data.getCTAText()} === ${data.getTitle()} === ${data.getIconUrl()} === ${data.isAppAd()} === ${data.getDesc()} === ${data.getDesc()}"
                    initNativeAdView(activity, bannerView, adList[0]);
                }

                override fun onNoAD(error: AdError?) {
                    adCallback?.onNoAD(error)
                }
            }
        );
        nativeUnifiedAD.loadData(1);
    }

    /**
     * With an empty permission list the ad is fetched right away; otherwise the listed permissions
     * are requested with code 1024 and nothing is fetched here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun requestSplashAd(activity: Activity) {
        val permissionList = mutableListOf<String>()
        if (permissionList.size == 0) {
            splashAd = SplashAD(activity, imageTitle?.adsourcecode, this, 5000);
            splashAd!!.fetchAdOnly()
        } else { //缺少权限时申请权限
            activity.requestPermissions(permissionList.toTypedArray(), 1024)
        }
    }

    /**
     * Both the whole container and its ad_info_container child are registered as click targets, so
     * a tap on either counts as an ad click; click, exposure and display errors are then relayed
     * to listener.
     */
    private fun bindNativeAd(
        context: Context,
        data: NativeUnifiedADData,
        container: NativeAdContainer
    ) {
        fillNativeAdContent(data);
        val clickableViews: MutableList<View?> = mutableListOf<View?>()
        clickableViews.add(container);
        //当自定义视图中存在可点击区域，且需要监听该区域的点击事件的话，把该区域view添加到clickableViews当中,这句是添加到可点击区域的代码
        clickableViews.add(container.findViewById<View?>(R.id.ad_info_container))
        data.bindAdToView(context, container, null, clickableViews)
        data.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADClicked() {
                // 广告被点击回调

                listener?.onADClicked()
            }

            override fun onADError(error: AdError) {
                // 广告展示失败回调
                listener?.onNoAD(error);
            }

            override fun onADExposed() {
                // 广告展示回调

                listener?.onADExposure()
            }

            override fun onADStatusChanged() {}
        })

    }

    /**
     * mAQuery must be assigned before bindNativeAd, because fillNativeAdContent reads this
     * lateinit field and would throw if it were unset.
     */
    private fun initNativeAdView(context: Context, view: View?, data: NativeUnifiedADData) {
        val container = view!!.findViewById<View>(R.id.native_ad_container)
        mAQuery = AQuery(container);
        val adContainer: NativeAdContainer = view.findViewById<NativeAdContainer>(
            R.id.native_ad_container
        )
        bindNativeAd(context, data, adContainer);
    }

    private fun fillNativeAdContent(data: NativeUnifiedADData) {
        mAQuery.id(R.id.img_logo)
            .image(
                data.getIconUrl(),
                false,
                true
            )
        mAQuery.id(R.id.text_title)
            .text(data.getTitle())
        mAQuery.id(R.id.text_desc)
            .text(data.getDesc())
    }

    /**
     * Does nothing until a splash constructor has set splashAd, or after release.
     */
    fun showSplashAd(adContainer: ViewGroup) {
        splashAd?.showAd(adContainer)
    }

    /**
     * Clearing instance makes the next factory call build a new manager; bannerView is kept.
     */
    fun release() {
        listener = null
        imageTitle = null;
        jumpOverLayout = null;
        splashAd = null;
        instance = null;
    }

    fun getBannerView(): View? {
        return bannerView;
    }

    /**
     * Assigned only in initNativeAdView, so on a splash manager it stays unset.
     */
    private lateinit var mAQuery: AQuery

    companion object {
        private var instance: AdManager? = null;

        /**
         * Always builds a new manager and overwrites the shared instance, even if one exists.
         */
        fun createSplashAd(
            activity: Activity,
            serializableExtra: ImageTitleBean,
            jump_over_layout: View?,
            callback: SplashAdCallback?
        ): AdManager {
            instance =
                AdManager(
                    activity,
                    serializableExtra,
                    jump_over_layout,
                    callback
                )
            return instance!!;
        }

        /**
         * The unlocked check skips locking once an instance exists; the second check inside the
         * lock stops two threads that both saw null from each building one. An existing instance,
         * even one from createSplashAd, is returned as is and posId and listener are ignored.
         */
        fun getOrCreateNativeAd(
            activity: Context,
            posId: String,
            listener: SplashAdCallback?
        ): AdManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AdManager(activity, posId, listener);
                    }
                }
            }
            return instance!!;
        }
    }

    /**
     * Each SDK callback below is relayed unchanged to listener and is dropped once release has set
     * it to null.
     */
    override fun onADClicked() {
        listener?.onADClicked()
    }

    override fun onADDismissed() {
        listener?.onADDismissed()
    }

    override fun onADExposure() {
        listener?.onADExposure()
    }

    override fun onADLoaded(p0: Long) {
        listener?.onADLoaded(p0);
    }

    override fun onADPresent() {
        listener?.onADPresent()
    }

    override fun onADTick(p0: Long) {
        listener?.onADTick(p0)
    }

    override fun onNoAD(p0: AdError?) {
        listener?.onNoAD(p0);
    }

}
