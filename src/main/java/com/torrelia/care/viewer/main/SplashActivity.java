/*
 * Launch screen that checks the device CPU and asks for the storage write permission. It then
 * forwards to the main screen if a user is logged in, or to the login/register screen otherwise.
 * onCreate records the start time, enables analytics, reads the "active_launch" extra and loads
 * the launch-screen advertising list. onStart either shows a blocking alert on a non-ARM CPU or
 * calls applyPermission. A granted permission leads through startAPP to startActivity, which
 * reports the elapsed seconds and finishes this screen. A denial marked "don't ask again" opens a
 * prompt that can take the user to the app's system settings page.
 */
package com.torrelia.care.viewer.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.google.android.gms.ads.MobileAds;
import com.torrelia.care.bugly.BuglyInitializer;
import com.torrelia.care.umeng.UMManager;
import com.torrelia.care.view.CHSAlertDialog;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.login.LoginOrRegisterActivity;
import com.torrelia.carepro.model.ImageTitleBean;
import com.torrelia.framwork.PromptDialogParams;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.callback.RequstPermissionCallback;
import com.torrelia.framwork.databinding.RootDialogLayoutBinding;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.utiles.DensityUtils;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    /**
     * True unless the launching intent carries "active_launch" set to false; it picks the launch
     * type label sent with the launch event.
     */
    private boolean activeLaunch;
    /**
     * Set true in onResume and false in onPause; nothing in this class reads it.
     */
    private boolean isFoucse;
    /**
     * Filled in onCreate; startActivity calls isEmpty on it, so it must be non-null by the time
     * onStart leads there.
     */
    private ArrayList<ImageTitleBean> mAdvertising;

    private RequstPermissionCallback callback;
    private long launchStartTime;
    /**
     * Set by applyPermission; the prompt's cancel button finishes the activity only while this
     * holds WRITE_EXTERNAL_STORAGE.
     */
    private String mStoragePermission;
    /**
     * The dialog built by showPromtDialog; both buttons of the settings prompt dismiss it through
     * this field.
     */
    private AlertDialog mBuilder;

    /**
     * Duration is in whole seconds, truncated, with a floor of 1. Example: a start at 1000 ms and
     * an end at 3700 ms gives 2700 / 1000 = 2, while a 400 ms launch gives 0 and is raised to 1.
     */
    private void onAppLaunchEvent(String type) {
        long launchEndTime = System.currentTimeMillis();
        long useTime = (launchEndTime - launchStartTime) / 1000;
        if (useTime <= 1) {
            useTime = 1;
        }
        UmengManager.onAppLaunch(this, String.valueOf(useTime), type);
    }

    private void startAPP() {
        // Obtains the SdkListenerHub instance with the application object before leaving the
        // splash screen.
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        startActivity();
    }

    @SuppressLint("CheckResult")
    private void startActivity() {
        Intent intent = new Intent();
        // The viewer SDK's login state alone picks the destination; the advertising list is only
        // logged.
        if (ZJViewerSdk.getInstance().getUserInstance().isLogin()) {
            if (!mAdvertising.isEmpty()) {
                ZJLog.d("adopen_scrren"," advertising ="+mAdvertising.get(0).toString());
            }
            intent.setClass(this, CareMainActivity.class);
        } else {
            intent.setClass(this, LoginOrRegisterActivity.class);
        }
        startActivity(intent);
        onAppLaunchEvent(activeLaunch ? "主动" : "被动");
        // Finishing keeps the splash screen off the back stack, and the transition override comes
        // after finish so the fade animations apply to this exit.
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    private void startPermissionDialog(String content) {
        PromptDialogParams promptParams = new PromptDialogParams();
        promptParams.setCancelVisible(true);
        promptParams.setConfirmVisible(true);
        promptParams.setTitleVisible(true);
        promptParams.setCancelText(getString(R.string.cancel_btn));
        promptParams.setConfirmText(getString(R.string.goto_setting));
        promptParams.setConfirmColor(getResources().getColor(R.color.color_007aff));
        promptParams.setCancelColor(getResources().getColor(R.color.color_007aff));
        promptParams.setTitle(getString(R.string.alert_title));
        // One listener serves both buttons, told apart by view id.
        promptParams.setConfirmListener(view -> {
            if (view.getId() == R.id.cancel_btn) {
                mBuilder.dismiss();
                // Without the storage permission the app does not go on, so cancelling here closes
                // the splash screen.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(mStoragePermission)) {
                    finish();
                }

            } else if (view.getId() == R.id.ok_btn) {
                //打开应用详情设置页
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Opens the system details page for this package, and the prompt is dismissed once
                // it has been launched.
                startActivityForResult(intent,10);
                mBuilder.dismiss();
            }
        });
        promptParams.setMessage(content);
        showPromtDialog(SplashActivity.this, promptParams);
    }

    /**
     * 申请存储权限
     */
    public void applyPermission() {
        mStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        boolean permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // If the permission is missing, it is requested with request code 1 and
        // onRequestPermissionsResult continues the flow. If it is already granted, the app moves
        // on straight away.
        if (!permission) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this,new String[]{mStoragePermission},1);
        } else {
            startAPP();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and before any content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        launchStartTime = System.currentTimeMillis();
        UMManager.setEnabled(true);
        activeLaunch = getIntent().getBooleanExtra("active_launch", true);
        BuglyInitializer.INSTANCE.init(BaseApplication.getInstance());

        MobileAds.initialize(BaseApplication.getInstance());
        // The key string selects which advertising slot's image titles are loaded for the launch
        // screen.
        mAdvertising = AdvertisingManager.Companion.getInstance(BaseApplication.getInstance()).getImageTitles(this,"pro_Android_cn_launch_screen2");

    }

    @Override
    public void onPause() {
        super.onPause();
        isFoucse = false;
        // Page name for analytics, paired with onPageStart in onResume.
        UmengManager.onPageEnd("启动页");
        UmengManager.onActivityPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 comes from applyPermission. Since one permission is requested, the
        // loop runs once.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
                    startAPP();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {//用户选择了"不再提示"
                    startPermissionDialog(getString(R.string.please_open_storage_permi));
                } else {//选择禁止
                    // A plain denial closes the splash screen; the next launch asks again.
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFoucse = true;
        UmengManager.onPageStart("启动页");
        UmengManager.onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so after returning from the
        // settings page the CPU check and applyPermission run again and re-check the permission.
        if (!Build.CPU_ABI.toLowerCase().contains("arm")) {
            showAlertDialog(getString(R.string.x86_not_support), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            applyPermission();
        }
    }

    /**
     * Shows a non-cancelable alert with a single OK button. It is shown only while the activity is
     * neither finishing nor destroyed, so a late call after finish does nothing visible.
     */
    public void showAlertDialog(String content, DialogInterface.OnClickListener onClickListener) {
        CHSAlertDialog.Builder builderCHSAlertDialog = new CHSAlertDialog.Builder(this);
        builderCHSAlertDialog.setTitle(R.string.alert_title).setMessage(content).setCancelable(false).setPositiveButton(R.string.ok_btn, onClickListener);
        if (!isFinishing() && !isDestroyed()) {
            builderCHSAlertDialog.show();
        }
    }

    /**
     * Inflates root_dialog_layout, binds the params through data binding and shows a
     * non-cancelable dialog. It then places the bound view in the dialog window and sizes it to
     * the screen width minus 50 dp. Example: on a 1080 px wide screen where dp2px returns 150, the
     * width is 930 px.
     */
    protected void showPromtDialog(Context context, PromptDialogParams params) {
        View view = LayoutInflater.from(context).inflate(R.layout.root_dialog_layout, null);
        mBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg).create();
        RootDialogLayoutBinding binding = DataBindingUtil.bind(view);
        binding.setParams(params);
        mBuilder.setCancelable(false);
        // The dialog is shown first, and then its window gets the content and the width.
        mBuilder.show();
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        Window window = mBuilder.getWindow();
        window.setContentView(binding.getRoot());
        //设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width - DensityUtils.dp2px(this, 50.0F);
        window.setAttributes(lp);
    }


    @Override
    protected void onDestroy() {
        // Only calls super; nothing is released here.
        super.onDestroy();
    }
}
