/*
 * Shows an alarm banner for a device event, either as a top-of-screen overlay added through the
 * WindowManager or as a view handed to a caller to place itself. show() and
 * getAlarmViewWithCallback() inflate the layout and bind its child views into fields shared by the
 * whole singleton. updateContent() then fills the icon, title and text by event type and starts
 * vibration and sound. A tap goes through handleAlarmClick(), which picks a live view, a
 * strong-reminder screen or a message detail screen by device type; hide() and hideForDevice()
 * play the hide animation, whose listener removes the window and clears shown. For inner doorbell
 * events a cloud snapshot is loaded, with delayed reloads on the main thread while retryCount
 * stays above zero.
 */
package com.torrelia.framwork.utiles

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.ImageBean
import com.evlevio.smarthome.viewer.callback.IImageListCallback
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import com.evlevio.smarthome.viewer.constant.EventType
import com.evlevio.smarthome.viewer.glide.IGlideImageLoadCallback
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.CloudEventManager
import com.torrelia.framwork.manager.CloudImageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.view.NotificationView
import kotlin.jvm.JvmField

/**
 * Views and contexts live in fields of this singleton, so every caller shares one banner state.
 * Calls that touch the views must run on the main thread, as Android requires for any view.
 */
@SuppressLint("StaticFieldLeak")
object WindowUtils {

    private val TAG = "WindowUtils"
    private var alarmView: View? = null//浮动控件
    private var windowManager: WindowManager? = null//窗口管理者
    private var appContext: Context? = null//ApplicationContext
    /**
     * Set only by getAlarmViewWithCallback. It is notified by the close button and by banner taps
     * that handleAlarmClick does not consume.
     */
    private var hindCallback: HindCallback? = null

    /**
     * The event currently on screen. Each show or getAlarmViewWithCallback replaces it, and
     * clicks, targetDeviceId matching and hideForDevice all read it.
     */
    private var busNotifyEvent: BusNotifyEvent? = null
    /**
     * True from a show() whose window was added until the hide animation ends.
     */
    private var shown = false

    /**
     * These view fields point into the most recently inflated layout; each inflation overwrites
     * them, so older views are no longer updated.
     */
    private var alarmTextView: TextView? = null
    private var alarmNameView: TextView? = null
    private var alarmImageView: ImageView? = null
    private var closeView: View? = null
    private var alarmIconView: ImageView? = null
    /**
     * Both animations are replaced by every loadAnimations call. hide() uses whichever
     * hideAnimation was loaded last.
     */
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    /**
     * Created lazily on the main looper by RetryImageLoadCallback. updateContent and
     * handleAlarmClick clear its pending posts so a queued reload cannot act on an event that has
     * been replaced or clicked.
     */
    private var handler: Handler? = null
    /**
     * Remaining snapshot reloads. updateContent resets it to 3 for each inner doorbell event, and
     * handleAlarmClick sets it to 0 so a failure that arrives later schedules nothing more.
     */
    private var retryCount = 3
    /**
     * Built once by showWithOverlayCheck and reused on every later call, including by the
     * permission callback.
     */
    private var overlayDialog: DialogHelper? = null
    /**
     * Gates the looped doorbell ringtone and the alarm sounds. Vibration and the doorbell ringtone
     * inside bindEventContent are played regardless of this flag.
     */
    private var soundEnabled = true
    /**
     * Recomputed only inside setTargetDeviceId, so it keeps its old value when a new event
     * arrives.
     */
    private var targetDeviceMatched = true

    @JvmField
    public var targetDeviceId:String? = ""

    fun setTargetDeviceId(deviceId: String?) {
        targetDeviceId = deviceId
        // Example: for an id of "A" and a shown event on device "A" this gives true; for an empty
        // id, or an event on device "B", it gives false.
        targetDeviceMatched = !TextUtils.isEmpty(targetDeviceId) &&
                targetDeviceId == busNotifyEvent?.event?.deviceId
    }

