/*
 * Shows a QR code that hands ownership of one device to another user, and watches for that device
 * to leave this user's list. onCreate reads the group and device ids from the Intent and registers
 * a group-status listener. It then calls refreshQRCode, which asks the server for a link, draws it
 * as a QR bitmap and saves it as cover.png. The share button in the title bar calls showShare,
 * which shares at once if the image was saved and otherwise refreshes first. When a group-status
 * change shows that the device is gone, changeSuccess removes it locally, posts an event and
 * closes the screen.
 */
package com.torrelia.care.viewer.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.torrelia.care.network.manager.ApiManager;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.DevicesListAdapter;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.network.bean.HumanOwnerReq;
import com.torrelia.framwork.network.bean.HumanOwnerResp;
import com.torrelia.framwork.utiles.DeviceUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.torrelia.framwork.eventBus.bean.EventMessage;
import app.config.ServerUrls;

@BindEventBus
public class DeviceOwnerActivity extends BaseActivity implements ShareContentCustomizeCallback {
    private String groupId;
    private String deviceId;
    private DeviceManager deviceManager;
    private ApiManager retrofitManager;
     private TextView owner_change_tips;
    private ImageView qrcode_iv;
     private Button refresh_qrcode_btn;
    /**
     * Link encoded in the QR image; it is the server's "self" href with a flag=30 query parameter
     * appended.
     */
    private String shareUrl;
    private boolean mIsSaveImageSuccess;//保存二维码图片成功

    /**
     * Called by DeviceManager on group changes; it is registered in onCreate and removed in
     * onDestroy.
     */
    private IGroupStatusListener listner = new IGroupStatusListener() {
        @Override
        public void onGroupStatusChange() {
            UmengManager.onEvent(DeviceOwnerActivity.this, "二维码展示");
            Object[] devices = deviceManager.refreshDeviceList(false).toArray();
            // binded ends true when the refreshed list has no entry with this deviceId, meaning
            // ownership has moved away from this user.
            boolean binded = true;
            if (devices != null && devices.length != 0) {
                binded = true;
                for (Object o : devices) {
                    Device device = (Device) o;
                    if (deviceId.equals(device.getDeviceId())) {
                        binded = false;
                        break;
                    }
                }
                if (binded) {
                    changeSuccess();
                }
            } else {
                // An empty list also counts as the device being gone.
                changeSuccess();
            }
        }
    };

   /**
    * Drops the device from the adapter's shared device list, notifies other screens and leaves
    * this screen.
    */
   private void changeSuccess()
    {
        if (!DevicesListAdapter.getAllDevices().isEmpty()) {
            Iterator<Device> it = DevicesListAdapter.getAllDevices().iterator();
            while (it.hasNext()) {
                Device device1 = it.next();
                if (device1.getDeviceId().equals(deviceId)) {
                    // Removing through the iterator avoids a ConcurrentModificationException, and
                    // the loop stops after the first matching id.
                    it.remove();
                    break;
                }
            }
        }
        // Subscribers receive event code 1040 with the removed deviceId as payload.
        EventMessage<String> removeEvent=new EventMessage<>(1040,deviceId);
        EventBus.getDefault().post(removeEvent);
        backToMainActivity();
        finish();
    }
     private void initView()
    {
        qrcode_iv = (ImageView) findViewById(R.id.qrcode_iv);
        refresh_qrcode_btn=(Button)findViewById(R.id.refresh_qrcode_btn);
        // Click events go to this activity's onClick override, which dispatches on the view id.
        refresh_qrcode_btn.setOnClickListener(this);
        owner_change_tips=(TextView)findViewById(R.id.owner_change_tips);
        // The tip text takes the app's name as its only format argument.
        owner_change_tips.setText(String.format(getString(R.string.device_owner_qrcode_desc_tips),getString(R.string.app_name_pro)));
    }

