/*
 * Runs the delete-account screen: the delete button either blocks deletion while the account still
 * has devices or asks for confirmation and then deletes the account through the SDK. On success it
 * clears device config, third-party login, local data, push registration, shared preferences and
 * the cached device list, then starts the login screen in a fresh task. Dialogs are built by the
 * showPromtDialog override and stored in the inherited mBuilder, which the button listeners
 * dismiss.
 */
package com.torrelia.care.viewer.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.DevicesListAdapter;
import com.torrelia.care.viewer.databinding.DeleteAccountActivityBinding;
import com.torrelia.care.viewer.login.OtherLoginHandler;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.framwork.PromptDialogParams;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.databinding.RootDialogLayoutBinding;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.login.MainLoginActivity;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.LocalDataCleaner;

import java.util.List;

public class DeleteAccountActivity extends BaseActivity {
    private DeleteAccountActivityBinding mBinding;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.delete_account) {//注销账号
            // The list is fetched with refresh false; a null or empty list counts as no devices
            // and allows deletion.
            List<Device> devices = DeviceManager.getInstance().refreshDeviceList(false);
            PromptDialogParams params = new PromptDialogParams();
            // With devices bound, the dialog has only an acknowledge button and cannot start a
            // deletion.
            if (devices != null && devices.size() > 0) {
                params.setTitle(getString(R.string.prompt));
                params.setMessage(getString(R.string.device_delete_account_tip4));
                params.setShowCancel(false);
                params.setShowConfirm(true);
                params.setShowTitle(true);
                params.setConfirmText(getString(R.string.confirm_know_btn));
                params.setConfirmTextColor(R.color.theme_color);
                params.setOnClickListener(v1 -> {
                    if (v1.getId() == R.id.ok_btn && mBuilder != null) {
                        mBuilder.dismiss();
                    }
                });
            } else {
                params.setTitle(getString(R.string.warning));
                params.setMessage(getString(R.string.device_delete_account_tip5));
                params.setShowCancel(true);
                params.setShowConfirm(true);
                params.setShowTitle(true);
                params.setConfirmText(getString(R.string.delete));
                params.setCancelText(getString(R.string.cancel_btn));
                params.setConfirmTextColor(R.color.theme_color);
                params.setCancelTextColor(R.color.theme_color);
                params.setOnClickListener(v1 -> {
                    final int id1 = v1.getId();
                    if (id1 == R.id.ok_btn) {
                        // The progress dialog is shown before the SDK call and closed by
                        // dismissDialog in both onSuccess and onError.
                        progressDialogs();
                        if (mBuilder != null) {
                            mBuilder.dismiss();
                        }
                        ZJViewerSdk.getInstance().getUserInstance().deleteAccount(new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                ZJLog.d("login", "deleteAccount");
                                dismissDialog();
                                // Local state is cleared only after the server confirms the
                                // deletion, so a failed request leaves the user signed in.
                                DeviceConfigManager.getInstance().clearDeviceInfo();
                                DeviceConfigManager.getInstance().clearDeviceConfig();
                                // 账号删除成功后，退出三方登录并清除本地用户信息
                                OtherLoginHandler.getInstance().logout();
                                LocalDataCleaner.getInstance(DeleteAccountActivity.this).clear();
                                PushHandler.getInstance().unregisterPush(DeleteAccountActivity.this);
                                EasySP.getInstance(DeleteAccountActivity.this).clear();
                                DevicesListAdapter.getAllDevices().clear();
                                Intent intent = new Intent(DeleteAccountActivity.this, MainLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // NEW_TASK with CLEAR_TASK removes every activity of the old
                                // session, so back cannot return to a logged-in screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onError(int errorCode) {
                                Log.e("CancelAccount", "onFail==" + errorCode);
                                dismissDialog();
                                // On failure only a toast is shown and the user stays on this
                                // screen.
                                ToastUtils.show(getString(R.string.delete_account_faild));
                            }
                        });

                    } else if (id1 == R.id.cancel_btn) {
                        if (mBuilder != null) {
                            mBuilder.dismiss();
                        }
                    }

                });
            }
            showPromtDialog(this, params);
        } else if (id == R.id.cancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated through data binding so the layout's clicks are routed to this activity's
        // onClick via setClickListener.
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.delete_account_activity, null, false);
        setContentView(false, mBinding.getRoot());
        setTitleContent(R.string.personal_user_info_btn);
        mBinding.setClickListener(this);
    }

    /**
     * Overrides the base dialog to bind the shared root dialog layout to the given params and fix
     * its width.
     */
    @Override
    protected void showPromtDialog(Context context, PromptDialogParams params) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        View view = LayoutInflater.from(context).inflate(R.layout.root_dialog_layout, null);
        mBuilder = new AlertDialog.Builder(this, R.style.dialogNoBg).create();
        RootDialogLayoutBinding rootBinding = DataBindingUtil.bind(view);
        rootBinding.setParams(params);
        // Not cancelable, so the dialog closes only through its own buttons.
        mBuilder.setCancelable(false);
        mBuilder.show();
        Window window = mBuilder.getWindow();
        // The content view is set after show because the dialog window takes its content only once
        // it has been created.
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is three quarters of the screen; for example a 1080-pixel screen gives 1080 *
        // 3 / 4 = 810 pixels.
        lp.width = width * 3 / 4;
        window.setAttributes(lp);
    }
}
