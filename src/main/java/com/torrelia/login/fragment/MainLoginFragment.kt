/*
 * Hosts the first login screen, where the user types a phone number or an email, picks an area
 * code, sees the agreement links and either checks the account or signs in through a third-party
 * platform. A login tap validates the input and calls loginOrRegister, whose AccountCheckCallback
 * pushes LoginFragment or AccountRegisterFragment. Third-party taps go through OtherLoginHandler
 * and end in ThirdPartyLoginCallback. The keyboard listener slides the bottom layout up and down
 * and hides the logo while typing. Those callbacks share otherLoginLoadingDialog, isEmailAccount,
 * mZoneName and the child fragment fields with this class.
 */
package com.torrelia.login.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import app.config.ServerUrls

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.torrelia.carepro.resourcesmodule.PhoneUtils
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.manager.KeyBoardHelper
import com.torrelia.framwork.tools.AppInstallUtils
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.LogExporter
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.framwork.utiles.TextUtil
import com.torrelia.framwork.view.TextWatcherAdapter
import com.torrelia.login.LoginBaseFragment
import com.torrelia.login.OtherLoginHandler
import com.torrelia.login.R
import com.torrelia.login.UserAgreenmentActivity
import com.torrelia.login.manage.OtherLoginManager
import com.torrelia.login.tools.CountryPickerActivity

import java.util.Locale

import com.torrelia.custommodule.model.PageFunctionLoader

class MainLoginFragment : LoginBaseFragment(), OtherLoginManager.LoginClickListener {
    private val TAG = "MainLoginFragment"
    private var mView: View? = null
    private lateinit var loginBut: Button
    private var layoutBottom: View? = null
    private var logoLayout: View? = null
    private lateinit var accountView: EditText
    /**
     * Set by the account text watcher: true means the input is treated as an email and the area
     * code is hidden. AccountCheckCallback reads it for the next screen's arguments.
     */
    internal var isEmailAccount: Boolean = false
    /**
     * Country name for the device's country code, used as the zone name when the user never picks
     * one.
     */
    private var countryName: String? = null
    private lateinit var areaCode: TextView
    private var mPopupWindow: PopupWindow? = null
    private lateinit var userAgreenmentBox: CheckBox
    private lateinit var userAgreenment: TextView
    private lateinit var lineLayout: View
    private var isChecked: Boolean = false
    internal var registerFragment: AccountRegisterFragment? = null

    private var mZoneCode: String? = null
    /**
     * Zone name from the country picker, or countryName as the fallback that loginOrRegister fills
     * in; it is passed on as areaName.
     */
    internal var mZoneName: String? = null
    private var inputMethodManager: InputMethodManager? = null
    internal var loginFragment: LoginFragment? = null
    /**
     * Loading dialog shared with ThirdPartyLoginCallback and LogUploadThread, which dismiss it
     * when their work ends.
     */
    internal var otherLoginLoadingDialog: DialogHelper? = null
    /**
     * Tap timestamp and count for tenClick; a lastClickTime of 0 means no tap sequence is in
     * progress.
     */
    private var lastClickTime: Long = 0
    private var clickNum: Int = 0
    private var otherLoginHandler: OtherLoginHandler? = null
    var isOneSoftInput = false
    /**
     * Last positive keyboard height reported, kept so clearMarginValue can slide the layout back
     * by the same amount after the keyboard hides.
     */
    private var keyBoardheight = 0
    private var bottomHeight = 0
    private lateinit var main_login_layout: View

