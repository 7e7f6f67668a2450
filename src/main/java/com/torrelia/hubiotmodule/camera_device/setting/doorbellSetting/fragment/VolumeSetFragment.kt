/*
 * Lets the user pick a doorbell volume with a seek bar and save it to the device. onCreate reads
 * the device id from the arguments. getContentView inflates the layout and then calls
 * initViewData, which seeds the seek bar from the doorbell parameters and tracks each change in
 * selectCurVolume. nextStep shows a loading dialog and sends that value through setVolume.
 * iResultCallback closes the dialog, then either leaves the screen or shows a failure toast.
 */
package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.framwork.base.BaseFragment
import com.torrelia.framwork.bean.TitleStatus
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.hubiotmodule.R

/**
 * @ 描述：音量调节界面
 */
class VolumeSetFragment : BaseFragment() {

    private var deviceId: String? = null
    private var doorbellManager: DoorbellManager? = null
    /**
     * Volume that nextStep sends; it starts as the stored device volume, or 0, and follows every
     * seek bar change.
     */
    private var selectCurVolume = 0
    private var currentVolumeProgress: Int = 0
    private var loadDialog: DialogHelper? = null

    private var seekBar: SeekBar? = null


    /**
     * Both outcomes dismiss the loading dialog, but only success pops the back stack, so after a
     * failure the user stays here and can save again.
     */
    var iResultCallback: IResultCallback = object : IResultCallback {
        override fun onError(i: Int) {
            showfaildToast(R.string.setting_fail)
            loadDialog?.dismissAll()
        }

        override fun onSuccess() {
            loadDialog?.dismissAll()
            popBackStack()
        }
    }

    private fun initViewData() {
        doorbellManager = ZJViewerSdk.getInstance().getSystemService("doorbell_service") as DoorbellManager
        val doorbellParam: DoorbellManager.DoorbellParam? =
            doorbellManager?.getDoorbellParam(deviceId)
        // With no stored parameters both volume fields stay 0, so the seek bar starts at zero.
        if (doorbellParam != null) {
            currentVolumeProgress = doorbellParam.volume
            selectCurVolume = currentVolumeProgress
        }
        seekBar?.progress = selectCurVolume
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so a progress change made in code also replaces the
                // value to be saved.
                selectCurVolume = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

    }

    override fun getContentView(patent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.volume_set_fragment, null, false)
        seekBar = view.findViewById(R.id.bell_volume_seekbar)
        // Must run after seekBar is assigned; otherwise the safe calls skip setting the initial
        // progress and the listener.
        initViewData()
        return view
    }

    override fun getTitleStatus(): TitleStatus {
        val titleStatus = TitleStatus()
        titleStatus.setTitle(getString(R.string.doorbell_volume))
        titleStatus.setBackVisible(true)
        titleStatus.setNextStepVisible(true)
        titleStatus.setRightText(getString(R.string.save_btn))
        titleStatus.setRightTextColor(ContextCompat.getColor(context!!, R.color.color_666666))
        return titleStatus
    }

    override fun nextStep() {
        loadDialog = DialogHelper.getInstance()
        val activity = activity
        // Without an attached activity, no dialog is shown and no volume is sent.
        if (activity != null) {
            loadDialog?.showLoading(activity)
            setDeviceVolume()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments?.getString("deviceId")
    }

    private fun setDeviceVolume() {
        doorbellManager?.setVolume(deviceId, selectCurVolume, iResultCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
