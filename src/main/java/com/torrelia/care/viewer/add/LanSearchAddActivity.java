/*
 * Lists cameras found by a local-network search and adds the chosen one to a device group.
 * onCreate registers the activity as the SDK's LAN search listener and starts a search, and each
 * result is stored in lanSearchDeviceList, which backs the list adapter and is kept unique by
 * device id. The search button clears that list, searches again and posts a delayed runnable that
 * shows either the list or an empty state. An item's add button records its device id and calls
 * addDevice, which uses the current group or creates one first, then adds the device; on success
 * the naming screen opens and this activity finishes.
 */
package com.torrelia.care.viewer.add;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.torrelia.care.modelBean.LanSearchDevice;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.push.BasicNotificationManager;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.NetworkUtils;
import com.torrelia.hubiotmodule.camera_device.setting.name.DeviceNamingActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.eventBus.bean.EventMessage;

public class LanSearchAddActivity extends BaseActivity implements ILanSearchListener {
    /**
     * Static main-looper handler used only to post the delayed search-result runnable.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Found devices, appended by onLanSearchResult and read by the adapter for both row count and
     * row content; the same list object is kept and cleared in place, never replaced.
     */
    private List<LanSearchDevice> lanSearchDeviceList = new ArrayList<LanSearchDevice>(0);
    private Button search_device_btn;
    private Group add_tips_view;
    private Group listview_group;
    private Group searchAddDeviceGroup;
    private TextView lansearchDeviceTips;
    private TextView noCameraFound;
    private ListView device_listView;
    private TextView device_count_tv;
    private LanSearchDeviceAdapter lanSearchDeviceAdapter;
    private ImageView imageView1;

    /**
     * Id of the device whose add button was tapped last; read by both addDevice overloads and by
     * the group-add success path, so it must be set before addDevice runs.
     */
    private String mDeviceId;
    /**
     * Guard for addDevice: set true once a request goes out, but every add-button tap resets it to
     * false before calling addDevice.
     */
    private boolean isAdd;
    private IZJViewerUser hmViewerUser;

    /**
     * 添加设备
     */
    private void addDevice() {
        ZJLog.i(TAG, "addDevice isAdd:" + isAdd + ",mDeviceId:" + mDeviceId);
        // With an empty device id nothing is sent and isAdd stays false, so a later call can still
        // proceed.
        if (!isAdd) {
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            isAdd = true;
            String groupId = DeviceConfigManager.getInstance().getCurrentGroupId();
            // No current group: one is created with an empty name, and the device is added to the
            // returned group id; a creation error goes to the same failure path as a failed add.
            if (TextUtils.isEmpty(groupId)) {
                ZJViewerSdk.getInstance().getGroupManagerInstance().createGroup("", null, new ICreateGroupCallback() {
                    @Override
                    public void onSuccess(String groupId, String groupName) {
                        addDevice(groupId);
                    }

                    @Override
                    public void onError(int code) {
                        addDeviceFailed(code);
                    }
                });
            } else {
                addDevice(groupId);
            }
        }
    }

    /**
     * Shared failure path for group creation and device add: records a failed analytics event,
     * hides the progress dialog and shows the request-failed text with the SDK code appended, e.g.
     * code 5 gives the message followed by "Errcode:5".
     */
    private void addDeviceFailed(int code) {
        UmengManager.onEvent(this, "局域网", "失败");
        dismissDialog();
        showToast(getString(R.string.warnning_request_failed) + "Errcode:" + code);
    }