    /**
     * Keeps the bottom scroll layout clear of the keyboard. A show event lifts the layout only
     * when isSoftShowling confirms the keyboard is up; otherwise it is reset like a hide event.
     */
    private val onKeyBoardStatusChangeListener = object :
        KeyBoardHelper.OnKeyBoardStatusChangeListener {
        override fun onKeyBoardShow(height: Int) {
            if (height > 0) {
                keyBoardheight = height
            }
            val params =
                layoutBottom?.layoutParams as MarginLayoutParams
            val dm: DisplayMetrics = DisplayMetrics()
            isOneSoftInput = params.bottomMargin == 0
            ZJLog.d(
                "BoardStatus1",
                "bottomMargin = " + params.height
                        + "    keyBoardheight =" + height + "  bottomHeight " + bottomHeight
            )
            // The metrics come from the default display; with no activity, dm keeps its zero
            // defaults.
            if (activity?.windowManager != null) {
                activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            }

            val realheight =
                if (PhoneUtils.instance.isHuaweiOrHonor()) {
                    dm.heightPixels
                } else {
                    dm.heightPixels
                }
            // Lifts the layout by the keyboard height over 250 ms and shrinks it to fit above the
            // keyboard, leaving 90 dp. Example: a 2400 px screen, a 900 px keyboard and density 3
            // give 2400 - 900 - 270 = 1230 px.
            if (isSoftShowling()) {
                val animator = ObjectAnimator.ofFloat(
                    layoutBottom!!,
                    "translationY", 0F, (-height).toFloat()
                )
                animator.duration = 250
                animator.repeatCount = 0
                animator.start()
                // The logo is hidden while typing and is shown again when clearMarginValue's
                // animation ends.
                logoLayout?.visibility = View.INVISIBLE
                params.height =
                    (realheight - height) - DensityUtils.dpToPx(
                        getContext()!!,
                        90
                    )
                layoutBottom?.layoutParams = params
            } else {
                ZJLog.d(
                    "BoardStatus2",
                    "keyBoardheight =" + keyBoardheight + "  bottomHeight "
                            + bottomHeight
                )
                clearMarginValue(keyBoardheight)
            }
        }

        override fun onKeyBoardHide(oldKeyBoardheight: Int) {
            ZJLog.d(
                "BoardStatus3",
                "oldKeyBoardheight =" + oldKeyBoardheight + "  bottomHeight "
                        + bottomHeight
            )
            clearMarginValue(keyBoardheight)
        }

    }

