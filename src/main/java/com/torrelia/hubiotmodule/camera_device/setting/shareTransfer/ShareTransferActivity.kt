/*
 * Lets the user choose between sharing or transferring a camera device. On create, it reads the
 * `groupId` and `deviceId` extras from the launching intent, then wires two buttons that pass both
 * ids on to the next screen.
 */
package com.torrelia.hubiotmodule.camera_device.setting.shareTransfer

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.hubiotmodule.R

class ShareTransferActivity :BasicActivity(){

    private var deviceID: String? = ""
    private var groupId: String? = ""


    private fun initData(){
        deviceID = intent?.getStringExtra("deviceId")
        groupId = intent?.getStringExtra("groupId")
    }

    private fun initView(){
        findViewById<View>(R.id.share_device).setOnClickListener {
            // The share screen is looked up by its fully qualified name when the button is tapped,
            // so it is resolved at runtime, not compile time. If no such class is present,
            // `Class.forName` throws `ClassNotFoundException`.
            val cls = Class.forName("com.torrelia.care.viewer.share.ShareDeviceMainActivity")
            val intent = Intent(this, cls)
            intent.putExtra("groupId", groupId)
            intent.putExtra("deviceId", deviceID)
            startActivity(intent)
        }

        findViewById<View>(R.id.transfer_device).setOnClickListener {
            val intent = Intent(this, TransferDeviceActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("deviceId", deviceID)

            startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.share_transfer_activity)

        setTitleContent(R.string.share_or_transfer)
        initData()
        initView()
    }
}
