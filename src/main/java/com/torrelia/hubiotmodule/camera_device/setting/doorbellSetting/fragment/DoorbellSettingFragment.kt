/*
 * Runs the doorbell camera settings screen. It reads the device's current infrared mode and WDR
 * state from the viewer SDK, keeps the user's pending choices next to them, and sends only the
 * values that changed when the user saves. IR mode is chosen in a bottom dialog and WDR with a
 * switch, while bell sound and volume open their own fragments. The save path runs setIrMode and
 * then setWdrOpenFlag in one coroutine; each call suspends until its SDK callback resumes it.
 */
package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.fragment

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.hubiotmodule.camera_device.model.DoorbellSettingItem as SettingItem
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.constant.IRModeEnum
import com.torrelia.framwork.base.BaseFragment
import com.torrelia.framwork.bean.TitleStatus
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.view.BottomDialog
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.databinding.DoorbellSettingFragmentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class DoorbellSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Keys that getData attaches to its setting rows.
     */
    private val PICTURE_SETTINGS = "picture_settings"
    private val BELL_VOLUME = "bell_volume"
    private val VOLUME_SET = "volume_set"
    private val DATE_TIME = "date_time"
    private var recyclerView: RecyclerView? = null
    private var bottomDialog: BottomDialog? = null
    private var autoIv: View? = null
    private var closeIv: View? = null
    private var openIv: View? = null
    private lateinit var dataBinding: DoorbellSettingFragmentBinding
    private var deviceID: String? = ""
    var loadDialog: DialogHelper? = null
    /**
     * irMode is the device's current value and selectMode is the user's pending pick; setIrMode
     * sends a request only when the two differ.
     */
    private var irMode = IRModeEnum.AUTO
    private var selectMode = IRModeEnum.AUTO
    /**
     * Same pairing for WDR: setWdrOpenFlag compares wdrOpenFlag with selectWdrOpenFlag.
     */
    private var wdrOpenFlag = false
    private var selectWdrOpenFlag = false


    /**
     * Builds three rows in a fixed order: picture, bell sound, then volume. Each row has a
     * localized label and one of the keys above.
     */
    private fun getData(): MutableList<SettingItem> {
        val data: MutableList<SettingItem> = ArrayList()

        //图像设置
        data.add(SettingItem(this.getString(R.string.picture_setting), PICTURE_SETTINGS))
        //人到响铃声音
        data.add(SettingItem(this.getString(R.string.doorbell_sound), BELL_VOLUME))
        //访客侦测音量
        data.add(SettingItem(this.getString(R.string.doorbell_volume), VOLUME_SET))
        return data
    }

    /**
     * Routes clicks on the dialog's rows and cancel button to onClick and keeps the three
     * check-mark views for setSelectView. With a null view every lookup is skipped, but
     * setSelectView still refreshes the mode label.
     */
    private fun initBottomDialogView(view: View?) {
        val auto_layout = view?.findViewById<View>(R.id.auto_layout)
        val close_layout = view?.findViewById<View>(R.id.close_layout)
        val open_layout = view?.findViewById<View>(R.id.open_layout)
        autoIv = view?.findViewById<View>(R.id.auto_iv)
        closeIv = view?.findViewById<View>(R.id.close_iv)
        openIv = view?.findViewById<View>(R.id.open_iv)
        val cancel_btn = view?.findViewById<View>(R.id.cancel_btn)

        auto_layout?.setOnClickListener(this)
        close_layout?.setOnClickListener(this)
        open_layout?.setOnClickListener(this)
        cancel_btn?.setOnClickListener(this)
        setSelectView()
    }

    /**
     * selectMode and selectWdrOpenFlag start equal to the device's current IR mode and WDR state, so
     * saving without changing them sends no request.
     */
    private fun initData() {
        // A missing "deviceId" argument leaves deviceID null, and that null is passed on to
        // newDeviceInstance.
        deviceID = arguments?.getString("deviceId")
        irMode = ZJViewerSdk.getInstance().newDeviceInstance(deviceID).camInfo.curIRWorkMode
        selectMode = irMode
        wdrOpenFlag =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID).camInfo.isWdrOpenFlag //Wdr开关
        selectWdrOpenFlag = wdrOpenFlag
        // This runs before initView attaches the change listener, so loading the initial state
        // does not count as a user edit.
        dataBinding.wdrSwitch.isChecked = wdrOpenFlag
        // The dialog has not been inflated yet, so the check-mark views are still null here and
        // only irModeText is updated.
        setSelectView()
    }

    /**
     * The switch listener only records the choice; nothing reaches the device until the user
     * saves.
     */
    private fun initView(view: View) {
        val isSupportWDR =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID).camInfo.isSupportWDR
        if (!isSupportWDR) {
            dataBinding.wdrLayout.visibility = View.GONE
        }
        dataBinding.wdrSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            selectWdrOpenFlag = isChecked
        }
    }


    /**
     * Returns 1 on success and also when there is nothing to change. For example, if the device is
     * AUTO and the user picked IR, the request is sent; if the user picked AUTO, the call resumes
     * at once. An SDK error comes back as an exception thrown from this call.
     */
    private suspend fun setIrMode(): Int {
        return suspendCancellableCoroutine { continuation ->
            if (selectMode != irMode) {
                ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
                    .setCamIRMode(selectMode, IrModeResultCallback(continuation))
            } else
                continuation.resume(1)
        }
    }

    /**
     * Works like setIrMode but reports 2, both on success and when there is nothing to change.
     */
    private suspend fun setWdrOpenFlag(): Int {
        return suspendCancellableCoroutine { continuation ->
            if (wdrOpenFlag != selectWdrOpenFlag) {
                ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
                    .setDeviceCameraWDR(selectWdrOpenFlag, WdrResultCallback(continuation))
            } else
                continuation.resume(2)
        }
    }

    /**
     * Shows one check mark and sets the label for AUTO, IR or FULLCOLOR. IR shows closeIv and
     * FULLCOLOR shows openIv. Any other enum value leaves the views as they were.
     */
    private fun setSelectView() {
        if (selectMode == IRModeEnum.AUTO) {
            autoIv?.visibility = View.VISIBLE
            closeIv?.visibility = View.GONE
            openIv?.visibility = View.GONE
            dataBinding.irModeText.text = getString(R.string.speed_playback_smart_label)
        } else if (selectMode == IRModeEnum.IR) {
            autoIv?.visibility = View.GONE
            openIv?.visibility = View.GONE
            closeIv?.visibility = View.VISIBLE
            dataBinding.irModeText.text = getString(R.string.client_streamer_light_infrared_open)
        } else if (selectMode == IRModeEnum.FULLCOLOR) {
            autoIv?.visibility = View.GONE
            openIv?.visibility = View.VISIBLE
            closeIv?.visibility = View.GONE
            dataBinding.irModeText.text = getString(R.string.off_label)
        }
    }

    /**
     * The binding has to exist before initData writes to wdrSwitch. initData has to set deviceID
     * before initView asks the device whether it supports WDR.
     */
    override fun getContentView(patent: ViewGroup?): View {
        dataBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.doorbell_setting_fragment,
            patent,
            false
        )
        dataBinding.clickListener = this
        initData()
        initView(dataBinding.root)
        return dataBinding.root
    }


    override fun getTitleStatus(): TitleStatus {
        val titleStatus = TitleStatus()
        titleStatus.isBackVisible = true
        titleStatus.isNextStepVisible = true
        titleStatus.title = getString(R.string.device_settings)
        titleStatus.rightText = getString(R.string.save_btn)
        titleStatus.setRightTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_666666
            )
        )
        return titleStatus
    }


    /**
     * The coroutine runs off the main thread. The IR request goes first; if it throws, the WDR
     * request is never sent. The returned codes are ignored, and any exception marks the save as
     * failed.
     */
    override fun nextStep() {
        activity?.let {
            loadDialog?.showLoading(it)
        }
        GlobalScope.launch {
            var isRequestSuccess = true
            try {
                setIrMode()
                setWdrOpenFlag()
            } catch (e: Exception) {
                ZJLog.d("AlertSettingActivity123", "Exception  =$e")
                isRequestSuccess = false
            }
            // Dismissing the dialog, showing the toast and finishing the activity are UI work, so
            // they switch back to Main.
            withContext(Dispatchers.Main) {
                loadDialog?.dismissAll()
                if (isRequestSuccess) {
                    showSuccessToast(R.string.warnning_save_successfully)
                    activity?.finish()
                } else {
                    KdToast.showFaildToast(R.string.save_faild)
                }
            }

        }
    }

    /**
     * Handles the screen rows, through the binding's clickListener, and the dialog views wired in
     * initBottomDialogView. Dialog choices change only selectMode; the device is updated only on
     * save.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.infrared_light_mode_layout -> {
                val noticeView1 = layoutInflater.inflate(
                    R.layout.infrared_nigh_vision_layout,
                    null,
                    false
                )
                initBottomDialogView(noticeView1)
                // Every tap inflates a new dialog view, which points autoIv, closeIv and openIv at
                // that new view's widgets.
                bottomDialog = BottomDialog(context, noticeView1, null)
                bottomDialog?.show()
            }
            R.id.doorbell_sound_layout -> {
                val fragment = BellVolumeFragment()
                // Passing the same arguments gives each sub-screen the same "deviceId".
                fragment.arguments = arguments
                addToBackStack(R.id.content_layout, fragment)
            }
            R.id.doorbell_volume_layout -> {
                val fragment = VolumeSetFragment()
                fragment.arguments = arguments
                addToBackStack(R.id.content_layout, fragment)
            }
            R.id.auto_layout -> {
                selectMode = IRModeEnum.AUTO
                setSelectView()
                bottomDialog?.dismiss()
            }
            R.id.close_layout -> {
                selectMode = IRModeEnum.IR
                setSelectView()
                bottomDialog?.dismiss()
            }
            R.id.open_layout -> {
                selectMode = IRModeEnum.FULLCOLOR
                setSelectView()
                bottomDialog?.dismiss()
            }
            R.id.cancel_btn -> {
                // Closes the dialog without changing selectMode.
                bottomDialog?.dismiss()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
