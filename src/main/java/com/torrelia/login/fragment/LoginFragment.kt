/*
 * Shows the account handed in through the fragment arguments, collects a password and passes
 * account, password, area code and account type to OtherLoginManager.login, with loginResult as
 * the callback. onCreateView runs initData before initView, because initView formats the account
 * label from the fields that initData sets. The forgot-password link opens a ResetPasswordFragment
 * with the same three arguments, and onBackPressed forwards to it while this fragment is not the
 * visible one. A successful login saves the account, reports the outcome, opens the main activity
 * and finishes the current one.
 */
package com.torrelia.login.fragment

import android.content.Context
import android.content.Intent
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
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.login.LoginBaseFragment
import com.torrelia.login.R
import com.torrelia.login.manage.OtherLoginManager

import app.config.IntentKeys

class LoginFragment : LoginBaseFragment(), View.OnClickListener {

    /**
     * Fetched in onCreate from the attached context, so it stays null without a context, and every
     * use goes through a safe call.
     */
    private var inputMethodManager: InputMethodManager? = null
    private lateinit var mTitleText: TextView
    private lateinit var mPasswordEt: EditText
    private lateinit var mForgetPassword: TextView
    private lateinit var mLoginBut: Button
    private var mView: View? = null
    /**
     * These three values are copied from the arguments in initData and passed on unchanged to both
     * the login call and ResetPasswordFragment; they stay false or null when no arguments were
     * supplied.
     */
    private var isEmailAccount: Boolean = false
    private var account: String? = null
    private var areaCode: String? = null
    /**
     * Kept in a field so the asynchronous callback can dismiss the loading indicator that the
     * login tap shows.
     */
    private var loadingDialog: DialogHelper? = null
    /**
     * Null until the forgot-password link is tapped; kept so onBackPressed can hand the back press
     * to the reset screen.
     */
    private var resetFragment: ResetPasswordFragment? = null
    private lateinit var mAccountText: TextView
    private lateinit var mDelectPassword: View

    /**
     * Reads the same three keys that the forget_password branch writes for ResetPasswordFragment,
     * so the key names must stay in step.
     */
    private fun initData() {
        val args = arguments
        if (args != null) {
            isEmailAccount = args.getBoolean("isEmailAccount")
            account = args.getString("account")
            areaCode = args.getString("areaCode")
        }
    }

