/*
 * Provides a shared Activity base that wraps each screen's layout in a common title-bar frame,
 * runs runtime permission requests with a go-to-settings fallback, shows loading and prompt
 * dialogs, and pops a temporary alarm banner over the content. Lifecycle hooks drive the shared
 * state. onCreate records the display size, joins the application's activity list and, for
 * annotated classes, joins EventBus. onStart subscribes to RxBus notify events, and onStop drops
 * that subscription along with any banner. The banner is attached to rootView, which only the two
 * setContentView(Boolean, ...) overloads assign. Subclasses adjust behaviour by overriding the
 * empty hooks goBack, backImgClick, rightClick, reLoginToActivity and appBackgroudFinish.
 */
package com.torrelia.framwork.base

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.EventType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.torrelia.care.umeng.UMManager
import com.torrelia.framwork.R
import com.torrelia.framwork.PromptDialogParams
import com.torrelia.framwork.callback.RequstPermissionCallback
import com.torrelia.framwork.databinding.RootDialogLayoutBinding
import com.torrelia.framwork.eventBus.BindEventBus
import com.torrelia.framwork.eventBus.bean.BusNotifyEvent
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.tools.AppInstallUtils
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.SoundVibrator
import com.torrelia.framwork.utiles.StatusBarUtil
import com.torrelia.framwork.utiles.WindowUtils

import java.lang.ref.WeakReference

import com.torrelia.framwork.eventBus.bean.EventMessage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Subscription
import rx.functions.Action1

/**
 * Implements View.OnClickListener so the activity itself can be passed as the listener for the
 * title bar's back_btn and back_img, which both land in onClick.
 */