    /**
     * The first call builds the view and adds the window. Later calls made while shown is true
     * only rebind the content into the existing views. The event is stored first so that clicks
     * always see the newest event.
     */
    fun show(context: Context, busEventBean: BusNotifyEvent) {
        busNotifyEvent = busEventBean
        if (shown) {//已经显示则更新内容即可
            updateContent(context, busEventBean)
            return
        }
        //第一次显示
        loadAnimations(context)
        // A fresh view is inflated for each new window, and bindViews repoints the shared view
        // fields at it.
        alarmView = createAlarmView(context)
        // shown is set before the window is added, and the catch block below resets it if addView
        // throws.
        shown = true
        // The window service is taken from the application context, so it does not depend on the
        // activity that triggered the call.
        appContext = context.applicationContext
        windowManager =
            appContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The content is filled before the view is attached, so the first frame already shows the
        // right icon and text.
        updateContent(context, busEventBean)
        val params = WindowManager.LayoutParams() //布局参数
        // From O onwards TYPE_APPLICATION_OVERLAY is required for app overlay windows. Below O,
        // both branches fall back to TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // FLAG_NOT_FOCUSABLE keeps key and input-method focus with the app underneath, and touches
        // outside the banner pass through to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.format = PixelFormat.TRANSLUCENT
        // The banner spans the full width at the top of the screen, and its height comes from the
        // layout.
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.TOP
        // addView throws when the window cannot be added, for example when overlay permission is
        // missing. In that case shown is cleared so the next show() tries again from scratch.
        try {
            alarmView?.run {
                windowManager!!.addView(
                    alarmView,
                    params
                )
            }
        } catch (e: Exception) {
            // 添加悬浮窗失败时重置显示状态
            shown = false
        }
    }

    /**
     * Has a single method, which both the close button and a banner tap invoke.
     */
    interface HindCallback {
        fun onAlarmClicked()
    }


    /**
     * Builds a view for the caller to place itself. It is not added to the window manager and
     * shown is not changed. The show and hide animations are loaded here and in show(), and hide()
     * uses the last ones loaded.
     */
    fun getAlarmViewWithCallback(
        context: Context,
        busEventBean: BusNotifyEvent,
        hindCallback: HindCallback
    ): View {
        loadAnimations(context)
        this.hindCallback = hindCallback
        busNotifyEvent = busEventBean
        alarmView = createAlarmView(context)
        updateContent(context, busEventBean)
        return alarmView!!
    }

    /**
     * In landscape the top activity is set to unspecified before the live view opens. groupId is
     * read from the current event's device, not from the deviceId argument.
     */
    private fun openLiveVideo(context: Context, deviceId: String) {
        // The last entry of activityList is taken as the top activity.
        val size = BaseApplication.getInstance().activityList.size
        if (size > 0 && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BaseApplication.getInstance().activityList.get(size - 1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        }
        // groupId is taken from the SDK's device info for the event's device.
        val value = ZJViewerSdk.getInstance()
            .newDeviceInstance(busNotifyEvent!!.event!!.deviceId).deviceInfo.groupId
        // The activity is resolved by class name at runtime, and Class.forName throws
        // ClassNotFoundException if the class is not present.
        val intent = Intent(
            context,
            Class.forName("com.torrelia.care.viewer.main.LiveVideoActivity")
        )
        intent.putExtra("groupId", value)
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("intent_click_notifacetion", true)
        // NEW_TASK is required when the context is not an activity, such as the application
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * The layout is inflated without a parent because its layout params come from the window
     * manager or from whoever adds the returned view.
     */
    private fun createAlarmView(context: Context): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.alarm_prompt_window, null, false)
        bindViews(context, view)
        return view
    }

    /**
     * The tap listener receives the whole inflated view as alarmLayout, together with the view
     * that was clicked.
     */
    private fun bindViews(context: Context, view: View) {
        val rootView = view.findViewById<NotificationView>(R.id.notification_view)
        // 设置点击事件
        rootView.setOnClickListener { clickedView ->
            onAlarmLayoutClick(context, view, clickedView)
        }
        // The close button notifies the callback before it hides the banner.
        closeView = rootView.findViewById<View>(R.id.close)
        closeView?.setOnClickListener { view ->
            onCloseClick(view)
        }
        alarmTextView = rootView.findViewById(R.id.alarm_text_tv)
        alarmNameView = rootView.findViewById(R.id.alarm_prompt_name)
        alarmImageView = rootView.findViewById(R.id.alarm_image_iv)
        alarmIconView = rootView.findViewById(R.id.alarm_icon_iv)
    }

