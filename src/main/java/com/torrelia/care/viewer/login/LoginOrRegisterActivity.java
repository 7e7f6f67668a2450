/*
 * Shows the entry screen where a user picks account login, registration or a third-party sign-in,
 * gated by a user-agreement checkbox. Clicks go through onClick, which first enforces the checkbox
 * for the gated buttons, then shows a progress dialog and hands platform logins to the shared
 * OtherLoginHandler; Google sign-in comes back through onActivityResult instead. Every authorized
 * identity reaches thirdLoginCallback, which logs into the viewer SDK, saves profile values to
 * EasySP and opens CareMainActivity. Ten logo taps, each within 5000 ms of the last, zip and email
 * the app logs on a background thread.
 */
package com.torrelia.care.viewer.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.main.CareMainActivity;
import com.torrelia.care.viewer.webview.WebViewActivity;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.LogExporter;
import com.torrelia.login.MainLoginActivity;

import app.config.ServerUrls;

import java.util.Locale;

/**
 * 登录或注册入口页面
 */
public class LoginOrRegisterActivity extends BaseActivity {
    private RelativeLayout main_login;
    private RelativeLayout main_register;

    /**
     * Back does not run the default finish; it calls startLauncher instead.
     */
    @Override
    public void onBackPressed() {
        startLauncher();
    }

