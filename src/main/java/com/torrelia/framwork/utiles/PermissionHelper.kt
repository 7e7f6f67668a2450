package com.torrelia.framwork.utiles

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evlevio.smarthome.viewer.api.ZJLog

/**
 * Runs an action once a runtime permission is granted, from any screen (BasicActivity's own
 * requestPermission is protected, so fragments and adapters use this).
 *
 * Already granted: the action runs at once. Otherwise the system dialog is shown through a
 * headless fragment added to the hosting activity, and the action runs only if the user grants.
 * A denial is logged and nothing runs. Without a hosting FragmentActivity nothing can be asked,
 * so the action does not run.
 */
object PermissionHelper {

    private const val TAG = "PermissionHelper"
    private const val FRAGMENT_TAG = "com.torrelia.framwork.utiles.PermissionHelper"

    @JvmStatic
    fun requestPermission(context: Context, permission: String, onGranted: () -> Unit) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
            return
        }
        val activity = findActivity(context)
        if (activity == null || activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
            ZJLog.e(TAG, "cannot ask for $permission: no usable activity")
            return
        }
        val fragment = PermissionRequestFragment()
        fragment.permission = permission
        fragment.onGranted = onGranted
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, FRAGMENT_TAG)
            .commitNowAllowingStateLoss()
    }

    /** Same as [requestPermission]. */
    @JvmStatic
    fun requestPermissionDialog(context: Context, permission: String, onGranted: () -> Unit) =
        requestPermission(context, permission, onGranted)

    private fun findActivity(context: Context?): FragmentActivity? {
        var c = context
        while (c != null) {
            if (c is FragmentActivity) return c
            c = if (c is ContextWrapper) c.baseContext else null
        }
        return null
    }

    /** UI-less fragment that asks for one permission and removes itself when answered. */
    class PermissionRequestFragment : Fragment() {
        var permission: String? = null
        var onGranted: (() -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val p = permission
            if (p == null || savedInstanceState != null) {
                // Recreated after process death: the action is gone, nothing to ask for.
                removeSelf()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(p), REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            if (requestCode == REQUEST_CODE) {
                val granted = grantResults.isNotEmpty() &&
                    grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                val action = onGranted
                removeSelf()
                if (granted) {
                    action?.invoke()
                } else {
                    ZJLog.e(TAG, "permission denied: $permission")
                }
            }
        }

        private fun removeSelf() {
            onGranted = null
            if (isAdded) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }

        private companion object {
            const val REQUEST_CODE = 0x5EED
        }
    }
}
