/*
 * Keeps a local LitePal copy of the server's ad configuration and turns stored entries into
 * ImageTitleBean lists for display. requestAdvertisingWithContext builds an AdvertisingRequst from
 * the screen size and app version. It hands that to requestAdvertising, which sends it through the
 * Retrofit instance created at construction and reconciles the response into the ListBean and
 * Imglist tables, both keyed by adcode. getImageTitles later reads one adcode back, applies its
 * hour and weekday schedule, and builds the display items through buildImageTitles. One instance
 * is shared through getInstance, and the expected ad keys switch between the en and cn constants
 * according to BaseApplication.isGooglePlayVersion.
 */
package com.torrelia.framwork.manager

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.carepro.tools.DataCache
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.bean.AdvertisingDataBase
import com.torrelia.framwork.network.ApiUrl
import com.torrelia.framwork.network.JsonSerializer
import com.torrelia.framwork.network.model.AdvertisingRequst
import com.torrelia.framwork.network.model.AdvertisingResp
import com.torrelia.framwork.network.model.Imglist
import com.torrelia.framwork.network.model.ListBean
import com.torrelia.framwork.tools.AppInstallUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.litepal.LitePal
import retrofit2.Retrofit
import java.util.UUID

open class AdvertisingManager private constructor(private val context: Context) {

    private var retrofit: Retrofit? = null

    init {
        // Built once here with the "AdVertice" type, and reused by every requestAdvertising call.
        retrofit = RetrofitManager.getInstance().createRetrofitForType("AdVertice")
    }

    /**
     * Get the ad keys based on the current market region.
     */
    private fun buildAdKeys(): ArrayList<String> {
        // A fresh mutable list is built on each call because requestAdvertising removes keys as
        // the server returns them and purges whatever remains. Native and reward keys are in
        // neither set, so that purge never touches their rows.
        val adKeys = arrayListOf<String>()
        // Google Play builds expect seven en keys; other builds expect eight cn keys, including
        // the jiguang key that has no en counterpart.
        if (BaseApplication.isGooglePlayVersion()) {
                adKeys.add(EN_LIST_BANNER_KEY)
                adKeys.add(EN_LAUNCH_SCREEN_KEY_2)
                adKeys.add(EN_LIST_MIDDLE_BANNER_KEY)
                adKeys.add(EN_ME_BANNER_KEY)
                adKeys.add(EN_LIST_BOTTOM_BANNER_KEY)
                adKeys.add(EN_CHECKIN_KEY)
                adKeys.add(EN_ME_KEY)
        } else {
            adKeys.add(CN_LIST_BANNER_KEY)
            adKeys.add(CN_LAUNCH_SCREEN_KEY_2)
            adKeys.add(CN_LIST_MIDDLE_BANNER_KEY)
            adKeys.add(CN_LIST_BOTTOM_BANNER_KEY)
            adKeys.add(CN_JIGUANG_KEY)
            adKeys.add(CN_ME_KEY)
            adKeys.add(CN_CHECKIN_KEY)
            adKeys.add(CN_ME_BANNER_KEY)
        }
        return adKeys
    }

