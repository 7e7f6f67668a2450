/*
 * Runs the reset-password screen: it reads the account, area code and an email flag from the
 * fragment arguments, shows the account, and takes a verification code and a new password. The
 * send button asks OtherLoginManager for a code. Its listener callbacks either start a
 * once-per-second countdown on handler or cancel it and re-enable the button. The submit button
 * checks the input, shows a loading dialog and calls resetPassword with resetPasswordResult, which
 * dismisses the dialog and shows the outcome. _splashTime is shared between the countdown runnable
 * and the failure callback, and loadingDialog between onClick and the result callback.
 */
package com.torrelia.login.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.login.LoginBaseFragment
import com.torrelia.login.R
import com.torrelia.login.manage.OtherLoginManager

class ResetPasswordFragment : LoginBaseFragment(), View.OnClickListener,
    OtherLoginManager.SendCodeListener {
    private var account: String? = null
    private var areaCode: String? = null
    private var isEmailAccount = false
    private lateinit var mAccountText: TextView
    private lateinit var mDelectPassword: View
    private lateinit var mPasswordEt: EditText
    private lateinit var mRegisterBut: Button
    private lateinit var mSendAreaCode: TextView
    private lateinit var mTitleText: TextView
    private lateinit var mVerifyCode: EditText
    private var mView: View? = null
    private var inputMethodManager: InputMethodManager? = null
    private var otherLoginManager: OtherLoginManager? = null
    private var loadingDialog: DialogHelper? = null
    /**
     * Seconds left before a resend is allowed; it is set back to 59 both when the countdown ends
     * and when sending fails, so every new countdown starts from 59.
     */
    private var _splashTime = 59
    /**
     * Hides the keyboard for both fields, since either may hold focus; each call is skipped while
     * inputMethodManager is still null, before onCreateView has fetched it.
     */
    private fun hideSoftInput() {
        if (inputMethodManager != null) {
            inputMethodManager!!.hideSoftInputFromWindow(mPasswordEt.windowToken, 0)
        }
        if (inputMethodManager != null) {
            inputMethodManager!!.hideSoftInputFromWindow(mVerifyCode.windowToken, 0)
        }
    }

    /**
     * Passed to resetPassword from onClick; both outcomes dismiss the loading dialog that onClick
     * showed before the request.
     */
    var resetPasswordResult: IResultCallback = object : IResultCallback {
        override fun onError(errorCode: Int) {
            // getString needs an attached fragment, so nothing is done once the fragment is no
            // longer added.
            if (!isAdded) {
                return
            }
            if (loadingDialog != null) {
                loadingDialog!!.dismissAll()
            }
            // Two known error codes get their own messages; any other code is appended to a
            // generic text, e.g. code 42 ends the toast with " ErrCode:42".
            if (errorCode == ErrorEnum.ACCOUNT_NOT_EXIST.intValue()) {
                KdToast.showToast(R.string.login_failed_invalid_account)
            } else if (errorCode == ErrorEnum.VERIFICATION_CODE_NOT_EXIST.intValue()) {
                KdToast.showToast(R.string.send_verify_code_failed_invaild)
            } else {
                KdToast.showToast(
                    getString(R.string.warnning_request_failed) + " ErrCode:" + errorCode
                )
            }
        }

        // On success it closes the dialog, shows a success toast with an icon and pops the back
        // stack, leaving this screen.
        override fun onSuccess() {
            if (loadingDialog != null) {
                loadingDialog!!.dismissAll()
            }
            KdToast.showToast(R.string.reset_pwd_success, R.mipmap.success_icon)
            popBackStack()
        }
    }

    /**
     * Without arguments, the fields keep their defaults: account and areaCode stay null and the
     * account is treated as a phone number.
     */
    private fun initData() {
        if (arguments != null) {
            isEmailAccount = arguments!!.getBoolean("isEmailAccount")
            account = arguments!!.getString("account")
            areaCode = arguments!!.getString("areaCode")
        }
    }

    private fun initEvent() {
        mSendAreaCode.setOnClickListener(this)
        mRegisterBut.setOnClickListener(this)
        // Clearing the text fires the TextWatcher below, which then hides this clear button.
        mDelectPassword.setOnClickListener { mPasswordEt.setText("") }
        TextInputFilter.setNoEmojiFilter(mPasswordEt)
        mPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                TextInputFilter.setNoEmojiFilter(mPasswordEt)
                // The clear button is shown only while the password has text; typing "a" shows it,
                // and deleting that character hides it again.
                if (!TextUtils.isEmpty(charSequence.toString()) && charSequence.toString().length > 0) {
                    mDelectPassword.visibility = View.VISIBLE
                } else {
                    mDelectPassword.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private fun initView() {
        val navigBar = mView!!.findViewById<ConstraintLayout>(
            R.id.login_title_layout
        )
        navigBar.findViewById<View>(R.id.back_iv)
            .setOnClickListener { popBackStack() }
        mTitleText = navigBar.findViewById(R.id.title_text)
        mAccountText = mView!!.findViewById(R.id.account_text)
        if (!isEmailAccount) {
            // Phone accounts show as plus sign, area code, space, account, e.g. areaCode "86" and
            // account "5550100" give "+86 5550100"; email accounts show only the account.
            mAccountText.text = "+$areaCode $account"
        } else {
            mAccountText.text = "".toString() + account
        }
        mVerifyCode = mView!!.findViewById(R.id.verify_code)
        mSendAreaCode = mView!!.findViewById(R.id.send_area_code_tv)
        mTitleText.setText(R.string.reset_pwd)
        mPasswordEt = mView!!.findViewById(R.id.password_et)
        mRegisterBut = mView!!.findViewById(R.id.register_but)
        mDelectPassword = mView!!.findViewById(R.id.delect_password)
        // A boolean resource selects the styling: a navigation title colour with a solid button
        // colour, or a white title with a selector drawable.
        if (resources
                .getBoolean(R.bool.login_use_bgColor)
        ) {
            mTitleText.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.navigation_title_color
                )
            )
            mRegisterBut.setBackgroundResource(R.color.login_button_bg_color)
        } else {
            mTitleText.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.white
                )
            )
            mRegisterBut.setBackgroundResource(R.drawable.but_selector)
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.send_area_code_tv) {
            // The button is made unclickable at once, so repeated taps send no second request; it
            // becomes clickable again when the countdown ends or in onSendCodeFaild.
            mSendAreaCode.isClickable = false
            if (otherLoginManager != null) {
                otherLoginManager!!.sendVerifyCode(
                    isEmailAccount,
                    account,
                    areaCode,
                    VerifyCodeTypeEnum.RESETPSWD
                )
            }
        } else if (view?.id == R.id.register_but) {
            // Both inputs are trimmed. An empty password is checked before an empty code; the
            // first empty field gets focus and the keyboard, and nothing is sent.
            val vCode = mVerifyCode.text.toString().trim().toString()
            val pwd = mPasswordEt.text.toString().trim().toString()
            if (TextUtils.isEmpty(pwd)) {
                mPasswordEt.isFocusableInTouchMode = true
                mPasswordEt.requestFocus()
                if (inputMethodManager != null) {
                    inputMethodManager!!.showSoftInput(mPasswordEt, 0)
                }
                return
            }
            if (TextUtils.isEmpty(vCode)) {
                mVerifyCode.isFocusableInTouchMode = true
                mVerifyCode.requestFocus()
                if (inputMethodManager != null) {
                    inputMethodManager!!.showSoftInput(mVerifyCode, 0)
                }
                return
            }
            hideSoftInput()
            // The password needs at least 6 characters and must pass DeviceUtils.isPasswordValid;
            // "abc12" fails on length alone.
            if (pwd.length < 6 || !DeviceUtils.isPasswordValid(pwd)) {
                KdToast.showToast(R.string.register_password_invalid_tips)
            } else {
                // The dialog is kept in loadingDialog so that resetPasswordResult can dismiss it
                // when the request finishes.
                loadingDialog = DialogHelper.getInstance()
               if (loadingDialog != null) {
                   loadingDialog!!.showLoading(activity!!)
               }
                OtherLoginManager.getInstance().resetPassword(
                    isEmailAccount,
                    areaCode,
                    account,
                    pwd,
                    vCode,
                    resetPasswordResult
                )
            }
        }
    }

    // Counts the resend button down once per second until it can be clicked again.
    internal var runnable: Runnable = object : Runnable {
        // Each run shows the current count, lowers it and posts itself again after 1000 ms.
        // Starting from 59, it shows 59 down to 2, and the run that finds 1 restores the resend
        // text, about 58 seconds after the first. If the fragment is no longer added, it stops
        // without reposting and leaves the count as it is.
        override fun run() {
            if (isAdded) {
                if (_splashTime <= 1) {
                    mSendAreaCode.setText(R.string.send_verify_code_resend)
                    mSendAreaCode.isClickable = true
                    _splashTime = 59
                    // Removes any other pending post of this runnable, so no stray tick overwrites
                    // the resend text.
                    handler.removeCallbacks(this)
                } else {
                    mSendAreaCode.isClickable = false
                    var t = resources
                        .getString(R.string.send_verify_code_countdown)
                    t = String.format(t, _splashTime)
                    mSendAreaCode.text = t
                    _splashTime--
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment for send-code results; onCreateView registers it again each time
        // a view is created.
        otherLoginManager = OtherLoginManager.getInstance()
        otherLoginManager?.setSendCodeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initData must run before initView, which formats the account from its fields. initView
        // must run before initEvent, which uses the lateinit views it assigns.
        mView = inflater.inflate(R.layout.reset_password_fragment, null, false)
        initData()
        initView()
        initEvent()
        OtherLoginManager.getInstance().setSendCodeListener(this)
        // Fetched after the views are set up; until then the keyboard helpers do nothing.
        inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard when the view is torn down.
        hideSoftInput()
    }

    fun onBackPressed() {
        popBackStack()
    }

    /**
     * Moves to the UI thread before touching views; it starts the countdown from the current
     * _splashTime. When there is no activity, nothing happens.
     */
    override fun onSendCodeSuccess() {
        if (activity != null) {
            activity!!.runOnUiThread {
                handler.post(runnable)
                KdToast.showToast(R.string.send_verify_code_success, R.mipmap.success_icon)
            }
        }
    }

    /**
     * The email-specific tip is shown only when canEmail is true. In every case any pending
     * countdown is cancelled, the count goes back to 59 and the send button can be clicked again.
     */
    override fun onSendCodeFaild(canEmail: Boolean) {
        if (activity != null) {
            activity!!.runOnUiThread {
                if (canEmail) {
                    KdToast.showToast(R.string.send_email_verify_code_failed_tips)
                }
                mSendAreaCode.setText(R.string.send_verify_code_resend)
                handler.removeCallbacks(runnable)
                _splashTime = 59
                mSendAreaCode.isClickable = true
            }
        }
    }
}
