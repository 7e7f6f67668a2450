/*
 * Receives the result of the account lookup started by MainLoginFragment.loginOrRegister and moves
 * the user to the next screen. A found account opens LoginFragment. An ACCOUNT_NOT_EXIST error
 * opens AccountRegisterFragment, and any other error only shows a toast. Each path first dismisses
 * the loading dialog the fragment showed. Both screens get the same four arguments: the email
 * flag, the account, the area code and the zone name.
 */
package com.torrelia.login.fragment

import android.os.Bundle

import com.evlevio.smarthome.viewer.callback.IGetUserIdCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.ToastUtils
import com.torrelia.login.R

internal class AccountCheckCallback
    (
    private val loadingDialog: DialogHelper,
    private val mainFragment: MainLoginFragment,
    private val account: String,
    private val areaCode: String
) : IGetUserIdCallback {

    override fun onError(errorCode: Int) {
        // Does no UI work when the host activity is gone or finishing, so a late reply neither
        // dismisses dialogs nor pushes fragments.
        if (mainFragment.activity != null && !mainFragment.activity!!.isFinishing()) {
            loadingDialog.dismissAll()
            if (errorCode ==  ErrorEnum.ACCOUNT_NOT_EXIST.intValue()) {
                // The new fragment is stored on mainFragment so that
                // MainLoginFragment.onBackPressed can forward back presses to it.
                mainFragment.registerFragment = AccountRegisterFragment()
                mainFragment.registerFragment?.setUserVisibleHint(true)
                val args = Bundle()
                args.putBoolean("isEmailAccount", mainFragment.isEmailAccount)
                args.putString("account", account)
                args.putString("areaCode", areaCode)
                args.putString("areaName", mainFragment.mZoneName)
                mainFragment.registerFragment?.arguments = args
                mainFragment.addToBackStack(
                    R.id.content_view, mainFragment.registerFragment!!,
                    "AccountRegisterFragment"
                )
            } else {
                ToastUtils.showTopResLong(R.string.operate_dac_failed_tips)
            }
        }
    }

    override fun onSuccess(userId: String?) {
        loadingDialog.dismissAll()
        // The login screen is stored on mainFragment for the same back-press forwarding as the
        // register screen.
        mainFragment.loginFragment = LoginFragment()
        mainFragment.loginFragment?.setUserVisibleHint(true)
        val args = Bundle()
        args.putBoolean("isEmailAccount", mainFragment.isEmailAccount)
        args.putString("account", account)
        args.putString("areaCode", areaCode)
        args.putString("areaName", mainFragment.mZoneName)
        mainFragment.loginFragment!!.arguments = args
        mainFragment.addToBackStack(
            R.id.content_view,
            mainFragment.loginFragment!!, "LoginFragment"
        )
    }
}