    /**
     * Column names match the ListBean fields used by LitePal.updateAll in requestAdvertising.
     * imglist is absent because images live in the Imglist table and are rewritten separately
     * there, and adcode serves as the update's match condition.
     */
    private fun toContentValues(bean: ListBean): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("adcode", bean.adcode)
        contentValues.put("adsource", bean.adsource)
        contentValues.put("adsourcecode", bean.adsourcecode)
        contentValues.put("adtype", bean.adtype)
        contentValues.put("click", bean.click)
        contentValues.put("click_url", bean.click_url)
        contentValues.put("name", bean.name)
        contentValues.put("rate_times", bean.rate_times)
        contentValues.put("rate_week", bean.rate_week)
        contentValues.put("show_time_end", bean.show_time_end)
        contentValues.put("show_time_length", bean.show_time_length)
        contentValues.put("show_time_start", bean.show_time_start)
        contentValues.put("show_time_type", bean.show_time_type)
        contentValues.put("skip", bean.skip)
        contentValues.put("skip_type", bean.skip_type)
        return contentValues
    }

    /**
     * Appends display items to the caller's list and returns true only when the current hour falls
     * inside rate_times and today is listed in rate_week; otherwise nothing is added.
     */
    private fun addIfInSchedule(
        bean: ListBean,
        list: ArrayList<ImageTitleBean>,
    ): Boolean {
        Thread.sleep(3)
        // rate_times must have the form start-end, e.g. "8-20", with both ends inclusive, so hours
        // 8 through 20 pass and 21 fails. A value without "-" throws at index 1, and non-numeric
        // parts throw in toInt.
        val rateTimes = bean.rate_times.split("-")
        val currentHour = TimeUtils.getCurrentHour()
        if (currentHour >= rateTimes[0].toInt() && currentHour <= rateTimes[1].toInt()) {
            // Sunday is stored as "7" in rate_week
            val dayValue =
                if (TimeUtils.getDayOfWeek() - 1 == 0) "7" else (TimeUtils.getDayOfWeek() - 1).toString()
            // With the wrap shown above, a getDayOfWeek() of 1 yields "7" and 2 yields "1".
            // rate_week such as "1,2,3,4,5" is matched by whole element after splitting on commas,
            // not by substring.
            val showDays = bean.rate_week.split(",")
            if (showDays.contains(dayValue)) {
                buildImageTitles(bean, list)
                return true
            }
            return false
        }
        return false
    }

    /**
     * For "zzy" entries that have images, one item is emitted per image, and each item copies the
     * bean's shared fields. Every other entry becomes a single item holding only identity, type
     * and skip fields, with no image or click URL.
     */
    private fun buildImageTitles(bean: ListBean, list: ArrayList<ImageTitleBean>) {
        val imglists = bean.imglist
        if ("zzy" == bean.adsource && imglists != null) {
            imglists.forEach { img ->
                val item = ImageTitleBean()
                item.imageId = 1
                item.imageUrl = img.img_url
                item.adsource = bean.adsource
                item.click = bean.click
                item.adsourcecode = bean.adsourcecode
                item.adcode = bean.adcode
                // Adcodes containing "screen" take the bean-level click_url and the fixed jump
                // type "2"; all other positions use each image's own jump_url and jump_type.
                if (bean.adcode.contains("screen")) {
                    item.clickUrl = bean.click_url
                    item.jumpType = "2"
                } else {
                    item.clickUrl = img.jump_url
                    item.jumpType = img.jump_type
                }
                item.skip = bean.skip
                item.adtype = bean.adtype
                item.skip_type = bean.skip_type
                item.show_time_length = bean.show_time_length
                item.dowload = img.isDownload
                list.add(item)
            }
        } else {
            // Reached for sources other than "zzy" and also for "zzy" beans whose imglist is null.
            val item = ImageTitleBean()
            item.adsource = bean.adsource
            item.adsourcecode = bean.adsourcecode
            item.skip = bean.skip
            item.adcode = bean.adcode
            item.adtype = bean.adtype
            item.skip_type = bean.skip_type
            list.add(item)
        }
    }

    /**
     * Stores the bean's JSON in DataCache under key and records key and adtype in an
     * AdvertisingDataBase row. An empty show_time_end is cached without expiry and gets timeEnd 0.
     * Otherwise the expiry is TimeUtils.toMillis(show_time_end) divided by 1000 and truncated to
     * Int, e.g. 90500 ms gives 90 seconds.
     */
    private fun saveAdvertising(bean: ListBean, cache: DataCache, key: String) {
        val json = JsonSerializer.serialize(bean)
        val entity = AdvertisingDataBase()
        if (TextUtils.isEmpty(bean.show_time_end)) {
            entity.timeEnd = 0
            cache.put(key, json)
        } else {
            val durationSeconds = (TimeUtils.toMillis(bean.show_time_end) / 1000).toInt()
            cache.putWithExpiry(key, json, durationSeconds)
        }
        entity.advertisingKey = key
        entity.adType = bean.adtype
        entity.save()
    }

    /**
     * Any position other than LIST_POSITION_BANNER or LIST_POSITION_NATIVE falls back to the list
     * banner key for the current build.
     */
    fun getAdKeyForPosition(adPositionType: Int): String {
        return when (adPositionType) {
            LIST_POSITION_BANNER -> if (BaseApplication.isGooglePlayVersion()) EN_LIST_BANNER_KEY else CN_LIST_BANNER_KEY
            LIST_POSITION_NATIVE -> if (BaseApplication.isGooglePlayVersion()) EN_NATIVE_AD_KEY_1 else CN_NATIVE_AD_KEY_1
            else -> if (BaseApplication.isGooglePlayVersion()) EN_LIST_BANNER_KEY else CN_LIST_BANNER_KEY
        }
    }

    /**
     * Returns an empty list when no row exists for adCode or the row is outside its schedule; only
     * the first matching ListBean is used.
     */
    fun getImageTitles(context: Context, adCode: String): ArrayList<ImageTitleBean> {
        val imageTitleBeans = arrayListOf<ImageTitleBean>()
        val listBeans = LitePal.where("adcode = ?", adCode)
            .find(ListBean::class.java)
        if (!listBeans.isNullOrEmpty()) {
            val bean = listBeans[0]
            val rateTimes = bean.rate_times.split("-")
            val currentHour = TimeUtils.getCurrentHour()
            if (currentHour >= rateTimes[0].toInt() && currentHour <= rateTimes[1].toInt()) {
                // Sunday is stored as "7" in rate_week
                val dayValue =
                    if (TimeUtils.getDayOfWeek() - 1 == 0) "7" else (TimeUtils.getDayOfWeek() - 1).toString()
                if (bean.rate_week.split(",").contains(dayValue)) {
                    if ("zzy" == bean.adsource) {
                        // requestAdvertising stores images in the Imglist table, linked by adcode,
                        // rather than inside the ListBean row. So they are loaded here and
                        // attached to bean.imglist for buildImageTitles to iterate.
                        val imglist = LitePal.where("adcode = ?", adCode)
                            .find(Imglist::class.java)
                        bean.imglist = imglist
                    }
                    buildImageTitles(bean, imageTitleBeans)
                }
            }
        }
        return imageTitleBeans
    }

    fun createUuid(): String {
        val uuid = UUID.randomUUID()
        return uuid.toString()
    }

    /**
     * The request runs on Schedulers.io(), and with no observeOn the callbacks, including every
     * LitePal write, run on that background thread. Errors and unsuccessful responses are ignored,
     * which leaves the stored ads unchanged.
     */
    open fun requestAdvertising(advertisingRequst: AdvertisingRequst) {
        retrofit!!.create(ApiUrl::class.java).getAdList(advertisingRequst)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<AdvertisingResp> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(advertisingResp: AdvertisingResp) {
                    ZJLog.i("requestAdVvertising", advertisingResp.toString())
                    // Both code 1000 and desc exactly "Success" are required; anything else skips
                    // the sync.
                    if (advertisingResp.code == 1000 && advertisingResp.desc == "Success") {
                        val listBeans = advertisingResp.data.list
                        val adKeys = buildAdKeys()
                        if (!listBeans.isNullOrEmpty()) {
                            for (bean in listBeans) {
                                // Each returned adcode is struck from the expected keys, so only
                                // the keys the server omitted remain for the purge below.
                                if (adKeys.contains(bean.adcode)) {
                                    adKeys.remove(bean.adcode)
                                }
                                val listBeanCache: MutableList<ListBean> =
                                    LitePal.where("adcode = ?", bean.adcode)
                                        .find(ListBean::class.java)

                                // New adcode: each image gets the bean's adcode before saving,
                                // then the bean row is inserted. For "zzy" sources imglist is
                                // asserted non-null, so such an entry with a null imglist throws
                                // NullPointerException.
                                if (listBeanCache.isNullOrEmpty()) {
                                    if ("zzy" == bean.adsource) {
                                        for (imglist in bean.imglist!!) {
                                            imglist.adcode = bean.adcode
                                            imglist.save()
                                        }
                                    }
                                    bean.save()
                                } else {
                                    // Existing adcode: old images are deleted before the new ones
                                    // are saved, so the table holds only the latest set. The row
                                    // is then updated in place rather than saved again, which
                                    // avoids a second row for the same adcode.
                                    if ("zzy" == bean.adsource) {
                                        if (LitePal.isExist(
                                                Imglist::class.java,
                                                "adcode = ?",
                                                bean.adcode
                                            )
                                        ) {
                                            LitePal.deleteAll(
                                                Imglist::class.java,
                                                "adcode = ?",
                                                bean.adcode
                                            )
                                        }
                                        for (imglist in bean.imglist!!) {
                                            imglist.adcode = bean.adcode
                                            imglist.save()
                                        }
                                    }
                                    LitePal.updateAll(
                                        ListBean::class.java,
                                        toContentValues(bean),
                                        "adcode = ?",
                                        bean.adcode
                                    )
                                }
                            }
                            // Keys not returned by the server are removed from the local store
                            for (adCode in adKeys) {
                                LitePal.deleteAll(ListBean::class.java, "adcode = ?", adCode)
                                LitePal.deleteAll(Imglist::class.java, "adcode = ?", adCode)
                            }
                            adKeys.clear()
                        } else {
                            // A successful response with a null or empty list wipes every stored
                            // ad and image, including adcodes outside buildAdKeys.
                            LitePal.deleteAll(ListBean::class.java)
                            LitePal.deleteAll(Imglist::class.java)
                        }
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    /**
     * Screen size is read in pixels from the activity's default display and sent as strings, e.g.
     * "1080" and "2340", together with the app version name.
     */
    fun requestAdvertisingWithContext(context: Activity, url: String, adCode: String) {
        val displayMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(displayMetrics)

        val widthPixels = displayMetrics.widthPixels.toString()
        val heightPixels = displayMetrics.heightPixels.toString()
        val appVersion = AppInstallUtils.getVerName(context)
        val advertisingRequst = AdvertisingRequst(
            url,
            adCode,
            widthPixels,
            heightPixels,
            appVersion
        )
        ZJLog.i("advertisingRequst", advertisingRequst.toString())
        requestAdvertising(advertisingRequst)
    }

    companion object {
        /**
         * AD_POSITION_* and LIST_POSITION_* share the values 1 and 2; getAdKeyForPosition switches
         * on the LIST_POSITION_* names.
         */
        const val AD_POSITION_BANNER = 1
        const val AD_POSITION_NATIVE = 2

        const val PRIMARY_AD_CODE = 6032
        const val SECONDARY_AD_CODE = 6033

        const val LIST_POSITION_BANNER = 1
        const val LIST_POSITION_NATIVE = 2

        const val CN_LIST_BANNER_KEY = "pro_Android_cn_list_banner"
        const val CN_LAUNCH_SCREEN_KEY_2 = "pro_Android_cn_launch_screen2"
        const val CN_NATIVE_AD_KEY_1 = "pro_Android_cn_Native1"
        const val CN_NATIVE_AD_KEY_2 = "pro_Android_cn_Native2"
        const val CN_LAUNCH_SCREEN_KEY_3 = "pro_Android_cn_launch_screen3"
        const val CN_LIST_MIDDLE_BANNER_KEY = "pro_Android_cn_list_middle_banner"
        const val CN_LIST_BOTTOM_BANNER_KEY = "pro_Android_cn_list_bottom_banner"
        const val CN_JIGUANG_KEY = "pro_Android_cn_jiguang"
        const val CN_ME_KEY = "pro_Android_cn_Me"
        const val CN_CHECKIN_KEY = "pro_Android_cn_qiandao"
        const val CN_ME_BANNER_KEY = "pro_Android_cn_Me_banner4"
        const val CN_REWARD_KEY = "pro_Android_cn_jili"

        const val EN_LIST_BANNER_KEY = "pro_Android_en_list_banner"
        const val EN_LAUNCH_SCREEN_KEY_2 = "pro_Android_en_launch_screen2"
        const val EN_LIST_MIDDLE_BANNER_KEY = "pro_Android_en_list_middle_banner"
        const val EN_NATIVE_AD_KEY_1 = "pro_Android_en_Native1"
        const val EN_NATIVE_AD_KEY_2 = "pro_Android_en_Native2"
        const val EN_LAUNCH_SCREEN_KEY_3 = "pro_Android_en_launch_screen3"
        const val EN_ME_KEY = "pro_Android_en_Me"
        const val EN_ME_BANNER_KEY = "pro_Android_en_Me_banner4"
        const val EN_LIST_BOTTOM_BANNER_KEY = "pro_Android_en_list_bottom_banner"
        const val EN_CHECKIN_KEY = "pro_Android_en_qiandao"
        const val EN_REWARD_KEY = "pro_Android_en_jili"

        /**
         * Volatile so that the unlocked first read in getInstance sees a fully published instance.
         */
        @Volatile
        private var instance: AdvertisingManager? = null

        /**
         * Only the first call constructs, and it does so under the class lock; the context from
         * that call is kept, and later arguments are ignored.
         */
        fun getInstance(context: Context): AdvertisingManager =
            instance ?: synchronized(AdvertisingManager::class.java) {
                instance ?: AdvertisingManager(context).also { instance = it }
            }
    }
}
