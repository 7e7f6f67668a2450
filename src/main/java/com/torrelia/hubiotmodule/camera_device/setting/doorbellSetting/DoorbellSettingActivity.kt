/*
 * Hosts a single DoorbellSettingFragment in content_layout, handing it the "deviceId" extra, and
 * keeps the title bar in step with whichever BaseFragment is resumed. The right-hand save button
 * does no work of its own; it calls nextStep on the BaseFragment that currently fills
 * content_layout.
 */
package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torrelia.framwork.base.BaseFragment
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.fragment.DoorbellSettingFragment

/**
 * 门铃配置
 */
class DoorbellSettingActivity : BasicActivity() {
    private var fragment: DoorbellSettingFragment? = null

    private fun getBundle(): Bundle {
        val deviceId: String? = intent.getStringExtra("deviceId")
        val bundle = Bundle()
        bundle.putString("deviceId", deviceId)
        return bundle
    }

    /** The title bar shows the step on top: its title, and a save button that runs its nextStep. */
    private val stepTitle = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            // Fragments that are not a BaseFragment, or that return no title status, leave the
            // title bar as it was.
            val status = (f as? BaseFragment)?.getTitleStatus() ?: return
            setTitleContent(status.title)
            setRightText(R.string.save_btn)
            findViewById<TextView>(R.id.right_text).text = status.rightText
            findViewById<View>(R.id.right_btn).visibility = if (status.isNextStepVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The fragment is looked up at click time, so the button follows whatever step now fills
     * content_layout.
     */
    override fun rightClick(view: View) {
        (supportFragmentManager.findFragmentById(R.id.content_layout) as? BaseFragment)?.nextStep()
    }

    private fun initView() {
        // Registered before the fragment is added so its first resume is seen; false limits the
        // callbacks to this manager's own fragments, not their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(stepTitle, false)
        // After recreation the FragmentManager restores the fragment itself, so the existing one
        // is reused instead of adding a second copy.
        fragment = supportFragmentManager.fragments.filterIsInstance<DoorbellSettingFragment>().firstOrNull()
        if (fragment != null) return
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
