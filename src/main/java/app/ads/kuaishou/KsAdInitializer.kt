/*
 * Starts the Kuaishou ad SDK for an application with the given app ID and name, with notification
 * and debug turned on, and passes back the Boolean that the init call returns.
 */
package app.ads.kuaishou

import android.app.Application
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig

object KsAdInitializer {

    fun initKsSdk(application: Application, appid: String, appName: String): Boolean {
        return KsAdSDK.init(
            application,
            SdkConfig.Builder()
                .appId(appid)
                .appName(appName)
                .showNotification(true)
                .debug(true)
                .build()
        )
    }

    fun prepareLoadManager() {
        // The returned load manager is thrown away, so only the call itself happens.
        KsAdSDK.getLoadManager()
    }
}
