/*
 * Loads settings once from the bundled app.properties asset and serves them as server URLs, a
 * cache path and feature flags. A second, writable file, devconfig.properties in the external
 * cache directory, holds developer overrides. The JSON in its RuntimeEnvironment entry decides
 * through appDevConfig whether the URL getters return test keys instead of production ones.
 * setDevConfig, getDevConfig and clearDevConfig write, read and delete that file. Each read
 * reopens the file, so changes take effect on the next call. getInstance must run first to build
 * the shared instance.
 */
package com.torrelia.framwork.manager

import android.content.Context
import com.torrelia.framwork.base.BaseApplication
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Properties

/**
 * The constructor is private, so instances come only from getInstance.
 */
open class AppConfig private constructor(context: Context) {


    private val appContext: Context = context
    /**
     * Filled once in init; nothing in this class reloads it afterwards.
     */
    lateinit var properties: Properties

    init {
        properties = Properties()
        val assetsMgr = context.assets
        // A missing app.properties asset throws out of the constructor, so getInstance fails and
        // no instance is kept.
        assetsMgr.open("app.properties").use { stream ->
            properties!!.load(stream)
        }
    }

    /**
     * In dev mode this returns BASE_URL_TEST; otherwise a Google Play build gets BASE_URL_EN and
     * any other build gets BASE_URL_ZH.
     */
    fun getBaseUrl(): String {
        val baseApplication = BaseApplication.getInstance()
        return if (isAppDevConfig(baseApplication)) properties!!.getProperty("BASE_URL_TEST") else properties!!.getProperty(
            if (BaseApplication.isGooglePlayVersion()) "BASE_URL_EN" else "BASE_URL_ZH"
        )
    }

    /**
     * Dev mode on a Google Play build gives CLOUD_BASE_URL_TEST, and dev mode on any other build
     * gives BASE_URL_TEST. Outside dev mode it matches getBaseUrl.
     */
    fun getCloudBaseUrl(): String {
        val baseApplication = BaseApplication.getInstance()

        return if (isAppDevConfig(baseApplication)) {
            if (BaseApplication.isGooglePlayVersion()) properties!!.getProperty("CLOUD_BASE_URL_TEST")
            else properties!!.getProperty("BASE_URL_TEST")
        } else properties!!.getProperty(
            if (BaseApplication.isGooglePlayVersion()) "BASE_URL_EN" else "BASE_URL_ZH"
        )
    }

    /**
     * Only the dev flag matters here, so Google Play and other builds share AD_URL.
     */
    fun getAdUrl(): String {
        val baseApplication = BaseApplication.getInstance()

        return if (isAppDevConfig(baseApplication)) properties!!.getProperty("AD_URL_TEST") else properties!!.getProperty(
            "AD_URL"
        )
    }

    fun getAppCachePath(): String {
        return properties!!.getProperty("APP_CACHE_PATH")
    }

    /**
     * Existing entries are loaded before the whole file is stored again, so other keys survive.
     * Returns true only after store succeeds. Storing key RuntimeEnvironment with a value such as
     * {"appDevConfig":true} switches on dev mode, because isAppDevConfig parses that value as
     * JSON.
     */
    open fun setDevConfig(key: String, value: String): Boolean? {
        val pdir =
            BaseApplication.getInstance().externalCacheDir!!
                .absolutePath
        val rfile = File("$pdir/devconfig.properties")
        // A new empty file loads as zero entries, so the first write leaves only this one key.
        if (!rfile.exists())
            try {
                rfile.createNewFile()
            } catch (e: Exception) {
                return false
            }
        val properties = Properties()
        var `in`: InputStream? = null
        try {
            `in` = FileInputStream(rfile.absolutePath)
            properties.load(`in`)
        } catch (e: Exception) {
            `in`?.close()
            return false
        }

        properties.setProperty(key, value)
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(rfile.absolutePath)
            properties.store(out, null)
            return true
        } catch (e: Exception) {
            out?.close()
        } finally {
            `in`?.close()
            out?.close()
        }

