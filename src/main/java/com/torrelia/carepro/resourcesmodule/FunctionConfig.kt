/*
 * Loads a bundled properties asset once into a process-wide singleton and exposes its entries as
 * typed flags and string keys. getInstance builds the object on its first call, and the init block
 * reads the whole asset then. Every getter afterwards only looks up a key in the shared Properties
 * object, so the asset is read at most once per process.
 */
package com.torrelia.carepro.resourcesmodule

import android.content.Context
import java.io.IOException
import java.util.Properties

class FunctionConfig private constructor(private val context: Context) {
    lateinit var properties: Properties

    init {
        properties = Properties()

        // open throws IOException when the asset is absent, so the constructor fails, no instance
        // is stored, and the next getInstance call tries again.
        val inputStream = context.assets.open("function.properties")
        // use closes the stream even when load throws.
        inputStream.use { properties.load(it) }
    }

    val isQqLogin: Boolean
        get() {
            val value = properties.getProperty("QQ_LOGIN")
            // A missing key makes the !! throw NullPointerException. A present value counts as
            // true only when it is "true" in any letter case, so "1" or "yes" read as false.
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isTwitterLogin: Boolean
        get() {
            val value = properties.getProperty("TWITTER_LOGIN")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isWechatLogin: Boolean
        get() {
            val value = properties.getProperty("WECHAT_LOGIN")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isWechatNotice: Boolean
        get() {
            val value = properties.getProperty("WECHAT_NOTICE")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isFacebookLogin: Boolean
        get() {
            val value = properties.getProperty("FACEBOOK_LOGIN")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isGoogleLogin: Boolean
        get() {
            val value = properties.getProperty("GOOGLE_LOGIN")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isSinaLogin: Boolean
        get() {
            val value = properties.getProperty("SINA_LOGIN")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isSmsPolice: Boolean
        get() {
            val value = properties.getProperty("SMS_POLICE")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val isShowStore: Boolean
        get() {
            val value = properties.getProperty("SHOW_STORE")
            return java.lang.Boolean.parseBoolean(value!!)
        }

    val xiaomiAppKey: String
        get() = properties.getProperty("XIAOMI_APPKEY")!!

    val xiaomiAppId: String
        get() = properties.getProperty("XIAOMI_APPID")!!

    val oppoAppKey: String
        get() = properties.getProperty("OPPO_APP_KEY")!!

    val oppoAppSecret: String
        get() = properties.getProperty("OPPO_APP_SECRET")!!

    companion object {
        private var instance: FunctionConfig? = null

        @Throws(IOException::class)
        @JvmStatic
        fun getInstance(context: Context): FunctionConfig {
            // The outer check skips the lock once the instance exists, and the inner one keeps two
            // threads that both saw null from each loading the asset. Only the context from the
            // first successful call is kept; later contexts are ignored.
            if (instance == null) {
                synchronized(FunctionConfig::class.java) {
                    if (instance == null) {
                        instance = FunctionConfig(context)
                    }
                }
            }
            return instance!!
        }
    }

}
