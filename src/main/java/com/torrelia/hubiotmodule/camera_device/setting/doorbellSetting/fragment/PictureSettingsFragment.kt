/*
 * Edits a camera's infrared night-vision mode and wide-dynamic-range (WDR) switch, then saves them
 * through ZJViewerSdk. The device's current values are read when the view is built and copied into
 * "select" fields. The slider and a bottom-sheet picker change only those select fields. On save,
 * each setting is sent only if its select value differs from the value read at start, and the two
 * requests run one after the other in a coroutine before the screen closes.
 */
package com.torrelia.hubiotmodule.camera_device.setting.doorbellSetting.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.IRModeEnum
import com.torrelia.framwork.base.BaseFragment
import com.torrelia.framwork.bean.TitleStatus
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.view.BottomDialog
import com.torrelia.framwork.view.SlideButton
import com.torrelia.hubiotmodule.R
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PictureSettingsFragment : BaseFragment(),View.OnClickListener {
    /**
     * Read from the "deviceId" argument and may become null if that argument is missing; every
     * newDeviceInstance call in this class uses it.
     */
    private var deviceID: String? = ""
    private var infraredNightVision: View? = null

    private var wideDynamicRangeButton: SlideButton? = null
    /**
     * WDR state read from the device in initView; setWdrOpenFlag compares it with
     * selectWdrOpenFlag to decide whether to send anything.
     */
    private var wdrOpenFlag: Boolean = false
    private var selectWdrOpenFlag: Boolean = false
    private var bottomDialog: BottomDialog? = null
    private var infraredNightVisionType: TextView? = null
    var loadDialog: DialogHelper? = null
    /**
     * Infrared mode read from the device in initData; selectMode starts equal to it and is changed
     * only by the picker rows in onClick.
     */
    private var irMode: IRModeEnum = IRModeEnum.AUTO
    private var selectMode: IRModeEnum = IRModeEnum.AUTO
    /**
     * These indicator views live in the bottom-dialog layout, so they stay null until the picker
     * is first opened. Until then, setSelectView only updates the label text.
     */
    private var autoIv:View? = null
    private var closeIv:View? = null
    private var openIv:View? = null
    private var requestCount= 0
    private var wideDynamicGroup: Group? = null

    override fun getContentView(container: ViewGroup?): View {
        val view = layoutInflater.inflate(R.layout.picture_setting_fragment, container, false)
        // initData must run before initView, because initView ends with setSelectView, which reads
        // selectMode. initEvent runs last because it needs infraredNightVision to be found first.
        initData()
        initView(view)
        initEvent()
        return view
    }

    override fun getTitleStatus(): TitleStatus {
        val titleStatus = TitleStatus()
        titleStatus.title = getString(R.string.picture_setting)
        titleStatus.setBackVisible(true)
        titleStatus.nextStepVisible = true
        titleStatus.rightText = getString(R.string.save_btn)
        titleStatus.rightTextColor = ContextCompat.getColor(requireContext(), R.color.color_666666)
        return titleStatus
    }

    /**
     * 保存设置
     */
    override fun nextStep() {
        // loadDialog is assigned in onActivityCreated; if it is still null, the safe call just
        // skips the spinner.
        activity?.let { loadDialog?.showLoading(it) }
        GlobalScope.launch {
            var isRequestSuccess = true
            try {
                // setIrMode suspends until its request resumes the continuation, so WDR is sent
                // only afterwards. If either step throws, the rest of the try block is skipped and
                // the save counts as failed.
                setIrMode()
                setWdrOpenFlag()
            } catch (e: Exception) {
                ZJLog.d("AlertSettingActivity123","Exception  ="+e)
                isRequestSuccess = false
            }
            // The toast, the dialog and popBackStack touch the UI, so they run on the main
            // dispatcher after the background work.
            withContext(Dispatchers.Main) {
                loadDialog?.dismissAll()
                if (isRequestSuccess) {
                    showSuccessToast(R.string.warnning_save_successfully)
                    popBackStack()
                } else {
                    KdToast.showFaildToast(R.string.save_faild)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadDialog = DialogHelper.getInstance()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        deviceID = arguments?.getString("deviceId")
        val deviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
        irMode = deviceInstance.camInfo.curIRWorkMode
        selectMode = irMode
    }

    /**
     * 初始化view
     */
    private fun initView(view: View?) {
        // Each SDK access calls newDeviceInstance(deviceID) again instead of reusing one instance.
        wdrOpenFlag =
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID).camInfo.isWdrOpenFlag
        infraredNightVision = view?.findViewById(R.id.infrared_night_vision)
        wideDynamicRangeButton = view?.findViewById(R.id.wide_dynamic_range_button)
        infraredNightVisionType = view?.findViewById(R.id.infrared_night_vision_type)
        wideDynamicGroup = view?.findViewById(R.id.wide_dynamic_group)
        // The slider only records the choice; nothing is sent until nextStep.
        wideDynamicRangeButton?.setOnCheckedListener { isOpen ->
            selectWdrOpenFlag = isOpen
        }

        wideDynamicRangeButton?.isChecked = wdrOpenFlag

        // If the device reports no WDR support, the whole WDR row group is hidden.
        if(!ZJViewerSdk.getInstance().newDeviceInstance(deviceID).camInfo.isSupportWDR){
            wideDynamicGroup?.visibility = View.GONE
        }

        setSelectView()
    }

    private fun setSelectView(){
        // Shows the indicator for selectMode and sets the label text. For example, IR shows
        // closeIv with the infrared-open label, and FULLCOLOR shows openIv with the off label. Any
        // other enum value changes nothing.
        when(selectMode){
            IRModeEnum.FULLCOLOR->{
                autoIv?.visibility =View.GONE
                closeIv?.visibility =View.GONE
                openIv?.visibility =View.VISIBLE

                infraredNightVisionType?.text =getString(R.string.off_label)
            }
            IRModeEnum.AUTO->{
                autoIv?.visibility =View.VISIBLE
                closeIv?.visibility =View.GONE
                openIv?.visibility =View.GONE

                infraredNightVisionType?.text =getString(R.string.speed_playback_smart_label)
            }
            IRModeEnum.IR->{
                autoIv?.visibility =View.GONE
                closeIv?.visibility =View.VISIBLE
                openIv?.visibility =View.GONE

                infraredNightVisionType?.text =getString(R.string.client_streamer_light_infrared_open)
            }
            else->{}
        }
    }

    /**
     * 设置宽动态范围
     */
    private suspend fun setWdrOpenFlag() = suspendCancellableCoroutine<Int> { continuation ->
        if(wdrOpenFlag != selectWdrOpenFlag) {

            // A request is sent only when the slider state differs from the device state.
            // Otherwise the branch below resumes at once with 2, which callers ignore.
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
                .setDeviceCameraWDR(selectWdrOpenFlag, WdrCallback(continuation))
        }else{
            //不请求  直接当成成功
            continuation.resume(2)
        }
    }

    /**
     * 设置红外模式
     */
    private suspend fun setIrMode() = suspendCancellableCoroutine<Int> { continuation ->
        if(selectMode != irMode) {
            // The request is sent only when the picked mode differs from the device mode;
            // otherwise it resumes with 1. The coroutine stays suspended until IrModeCallback
            // resumes it.
            ZJViewerSdk.getInstance().newDeviceInstance(deviceID).setCamIRMode(selectMode, IrModeCallback(continuation))

        }else{
            //不请求  直接当成成功
            continuation.resume(1)
        }
    }


    /**
     * 初始红外设置弹窗view
     */
    private fun initBottomDialogView(v: View?) {
        // Binds the three mode rows and the cancel button of a freshly inflated picker to this
        // fragment's onClick. It also rebinds the indicator fields to the new views.
        val autoLayout = v?.findViewById<View>(R.id.auto_layout)
        val closeLayout = v?.findViewById<View>(R.id.close_layout)
        val openLayout = v?.findViewById<View>(R.id.open_layout)
        autoIv = v?.findViewById<View>(R.id.auto_iv)
        closeIv = v?.findViewById<View>(R.id.close_iv)
        openIv = v?.findViewById<View>(R.id.open_iv)
        val cancelButton = v?.findViewById<View>(R.id.cancel_btn)

        autoLayout?.setOnClickListener(this)
        closeLayout?.setOnClickListener(this)
        openLayout?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        // Marks the current selectMode inside the picker that was just inflated.
        setSelectView()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.infrared_night_vision->{
                context?.let {
                    // The picker layout is inflated again and a new BottomDialog is built on each
                    // tap, replacing the earlier bottomDialog reference.
                    val view =layoutInflater.inflate(R.layout.infrared_nigh_vision_layout, null, false)

                    initBottomDialogView(view)
                    bottomDialog = BottomDialog(it,view,null)
                    bottomDialog?.show()
                }

            }
            // Each row updates selectMode, refreshes both the picker and the label, and closes the
            // picker; nothing is saved yet.
            R.id.auto_layout->{
                selectMode = IRModeEnum.AUTO
                setSelectView()
                bottomDialog?.dismiss()
            }
            R.id.close_layout->{
                selectMode = IRModeEnum.IR
                setSelectView()
                bottomDialog?.dismiss()
            }
            R.id.open_layout->{
                selectMode = IRModeEnum.FULLCOLOR
                setSelectView()
                bottomDialog?.dismiss()
            }
            R.id.cancel_btn->{
                bottomDialog?.dismiss()
            }
        }
    }

    private fun initEvent() {
        infraredNightVision?.setOnClickListener(this)
    }

    /**
     * onError dismisses the loading dialog and shows the failure toast. onSuccess decrements
     * requestCount and closes the screen only when the count reaches exactly 0.
     */
    var callback = object : IResultCallback {
        override fun onError(i: Int) {
            loadDialog?.dismissAll()
            showfaildToast(R.string.save_faild)
            ZJLog.d("PictureSettingsFragment", "setDeviceCameraWDR faild eoorCode = $i")
        }

        override fun onSuccess() {
            requestCount -= 1
            if(requestCount == 0){
                loadDialog?.dismissAll()
                popBackStack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