    /**
     * onSaveSuccess is null for a plain refresh; showShare passes a listener so that sharing
     * starts only after cover.png has been written.
     */
    private void refreshQRCode(final View.OnClickListener onSaveSuccess) {
        // Both the response and the failure callbacks dismiss this progress dialog.
        progressDialogs();//加载条
        final HumanOwnerReq req = new HumanOwnerReq();
        req.setGid(groupId);
        req.setDid(deviceId);
        req.setUtoken(deviceManager.getUserToken());
        retrofitManager.getService().postHumanOwner(ServerUrls.groupUrl(),req)
                .enqueue(new Callback<HumanOwnerResp>() {
                    @Override
                    public void onResponse(final Call<HumanOwnerResp> call, final Response<HumanOwnerResp> response) {
                        dismissDialog();
                        if (response.isSuccessful()) {
                            final HumanOwnerResp vipDevicesResp = response.body();
                            // Only code "1000" is treated as success; other codes show the
                            // server's description together with the code.
                            if (null != vipDevicesResp && vipDevicesResp.getCode().equals("1000")) {
                                //如果链接中含有“?”则在后面加上“&flag=30”，否则加上“?flag=30”
                                for (HumanOwnerResp.DataBean bean : vipDevicesResp.getData()) {
                                    // Every data entry whose rel is "self" is processed, so if
                                    // there are several, the last one sets the final shareUrl and
                                    // image.
                                    if (bean.getRel().equals("self")) {
                                        shareUrl = bean.getHref();
                                        // For example "/p" becomes "/p?flag=30" and "/p?a=1"
                                        // becomes "/p?a=1&flag=30".
                                        if (shareUrl.contains("?")) {
                                            shareUrl = shareUrl + "&flag=30";
                                        } else {
                                            shareUrl = shareUrl + "?flag=30";
                                        }
                                        Bitmap mBitmap = DeviceUtils.createQrCodeBitmap(shareUrl);
                                        if (mBitmap != null) {
                                            qrcode_iv.setImageBitmap(mBitmap);
                                            // The flag is rewritten on every refresh with a
                                            // bitmap, so a failed save makes the next share
                                            // request refresh again. A null bitmap leaves it
                                            // unchanged.
                                            mIsSaveImageSuccess = DeviceUtils.saveBitmapFile(DeviceOwnerActivity.this, "cover.png", mBitmap);
                                            // Toasts appear only for share-driven refreshes, and
                                            // the button and onCreate refreshes stay silent.
                                            if ((mIsSaveImageSuccess)&&(onSaveSuccess!=null))
                                            {
                                                // The listener ignores its view argument, so null is
                                                // passed just to start the share.
                                                onSaveSuccess.onClick(null);
                                                Toast.makeText(DeviceOwnerActivity.this,getString(R.string.warnning_save_successfully),Toast.LENGTH_SHORT).show();

                                            }else if(onSaveSuccess!=null)
                                            {
                                                Toast.makeText(DeviceOwnerActivity.this,getString(R.string.save_faild),Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                }

                            } else if (null != vipDevicesResp) {
                                showToast(vipDevicesResp.getDesc() + "ErrCode:" + vipDevicesResp.getCode());
                            } else {
                                showToast(R.string.qrcode_failure);
                            }
                        } else {
                            showToast(R.string.qrcode_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<HumanOwnerResp> call, Throwable t) {
                        showToast(R.string.qrcode_failure);
                        dismissDialog();
                    }
                });
    }
    /**
     * Reuses the saved cover.png when the last refresh saved it. Otherwise it regenerates the
     * image and shares from the save callback.
     */
    private void showShare() {
        if (!mIsSaveImageSuccess)
        {
            refreshQRCode(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare();
                }
            });
        }else{
            startShare();
        }
    }

    /**
     * Builds the one-key share panel with cover.png as the image; no text or URL is set here.
     */
    private void startShare()
    {
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            Platform[] platforms = null;
            platforms = ShareSDK.getPlatformList();
            if (platforms == null) {
                ZJLog.e(TAG, "getPlatformList return null");
                return;
            }
            for (Platform platform : platforms) {
                String name = platform.getName();
                // These four platforms are hidden from the panel.
                if ("SinaWeibo".equals(name) || "Facebook".equals(name) || "Twitter".equals(name)
                        || "GooglePlus".equals(name)) {// 屏蔽这些平台
                    oks.addHiddenPlatform(platform.getName());
                } else {
                    // Set once per visible platform with the same path, so the result is identical
                    // to setting it once.
                    oks.setImagePath(DeviceUtils.getImagePath("cover.png"));// 设置图片路径
                }
            }
            // Share events come back to onShare below.
            oks.setShareContentCustomizeCallback(DeviceOwnerActivity.this);
            oks.show(this);
    }
     /**
      * Only the refresh button is handled here; other ids fall through after the base class has
      * had the click.
      */
     @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.refresh_qrcode_btn:
                refreshQRCode(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.activity_device_owner);

        setTitleContent(R.string.device_owner_qrcode_tips);
        setRightImg(R.mipmap.ic_share);

        groupId = getIntent().getStringExtra("groupId");
        deviceId =  getIntent().getStringExtra("deviceId");
        retrofitManager = ApiManager.getInstance();
        // The listener must be registered here so that ownership changes are seen while the QR
        // code is on screen.
        deviceManager = DeviceManager.getInstanceWithListener(listner);

        initView();
        // The first refresh passes no callback, so it shows no save toast.
        refreshQRCode(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance given to getInstanceWithListener, so the manager
        // keeps no reference to the finished activity.
        deviceManager.unregisterGroupListener(listner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengManager.onPageEnd("通过二维码邀请");
        UmengManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onPageStart("通过二维码邀请");
        UmengManager.onResume(this);
    }

    /**
     * Runs just before sharing to a platform; it only logs and records analytics events for the
     * Wechat and QQ platforms.
     */
    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {
        Log.e("onShare11",platform.getName()+"===="+shareParams.toString());
        if ("Wechat".equals(platform.getName())) {
            UmengManager.onEvent(this, "微信");
        } else if ("QQ".equals(platform.getName())) {
            UmengManager.onEvent(this, "QQ");
        }
    }
    @Override
    public void appBackgroudFinish() {
        finish();
    }
    /**
     * The title-bar share icon set in onCreate leads here.
     */
    @Override
    public void rightClick(@NotNull View v) {
        showShare();
    }
}