    /**
     * 将协议文本中的两个协议部分设置为可点击的跳转链接
     */
    private SpannableStringBuilder addClickablePart(String strTmp) {
        // The builder starts empty, so if the catch below fires, the caller still gets whatever
        // text and spans were added before the failure.
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        try {
            // 用户协议
            int startpos = 0;
            int endpos = 0;
            // 隐私政策
            int startpos2 = 0;
            int endpos2 = 0;
            // Chinese text marks both agreements with 《》, the first pair being the user agreement
            // and the last pair the privacy policy. Example: in "同意《A》和《B》" the ranges become 2 to
            // 5 and 6 to 9, end exclusive, brackets included.
            if (Locale.getDefault().getLanguage().contains("zh") || strTmp.contains("用户协议")) {
                startpos = strTmp.indexOf("《");
                endpos = strTmp.indexOf("》") + 1;
                startpos2 = strTmp.lastIndexOf("《");
                endpos2 = strTmp.lastIndexOf("》") + 1;
            } else {
                // Other languages mark the links with the two-character markers %1 to %4. Offsets
                // are taken on the marked string and reduced by the length of the markers before
                // each one, because all markers are removed below. Example: "Agree %1Terms%2 and
                // %3Privacy%4" gives 6, 13-2=11, 20-4=16 and 29-6=23, exactly "Terms" and
                // "Privacy" in "Agree Terms and Privacy".
                startpos = strTmp.indexOf("%1");
                endpos = strTmp.indexOf("%2") - 2;
                startpos2 = strTmp.lastIndexOf("%3") - 4;
                endpos2 = strTmp.lastIndexOf("%4") - 6;
                // Markers are stripped only after every offset is computed; stripping earlier
                // would make indexOf return -1.
                strTmp = strTmp.replace("%1", "").replace("%2", "").replace("%3", "").replace("%4", "");
            }
            spanString.append(strTmp);
            // Pass 0 uses the user agreement range and pass 1 the privacy policy range; each range
            // gets the same three spans: click handling, white text and bold.
            for (int i = 0; i < 2; i++) {
                final int spanIndex = i;
                // Span index 0 opens the user agreement URL. Index 1 opens the privacy policy URL
                // with the privacy label as its title.
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View tView) {
                        if (spanIndex == 0) {
                            Intent intent = new Intent(LoginOrRegisterActivity.this, WebViewActivity.class);
                            intent.putExtra("web_url", ServerUrls.userAgreementUrl());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LoginOrRegisterActivity.this, WebViewActivity.class);
                            intent.putExtra("web_url", ServerUrls.privacyPolicyUrl());
                            intent.putExtra("title",getString(R.string.privacy_label));
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Drops the default link underline; colour and weight come from the spans
                        // added after this one.
                        ds.setUnderlineText(false);
                    }
                }, i == 0 ? startpos : startpos2, i == 0 ? endpos : endpos2, 0);
                //设置高亮色
                spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.white)), i == 0 ? startpos : startpos2, i == 0 ? endpos : endpos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置加粗
                spanString.setSpan(new StyleSpan(Typeface.BOLD), i == 0 ? startpos : startpos2, i == 0 ? endpos : endpos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            // A missing bracket or marker gives a negative index, so setSpan throws
            // IndexOutOfBoundsException and control lands here.
            ZJLog.e("LoginOrReqisterActivity", "e = " + e.getMessage());
        }
        return spanString;
    }

    /**
     * Taken in onCreate; onClick and onActivityResult use it to start logins.
     */
    private OtherLoginHandler otherLoginHandler;

    /**
     * Binds the buttons to onClick and wires the agreement checkbox and text. It always shows the
     * Chinese third-party row with the title placed above it, while the English row stays hidden.
     */
    private void initView() {
        main_login = (RelativeLayout) findViewById(R.id.main_login);
        main_register = (RelativeLayout) findViewById(R.id.main_register);
        main_login.setOnClickListener(this);
        main_register.setOnClickListener(this);
        otherLogin_cn_layout = (LinearLayout) findViewById(R.id.otherLogin_cn_layout);
        otherLogin_en_layout = (LinearLayout) findViewById(R.id.otherLogin_en_layout);
        TextView User_agreenment = (TextView) findViewById(R.id.user_agreenment);
        setClickliener(User_agreenment);
        mCheckbox_user_agreenment = (CheckBox) findViewById(R.id.checkbox_user_agreenment);
        // This listener is the only place isCheckedUserAgreenment is set, so the onClick gate
        // follows the box. A change also swaps the box icon and closes any open reminder popup.
        mCheckbox_user_agreenment.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheckedUserAgreenment = isChecked;
            if (isChecked) {
                mCheckbox_user_agreenment.setButtonDrawable(R.mipmap.accept_select);
            } else {
                mCheckbox_user_agreenment.setButtonDrawable(R.drawable.white_circle_shape);
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        });
        // The agreement text has both span links and this plain click listener; onClick opens the
        // user agreement for it without checking the box.
        User_agreenment.setOnClickListener(this);
        User_agreenment.setVisibility(View.VISIBLE);
        mCheckbox_user_agreenment.setVisibility(View.VISIBLE);

        third_title_layout = (RelativeLayout) findViewById(R.id.third_title_layout);
        third_title_layout_params = (RelativeLayout.LayoutParams) third_title_layout.getLayoutParams();
        // The ABOVE rule is removed before being added again, so the title anchors only to the
        // Chinese row.
        third_title_layout_params.removeRule(RelativeLayout.ABOVE);
        otherLogin_cn_layout.setVisibility(View.VISIBLE);
        otherLogin_en_layout.setVisibility(View.GONE);
        third_title_layout_params.addRule(RelativeLayout.ABOVE, R.id.otherLogin_cn_layout);
        third_title_layout.setLayoutParams(third_title_layout_params);
        findViewById(R.id.otherLogin_qq).setOnClickListener(this);
        findViewById(R.id.otherLogin_weixin).setOnClickListener(this);
        findViewById(R.id.otherLogin_weibo).setOnClickListener(this);
        findViewById(R.id.otherLogin_google).setOnClickListener(this);
        findViewById(R.id.otherLogin_facebook).setOnClickListener(this);
        findViewById(R.id.otherLogin_twitter).setOnClickListener(this);
        findViewById(R.id.login_logo_icon_img).setOnClickListener(this);
    }

    /**
     * Starts false, so gated buttons show the reminder until the user ticks the box.
     */
    private boolean isCheckedUserAgreenment;
    private CheckBox mCheckbox_user_agreenment;
    /**
     * Holds the most recent reminder popup; each showPopwindow call replaces it.
     */
    private PopupWindow mPopupWindow;

    private void setClickliener(TextView privacy_label_text) {
        // LinkMovementMethod lets taps reach the ClickableSpans built by addClickablePart; the
        // highlight colour is what shows under a tapped link.
        privacy_label_text.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_label_text.setText(addClickablePart(getResources().getString(R.string.login_or_register_protocol)), TextView.BufferType.SPANNABLE);
        privacy_label_text.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_label_text.setHighlightColor(ContextCompat.getColor(this, R.color.cloud_overlay));
    }

    private RelativeLayout third_title_layout;
    private RelativeLayout.LayoutParams third_title_layout_params;
    private LinearLayout otherLogin_cn_layout;
    private LinearLayout otherLogin_en_layout;

    /**
     * Inflates the reminder layout at dp_200 by dp_57 and drops it below the checkbox, shifted
     * left by half the checkbox width.
     */
    private void showPopwindow(CheckBox view) {
        View popWindow = LayoutInflater.from(this).inflate(R.layout.user_agreenment_prompt_layout, null);
        mPopupWindow = new PopupWindow(popWindow, (int) getResources().getDimension(R.dimen.dp_200), (int) getResources().getDimension(R.dimen.dp_57));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(null);
        // 获取布局控件的宽度
        int width = view.getWidth();
        mPopupWindow.showAsDropDown(view, -(width / 2), 0, 0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // While the box is unticked, gated buttons (see checkedUserAgreenment) stop here: the
        // checkbox turns red, the reminder pops up and no action runs.
        if (checkedUserAgreenment(view.getId()) && !isCheckedUserAgreenment) {
            mCheckbox_user_agreenment.setButtonDrawable(R.drawable.red_circle_shape);
            showPopwindow(mCheckbox_user_agreenment);
            return;
        }
        switch (view.getId()) {
            // Both account buttons open the same MainLoginActivity screen.
            case R.id.main_login:
                startActivity(new Intent(this, MainLoginActivity.class));
                break;
            case R.id.main_register:
                startActivity(new Intent(this, MainLoginActivity.class));
                break;
            case R.id.otherLogin_qq:
                // Each third-party branch shows the progress dialog first; thirdLoginCallback
                // hides it, or onActivityResult does on the Google path.
                progressDialogs();
                otherLoginHandler.loginByPlatformName(this, OtherLoginHandler.QQ_NAME, thirdLoginCallback);
                break;
            case R.id.otherLogin_weixin:
                progressDialogs();
                // WeChat uses loginByInstalledPlatform, which checks at click time that the client
                // is installed instead of relying on the list built when the handler was created.
                otherLoginHandler.loginByInstalledPlatform(this, OtherLoginHandler.WECHAT_NAME, thirdLoginCallback);
                break;
            case R.id.otherLogin_weibo:
                progressDialogs();
                otherLoginHandler.loginByPlatformName(this, OtherLoginHandler.SINA_WEIBO_NAME, thirdLoginCallback);
                break;
            case R.id.otherLogin_google:
                progressDialogs();
                // Google sign-in returns through onActivityResult with request code 8033 rather
                // than calling thirdLoginCallback directly.
                otherLoginHandler.startGoogleSignIn(this);
                break;
            case R.id.otherLogin_facebook:
                progressDialogs();
                otherLoginHandler.loginByPlatformName(this, OtherLoginHandler.FACEBOOK_NAME, thirdLoginCallback);
                break;
            case R.id.otherLogin_twitter:
                progressDialogs();
                otherLoginHandler.loginByPlatformName(this, OtherLoginHandler.TWITTER_NAME, thirdLoginCallback);
                break;
            case R.id.login_logo_icon_img:
                tenClick();
                break;
            case R.id.user_agreenment:
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("web_url",ServerUrls.userAgreementUrl());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ZJLog.i(TAG, "onCreate");
        setContentView(R.layout.login_or_register_layout);
        initView();
        otherLoginHandler = OtherLoginHandler.getInstance();
    }

    /**
     * Shared by every platform login and by the Google path; it turns a third-party identity into
     * an account session.
     */
    OtherLoginHandler.ThirdLoginCallback thirdLoginCallback = new OtherLoginHandler.ThirdLoginCallback() {
        /**
         * 以第三方账号授权完成
         *
         * @param accountType    第三方账号登录分类
         * @param thirdUserId    第三方账号
         * @param token          第三方TOKEN
         * @param thirdUserName  第三方用户名
         * @param thirdUserIcon  第三方用户头像
         */
        @Override
        public void onThirdPartyAuthorized(AccountTypeEnum accountType, String thirdUserId, String token, String thirdUserName, String thirdUserIcon) {
            ZJViewerSdk.getInstance().getUserInstance().loginByThirdParty(accountType, thirdUserId, token, new IResultCallback() {
                @Override
                public void onSuccess() {
                    // On success, the id, name and icon are stored along with a flag that marks a
                    // third-party login, so later screens can read them from EasySP.
                    EasySP.init(LoginOrRegisterActivity.this).putBoolean("isLoginByThird", true).putString("useraccount", DensityUtils.formatAccount(thirdUserId))
                            .putString("nickname", thirdUserName).putString("userIcon", thirdUserIcon);
                    UmengManager.reportThirdLogin(LoginOrRegisterActivity.this, getChannel(accountType), true);
                    dismissDialog();
                    showToast(R.string.login_success_tips);
                    Intent intent = new Intent();
                    // The extra tells CareMainActivity that the session came from a third-party
                    // login, and finish removes this screen from the back stack.
                    intent.setClass(LoginOrRegisterActivity.this, CareMainActivity.class);
                    intent.putExtra("from_third_login",true);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(int errorCode) {
                    dismissDialog();
                    // The toast shows the SDK error code, and the failure is also reported with
                    // its channel label.
                    showToast(getString(R.string.warnning_request_failed) + " ErrCode:" + errorCode);
                    UmengManager.reportThirdLogin(LoginOrRegisterActivity.this, getChannel(accountType), false);
                }
            });
        }

        @Override
        public void onLoginDismissDialog() {
            dismissDialog();
        }
    };

    /**
     * Maps the account type to the channel label sent with login reports; FB, UNKNOWN and any
     * other type give an empty string.
     */
    private String getChannel(AccountTypeEnum accountTypeEnum) {
        String channel = "";
        switch (accountTypeEnum) {
            case WEIBO:
                channel = "微博";
                break;
            case WEIXIN:
                channel = "微信";
                break;
            case QQ:
                channel = "QQ";
                break;
            case GOOGLE:
                channel = "Google";
                break;
            case TWITER:
                channel = "Twiter";
                break;
            default:
                break;
        }
        return channel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8033 is the request code that OtherLoginHandler.startGoogleSignIn uses.
        if (requestCode == 8033) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails. A returned account goes
                // through loginByGoogleAccount into thirdLoginCallback, which hides the dialog
                // later.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    otherLoginHandler.loginByGoogleAccount(account, thirdLoginCallback);
                } else {
                    dismissDialog();
                }
            } catch (ApiException e) {
                dismissDialog();
                e.printStackTrace();
                int errorCode = e.getStatusCode();
                ZJLog.e(TAG, "signInResult failed code=" + errorCode);
                // Status codes 16 and 12501 only hide the dialog and log; every other code also
                // shows a toast.
                if (errorCode != 16 && errorCode != 12501) {
                    showToast(getString(R.string.warnning_request_failed) + "code:" + errorCode);
                }
            }
        }
    }

    /**
     * Lists the buttons that need the agreement ticked; Twitter, the logo and the agreement text
     * are not in it.
     */
    private boolean checkedUserAgreenment(int resId) {
        return resId == R.id.main_login || resId == R.id.main_register || resId == R.id.otherLogin_weixin
                || resId == R.id.otherLogin_qq || resId == R.id.otherLogin_weibo || resId == R.id.otherLogin_google || resId == R.id.otherLogin_facebook;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZJLog.i(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd and onPageStart pair up under the same page name around each visible period of
        // this screen.
        UmengManager.onPageEnd("登录/注册");
        UmengManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onPageStart("登录/注册");
        UmengManager.onResume(this);
    }

    private void sendLogToCloud(String logfile) {
    }

    /**
     * The progress dialog is shown on the calling thread, while the zipping and the email run on a
     * new thread. The catch only covers starting that thread, since exceptions inside run are
     * thrown on the new thread.
     */
    private void startZipThread(final LogExporter logExporter) {
        progressDialogs();
        try {
            new Thread() {

                @Override
                public void run() {
                    // zipLogs returns the archive path, which is handed to sendLogToCloud after
                    // the email is sent and the dialog is hidden.
                    String logfile = logExporter.zipLogs("YOUR_ZIP_PASSWORD");
                    logExporter.sendEmail();
                    dismissDialog();
                    sendLogToCloud(logfile);
                }
            }.start();
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            ZJLog.e(TAG, e.toString());
        }

    }

    /**
     * Uptime of the previous logo tap; 0 means no run of taps is in progress.
     */
    private long lastClickTime = 0;
    private final int CLICK_NUM_TEN = 10;
    private final int CLICK_NUM_NINE = 10;
    /**
     * Largest gap in milliseconds allowed between two consecutive logo taps within one run.
     */
    private final int CLICK_INTERVAL_TIME = 5000;
    private int clickNum = 0;

    /**
     * Counts logo taps and starts the log export on the tenth tap of a run. Each tap measures its
     * gap from the previous tap, not from the first.
     */
    public void tenClick() {
        long currentClickTime = SystemClock.uptimeMillis();
        long intervalTime = currentClickTime - lastClickTime;
        // A gap over 5000 ms sets the count to 1 and clears lastClickTime, so the next tap skips
        // this check and raises the count to 2. Example: taps at 1000, 2000 and 8000 ms give
        // counts 1, 2, then 1, and a tap at 9000 ms makes 2.
        if (intervalTime > CLICK_INTERVAL_TIME && lastClickTime != 0) {
            clickNum = 1;
            lastClickTime = 0;
            return;
        }
        lastClickTime = currentClickTime;
        //点击次数累加
        clickNum++;
        //连续点击10次
        if (clickNum == CLICK_NUM_TEN) {
            // Both counters reset before the export, so the next run starts from zero.
            clickNum = 0;
            lastClickTime = 0;
            LogExporter logExporter = LogExporter.getInstance(AppInstallUtils.getLogDir(this));
            startZipThread(logExporter);
        }
    }
}
