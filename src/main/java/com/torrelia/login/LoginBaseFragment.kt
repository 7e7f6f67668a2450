/*
 * Base fragment for the login screens that tracks whether it is visible, owns one reusable loading
 * dialog, and wraps fragment replacement so each replacement adds a back-stack entry. The fragment
 * manager is cached in onActivityCreated, so the navigation helpers do nothing if they are called
 * before that. progressDialogs and dismissDialog share the single dialog field.
 */
package com.torrelia.login

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

open class LoginBaseFragment : Fragment() {
    /**
     * Set only in onActivityCreated; until then the null-safe calls in addToBackStack make them
     * no-ops.
     */
    private var mManager: FragmentManager? = null
    private var mTransaction: FragmentTransaction? = null

    /**
     * Set true in onStart and false in onPause.
     */
    protected var isCurrentVisible = false
    protected var handler = Handler(Looper.getMainLooper())
    private var dialog: ProgressDialog? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mManager = fragmentManager
    }


    override fun onPause() {
        super.onPause()
        this.isCurrentVisible = false
    }

    override fun onStart() {
        super.onStart()
        this.isCurrentVisible = true
    }

    protected fun progressDialogs() {
        // Created on the first call only; later calls reuse the same dialog and just reset its
        // message.
        dialog ?: kotlin.run {
            dialog = ProgressDialog(context).apply {
                setCanceledOnTouchOutside(false)
            }
        }
        val isActivityFinish = activity?.isFinishing
        dialog?.setMessage(getString(R.string.loading_label))
        // A null activity gives null rather than false, so a detached fragment never shows the
        // dialog.
        if (isActivityFinish == false) {
            dialog?.show()
        }
    }

    protected fun dismissDialog() {
        val isActivityFinish = activity?.isFinishing
        dialog?.let {
            // Dismisses only while the dialog is showing and the activity is still attached and
            // not finishing.
            if (it.isShowing && isActivityFinish == false) {
                dialog?.dismiss()
            }
        }
    }

    public fun addToBackStack(containerId: Int, to: Fragment) {
        mTransaction = mManager?.beginTransaction()
        mTransaction?.replace(containerId, to)
        mTransaction?.addToBackStack(null)
        // Commits even after the state was saved, so the change can be lost if the activity is
        // later restored.
        mTransaction?.commitAllowingStateLoss()
    }

    public fun addToBackStack(containerId: Int, to: Fragment, backName: String) {
        mTransaction = mManager?.beginTransaction()
        // Names the back-stack entry so it can be popped by name; the name applies to the whole
        // transaction, whichever side of replace it is set on.
        mTransaction?.addToBackStack(backName)
        mTransaction?.replace(containerId, to)
        mTransaction?.commitAllowingStateLoss()
    }

    public fun popBackStack() {
        fragmentManager?.popBackStack()
    }

    protected fun startLauncher() {
        val model = Build.MODEL
        var intent: Intent
        // Two device model substrings select a vendor power-save launcher component, started in a
        // new task; every other device gets the standard home intent.
        if (model.contains("华为 WAS") || model.contains("SM N9500")) {
            intent = Intent("com.huawei.android.launcher")
            val componentName = ComponentName(
                "com.huawei.android.launcher",
                "com.huawei.android.launcher.powersavemode.PowerSaveModeLauncher"
            )
            intent!!.component = componentName
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            intent = Intent(Intent.ACTION_MAIN)
            intent?.addCategory(Intent.CATEGORY_HOME)
        }
        startActivity(intent!!)
    }
}
