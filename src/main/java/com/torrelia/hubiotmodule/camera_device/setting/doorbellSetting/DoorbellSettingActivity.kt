package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting

import android.os.Bundle
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.fragment.DoorbellSettingFragment

/**
 * 门铃配置
 */
class DoorbellSettingActivity : BasicActivity() {
    private var fragment: DoorbellSettingFragment? = null

    private fun getBundle(): Bundle {
        // The "deviceId" extra is passed to the fragment under the same key. It is null if the
        // extra is missing.
        val deviceId: String? = intent.getStringExtra("deviceId")
        val bundle = Bundle()
        bundle.putString("deviceId", deviceId)
        return bundle
    }

    private fun initView() {
        fragment = DoorbellSettingFragment()
        fragment?.arguments = getBundle()
        supportFragmentManager.beginTransaction().run {
            add(R.id.content_layout, fragment!!)
            commit()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(true,R.layout.doorbell_setting_activity)
        initView()
    }
}