    private fun initEvent() {
        mLoginBut.setOnClickListener(this)
        mForgetPassword.setOnClickListener(this)
        mDelectPassword.setOnClickListener(this)
        TextInputFilter.setNoEmojiFilter(mPasswordEt)
        mPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // The clear button is visible for any non-empty text and hidden otherwise; typing "a"
            // shows it and deleting it hides it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                TextInputFilter.setNoEmojiFilter(mPasswordEt)
                if (TextUtils.isEmpty(s.toString()) || s.toString().length <= 0) {
                    mDelectPassword.visibility = View.GONE
                } else {
                    mDelectPassword.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Needs mView to be inflated and initData to have run already; the mView!! calls throw if the
     * view is missing.
     */
    private fun initView() {
        val loginTitleLayout = mView!!.findViewById<ConstraintLayout>(R.id.login_title_layout)
        loginTitleLayout.findViewById<View>(R.id.back_iv).setOnClickListener { popBackStack() }
        mTitleText = loginTitleLayout.findViewById<View>(R.id.title_text) as TextView
        mAccountText = mView!!.findViewById<View>(R.id.account_text) as TextView
        mView!!.findViewById<View>(R.id.line)
        mTitleText.setText(R.string.login_signin_btn)
        mPasswordEt = mView!!.findViewById<View>(R.id.password_et) as EditText
        mForgetPassword = mView!!.findViewById<View>(R.id.forget_password) as TextView
        mLoginBut = mView!!.findViewById<View>(R.id.register_but) as Button
        mDelectPassword = mView!!.findViewById(R.id.delect_password)
        // Email accounts are shown as given; phone accounts are prefixed with the area code, so
        // areaCode "86" and account "5550100" display as "+86 5550100".
        if (isEmailAccount) {
            mAccountText.text = account
        } else {
            mAccountText.text = "+" + areaCode + " " + account
        }
        // A boolean resource picks the styling: the themed title color with a plain color button,
        // or a white title with a selector background.
        if (resources.getBoolean(R.bool.login_use_bgColor)) {
            mTitleText.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.Companion.getInstance(),
                    R.color.navigation_title_color
                )
            )
            mLoginBut.setBackgroundResource(R.color.login_button_bg_color)
        } else {
            mTitleText.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.Companion.getInstance(),
                    R.color.white
                )
            )
            mLoginBut.setBackgroundResource(R.drawable.but_selector)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.login_fragment_layout, container, false)
        initData()
        initView()
        initEvent()
        return mView
    }


    /**
     * When this fragment is visible it pops itself; otherwise the back press goes to the reset
     * screen if one was opened, and nothing happens if none was.
     */
    fun onBackPressed() {
        if (isCurrentVisible) {
            popBackStack()
        } else {
            resetFragment?.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.register_but -> {
                val password =
                    mPasswordEt.text.toString()
                // An empty password makes no request; it focuses the field and opens the keyboard
                // so the user can type one.
                if (TextUtils.isEmpty(password)) {
                    mPasswordEt.setFocusableInTouchMode(true)
                    mPasswordEt.requestFocus()
                    inputMethodManager?.showSoftInput(mPasswordEt, 0)
                    return
                }
                // The keyboard is hidden and the loading indicator shown before the asynchronous
                // login; both callback branches dismiss it.
                inputMethodManager?.hideSoftInputFromWindow(mPasswordEt.windowToken, 0)
                loadingDialog = DialogHelper.getInstance()
                loadingDialog?.showLoading(requireActivity())
                OtherLoginManager.getInstance().login(
                    isEmailAccount,
                    account,
                    password,
                    areaCode,
                    loginResult
                )

            }

            R.id.forget_password -> {
                // Each tap builds a new instance and replaces the stored reference, so
                // onBackPressed always reaches the latest reset screen.
                resetFragment = ResetPasswordFragment()
                val resetBundle = Bundle()
                resetBundle.putBoolean("isEmailAccount", isEmailAccount)
                resetBundle.putString("account", account)
                resetBundle.putString("areaCode", areaCode)
                resetFragment!!.setArguments(resetBundle)
                addToBackStack(
                    R.id.content_view,
                    resetFragment!!, "ResetPasswordFragment"
                )
                inputMethodManager?.hideSoftInputFromWindow(mPasswordEt.windowToken, 0)
            }
            R.id.delect_password -> {
                // Clearing the text fires onTextChanged, which hides this button again.
                mPasswordEt.setText("")
            }
        }
    }

    var loginResult: IResultCallback = object : IResultCallback {
        override fun onError(errorCode: Int) {
            // Returns early when the fragment is no longer attached, so nothing touches the
            // context or the activity after detaching.
            if (!isAdded) {
                return
            }
            loadingDialog?.dismissAll()
            val context = context
            // Two known codes get their own messages; any other code is shown with the generic
            // failure text plus its number, for example "... ErrCode:500".
            if (errorCode == ErrorEnum.USER_ACCOUNT_PWD_ERR.intValue()) {
                KdToast.showToast(context?.getString(R.string.user_name_or_password_error))
            } else if (errorCode == ErrorEnum.ACCOUNT_NOT_EXIST.intValue()) {
                KdToast.showToast(context?.getString(R.string.login_failed_invalid_account))
            } else {
                KdToast.showToast(
                    context?.getString(R.string.warnning_request_failed) + " ErrCode:" + errorCode
                )
            }
            // The failed attempt is reported with a label chosen by the account type, the same
            // labels that onSuccess uses.
            UmengManager.reportLogin(
                BaseApplication.getInstance(),
                if (isEmailAccount) "邮箱" else "手机号",
                false
            )
        }

        override fun onSuccess() {
            if (!isAdded) {
                return
            }
            loadingDialog?.dismissAll()
            KdToast.showToast(R.string.login_success_tips, R.mipmap.success_icon)
            // The account is saved only when it is non-empty, and it is passed through
            // DensityUtils.encode first.
            if (!TextUtils.isEmpty(account)) {
                EasySP.getInstance(BaseApplication.Companion.getInstance())
                    .putString("useraccount", DensityUtils.encode(account!!))
            }
            UmengManager.reportLogin(
                BaseApplication.getInstance(),
                if (isEmailAccount) "邮箱" else "手机号",
                true
            )
            // Unlike the "useraccount" entry, the alias is stored as the raw account value.
            EasySP.getInstance(context!!).putString(IntentKeys.UMENG_ALIAS, account)
            // The main activity is resolved by class name
            val mainClass = Class.forName("com.torrelia.care.viewer.main.CareMainActivity")
            // Starting the main activity and then finishing this one takes the login screen off
            // the task, so Back does not return to it.
            val intent = Intent(activity, mainClass)
            startActivity(intent)
            activity?.finish()
        }
    }

    override fun onDestroy() {
        // Hides the keyboard, which may still be open for the password field, before the fragment
        // is destroyed.
        inputMethodManager?.hideSoftInputFromWindow(mPasswordEt.windowToken, 0)
        super.onDestroy()
    }
}
