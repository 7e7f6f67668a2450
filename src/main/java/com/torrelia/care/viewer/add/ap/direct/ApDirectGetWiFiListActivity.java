package com.torrelia.care.viewer.add.ap.direct;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.addDevice.activity.ConnectionDeviceStatusActivity;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.addDevice.ApAddDeviceManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the Wi-Fi of a camera reached over its own hotspot: the networks the camera sees are
 * listed (asked through the AP activator), the user picks one and types its password, and
 * ConnectionDeviceStatusActivity hands them to the camera and waits for it to reach the cloud.
 * Started by ApDirectDeviceActivity(Ex) with "deviceId", "groupId", "device_type",
 * "add_device_type" and the extras they were started with ("ssid" is the camera's hotspot).
 */
public class ApDirectGetWiFiListActivity extends BaseActivity {
    protected String mDeviceId;
    private final List<String> mSsids = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.ap_get_wifi_list);
        setTitleContent(R.string.select_wireless_network_label);
        mDeviceId = getIntent().getStringExtra("deviceId");
        ListView listView = findViewById(R.id.wifi_list_view);
        mEmptyView = findViewById(R.id.wifi_list_empty_tv);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mSsids);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> askPassword(mSsids.get(position)));
        progressDialogs();
        requestWiFiList();
    }

    /** Asks the camera for the networks it sees; the answer goes to {@link #showWiFiList}. */
    protected void requestWiFiList() {
        ApAddDeviceManage.Companion.getInstance().requestWiFiList(list -> runOnUiThread(() -> showWiFiList(list)));
    }

    /** Shows the named networks, each once, in the camera's order. */
    protected void showWiFiList(List<? extends WiFiBean> list) {
        dismissDialog();
        mSsids.clear();
        if (list != null) {
            for (WiFiBean bean : list) {
                String ssid = bean.getSsid();
                if (!TextUtils.isEmpty(ssid) && !mSsids.contains(ssid)) {
                    mSsids.add(ssid);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setText(mSsids.isEmpty() ? getString(R.string.wifi_list_empty_tips) : "");
    }

    private void askPassword(String ssid) {
        EditText pwdEt = new EditText(this);
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEt.setHint(R.string.wifi_password_hint);
        new AlertDialog.Builder(this)
                .setTitle(ssid)
                .setView(pwdEt)
                .setNegativeButton(R.string.cancel_btn, null)
                .setPositiveButton(R.string.ok_btn, (dialog, which) -> sendWiFi(ssid, pwdEt.getText().toString().trim()))
                .show();
    }

    /** Hands the chosen network to the camera through the connection screen, with every extra this screen got. */
    protected void sendWiFi(String ssid, String password) {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, ConnectionDeviceStatusActivity.class);
        intent.putExtra("intent_apssid", getIntent().getStringExtra("ssid"));
        intent.putExtra("ssid", ssid);
        intent.putExtra("wifi_pwd", password);
        startActivity(intent);
        finish();
    }
}