    /**
     * Slides the bottom layout from -offset back to 0 and sets its height to 0. A height of 0
     * marks the layout as already reset, so repeated hide, show and resume calls return early. A
     * keyBoardheight of 0 means no keyboard height was ever recorded.
     */
    private fun clearMarginValue(offset: Int) {
        if (layoutBottom == null) {
            return
        }
        val params =
            layoutBottom!!.layoutParams as MarginLayoutParams
        ZJLog.d(
            "BoardStatus3",
            "keyBoardheight =" + keyBoardheight + "  bottomHeight "
                    + bottomHeight
        )
        if (params.height == 0 || keyBoardheight <= 0) {
            return
        }
        val animator =
            ObjectAnimator.ofFloat(layoutBottom!!, "translationY", (-offset).toFloat(), 0F)
        animator.duration = 250
        animator.repeatCount = 0
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {

            }

            // Checks again at the end, because the keyboard may have come back during the 250 ms
            // animation.
            override fun onAnimationEnd(p0: Animator?) {
                //键盘隐藏成功再显示logo
                if (!isSoftShowling()) {
                    logoLayout?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }

        })
        // The height is set here and not on animation end, so the next call returns early at once.
        params.height = 0
        layoutBottom?.layoutParams = params
    }

    /***
     * 解决键盘占位问题
     */
    private fun initEditTextLayout() {
        //获取scrollView
        layoutBottom = mView?.findViewById(R.id.scrollView)
        logoLayout = mView?.findViewById(R.id.login_icon_layout)
        // Registers onKeyBoardStatusChangeListener for keyboard show and hide events from a helper
        // bound to the host activity.
        val keyBoardHelper = KeyBoardHelper(requireActivity())
        keyBoardHelper.initialize()
        //设置键盘状态改变时的回调接口
        keyBoardHelper.setOnKeyBoardStatusChangeListener(onKeyBoardStatusChangeListener)

        layoutBottom?.let {
            // Posting defers the read until after layout; before that the view's height is 0.
            it.post {
                bottomHeight = it.height
                "=================bottomHeight:$bottomHeight"
            }
        }
    }

    /**
     * tenClick needs CLICK_NUM_TEN counted taps, each within CLICK_INTERVAL_TIME milliseconds of
     * the previous one.
     */
    private val CLICK_INTERVAL_TIME = 5000
    private val CLICK_NUM_TEN = 10

    private fun initEvent() {
        otherLoginHandler = OtherLoginHandler.getInstance()
        // Any change of the agreement checkbox also closes the agreement prompt popup if it is
        // showing.
        userAgreenmentBox.setOnCheckedChangeListener { buttonView, isChecked ->
            this.isChecked = isChecked
            mPopupWindow?.dismiss()
        }

        //设置输入框过滤
        TextInputFilter.setMaxLengthFilter(accountView, 50)

        areaCode = mView!!.findViewById(R.id.area_code)
        // The label has the form "+code>"; loginOrRegister strips the plus sign and the arrow off
        // again.
        val countryCode = DeviceUtils.getCountryCode(getContext())
        areaCode.text = "+$countryCode>"
        showDifferentSignUpWay()
        Log.e("BaseActivity.TAG", "countryCode:$countryCode")
        // countryName stays null if the map is null, empty or lacks the device code.
        val mps = DeviceUtils.getCountryMap()
        if (mps != null && mps.size > 0) {
            if (mps.containsKey(countryCode)) {
                countryName = mps[countryCode]
            }
        }

        areaCode.setOnClickListener {
            val intent = Intent(getContext(), CountryPickerActivity::class.java)
            // Request code 1000 is matched in onActivityResult to read the picked zone.
            startActivityForResult(
                intent,
                1000
            )
        }
    }

    /**
     * Looks up the views and wires the logo taps, the agreement links and the third-party login
     * buttons.
     */
    private fun initView() {
        loginBut = mView!!.findViewById(R.id.login_but)
        main_login_layout = mView!!.findViewById(R.id.main_login_layout)
        mView!!.findViewById<View>(R.id.login_icon).setOnClickListener {
            tenClick()
        }
        accountView = mView!!.findViewById(R.id.login_account_et)
        TextUtil.setHintWithSize(
            accountView,
            BaseApplication.getInstance().getString(R.string.phone_and_email_text),
            17
        )
        userAgreenmentBox = mView!!.findViewById(R.id.checkbox_user_agreenment)
        userAgreenment = mView!!.findViewById(R.id.user_agreenment)
        lineLayout = mView!!.findViewById(R.id.line_layout)
        setClickliener(userAgreenment)
        val loginLayout = mView!!.findViewById<FrameLayout>(R.id.login_layout)
        // OtherLoginManager places the third-party buttons into loginLayout, and this fragment is
        // registered as their click listener, which calls onLoginClick.
        OtherLoginManager.getInstance().attachLoginLayout(
            getContext(),
            loginLayout, lineLayout
        )
        OtherLoginManager.getInstance().addLoginClickListener(this)
        // A boolean resource chooses a plain color background or the drawable selector for the
        // login button.
        if (resources.getBoolean(R.bool.login_use_bgColor)) {
            loginBut.setBackgroundResource(R.color.login_button_bg_color)
        } else {
            loginBut.setBackgroundResource(R.drawable.but_selector)
        }
    }

    /**
     * Compares the bottom of the visible window frame with two thirds of the decor view height.
     * Example: a 2400 px decor view gives a 1600 px threshold; a frame bottom of 1500 with the
     * keyboard up returns true, and 2400 without it returns false. With no activity both values
     * are 0, so the result is false.
     */
    private fun isSoftShowling(): Boolean {
        //获取当前屏幕的大小
        val screenHeight = activity?.window?.decorView?.height ?: 0
        //阈值设置为屏幕高度的2/3
        val keyHeight = screenHeight * 2 / 3
        val r = Rect()
        /***
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
        //计算出可见屏幕的高度
        val displayHight = r.bottom
        //可见区域底部低于阈值时认为软键盘已弹出
        return keyHeight > displayHight
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated and set up only once and then reused, so listeners are not
        // registered twice. The order matters: initView binds loginBut and accountView, and
        // initEvent, through showDifferentSignUpWay, uses them.
        if (null == mView) {
            mView = inflater.inflate(R.layout.main_login_fragment, container, false)
            initEditTextLayout()
            // Touching the page closes the agreement popup; returning false lets the touch
            // continue to the views.
            mView!!.setOnTouchListener { view, motionEvent ->
                mPopupWindow?.dismiss()
                false
            }
            inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            initView()
            initEvent()
        }
        return mView
    }

    /**
     * Turns the area label back into a bare code, fills in the zone name fallback, shows the
     * loading dialog and starts the account lookup in OtherLoginManager. Example: the label "+86>"
     * becomes "86". The exact account 13000000000 always uses area code 86. AccountCheckCallback
     * dismisses the dialog and opens the next screen.
     */
    private fun loginOrRegister(strAccount: String) {
        var areaCode: String
        areaCode = this@MainLoginFragment.areaCode!!.text.toString().trim()
        if (areaCode.contains("+")) {
            areaCode = areaCode.replace("+", "").replace(">", "")
        }
        if (mZoneName == null) {
            mZoneName = countryName
        }
        if (strAccount == "13000000000") {
            areaCode = "86"
        }

        val progressDialog = DialogHelper.getInstance()
        progressDialog.showLoading(requireActivity())
        OtherLoginManager.getInstance().loginByAccount(
            isEmailAccount, strAccount, areaCode,
            AccountCheckCallback(progressDialog, this, strAccount, areaCode)
        )
    }

    /**
     * Builds the agreement sentence with two tappable, colored, bold ranges: span 0 opens the user
     * agreement and span 1 the privacy policy. With a zh locale or the Chinese agreement phrase,
     * the ranges are the first and last book-title bracket pairs, brackets included. Otherwise the
     * markers |1 to |4 bound them and are removed, so each index shifts left by 2 for every marker
     * before it. Example: "a|1Terms|2" gives 1 and 8 - 2 = 6, the range of "Terms" in "aTerms".
     */
    private fun addClickablePart(str: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        try {
            val lan = Locale.getDefault().language
            val lines = IntArray(4)
            var text = str
            if (lan.contains("zh") || str.contains("用户协议")) {
                lines[0] = str.indexOf("《")
                lines[1] = str.indexOf("》") + 1
                lines[2] = str.lastIndexOf("《")
                lines[3] = str.lastIndexOf("》") + 1
            } else {
                lines[0] = str.indexOf("|1")
                lines[1] = str.indexOf("|2") - 2
                lines[2] = str.lastIndexOf("|3") - 4
                lines[3] = str.lastIndexOf("|4") - 6
                text = str.replace("|1", "").replace("|2", "").replace("|3", "").replace("|4", "")
            }
            ssb.append(text)
            for (i in 0..1) {
                ssb.setSpan(
                    UserAgreementSpan(i), lines[i * 2],
                    lines[i * 2 + 1], 0
                )
                ssb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            BaseApplication.getInstance(),
                            R.color.login_high_light_color
                        )
                    ), lines[i * 2],
                    lines[i * 2 + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 加粗显示
                ssb.setSpan(
                    StyleSpan(Typeface.BOLD), lines[i * 2], lines[i * 2
                            + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            // A missing marker gives a negative index and setSpan throws; the error is logged and
            // the text is returned with whatever spans were already set.
            ZJLog.d(TAG, "addClickablePart error ")
        }

        return ssb
    }

    /**
     * LinkMovementMethod lets the ClickableSpans receive taps, and the highlight color tints a
     * link while it is pressed.
     */
    private fun setClickliener(editTextV: TextView?) {
        editTextV!!.movementMethod = LinkMovementMethod.getInstance()
        val source = resources.getString(R.string.sign_to_agree)
        editTextV.setText(addClickablePart(source), TextView.BufferType.SPANNABLE)
        editTextV.movementMethod = LinkMovementMethod.getInstance()
        editTextV.setHighlightColor(
            ContextCompat.getColor(
                BaseApplication.getInstance(),
                R.color.cloud_overlay
            )
        )
    }

    /**
     * Handles a third-party login button. It takes focus off the account field, hides the keyboard
     * and shows the shared loading dialog. It then starts the platform login chosen by the button
     * id. Google sign-in starts its own flow instead, and its result comes back through
     * googleLoginResult.
     */
    override fun onLoginClick(view: View?) {
        main_login_layout.requestFocus()
        main_login_layout.requestFocusFromTouch()
        // 收起键盘
        inputMethodManager?.hideSoftInputFromWindow(accountView.windowToken, 0)
        otherLoginLoadingDialog = DialogHelper.getInstance()
        otherLoginLoadingDialog?.showLoading(requireActivity())
        when (view?.id) {
            R.id.wechat_login ->
                otherLoginHandler?.loginByPlatformName(getContext(), "Wechat", thirdLoginCallback)
            R.id.qq_login ->
                otherLoginHandler?.loginByValidPlatformName(
                    getContext(), "QQ", thirdLoginCallback
                )
            R.id.twitter_login ->
                otherLoginHandler?.loginByValidPlatformName(
                    getContext(), "Twitter", thirdLoginCallback
                )
            R.id.sina_login ->
                otherLoginHandler?.loginByValidPlatformName(
                    getContext(), "SinaWeibo", thirdLoginCallback
                )
            R.id.google_login ->
                otherLoginHandler?.startGoogleSignIn(activity)
        }
    }

    /**
     * A signed-in account is passed on through thirdLoginCallback; a null account means sign-in
     * ended without one, so only the loading dialog is dismissed.
     */
    fun googleLoginResult(account: GoogleSignInAccount?) {
        if (account != null) {
            otherLoginHandler?.loginByGoogle(account, thirdLoginCallback)
        } else {
            otherLoginLoadingDialog?.dismissAll()
        }
    }

    /**
     * Bridge from the platform login to the SDK. Cancel dismisses the dialogs. Success passes the
     * platform uid and token to loginByThirdParty and leaves the dialog up for
     * ThirdPartyLoginCallback to dismiss.
     */
    internal var thirdLoginCallback: OtherLoginHandler.ThirdLoginCallback = object :
        OtherLoginHandler.ThirdLoginCallback {
        override fun onCancel() {
            otherLoginLoadingDialog?.dismissAll()
            dismissDialog()
        }

        override fun onSuccess(
            accountType: AccountTypeEnum, thirdUid: String,
            thirdToken: String, nickName: String, iconUrl: String
        ) {
            ZJViewerSdk.getInstance().userInstance.loginByThirdParty(
                accountType, thirdUid, thirdToken,
                ThirdPartyLoginCallback(this@MainLoginFragment, thirdUid, nickName, iconUrl, accountType)
            )
        }
    }


    @RequiresApi(19)
    private fun showPopwindow(view: CheckBox?) {
        val contentView = LayoutInflater.from(getContext())
            .inflate(R.layout.user_agreenment_prompt_layout, null)
        mPopupWindow = PopupWindow(
            contentView, resources.getDimension(R.dimen.dp_200).toInt(),
            resources.getDimension(R.dimen.dp_57).toInt()
        )
        mPopupWindow?.setOutsideTouchable(true)
        mPopupWindow?.setBackgroundDrawable(null)
        val offsetX = view!!.width
        val offsetY = view.height
        val offsetY1 = contentView.height
        mPopupWindow?.showAsDropDown(view, -offsetX, -(offsetY + offsetY1) * 5, 0)
    }

    /**
     * Shows the loading dialog, creating it if absent, and runs the zip and send on a
     * LogUploadThread that dismisses it when done; if starting the thread throws, the dialog is
     * dismissed here.
     */
    private fun startZipThread(logExporter: LogExporter) {
        if (otherLoginLoadingDialog == null) {
            otherLoginLoadingDialog = DialogHelper.getInstance()
        }
        otherLoginLoadingDialog?.showLoading(requireActivity())
        try {
            LogUploadThread(logExporter, this).start()
        } catch (e: Exception) {
            otherLoginLoadingDialog?.dismissAll()
            e.printStackTrace()
            ZJLog.e("MainLoginFragment", e.toString())
        }
    }

    /**
     * Handles the country picker result for request 1000. The label is rebuilt in the "+code>"
     * form that loginOrRegister expects, and the picked zone name replaces the countryName
     * fallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ZJLog.i(TAG, "loginSuccess")
            mZoneCode = data?.getStringExtra("zone_code")
            areaCode?.text = "+" + mZoneCode?.trim() + ">"
            mZoneName = data?.getStringExtra("zone_name")
        }
    }


    /**
     * Destroying this fragment also finishes its activity if that activity is still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity != null && !requireActivity().isFinishing) {
            requireActivity().finish()
        }
    }

    /**
     * When this page is visible, back calls startLauncher; otherwise it is forwarded to the stored
     * login and register fragments, and null ones are skipped.
     */
    fun onBackPressed() {
        if (isCurrentVisible) {
            startLauncher()
        } else {
            loginFragment?.onBackPressed()
            registerFragment?.onBackPressed()
        }
    }

    /***
     * 根据国际化不同显示不同的注册方式
     */
    private fun showDifferentSignUpWay() {
        val pageFunctionModel = PageFunctionLoader.getPageFunctionModel(context)
        val isPhoneSignUp = if ("domestic" == "domestic") {
            pageFunctionModel.login.domestic.isPhoneSignUp
        } else {
            pageFunctionModel.login.foreign.isPhoneSignUp
        }
        val isEmailSignUp = if ("domestic" == "domestic") {
            pageFunctionModel.login.domestic.isEmailSignUp
        } else {
            pageFunctionModel.login.foreign.isEmailSignUp
        }
        // Email-only hides the area code and asks for an email; phone-only shows it and asks for a
        // phone number. With both or neither enabled, the hint set in initView stays.
        if (!isPhoneSignUp && isEmailSignUp) {
            areaCode.visibility = View.GONE
            accountView.setHint(R.string.register_enter_email_tips)
        } else if (isPhoneSignUp && !isEmailSignUp) {
            areaCode.visibility = View.VISIBLE
            accountView.setHint(R.string.register_enter_mobile_tips)
        }
        accountView.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                TextInputFilter.setMaxLengthFilter(accountView, 50)
                val origin = s.toString()
                // Trims characters up to and including space from both ends, as String.trim does.
                // Example: "  123 " ends with st 2 and len 4, which gives "123".
                var len = origin.length - 1
                var st = 0
                var off = 0
                while (st <= len) {
                    val index = if (off == 0) st else len
                    val match = origin[index] <= ' '
                    if (off == 0) {
                        if (match) st++ else off = 1
                    } else {
                        if (match) len-- else break
                    }
                }
                val account = origin.subSequence(st, len + 1).toString()
                // Input that looks like a phone number without @, or any input when email sign-up
                // is off, selects phone mode if phone sign-up is on and email mode if not.
                // Everything else, empty input with email sign-up on included, is email mode.
                if ((!TextUtils.isEmpty(account)
                            && DeviceUtils.isPhoneNumber(account) && !account.contains("@")
                            || !isEmailSignUp)
                ) {
                    if (isPhoneSignUp) {
                        isEmailAccount = false
                        areaCode.visibility = View.VISIBLE
                    } else {
                        isEmailAccount = true
                        areaCode.visibility = View.GONE
                    }
                } else {
                    isEmailAccount = true
                    areaCode.visibility = View.GONE
                }
            }
        })

        // Validates the input before the account lookup. Three cases are rejected as wrongly
        // formatted: input that is neither phone-like nor contains @, a phone number when only
        // email sign-up is on, and a non-phone entry when only phone sign-up is on.
        loginBut.setOnClickListener {
            //收起键盘
            inputMethodManager?.hideSoftInputFromWindow(accountView.windowToken, 0)
            val mAccountStr = accountView.text.toString().trim()
            val isPhone = DeviceUtils.isPhoneNumber(mAccountStr)
            if (!isPhone && !mAccountStr.contains("@")
                || (isEmailSignUp && !isPhoneSignUp && isPhone)
                || (!isEmailSignUp && isPhoneSignUp && !isPhone)
            ) {
                KdToast.showToast(R.string.incorrect_format)
                return@setOnClickListener
            }
            // Empty input focuses the field and opens the keyboard instead of submitting.
            if (TextUtils.isEmpty(mAccountStr)) {
                accountView.isFocusableInTouchMode = true
                accountView.requestFocus()
                inputMethodManager?.showSoftInput(accountView, 0)
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(mAccountStr)) {
                // With area +86, a phone number must be exactly 11 characters; a 10-digit entry,
                // for example, shows the incorrect-number toast.
                if (!isEmailAccount && "+86>" == areaCode.text.toString().trim()) {
                    if (mAccountStr.length != 11) {
                        KdToast.showToast(R.string.send_verify_code_incorrect_phonenumber)
                        return@setOnClickListener
                    }
                }
            }
            loginOrRegister(mAccountStr)
        }
    }

    /**
     * If the input method is still active on the account field on return, the layout is slid back;
     * clearMarginValue does nothing when the layout is already reset.
     */
    override fun onResume() {
        super.onResume()
        if (inputMethodManager != null && inputMethodManager!!.isActive(accountView)) {
            clearMarginValue(keyBoardheight)
        }
    }


    /**
     * Hidden trigger on the logo: ten counted taps, each within 5 s of the previous one, zip the
     * logs and send them to the base URL plus /log. A gap over 5 s resets the count to 1 and
     * clears lastClickTime, so the next tap counts as 2 whatever its timing. Example: taps at 0,
     * 1, 2 ... 9 s reach 10 on the tenth tap.
     */
    fun tenClick() {
        val clickTime = SystemClock.uptimeMillis()
        if (clickTime - lastClickTime > CLICK_INTERVAL_TIME && lastClickTime != 0L) {
            lastClickTime = 0
            clickNum = 1
            return
        } else {
            lastClickTime = clickTime
            ++clickNum
        }
        if (clickNum == CLICK_NUM_TEN) {
            clickNum = 0
            lastClickTime = 0
            var baseUrl = AppInstallUtils.getBaseUrl(BaseApplication.getInstance())
            baseUrl += "/log"
            val expoter = LogExporter.getInstance(baseUrl)
            startZipThread(expoter)
        }
    }

    /**
     * Clickable range of the agreement sentence; index 0 opens the user agreement page, and any
     * other index opens the privacy policy page with its title.
     */
    inner class UserAgreementSpan(index: Int) : ClickableSpan() {
        var firstStart = 0
        var firstEnd = 0
        var secondStart = 0
        var secondEnd = 0
        private var index = 0

        init {
            this.index = index
        }

        override fun onClick(widget: View) {
            if (index == 0) {
                val intent = Intent(
                    getContext(),
                    UserAgreenmentActivity::class.java
                )
                intent.putExtra("web_url", ServerUrls.userAgreementUrl())
                startActivity(intent)
            } else {
                val intent = Intent(
                    getContext(),
                    UserAgreenmentActivity::class.java
                )
                intent.putExtra("web_url", ServerUrls.privacyPolicyUrl())
                intent.putExtra("title", getString(R.string.privacy_label))
                startActivity(intent)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // 去除连接下划线
            ds.isUnderlineText = false
        }
    }
}