    /**
     * Runs 3.5 s after a search tap. The found list and its count are shown only here; results
     * that arrive later join a list already shown, and the count waits for the next search.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            dismissDialog();
            search_device_btn.setText(getString(R.string.lansearch_no_device_retry_btn));
            // The count shown is the list size at this moment; for example three found devices
            // format the list title with 3.
            if (lanSearchDeviceList.size() > 0) {
                add_tips_view.setVisibility(View.GONE);
                listview_group.setVisibility(View.VISIBLE);
                searchAddDeviceGroup.setVisibility(View.GONE);
                device_count_tv.setText(String.format(getResources().getString(R.string.lansearch_device_list_title), lanSearchDeviceList.size()));
                lanSearchDeviceAdapter.notifyDataSetChanged();
            } else {
                // Empty result: setUIStatus with noMatch true hides the tips group and shows the
                // no-camera text with the "none" image.
                listview_group.setVisibility(View.GONE);
                searchAddDeviceGroup.setVisibility(View.VISIBLE);
                setUIStatus(R.string.lansearch_no_device_tips, true, R.mipmap.lansearch_none);
            }
        }
    };

    private void initData() {
        int networkType = NetworkUtils.getNetworkType(this);
        // Search is enabled only when getNetworkType returns TYPE_WIFI and the current SSID does
        // not contain "Care-".
        boolean hasCareDev = NetworkUtils.getWifiSsid(this).contains("Care-");
        boolean isEnable = !hasCareDev && networkType == ConnectivityManager.TYPE_WIFI;
        // The button is enabled and colored only on Wi-Fi outside a "Care-" network; otherwise it
        // is disabled and drawn with the gray selector.
        search_device_btn.setEnabled(isEnable);
        search_device_btn.setBackgroundResource(isEnable ? R.drawable.care_btn_selector : R.drawable.care_btn_gray_selector);
    }

    /**
     * Binds views and sets the starting state of tips shown and list hidden; the adapter is
     * attached here, so onLanSearchResult can refresh it only after this has run.
     */
    private void initView() {
        add_tips_view = (Group) findViewById(R.id.add_tips_view);
        listview_group = (Group) findViewById(R.id.listview_group);
        searchAddDeviceGroup = (Group) findViewById(R.id.search_add_device_group);
        add_tips_view.setVisibility(View.VISIBLE);
        listview_group.setVisibility(View.GONE);
        device_listView = (ListView) findViewById(R.id.device_listView);

        lanSearchDeviceAdapter = new LanSearchDeviceAdapter();
        device_listView.setAdapter(lanSearchDeviceAdapter);

        search_device_btn = (Button) findViewById(R.id.search_device_btn);
        // Taps are routed to this activity's onClick, which dispatches on the view id.
        search_device_btn.setOnClickListener(this);

        device_count_tv = (TextView) findViewById(R.id.device_count_tv);

        lansearchDeviceTips = findViewById(R.id.lansearch_device_tips);
        noCameraFound = findViewById(R.id.no_camera_found);
        imageView1 = findViewById(R.id.imageView1);
    }

    /**
     * Sets the tip text and image; noMatch true hides the tips group and shows the no-camera text,
     * false does the reverse.
     */
    private void setUIStatus(int stringRes, boolean noMatch, int drawableRes) {
        lansearchDeviceTips.setText(stringRes);
        add_tips_view.setVisibility(noMatch ? View.GONE : View.VISIBLE);
        noCameraFound.setVisibility(noMatch ? View.VISIBLE : View.GONE);
        imageView1.setImageResource(drawableRes);
    }

