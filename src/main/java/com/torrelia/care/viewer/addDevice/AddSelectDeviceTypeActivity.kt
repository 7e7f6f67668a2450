/*
 * Shows the device types as a sectioned grid and sends each choice to the next add-device screen.
 * onCreate takes the shared view model, and initView turns its groups into sections on a
 * three-column grid. Taps on items reach onItemRootViewClicked, which picks a target activity and
 * its extras from the model's deviceType. The AP shortcut row opens the AP flow directly. The
 * title-bar right image opens the scanner, but only from inside the camera permission callback.
 */
package com.torrelia.care.viewer.addDevice

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity
import com.torrelia.care.viewer.addDevice.addMode.SelectDeviceAddModeActivity
import com.torrelia.care.viewer.addDevice.modle.AddDeviceTypeModle
import com.torrelia.care.viewer.addDevice.section.AddDeviceTypeSection
import com.torrelia.care.viewer.addDevice.viewModel.AddDeviceViewModel
import com.torrelia.care.viewer.main.BaseActivity
import com.torrelia.care.viewer.main.CaptureOneActivity
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.manager.UmengManager

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import com.torrelia.framwork.utiles.PermissionHelper as PermissionDialogHelper

/**
 * 产品添加主页面
 */
class AddSelectDeviceTypeActivity : BasicActivity(), AddDeviceTypeSection.ClickListener,
    View.OnClickListener {
    /**
     * Filled once in initView; the span lookup reads it to tell header rows from item rows.
     */
    private lateinit var sectionedAdapter: SectionedRecyclerViewAdapter
    private var viewModle: AddDeviceViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call stays ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE) // 设置无标题
        super.onCreate(savedInstanceState)
        setContentView(true, R.layout.add_select_device_type_activity)
        setRightImg(R.mipmap.scan_qr_img)
        // Must be assigned before initView, which dereferences it with !!, so this call has to
        // stay ahead of initView().
        viewModle = AddDeviceViewModel.getInstance()
        initView()
        initEvent()
    }

    private fun initEvent() {
        //AP快捷添加
        findViewById<LinearLayout>(R.id.ap_direct_layout).setOnClickListener(this)
    }

    private fun initView() {
        setTitleContent(R.string.device_add_title)
        sectionedAdapter = SectionedRecyclerViewAdapter()
        // Each (k, v) pair becomes one section, added in iteration order; both values go straight
        // to AddDeviceTypeSection, with this activity as its click listener.
        val groups = viewModle!!.buildDeviceTypeGroups(this@AddSelectDeviceTypeActivity)
        for ((k, v) in groups) {
            sectionedAdapter.addSection(
                AddDeviceTypeSection(
                    k, v, this@AddSelectDeviceTypeActivity
                )
            )
        }

        val layoutManager = GridLayoutManager(this, 3)
        // Headers take all 3 spans, so each section starts on a new row; items take 1, giving
        // three per row. For example, a section of 4 items fills a header row, a full row and a
        // row with one cell.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (sectionedAdapter.getSectionItemViewType(position)) {
                    SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER -> 3
                    else -> 1
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerview).adapter = sectionedAdapter
    }

    /**
     * Only shows the tapped section's title as a short toast; no navigation happens here.
     */
    override fun onHeaderMoreButtonClicked(section: AddDeviceTypeSection, position: Int) {
        Toast.makeText(
            this, section.title, Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * WIFI_CAMERA and CAMERA_4G open the mode chooser with device_type values that match its own
     * when branches. The doorbell and low-power types skip the chooser and open QRAddMainActivity
     * directly. Types with no branch, such as MAGNETIC_DOOR or SMOKE_SENSOR, leave intent null, so
     * the tap does nothing.
     */
    override fun onItemRootViewClicked(model: AddDeviceTypeModle, position: Int) {
        var intent: Intent? = null;
        when (model.deviceType) {
            AddDeviceTypeEnum.WIFI_CAMERA -> {//Wi-Fi摄像头
                intent = Intent(this, SelectDeviceAddModeActivity::class.java)
                intent.putExtra("qr_setwifi", false)
                intent.putExtra("deviceId", "")
                intent.putExtra("device_type", "camera_device")
            }
            AddDeviceTypeEnum.CAMERA_4G -> {//4G摄像头
                UmengManager.onEvent(this@AddSelectDeviceTypeActivity, "二维码添加")
                intent = Intent(this, SelectDeviceAddModeActivity::class.java)
                intent.putExtra("deviceId", "")
                intent.putExtra("device_type", "4g_device")
            }
            AddDeviceTypeEnum.VISUAL_DOORBELL -> {//视频门铃
                intent = Intent(this, QRAddMainActivity::class.java)
                intent.putExtra("qr_setwifi", false)
                intent.putExtra(
                    "device_type", "Visual_doorbell_device"
                )
                intent.putExtra("add_device_type", "qr_add_device_type")
            }
            AddDeviceTypeEnum.LOW_POWER_CAMERA -> {//低功耗摄像头
                intent = Intent(this, QRAddMainActivity::class.java)
                //扫码配网
                intent.putExtra("qr_setwifi", false)
                intent.putExtra("deviceId", "")
                intent.putExtra("device_type", "wifi_device")
                intent.putExtra("add_device_type", "qr_add_device_type")
            }
            AddDeviceTypeEnum.PICTURE_DOORBELL -> {//图片门铃
                intent = Intent(this, QRAddMainActivity::class.java)
                intent.putExtra(
                    "add_device_type",
                    "ap_direct_connection_mode"
                )    //添加模式
                intent.putExtra("device_type", "picture_doorbell")
            }
            else -> {
            }
        }
        intent?.let {
            startActivity(it)
        }
        "  " + model.name + " " + model.deviceType
    }

    /**
     * Handles the AP shortcut row registered in initEvent and the back_btn id, which finishes the
     * activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ap_direct_layout -> {
                UmengManager.onEvent(this@AddSelectDeviceTypeActivity, "AP热点添加")
                // Same AP extras as the PICTURE_DOORBELL item, but without a device_type.
                val intent = Intent(this, QRAddMainActivity::class.java)
                intent.putExtra(
                    "add_device_type",
                    "ap_direct_connection_mode"
                )
                startActivity(intent)
            }

            R.id.back_btn -> {
                finish()
            }
        }
    }

    /**
     * Runs when the right title image set in onCreate is tapped.
     */
    override fun rightClick(view: View) {
        BaseActivity.content = getString(R.string.permission_camera)
        // The scanner starts only inside the permission callback, and is skipped if the activity
        // is already finishing when the callback runs.
        PermissionDialogHelper.requestPermissionDialog(this, Manifest.permission.CAMERA) {
            if (!isFinishing) {
                UmengManager.onEvent(this@AddSelectDeviceTypeActivity, "扫一扫")
                val intent = Intent()
                intent.setClass(this@AddSelectDeviceTypeActivity, CaptureOneActivity::class.java)
                intent.putExtra("qrcode_type", 3)
                startActivity(intent)
            }
        }
    }
}
