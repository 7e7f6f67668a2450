/*
 * Holds app-wide notification settings and a list of device event codes, and checks whether the
 * app may post notifications. One lazily built shared instance is reached through the companion.
 * The companion flags are plain static fields shared by every instance. The event list is filled
 * once in the initializer and is left protected so subclasses can consult it. The permission check
 * reaches AppOpsManager's hidden operation check by reflection and reports false whenever that
 * path fails.
 */
package com.torrelia.framwork.push

import android.app.AppOpsManager
import android.content.Context

import com.evlevio.smarthome.viewer.constant.EventType

import java.lang.reflect.InvocationTargetException

import kotlin.jvm.JvmField

open class BasicNotificationManager {
    companion object {
        /**
         * Synchronized lazy creation means concurrent first calls still get a single shared
         * instance.
         */
        val instance: BasicNotificationManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BasicNotificationManager()
        }

        @JvmField
        var isVibrationSwitch = false
        @JvmField
        var isVoiceSwitch = false

        @JvmField
        var weakNotice = false

        @JvmField
        var fullScreenAlert = true


    }
    /**
     * Declared nullable but always assigned in init, so it is non-null once construction finishes.
     */
    protected var eventList: ArrayList<Int>? = null

    init {
         // Fifteen event codes are collected here, each converted to its integer form through
         // intValue().
         eventList = ArrayList<Int>().apply {
            add(EventType.MOTION.intValue())
            add(EventType.DEVICE_ONLINE.intValue())
            add(EventType.DEVICE_OFFLINE.intValue())
            add(EventType.HUMAN_ALARM.intValue())
            add(EventType.DOOR_ALARM.intValue())
            add(EventType.SMOKE_ALARM.intValue())
            add(EventType.GAS_ALARM.intValue())
            add(EventType.HUMAN_DETECT.intValue())
            add(EventType.DOORBELL.intValue())
            add(EventType.INNER_DOORBELL.intValue())
            add(EventType.FACE.intValue())
            add(EventType.FORCE_REMOVE.intValue())

            add(EventType.STAY.intValue())
            add(EventType.LOW_POWER_ALARM.intValue())
            add(EventType.EBIKE.intValue())
        }
    }


    /**
     * 检查通知开关
     *
     * 判断是否打开了通知的权限
     *
     * @param context
     * @return 如果打开了返回true，否则返回false
     */
    open fun isNotificationEnabled(context: Context): Boolean {
        val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val applicationInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = applicationInfo.uid
        val appOpsClass: Class<*>
        try {
            // This looks up AppOpsManager's own class, so the hidden method and field can be read
            // from it.
            appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod = appOpsClass.getMethod(
                "checkOpNoThrow", *arrayOf<Class<*>>(
                    Int::class.java, Int::class.java,
                    String::class.java
                )
            )
            // Field.get on this static field ignores the object passed in, so handing it
            // Int::class.java still yields the operation code.
            val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
            // Only MODE_ALLOWED counts as enabled, so an ignored or errored mode returns false.
            return checkOpNoThrowMethod.invoke(
                mAppOps,
                opPostNotificationValue[Int::class.java],
                uid,
                pkg
            ) as Int == AppOpsManager.MODE_ALLOWED
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // This is reached after any caught reflection failure, which makes the method report
        // notifications as disabled.
        return false
    }
}