    /**
     * Back button finishes; the search button starts a fresh search unless the network type is
     * mobile.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back button's id is taken from another module's R class.
            case com.torrelia.pay.R.id.back_btn:
                finish();
                break;
            case R.id.search_device_btn:
                int networkType = NetworkUtils.getNetworkType(this);
                // TYPE_MOBILE only shows the not-on-Wi-Fi toast; any other value starts a search.
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    showFaildToast(R.string.client_setwifi_not_wifi_tips);
                } else {
                    // The list is cleared and the adapter refreshed before searching again, so
                    // devices from an earlier search are not shown as new results.
                    lanSearchDeviceList.clear();
                    lanSearchDeviceAdapter.notifyDataSetChanged();
                    progressDialogs();
                    hmViewerUser.startLanSearch();//局域网监测
                    // The delayed runnable is what hides the progress dialog and shows the
                    // outcome; nothing else ends the search UI.
                    handler.postDelayed(runnable, 3500);//超过3.5秒还搜寻不到设备
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the global full-screen notification alert while this screen is in use.
        BasicNotificationManager.fullScreenAlert = false;//关闭全局弹窗
        setContentView(false, R.layout.lansearch_add_device);
        setTitleContent(R.string.device_add_title);
        DensityUtils.setFullScreen(this, true);
        hmViewerUser = ZJViewerSdk.getInstance().getUserInstance();
        // The listener is registered before the first search starts so its results are delivered
        // to onLanSearchResult.
        ZJViewerSdk.getInstance().registerLanSearchListener(this);
        hmViewerUser.startLanSearch();//局域网监测
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so no further search results reach this activity after it is
        // destroyed.
        ZJViewerSdk.getInstance().unregisterLanSearchListener(this);
    }

    @Override
    public void onLanSearchResult(String licence, String deviceId, String ip, OSTypeEnum osTypeEnum) {
        ZJLog.i(TAG, "onLanSearchDevice  license:" + licence + ",deviceId:" + deviceId + ",deviceIp:" + ip + ",osType:" + osTypeEnum.intValue());
        for (LanSearchDevice lanSearchDevice : lanSearchDeviceList) {
            if (lanSearchDevice.getDeviceId().equals(deviceId)) {
                return;
            }
        }
        LanSearchDevice lanSearchDevice = new LanSearchDevice();
        lanSearchDevice.setLicense(licence);
        lanSearchDevice.setDeviceId(deviceId);
        lanSearchDevice.setDeviceIp(ip);
        lanSearchDevice.setOsType(osTypeEnum);
        // A second guard that relies on LanSearchDevice equality; it is reached only for ids not
        // already in the list.
        if (!lanSearchDeviceList.contains(lanSearchDevice)) {
            lanSearchDeviceList.add(lanSearchDevice);
            lanSearchDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over lanSearchDeviceList; item ids are positions, and rows reuse recycled views
     * through DeviceItemHolder tags.
     */
    class LanSearchDeviceAdapter extends BaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DeviceItemHolder deviceItemHolder;
            View deviceView = convertView;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // stored in the tag is reused.
            if (null == deviceView) {
                deviceItemHolder = new DeviceItemHolder();
                deviceView = LayoutInflater.from(LanSearchAddActivity.this).inflate(R.layout.lansearch_device_item, null);
                deviceItemHolder.deviceTypeTv = (TextView) deviceView.findViewById(R.id.device_type_tv);
                deviceItemHolder.deviceIpTv = (TextView) deviceView.findViewById(R.id.device_ip_tv);
                deviceItemHolder.deviceIdTv = (TextView) deviceView.findViewById(R.id.device_id_tv);
                deviceItemHolder.addDeviceBtn = (Button) deviceView.findViewById(R.id.add_device_btn);
                deviceView.setTag(deviceItemHolder);
            } else {
                deviceItemHolder = (DeviceItemHolder) deviceView.getTag();
            }

