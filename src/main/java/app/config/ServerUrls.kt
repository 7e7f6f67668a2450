/*
 * Builds the web page and order addresses the app opens, all rooted on one domain that
 * baseDomain() picks from a URL model loaded for the running application. Each builder prepends
 * that domain to a template, taken from urlModel.webAddress or written inline, and fills in the
 * current language through String.format, plus device, SIM or user values where the caller gives
 * them. The four order fields are worked out once, while every function recomputes its address on
 * each call. consoleDomain() and attentionWechatUrl() return model values without adding a
 * language.
 */
package app.config

import android.text.TextUtils
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.torrelia.custommodule.model.URLModel
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.manager.AppConfig
import com.torrelia.custommodule.model.PageFunctionLoader

class ServerUrls {

companion object UrlBuilder{

    /**
     * Loaded once when the companion initialises. It must stay declared above the URL fields
     * below, because their initialisers call baseDomain(), which reads urlModel, and properties
     * initialise in declaration order.
     */
    @JvmField
    val urlModel: URLModel = PageFunctionLoader.getUrlModel(BaseApplication.getInstance())


    /**
     * Computed once at class initialisation, so unlike the functions these fields keep the domain
     * chosen at that moment even if the dev config changes later.
     */
    @JvmField
    val subOrderUrl = baseDomain() + "/order/suborder"

    @JvmField
    val paidOrderUrl = baseDomain() + "/order/paidorder"


    @JvmField
    val payForCardUrl = baseDomain() + "/order/payforcard"

    @JvmField
    val pointsQueryUrl = baseDomain() + "/userpointsmall/UsePoints/PointsQuery"


    @JvmStatic
    fun charge4GUrl(
        deviceName: String?,
        simCard: String?
    ): String {
        // Arguments go in the order language, SIM card, device name, and the template's
        // placeholders must follow that order. The domain is joined before formatting, so it
        // becomes part of the format string.
        return String.format(
            baseDomain() + urlModel.webAddress.charge4GUrl,
            ZJUtil.getCurLanguage(),
            simCard,
            deviceName
        )
    }

    @JvmStatic
    fun firstCharge4GUrl(
        deviceName: String?,
        simCard: String?,
        deviceId: String?
    ): String {
        // Here the device name comes before the SIM card, the reverse of charge4GUrl, and the
        // device id follows.
        return String.format(
            baseDomain() + urlModel.webAddress.firstCharge4GUrl,
            ZJUtil.getCurLanguage(),
            deviceName,
            simCard,
            deviceId
        )
    }

    @JvmStatic
    fun query4GUrl(): String {
        // Only the template is formatted, and the domain is prefixed afterwards, so the domain is
        // never parsed as a format string.
        return baseDomain() + String.format(
            urlModel.webAddress.query4GUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun aiPurchaseUrl(deviceId: String?
    ): String {
        // The second argument is 1 for a null or empty deviceId and 2 otherwise.
        return String.format(
            baseDomain() + urlModel.webAddress.aiPurchaseUrl,
            ZJUtil.getCurLanguage(),
            if (TextUtils.isEmpty(deviceId)) 1 else 2
        )
    }

    @JvmStatic
    fun chargeHistory4GUrl(userId: String?): String {
        return String.format(
            baseDomain() + urlModel.webAddress.chargeHistory4GUrl,
            ZJUtil.getCurLanguage(),
            userId
        )
    }

    @JvmStatic
    fun cloudPurchaseUrl(
        deviceId: String?
    ): String {
        return String.format(
            baseDomain() + urlModel.webAddress.cloudPurchaseUrl,
            ZJUtil.getCurLanguage(),
            if (TextUtils.isEmpty(deviceId)) 1 else 2
        )
    }

    @JvmStatic
    fun consoleDomain(): String {
        // Uses the same dev-config check as baseDomain() to choose between the test and production
        // console domains, with no Google Play split.
        return if (AppConfig.getInstance(BaseApplication.getInstance())
                .isAppDevConfig(BaseApplication.getInstance())
        ) urlModel.consoleDomainTest else urlModel.consoleDomain
    }

    @JvmStatic
    fun contactUsUrl(): String {
        return baseDomain() + String.format(
            urlModel.webAddress.contactUsUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun deviceCloudUrl(): String {
        return String.format(
            baseDomain() + (urlModel.webAddress.deviceCloudUrl),
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun distributionNetworkTutorialUrl(): String {
        return String.format(
            baseDomain() + urlModel.webAddress.distributionNetworkTutorial,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun faqUrl(): String {
        return baseDomain() + String.format(
            urlModel.webAddress.faqUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun ioTSuitUrl(): String {
        return baseDomain() + String.format(
            urlModel.webAddress.ioTSuitUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun no4GDeviceUrl(): String {
        return String.format(
            baseDomain() + urlModel.webAddress.no4GDeviceUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun onlineStoreUrl(): String {
        return baseDomain() + String.format(
            urlModel.webAddress.onlineStoreUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun orderListUrl(): String {
        return baseDomain() + String.format(
            urlModel.webAddress.orderListUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun groupUrl(): String {
        // The %d conversion needs getCurLanguage() to return an integral value; otherwise Java's
        // formatter throws IllegalFormatConversionException.
        return baseDomain() + String.format("/temp/group?language=%d", ZJUtil.getCurLanguage())
    }

    @JvmStatic
    fun privacyPolicyUrl(): String {
        return baseDomain() + String.format(
            urlModel.webAddress.privacyPolicyUrl,
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun linksUrl(): String {
        return baseDomain() + String.format("/temp/links?language=%d", ZJUtil.getCurLanguage())
    }

    @JvmStatic
    fun smsPurchaseUrl(): String {
        return baseDomain() + String.format(
            (urlModel.webAddress.smsPurchaseUrl),
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun attentionWechatUrl(): String {
        // Returned as stored, with no domain or language added.
        return urlModel.attentionWechatUrl
    }


    @JvmStatic
    fun userCharge4GUrl(): String {
        return String.format(
            baseDomain() + (urlModel.webAddress.userCharge4GUrl),
            ZJUtil.getCurLanguage()
        )
    }


    @JvmStatic
    fun userAiPurchaseUrl(): String {
        return String.format(
            baseDomain() + (urlModel.webAddress.userAIPurchaseUrl),
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun userAgreementUrl(): String {
        return baseDomain() + String.format(
            (urlModel.webAddress.userAgreementUrl),
            ZJUtil.getCurLanguage()
        )
    }

    @JvmStatic
    fun userCloudPurchaseUrl(): String {
        return String.format(
            baseDomain() + (urlModel.webAddress.userCloudPurchaseUrl),
            ZJUtil.getCurLanguage()
        )
    }

    // Test or production domain, foreign for the Google Play build, domestic otherwise.
    @JvmStatic
    fun baseDomain(): String {
        // The two flags are read again on every call. Example: dev config on with a Google Play
        // build gives foreignDomainTest, and dev config off with any other build gives
        // domesticDomain.
        return if (AppConfig.getInstance(BaseApplication.getInstance())
                .isAppDevConfig(BaseApplication.getInstance())
        ) {
            if (BaseApplication.isGooglePlayVersion()) urlModel.foreignDomainTest else urlModel.domesticDomainTest
        } else {
            if (BaseApplication.isGooglePlayVersion()) urlModel.foreignDomain else urlModel.domesticDomain
        }
    }

}
}