        return false

    }

    /**
     * Returns defValue when the file is absent. A failed load is ignored, and the lookup then runs
     * on whatever was read.
     */
    fun getDevConfig(context: Context, key: String, defValue: String): String {
        var rvalue: String = defValue
        val pdir =
            BaseApplication.getInstance().externalCacheDir!!
                .absolutePath
        val rfile = File("$pdir/devconfig.properties")
        if (!rfile.exists())
            return rvalue

        val properties = Properties()
        var `in`: InputStream? = null
        try {
            `in` = FileInputStream(rfile.absolutePath)
            properties.load(`in`)
        } catch (e: Exception) {
        }

        // A missing key fails the non-null assignment and falls back to defValue
        try {
            rvalue = properties.getProperty(key)
        } catch (e: Exception) {
        } finally {
            `in`?.close()
        }
        return rvalue
    }


    /**
     * Removing the file turns off both dev flags and makes getDevConfig return its defaults. A
     * failed delete is ignored.
     */
    open fun clearDevConfig() {
        val pdir =
            BaseApplication.getInstance().externalCacheDir!!
                .absolutePath
        val rfile = File("$pdir/devconfig.properties")
        if (rfile.exists())
            rfile.delete()

    }

    /**
     * toBoolean gives true only for "true" in any letter case. A missing key throws
     * NullPointerException from the !!.
     */
    fun isGroupPresetPage(): Boolean {
        return properties!!.getProperty("GROUP_PRESET_PAGE")!!.toBoolean()
    }

    fun isPresetPage(): Boolean {
        return properties!!.getProperty("PRESET_PAGE")!!.toBoolean()
    }

    fun isNewMessageList(): Boolean {
        return properties!!.getProperty("NEW_MESSAGE_LIST")!!.toBoolean()
    }

    fun isNewAddedEntry(): Boolean {
        return properties!!.getProperty("NEW_ADDED_ENTRY")!!.toBoolean()
    }

    /**
     * Reads the sdkDevConfig field of the same JSON. Here the externalCacheDir lookup sits outside
     * any try, so a null directory throws to the caller instead of giving false.
     */
    fun isSdkDevConfig(context: Context): Boolean {
        var rvalue = false
        val pdir =
            BaseApplication.getInstance().externalCacheDir!!
                .absolutePath
        val rfile = File("$pdir")
        if (!rfile.exists()) return rvalue
        val properties = Properties()
        var `in`: InputStream? = null
        val savePath = rfile.absolutePath + "/devconfig.properties"
        try {
            `in` = FileInputStream(savePath)
            properties.load(`in`)
            val value = properties.getProperty("RuntimeEnvironment")
            val jo = JSONObject(value)
            rvalue = jo.getBoolean("sdkDevConfig")
        } catch (e: Exception) {
        } finally {
            `in`?.close()
        }

        return rvalue

    }

    fun isAppDevConfig(context: Context): Boolean {

        var rvalue = false
        var `in`: InputStream? = null
        // Any failure, including a missing cache dir, counts as false
        try {
            val pdir =
                BaseApplication.getInstance().externalCacheDir!!
                    .absolutePath
            val rfile = File("$pdir")
            if (!rfile.exists()) return rvalue
            val properties = Properties()
            val savePath = rfile.absolutePath + "/devconfig.properties"
            `in` = FileInputStream(savePath)
            properties.load(`in`)
            // With RuntimeEnvironment={"appDevConfig":true,"sdkDevConfig":false}, this returns
            // true and isSdkDevConfig returns false.
            val value = properties.getProperty("RuntimeEnvironment")
            val jo = JSONObject(value)
            rvalue = jo.getBoolean("appDevConfig")
        } catch (e: Exception) {
        } finally {
            `in`?.close()
        }

        return rvalue
    }

    // 人脸识别开启
    fun isFaceRecognition(): Boolean {
        return properties!!.getProperty("FACE_RECOGNITION")!!.toBoolean()
    }

    fun isNewMultiLight(): Boolean {
        return properties!!.getProperty("NEW_MULTI_LIGHT")!!.toBoolean()
    }

    companion object {

        /**
         * Set by the first getInstance call. Later calls return it and ignore their context
         * argument.
         */
        private var instance: AppConfig? = null

        @JvmStatic
        fun getInstance(context: Context): AppConfig {
            if (instance == null) {
                synchronized(AppConfig::class.java) {
                    // The second check, made under the lock, stops two threads that both saw null
                    // from each building an instance.
                    if (instance == null) {
                        instance = AppConfig(context)
                    }
                }
            }
            return instance!!
        }
    }




}
