/*
 * Handles the SDK result of a third-party login started by MainLoginFragment.thirdLoginCallback.
 * Both outcomes act only while the host activity is alive. Each one dismisses the shared loading
 * dialog and reports the result with the platform name for the account type. Success also saves
 * the profile, opens the main screen and finishes the login activity.
 */
package com.torrelia.login.fragment

import android.content.Intent

import com.evlevio.smarthome.viewer.callback.ILoginCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.login.R
import com.torrelia.login.manage.OtherLoginManager

internal class ThirdPartyLoginCallback(
    private val mainFragment: MainLoginFragment,
    private val thirdUid: String,
    private val nickName: String,
    private val iconUrl: String,
    private val accountType: AccountTypeEnum
    ) : ILoginCallback {
    override fun onError(ret: Int) {
        if (mainFragment.activity != null && !mainFragment.activity!!.isFinishing) {
            mainFragment.otherLoginLoadingDialog?.dismissAll()
            // The toast appends the SDK return code to the request-failed message.
            KdToast.showToast(mainFragment.getString(R.string.warnning_request_failed) + " ErrCode:" + ret)
            UmengManager.reportLogin(BaseApplication.getInstance(),
                OtherLoginManager.getInstance().getPlatformName(accountType), false)
        }
    }

    override fun onSuccess(userId: String?) {
        if (mainFragment.activity != null && !mainFragment.activity!!.isFinishing) {
            // Saves the third-party identity: a flag marking the login as third-party, the uid
            // after DensityUtils.encryptAccount, the nickname and the icon URL.
            EasySP.getInstance(BaseApplication.getInstance())
                .putBoolean("isLoginByThird", true)
                .putString("useraccount", DensityUtils.encryptAccount(thirdUid))
                .putString("nickname", nickName)
                .putString("userIcon", iconUrl)
            UmengManager.reportLogin(BaseApplication.getInstance(),
                OtherLoginManager.getInstance().getPlatformName(accountType), true)
            mainFragment.otherLoginLoadingDialog?.dismissAll()
            KdToast.showToast(R.string.login_success_tips, R.mipmap.success_icon)
            // The main screen is looked up by class name at runtime. Class.forName throws
            // ClassNotFoundException if that class is not on the classpath, and in that case the
            // login activity is not finished.
            val cls = Class.forName("com.torrelia.care.viewer.main.CareMainActivity")
            val intent = Intent(mainFragment.getContext(), cls)
            mainFragment.startActivity(intent)
            mainFragment.activity?.finish()
        }
    }
}
