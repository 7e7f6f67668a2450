/*
 * Runs the second step of email or phone registration. It reads the account, area code and area
 * name from the fragment arguments, builds the form, and for phone accounts lets the user request
 * a verification code, with a countdown before a resend. The register button needs the agreement
 * checkbox ticked first, otherwise a hint popup appears above it. It then checks the password and
 * code, shows a loading dialog and calls OtherLoginManager.register. On success, registerResult
 * logs in with the same credentials, and loginResult stores the encrypted account, tracks the
 * login and opens the main activity.
 */
package com.torrelia.login.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.EncryptUtils
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.login.LoginBaseFragment
import com.torrelia.login.R
import com.torrelia.login.UserAgreenmentActivity
import com.torrelia.login.manage.OtherLoginManager
import app.config.IntentKeys
import app.config.ServerUrls
import java.util.Locale

/**
 * 功能: 邮件/手机号注册界面
 */
class AccountRegisterFragment : LoginBaseFragment(), View.OnClickListener, OtherLoginManager.SendCodeListener {
    private lateinit var mTitleText: TextView
    private lateinit var mAccountText: TextView
    private lateinit var mCountryText: TextView
    private lateinit var mVerifyCode: EditText
    private lateinit var mPasswordEt: EditText
    private lateinit var mRegisterBut: Button
    private lateinit var mSendAreaCode: TextView
    /**
     * Seconds left in the resend countdown. The runnable decrements it, and both the end of the
     * countdown and a send failure put it back to 59.
     */
    private var _splashTime = 59
    /**
     * Drives the layout and messages: true hides the country, verification-code row and send
     * button, and picks the email toasts and analytics label.
     */
    private var isEmailAccount = false
    /**
     * account, areaCode and areaName come only from the arguments. account and areaCode are forced
     * non-null when a code is sent.
     */
    private var account: String? = null
    private var areaCode: String? = null
    private var areaName: String? = null
    private lateinit var checkboxUserAgreenment: CheckBox
    private var otherLoginManager: OtherLoginManager? = null
    /**
     * A new popup is created on each failed register attempt; touches on the root, checkbox
     * changes, back and a successful login dismiss it.
     */
    private var mPopupWindow: PopupWindow? = null
    private var progressDialog: DialogHelper? = null
    private lateinit var userAgreenment : TextView
    private lateinit var mDelectPassword : View
    private var inputMethodManager: InputMethodManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null without a context, so every keyboard call below goes through a safe call.
        inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        otherLoginManager = OtherLoginManager.getInstance()
        // Subscribes this fragment so the manager's send-code results reach onSendCodeSuccess and
        // onSendCodeFaild.
        otherLoginManager?.addSendCodeListener(this)
        progressDialog = DialogHelper.getInstance()
    }

    private var mView: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.register_fragment_layout, null, false)
        // Any touch on the root dismisses the agreement hint; returning false leaves the touch
        // unconsumed for the views underneath.
        mView!!.setOnTouchListener { view, motionEvent ->
            mPopupWindow?.dismiss()
            false
        }
        // Order matters: initView reads the flags and names set by initData, and initEvent uses
        // the lateinit views that initView assigns.
        initData()
        initView()
        initEvent()
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so the runnable does not keep posting itself once the view is gone.
        handler.removeCallbacks(runnable)
        hideSoftInput()
    }

    private fun initData() {
        if (arguments != null) {
            // A missing key reads as false, which gives the phone layout.
            isEmailAccount = requireArguments().getBoolean("isEmailAccount")
            account = requireArguments().getString("account")
            areaCode = requireArguments().getString("areaCode")
            areaName= requireArguments().getString("areaName")

        }
    }

    private fun initEvent() {
        mSendAreaCode.setOnClickListener(this)
        mRegisterBut.setOnClickListener(this)
        checkboxUserAgreenment.setOnCheckedChangeListener { buttonView, isChecked ->
            mPopupWindow?.dismiss()
        }
        mDelectPassword.setOnClickListener(this)
        // Installed once here and again on every text change, so the password field never accepts
        // emoji.
        TextInputFilter.setNoEmojiFilter(mPasswordEt)
        mPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the clear-password button only while the field holds at least one character.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                TextInputFilter.setNoEmojiFilter(mPasswordEt)
                val text = s.toString()
                if(!TextUtils.isEmpty(text) && text.length > 0) {
                    mDelectPassword.visibility = View.VISIBLE
                }else {
                    mDelectPassword.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    private fun initView() {
        val mTitleLayout = mView!!.findViewById<ConstraintLayout>(R.id.login_title_layout)
        val mLeftIv = mTitleLayout.findViewById<View>(R.id.back_iv)
        mLeftIv.setOnClickListener {
            hideSoftInput()
            mPopupWindow?.dismiss()
            popBackStack()
        }
        mTitleText = mTitleLayout.findViewById(R.id.title_text)
        mAccountText = mView!!.findViewById(R.id.account_text)
        mCountryText = mView!!.findViewById(R.id.country_text)

        // Phone accounts show the selected country name; email accounts have no country.
        if (isEmailAccount) {
            mCountryText.visibility = View.GONE
        } else {
            mCountryText.text = areaName;
            mCountryText.visibility = View.VISIBLE
        }
        checkboxUserAgreenment = mView!!.findViewById(R.id.checkbox_user_agreenment)
        userAgreenment = mView!!.findViewById(R.id.user_agreenment)
        setClickliener(userAgreenment)
        mVerifyCode = mView!!.findViewById(R.id.verify_code)
        mSendAreaCode = mView!!.findViewById(R.id.send_area_code_tv)
        val lineView: View = mView!!.findViewById<View>(R.id.line)
        // Both branches set the same title; only the email case hides the code input, its divider
        // and the send button.
        if (isEmailAccount) {
            lineView.visibility = View.GONE
            mVerifyCode.visibility = View.GONE
            mSendAreaCode.visibility = View.GONE
            mTitleText.setText(R.string.login_register_btn)
        } else {
            mTitleText.setText(R.string.login_register_btn)
        }
        mPasswordEt = mView!!.findViewById(R.id.password_et)
        mRegisterBut = mView!!.findViewById(R.id.register_but)
        // A phone account shows with its area code, so areaCode "1" and account "5550100" display
        // "+1 5550100".
        if (!isEmailAccount) {
            mAccountText.text = "+" + areaCode + " " + account
        } else {
            mAccountText.text = account.toString()
        }
        mDelectPassword = mView!!.findViewById(R.id.delect_password)
        // A resource flag chooses between the background-color theme and the default white-title
        // theme for the title, checkbox and button.
        if (resources.getBoolean(R.bool.login_use_bgColor)) {
            mTitleText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.navigation_title_color))
            checkboxUserAgreenment.setButtonDrawable(R.drawable.check_week_box_selector)
            mRegisterBut.setBackgroundResource(R.color.login_button_bg_color)
        } else {
            mTitleText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.white))
            checkboxUserAgreenment.setButtonDrawable(R.drawable.checkbox_selector)
            mRegisterBut.setBackgroundResource(R.drawable.but_selector)
        }
    }

    /**
     * Click target for one highlighted part of the agreement line: index 0 opens the user
     * agreement URL, and any other index opens the privacy policy URL with the privacy title.
     */
    class AgreementSpan(private val index: Int, private val fragment: AccountRegisterFragment) : ClickableSpan() {

        var spanStart = 0

        var spanEnd = 0

        var altSpanStart = 0

        var altSpanEnd = 0

        override fun onClick(widget: View) {
            if (index == 0) {
                val intent = Intent(fragment.context, UserAgreenmentActivity::class.java)
                intent.putExtra("web_url", ServerUrls.userAgreementUrl())
                fragment.startActivity(intent)
            }else {
                val intent = Intent(fragment.context, UserAgreenmentActivity::class.java)
                intent.putExtra("web_url", ServerUrls.privacyPolicyUrl())
                intent.putExtra("title",fragment.getString(R.string.privacy_label))
                fragment.startActivity(intent)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the link text bold and colored but not underlined.
            ds.isUnderlineText = false
        }
    }

    /**
     * Builds the agreement line with two clickable ranges, the first for the user agreement and
     * the second for the privacy policy, each colored and bold. Chinese text marks them with
     * book-title brackets, which stay visible. Other languages wrap them in the markers |1..|2 and
     * |3..|4, which are stripped out.
     */
    private fun addClickablePart(string: String): SpannableStringBuilder {
        val sp = SpannableStringBuilder()
        var str = string
        val startAgreement :Int
        val endAgreement :Int
        val startPrivacy :Int
        val endPrivacy :Int
        val language = Locale.getDefault().language
        // Each range runs from a bracket to just past its closing bracket, so the brackets are
        // part of the clickable text. The first pair marks the agreement and the last pair marks
        // the privacy policy.
        if (language.startsWith("zh") || str.startsWith("用户协议")) {
            startAgreement = string.indexOf("《")
            endAgreement = string.indexOf("》") + 1
            startPrivacy = string.lastIndexOf("《")
            endPrivacy = string.lastIndexOf("》") + 1
        } else {
            // 去掉 |1..|4 标记，并按已去掉的标记长度修正位置
            startAgreement = string.indexOf("|1")
            // Worked example: "Agree |1Terms|2 and |3Privacy|4" gives 6, 13-2=11, 20-4=16 and
            // 29-6=23, which match "Terms" at 6..11 and "Privacy" at 16..23 in "Agree Terms and
            // Privacy".
            endAgreement = string.indexOf("|2") - 2
            startPrivacy = string.lastIndexOf("|3") - 4
            endPrivacy = string.lastIndexOf("|4") - 6
            str=  string.replace("|1","").replace("|2","").replace("|3","").replace("|4","")
        }
        sp.append(str)
        // Index i is passed to AgreementSpan, so the first range opens the agreement and the
        // second the privacy policy.
        for (i in 0..1) {
            val begin = if (i == 0) startAgreement else startPrivacy
            val end = if (i == 0) endAgreement else endPrivacy
            //协议点击事件
            sp.setSpan(AgreementSpan(i, this), begin, end, 0)
            //协议字体颜色
            sp.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(BaseApplication.getInstance(), R.color.login_high_light_color)
                ), begin,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(StyleSpan(Typeface.BOLD), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sp
    }

    private fun setClickliener(view: TextView) {
        // A LinkMovementMethod is needed for ClickableSpan.onClick to receive taps. The highlight
        // color sets the pressed-link background.
        view.movementMethod = LinkMovementMethod.getInstance()
        val string = resources.getString(R.string.login_protocol)
        view.setText(addClickablePart(string), TextView.BufferType.SPANNABLE)
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = ContextCompat.getColor(BaseApplication.getInstance(), R.color.cloud_overlay)
    }

    /**
     * 显示 PopupWindow
     *
     * @param anchor
     */
    private fun showPopwindow(anchor: CheckBox) {
        // The hint is inflated without a parent and sized from the dp_200 and dp_47 dimensions.
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.user_agreenment_prompt_layout,
            null
        )
        mPopupWindow = PopupWindow(
            inflate,
            resources.getDimension(R.dimen.dp_200).toInt(),
            resources.getDimension(R.dimen.dp_47).toInt()
        )
        // Outside touches dismiss the popup; the background drawable is set so the window has a
        // visible frame.
        mPopupWindow!!.isOutsideTouchable = true
        inflate.isFocusableInTouchMode = true
        mPopupWindow?.setBackgroundDrawable(ContextCompat.getDrawable(context!!,R.mipmap.weak_hint))
        val checkWidth = anchor.width
        val checkHeight = anchor.height
        val popupWindow = inflate.height
        // The x offset moves it left by half the checkbox width plus 3dp. The y offset lifts it by
        // three times the sum of the content and checkbox heights, so a 40 px checkbox with 30 px
        // of content gives -(30+40)*3 = -210.
        mPopupWindow?.showAsDropDown(
            anchor, -checkWidth/2 - DensityUtils.dp2px(context!!, 3f), -(popupWindow
                    + checkHeight) * 3, 0
        )
    }

    /**
     * Closes the hint before leaving, so it does not stay on screen over the previous page.
     */
    fun onBackPressed() {
        mPopupWindow?.dismiss()
        popBackStack()
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.send_area_code_tv) {
            // Blocks repeat requests until the send fails or the countdown finishes.
            mSendAreaCode.isClickable = false
            otherLoginManager?.sendVerifyCode(isEmailAccount,account!!, areaCode!!, VerifyCodeTypeEnum.REGIST)
        } else if (view?.id == R.id.register_but) {
            // The agreement check comes after the keyboard is hidden, so the hint is not covered;
            // without a tick, no request is made.
            hideSoftInput()
            //首先判断协议是否同意
            if (!checkboxUserAgreenment.isChecked) {
                showPopwindow(checkboxUserAgreenment)
                return
            }
            registerAccount()
        }else if(view?.id == R.id.delect_password) {
            // Clearing the text fires the watcher, which then hides this clear button.
            mPasswordEt.setText("")
        }
    }

    private fun hideSoftInput() {
        // Hides the keyboard for either field, since focus may be in the password or the code
        // input.
        inputMethodManager?.hideSoftInputFromWindow(mPasswordEt.windowToken,0)
        inputMethodManager?.hideSoftInputFromWindow(mVerifyCode.windowToken,0)
    }

    /**
     * Register outcome. An error closes the dialog and shows a message for a missing code, an
     * existing account (with email or phone wording) or any other code. Success goes straight on
     * to login.
     */
    var registerResult = object: IResultCallback {
        override fun onError(errCode: Int) {
            // The callback can arrive after the fragment is detached, and then the toasts and
            // getString would have no context.
            if (!isAdded) {
                return
            }
            UmengManager.trackRegister(context,"失败",if(isEmailAccount)"邮箱" else "手机号")
            progressDialog?.dismissAll()
            if (errCode == ErrorEnum.VERIFICATION_CODE_NOT_EXIST.intValue()) {
                KdToast.showToast(R.string.send_verify_code_failed_invaild)
            } else if (errCode == ErrorEnum.ACCOUNT_IS_EXIST.intValue()) {
                if (isEmailAccount) {
                    KdToast.showToast(R.string.register_email_has_registed)
                } else {
                    KdToast.showToast(R.string.register_mobile_has_registed)
                }
            } else {
                KdToast.showToast(
                    getString(R.string.warnning_request_failed) + " ErrCode:" + errCode
                )
            }
        }

        override fun onSuccess() {
            // The password is read again from the field when the callback runs, and the loading
            // dialog stays up through the login.
            val password: String = mPasswordEt.text.toString().trim()
            OtherLoginManager.getInstance()
                .login(isEmailAccount, account, password, areaCode, loginResult)
        }

    }

    /**
     * Login outcome after registration. Errors close the dialog and show a message for a wrong
     * password, an unknown account or a generic code, then track a failed login.
     */
    var loginResult = object : IResultCallback {
        override fun onError(errCode: Int) {
            if (!isAdded) {
                return
            }
            progressDialog?.dismissAll()
            if ((errCode == ErrorEnum.USER_ACCOUNT_PWD_ERR.intValue())) {
                KdToast.showToast(R.string.warnning_wrong_password_tips)
            } else if ((errCode == ErrorEnum.ACCOUNT_NOT_EXIST.intValue())) {
                KdToast.showToast(R.string.login_failed_invalid_account)
            } else {
                KdToast.showToast(getString(R.string.warnning_request_failed) + " ErrCode:" + errCode)
            }
            UmengManager.trackLogin(BaseApplication.getInstance(), if(isEmailAccount)"邮箱" else "手机号",false)
        }

        override fun onSuccess() {
            if (isAdded) {
                mPopupWindow?.dismiss()
                progressDialog?.dismissAll()
                KdToast.showToast(R.string.login_success_tips, R.mipmap.success_icon)
                // The account is stored encrypted under "useraccount", and stored in plain form as
                // the analytics alias.
                if (!TextUtils.isEmpty(account)) {
                    EasySP.init(BaseApplication.getInstance())
                        .put(
                            "useraccount", EncryptUtils.encrypt(
                                account!!
                            )
                        )
                }
                UmengManager.trackLogin(BaseApplication.getInstance(), if(isEmailAccount)"邮箱" else "手机号",true)
                EasySP.init(context).put(IntentKeys.UMENG_ALIAS, account)
                val hostActivity: Activity? = activity
                if (hostActivity != null) {
                    if (!hostActivity.isFinishing) {
                        // The main screen is started by class name, and the host activity is
                        // finished so back does not return to registration.
                        val intent = Intent(context, Class.forName("com.torrelia.care.viewer.main.CareMainActivity"))
                        startActivity(intent)
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * Checks run in order: an empty password focuses its field and opens the keyboard, then for
     * phone accounts the same happens for an empty code, and only then is the password strength
     * checked.
     */
    fun registerAccount() {
        val password = mPasswordEt.text.toString().trim()
        val verifyCode = mVerifyCode.text.toString().trim()
        if (TextUtils.isEmpty(password)) {
            mPasswordEt.isFocusableInTouchMode = true
            mPasswordEt.requestFocus()
            inputMethodManager?.showSoftInput(mPasswordEt, 0)
            return
        }
        if (!isEmailAccount) {
            if (TextUtils.isEmpty(verifyCode)) {
                mVerifyCode.isFocusableInTouchMode = true
                mVerifyCode.requestFocus()
                inputMethodManager?.showSoftInput(mVerifyCode, 0)
                return
            }
        }
        // A password needs at least 6 characters and must also pass DeviceUtils.isValidPassword.
        if (password.length < 6 || !DeviceUtils.isValidPassword(password)) {
            KdToast.showToast(R.string.register_password_invalid_tips)
            return
        }
        val hostActivity: Activity? = activity
        if (hostActivity != null) {
            if (!hostActivity.isFinishing) {
                // The loading dialog is shown only if the host activity is still alive; the
                // request is sent either way.
                progressDialog?.showLoading(hostActivity)
            }
        }
        registerInterfaceRequese(password, verifyCode)
    }

    private fun registerInterfaceRequese(password: String, verifyCode: String) {
        OtherLoginManager.getInstance().register(isEmailAccount, areaCode, account, password, verifyCode, registerResult)
    }

    /**
     * The callback is moved onto the UI thread. Only email failures get a toast, and both kinds
     * reset the button text, the counter and the clickability, and stop the countdown.
     */
    override fun onSendCodeFaild(isEMail: Boolean) {
        activity?.runOnUiThread {
            if (isEMail) {
                KdToast.showToast(R.string.send_email_verify_code_failed_tips)
            }
            mSendAreaCode.setText(R.string.send_verify_code_resend)
            _splashTime = 59
            handler.removeCallbacks(runnable)
            mSendAreaCode.isClickable = true
        }
    }

    override fun onSendCodeSuccess() {
        activity?.runOnUiThread {
            // Starts the countdown at once; later ticks schedule themselves.
            handler.post(runnable)
            KdToast.showToast(R.string.send_verify_code_success, R.mipmap.success_icon)
        }
    }

    /**
     * One countdown tick. From 59 it shows the current value, decrements it and reposts after 1000
     * ms. So the label shows 59 down to 2, and at the tick where the value is 1 the button goes
     * back to the resend text, becomes clickable and the counter returns to 59.
     */
    internal var runnable: Runnable = object : Runnable {
        override fun run() {
            if (!isAdded) {
                return
            }
            if (_splashTime <= 1) {
                //重置为原始状态
                mSendAreaCode.setText(R.string.send_verify_code_resend)
                mSendAreaCode.isClickable = true
                _splashTime = 59
                handler.removeCallbacks(this)
            } else {
                mSendAreaCode.isClickable = false
                val format = resources.getString(R.string.send_verify_code_countdown)
                val timeText = String.format(format, _splashTime)
                mSendAreaCode.text = timeText
                _splashTime--
                handler.postDelayed(this, 1000)
            }
        }
    }
}
