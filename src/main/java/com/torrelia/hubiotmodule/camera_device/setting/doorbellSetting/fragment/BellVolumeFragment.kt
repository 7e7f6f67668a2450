/*
 * Lets the user pick a doorbell ringtone and save it to one device. When the view is built, the
 * current ring name is read from the DoorbellManager parameters and stored as both the saved value
 * and the pending choice. Each tap on a ringtone row changes the pending choice, may play a
 * preview sound and redraws the checkmarks. Saving wakes the device, sends the switch request only
 * if the choice changed, and uses requestCount to decide when to close the loading dialog and
 * leave the page.
 */
package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.framwork.base.BaseFragment
import com.torrelia.framwork.bean.TitleStatus
import com.torrelia.framwork.callback.StartRequestCallback
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.SoundVibrator
import com.torrelia.hubiotmodule.R

class BellVolumeFragment : BaseFragment(), View.OnClickListener {

    private var seekBar: SeekBar? = null

    private var welcomeSelectImg: View? = null
    private var welcomeLayout: View? = null

    private var diaboloSoundSelectImg: View? = null
    private var diaboloSoundLayout: View? = null

    private var dinglingSelectImg: View? = null
    private var dinglingLayout: View? = null

    private var dingdongSelectImg: View? = null
    private var dingdongLayout: View? = null

    private var muteSelectImg: View? = null
    private var muteLayout: View? = null

    private var loadDialog : DialogHelper? = null
    /**
     * Number of switch requests still waiting for a reply: nextStep adds one, a success removes
     * one, an error resets it to 0, and the page closes when it is 0.
     */
    private var requestCount = 0
    /**
     * Ring name as loaded from the device, compared with the pending choice when saving.
     */
    private var currentSelectBell: String? = null
    /**
     * Pending ring name chosen by the user; it starts equal to the loaded one, so an unchanged
     * page sends nothing.
     */
    private var selectCurRingName: String? = null

    private var deviceId: String? = ""
    private var doorbellManager: DoorbellManager? = null

    /**
     * Order matters here: initViewData needs both deviceId and doorbellManager to be set before it
     * looks up the device parameters.
     */
    private fun initData() {

        deviceId = arguments?.getString("deviceId")
        doorbellManager =
            ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager
        initViewData()

    }

    private fun initEvent() {

        welcomeLayout?.setOnClickListener(this)
        diaboloSoundLayout?.setOnClickListener(this)
        dinglingLayout?.setOnClickListener(this)
        dingdongLayout?.setOnClickListener(this)
        muteLayout?.setOnClickListener(this)

    }

    private fun initView(view: View) {

        seekBar = view.findViewById(R.id.bell_volume_seekbar)

        welcomeSelectImg = view.findViewById(R.id.welcome_select_img)
        welcomeLayout = view.findViewById(R.id.welcome_layout)

        diaboloSoundSelectImg = view.findViewById(R.id.diabolo_sound_select_img)
        diaboloSoundLayout = view.findViewById(R.id.diabolo_sound_layout)

        dinglingSelectImg = view.findViewById(R.id.dingling_select_img)
        dinglingLayout = view.findViewById(R.id.dingling_layout)

        dingdongSelectImg = view.findViewById(R.id.dingdong_select_img)
        dingdongLayout = view.findViewById(R.id.dingdong_layout)

        muteSelectImg = view.findViewById(R.id.mute_select_img)
        muteLayout = view.findViewById(R.id.mute_layout)

    }

    private fun initViewData() {
        val param = doorbellManager?.getDoorbellParam(deviceId)
        // With no parameters or no ring name the fallback "1" is used, which matches no row in
        // setBellSelectView, so no checkmark is shown.
        val curRingName = param?.curRingName ?: "1"
        currentSelectBell = curRingName
        selectCurRingName = currentSelectBell

    }

    override fun getContentView(container: ViewGroup?): View {

        // Data is loaded before the views are found, and the checkmarks are drawn later in
        // onStart, once the views exist.
        val view = layoutInflater.inflate(R.layout.bell_volume_layout_fragment, null, false)
        initData()
        initView(view)
        initEvent()

        return view

    }

    override fun getTitleStatus(): TitleStatus {

        return TitleStatus().apply {
            title = getString(R.string.doorbell_sound)
            isBackVisible = true
            isNextStepVisible = true
            rightText = getString(R.string.save_btn)
            // context!! throws if the fragment is not attached when the title is built.
            rightTextColor = ContextCompat.getColor(context!!, R.color.color_666666)
        }
    }

