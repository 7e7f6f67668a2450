/*
 * Lists the accounts a device is shared with and lets the user invite or remove one through the
 * device's group. sharedUsers and userNames are parallel lists. refreshSharedUsers rebuilds both
 * in the same order from DeviceManager and redraws the ListView, so a tapped position picks the
 * matching GroupUserBean. Invites and removals go to the SDK's group instance for groupId. On
 * success the list is rebuilt; on failure a toast matched to the error code is shown.
 */
package com.torrelia.care.viewer.share;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.GroupUserBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a device with another account: the device's group invites the account typed in
 * (mobile number or e-mail), and the accounts it is already shared with are listed; tapping one
 * stops sharing with it. Started by DeviceSettingActivity, DeviceListFragment and the hub's
 * ShareTransferActivity with "groupId" and "deviceId".
 */
public class ShareDeviceMainActivity extends BaseActivity {
    private String groupId;
    private String mDeviceId;
    private EditText share_account_et;
    private TextView share_user_empty_tv;
    /**
     * The same index in both lists names the same user. The ArrayAdapter shows userNames itself,
     * not a copy, so both lists must change together and be followed by notifyDataSetChanged.
     */
    private final List<GroupUserBean> sharedUsers = new ArrayList<>();
    private final List<String> userNames = new ArrayList<>();
    private ArrayAdapter<String> userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.share_device_main_activity);
        setTitleContent(R.string.share_device_title);
        groupId = getIntent().getStringExtra("groupId");
        mDeviceId = getIntent().getStringExtra("deviceId");
        share_account_et = findViewById(R.id.share_account_et);
        share_user_empty_tv = findViewById(R.id.share_user_empty_tv);
        findViewById(R.id.share_device_btn).setOnClickListener(this);
        ListView share_user_list = findViewById(R.id.share_user_list);
        userAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, userNames);
        share_user_list.setAdapter(userAdapter);
        share_user_list.setOnItemClickListener((parent, view, position, id) -> openRemoveDialog(sharedUsers.get(position)));
        refreshSharedUsers();
    }

    private void refreshSharedUsers() {
        // Cleared and refilled rather than reassigned, because the adapter and the item click
        // handler hold these list objects.
        sharedUsers.clear();
        userNames.clear();
        sharedUsers.addAll(DeviceManager.getInstance().getSharedUsers(mDeviceId));
        for (GroupUserBean user : sharedUsers) {
            // Names are added in sharedUsers order, so list position N shows user N.
            userNames.add(displayName(user.getUserId()));
        }
        userAdapter.notifyDataSetChanged();
        // The empty text shows only when no account is shared.
        share_user_empty_tv.setVisibility(sharedUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The shared account's nickname, else its mobile or e-mail, else its user id. */
    private String displayName(String userId) {
        UserVCardBean vCard = ZJViewerSdk.getInstance().getUserInstance().getShareUserVCardInfo(userId);
        if (vCard != null) {
            if (!TextUtils.isEmpty(vCard.getNickName())) {
                return vCard.getNickName();
            } else if (!TextUtils.isEmpty(vCard.getMobile())) {
                return vCard.getMobile();
            } else if (!TextUtils.isEmpty(vCard.getEmail())) {
                return vCard.getEmail();
            }
        }
        return userId;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.share_device_btn) {
            // Trimmed, so a blank entry is refused before any request is sent.
            String account = share_account_et.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast(R.string.share_account_empty_tips);
                return;
            }
            // Records a usage event for the share before the invite goes out.
            UmengManager.onEvent(this, "分享设备");
            progressDialogs();
            // The account is passed with type UNKNOWN and an empty string, so mobile numbers and
            // e-mails take the same call without being told apart here.
            ZJViewerSdk.getInstance().newGroupInstance(groupId).inviteUserByAccount(account, AccountTypeEnum.UNKNOWN, "",
                    new IResultCallback() {
                        @Override
                        public void onSuccess() {
                            dismissDialog();
                            // The field is cleared only on success, so a failed invite leaves the
                            // typed account for another try.
                            share_account_et.setText("");
                            showToast(R.string.share_invite_success_tips);
                            refreshSharedUsers();
                        }

                        @Override
                        public void onError(int errorCode) {
                            dismissDialog();
                            // Three error codes get their own message: no such account, the user's
                            // own account, and an account already shared. Any other code gets the
                            // general failure toast.
                            if (errorCode == ErrorEnum.ACCOUNT_NOT_EXIST.intValue()) {
                                showToast(R.string.share_account_not_exist_tips);
                            } else if (errorCode == ErrorEnum.CANT_SHARE_SELF.intValue()) {
                                showToast(R.string.share_cant_share_self_tips);
                            } else if (errorCode == ErrorEnum.ERR_EXIST.intValue()) {
                                showToast(R.string.share_account_already_shared_tips);
                            } else {
                                showToast(R.string.warnning_request_failed);
                            }
                        }
                    });
        }
    }

    private void openRemoveDialog(final GroupUserBean user) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        // The dialog names the user the same way the list does, through displayName.
        builder.setMessage(String.format(getString(R.string.share_remove_user_tips), displayName(user.getUserId())));
        // The removal is sent only from the confirm button; cancel just closes the dialog.
        builder.setPositiveButton(R.string.ok_btn, (dialog, which) -> {
            progressDialogs();
            ZJViewerSdk.getInstance().newGroupInstance(groupId).removeUser(user.getUserId(), new IResultCallback() {
                @Override
                public void onSuccess() {
                    dismissDialog();
                    showToast(R.string.warnning_delete_success);
                    refreshSharedUsers();
                }

                @Override
                public void onError(int errorCode) {
                    dismissDialog();
                    // On failure the list is not rebuilt and stays as it was.
                    showToast(R.string.warnning_request_failed);
                }
            });
        });
        builder.setNeutralButton(R.string.cancel_btn, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }
}
