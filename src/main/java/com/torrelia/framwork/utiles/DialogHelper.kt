/*
 * Builds and shows app dialogs on an Activity and lets callers style them through chained setters.
 * Each instance keeps two dialogs: an AlertDialog in dialog, used by the layout-based alerts and
 * the loading box, and a plain Dialog in plainDialog, used when the caller passes a ready view.
 * showDefaultDialog and showSystemAlert inflate dialog_util_layout into contentView and show it.
 * The setters then look up views inside contentView, so they only take effect when called on the
 * same instance after a show call. The left and right buttons report to a DialogUtilCallBack
 * through the companion's click helpers, and dismissAll closes both dialogs and clears their
 * references.
 */
package com.torrelia.framwork.utiles

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.AlertDialogCallback
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.UpdateDeviceVersionCallback
import com.torrelia.framwork.utiles.DensityUtils

/**
 * The constructor is private, so instances come only from getInstance, and each one keeps its own
 * dialogs and views.
 */
open class DialogHelper private constructor() {

    /**
     * Root of the last inflated layout; every setter that calls findViewById searches here and
     * does nothing while this is null.
     */
    private var contentView: View? = null
    /**
     * leftButton and rightButton are assigned only in showDialog when a callback is given, so
     * setLeftButtonText and setRightButtonText have no effect without one.
     */
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    /**
     * The AlertDialog created by showDialog or showLoading; a later call to either replaces it.
     */
    private var dialog: AlertDialog? = null
    /**
     * The plain Dialog from showBottomDialog, showPaddedDialog, showCancelableDialog or
     * showUpdateDialog; each call replaces it.
     */
    private var plainDialog: Dialog? = null
    /**
     * Read by showDialog to switch the window to an overlay type; only showSystemAlert sets it.
     */
    private var isSystemAlert = false

