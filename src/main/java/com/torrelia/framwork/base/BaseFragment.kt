package com.torrelia.framwork.base

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.framwork.R
import com.torrelia.framwork.bean.TitleStatus
import com.torrelia.framwork.eventBus.BindEventBus
import com.torrelia.framwork.utiles.KdToast
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's fragments. Three spellings are in use and all end here:
 * - this class, for the "titled step" fragments of the settings wizards: they build their view
 *   in [getContentView], describe the host's title bar with [getTitleStatus], receive the host's
 *   right-button tap in [nextStep] and get the right TextView in [getRightTv];
 * - care.viewer.base.BaseFragment (layout-id fragments: getLayoutId/initView/initEvent);
 * - care.viewer.main.BaseFragment (DeviceListFragment, UserFragment: their own onCreateView).
 *
 * It declares no initView()/initEvent()/initData()/handler: several subclasses have private members
 * with those names. Same back-stack helpers and loading dialog as com.torrelia.login.LoginBaseFragment.
 * Fragments annotated with @BindEventBus are registered with EventBus in onCreate and unregistered
 * in onDestroy.
 */
abstract class BaseFragment : Fragment() {

    /** The host, set when attached (Java reads it as a field). */
    @JvmField
    protected var mContext: Context? = null

    /** True between onStart and onPause. */
    @JvmField
    protected var isCurrentVisible = false

    private var loadingDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isEventBusBound()) {
            try {
                val bus = EventBus.getDefault()
                if (!bus.isRegistered(this)) {
                    bus.register(this)
                }
            } catch (e: Exception) {
                // A class without @Subscribe methods cannot be registered.
                ZJLog.e(TAG, "EventBus register failed: " + e.message)
            }
        }
    }

    /**
     * Uses the view of [getContentView] when a subclass supplies one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getContentView(container) ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        isCurrentVisible = true
    }

    override fun onPause() {
        super.onPause()
        isCurrentVisible = false
    }

    override fun onDestroy() {
        dismissDialog()
        if (isEventBusBound()) {
            val bus = EventBus.getDefault()
            if (bus.isRegistered(this)) {
                bus.unregister(this)
            }
        }
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    private fun isEventBusBound(): Boolean = javaClass.isAnnotationPresent(BindEventBus::class.java)

    /** The fragment's view, built by the step fragments; null means "none" (default). */
    protected open fun getContentView(container: ViewGroup?): View? = null

    /** How the host shows the title bar for this step; null leaves it as it is. */
    open fun getTitleStatus(): TitleStatus? = null

    /** The host's right (save / next) button was tapped. */
    open fun nextStep() {}

    /** Hands the host's right TextView to the fragment (to enable it or change its colour). */
    open fun getRightTv(tvRight: TextView) {}

    /** Replaces the content of [containerId] with [to] and puts the change on the back stack. */
    fun addToBackStack(containerId: Int, to: Fragment) {
        addToBackStack(containerId, to, null)
    }

    /** As [addToBackStack], naming the back-stack entry so [popBackStack] can return to it. */
    fun addToBackStack(containerId: Int, to: Fragment, backName: String?) {
        val manager = managerOrNull() ?: return
        manager.beginTransaction()
            .replace(containerId, to)
            .addToBackStack(backName)
            .commitAllowingStateLoss()
    }

    fun popBackStack() {
        managerOrNull()?.popBackStack()
    }

    /**
     * Pops back to the entry named [name] (the named entry stays); an empty name pops one entry.
     */
    fun popBackStack(name: String?) {
        val manager = managerOrNull() ?: return
        if (name.isNullOrEmpty()) {
            manager.popBackStack()
        } else {
            manager.popBackStack(name, 0)
        }
    }

    private fun managerOrNull(): FragmentManager? = if (isAdded) parentFragmentManager else null

    /** Shows the loading dialog (reused), unless the host is finishing. */
    open fun progressDialogs() {
        val host = activity ?: return
        if (host.isFinishing) {
            return
        }
        host.runOnUiThread {
            val dialog = loadingDialog ?: ProgressDialog(host).apply {
                setCanceledOnTouchOutside(false)
            }.also { loadingDialog = it }
            dialog.setMessage(getString(R.string.loading_label))
            if (!host.isFinishing && !dialog.isShowing) {
                dialog.show()
            }
        }
    }

    open fun dismissDialog() {
        val dialog = loadingDialog ?: return
        val host = activity
        if (host == null) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            return
        }
        host.runOnUiThread {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /** The host is gone or going (no activity, finishing or destroyed). */
    fun isActivityDestroy(): Boolean {
        val host = activity ?: return true
        return host.isFinishing || host.isDestroyed
    }

    fun showToast(@StringRes resId: Int) {
        KdToast.showToast(resId)
    }

    fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) {
            KdToast.showToast(msg)
        }
    }

    fun showfaildToast(@StringRes resId: Int) {
        KdToast.showFaildToast(resId)
    }

    fun showSuccessToast(@StringRes resId: Int) {
        KdToast.showSuccessToast(resId)
    }

    /** Goes to the home screen, as BaseActivity.startLauncher does. */
    open fun startLauncher() {
        val model = Build.MODEL ?: ""
        val intent: Intent
        if (model.contains("华为 WAS") || model.contains("SM N9500")) {
            intent = Intent("com.huawei.android.launcher")
            intent.component = ComponentName(
                "com.huawei.android.launcher",
                "com.huawei.android.launcher.powersavemode.PowerSaveModeLauncher"
            )
        } else {
            intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    companion object {
        private const val TAG = "BaseFragment"
    }
}
