package com.torrelia.care.viewer.main

import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.widget.ListView
import androidx.annotation.StringRes
import androidx.core.location.LocationManagerCompat
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.RequstPermissionCallback
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast

/**
 * Base of the app's own screens (care.*, face_manage, grouping). Everything else comes from
 * BasicActivity; this adds the members those screens use that BasicActivity lacks.
 *
 * It must not declare getLayoutRes() or initEvent(): LiveVideoActivity has its own
 * `View getLayoutRes()` and NamingCameraActivity a private initEvent().
 */
open class BaseActivity : BasicActivity() {

    /**
     * A dialog the subclasses build and dismiss themselves (Java reads it as a field). It is not
     * BasicActivity's private prompt dialog.
     */
    @JvmField
    protected var mBuilder: AlertDialog? = null

    /**
     * The loading dialog progressDialogs() put up, for subclasses that react to its cancel or
     * dismiss it themselves (Java reads it as a field); null until one is shown.
     */
    @JvmField
    protected var dialog: Dialog? = null

    override fun progressDialogs() {
        super.progressDialogs()
        // Queued after the show that super.progressDialogs() may post, so it sees that dialog.
        runOnUiThread { dialog = loadingDialogUtil?.getLoadingDialog() }
    }

    override fun onDestroy() {
        mBuilder?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        super.onDestroy()
    }

    /**
     * Same parameters as BasicActivity's; the last one is named `obj` because FaceManagerActivity
     * passes it as a named argument.
     */
    override fun requestPermission(permission: String, content: String, obj: RequstPermissionCallback) {
        super.requestPermission(permission, content, obj)
    }

    fun showToast(@StringRes resId: Int) {
        KdToast.showToast(resId)
    }

    fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) {
            KdToast.showToast(msg)
        }
    }

    /**
     * Goes to the home screen (the app stays in the background). On the two listed models a fixed
     * launcher component is opened in a new task; everywhere else the standard HOME intent is used.
     */
    open fun startLauncher() {
        val model = Build.MODEL ?: ""
        val intent: Intent
        if (model.contains("华为 WAS") || model.contains("SM N9500")) {
            intent = Intent("com.huawei.android.launcher")
            intent.component = ComponentName(
                "com.huawei.android.launcher",
                "com.huawei.android.launcher.powersavemode.PowerSaveModeLauncher"
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    /**
     * Wi-Fi scans and reading the current SSID need location services switched on. Returns true
     * when they are. Otherwise shows a prompt whose confirm button opens the location settings with
     * request code [REQUEST_CODE_LOCATION_SETTINGS] (8028): the subclasses check again in
     * onActivityResult. Returns false in that case.
     */
    open fun checkGPSContacts(): Boolean {
        if (isLocationEnabled(this)) {
            return true
        }
        if (isFinishing) {
            return false
        }
        val dialogHelper = DialogHelper.getInstance()
        dialogHelper.showDefaultDialog(this, object : DialogUtilCallBack {
            override fun onConfirm() {
                dialogHelper.dismissAll()
                try {
                    startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        REQUEST_CODE_LOCATION_SETTINGS
                    )
                } catch (e: Exception) {
                    startActivityForResult(
                        Intent(Settings.ACTION_SETTINGS),
                        REQUEST_CODE_LOCATION_SETTINGS
                    )
                }
            }

            override fun onCancel() {
                dialogHelper.dismissAll()
            }
        })
        dialogHelper.setTitle(getString(R.string.alert_title))
        dialogHelper.setContent(getString(R.string.open_positioning_propmt))
        dialogHelper.setLeftButtonText(getString(R.string.cancel_btn))
        dialogHelper.setRightButtonText(getString(R.string.ok_btn))
        return false
    }

    /**
     * Makes a ListView placed inside a ScrollView as tall as all its rows plus dividers, so that
     * every row is shown. Does nothing without an adapter.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView?) {
        val adapter = listView?.adapter ?: return
        var totalHeight = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, listView)
            item.measure(0, 0)
            totalHeight += item.measuredHeight
        }
        val params = listView.layoutParams ?: return
        params.height = totalHeight + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
        listView.layoutParams = params
        listView.requestLayout()
    }

    companion object {
        const val TAG = "BaseActivity"

        /** Request code of the location-settings screen opened by checkGPSContacts. */
        const val REQUEST_CODE_LOCATION_SETTINGS = 8028

        /**
         * Rationale text for the next permission request, set by callers just before they ask
         * (e.g. the camera permission for the QR scanner).
         */
        @JvmStatic
        var content: String? = null

        @JvmStatic
        fun isLocationEnabled(context: Context): Boolean {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                ?: return false
            return LocationManagerCompat.isLocationEnabled(manager)
        }
    }
}