            if (lanSearchDeviceList != null && lanSearchDeviceList.size() > 0) {
                final LanSearchDevice lanSearchDevice = lanSearchDeviceList.get(position);
                OSTypeEnum osTypeEnum = lanSearchDevice.getOsType();
                // The type label comes from the SDK's device info for this id: doorbell types show
                // the doorbell text, while camera and every other type share the device-list text.
                DeviceBean deviceBean = ZJViewerSdk.getInstance()
                        .newDeviceInstance(lanSearchDevice.getDeviceId()).getDeviceInfo();
                DeviceTypeEnum deviceTypeEnum = deviceBean.getDeviceType();

                if (deviceTypeEnum == DeviceTypeEnum.CAMERA) {
                    deviceItemHolder.deviceTypeTv.setText(String.format(getString(R.string.device_type_label), getString(R.string.tabbar_deviceList_tips)));
                } else if (deviceTypeEnum == DeviceTypeEnum.DOORBELL_SINGLE || deviceTypeEnum == DeviceTypeEnum.DOORBELL_SPLIT) {
                    deviceItemHolder.deviceTypeTv.setText(String.format(getString(R.string.device_type_label), getString(R.string.doorbell)));
                } else {
                    deviceItemHolder.deviceTypeTv.setText(String.format(getString(R.string.device_type_label), getString(R.string.tabbar_deviceList_tips)));
                }
                deviceItemHolder.deviceIpTv.setText(String.format(getString(R.string.device_ip_label), lanSearchDevice.getDeviceIp()));
                deviceItemHolder.deviceIdTv.setText(String.format(getString(R.string.setting_device_id_label), lanSearchDevice.getDeviceId()));
                // A new listener is set on each bind, so a recycled row always adds the device
                // currently at its position; isAdd is cleared so addDevice is not blocked by an
                // earlier attempt.
                deviceItemHolder.addDeviceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isAdd = false;
                        mDeviceId = lanSearchDevice.getDeviceId();
                        progressDialogs();
                        addDevice();
                    }
                });
            }
            return deviceView;
        }

        @Override
        public int getCount() {
            return lanSearchDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return lanSearchDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Holds a row's four child views so getView does not look them up again on reuse.
     */
    class DeviceItemHolder {
        TextView deviceTypeTv;
        TextView deviceIpTv;
        TextView deviceIdTv;
        Button addDeviceBtn;
    }

    @Override
    public void onPause() {
        // Ends the analytics page timer started in onResume under the same page name.
        super.onPause();
        //统计时长
        UmengManager.onPageEnd("局域网添加");
        UmengManager.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart("局域网添加");
        UmengManager.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on each start: without Wi-Fi, a one-button alert with the not-on-Wi-Fi text is
        // shown; confirming dismisses every dialog the helper holds, and cancel does nothing.
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        if (!wifiConnected) {
            DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showDefaultDialog(this,new DialogUtilCallBack(){
                @Override
                public void onConfirm() {
                    //确认
                    dialogHelper.dismissAll();
                }

                @Override
                public void onCancel() {
                }
            });
            // Title, text and buttons are set on the helper after showDefaultDialog has been
            // called.
            dialogHelper.setTitle(getString(R.string.alert_title));
            dialogHelper.setContent(getString(R.string.client_setwifi_not_wifi_tips));
            dialogHelper.setLeftButtonVisible(false);
            dialogHelper.setRightButtonText(getString(R.string.camera_tips_confirm));
            dialogHelper.setRightButtonTextColor(R.color.color_007AFF);
        }
    }

    /**
     * Adds mDeviceId to the given group; errors go to addDeviceFailed.
     */
    private void addDevice(String groupId) {
        ZJViewerSdk.getInstance().newGroupInstance(groupId).addDevice(mDeviceId, new IResultCallback() {
            @Override
            public void onSuccess() {
                // No UI work is done once the activity is finishing.
                if (LanSearchAddActivity.this == null || LanSearchAddActivity.this.isFinishing()) {
                    return;
                }
                // After a successful add, the device connection is closed through DeviceManager,
                // an event with code 1022 is posted on the default EventBus, and the naming screen
                // opens with the device id and the add flag set to true, before this activity
                // finishes.
                DeviceManager.getInstance().disconnectDevice(mDeviceId);
                UmengManager.onEvent(LanSearchAddActivity.this, "局域网", "成功");
                dismissDialog();
                ZJLog.i(TAG, "add device success");
                EventBus.getDefault().post(new EventMessage<>(1022));
                Intent intent = new Intent(LanSearchAddActivity.this, DeviceNamingActivity.class);
                intent.putExtra("deviceId", mDeviceId);
                intent.putExtra("intent_is_add_device",true);
                startActivity(intent);
                showSuccessToast(R.string.add_success_tips);
                finish();
            }

            @Override
            public void onError(int errorCode) {
                addDeviceFailed(errorCode);
            }
        });
    }

}
