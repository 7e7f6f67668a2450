/*
 * Shows help tips for a user who did not hear the device's prompt tone, and links to another way
 * of adding a device. The tip text and the visible rows depend on the "device_type" extra.
 */
package com.torrelia.care.viewer.add.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.addDevice.AddSelectDeviceTypeActivity;
import com.torrelia.care.viewer.main.BaseActivity;

public class CantListenToneActivity extends BaseActivity {
	private String mDeviceType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before initView runs because initView branches on it; a missing extra
		// leaves it null.
		mDeviceType = getIntent().getStringExtra("device_type");
		setContentView(false, R.layout.cant_liten_prompt_tone);
		setTitleContent(R.string.root_sidebar_help_btn);
		((TextView) findViewById(com.rtp2p.weihome.R.id.select_other_tv)).setText(getString(R.string.select_other_way_add_label) + "...");
		initView();

	}

	private void initView() {
		TextView tips31 = (TextView) findViewById(R.id.textView18);
		TextView wifi_setting = (TextView) findViewById(R.id.textView21);
		TextView tips_reboot_device = (TextView) findViewById(R.id.textView23);
		TextView camera_connected_failed_tips2 = (TextView) findViewById(R.id.textView29);
		TextView last_tips = (TextView) findViewById(R.id.textView37);
		TextView select_other = (TextView) findViewById(com.rtp2p.weihome.R.id.select_other_tv);
		select_other.setOnClickListener(this::selectOtherWay);
		// For "4g_device", two tips are replaced and the link is hidden. For
		// "Visual_doorbell_device", four tips are rewritten and both the last tip and the link are
		// hidden. Any other value, including null, keeps the layout's own text.
		if ("4g_device".equals(mDeviceType)) {
			camera_connected_failed_tips2.setText(getResources().getString(R.string.camera_connected_failed_tips3));
			last_tips.setText(getResources().getString(R.string.camera_connected_failed_tips4));
			select_other.setVisibility(View.GONE);
		} else if ("Visual_doorbell_device".equals(mDeviceType)) {
			tips31.setText(R.string.hlep_no_prompts);
			wifi_setting.setText(R.string.not_hear_ok_detail_tips1);
			tips_reboot_device.setText(R.string.not_hear_ok_detail_tips2);
			camera_connected_failed_tips2.setText(R.string.not_hear_ok_detail_tips3);
			last_tips.setVisibility(View.GONE);
			select_other.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the device-type picker without finishing, so pressing back returns to this help
	 * screen.
	 */
	public void selectOtherWay(View view){
		startActivity(new Intent(this, AddSelectDeviceTypeActivity.class));
	}
}
