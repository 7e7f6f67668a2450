/*
 * Lists the ways to add a device as a RecyclerView of six rows built from three parallel lists:
 * icons, titles and descriptions. Rows whose icon is -1 are flagged as section headers. Clicks
 * reach onItemClick, which opens the QR, AP hotspot, LAN search or 4G QR flow, each with its own
 * extras.
 */
package com.torrelia.care.viewer.main

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.modelBean.SelectAddDeviceBean
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.adapter.SelectAddDeviceAdapter
import com.torrelia.care.viewer.add.LanSearchAddActivity
import com.torrelia.care.viewer.add.qrcode.QRAddMainActivity
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.prompttone.callback.ItemClickListener

class SelectAddDeviceWayActivity : BaseActivity(), ItemClickListener<SelectAddDeviceBean> {
    private var list: ArrayList<SelectAddDeviceBean> = ArrayList<SelectAddDeviceBean>()
    /**
     * iconList, nameList and the local contentList must stay the same length and order, because
     * row i reads entry i from each list.
     */
    private lateinit var iconList: ArrayList<Int>
    private lateinit var nameList: ArrayList<String>
    private var deviceId: String? = null

    private fun initData() {
        // May be null; passed on unchanged to the QR flows.
        deviceId = intent.getStringExtra("deviceId")
        // -1 marks a section header row without an icon
        iconList = ArrayList(
            arrayOf(-1, R.drawable.qr_code_added, R.drawable.ap_direct_added, R.drawable.local_area_network, -1,R.drawable.qr_code_added).asList()
        )
        nameList = ArrayList(
            arrayOf(getString(R.string.select_add_wifi_device),
                getString(R.string.add_device_by_qrcode_tips),
                getString(R.string.add_device_by_ap_tips),
                getString(R.string.add_device_by_wired_tips), getString(R.string.gprs_device),getString(R.string.add_device_by_qrcode_tips)).asList()
        )
        val contentList = arrayOf(
            "",
            getString(R.string.qr_code_device_added_content),
            getString(R.string.ap_add_device_content),
            getString(R.string.network_line_device_content),
            "",
            getString(R.string.qr_code_device_added_content)
        ).asList()
        // The fixed bound of 6 matches the list sizes, so adding a row means changing all three
        // lists and this bound. The loop appends to list, so running initData twice would
        // duplicate the rows.
        for (position in 0 until 6) {
            list.add(SelectAddDeviceBean(iconList[position], nameList[position], contentList[position],iconList[position]==-1))
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        val selectAdapter = SelectAddDeviceAdapter(list)
        selectAdapter.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = selectAdapter
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate but before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.select_add_device_way_activity)
        initData()
        initView()
    }

    override fun onItemClick(position: SelectAddDeviceBean?) {
        // Branches on the clicked bean's position value: 1 is Wi-Fi QR, 2 is AP hotspot, 3 is LAN
        // search and 5 is 4G QR, matching the row order built in initData. Any other value starts
        // nothing, and a null bean throws at the !!.
        when (position!!.position) {
            1 -> {
                val intent = Intent(this, QRAddMainActivity::class.java)
                // qr_setwifi=false marks a new device, unlike the Wi-Fi reset that
                // DeviceOfflineHelp starts.
                intent.putExtra("qr_setwifi", false)
                intent.putExtra("deviceId", deviceId)
                intent.putExtra("device_type", "wifi_device")
                startActivity(intent)
            }
            2 -> {
                UmengManager.onEvent(this, "AP热点添加")
                startActivity(Intent(this, QRAddMainActivity::class.java).putExtra("add_device_type", "ap_direct_connection_mode"))
            }
            3 -> {
                UmengManager.onEvent(this, "局域网添加")
                // Started for a result with request code 200; onActivityResult below only hands
                // the result to the base class.
                startActivityForResult(Intent(this, LanSearchAddActivity::class.java), 200)
            }
            5 -> {
                UmengManager.onEvent(this, "二维码添加")
                val intent = Intent(this, QRAddMainActivity::class.java)
                intent.putExtra("deviceId", deviceId)
                intent.putExtra("device_type", "4g_device")
                startActivity(intent)

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
