/*
 * Lets the user name a newly added device, either by typing up to 30 characters with emoji
 * filtered out or by picking a preset name from a three-column grid. Next wakes the device if it
 * is asleep, then the name is sent as soon as the device is usable, either immediately or when a
 * CANUSE status arrives; a five-second timeout instead stores the name locally. The isSave flag
 * makes sure that only the first of these three paths goes ahead. Success and timeout both end in
 * saveNameSuccess, which updates the local config, sets zone and time, returns to the main screen
 * and finishes.
 */
package com.torrelia.care.viewer.add;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.SceneNameAdapter;
import com.torrelia.care.viewer.base.CommonRecyclerAdapter;
import com.torrelia.care.viewer.callback.OnItemClickListener;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.push.mediapush.NotificationManager;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.EditTextUtil;
import com.torrelia.framwork.utiles.TextInputFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.care.viewer.add.NickNameThread;
import com.torrelia.framwork.bean.SceneNameBean;

public class NamingCameraActivity extends BaseActivity {

    private EditText camera_input;
    private InputMethodManager imm;
    private String deviceName;
    private Button next_btn;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String mDeviceId;
    private IZJViewerDevice viewerDevice;
    private RecyclerView mRecyclerView;
    private NickNameThread mNickNameThread;
    /**
     * Claimed by whichever save path runs first; cleared on a setDeviceName error, so a later
     * CANUSE status can start another attempt.
     */
    private boolean isSave = false;
    /**
     * Device info captured when Next is tapped; used for the 4G check on error and for sim-card
     * logging.
     */
    private DeviceBean mDeviceInfo;