    /**
     * A tapped view runs the click handling and hides the banner. The callback is notified
     * afterwards unless handleAlarmClick returned true.
     */
    private fun onAlarmLayoutClick(context: Context, alarmLayout: View, view: View?) {
        if (view != null) {
            if (busNotifyEvent != null) {
                if (handleAlarmClick(context, alarmLayout)) {  // 作用1：处理逻辑
                    return
                }
            }
            hide()  // 作用2：关闭界面
        }
        // This is reached after hide() has started, unless handleAlarmClick returned true.
        if (hindCallback != null) {  // 作用3：回调通知
            hindCallback?.onAlarmClicked()
        }
    }

    /**
     * The callback fires before hide(). hide() stops sounds even when the banner was never added
     * to the window.
     */
    private fun onCloseClick(view: View) {
        if (hindCallback != null) {
            hindCallback!!.onAlarmClicked()
        }
        hide()
    }

    /**
     * New Animation instances are created on each call, so hide() never reuses an animation from a
     * discarded view.
     */
    private fun loadAnimations(context: Context) {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.alarm_prompt_in)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.alarm_prompt_out)
    }

    /**
     * Requests today's image list for the device. ImageListLoadCallback then loads the snapshot
     * into alarmImageView.
     */
    private fun loadImageList(eventBean: EventBean, context: Context) {
        CloudImageManager.getInstance().fetchImageList(
            eventBean.deviceId,
            TimeUtils.getDay(), ImageListLoadCallback(context, eventBean)
        )
    }

    /**
     * Inner doorbell events show a snapshot in place of the icon. Every event first stops the
     * current sounds and vibrates. Four event types build their text here, with the device name
     * styled; all other types are passed to bindEventContent.
     */
    fun updateContent(context: Context, event: BusNotifyEvent?) {
        val eventBean = event?.event
        if (eventBean != null && eventBean.eventType == EventType.INNER_DOORBELL.intValue()) {
            alarmIconView?.visibility = View.GONE
            alarmImageView?.visibility = View.VISIBLE
            if (alarmImageView != null) {
                // Resetting the count gives the new event a full set of retries. Removing pending
                // posts stops a retry queued for the previous event from reloading.
                retryCount = 3
                handler?.removeCallbacksAndMessages(null)
                loadImageList(eventBean, context)
            }
        } else {
            alarmIconView?.visibility = View.VISIBLE
            alarmImageView?.visibility = View.GONE
        }
        // Stopping first keeps the new event's sound from overlapping the previous one.
        SoundVibrator.getInstance().stopAll()
        SoundVibrator.getInstance().vibrateAlarm()
        val deviceName =
            DeviceManager.getInstance().getDeviceName(eventBean?.deviceId)
        val eventType = eventBean?.eventType
        // Because INNER_DOORBELL is handled here, it never reaches bindEventContent's doorbell
        // branch when called from updateContent.
        if (eventType == EventType.INNER_DOORBELL.intValue()) {
            if (soundEnabled) {
                SoundVibrator.getInstance().playRingtoneLooped(R.raw.doorbell, true)
            }
            alarmNameView?.setText(context.getString(R.string.rings_alarm))
            val tips = context.getString(R.string.rings_alarm_tips)
            // 一句话占位符
            val str = String.format(tips, deviceName)
            // The name is located in the formatted string to get the styled range. For example,
            // with a template of "%s is ringing" and a name of "Porch", start is 0 and the end is
            // 5. The use of deviceName!! requires a non-null device name in these four branches.
            val start = str.indexOf(deviceName)
            val span = TextUtil.applyPartStyle(
                str,
                start,
                start + deviceName!!.length,
                ContextCompat.getColor(context, R.color.black),
                0,
                true
            )
            alarmTextView?.setText(span)
        } else if (eventType == EventType.FORCE_REMOVE.intValue()) {
            if (soundEnabled) {
                // A force-remove event plays the general alarm sound when soundEnabled is true.
                SoundVibrator.getInstance().playSound(true, R.raw.otheralarm)
            }
            alarmIconView?.setImageResource(R.mipmap.message_doorbell_damage)
            alarmNameView?.setText(context.getString(R.string.setting_anti_theft_alarm))
            val tips = context.getString(R.string.dismantlement_alarm_tips)
            val str = String.format(tips, deviceName)
            val start = str.indexOf(deviceName)
            val span = TextUtil.applyPartStyle(
                str,
                start,
                start + deviceName!!.length,
                ContextCompat.getColor(context, R.color.black),
                0,
                true
            )
            alarmTextView?.setText(span)
        } else if (eventType == EventType.STAY.intValue()) {
            // A stay event plays no sound; only the vibration started above runs.
            alarmIconView?.setImageResource(R.mipmap.message_doorbell_stay)
            alarmNameView?.setText(context.getString(R.string.staying_alarm))
            val tips = context.getString(R.string.staying_alarm_tips)
            val str = String.format(tips, deviceName)
            val start = str.indexOf(deviceName)
            val span = TextUtil.applyPartStyle(
                str,
                start,
                start + deviceName!!.length,
                ContextCompat.getColor(context, R.color.black),
                0,
                true
            )
            alarmTextView?.setText(span)
        } else if (eventType == EventType.LOW_POWER_ALARM.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_doorbell_low_power)
            // The battery level comes from the SDK device info and is passed as the second format
            // argument with a percent sign, so a level of 15 becomes "15%".
            val powerLevel = ZJViewerSdk.getInstance()
                .newDeviceInstance(eventBean!!.deviceId).deviceInfo.powerLevel
            alarmNameView?.setText(context.getString(R.string.low_battery_reminder))
            val tips = context.getString(R.string.low_battery_reminder_tips)
            val str = String.format(tips, deviceName, "$powerLevel%")
            val start = str.indexOf(deviceName)
            val span = TextUtil.applyPartStyle(
                str,
                start,
                start + deviceName!!.length,
                ContextCompat.getColor(context, R.color.black),
                0,
                true
            )
            alarmTextView?.setText(span)
        } else {
            bindEventContent(
                context,
                eventBean,
                eventBean?.deviceId,
                deviceName,
                alarmIconView,
                alarmNameView,
                alarmTextView
            )
        }
    }


    /**
     * This method is public so other callers can fill their own views; each view may be null and
     * is checked before use. Sensor, online, offline and doorbell texts name the sub-device
     * through getHubIoTName, using the event's IoT id and type. Motion and e-bike texts use the
     * device name instead.
     */
    fun bindEventContent(
        context: Context,
        eventBean: EventBean?, deviceId: String?, deviceName: String?,
        alarmIconView: ImageView?,
        alarmNameView: TextView?,
        alarmTextView: TextView?
    ) {
        val eventType = eventBean?.eventType
        if (eventType == EventType.MOTION.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_motion)
            alarmNameView?.setText(context.getResources().getString(R.string.alarm_motion_detect_label))
            if (alarmTextView != null) {
                val tips = context.getString(R.string.message_motion_detect_tips)
                val str = String.format(tips, deviceName)
                // Html.fromHtml renders any HTML tags in the template, so the formatted string is
                // markup rather than plain text.
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.HUMAN_DETECT.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_human_detection)
            alarmNameView?.setText(
                context.getResources()
                    .getString(R.string.push_body_detected_alert_title)
            )
            if (alarmTextView != null) {
                val tips = context.getString(R.string.message_person_detect_tips)
                val str = String.format(tips, deviceName)
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.DEVICE_ONLINE.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_online)
            alarmNameView?.setText(
                context.getResources().getString(R.string.message_type_online_label)
            )
            if (alarmTextView != null) {
                val tips = context.getString(R.string.messgae_device_online_tips)
                // This branch and the other getHubIoTName branches read eventBean!!, so they
                // require a non-null event.
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getHubIoTName(
                        deviceId, eventBean!!.getIoTId(), eventBean.getIoTType()
                    )
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.DEVICE_OFFLINE.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_offline)
            alarmNameView?.setText(
                context.getResources().getString(R.string.message_type_offline_label)
            )
            if (alarmTextView != null) {
                val tips = context.getString(R.string.message_device_offline_tips)
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getHubIoTName(
                        deviceId, eventBean!!.getIoTId(), eventBean.getIoTType()
                    )
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.HUMAN_ALARM.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_body)
            alarmNameView?.setText(
                context.getResources().getString(R.string.setting_body_sensor_label)
            )
            if (alarmTextView != null) {
                val tips = context.getString(R.string.message_body_sensor_triggered_tips)
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getHubIoTName(
                        deviceId, eventBean!!.getIoTId(), eventBean.getIoTType()
                    )
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.DOOR_ALARM.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_gate)
            alarmNameView?.setText(
                context.getResources().getString(R.string.setting_gate_sensor_label)
            )
            if (alarmTextView != null) {
                val tips = context.getString(R.string.message_magnetometer_sensor_triggered_tips)
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getHubIoTName(
                        deviceId, eventBean!!.getIoTId(), eventBean.getIoTType()
                    )
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.SMOKE_ALARM.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_smoke)
            alarmNameView?.setText(
                context.getResources().getString(R.string.setting_smoke_sensor_label)
            )
            if (alarmTextView != null) {
                val tips = context.getString(R.string.message_smoke_sensor_triggered_tips)
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getHubIoTName(
                        deviceId, eventBean!!.getIoTId(), eventBean.getIoTType()
                    )
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.GAS_ALARM.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.gas_sensor)
            alarmNameView?.setText(
                context.getResources().getString(R.string.setting_gas_sensor_label)
            )
            if (alarmTextView != null) {
                val tips = context.getString(R.string.message_gas_sensor_triggered_tips)
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getHubIoTName(
                        deviceId, eventBean!!.getIoTId(), eventBean.getIoTType()
                    )
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
        } else if (eventType == EventType.FACE.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.face_message_icon)
            alarmNameView?.setText(
                context.getResources().getString(R.string.face_alert)
            )
            if (alarmTextView != null) {
                // The face text depends on the face list and on the charge package, as built in
                // buildFaceAlertText.
                alarmTextView.setText(buildFaceAlertText(context, eventBean, deviceName))
            }
        } else if (eventType == EventType.DOORBELL.intValue()
            || eventType == EventType.INNER_DOORBELL.intValue()
        ) {
            // The ringtone here ignores soundEnabled. The return skips the generic alarm sound at
            // the end.
            SoundVibrator.getInstance().playRingtone(R.raw.doorbell)
            alarmIconView?.setImageResource(R.mipmap.doorbell_small)
            alarmNameView?.setText(R.string.doorbell_label)
            if (alarmTextView != null) {
                val tips = context.getString(R.string.doorbell_someone_tap_tips)
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getHubIoTName(
                        deviceId, eventBean!!.getIoTId(), eventBean.getIoTType()
                    )
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
            return
        } else if (eventType == EventType.EBIKE.intValue()) {
            alarmIconView?.setImageResource(R.mipmap.message_non_motor_vehicle)
            alarmNameView?.setText(R.string.non_motor_vehicle_detection)
            if (alarmTextView != null) {
                // E-bike events reuse the motion-detection text template, filled with the device
                // name.
                val tips = context.getString(R.string.message_motion_detect_tips)
                val str = String.format(
                    tips,
                    DeviceManager.getInstance().getDeviceName(deviceId)
                )
                alarmTextView.setText(Html.fromHtml(str))
            }
            return
        }
        // Reached by every type except doorbell and e-bike, including types that no branch
        // matches.
        if (soundEnabled) {
            SoundVibrator.getInstance().playSound(true, R.raw.full_screen_strong_reminder_alarm)
        }
    }

    /**
     * Examples: an empty list, or no active face package, gives tips1(device). One face labelled
     * "Ann" gives tips2("Ann", device), and one unlabelled face gives tips3(device). Three
     * unlabelled faces give tips5(3, device). Three faces where the first labelled one is "Ann"
     * give tips4("Ann", 2, device), where 2 counts the other faces.
     */
    private fun buildFaceAlertText(
        context: Context,
        event: EventBean?,
        deviceName: String?
    ): Spanned {
        // 情况3：人脸列表为空或未开通人脸服务
        val faceInfoList = event?.faceInfoList
        // isNullOrEmpty smart-casts faceInfoList to a non-null value for the code below.
        if (faceInfoList.isNullOrEmpty() ||
            !ChargePackageManager.getInstance().isFaceChargeActive(context, event?.deviceId)
        ) {
            val template = context.resources.getString(R.string.face_alert_tips1)
            val str = String.format(template, deviceName)
            return Html.fromHtml(str)
        }
        if (faceInfoList.size == 1) {
            val faceInfo = faceInfoList[0]
            val template: String
            // 情况1：列表只有1个人脸，且labelName有值
            if (faceInfo.labelName.isNotEmpty()) {
                template = context.resources.getString(R.string.face_alert_tips2)
                val str = String.format(template, faceInfo.labelName, deviceName)
                return Html.fromHtml(str)
            }
            // 情况2：列表只有1个人脸，但labelName为空
            template = context.resources.getString(R.string.face_alert_tips3)
            val str = String.format(template, deviceName)
            return Html.fromHtml(str)
        }
        // 情况4：列表有多个人脸
        var firstNamedFace: EventBean.FaceInfo? = null
        // Takes the first face with a non-empty label, in list order.
        for (info in faceInfoList) {
            if (info.labelName.isNotEmpty()) {
                firstNamedFace = info
                break
            }
        }
        val template: String
        if (firstNamedFace == null) {
            // 情况0：列表有多个但都没有labelName
            template = context.resources.getString(R.string.face_alert_tips5)
            val str = String.format(
                template, faceInfoList.size,
                deviceName
            )
            return Html.fromHtml(str)
        }
        // 情况4：有第一个有title的实体
        template = context.resources.getString(R.string.face_alert_tips4)
        val str = String.format(
            template, firstNamedFace.labelName,
            faceInfoList.size - 1, deviceName
        )
        return Html.fromHtml(str)
    }

    // 点击弹窗后根据设备类型跳转到对应页面
    fun handleAlarmClick(context: Context, alarmLayout: View): Boolean {
        // Clears pending reloads and zeroes the count so a failed image load that arrives later
        // does not post another retry.
        handler?.removeCallbacksAndMessages(null)
        retryCount = 0
        // busNotifyEvent!!.event!! requires a current event with a non-null event bean.
        val deviceType = DeviceManager.getInstance().getDeviceType(
            busNotifyEvent!!.event!!.deviceId
        )
        // Navigation happens unless targetDeviceId is non-empty and equal to the event's device.
        // For example, a target of "A" with an event on "A" falls through to the toast, while an
        // event on "B" navigates.
        if (busNotifyEvent?.event?.deviceId != null && !(TextUtils.isEmpty(targetDeviceId) == false && targetDeviceId == busNotifyEvent?.event?.deviceId)) {
            // Single and split doorbells open the strong reminder for inner doorbell events.
            // Low-power and force-remove events open nothing, and any other event opens the live
            // view with state -1.
            if (deviceType == DeviceTypeEnum.DOORBELL_SINGLE ||
                deviceType == DeviceTypeEnum.DOORBELL_SPLIT
            ) {
                val bean = busNotifyEvent?.event
                if (bean != null && bean.eventType == EventType.INNER_DOORBELL.intValue()) {
                    val intent = Intent(
                        context,
                        Class.forName("com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity")
                    )
                    intent.putExtra("deviceId", bean.deviceId)
                    intent.putExtra("eventType", bean.eventType)
                    intent.putExtra("intent_event_bean", bean)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else if (bean?.eventType == EventType.LOW_POWER_ALARM.intValue()
                    || bean?.eventType == EventType.FORCE_REMOVE.intValue()
                ) {
                    // 低电量和防拆报警不跳转
                } else if (busNotifyEvent?.event != null) {
                    val intent = Intent(
                        context,
                        Class.forName("com.torrelia.care.viewer.main.LiveVideoActivity")
                    )
                    intent.putExtra("state", -1)
                    intent.putExtra(
                        "deviceId", if (bean != null) {
                            bean.deviceId
                        } else {
                            busNotifyEvent?.event?.deviceId
                        }
                    )
                    context.startActivity(intent)
                }
            } else if (DeviceTypeEnum.PICTURE_DOORBELL == deviceType) {
                val deviceInfo = ZJViewerSdk.getInstance()
                    .newDeviceInstance(busNotifyEvent?.event?.deviceId).deviceInfo
                val deviceStatus = DeviceManager.getInstance().getDeviceStatus(
                    busNotifyEvent!!.event!!.deviceId
                )
                // && binds tighter than ||, so this reads as (not offline and not sleeping) or
                // remotely awakeable.
                if (DeviceStatusEnum.OFFLINE.intValue() != deviceStatus && DeviceStatusEnum.SLEEP.intValue() != deviceStatus
                    || deviceInfo.awakeAbility == AwakeAbilityEnum.REMOTE_AWAKE
                ) {
                    val intent = Intent(
                        context,
                        Class.forName("com.torrelia.hubiotmodule.alarmStrongReminder.AlarmStrongReminderActivity")
                    )
                    intent.putExtra("deviceId", busNotifyEvent!!.event!!.deviceId)
                    intent.putExtra("eventType", busNotifyEvent!!.event!!.eventType)
                    intent.putExtra("intent_event_bean", busNotifyEvent!!.event)
                    context.startActivity(intent)
                } else {
                    // Looks up a stored image by device and createTime. When the result is empty,
                    // nothing opens.
                    val imageName = CloudEventManager.getInstance(context).findImageName(
                        busNotifyEvent!!.event!!.deviceId,
                        busNotifyEvent!!.event!!.createTime
                    )
                    if (!TextUtils.isEmpty(imageName)) {
                        val intent = Intent(
                            context, Class.forName(
                                "com.torrelia.care.viewer.message.MessageDetailsActivity"
                            )
                        )
                        intent.putExtra("intent_event_bean", busNotifyEvent!!.event)
                        intent.putExtra("ap_mode", false)
                        intent.putExtra("image_time", busNotifyEvent!!.event!!.createTime)
                        intent.putExtra("image_name", imageName)
                        intent.putExtra("deviceId", busNotifyEvent!!.event!!.deviceId)
                        context.startActivity(intent)
                    }
                }
            } else if (busNotifyEvent != null) {
                if (busNotifyEvent!!.event != null) {
                    openLiveVideo(context, busNotifyEvent!!.event!!.deviceId)
                }
            }
            // Every path returns false, so onAlarmLayoutClick always goes on to hide() and the
            // callback.
            return false
        }
        // Reached when the event's device is the target device; it shows a toast with the device
        // name instead of opening a screen.
        if (busNotifyEvent?.event?.deviceId != null) {
            val deviceName = DeviceManager.getInstance().getDeviceName(
                busNotifyEvent?.event?.deviceId
            )
            ToastUtils.showTopTextLong(
                context.getString(
                    R.string.weak_notice_watch_video_tips, deviceName
                )
            )
        }
        return false
    }


    /**
     * Runs when the hide animation ends: the view is removed from the window and shown is cleared,
     * so the next show() builds a new window. hide() attaches this listener only after checking
     * shown and windowManager.
     */
    private val hideListener: Animation.AnimationListener =
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                alarmView?.visibility = View.GONE
                windowManager!!.removeView(alarmView)
                shown = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        }

    /**
     * Below M the banner is shown directly. On M and later, a granted permission always leads to
     * show(), whatever the dialog's state. Without permission the event is not shown: the first
     * call builds and shows the dialog, a later call reopens it if it was dismissed, and a call
     * while it is open does nothing.
     */
    fun showWithOverlayCheck(activity: Activity, busNotifyEvent: BusNotifyEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                if (overlayDialog == null) {
                    show(activity, busNotifyEvent)
                    return
                }
                if (overlayDialog!!.isShowing()) {
                    show(activity, busNotifyEvent)
                    return
                }
            }
            if (overlayDialog == null) {
                //仅首次触发时初始化弹窗，之后复用对话框。
                overlayDialog = DialogHelper.getInstance()
                // The dialog is shown first, and its title, button and content are set on it
                // afterwards.
                overlayDialog?.showDefaultDialog(
                    activity,
                    OverlayPermissionCallback(activity)
                )
                overlayDialog?.setTitle(activity.getString(R.string.alert_title))
                overlayDialog?.setRightButtonText(
                    activity.getString(R.string.switch_on_label)
                )
                overlayDialog?.setRightButtonTextColor(R.color.theme_color)
                overlayDialog?.setContent(
                    activity.getString(R.string.replase_open_alart_permission)
                )
            } else if (!Settings.canDrawOverlays(activity)) {
                if (overlayDialog != null && !overlayDialog!!.isShowing()) {
                    overlayDialog?.show()
                }
            } else {
                show(activity, busNotifyEvent)
            }
        } else {
            show(activity, busNotifyEvent)
        }
    }



    /**
     * The animation starts only when the banner is in the window. The listener is attached right
     * after the start and takes effect when the animation ends. Sounds stop in every case.
     */
    fun hide() {
        if (shown && alarmView != null && windowManager != null) {
            alarmView?.startAnimation(hideAnimation)
            hideAnimation?.setAnimationListener(hideListener)
        }
        SoundVibrator.getInstance().stopAll()
    }

    /**
     * Acts only when the shown banner belongs to deviceId. A banner for any other device keeps
     * showing, and its sound keeps playing.
     */
    fun hideForDevice(deviceId:String){
        // 根据设备ID关闭对应的消息弹窗
        if (shown &&
            busNotifyEvent?.event != null &&
            deviceId == busNotifyEvent?.event?.deviceId){
            if (shown && alarmView != null && windowManager != null) {
                alarmView?.startAnimation(hideAnimation)
                hideAnimation?.setAnimationListener(hideListener)
            }
            SoundVibrator.getInstance().stopAll()
        }
    }

    /**
     * These accessors let the nested callback classes and outside callers read and change the
     * shared state. getAlarmView and getWindowManager return null until a banner has been built,
     * and windowManager is set only by show().
     */
    fun getRetryCount() = retryCount
    fun setRetryCount(count:Int) {this.retryCount = count}

    fun getSoundEnabled() = soundEnabled
    fun setSoundEnabled(enabled:Boolean) {this.soundEnabled = enabled}

    fun getShown() = shown
    fun setShown(value:Boolean) {shown = value}

    fun getAlarmImageView() = alarmImageView

    fun getOverlayDialog() = overlayDialog
    fun setOverlayDialog(dialog:DialogHelper?) {overlayDialog = dialog}

    fun getHandler() = handler
    fun setHandler(value:Handler?){ handler = value}
    fun getAlarmView() = alarmView
    fun getWindowManager() = windowManager

    /**
     * The object itself is passed in because loadImageList is private. Fetching the list again
     * restarts the snapshot load.
     */
    fun reloadAlarm(windowUtils: WindowUtils, bean: EventBean, context: Context) {
        windowUtils.loadImageList(bean, context)
    }

    /******************* 内部类 *******************/
    // ======================= 覆盖层权限回调 ========================
    class OverlayPermissionCallback(private val activity: Activity) : DialogUtilCallBack {
        /**
         * Opens the system overlay-permission page for this package and then dismisses the shared
         * dialog. The dialog stays stored in overlayDialog for reuse.
         */
        override fun onConfirm() {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${activity.packageName}")
            )
            activity.startActivity(intent)
            getOverlayDialog()?.dismissAll()
        }

        override fun onCancel() {
            getOverlayDialog()?.dismissAll()
        }
    }

    class ImageListLoadCallback(
        private val context: Context,
        private val bean: EventBean
    ) : IImageListCallback {

        /**
         * The returned list is not read. The snapshot is loaded by device and createTime into the
         * current alarmImageView, with the default icon as placeholder. The use of
         * getAlarmImageView()!! requires a bound view.
         */
        override fun onSuccess(list: List<ImageBean>?) {
            CloudImageManager.getInstance().loadImageWithCallback(
                context, bean.deviceId, bean.createTime,
                getAlarmImageView()!!,
                R.mipmap.message_default_icon,
                RetryImageLoadCallback(bean, context)
            )
        }

        /**
         * A list failure is only logged; retries happen only after an image load fails.
         */
        override fun onError(errorCode: Int) {
            ZJLog.d("BasicActivity", "get Doorbell Image List Failed errorCode = $errorCode")
        }
    }

    // ======================= 图片加载重试回调 ========================
    class RetryImageLoadCallback(
        private val bean: EventBean,
        private val context: Context
    ) : IGlideImageLoadCallback {

        /**
         * Loading does not touch retryCount on success, so any remaining count stays until the
         * next reset.
         */
        override fun onSuccess(drawable: Drawable?) {
            // 成功无需处理
        }

        /**
         * The handler is created on the main looper so the delayed reload runs on the UI thread.
         * Starting from 3, the first failure posts a reload that lowers the count to 2. Further
         * failures bring it to 1 and then 0, after which the next failure posts nothing, for at
         * most three retries one second apart.
         */
        override fun onFailed() {
            if (getHandler() == null) {
                setHandler(Handler(Looper.getMainLooper()))
            }

            if (getRetryCount() > 0) {
                getHandler()?.postDelayed({
                    retryAlarm(bean, context)
                }, 1_000)
            }
        }

        /**
         * 重试加载逻辑
         */
        private fun retryAlarm(bean: EventBean, context: Context) {
            // The count is lowered before reloading, so onFailed sees the reduced value when it
            // decides whether to post again.
            setRetryCount(getRetryCount() - 1)
            WindowUtils.reloadAlarm(WindowUtils, bean, context)
        }
    }
}
