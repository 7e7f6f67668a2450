/*
 * Lists the ways a device of the given type can be added, and opens the matching flow when a row
 * is tapped. onCreate reads device_type from the launching intent, then initView builds the list
 * from getAddDeviceModeList and attaches a click listener. The list is filtered by the
 * addDeviceFunc flags from PageFunctionLoader, so a mode appears only when its flag is on. Each
 * row's image resource also serves as its key: the click handler switches on addModeImgRes to pick
 * the target screen, so images must stay distinct across modes.
 */
package com.torrelia.care.viewer.addDevice.addMode

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.add.LanSearchAddActivity
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity
import com.torrelia.care.viewer.addDevice.addMode.adapter.SelectDeviceAddModeAdapter
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.push.BasicNotificationManager
import com.torrelia.custommodule.model.PageFunctionLoader

/**
 * 选择添加模式的页面
 */
class SelectDeviceAddModeActivity : BasicActivity() {
    /**
     * initData replaces this default with the intent extra; if the extra is missing the value
     * becomes null, and the mode list ends up empty.
     */
    private var deviceType: String? = "camera_device"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.select_device_add_mode_activity)
        setTitleContent(R.string.add_device_style)
        initData()
        initView()
    }

    /**
     * Set on every start, so the flag is true again whenever this screen comes back to the
     * foreground.
     */
    override fun onStart() {
        super.onStart()
        BasicNotificationManager.fullScreenAlert = true
    }

    private fun initData() {
        val intent = intent
        deviceType = intent?.getStringExtra("device_type")
    }

    /**
     * Builds rows from parallel arrays read with the same index, so a branch's image, title and
     * content arrays must keep the same length and order. Any other device_type, including
     * Visual_doorbell_device, yields an empty list.
     */
    private fun getAddDeviceModeList(): List<AddDeviceMode> {
        var pageFunctionModel = PageFunctionLoader.getPageFunctionModel(this);
        var mList = ArrayList<AddDeviceMode>()
        deviceType.let {
            if (it != null) {
                when (it) {
                    "camera_device" -> {
                        val modeImgs = arrayOf(
                            R.drawable.qr_code_mode_img,
                            R.drawable.ap_mode_img,
                            R.drawable.network_line_mode_img
                        )
                        val nameStrs = arrayOf(
                            R.string.add_device_by_qrcode_tips,
                            R.string.add_device_by_ap_tips,
                            R.string.add_device_by_wired_tips
                        )
                        val contentStrs = arrayOf(
                            R.string.qr_code_device_added_content,
                            R.string.ap_add_device_content,
                            R.string.network_line_device_content
                        )
                        // A row is kept only when the flag for its image is on. For example, with
                        // qrCode and localAreaNetwork on and apHot off, the list is QR code then
                        // wired, in array order.
                        for (i in nameStrs.indices) {
                            val addDeviceMode = if (pageFunctionModel.addDeviceFunc.qrCode && modeImgs[i] == R.drawable.qr_code_mode_img) {
                                AddDeviceMode(modeImgs[i], nameStrs[i], contentStrs[i])
                            } else if (pageFunctionModel.addDeviceFunc.apHot && modeImgs[i] == R.drawable.ap_mode_img) {
                                AddDeviceMode(modeImgs[i], nameStrs[i], contentStrs[i])
                            } else if (pageFunctionModel.addDeviceFunc.localAreaNetwork && modeImgs[i] == R.drawable.network_line_mode_img) {
                                AddDeviceMode(modeImgs[i], nameStrs[i], contentStrs[i])
                            } else {
                                null
                            }
                            // A null marks a disabled mode and is dropped here.
                            addDeviceMode?.let { mAddDeviceMode ->
                                mList.add(mAddDeviceMode)
                            }
                        }
                    }
                    "4g_device" -> {
                        val modeImgs = arrayOf(
                            R.drawable.qr_code_mode_img,
                            R.drawable.scan_mode_img
                        )
                        val nameStrs = arrayOf(
                            R.string.add_device_by_qrcode_tips,
                            R.string.gprs_scan_added
                        )
                        val contentStrs = arrayOf(
                            R.string.gprs_device_qr_code_added_content,
                            R.string.gprs_scan_added_tips
                        )
                        // Here only the qrCode and localAreaNetwork flags can keep a row, because
                        // this branch's images are the QR and scan images; the scan row depends on
                        // localAreaNetwork. For example, qrCode off and localAreaNetwork on leaves
                        // just the scan row.
                        for (i in nameStrs.indices) {
                            val addDeviceMode = if (pageFunctionModel.addDeviceFunc.qrCode && modeImgs[i] == R.drawable.qr_code_mode_img) {
                                AddDeviceMode(modeImgs[i], nameStrs[i], contentStrs[i])
                            } else if (pageFunctionModel.addDeviceFunc.apHot && modeImgs[i] == R.drawable.ap_mode_img) {
                                AddDeviceMode(modeImgs[i], nameStrs[i], contentStrs[i])
                            } else if (pageFunctionModel.addDeviceFunc.localAreaNetwork && modeImgs[i] == R.drawable.network_line_mode_img) {
                                AddDeviceMode(modeImgs[i], nameStrs[i], contentStrs[i])
                            } else if (pageFunctionModel.addDeviceFunc.localAreaNetwork && modeImgs[i] == R.drawable.scan_mode_img) {
                                AddDeviceMode(modeImgs[i], nameStrs[i], contentStrs[i])
                            } else {
                                null
                            }
                            addDeviceMode?.let { mAddDeviceMode ->
                                mList.add(mAddDeviceMode)
                            }
                        }
                    }
                    "Visual_doorbell_device" -> {

                    }
                }
            }
        }
        return mList
    }

    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.addDeviceModeList)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The list is built once here, so later flag changes do not show until the activity is
        // recreated.
        recyclerView.adapter = getAddDeviceModeList().let {
            SelectDeviceAddModeAdapter(it).apply {
                setClickListener(object : ItemClickListener<AddDeviceMode>() {
                    override fun onItemClick(addDeviceMode: AddDeviceMode?) {
                        addDeviceMode?.let { mAddDeviceMode ->
                            when (mAddDeviceMode.addModeImgRes) {
                                R.drawable.ap_mode_img -> {
                                    UmengManager.onEvent(this@SelectDeviceAddModeActivity, "AP热点添加")
                                    val intent = Intent(
                                        this@SelectDeviceAddModeActivity,
                                        QRAddMainActivity::class.java
                                    )
                                    // The AP flow always gets camera_device, whatever deviceType
                                    // this screen was opened with.
                                    intent.putExtra("device_type", "camera_device")
                                    intent.putExtra(
                                        "add_device_type",
                                        "ap_direct_connection_mode"
                                    )    //添加模式
                                    startActivity(intent)
                                }
                                R.drawable.network_line_mode_img -> {
                                    // Wired mode opens LAN search with no extras.
                                    val intent = Intent(
                                        this@SelectDeviceAddModeActivity,
                                        LanSearchAddActivity::class.java
                                    )
                                    startActivity(intent)
                                }
                                R.drawable.qr_code_mode_img -> {
                                    UmengManager.onEvent(this@SelectDeviceAddModeActivity, "二维码添加")
                                    val intent = Intent(
                                        this@SelectDeviceAddModeActivity,
                                        QRAddMainActivity::class.java
                                    )
                                    intent.putExtra("deviceId", "")
                                    // Forwards the type this screen received, so camera and 4G
                                    // devices reach QRAddMainActivity with different device_type
                                    // values.
                                    intent.putExtra("device_type", deviceType)
                                    intent.putExtra(
                                        "add_device_type",
                                        "qr_add_device_type"
                                    )
                                    startActivity(intent)
                                }
                                R.drawable.scan_mode_img -> {
                                    UmengManager.onEvent(this@SelectDeviceAddModeActivity, "扫一扫")
                                    val intent = Intent(
                                        this@SelectDeviceAddModeActivity,
                                        QRAddMainActivity::class.java
                                    )
                                    intent.putExtra("deviceId", "")
                                    // Unlike the QR row, the scan row replaces the received type
                                    // with scan_qr_code_add_device and sets no add_device_type.
                                    intent.putExtra(
                                        "device_type",
                                        "scan_qr_code_add_device"
                                    )
                                    startActivity(intent)
                                }
                                else -> {
                                }
                            }
                        }
                    }

                })
            }
        }
    }
}