    /**
     * The loading dialog stays up until the wake call fails, or the switch request replies, or
     * nothing needs sending.
     */
    override fun nextStep() {
        loadDialog = DialogHelper.getInstance()
        activity?.let {
            loadDialog?.showLoading(it)
                 DeviceManager.getInstance().awakeDeviceIfSleeping(deviceId, object : StartRequestCallback {
                    override fun onReady() {
                        // For example, if the loaded value is "ringtone_dingdong" and the user
                        // tapped mute, the count becomes 1 and the request is sent. The check
                        // below then sees 1 and leaves closing to iResultCallback.
                        if (currentSelectBell != selectCurRingName) {
                            requestCount++
                            setDeviceBell()
                        }
                        if (requestCount == 0) {
                            loadDialog?.dismissAll()
                            popBackStack()
                        }
                    }
                    // If waking the device fails, no switch is sent and the page stays open.
                    override fun onError(errorCode: Int) {
                        showfaildToast(R.string.setting_fail)
                        loadDialog?.dismissAll()
                    }
                })

        }
    }

    override fun onClick(view: View?) {

        // Any preview still playing is stopped first, so two previews never overlap.
        SoundVibrator.getInstance().stopAll()
        when (view?.id) {
            // The mute and welcome rows change the choice without playing a preview.
            R.id.mute_layout -> {
                selectCurRingName = "ringtone_mute"
            }

            R.id.dingdong_layout -> {
                selectCurRingName = "ringtone_dingdong"
                SoundVibrator.getInstance().playSound(false, R.raw.dingdong1)
            }

            R.id.dingling_layout -> {
                selectCurRingName = "ringtone_dingling"
                SoundVibrator.getInstance().playSound(false, R.raw.dingdingding)
            }

            R.id.diabolo_sound_layout -> {
                selectCurRingName = "ringtone_kong"
                SoundVibrator.getInstance().playSound(false, R.raw.kognzhu)
            }

            R.id.welcome_layout -> {
                selectCurRingName = "5"
            }
        }

        // A click from an unknown view leaves the choice as it was but still redraws it.
        setBellSelectView(selectCurRingName)
    }

    override fun onDestroy() {
        super.onDestroy()
        SoundVibrator.getInstance().stopAll()
    }

    override fun onStart() {
        super.onStart()
        // Reapplying on start keeps the checkmark on the pending choice, not the saved one, when
        // the fragment is shown again.
        setBellSelectView(selectCurRingName)
    }


    /**
     * Hides every checkmark, then shows at most one; any name not listed below leaves all of them
     * hidden.
     */
    fun setBellSelectView(ringName: String?) {

        welcomeSelectImg?.visibility = View.GONE
        diaboloSoundSelectImg?.visibility = View.GONE
        dinglingSelectImg?.visibility = View.GONE
        dingdongSelectImg?.visibility = View.GONE
        muteSelectImg?.visibility = View.GONE

        when (ringName) {
            "ringtone_dingdong" -> dingdongSelectImg?.visibility = View.VISIBLE
            "ringtone_dingling" -> dinglingSelectImg?.visibility = View.VISIBLE
            "ringtone_kong" -> diaboloSoundSelectImg?.visibility = View.VISIBLE
            "ringtone_mute" -> muteSelectImg?.visibility = View.VISIBLE
            "5" -> welcomeSelectImg?.visibility = View.VISIBLE
        }

    }

    private fun setDeviceBell() {
        // Sends the pending choice; the result arrives in iResultCallback.
        doorbellManager?.switchDoorbellRing(deviceId, selectCurRingName.toString(), iResultCallback)
    }

    var iResultCallback: IResultCallback = object : IResultCallback {

        override fun onError(errorCode: Int) {
            // Resetting to 0 lets a later save start counting again; the page stays open so the
            // user can retry.
            requestCount = 0
            showfaildToast(R.string.setting_fail)
            loadDialog?.dismissAll()
        }

        override fun onSuccess() {
            // The page closes only after every request that was sent has succeeded.
            requestCount--
            if (requestCount == 0) {
                loadDialog?.dismissAll()
                popBackStack()
            }
        }
    }
}