abstract class BasicActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Message for the go-to-settings dialog. Both requestPermission overloads set it, and
     * onRequestPermissionsResult reads it; a null value suppresses that dialog.
     */
    private var content: String? = null
    /**
     * Alarm banner last built by registerBus. A non-null parent means it is currently attached to
     * rootView.
     */
    private var showSinglePopupWindow: View? = null
    private var tootVeiw: View? = null
    /**
     * Root RelativeLayout created by setContentView(Boolean, ...). Alarm banners are added to it,
     * and it stays null if a subclass uses a plain setContentView.
     */
    private var rootView: RelativeLayout? = null
    /**
     * These two flags record which right-side title control was configured, so setRightBtnVisible
     * knows whether to toggle the image or the text.
     */
    private var isSetRightImg = false
    private var isSetRightText = false
    /**
     * Screen size in pixels captured in onCreate; it stays zero until then and sets the width of
     * prompt dialogs.
     */
    protected var mDisplayWidth = 0
    protected var mDisplayHeight = 0
    protected var loadingDialogUtil: DialogHelper? = null
    /**
     * Prompt dialog last shown by showPromtDialog, kept so the permission dialog's buttons can
     * dismiss it.
     */
    private var mBuilder: AlertDialog? = null
    /**
     * Last permission passed to the single-permission requestPermission; the array overload leaves
     * it unchanged.
     */
    private var permission: String? = null
    private var callback: RequstPermissionCallback? = null
    /**
     * When true, the banner's top margin equals the status bar height; otherwise it is reset to
     * zero.
     */
    protected var isAlarmMarginTop = false
    var handler = Handler(Looper.getMainLooper())
    /**
     * True between onStart and onStop, and also forced true by registerBus when the app is not in
     * the foreground or an INNER_DOORBELL event arrives. A doorbell banner is only shown while it
     * is true.
     */
    private var isStart = false
    private var alarm_prompt_in: Animation? = null
    private var alarm_prompt_out: Animation? = null
    /**
     * Posted with a delay each time a banner appears, so the banner removes itself and hides the
     * WindowUtils window unless it was tapped first.
     */
    private var runnable = Runnable { removeAlartPrompt(true) }
    /**
     * Assigned at the start of onCreate, before super.onCreate, so subclasses can use it from then
     * on.
     */
    protected lateinit var basicActivity: BasicActivity

    /**
     * Receives RxBus EventMessage items. For type 1053 it calls appBackgroudFinish on the held
     * activity, but only when the stored preference is_background_callback is true; any other
     * type, or a false or missing flag, does nothing.
     */
    private class MessageObserver(activity: BasicActivity) :
        Action1<EventMessage<*>?> {
        /**
         * onDestroy sets this to null, after which call does nothing through the safe call.
         */
        var activity: BasicActivity? = WeakReference(activity).get()

        override fun call(event: EventMessage<*>?) {
            if (event?.getType() == 1053 && EasySP.init(
                    BaseApplication.getInstance()
                ).getBoolean("is_background_callback", false)
            ) {
                activity?.appBackgroudFinish()
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose message is the member-session string formatted with the
     * app name; its OK button hands off to reLoginToActivity. Destroyed or finishing screens skip
     * all of it.
     */
    private fun ReLogin() {
        if (!isDestroyed && !isFinishing) {
            // If the app is not in the foreground, the process is terminated with System.exit(0)
            // instead of showing a dialog.
            if (!AppInstallUtils.isAppForeground(this)) {
                System.exit(0)
                return
            }
            val memberSessionidInvalidPro: String =
                getString(R.string.warnning_member_sessionid_invalid_pro)
            val preferuiSDN = String.format(
                memberSessionidInvalidPro,
                getString(R.string.app_name_pro)
            )
            val dialog = AlertDialog.Builder(this)
            // Because the dialog is non-cancelable, back presses and outside taps cannot dismiss
            // it; the OK button is the only way out.
            dialog.setCancelable(false)
            dialog.setMessage(preferuiSDN)
            dialog.setPositiveButton(
                R.string.ok_btn
            ) { dialog, which -> reLoginToActivity() }
            dialog.create().show()
        }
    }

    /**
     * Empty hook; subclasses override it to act on the OK button of the session dialog.
     */
    open fun reLoginToActivity() {}
    /**
     * Only activities annotated with BindEventBus are registered. Sticky delivery on the main
     * thread means an event posted before registration is still handed over once the screen
     * registers. Only type 1016 is handled: the dialog is shown, then the sticky event is removed
     * so screens registering later do not repeat it, and the WindowUtils overlay is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUserTokenInvalid(messageEvent: EventMessage<*>) {
        if (messageEvent.getType() == 1016) {
            ZJLog.e("BasicActivity", "onTokenInvalid")
            ReLogin()
            EventBus.getDefault().removeStickyEvent(messageEvent)
            WindowUtils.hide()
        }
    }

    /**
     * Handles only request code 1, which both requestPermission overloads use. No failure callback
     * is called from here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, as delivered for an interrupted request, skips both blocks.
        // The settings dialog opens once for each denied permission whose rationale the system
        // will no longer show, provided a content message was stored.
        if (requestCode == 1 && grantResults.size != 0) {
            //授权回调
            for (j in permissions.indices) {
                //用户选择了拒绝授权，并且选择了“下次不再提醒”，这时候我们应该提示用户跳到应用授权界面，让用户自动授权
                if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                    val showRequestPermission =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this, permissions[j]
                        )
                    if (!showRequestPermission && content != null) {
                        startPermissionDialog(content!!)
                    }
                }
            }
        }
        // Only the first result decides onGranted. For example, [granted, denied] still calls
        // onGranted, while [denied, granted] does not.
        if (requestCode == 1 && permissions.size != 0 && grantResults.size != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback!!.onGranted()
                }
            }
        }
    }

    /**
     * Builds a titled two-button prompt through showPromtDialog, with both buttons coloured
     * color_007aff. Cancel dismisses it and also finishes the screen when the last single
     * permission requested was WRITE_EXTERNAL_STORAGE. Confirm opens the system settings page with
     * request code 10 and then dismisses the prompt.
     */
    private fun startPermissionDialog(content: String) {
        val params = PromptDialogParams()
        params.setConfirmVisible(true)
        params.setCancelVisible(true)
        params.setTitleVisible(true)
        params.setCancelText(getString(R.string.cancel_btn))
        params.setConfirmText(getString(R.string.goto_setting))
        params.setConfirmTextColor(
            ContextCompat.getColor(
                BaseApplication.getInstance(),
                R.color.color_007aff
            )
        )
        params.setCancelTextColor(
            ContextCompat.getColor(
                BaseApplication.getInstance(),
                R.color.color_007aff
            )
        )
        params.setTitle(getString(R.string.alert_title))
        params.setOnClickListener { v: View ->
            if (v.id == R.id.cancel_btn) {
                mBuilder?.dismiss()
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission) {
                    finish()
                }
            } else if (v.id == R.id.ok_btn) {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                )
                // The package-scheme URI carrying this app's package name makes the details screen
                // open for this app specifically.
                intent.data = Uri.fromParts("package", packageName, null)
                startActivityForResult(intent, 10)
                mBuilder?.dismiss()
            }
        }
        params.setContent(content)
        showPromtDialog(this, params)
    }

    /**
     * Does nothing unless the user is logged in. The target class is looked up by name at runtime,
     * so Class.forName throws ClassNotFoundException if that class is not in the build. CLEAR_TOP
     * finishes any activities above an existing instance of it.
     */
    fun backToMainActivity() {
        if (ZJViewerSdk.getInstance().getUserInstance().isLogin()) {
            val intent = Intent()
            val mainClass = Class.forName("com.torrelia.care.viewer.main.CareMainActivity")
            intent.setClass(applicationContext, mainClass)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    /**
     * The status bar colour is applied before super.onCreate. The activity joins the application's
     * list here and leaves it in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (isSettingStatusBar()) {
            StatusBarUtil.setStatusBarColor(this, true, R.color.navigation_color)
        }
        basicActivity = this
        super.onCreate(savedInstanceState)
        BaseApplication.getInstance().addActivity(this)
        // Screens marked @BindEventBus receive EventBus messages while they exist
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) EventBus.getDefault().register(this)
        // The display size is stored for showPromtDialog's width; without a display it stays zero.
        if (windowManager != null && null != windowManager.defaultDisplay) {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            mDisplayWidth = dm.widthPixels
            mDisplayHeight = dm.heightPixels
        }
    }

    /**
     * Subclasses return false to keep their own status bar colour instead of navigation_color.
     */
    open fun isSettingStatusBar(): Boolean {
        return true
    }

    /**
     * Each start loads the animations and subscribes again through registerBus; Bus.unregister in
     * onStop balances it.
     */
    override fun onStart() {
        super.onStart()
        isStart = true
        registerBus()
    }

    /**
     * Leaving the foreground removes any banner, hides the WindowUtils window, and then drops the
     * notify subscription.
     */
    override fun onStop() {
        super.onStop()
        isStart = false
        removeAlartPrompt(true)
        Bus.unregister(this)
    }

    /**
     * The view is looked up on every access. The current layout must contain title_layout,
     * otherwise the chained findViewById call fails on null.
     */
    val titleContentView: TextView
        get() = findViewById<View>(R.id.title_layout).findViewById(R.id.title_content)

    /**
     * Resume and pause are forwarded to UMManager so its calls stay paired with the lifecycle.
     */
    override fun onResume() {
        super.onResume()
        UMManager.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMManager.onPause(this)
    }

    /**
     * Undoes the registrations made in onCreate, onStart and registerObserver. The observer lives
     * in the companion, so destroying any BasicActivity, not only the one passed to
     * registerObserver, unregisters it and clears its activity.
     */
    override fun onDestroy() {
        Bus.unregister(this)
        if (observer != null) {
            Bus.unregister(observer!!)
            observer?.activity = null
            observer = null
        }
        BaseApplication.getInstance().removeActivity(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The back key calls the goBack hook and then still passes the key to super, so the platform's
     * own back handling follows.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Wraps a layout resource in one of two frames: basic_activity when isCustomTitle is false,
     * basic_custom_title_activity when true. The content is inflated separately and added to
     * content_layout1, and the frame is kept in rootView for alarm banners. If the frame has a
     * title_layout containing back_btn, that button is wired to onClick, which runs goBack and
     * finishes.
     */
    fun setContentView(isCustomTitle: Boolean, layoutRes: Int) {
        if (!isCustomTitle) {
            rootView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.basic_activity, null, false) as RelativeLayout?
            val contentView = LayoutInflater.from(applicationContext).inflate(layoutRes, null, false)
            rootView?.findViewById<FrameLayout>(R.id.content_layout1)?.addView(contentView)
        } else {
            rootView = LayoutInflater.from(applicationContext).inflate(
                R.layout.basic_custom_title_activity,
                null, false
            ) as RelativeLayout?
            val contentView = LayoutInflater.from(applicationContext).inflate(layoutRes, null, false)
            rootView?.findViewById<FrameLayout>(R.id.content_layout1)?.addView(contentView)
        }
        setContentView(rootView)
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null != findViewById<View>(R.id.title_layout).findViewById<View?>(R.id.back_btn)) {
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_btn)
                    .setOnClickListener(this)
            }
        }
    }

    /**
     * Frames a view in the same way as the layout-resource overload, but for an already built
     * view. The view must not have a parent yet, because addView rejects a child that already has
     * one.
     */
    fun setContentView(isCustomTitle: Boolean, contentVeiwRes: View) {
        if (!isCustomTitle) {
            rootView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.basic_activity, null, false) as RelativeLayout?
            rootView?.findViewById<FrameLayout>(R.id.content_layout1)?.addView(contentVeiwRes)
        } else {
            rootView = LayoutInflater.from(applicationContext).inflate(
                R.layout.basic_custom_title_activity,
                null, false
            ) as RelativeLayout?
            rootView?.findViewById<FrameLayout>(R.id.content_layout1)?.addView(contentVeiwRes)
        }
        setContentView(rootView)
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null != findViewById<View>(R.id.title_layout).findViewById<View?>(R.id.back_btn)) {
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_btn)
                    .setOnClickListener(this)
            }
        }
    }

    /**
     * Uses the given view's window token, so v must be attached to a window for the keyboard to
     * close.
     */
    open fun hideKeyboard(v: View) {
        val imm = v.context
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Focus is requested first so that the soft input opens for v.
     */
    open fun showKeyboard(v: View) {
        val imm = v.context
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        v.requestFocus()
        imm.showSoftInput(v, 0)
    }

    /**
     * Pins fontScale to 1.0 so sp text ignores the system font-size setting; for example, a user
     * setting of 1.3 is overwritten and text renders as at 1.0. The configuration is only updated
     * when it differs, so repeated calls skip the update.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (null != res && null != res.configuration) {
            val config = res.configuration
            //非默认值
            if (config.fontScale != 1.0f) {
                config.fontScale = 1.0f
                res.updateConfiguration(config, res.displayMetrics)
            }
        }
        return res
    }

    /**
     * Empty hook called from both the back key and the back_btn click.
     */
    open fun goBack() {}
    /**
     * Shows the image in right_img and routes clicks on both right_btn and right_img to
     * rightClick, passing right_img. right_text is hidden, and isSetRightImg is set, which gives
     * the image priority in setRightBtnVisible. Nothing happens if title_layout or right_img is
     * missing.
     */
    fun setRightImg(id: Int) {
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.right_img
                )
            ) {
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_img) as ImageView).setImageResource(
                    id
                )
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_img) as ImageView).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_btn)
                    .setOnClickListener {
                        rightClick(
                            findViewById<View>(R.id.title_layout).findViewById(R.id.right_img)
                        )
                    }

                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_img) as ImageView).setOnClickListener {
                    rightClick(
                        findViewById<View>(R.id.title_layout)
                            .findViewById(R.id.right_img)
                    )
                }
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_btn).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_text).visibility =
                    View.GONE
                isSetRightImg = true
            }
        }
    }

    /**
     * 设置back键图标
     */
    fun setBackBtnImg(id: Int) {
        // There are no null checks here, so title_layout and back_img must exist. Clicks on
        // back_img reach onClick, which calls backImgClick rather than goBack.
        findViewById<View>(R.id.title_layout)
            .findViewById<ImageView>(R.id.back_img).setImageResource(id)
        (findViewById<View>(R.id.title_layout)
            .findViewById<View>(R.id.back_img) as ImageView).setOnClickListener(this)
    }

    fun setBackMargin() {
        // Sets a 10dp start margin, converted to pixels, on back_img's existing params in place.
        // The cast requires back_img's parent to be a ConstraintLayout.
        val layoutParams = (findViewById<View>(R.id.title_layout)
            .findViewById<View>(R.id.back_img) as ImageView).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = DensityUtils.dp2px(this, 10f)
    }

    /**
     * Enables or disables the right_btn container and right_text together; right_img is left as it
     * is.
     */
    fun setRightBtnEnable(enable: Boolean) {
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.right_btn
                )
            ) {
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_btn).isEnabled =
                    enable
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_text).isEnabled =
                    enable
            }
        }
    }

    /**
     * Unlike setRightImg, this leaves right_img's visibility and its own click listener untouched.
     * right_btn's listener is replaced and now passes right_text to rightClick.
     */
    fun setRightText(id: Int) {
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.right_text
                )
            ) {
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_text) as TextView).setText(id)
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_text) as TextView).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_btn)
                    .setOnClickListener {
                        rightClick(
                            findViewById<View>(R.id.title_layout).findViewById(R.id.right_text)
                        )
                    }
                findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_btn).visibility =
                    View.VISIBLE
                isSetRightText = true
            }
        }
    }

    fun setRightTextColor(colorRes: Int) {
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.right_text
                )
            ) {
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_text) as TextView).setTextColor(
                    ContextCompat.getColor(BaseApplication.getInstance(), colorRes)
                )
            }
        }
    }

    /**
     * The image takes precedence: if setRightImg ran and right_img exists, only the image is
     * toggled and the method returns. right_text is toggled only otherwise. For example, after
     * setRightImg then setRightText, setRightBtnVisible(false) hides the image and leaves the text
     * showing. right_btn itself is never hidden here, and with neither setter called nothing
     * changes.
     */
    fun setRightBtnVisible(isVisible: Boolean) {
        if (isSetRightImg) {
            if (null != findViewById<View>(R.id.title_layout)) {
                if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                        R.id.right_img
                    )
                ) {
                    if (isVisible) {
                        (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_img) as ImageView).visibility =
                            View.VISIBLE
                        return
                    }
                    (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_img) as ImageView).visibility =
                        View.GONE
                    return
                }
            }
        }
        if (isSetRightText) {
            if (null != findViewById<View>(R.id.title_layout)) {
                if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                        R.id.right_text
                    )
                ) {
                    if (isVisible) {
                        (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_text) as TextView).visibility =
                            View.VISIBLE
                    } else {
                        (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.right_text) as TextView).visibility =
                            View.GONE
                    }
                }
            }
        }
    }

    /**
     * The string resource is applied only when title_layout contains title_content.
     */
    fun setTitleContent(contentId: Int) {
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.title_content
                )
            ) {
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.title_content) as TextView).setText(
                    contentId
                )
            }
        }
    }

    /**
     * A null or empty string leaves the current title in place rather than clearing it.
     */
    fun setTitleContent(content: String?) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.title_content
                )
            ) {
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.title_content) as TextView).setText(
                    content
                )
            }
        }
    }

    /**
     * backImgClick is called when back_img is tapped; rightClick receives whichever right-side
     * view setRightImg or setRightText wired last.
     */
    open fun backImgClick() {}
    open fun rightClick(v: View) {}
    /**
     * Replaces the back image with text: back_tv gets the string and is shown, and back_img is
     * hidden. The guard checks only back_tv, so back_img must also exist.
     */
    fun setBackBtnText(id: Int) {
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.back_tv
                )
            ) {
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_tv) as TextView).setText(
                    id
                )
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_img) as ImageView).visibility =
                    View.GONE
                (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_tv) as TextView).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Hiding hides back_img and detaches back_btn's click listener. Showing again restores only
     * the image, so back_btn stays unclickable until setContentView wires it again.
     */
    fun setBackBtnVisible(isVisible: Boolean) {
        if (null != findViewById<View>(R.id.title_layout)) {
            if (null !== findViewById<View>(R.id.title_layout).findViewById<View?>(
                    R.id.back_btn
                )
            ) {
                if (isVisible) {
                    (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_img) as ImageView).visibility =
                        View.VISIBLE
                } else {
                    (findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_img) as ImageView).visibility =
                        View.GONE
                    findViewById<View>(R.id.title_layout).findViewById<View>(R.id.back_btn)
                        .setOnClickListener(null)
                }
            }
        }
    }

    fun showFaildToast(msgId: Int) {
        KdToast.showFaildToast(msgId)
    }

    /**
     * Runs on the UI thread, so it may be called from background threads. The DialogHelper
     * instance is fetched once and reused. Nothing is shown while the screen is finishing.
     */
    open fun progressDialogs() {
        runOnUiThread {
            if (!this@BasicActivity.isFinishing) {
                if (loadingDialogUtil == null) {
                    loadingDialogUtil = DialogHelper.getInstance()
                }
                loadingDialogUtil?.showLoading(this@BasicActivity)
            }
        }
    }

    /**
     * Fetches the DialogHelper instance afresh on every call before showing the loading dialog.
     */
    open fun progressDialogs(isCreateNew: Boolean) {
        runOnUiThread {
            if (!this@BasicActivity.isFinishing) {
                loadingDialogUtil = DialogHelper.getInstance()
                loadingDialogUtil?.showLoading(this@BasicActivity)
            }
        }
    }

    fun showFaildToast(msg: String) {
        KdToast.showFaildToast(msg)
    }

    /**
     * Does nothing if no loading dialog was ever requested or the screen is finishing; otherwise
     * it calls dismissAll on the helper.
     */
    open fun dismissDialog() {
        runOnUiThread {
            if (loadingDialogUtil != null && !isFinishing) {
                loadingDialogUtil?.dismissAll()
            }
        }
    }

    fun showSuccessToast(id: Int) {
        KdToast.showSuccessToast(id)
    }

    /**
     * back_btn runs goBack and then finishes the screen. back_img only calls backImgClick, which
     * leaves navigation to the subclass.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.back_btn) {
            goBack()
            finish()
        } else if (v.id == R.id.back_img) {
            backImgClick()
        }
    }

    /**
     * Inflates root_dialog_layout, binds params into it, and shows it with the dialogNoBg style as
     * a non-cancelable dialog. The window's content is set after show(), replacing what the dialog
     * installs when shown. The width is the display width minus 30dp: for a 1080px-wide display at
     * density 3 that is 1080 - 90 = 990px. The dialog replaces any earlier one in mBuilder.
     */
    protected open fun showPromtDialog(context: Context?, params: PromptDialogParams?) {
        val rootContentView =
            LayoutInflater.from(context).inflate(R.layout.root_dialog_layout, null)
        mBuilder = AlertDialog.Builder(this, R.style.dialogNoBg).create()
        val binding = DataBindingUtil
            .bind<RootDialogLayoutBinding>(rootContentView)
        // If bind returns null, the dialog is shown without its params applied.
        if (null != binding) {
            binding.setParams(params)
        }
        mBuilder?.setCancelable(false)
        mBuilder?.show()
        val window = mBuilder?.window
        window?.setContentView(rootContentView)
        val params = window?.attributes
        params?.width = mDisplayWidth - DensityUtils.dp2px(this, 30f)
        window?.attributes = params
    }

    /**
     * Empty hook invoked by MessageObserver when its conditions hold.
     */
    open fun appBackgroudFinish() {}

    /**
     * 初始化监听器
     */
    private fun registerBus() {
        // Handles each BusNotifyEvent. For a doorbell_event while isStart is true, it replaces any
        // banner with a new one from WindowUtils, attaches it to rootView with the enter
        // animation, and schedules removal after 6 * 1000L = 6000 ms. Tapping the banner removes
        // it and cancels that timer. registerInBus(this) keys the subscription to this activity so
        // that onStop and onDestroy can drop it.
        alarm_prompt_in = AnimationUtils.loadAnimation(this, R.anim.alarm_prompt_in)
        alarm_prompt_out = AnimationUtils.loadAnimation(this, R.anim.alarm_prompt_out)
        Bus.observe<BusNotifyEvent>()
            .subscribe { event: BusNotifyEvent ->
                if (!BaseApplication.isForeground) {
                    isStart = true
                    //应用是否在后台
                    AppInstallUtils.isAppBackground(this)
                }
                val eventBean = event.event
                if (eventBean != null && eventBean.getEventType() == EventType.INNER_DOORBELL.intValue()) {
                    isStart = true
                }
                // If a banner is already attached, only an INNER_DOORBELL event replaces it; other
                // doorbell events are dropped until that banner goes away.
                if (event.eventType == "doorbell_event" && isStart) {
                    if (showSinglePopupWindow?.parent != null) {
                        if (event.event == null || event.event!!.getEventType() != EventType.INNER_DOORBELL.intValue()) return@subscribe
                    }
                    BaseApplication.isShowNotice = false
                    // removeAlartPrompt sets isShowNotice back to true, which is why the flag is
                    // cleared again below.
                    removeAlartPrompt(true)
                    // Cancelling before posting leaves one pending removal, so the 6000 ms
                    // countdown restarts from the newest banner.
                    handler.removeCallbacks(runnable)
                    handler.postDelayed(runnable, 6 * 1000L)
                    //因为有多个地方对于弹框的显示有限制，故在此处修改为false,保证敲门铃是能显示
                    BaseApplication.isShowNotice = false
                    showSinglePopupWindow =
                        WindowUtils.getAlarmViewWithCallback(
                            this,
                            event,
                            object : WindowUtils.HindCallback {
                                override fun onAlarmClicked() {
                                    removeAlartPrompt(true)
                                    handler.removeCallbacks(runnable)
                                }
                            })
                    // The banner starts hidden and becomes visible only once attached. A view that
                    // WindowUtils returns with a parent already set stays hidden and is not
                    // animated.
                    showSinglePopupWindow?.visibility = View.GONE
                    if (showSinglePopupWindow?.parent == null) {
                        // This call does nothing when rootView is null, that is, when the screen
                        // did not use the framing setContentView overloads.
                        rootView?.addView(showSinglePopupWindow)
                        showSinglePopupWindow?.visibility = View.VISIBLE
                        showSinglePopupWindow?.startAnimation(alarm_prompt_in)

                        // Deferred with post so the margin is applied after the view is attached
                        // and holds rootView's RelativeLayout params; the cast depends on that
                        // parent type.
                        showSinglePopupWindow?.post {
                            if (isAlarmMarginTop && showSinglePopupWindow?.layoutParams != null) {
                                val params =
                                    showSinglePopupWindow?.layoutParams as RelativeLayout.LayoutParams
                                params.topMargin = StatusBarUtil.getStatusBarHeight(this)
                                showSinglePopupWindow?.layoutParams = params
                            } else if (showSinglePopupWindow?.layoutParams != null) {
                                val params =
                                    showSinglePopupWindow?.layoutParams as RelativeLayout.LayoutParams
                                params.topMargin = 0
                                showSinglePopupWindow?.layoutParams = params
                            }
                        }
                    }
                }
            }
            .registerInBus(this)
    }

    /**
     * Clears every system UI flag first, then sets exactly one: LAYOUT_STABLE for true and
     * LIGHT_STATUS_BAR for false. Any other flags set earlier are therefore lost.
     */
    fun toggleStatusBarTextColor(isDarkMode: Boolean) {
        window.decorView.systemUiVisibility = 0
        if (isDarkMode) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Stores the permission, message and callback for onRequestPermissionsResult and requests with
     * code 1. If the permission is already granted, onGranted runs at once without any system
     * prompt.
     */
    protected open fun requestPermission(
        permission: String,
        content: String,
        callback: RequstPermissionCallback
    ) {
        this.permission = permission
        this.content = content
        this.callback = callback
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permission),
                1
            )
        } else {
            callback.onGranted()
        }
    }

    /**
     * Requests every entry with code 1 without checking which are already granted. It does not
     * update the stored permission, so the cancel-finishes rule in startPermissionDialog still
     * refers to the last single request. An empty array calls onGranted directly, and a null
     * callback is skipped.
     */
    protected open fun requestPermission(
        permission: Array<String>,
        content: String?,
        callback: RequstPermissionCallback?
    ) {
        this.callback = callback
        this.content = content
        if (permission.size > 0) {
            ActivityCompat.requestPermissions(
                this,
                permission,
                1
            )
        } else {
            callback?.onGranted()
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true when all are granted or
     * no arguments are given.
     */
    fun hasPermission(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * 显示弱告警
     *
     * @param event
     */
    protected open fun showWeakAlarm(
        event: EventBean?,
        deviceId: String?,
        deviceName: String?,
        iconImg: ImageView?,
        titleTextView: TextView?,
        contentTextView: TextView?
    ) {
        // Fills the icon, title and content views for the event type and plays a sound. Motion,
        // human and EBIKE texts use deviceName. Sensor, online and offline texts use the name
        // DeviceManager resolves from deviceId and the event's IoT id and type. FACE uses
        // parseFaceInfo. Matched types except the doorbells end with the otheralarm sound. A null
        // event or unmatched type touches no view and only plays otheralarm. Null view arguments
        // are skipped, and Html.fromHtml lets templates carry markup.
        val mEventType = event?.getEventType()
        if (mEventType != null && mEventType == EventType.MOTION.intValue()) {
            iconImg?.setImageResource(R.mipmap.message_motion)
            titleTextView?.text = resources.getString(R.string.alarm_motion_detect_label)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_motion_detect_tips)
                val motionString = String.format(motionDetectHint, deviceName)
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.HUMAN_DETECT.intValue()) {
            iconImg?.setImageResource(R.mipmap.person_alert)
            titleTextView?.text = resources.getString(R.string.push_body_detected_alert_title)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_person_detect_tips)
                val motionString = String.format(motionDetectHint, deviceName)
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.EBIKE.intValue()) {
            iconImg?.setImageResource(R.mipmap.message_non_motor_vehicle)
            titleTextView?.text = resources.getString(R.string.non_motor_vehicle_detection)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_person_detect_tips)
                val motionString = String.format(motionDetectHint, deviceName)
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.DEVICE_ONLINE.intValue()) {
            iconImg?.setImageResource(R.mipmap.message_online)
            titleTextView?.text = resources.getString(R.string.message_type_online_label)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.messgae_device_online_tips)
                // event!! cannot fail here, because a non-null mEventType implies a non-null
                // event.
                val motionString = String.format(
                    motionDetectHint, DeviceManager.getInstance()
                        .getHubIoTName(deviceId, event!!.getIoTId(), event.getIoTType())
                )
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.DEVICE_OFFLINE.intValue()) {
            iconImg?.setImageResource(R.mipmap.message_offline)
            titleTextView?.text = resources.getString(R.string.message_type_offline_label)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_device_offline_tips)
                val motionString = String.format(
                    motionDetectHint, DeviceManager.getInstance()
                        .getHubIoTName(deviceId, event!!.getIoTId(), event.getIoTType())
                )
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.HUMAN_ALARM.intValue()) {
            iconImg?.setImageResource(R.mipmap.message_body)
            titleTextView?.text = resources.getString(R.string.setting_body_sensor_label)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_body_sensor_triggered_tips)
                val motionString = String.format(
                    motionDetectHint, DeviceManager.getInstance()
                        .getHubIoTName(deviceId, event!!.getIoTId(), event.getIoTType())
                )
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.DOOR_ALARM.intValue()) {
            iconImg?.setImageResource(R.mipmap.message_gate)
            titleTextView?.text = resources.getString(R.string.setting_gate_sensor_label)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_magnetometer_sensor_triggered_tips)
                val motionString = String.format(
                    motionDetectHint, DeviceManager.getInstance()
                        .getHubIoTName(deviceId, event!!.getIoTId(), event.getIoTType())
                )
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.SMOKE_ALARM.intValue()) {
            iconImg?.setImageResource(R.mipmap.message_smoke)
            titleTextView?.text = resources.getString(R.string.setting_smoke_sensor_label)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_smoke_sensor_triggered_tips)
                val motionString = String.format(
                    motionDetectHint, DeviceManager.getInstance()
                        .getHubIoTName(deviceId, event!!.getIoTId(), event.getIoTType())
                )
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.GAS_ALARM.intValue()) {
            iconImg?.setImageResource(R.mipmap.gas_sensor)
            titleTextView?.text = resources.getString(R.string.setting_gas_sensor_label)
            if (contentTextView != null) {
                val motionDetectHint: String =
                    resources.getString(R.string.message_gas_sensor_triggered_tips)
                val motionString = String.format(
                    motionDetectHint, DeviceManager.getInstance()
                        .getHubIoTName(deviceId, event!!.getIoTId(), event.getIoTType())
                )
                contentTextView.text = Html.fromHtml(motionString)
            }
        } else if (mEventType != null && mEventType == EventType.FACE.intValue()) {
            iconImg?.setImageResource(R.mipmap.face_message_icon)
            titleTextView?.text = resources.getString(R.string.face_alert)
            contentTextView?.text = parseFaceInfo(event, deviceName)
        } else if (mEventType != null && (mEventType == EventType.DOORBELL.intValue() || mEventType == EventType.INNER_DOORBELL.intValue())) {
            // Doorbell events play the doorbell ringtone instead of the generic alarm sound.
            SoundVibrator.getInstance().playRingtone(R.raw.doorbell)
            iconImg?.setImageResource(R.mipmap.doorbell_small)
            titleTextView?.setText(R.string.doorbell_label)
            if (contentTextView != null) {
                val doorbellHint: String =
                    resources.getString(R.string.doorbell_someone_tap_tips)
                val bellString = String.format(
                    doorbellHint, DeviceManager.getInstance()
                        .getHubIoTName(deviceId, event!!.getIoTId(), event.getIoTType())
                )
                contentTextView.text = Html.fromHtml(bellString)
            }
            // Returns early so the ringtone is not followed by the otheralarm sound at the end.
            return
        } else {
            SoundVibrator.getInstance().playSound(true, R.raw.otheralarm)
            return
        }
        SoundVibrator.getInstance().playSound(true, R.raw.otheralarm)
    }

    /**
     * Chooses one of five face templates. A null or empty face list, or no active face charge for
     * the event's device, gives tips1 with the camera name. One face gives tips3 if it has no
     * label, otherwise tips2 with the label and camera. With several faces, the first labeled face
     * is used: none labeled gives tips5 with the count, otherwise tips4 with that label and the
     * number of other faces. Example: three faces where the second is labeled A yields tips4(A, 2,
     * camName).
     */
    private fun parseFaceInfo(event: EventBean?, camName: String?): Spanned {
        val faceInfoList = event?.getFaceInfoList()
        if (faceInfoList.isNullOrEmpty() ||
            !ChargePackageManager.getInstance().isFaceChargeActive(this,
                event?.getDeviceId())) {
            //免费用户
            val motionDetectHint: String = resources.getString(R.string.face_alert_tips1)
            val motionString = String.format(motionDetectHint, camName)
            return Html.fromHtml(motionString)
        } else {
            //付费用户
            if (faceInfoList!!.size == 1) {
                val info: EventBean.FaceInfo = faceInfoList[0]
                val tag: String = info.getLabelName()
                if (TextUtils.isEmpty(tag)) {
                    //陌生人
                    val motionDetectHint: String =
                        resources.getString(R.string.face_alert_tips3)
                    val motionString = String.format(motionDetectHint, camName)
                    return Html.fromHtml(motionString)
                } else {
                    //标记人
                    val motionDetectHint: String =
                        resources.getString(R.string.face_alert_tips2)
                    val motionString = String.format(motionDetectHint, info.getLabelName(), camName)
                    return Html.fromHtml(motionString)
                }
            } else {
                var markInfo: EventBean.FaceInfo? = null
                for (info in faceInfoList) {
                    val tag: String = info.getLabelName()
                    if (!TextUtils.isEmpty(tag)) {
                        markInfo = info
                        break
                    }
                }
                if (markInfo == null) {
                    //多个陌生人
                    val motionDetectHint: String = resources.getString(R.string.face_alert_tips5)
                    val motionString = String.format(motionDetectHint, faceInfoList.size, camName)
                    return Html.fromHtml(motionString)
                } else {
                    //多个人
                    val motionDetectHint: String = resources.getString(R.string.face_alert_tips4)
                    val motionString = String.format(
                        motionDetectHint,
                        markInfo.getLabelName(), faceInfoList.size - 1, camName
                    )
                    return Html.fromHtml(motionString)
                }
            }
        }
    }

    /**
     * 用于指定 跳转到哪个设备的进入设备页
     *
     * @param deviceId
     */
    fun settingGotoPageable(deviceId: String?) {
        // Only records the id in WindowUtils; no navigation happens in this call.
        WindowUtils.setTargetDeviceId(deviceId)
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    /**
     * 移除弱告警
     */
    private fun removeAlartPrompt(isNeedDis: Boolean) {
        // Removes the parent's last child by index, so it depends on the banner being the most
        // recently added child of rootView, which is how registerBus adds it. When isNeedDis is
        // true the WindowUtils window is hidden as well. isShowNotice is reset to true whether or
        // not a banner was showing.
        if (showSinglePopupWindow?.parent != null) {
            showSinglePopupWindow?.visibility = View.GONE
            showSinglePopupWindow?.startAnimation(alarm_prompt_out)
            val svParent = showSinglePopupWindow?.parent as RelativeLayout
            svParent.removeViewAt(svParent.childCount - 1)
            if (isNeedDis) {
                WindowUtils.hide()
            }
        }
        BaseApplication.isShowNotice = true
    }

    /**
     * Holds a single observer for the whole process. registerObserver replaces the reference on
     * each call and subscribes the new observer to EventMessage items, keyed by the observer
     * itself; onDestroy uses that same key to unregister it.
     */
    companion object {
        private var observer: MessageObserver? = null

        fun registerObserver(activity: BasicActivity) {
            observer = MessageObserver(activity)
            val subscription: Subscription = Bus.observe<EventMessage<*>>()
                .subscribe(
                    observer
                )
            subscription.registerInBus(observer!!)
        }
    }
}
