/*
 * Scans QR codes from the camera or from a picked gallery image and sends each decoded string to
 * an add, share, login, owner-change or sensor flow. Each resume sets up the camera one second
 * later through postHandler, and onPause tears it down. CaptureActivityHandler drives preview and
 * decoding, and decoded text reaches codeStr through handleDecode. mQrCodeType, read from the
 * launching intent, gates most flag-based codes. Types 1 and 3 accept device, share and
 * owner-change codes, and type 2 accepts sensor (DAC) codes. Login codes and f=40/41 license codes
 * are handled whatever the type. Most failures show a dialog whose dismissal calls
 * restartPreviewAndDecode, so scanning resumes. The license path runs in LicenseCallback and its
 * helper callbacks, which reach back into handler, mDialog and dismissDialog.
 */
package com.torrelia.care.viewer.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.google.zxing.Result;
import com.torrelia.care.network.bean.ShareToGroupReq;
import com.torrelia.care.network.bean.ShareToGroupResp;
import com.torrelia.care.network.manager.ApiManager;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity;
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity;
import com.torrelia.care.viewer.alibc.AlarmPolicyBuilder;
import com.torrelia.care.viewer.login.QRLoginActivity;
import com.torrelia.care.viewer.setting.EditDACActivity;
import com.torrelia.care.viewer.utils.OverlayPermissionUtil;
import com.torrelia.care.zxing.android.BeepManager;
import com.torrelia.care.zxing.android.CaptureActivityHandler;
import com.torrelia.care.zxing.android.InactivityTimer;
import com.torrelia.care.zxing.bean.ZxingConfig;
import com.torrelia.care.zxing.camera.CameraManager;
import com.torrelia.care.zxing.decode.DecodeImgCallback;
import com.torrelia.care.zxing.decode.ImageDecoder;
import com.torrelia.care.zxing.decode.ImageUtils;
import com.torrelia.care.zxing.view.ViewfinderView;
import com.torrelia.framwork.callback.DialogCallback;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.framwork.utiles.StatusBarUtil;
import com.torrelia.framwork.utiles.wifi.ConnectWifiManager;
import com.torrelia.framwork.view.BottomDialogView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@BindEventBus
public class CaptureOneActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Values of the "qrcode_type" extra kept in mQrCodeType. The default 0, used when the extra is
     * missing, matches none of them, so every gated code is treated as invalid.
     */
    public static final int QRCODE_TYPE_ADD_DEVICE = 1;
    public static final int QRCODE_TYPE_ADD_DAC = 2;
    public static final int QRCODE_TYPE_SHARE_DEVICE = 3;
    /**
     * Package-visible because AddDeviceCallback logs under the same tag.
     */
    static final String TAG = CaptureOneActivity.class.getSimpleName();
    private RelativeLayout scan_bottom_rl;
    private ViewGroup.MarginLayoutParams scan_bottom_params;
    private SurfaceHolder surfaceHolder;
    private ViewfinderView viewfinderView;
    //scan QRCode album
    private ImageView image_qrcode_tv;
    //scan QRCode flashlight
    private ImageView image_flashlight_tv;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private CameraManager cameraManager;
    /**
     * Package-visible so the license callbacks can restart decoding. It is null until initCamera
     * succeeds and again after onPause, so every caller checks for null first.
     */
    CaptureActivityHandler handler;
    /**
     * Starts true, so the first delayed setup opens the camera at once. surfaceDestroyed clears
     * it, and setup then waits for surfaceCreated.
     */
    private boolean hasSurface = true;
    public ZxingConfig config;
    /**
     * Assigned in LicenseCallback.isBindOtherOwner and used by LearnMoreDialogCallback. It stays
     * null until that path runs.
     */
    DialogHelper mDialog;
    private String deviceId;
    private Handler postHandler;
    private int mQrCodeType;
    //相册选择
    private ActivityResultLauncher<String> captureOneActivity;
    private View not_qrcode_tips_tv;

    /**
     * Both storage permissions must be granted before the album picker opens. Otherwise they are
     * requested with request code 1000.
     */
    private String[] permission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Device-type values found in the "d=" piece of an f=40/41 code. Only CAMERA and
     * MONOMER_DOORBELL change the extras passed on.
     */
    private final int CAMERA = 1;
    private final int FISSION_DOORBELL = 2;
    private final int MONOMER_DOORBELL = 3;
    private final int NVR = 4;
    private final int NAS = 5;
    private final int SOLAR_CAMERA = 6;
    private final int IOT_GATEWAY = 7;

    /**
     * Bit flags in the "w=" piece. For example, w=33 sets both bit 1 (AP) and bit 32 (license).
     * The AP test comes first, so that code takes the AP path.
     */
    private final int AP_ADD_TYPE = 1;
    private final int SOUND_WAVES_ADDTYPE = 2;
    private final int SMARTLINK_ADD_TYPE = 4;
    private final int QRCODE_ADD_TYPE = 8;
    private final int LISENCE_ADD_TYPE = 32;

    static {
        // Lets vector drawables load from resources on older platform versions; it runs once, when
        // the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void appBackgroudFinish() {
        finish();
    }

    private int mDisplayWidth;
    /**
     * Becomes true only when the delayed camera setup has run. Until then, Back and the close
     * button are ignored.
     */
    private boolean isInitCamera = false;

    @Override
    public void onBackPressed() {
        if (isInitCamera) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postHandler = new Handler();
        CameraManager.init(getApplication());
        // getExtras() is dereferenced, so the launching intent must carry at least one extra. A
        // missing "zxingConfig" falls back to a default ZxingConfig, whose beep and shake flags
        // set up beepManager below.
        Object object = getIntent().getExtras().get("zxingConfig");
        if (object == null) {
            config = new ZxingConfig();
        } else {
            config = (ZxingConfig) object;
        }
        setContentView(true, R.layout.activity_capture_one);
        setAlarmMarginTop(true);
        String mDeviceType = getIntent().getStringExtra("device_type");
        viewfinderView = findViewById(R.id.viewfinder_view);
        scan_bottom_rl = findViewById(R.id.scan_bottom_rl);
        image_qrcode_tv = findViewById(R.id.image_qrcode_tv);
        image_flashlight_tv = findViewById(R.id.image_flashlight_tv);
        not_qrcode_tips_tv = findViewById(R.id.not_qrcode_tips_tv);
        TextView demo_qrcode_iv = findViewById(R.id.demo_qrcode_iv);
        // The "scan_qr_code_add_device" device type only changes the notice text. Scanning behaves
        // the same.
        if (!TextUtils.isEmpty(mDeviceType) && mDeviceType.equals("scan_qr_code_add_device")) {
            demo_qrcode_iv.setText(R.string.gprs_scan_added_notice);
        } else {
            demo_qrcode_iv.setText(R.string.scan_notice);
        }
        findViewById(R.id.close_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInitCamera) {
                    finish();
                }
            }
        });
        // deviceId is the hub that sensor codes are added to in addDAC. mQrCodeType must be read
        // before initView, which depends on it.
        deviceId = getIntent().getStringExtra("deviceId");
        mQrCodeType = getIntent().getIntExtra("qrcode_type", 0);
        initView();
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        beepManager.setPlayBeep(config.isPlayBeep());
        beepManager.setVibrate(config.isShake());
        onSelectImageActivity();
        not_qrcode_tips_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaptureOneActivity.this, AddSelectDeviceTypeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        StatusBarUtil.create(this).apply();
        ConnectWifiManager.Companion.obtainInstance().disconnect();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed camera setup so it cannot run after destruction.
        postHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        inactivityTimer.shutdown();
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    private void addDevice(String license) {
        // LicenseCallback resolves the license to a device id and then adds the device to the
        // default group, or to a newly created one when none is stored.
        ZJViewerSdk.getInstance().getUserInstance().getDeviceIdByLicense(license, new LicenseCallback(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onsetDACEvent(EventMessage msg) {
        // Both subscribers receive every EventMessage and act on their own type only: 1008 here
        // and 1063 below.
        if (msg.getType() == 1008) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        if (msg.getType() == 1063) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup is delayed by 1000 ms. onPause removes the pending runnable, so a resume shorter
        // than a second never opens the camera. Each run makes a new CameraManager and resets
        // handler so that initCamera builds a fresh one.
        postHandler.postDelayed(() -> {
            if (!isFinishing()) {
                cameraManager = new CameraManager(getApplication());
                SurfaceView surfaceView = findViewById(R.id.preview_view);
                handler = null;
                surfaceHolder = surfaceView.getHolder();
                // When the surface is gone, the camera opens from surfaceCreated instead.
                if (hasSurface) {
                    initCamera(surfaceHolder);
                } else {
                    surfaceHolder.addCallback(this);
                }
                beepManager.updatePrefs();
                inactivityTimer.onResume();
                isInitCamera = true;
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        // Drops a camera setup still pending from onResume(); the next resume posts it again.
        postHandler.removeCallbacksAndMessages(null);
        // The decode handler is stopped and cleared before the camera driver is closed, and the
        // null keeps later restart calls from reaching it.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
            ZJLog.i(TAG, "onPause set handler null");
        }
        inactivityTimer.onPause();
        beepManager.close();
        if (cameraManager != null) {
            cameraManager.closeDriver();
            // The surface callback was added only when hasSurface was false at setup, so it is
            // removed only in that case.
            if (!hasSurface) {
                surfaceHolder.removeCallback(this);
            }
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open driver returns early. This stops surfaceCreated from reopening a camera
        // that setup has already opened.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showToast(R.string.auth_album_permission);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showToast(R.string.auth_album_permission);
        }
    }


    public CaptureActivityHandler getCaptureHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Camera decodes and gallery decodes (onSelectImageActivity) both end here. Only the text goes
     * on to codeStr.
     */
    public void handleDecode(Result rawResult) {
        ZJLog.i("Code_rawResult", "rawResult decoded");
        codeStr(rawResult.getText());
    }

    private void initView() {
        // The album button is shown only for types 1 and 3. The flashlight works for every type.
        if (mQrCodeType == QRCODE_TYPE_ADD_DEVICE || mQrCodeType == QRCODE_TYPE_SHARE_DEVICE) {
            image_qrcode_tv.setVisibility(View.VISIBLE);
            image_qrcode_tv.setOnClickListener(this);
        }
        image_flashlight_tv.setOnClickListener(this);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens the camera only after a destroy has cleared hasSurface, which avoids a double
        // open on first creation.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.option_layout:
                finish();
                break;
            case R.id.image_qrcode_tv:
                if (OverlayPermissionUtil.hasPermissions(this, permission)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // GetContent takes the MIME type itself. The picked uri arrives in the
                    // callback registered in onSelectImageActivity.
                    captureOneActivity.launch("image/*");
                } else {
                    OverlayPermissionUtil.requestPermissions(this, permission, 1000);
                }
                break;
            case R.id.image_flashlight_tv:
                // Before the delayed setup, cameraManager is null and the torch button does
                // nothing.
                if (cameraManager != null) {
                    if (cameraManager.isTorchOn()) {
                        cameraManager.turnOffTorch();
                    } else {
                        cameraManager.turnOnTorch();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any exception while parsing, such as a missing piece after a split or a malformed number, is
     * caught at the end and shows the invalid-code sheet. The progress dialog shown first is
     * dismissed on every path except a successful share and an f=40/41 license add, where the
     * callbacks dismiss it.
     */
    private void codeStr(String str) {
        progressDialogs();
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        ZJLog.i(TAG, "QR code decoded");
        try {
            // The text after "flag=" must equal a case exactly. For "x?flag=2", splitString[1] is
            // "2", but "x?flag=2&y=1" gives "2&y=1" and falls to default.
            if (str.contains("flag=")) {
                String[] splitString = str.split("flag=");
                new StringBuilder().append("handleDecode: flag:").append(splitString[1]);
                switch(splitString[1]) {
                    case "50": // 扫码登录的二维码
                        dismissDialog();
                        // Takes the text after the first "auth=" up to the next "&". If "auth=" is
                        // missing, indexOf gives -1, so the substring starts at index 4.
                        String authString = str.substring(str.indexOf("auth=") + 5).split("&")[0];
                        Intent loginIntent = new Intent(this, QRLoginActivity.class);
                        loginIntent.putExtra("qr_login_url", authString);
                        startActivity(loginIntent);
                        finish();
                        break;
                    case "1":
                        if (mQrCodeType == QRCODE_TYPE_ADD_DEVICE ||
                                mQrCodeType == QRCODE_TYPE_SHARE_DEVICE) {
                            Intent apDirectResetActivity = new Intent(this, QRAddMainActivity.class).putExtra("add_device_type", "ap_direct_connection_mode");
                            dismissDialog();
                            startActivity(apDirectResetActivity);
                        } else {
                            showInvalidCodeView();
                        }
                        break;
                    case "10": // 添加DAC的二维码
                        if (mQrCodeType == QRCODE_TYPE_ADD_DAC) {
                            // dacid and dactype are hexadecimal. For example,
                            // "flag=10&dacid=1A&dactype=3" gives id 26 and type 3, but only when
                            // "flag=10" is last, because the flag must equal "10" exactly.
                            String[] iotIdString = str.substring(str.indexOf("dacid=") + 6).split("&");
                            long iotId = Long.parseLong(iotIdString[0], 16);
                            String[] iotTypeString = str.substring(str.indexOf("dactype=") + 8).split("&");
                            int iotType = Integer.parseInt(iotTypeString[0], 16);
                            new StringBuilder().append("handleDecode IoTId:").append(iotId).append(",IoTType:").append(iotType);
                            addDAC(deviceId, iotType, iotId);
                        } else {
                            showInvalidCodeView();
                        }
                        break;
                    case "2": // 添加wifi设备的二维码
                        Intent mQR_intent = null;
                        if (mQrCodeType == QRCODE_TYPE_ADD_DEVICE ||
                                mQrCodeType == QRCODE_TYPE_SHARE_DEVICE) {
                            mQR_intent = new Intent(this, QRAddMainActivity.class);
                            mQR_intent.putExtra("qr_setwifi", false);
                            mQR_intent.putExtra("device_type", "wifi_device");
                            mQR_intent.putExtra("add_device_type", "qr_add_device_type");
                            dismissDialog();
                            startActivity(mQR_intent);
                        } else {
                            showInvalidCodeView();
                        }
                        break;
                    case "20": // 分享设备的二维码
                        if (mQrCodeType == QRCODE_TYPE_ADD_DEVICE ||
                                mQrCodeType == QRCODE_TYPE_SHARE_DEVICE) {
                            // Removes only the flag parameter. The remaining string is sent as the
                            // share target in the first argument of shareToGroup.
                            if (str.contains("?flag=20")) {
                                str = str.replace("?flag=20", "");
                            } else if (str.contains("&flag=20")) {
                                str = str.replace("&flag=20", "");
                            }
                            // When offline, no request is sent, and decoding resumes after the
                            // toast.
                            if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_NONE) {
                                showToast(getString(R.string.warnning_request_failed));
                                dismissDialog();
                                if (handler != null) {
                                    handler.restartPreviewAndDecode();
                                }
                                return;
                            }
                            ApiManager.getInstance().getApi().shareToGroup(str,
                                    new ShareToGroupReq(ZJViewerSdk.getInstance().getUserInstance().getUserId()))
                                    .enqueue(new Callback<ShareToGroupResp>() {
                                @Override
                                public void onResponse(Call<ShareToGroupResp> call, Response<ShareToGroupResp> response) {
                                    if (response.isSuccessful()) {
                                        ShareToGroupResp body = response.body();
                                        // A successful HTTP response with an empty body closes the
                                        // scanner with no message.
                                        if (body == null) {
                                            dismissDialog();
                                            finish();
                                            return;
                                        }
                                        // Code 1000 counts as success. After 3000 ms the toast
                                        // shows, the activity finishes and event 1066 is posted.
                                        // This Handler is separate from postHandler, so onPause
                                        // and onDestroy do not cancel it.
                                        if (body.getCode() == 1000) {
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(R.string.share_device_success_tips);
                                                    finish();
                                                    EventBus.getDefault().post(new EventMessage<>(1066));
                                                }
                                            }, 3000);
                                        } else {
                                            dismissDialog();
                                            showErrorDialog();
                                        }
                                    } else {
                                        dismissDialog();
                                        showErrorDialog();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ShareToGroupResp> call, Throwable t) {
                                    dismissDialog();
                                    showToast(getString(R.string.warnning_request_failed));
                                    // The outer handler field is named explicitly, because a local
                                    // Handler variable in onResponse uses the same name.
                                    if (CaptureOneActivity.this.handler != null) {
                                        CaptureOneActivity.this.handler.restartPreviewAndDecode();
                                    }
                                }
                            });
                        } else {
                            showInvalidCodeView();
                        }
                        break;
                    case "30": // 二维码用于修改设备的户主
                        if (mQrCodeType == QRCODE_TYPE_ADD_DEVICE ||
                                mQrCodeType == QRCODE_TYPE_SHARE_DEVICE) {
                            // Unlike most flows here, the scanner is not finished, so it stays
                            // under the owner-change screen.
                            Intent msgIntent = new Intent(this, HumanOwnerChangeActivity.class);
                            msgIntent.putExtra("qr_human_owner_change_url", str);
                            startActivity(msgIntent);
                            dismissDialog();
                        } else {
                            showInvalidCodeView();
                        }
                        break;
                    default:
                        showInvalidCodeView();
                        break;
                }
            } else if (str.contains("f=40") || str.contains("f=41")) {
                // Each "&" piece gives the text after its first "=". Keys are matched with
                // contains, so a piece whose key merely ends in d, w, s or p matches too. For
                // example, "f=40&d=1&w=1&s=ABC&p=X" gives deviceType 1, addType 1, name "ABC" and
                // prefix "X".
                String[] data = str.split("&");
                String name = "";
                String prefix = "";
                int addType = -1;
                int deviceType = -1;
                for (String d : data) {
                    String tempString = d.substring(d.indexOf("=") + 1);
                    if (d.contains("d=")) {
                        deviceType = Integer.parseInt(tempString);
                    }
                    if (d.contains("w=")) {
                        addType = Integer.parseInt(tempString);
                    }
                    if (d.contains("s=")) {
                        name = tempString;
                    }
                    if (d.contains("p=")) {
                        prefix = tempString;
                    }
                }
                // addType stays -1 when there is no "w=" piece. The AP bit is tested before the
                // license bit.
                if (addType != -1 && (addType & AP_ADD_TYPE) == AP_ADD_TYPE) {
                    Intent intent = new Intent(this, QRAddMainActivity.class);
                    intent.putExtra("add_device_type", "ap_net_config_mode");
                    if (CAMERA == deviceType) {
                        intent.putExtra("device_type", "camera_device");
                    } else if (MONOMER_DOORBELL == deviceType) {
                        intent.putExtra("device_type", "picture_doorbell");
                    }
                    // The AP name is the prefix plus "-AP" plus the name. Prefix "X" with name
                    // "ABC" gives "X-APABC", and an empty prefix gives "Care-APABC".
                    intent.putExtra("intent_apssid", TextUtils.isEmpty(prefix) ? "Care-AP" + name : prefix
                            + "-AP" + name);
                    startActivity(intent);
                    dismissDialog();
                } else if (addType != -1 && (addType & LISENCE_ADD_TYPE) == LISENCE_ADD_TYPE) {
                    addDevice(name);
                } else {
                    addDevice(name);
                }
            } else {
                // Fallback sensor format, accepted only for type 2. The "type=" value runs to the
                // next ";" and the "id=" value to the next double quote, and both are hexadecimal.
                // The id starts four characters past "id=", one beyond it, which skips an opening
                // quote. For example, id="1F" gives 31.
                if (mQrCodeType == QRCODE_TYPE_ADD_DAC && str.contains("type=") && str.contains("id=")) {
                    int iotType = Integer.parseInt(str.substring(str.indexOf("type=") + 5).split(";")[0],
                            16);
                    long iotId = Long.parseLong(str.substring(str.indexOf("id=") + 4).split("\"")[0],
                            16);
                    new StringBuilder().append("handleDecode IoTType:").append(iotType).append(",IoTId:").append(iotId);
                    addDAC(deviceId, iotType, iotId);
                } else {
                    showInvalidCodeView();
                }
            }
        } catch (Exception e) {
            ZJLog.i(TAG, "scan QR code exceotion: " + e.toString());
            showInvalidCodeView();
        }
    }

    /**
     * Shown when a share request returns a non-1000 code or an unsuccessful HTTP status. OK
     * resumes scanning.
     */
    private void showErrorDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View errorView = getLayoutInflater().inflate(R.layout.error_dialog_layout, null);
        errorView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Decoding restarts only when OK is pressed. Cancelling the dialog another way
                // leaves the preview as it was.
                if (CaptureOneActivity.this.handler != null) {
                    CaptureOneActivity.this.handler.restartPreviewAndDecode();
                }
            }
        });
        alertDialog.setView(errorView);
        alertDialog.show();
    }

    private void showInvalidCodeView() {
        dismissDialog();
        // The progress dialog is dismissed before this check, so it goes even when the activity is
        // finishing and no sheet is shown.
        if (isFinishing()) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View btn_view = layoutInflater.inflate(R.layout.capture_bootom_dialog_layout, null, false);
        BottomDialogView bottomDialogView = new BottomDialogView(this, btn_view);
        Button manually_add = btn_view.findViewById(R.id.manually_add);
        Button cancel_btn = btn_view.findViewById(R.id.cancel_btn);
        // Both buttons restart decoding. The manual option then leaves for the device-type picker
        // and closes the scanner.
        manually_add.setOnClickListener(v -> {
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
            bottomDialogView.dismiss();
            Intent intent = new Intent(CaptureOneActivity.this, AddSelectDeviceTypeActivity.class);
            startActivity(intent);
            CaptureOneActivity.this.finish();
        });
        cancel_btn.setOnClickListener(v -> {
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
            bottomDialogView.dismiss();
        });
        bottomDialogView.show();
    }

    //添加DAC设备
    public void addDAC(String did, int IoTType, long IoTId) {
        // The cached hub list is checked first, so a sensor whose id and type are already recorded
        // is rejected without any SDK call.
        List<HubIoTBean> iotList = DeviceConfigManager.getInstance().getDeviceInfo(did).getHubIoTList();
        if (iotList != null && iotList.size() > 0) {
            for (HubIoTBean iot : iotList) {
                if (iot.getIoTId() == IoTId && iot.getIoTType().intValue() == IoTType) {
                    dismissDialog();
                    openAddDACFailDialog(R.string.add_sensor_already_exist_error);
                    return;
                }
            }
        }
        progressDialogs();
        ZJViewerSdk.getInstance().newIoTInstance(did).addAIIoTToHub(AIIoTTypeEnum.valueOfInt(IoTType),
                IoTId, new IResultCallback() {
                    @Override
                    public void onError(int i) {
                        dismissDialog();
                        if (i == ErrorEnum.ERR_EXIST.intValue()) {
                            openAddDACFailDialog(R.string.add_sensor_already_exist_error);
                        } else {
                            openAddDACFailDialog(R.string.add_failed_tips);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Every sensor type except JACK gets an alarm policy built by
                        // AlarmPolicyBuilder. The result of setting that policy does nothing
                        // either way.
                        if (IoTType != AIIoTTypeEnum.JACK.intValue()) {
                            AlarmPolicyBean alarmPolicyBean = new AlarmPolicyBuilder(did).build(IoTType,
                                    IoTId);
                            ZJViewerSdk.getInstance().newPolicyInstance(did).setAlarmPolicy(alarmPolicyBean,
                                    new IResultCallback() {
                                        @Override
                                        public void onError(int i) {

                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                        }
                        dismissDialog();
                        //添加成功后，保存ioT相关信息
                        IoTHubInfo ioTHubInfo = DeviceConfigManager.getInstance().getDeviceInfo(did).getIoTHubInfo();
                        // A null list is replaced so the new sensor can be appended. The updated
                        // info is written back to the cached device entry.
                        List<HubIoTBean> iotList = ioTHubInfo.getIoTList();
                        if (iotList == null) {
                            iotList = new ArrayList<>();
                        }
                        HubIoTBean iotBean = new HubIoTBean();
                        iotBean.setOpenFlag(true);
                        iotBean.setEnableFlag(true);
                        iotBean.setIoTId(IoTId);
                        iotBean.setIoTType(IoTType);
                        iotBean.setProp("");
                        // The new entry starts open and enabled, with an empty prop and power
                        // level 100.
                        iotBean.setPowerLevel(100);
                        iotList.add(iotBean);
                        ioTHubInfo.setIoTList(iotList);
                        DeviceConfigManager.getInstance().getDeviceInfo(did).setIoTHubInfo(ioTHubInfo);
                        // The scanner is not finished, so it stays on the back stack under the
                        // edit screen.
                        Intent intent = new Intent(CaptureOneActivity.this, EditDACActivity.class);
                        intent.putExtra("deviceId", did);
                        intent.putExtra("iot_id", IoTId);
                        intent.putExtra("iot_type", IoTType);
                        startActivity(intent);
                    }
                });
    }

    private void onSelectImageActivity() {
        // In the result callback, the image path is looked up and run() is called directly on the
        // decoder. Any exception from lookup or decoding is only logged, so the preview is left as
        // it was.
        captureOneActivity = registerForActivityResult(new ActivityResultContracts.GetContent(), uri-> {
            try {
                String path = ImageUtils.getPath(this, uri);
                ImageDecoder mImageDecoder = new ImageDecoder(path, new DecodeImgCallback() {
                    @Override
                    public void onDecodeSuccess(Result result) {
                        handleDecode(result);
                    }

                    @Override
                    public void onDecodeFail() {
                        showInvalidCodeView();
                    }
                });
                mImageDecoder.run();
            } catch (Exception e) {
                ZJLog.d("CaptureOneActivity", "decode error = " + e.getMessage());
            }
        });
    }

    private void openAddDACFailDialog(int resourceId) {
        // Confirming the alert restarts decoding, when a handler exists.
        AlertDialogUtil.getInstance().showDialog(this, R.string.alert_title, getString(resourceId),
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (handler != null) {
                            handler.restartPreviewAndDecode();
                        }
                    }
                });
    }
}