    /**
     * Builds one bean per entry of the sceneName string array, in array order.
     */
    private List<SceneNameBean> getData() {
        String[] names = getResources().getStringArray(R.array.sceneName);
        List<SceneNameBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            SceneNameBean sceneNameBean = new SceneNameBean();
            sceneNameBean.setName(names[i]);
            list.add(sceneNameBean);
        }
        return list;
    }


    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // getData is called twice, so the click handler indexes its own list; both lists come from
        // the same array, so positions line up with the adapter's items.
        final List<SceneNameBean> sceneNames = getData();
        CommonRecyclerAdapter<SceneNameBean> adapter = new SceneNameAdapter(NamingCameraActivity.this, getData(), R.layout.scene_name_item_layout);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SceneNameBean sceneNameBean = sceneNames.get(position);
                camera_input.setText(sceneNameBean.getName());
                if (!TextUtils.isEmpty(sceneNameBean.getName())) {
                    // Moves the cursor to the end of the chosen preset name.
                    camera_input.setSelection(sceneNameBean.getName().length());
                }
            }
        });
    }

    private void initView() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        camera_input = (EditText) findViewById(R.id.camera_input);
        // The emoji filter is applied here and again on every text change.
        TextInputFilter.setNoEmojiFilter(camera_input);
        camera_input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextInputFilter.setNoEmojiFilter(camera_input);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        EditTextUtil.INSTANCE.setMaxLength(camera_input, 30);
        next_btn = (Button) findViewById(R.id.next_btn);
        mRecyclerView = findViewById(com.torrelia.care.R.id.recycler_view);
        initRecyclerView();
    }

    /**
     * The deviceBean argument is used only for logging. The timeout is removed so it cannot run
     * after a save has succeeded.
     */
    private void saveNameSuccess(DeviceBean deviceBean) {
        DeviceConfigManager.getInstance().getDevice(mDeviceId).getDeviceInfo().setDeviceName(deviceName);
        // Sends the current time zone id with the fixed offset argument 28800.
        viewerDevice.setZoneAndTime(true, TimeUtils.getTimeZoneId(), 28800, 0, null);
        handler.removeCallbacks(timeout);
        ZJLog.d("get4GPackage", " simCard2 = " + deviceBean.getSimCard());
        showSuccessToast(R.string.add_success_tips);
        dismissDialog();
        backToMainActivity();
        // Posts an event with code 1000 and the device id on the default EventBus, then the
        // activity finishes.
        EventBus.getDefault().post(new EventMessage<>(1000,mDeviceId));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the main screen and finishes, whether or not a name was saved.
        super.onBackPressed();
        backToMainActivity();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String deviceType = getIntent().getStringExtra("device_type");
        // The title-bar feature has to be requested before super.onCreate and setContentView add
        // any content to the window.
        if (!TextUtils.isEmpty(deviceType) && deviceType.equals("Visual_doorbell_device")) {
            // 可视门铃不显示系统标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(true, R.layout.new_give_camera_name);
        TextView title = findViewById(com.torrelia.pay.R.id.title_content);
        findViewById(com.torrelia.pay.R.id.back_btn).setOnClickListener(th -> finish());
        title.setText(R.string.sensor_name_label);
        mDeviceId = getIntent().getStringExtra("deviceId");
        viewerDevice = ZJViewerSdk.getInstance()
                .newDeviceInstance(mDeviceId);
        // Disabled for the time this screen is open and switched back on in onDestroy.
        NotificationManager.getInstance().setFullScreenAlert(false);//关闭全局弹窗
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationManager.getInstance().setFullScreenAlert(true);
        ZJViewerSdk.getInstance().unregisterDeviceStatusListener(deviceStatusListener);
        // Removes any pending timeout so it cannot run against a destroyed activity.
        handler.removeCallbacks(timeout);
    }

    private void initEvent() {
        next_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The name is trimmed, so input made only of spaces counts as empty and brings
                // back the keyboard instead of saving.
                deviceName = camera_input.getText().toString().trim();
                if (TextUtils.isEmpty(deviceName)) {
                    camera_input.setFocusableInTouchMode(true);
                    camera_input.requestFocus();
                    imm.showSoftInput(camera_input, 0);
                } else {
                    progressDialogs();
                    mDeviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
                    saveDeviceName();
                }
            }
        });
    }

    private void saveDeviceName() {
        // The save continues in onStartRequest, which awakeDeviceIfSleeping calls when it starts
        // its request; until then no listener or timeout is active.
        DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
            public void onStartRequest() {
                // Cancelling the progress dialog abandons naming and returns to the main screen.
                if (NamingCameraActivity.this.dialog != null)
                    NamingCameraActivity.this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            backToMainActivity();
                            finish();
                        }
                    });
                // The listener is registered before the status check, so a device that becomes
                // usable just after the check still triggers the save, while the five-second
                // timeout covers a device that never does.
                ZJViewerSdk.getInstance().registerDeviceStatusListener(deviceStatusListener);
                handler.postDelayed(timeout, 5000L);
                if (DeviceManager.getInstance()
                        .getDeviceStatus(mDeviceId) == DeviceStatusEnum.CANUSE.intValue()) {
                    // Example: if the device is already CANUSE, isSave becomes true and the name
                    // is sent now; the later timeout and any status callback then find isSave set
                    // and do nothing.
                    if (!isSave) {
                        isSave = true;
                        setDeviceName();
                    }
                }
            }
        });
    }

    private void setDeviceName() {
        viewerDevice.setDeviceName(deviceName, new IResultCallback() {
            public void onSuccess() {
                saveNameSuccess(mDeviceInfo);
            }

            @Override
            public void onError(int errorCode) {
                // On error the dialog closes; only devices without 4G support get the failure
                // toast, the return to main and the event. Both cases cancel the timeout and
                // release isSave, and the activity stays open.
                ZJLog.d("get4GPackage", " simCard3 = " + mDeviceInfo.getSimCard());
                dismissDialog();
                if (!mDeviceInfo.isSupport4G()) {
                    showFaildToast(R.string.device_name_save_failed);
                    backToMainActivity();
                    EventBus.getDefault().post(new EventMessage<>(1000,mDeviceId));
                }
                handler.removeCallbacks(timeout);
                isSave = false;
            }
        });
    }

    IDeviceStatusListener deviceStatusListener = new IDeviceStatusListener() {
        @Override
        public void onDeviceStatusChange(String productKey, String deviceId, DeviceStatusEnum deviceStatusEnum) {
            // Status changes for other device ids are ignored; a CANUSE status for this device
            // claims the save once and cancels the timeout before sending the name.
            if (deviceId.equals(mDeviceId)) {
                if (deviceStatusEnum == DeviceStatusEnum.CANUSE) {
                    if (!isSave) {
                        isSave = true;
                        handler.removeCallbacks(timeout);
                        setDeviceName();
                    }
                }
            }
        }
    };
    /**
     * If the device never became usable, the name is treated as saved. The typed name is kept in
     * the config and in EasySP, and saveNameSuccess writes it into the config again.
     */
    Runnable timeout = new Runnable() {
        public void run() {
            if (isSave) {
                return;
            }
            // Claims the save so that a status callback arriving later does nothing.
            isSave = true;
            String deviceName = NamingCameraActivity.this.deviceName;
            DeviceConfigManager.getInstance().
                    getDevice(mDeviceId).getDeviceInfo().setDeviceName(deviceName);
            EasySP.getInstance(NamingCameraActivity.this).putString("device_name" + mDeviceId, deviceName);
            saveNameSuccess(mDeviceInfo);
        }
    };
}
