package com.torrelia.care.viewer.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.torrelia.care.network.bean.ShareToGroupReq;
import com.torrelia.care.network.bean.ShareToGroupResp;
import com.torrelia.care.network.manager.ApiManager;
import com.torrelia.care.viewer.R;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.utiles.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes over a device whose owner showed its ownership QR code (the owner screen's link with
 * flag=30, passed as "qr_human_owner_change_url"). Confirming posts the signed-in user to the
 * link, as a shared device's code does; code 1000 means the device is now this user's, and the
 * device list is refreshed (event 1066).
 */
public class HumanOwnerChangeActivity extends BaseActivity {
    private String mOwnerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.scan_confirm_layout);
        setTitleContent(R.string.human_owner_change_title);
        ((TextView) findViewById(R.id.scan_confirm_prompt_tv)).setText(R.string.human_owner_change_prompt);
        findViewById(R.id.scan_confirm_btn).setOnClickListener(this);
        findViewById(R.id.scan_cancel_btn).setOnClickListener(this);
        String url = getIntent().getStringExtra("qr_human_owner_change_url");
        // The flag only told the scanner what kind of code this is; the link itself is what is
        // posted to.
        mOwnerUrl = url == null ? "" : url.replace("?flag=30", "").replace("&flag=30", "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.scan_confirm_btn) {
            acceptOwnership();
        } else if (v.getId() == R.id.scan_cancel_btn) {
            finish();
        }
    }

    private void acceptOwnership() {
        if (TextUtils.isEmpty(mOwnerUrl) || NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_NONE) {
            showFaildToast(R.string.warnning_request_failed);
            return;
        }
        progressDialogs();
        ApiManager.getInstance().getApi().shareToGroup(mOwnerUrl,
                new ShareToGroupReq(ZJViewerSdk.getInstance().getUserInstance().getUserId()))
                .enqueue(new Callback<ShareToGroupResp>() {
                    @Override
                    public void onResponse(Call<ShareToGroupResp> call, Response<ShareToGroupResp> response) {
                        dismissDialog();
                        ShareToGroupResp body = response.body();
                        if (response.isSuccessful() && body != null && body.getCode() == 1000) {
                            showSuccessToast(R.string.human_owner_change_success_tips);
                            EventBus.getDefault().post(new EventMessage<>(1066));
                            finish();
                        } else {
                            showFaildToast(R.string.warnning_request_failed);
                        }
                    }

                    @Override
                    public void onFailure(Call<ShareToGroupResp> call, Throwable t) {
                        dismissDialog();
                        showFaildToast(R.string.warnning_request_failed);
                    }
                });
    }
}