    /**
     * Creates a non-cancelable AlertDialog, shows it and then puts view into its window. The
     * window type and the no-title feature are applied before show, because a window's type and
     * features must be fixed before it is added. Without a callback, no button listeners are
     * attached.
     */
    private fun showDialog(activity: Activity, view: View, back: DialogUtilCallBack?) {
        val builder = AlertDialog.Builder(
            activity, R.style.dialogNoBg
        )
        this.dialog = builder.create()
        this.dialog?.setCancelable(false)
        this.dialog?.setCanceledOnTouchOutside(false)
        if (isSystemAlert) {
            setDialogWindowType()
        }
        if (back == null) {
            this.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        // Skips show for a finishing activity, but the content is still set into the window below.
        if (!activity.isFinishing) {
            if (this.dialog?.isShowing == false) {
                this.dialog?.show()
            }
        }
        val window = this.dialog?.window

        if (window != null) {
            window.setContentView(view)
            val params: WindowManager.LayoutParams = window.attributes
            // Leaves a margin: on a 1080 px wide screen where dp_40 resolves to 120 px, the dialog
            // is 960 px wide.
            params.width = getScreenWidth(activity) -
                activity.resources.getDimensionPixelSize(R.dimen.dp_40)
            window.attributes = params

            // Buttons are found by id, so the layout must contain left_btn and right_btn; a
            // missing id gives null and that button gets no listener.
            back?.let { callback ->
                leftButton = view.findViewById<TextView>(R.id.left_btn)
                rightButton = view.findViewById<TextView>(R.id.right_btn)
                leftButton?.setOnClickListener {
                    onLeftClick(callback, it)
                }
                rightButton?.setOnClickListener {
                    onRightClick(callback, it)
                }
            }
        }
    }

    /**
     * Reads the current display metrics, so the width follows the present orientation.
     */
    private fun getScreenWidth(activity: Activity): Int {
        val local = activity.resources.displayMetrics
        return local.widthPixels
    }

    /**
     * Does nothing for a finishing activity and leaves contentView and dialog as they were.
     */
    private fun showLayout(activity: Activity, resId: Int, back: DialogUtilCallBack?) {
        if (!activity.isFinishing) {
            val view = LayoutInflater.from(activity)
                .inflate(
                    resId,
                    null,
                    false
                )
            this.contentView = view
            showDialog(activity, view, back)
        }
    }


    /**
     * Picks the overlay window type by API level: TYPE_APPLICATION_OVERLAY from O,
     * TYPE_SYSTEM_ALERT from M up to O, and TYPE_PHONE below M. It acts on dialog, so it must run
     * after dialog is created and before it is shown.
     */
    fun setDialogWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.dialog?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.dialog?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        } else {
            this.dialog?.window?.setType(WindowManager.LayoutParams.TYPE_PHONE)
        }
    }

    /**
     * Input to showUpdateDialog: deviceId selects the device whose installed version is read from
     * the SDK, firmwareVersion is the offered version, and versionInfo fills the scrolling text
     * view. When isNewVersion is true, the offered-version row is hidden.
     */
    open class UpdateInfo {
        var deviceId = ""
        var firmwareVersion = ""
        var versionInfo = ""
        var isButtonVisible = false
        var isNewVersion = false
    }

    companion object {

        // Each call hands out a fresh helper
        @JvmStatic
        fun getInstance() = DialogHelper()

        /**
         * The left button cancels and the right button confirms.
         */
        private fun onLeftClick(back: DialogUtilCallBack, view: View) {
            back.onCancel()
        }

        private fun onRightClick(back: DialogUtilCallBack, view: View) {
            back.onConfirm()
        }

        /**
         * A null callback makes the update button do nothing.
         */
        private fun onUpdateClick(callback: UpdateDeviceVersionCallback?, view: View) {
            callback?.onUpdate()
        }

    }

    /**
     * Hides the center_line divider together with the left button; GONE removes both from the
     * layout rather than leaving gaps.
     */
    fun setLeftButtonVisible(isShow: Boolean): DialogHelper {
        contentView?.findViewById<TextView>(R.id.left_btn)?.visibility =
            if (isShow) View.VISIBLE else View.GONE
        contentView?.findViewById<View>(R.id.center_line)?.visibility =
            if (isShow) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Uses INVISIBLE rather than GONE, so the title keeps its space when hidden.
     */
    fun setTitleVisible(isTitle: Boolean): DialogHelper {
        val title = contentView?.findViewById<TextView>(R.id.dialog_title)
        if (!isTitle) {
            title?.visibility = View.INVISIBLE
        } else {
            title?.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * Fills the update layout from updateInfo. The installed version is read from the SDK's device
     * instance for deviceId on every call. When isNewVersion is true, the new-version label and
     * offered version are hidden and the current-version field shows firmwareVersion. Otherwise it
     * shows the SDK version, and firmwareVersion appears as the update target.
     */
    private fun bindUpdateView(
        updateInfo: UpdateInfo,
        view: View,
        callback: UpdateDeviceVersionCallback?
    ) {

        val currentVersion = view.findViewById<TextView>(R.id.current_firmware_version)
        val realVersion = ZJViewerSdk.getInstance().newDeviceInstance(updateInfo.deviceId).deviceInfo.deviceVersion

        val updateVersion = view.findViewById<TextView>(R.id.update_firmware_version)
        updateVersion.text = updateInfo.firmwareVersion

        //NewVersion
        if (updateInfo.isNewVersion) {
            view.findViewById<TextView>(R.id.new_version_tv).visibility = View.GONE
            updateVersion.visibility = View.GONE
            currentVersion.text = updateInfo.firmwareVersion
        } else {
            currentVersion.text = realVersion
        }

        val updateInfoTv = view.findViewById<TextView>(R.id.update_version_info_tv)
        // Lets long text scroll inside the TextView instead of stretching the dialog.
        updateInfoTv.movementMethod = ScrollingMovementMethod.getInstance()
        updateInfoTv.text = updateInfo.versionInfo

        val updateBtn = view.findViewById<Button>(R.id.update_version_button)
        updateBtn.setOnClickListener {
            onUpdateClick(callback, it)
        }
        // INVISIBLE keeps the button's space in the layout, so the dialog does not change height.
        updateBtn.visibility = if (updateInfo.isButtonVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // The close icon calls dismissAll, so it closes every dialog this helper holds, not just
        // the update dialog.
        view.findViewById<ImageView>(R.id.cloud_dialog).setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * Shows view as a full-width panel pinned to the bottom and sized to its content; neither the
     * back key nor an outside touch can cancel it.
     */
    fun showBottomDialog(activity: Activity, view: View): DialogHelper {
        plainDialog = Dialog(activity, R.style.dialogNoBg)
        plainDialog?.setCancelable(false)
        plainDialog?.setCanceledOnTouchOutside(false)
        plainDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        plainDialog?.show()
        val window = plainDialog?.window
        if (window != null) {
            window.setContentView(view)

            val params: WindowManager.LayoutParams = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }
        return this
    }

    /**
     * Same setup as showBottomDialog, but the width is the screen width minus dp_20 and the
     * gravity is left unchanged.
     */
    fun showPaddedDialog(activity: Activity, view: View): DialogHelper {
        plainDialog = Dialog(activity, R.style.dialogNoBg)
        plainDialog?.setCancelable(false)
        plainDialog?.setCanceledOnTouchOutside(false)
        plainDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        plainDialog?.show()
        val window = plainDialog?.window

        if (window != null) {
            window.setContentView(view)
            val params: WindowManager.LayoutParams = window.attributes
            params.width = getScreenWidth(activity) -
                activity.resources.getDimensionPixelSize(R.dimen.dp_20)
            window.attributes = params
        }
        return this
    }

    /**
     * Same sizing as showPaddedDialog; cancelable controls both back-key and outside-touch
     * dismissal.
     */
    fun showCancelableDialog(activity: Activity, view: View, cancelable: Boolean): DialogHelper {
        plainDialog = Dialog(activity, R.style.dialogNoBg)
        plainDialog?.setCancelable(cancelable)
        plainDialog?.setCanceledOnTouchOutside(cancelable)
        plainDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        plainDialog?.show()
        val window = plainDialog?.window

        if (window != null) {
            window.setContentView(view)
            val params: WindowManager.LayoutParams = window.attributes
            params.width = getScreenWidth(activity) -
                activity.resources.getDimensionPixelSize(R.dimen.dp_20)
            window.attributes = params
        }
        return this
    }

    /**
     * The flag must be stored before showLayout, because showDialog reads it to set the window
     * type before showing.
     */
    fun showSystemAlert(
        activity: Activity,
        isSystemAlart: Boolean,
        callback: DialogUtilCallBack
    ): DialogHelper {
        this.isSystemAlert = isSystemAlart
        showLayout(activity, R.layout.dialog_util_layout, callback)
        return this
    }

    /**
     * Reports only on dialog, so the plain dialogs in plainDialog are not covered; after
     * dismissAll this returns false.
     */
    fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    fun setContent(content: String): DialogHelper {
        contentView?.findViewById<TextView>(R.id.dialog_content)?.text = content
        return this
    }

    /**
     * Replaces any showing AlertDialog with a loading box inflated through the application
     * context. Outside taps cannot close it, but setCancelable is never called, so the dialog
     * stays cancelable by the back key.
     */
    fun showLoading(activity: Activity): DialogHelper {
        contentView = LayoutInflater.from(
            BaseApplication.getInstance()
        ).inflate(R.layout.loading_dialog_layout, null, false)
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        val builder = AlertDialog.Builder(
            activity,
            R.style.dialogNoBg
        )
        dialog = builder.create()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        val window = dialog?.window
        if (window != null) {
            window.setContentView(contentView)

            val params: WindowManager.LayoutParams = window.attributes
            // Width and height both take DensityUtils.dp2px for 96, which gives a square window.
            params.width = DensityUtils.dp2px(activity, 96f)
            params.height = DensityUtils.dp2px(activity, 96f)
            window.attributes = params
        }
        return this
    }

    /** The loading dialog showLoading put up (null before that and after dismissAll). */
    fun getLoadingDialog(): Dialog? = dialog

    /**
     * colorRes is passed straight to setBackgroundResource, so a drawable id works here as well as
     * a color id.
     */
    fun setLeftButtonBackground(colorRes: Int): DialogHelper {
        contentView?.findViewById<TextView>(R.id.left_btn)?.setBackgroundResource(colorRes)
        return this
    }

    /**
     * The color is resolved through the application context, so colorRes must be a color resource.
     */
    fun setLeftButtonTextColor(colorRes: Int): DialogHelper {
        contentView?.findViewById<TextView>(R.id.left_btn)
            ?.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(), colorRes
                )
            )
        return this
    }

    fun setLeftButtonText(text: String): DialogHelper {
        leftButton?.text = text
        return this
    }

    fun setRightButtonBackground(colorRes: Int): DialogHelper {
        contentView?.findViewById<TextView>(R.id.right_btn)?.setBackgroundResource(colorRes)
        return this
    }

    fun setRightButtonTextColor(colorRes: Int): DialogHelper {
        contentView?.findViewById<TextView>(R.id.right_btn)
            ?.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    colorRes
                )
            )
        return this
    }

    fun setRightButtonText(text: String): DialogHelper {
        rightButton?.text = text
        return this
    }

    fun setTitle(title: String): DialogHelper {
        contentView?.findViewById<TextView>(R.id.dialog_title)?.text = title
        return this
    }

    fun setContentTextColor(colorRes: Int): DialogHelper {
        contentView?.findViewById<TextView>(R.id.dialog_content)
            ?.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    colorRes
                )
            )
        return this
    }

    fun setTitleTextColor(colorRes: Int): DialogHelper {
        contentView?.findViewById<TextView>(R.id.dialog_title)
            ?.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(), colorRes
                )
            )
        return this
    }

    /**
     * Leaves isSystemAlert unchanged, and it is false on an instance from getInstance.
     */
    fun showDefaultDialog(activity: Activity, callback: DialogUtilCallBack): DialogHelper {
        showLayout(activity, R.layout.dialog_util_layout, callback)
        return this
    }

    /** The one-button alert (left button hidden), reporting its button as AlertDialogCallback.BUTTON_RIGHT. */
    fun showDialog(activity: Activity, callback: AlertDialogCallback): DialogHelper =
        showDefaultDialog(activity, object : DialogUtilCallBack {
            override fun onConfirm() = callback.dialogCallback(AlertDialogCallback.BUTTON_RIGHT)
            // Reached only if the left button is made visible again after this call.
            override fun onCancel() = callback.dialogCallback(AlertDialogCallback.BUTTON_LEFT)
        }).setLeftButtonVisible(false)

    fun setCancelable(isShow: Boolean): DialogHelper {
        setCancelable2(isShow)
        return this
    }

    fun dismissDialog() = dismissAll()

    /**
     * Shows the dialog before binding; dView is already in the window by then, so the binding
     * still updates what is on screen. Returns Unit, so it cannot be chained.
     */
    fun showUpdateDialog(activity: Activity, bean: UpdateInfo, callback: UpdateDeviceVersionCallback?){
        val dView = LayoutInflater.from(activity)
            .inflate(
                R.layout.update_device_info_layout,
                null, false
            )

        showPaddedDialog(activity, dView)
        bindUpdateView(bean, dView, callback)
    }

    /**
     * Re-shows only dialog; after dismissAll it is null and this does nothing.
     */
    fun show() {
       dialog?.show()
    }

    /**
     * Applies to both dialogs and leaves outside-touch behaviour as it was.
     */
    fun setCancelable2(isShow: Boolean) {
        dialog?.setCancelable(isShow)
        plainDialog?.setCancelable(isShow)
    }

    /**
     * Affects only plainDialog.
     */
    fun setCancelableWithTouchOutside(isShow: Boolean) {
        plainDialog?.setCancelable(isShow)
        plainDialog?.setCanceledOnTouchOutside(isShow)
    }

    /**
     * Each dialog is dismissed only if it is showing. The finally block clears both references in
     * every case, including when dismiss throws; that exception is caught and dropped.
     */
    fun dismissAll() {
        try {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
                dialog = null
            }
            if (plainDialog?.isShowing == true) {
                plainDialog?.dismiss()
                plainDialog = null
            }
        } catch (e: Exception) {
        } finally {
            plainDialog = null
            dialog = null
        }
    }

    private fun onCloseClick(view: View) {
        dismissAll()
    }

}
