/*
 * Hosts the login flow by placing one MainLoginFragment in the content container and styling the
 * background and status bar from resources. It also overrides getResources to pin the text size.
 * Google sign-in results arrive here through onActivityResult and are passed on to the fragment,
 * and back presses are forwarded to it as well. On destroy the fragment reference is dropped and
 * the shared OtherLoginManager instance is released.
 */
package com.torrelia.login

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evlevio.smarthome.viewer.api.ZJLog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.torrelia.framwork.utiles.StatusBarUtil
import com.torrelia.framwork.utiles.ToastUtils
import com.torrelia.login.fragment.MainLoginFragment
import com.torrelia.login.manage.OtherLoginManager

class MainLoginActivity : FragmentActivity() {

    private var mainLoginFragment: MainLoginFragment? = null
    private fun initView() {
        var fragmentManager = supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        if (mainLoginFragment == null) {
            mainLoginFragment = MainLoginFragment()
        }
        beginTransaction.replace(R.id.content_view, mainLoginFragment!!)
        // Top padding equal to the status bar height keeps content below the bar once
        // setFullScreenLayout lets the layout draw behind it.
        findViewById<ConstraintLayout>(R.id.login_layout).setPadding(0, getStatusBarHeight(this), 0, 0)
        beginTransaction.commit()
        val contentView = findViewById<ConstraintLayout>(R.id.login_layout)
        // A boolean resource picks between a flat color with dark status bar icons and an image
        // background.
        if (resources.getBoolean(R.bool.login_use_bgColor)) {
            contentView.setBackgroundResource(R.color.login_bg_color)
            @Suppress("DEPRECATION")
            StatusBarUtil.setStatusBarDarkMode(this, true, R.color.login_bg_color)
        } else {
            contentView.setBackgroundResource(R.mipmap.login_bg)
        }
        StatusBarUtil.setFullScreenLayout(this)
    }

    override fun getResources(): Resources {
        val resources: Resources? = super.getResources()
        resources?.let {
            val configuration = it.configuration
            // Any system font scale, for example 1.3 from enlarged text settings, is reset to 1.0
            // so layouts render at their designed size. Every resource lookup in this activity
            // passes through here.
            if (configuration != null && configuration.fontScale != 1.0f) {
                //非默认值
                configuration.fontScale = 1.0f
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        return resources!!
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's own status_bar_height dimension by name and returns it in
        // pixels.
        return context.resources.getDimensionPixelSize(
            context.resources.getIdentifier(
                "status_bar_height",
                "dimen", "android"
            )
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 8033 is treated as the Google sign-in result; other codes get only the
        // default handling from super.
        if (requestCode == 8033) {
            // Result of the Google sign-in intent
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful
                val account = task.getResult(ApiException::class.java)
                mainLoginFragment?.googleLoginResult(account)
            } catch (e: ApiException) {
                e.printStackTrace()
                val code = e.statusCode
                ZJLog.e("MainLoginFragment", "signInResult failed code=$code")
                // A user cancel ends silently. Any other failure is shown in a toast made of the
                // failure text followed by "code:" and the number, for example "code:7".
                if (code == CommonStatusCodes.CANCELED || code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    return
                }
                ToastUtils.showTopTextShort(
                    getString(R.string.warnning_request_failed).toString() + "code:" + code
                )
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the activity does not finish by itself here; the fragment
        // decides what back does.
        mainLoginFragment?.userVisibleHint = true
        mainLoginFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_login_activity)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainLoginFragment?.let {
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.remove(it)
            mainLoginFragment = null
        }
        // Runs on every destroy of this activity, after the fragment reference is cleared.
        OtherLoginManager.getInstance().release()
    }
}
