/*
 * Picks one vendor push SDK by device brand, registers with it, and passes the registration ID to
 * an InitPushCallback. init stores the callback in a field of the single shared instance and then
 * runs one private init method. Huawei fetches its token on an executor thread, while Vivo and
 * Oppo reply later through SDK callbacks that read that field. JPush is switched separately by
 * toggleJPush, which saves its ID in SharedPreferences, and unregister undoes both JPush and the
 * vendor registration.
 */
package com.torrelia.care.push

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.ups.JPushUPSManager
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.torrelia.carepro.resourcesmodule.PhoneUtils
import com.torrelia.carepro.resourcesmodule.TaskExecutor
import com.vivo.push.PushClient
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class PushManager {
    /**
     * Set by init and read later by the Vivo and Oppo SDK callbacks, so a second init before their
     * reply changes who receives it; Huawei uses the callback passed to initHuawei instead.
     */
    private var callback: InitPushCallback? = null
    val tag: String

    /***
     * 第三方Push渠道
     */
    enum class PushPlatformEnum(
        /***
         * 第三方Push类型
         */
        val typeName: String
    ) {
        /**
         * typeName values run from "1" to "8" in declaration order; this class only reports
         * HUAWEI, VIVO and OPPO.
         */
        GETUI("1"),
        IOS("2"),
        XG("3"),
        XIAOMI("4"),
        HUAWEI("5"),
        OPPO("6"),
        FCM("7"),
        VIVO("8");

    }

    constructor() {
        tag = PushManager::class.java.simpleName
    }

    /**
     * One lazily built, lock-guarded instance, so every caller shares the stored callback.
     */
    companion object {
        @JvmStatic
        val instance: PushManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushManager() }
    }

    //初始化华为推送
    private fun initHuawei(context: Context, initPushCallback: InitPushCallback) {
        HmsMessaging.getInstance(context).isAutoInitEnabled = true
        TaskExecutor.getInstance().executor.execute {
            try {
                // With a non-Activity context nothing is fetched and no callback fires, neither
                // success nor failure.
                if (context !is Activity) return@execute
                val regid =
                    HmsInstanceId.getInstance(context).getToken("YOUR_HUAWEI_APP_ID", "HCM")
                Log.d(tag, "get regid pushtoken:2  $regid")
                // An empty token is dropped without notice; only a non-empty one reaches the
                // callback.
                if (!TextUtils.isEmpty(regid)) {
                    initPushCallback.onInitPushSuccess(
                        PushPlatformEnum.HUAWEI,
                        regid
                    )
                }
            } catch (e: ApiException) {
                // ApiException is only logged, so the caller never hears that the token request
                // failed.
                Log.d(tag, "init huawei push failed " + e.message)
            }

        }
    }

    /**
     * 初始化小米推送
     */
    private fun initXiaomi(context: Context, appID: String, appKey: String) {
        // Registration happens only in the main process, but the logger is installed in every
        // process that calls this.
        if (isMainProcess(context)) {
            MiPushClient.registerPush(context, appID, appKey)
        }
        Logger.setLogger(context, object : LoggerInterface {

            override fun setTag(tag: String) {}
            override fun log(content: String, t: Throwable) {
                // Here tag is PushManager.tag; the value passed to setTag is ignored.
                Log.d(tag, content)
            }

            override fun log(content: String) {
                Log.d(tag, content)
            }
        })
    }

    /**
     * 初始化Vivo推送
     */
    private fun initVivo(context: Context) {
        PushClient.getInstance(context).initialize()
        // Code 0 means push was switched on; only then is the ID read, and it is reported only if
        // non-empty and a callback is stored.
        PushClient.getInstance(context).turnOnPush { code ->
            if (code == 0) {
                val regId = PushClient.getInstance(context).regId
                if (!TextUtils.isEmpty(regId) && null != callback) {
                    callback!!.onInitPushSuccess(PushPlatformEnum.VIVO, regId)
                }
                Log.d(tag, "initVivoPush success code = $code regId = $regId")
            } else {
                Log.d(tag, "initVivoPush faild  $code")
            }
        }

    }

    /**
     * Writes the ID under registrationID in the private JPushRegID preferences; apply saves it
     * asynchronously.
     */
    private fun saveRegistrationId(context: Context, registerId: String) {
        Log.d(tag, "registrationID = $registerId")
        val sp = context.getSharedPreferences("JPushRegID", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("registrationID", registerId)
        editor.apply()

    }

    /**
     * 开启/关闭JPush推送
     *
     * @param context 上下文
     * @param b       推送开启关闭标志
     */
    fun toggleJPush(context: Context, b: Boolean) {
        // Read before init, so it reflects an earlier registration; only the disable branch uses
        // it.
        val registrationID = JPushInterface.getRegistrationID(context)
        if (b) {
            JPushInterface.setDebugMode(true)
            JPushInterface.init(context)
            val registrationId = JPushInterface.getRegistrationID(context)
            Log.d(tag, "registrationID = $registrationId")
            saveRegistrationId(context, registrationId)
            // A service stopped by an earlier disable is resumed here, so switching back on
            // restores delivery.
            if (JPushInterface.isPushStopped(context)) {
                JPushInterface.resumePush(context)
            }
        } else {
            // Disabling acts only when JPush already holds a registration ID; it then overwrites
            // the saved copy with an empty string and stops push.
            if (!TextUtils.isEmpty(registrationID)) {
                saveRegistrationId(context, "")
                JPushInterface.stopPush(context)
            }
        }
    }
    /**
     * 初始化推送
     */
    fun init(context: Context, initPushCallback: InitPushCallback) {
        callback = initPushCallback
        try {
            // Brand checks run in this order and the first match wins, so a device matching
            // several takes the earliest branch.
            if (PhoneUtils.instance.isXiaomi()) {
                initXiaomi(
                    context,
                    "YOUR_XIAOMI_APP_ID",
                    "YOUR_XIAOMI_APP_KEY"
                )
            } else if (PhoneUtils.instance.isHuaweiOrHonor()) {
                initHuawei(context, initPushCallback)
            } else if (PhoneUtils.instance.isOppo()) {
                initOppo(context)
            } else if (PhoneUtils.instance.isVivo()) {
                initVivo(context)
            } else {
                // A device matching no listed brand gets code -1.
                initPushCallback.onInitPushFailed(-1)
            }
        } catch (e: Exception) {
            // Exceptions thrown during setup also give -1; failures inside later asynchronous
            // callbacks never reach this catch.
            initPushCallback.onInitPushFailed(-1)
        }

    }

    /**
     * True only when a running process entry matches both this pid and the package name, which is
     * the main process's default name.
     */
    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfoList = am.runningAppProcesses
        val mainProcessName = context.packageName
        val myPid = Process.myPid()
        for (info in processInfoList) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    /**
     * PUSH 反注册逻辑
     *
     * @param context 入参
     */
    fun unregister(context: Context): Boolean {
        // The JPush UPS token is unregistered on every device, before any brand branch; Huawei or
        // Honor then returns true with no Huawei call, and false means no brand matched.
        JPushUPSManager.unRegisterToken(context, null)
        if (PhoneUtils.instance.isXiaomi()) {
            MiPushClient.unregisterPush(context)
            return true
        } else if (PhoneUtils.instance.isHuaweiOrHonor()) {
            return true
        } else if (PhoneUtils.instance.isOppo()) {
            HeytapPushManager.unRegister()
            return true
        } else if (PhoneUtils.instance.isVivo()) {
            PushClient.getInstance(context).turnOffPush(null)
            return true
        }
        return false
    }

    /**
     * Inner class so the SDK results can reach the outer tag and stored callback.
     */
    private inner class OppoPushCallback : ICallBackResultService {
        override fun onGetPushStatus(code: Int, status: Int) {
            Log.d(tag, "Push状态正常 code=$code,status=$status")
            if (code == 0 && status == 0) {
                Log.d(tag, "Push状态正常 code=$code,status=$status")
            } else {
                Log.d(tag, "Push状态错误 code=$code,status=$status")
            }
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
            Log.d(tag, "通知状态正常 code=$code,status=$status")
            if (code == 0 && status == 0) {
                Log.d(tag, "通知状态正常 code=$code,status=$status")
            } else {
                Log.d(tag, "通知状态错误 code=$code,status=$status")
            }
        }

        override fun onRegister(code: Int, registerId: String) {
            Log.d(tag, "regid 注册成功 code=0,msg=$registerId")
            // A nonzero code is only logged; the InitPushCallback is not told of the failure.
            if (code == 0) {
                if (null != callback) {
                    callback!!.onInitPushSuccess(
                        PushPlatformEnum.OPPO,
                        registerId
                    )
                }
            } else {
                Log.d(tag, "regid 注册失败 code=$code,msg=$registerId")
            }
        }

        override fun onUnRegister(code: Int) {}
        override fun onSetPushTime(code: Int, s: String) {
            Log.d(tag, "SetPushTime code=$code,result:$s")
            Log.d(tag, "SetPushTime code=$code,result:$s")
        }
    }

    /**
     * Oppo 推送初始化
     */
    private fun initOppo(context: Context) {
        // Init precedes register, and the notification permission request follows it; the
        // registration result arrives later in OppoPushCallback.onRegister.
        HeytapPushManager.init(context, true)
        HeytapPushManager.register(
            context.applicationContext,
            "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET",
            OppoPushCallback()
        )
        HeytapPushManager.requestNotificationPermission()
    }
}
