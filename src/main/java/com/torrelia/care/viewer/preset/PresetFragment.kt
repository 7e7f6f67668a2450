/*
 * Shows one camera's presets and intelligent cruise tasks in two horizontal lists, and turns taps
 * into device commands such as moving to a preset, enabling, starting or stopping a cruise, and
 * correcting position. onCreate opens the SDK device handle and two view models and starts
 * loading, then onCreateView binds the layout and calls initView and then initEvent. Both lists
 * observe static LiveData held by the view model classes, so device callbacks and edit-screen
 * results update the lists by changing or re-posting that shared data. Edit screens are opened
 * through one result launcher, and onDestroy empties the shared lists again.
 */
package com.torrelia.care.viewer.preset

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlevio.smarthome.viewer.api.IZJViewerDevice
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.databinding.InCruiseDilogLayoutBinding
import com.torrelia.care.viewer.databinding.MoreSelectDialogLayoutBinding
import com.torrelia.care.viewer.databinding.PresetEditDialogLayoutBinding
import com.torrelia.care.viewer.databinding.PresetFragmentBinding
import com.torrelia.care.viewer.main.cruise.IntelligentCruiseActivity
import com.torrelia.care.viewer.preset.adapter.CruisingTasksListAdapter
import com.torrelia.care.viewer.preset.adapter.PresetAdapter
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.callback.OnViewClickListener
import com.torrelia.framwork.callback.PtzStatusListener
import com.torrelia.framwork.callback.RequestCallBack
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.view.BottomDialogView
import com.torrelia.framwork.view.SpaceItemDecoration
import com.torrelia.framwork.view.SwitchButton

/**
 * The fragment is itself the click target for cruise items and for the cruise bottom sheets, which
 * all reach onViewClick; initEvent and the dialog bindings register it as that handler.
 */
class PresetFragment : Fragment(), OnViewClickListener<IntelligentCruiseModel> {
    private lateinit var binding: PresetFragmentBinding
    private var viewModel: PresetPositionViewModle? = null
    private var cruisingViewmodel: CruisingTaskViewModel? = null

    /**
     * Read from the "deviceID" argument, so it is null when the argument is missing; onCreate then
     * skips the cruise refresh.
     */
    var deviceID: String? = null
        private set
    /**
     * Device handle from the SDK, used for the cruise requests addPtzCruise, ctrlPtzToCruise and
     * stopCtrlPtz.
     */
    private var newDeviceInstance: IZJViewerDevice? = null
    private var cruisingTaskAdapter: CruisingTasksListAdapter? = null
    /**
     * Time in milliseconds of the last click accepted by onClick, used for its 500 ms guard.
     */
    private var endTime: Long = 0
    /**
     * Only clickOpenCruising assigns this; the other paths call it through ?., so they show no
     * loading indicator until it has been set there.
     */
    @JvmField
    var loadingDialog: DialogHelper? = null
    /**
     * Host callback: onItemClick receives tapped presets, and onItemToggle(true/false, null) is
     * sent when the in-cruise sheet opens or closes.
     */
    @JvmField
    var clickListener: ItemClickListener<PresetModel>? = null
    @JvmField
    var presetAdapter: PresetAdapter? = null
    private var callback: ItemClickListener<PresetModel>? = null
    /**
     * Receives the raw result or error code of position correction, always with a null model.
     */
    var ptzStausListener: PtzStatusListener<PresetModel>? = null

    /**
     * Holds the bottom sheet currently shown; each path that opens a new sheet first dismisses the
     * old one if it is showing, so only one is on screen.
     */
    @JvmField
    var bottomDialog: BottomDialogView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceID = arguments?.getString("deviceID")
        newDeviceInstance = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
        // Each view model is requested under its own key from this fragment's store.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.getInstance())
        )["key1", PresetPositionViewModle::class.java]
        // Loading starts before any view exists; results land in the static presetsLiveData that
        // initView observes later.
        viewModel?.loadPresets(deviceID)

        // A second key in the same store, so this view model is a separate instance from the one
        // under "key1".
        cruisingViewmodel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.getInstance())
        )["key2", CruisingTaskViewModel::class.java]

        // refreshCruises takes a non-null String, so it runs only when an ID was supplied.
        if (!TextUtils.isEmpty(deviceID)) {
            cruisingViewmodel?.refreshCruises(deviceID!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Dialog bindings created later reuse the same click handler arrangement: this fragment is
        // set as handler.
        binding = DataBindingUtil.inflate(inflater, R.layout.preset_fragment, container, false)
        binding.setViewModel(viewModel)
        binding.setClickHandler(this)
        // initView must run first: it creates presetAdapter, on which initEvent registers the
        // preset click callback; in the other order the ?. call would skip the registration
        // without any error.
        initView()
        initEvent()
        return binding.root
    }

    /**
     * Both LiveData objects are static on their view model classes and outlive this fragment, so
     * they are emptied here to keep stale device data away from the next screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (viewModel != null) {
            viewModel!!.clearPresets()
        }

        val liveData = PresetPositionViewModle.presetsLiveData
        liveData.removeObservers(this)

        val cruiseLiveData = CruisingTaskViewModel.cruiseLiveData
        // Only the first cruise's time and point lists are emptied in place before the list itself
        // is cleared; the cast expects cruisePointList to be a mutable list at run time.
        if (cruiseLiveData.value != null && cruiseLiveData.value!!.size > 0) {
            val value = cruiseLiveData.value?.get(0)
            value?.cruiseTime?.clear()
            (value?.cruisePointList as MutableList<CruisePointBean>).clear()
        }

        CruisingTaskViewModel.cruiseLiveData.value?.clear()
        CruisingTaskViewModel.cruiseLiveData.removeObservers(this)
    }

    /**
     * Flips a cruise between enabled and disabled on the device. cruiseSwitch is null when the
     * request comes from the in-cruise sheet, and then the list is redrawn by re-posting
     * cruiseLiveData instead of setting a switch.
     */
    private fun clickOpenCruising(
        cruiseSwitch: SwitchButton?,
        cruiseModel: IntelligentCruiseModel
    ) {
        // Without a usable setup the cruise cannot be turned on, so the switch is reset at once
        // and the user is offered the settings screen instead.
        if (cruisingViewmodel == null || !cruisingViewmodel!!.hasValidCruiseSetup(deviceID)) {
            cruiseSwitch?.isChecked = false

            // The cruise is not set up yet: offer to open the cruise settings
            val instance = DialogHelper.getInstance()
            instance.showDefaultDialog(requireActivity(), object : DialogUtilCallBack {
                override fun onConfirm() {
                    instance.dismissAll()
                    startCruiseEditActivity(cruiseModel)
                }

                override fun onCancel() {
                    instance.dismissAll()
                }
            })
            // Texts, colours and title are applied to the same DialogHelper instance after
            // showDefaultDialog has been called on it.
            instance.setLeftButtonText(getString(R.string.cancel_btn))
            instance.setLeftButtonTextColor(R.color.color_007AFF)
            instance.setRightButtonTextColor(R.color.color_007AFF)
            instance.setRightButtonText(getString(R.string.preset_function_intelligent_time_settings))
            // The message names the part still missing: with a time policy present it asks for a
            // patrol path, otherwise for a patrol time.
            if (cruisingViewmodel != null && cruisingViewmodel!!.hasTimePolicy(deviceID)) {
                instance.setContent(getString(R.string.preset_function_intelligent_set_patrol_path))
            } else {
                instance.setContent(getString(R.string.preset_function_intelligent_set_patrol_time))
            }
            instance.setTitle(getString(R.string.alert_title))
            return
        } else {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.getInstance()
            }
            loadingDialog?.showLoading(requireActivity())

            // Enabled now, so this branch disables it; the else branch mirrors it with the values
            // reversed.
            if (cruisingViewmodel != null && cruisingViewmodel!!.isCruiseEnabled(
                    deviceID,
                    cruiseModel
                )
            ) {
                // The flag is changed before the request is sent. If the request fails, the flag
                // and the switch are put back.
                cruiseModel.openFlag = false

                // When no bean can be built no request is sent, and the flag and switch go back to
                // their previous state.
                val cruiseBean = cruisingViewmodel?.toCruiseBean(cruiseModel)
                if (cruiseBean != null) {
                    newDeviceInstance?.addPtzCruise(cruiseBean, object : IResultCallback {
                        override fun onError(errorCode: Int) {
                            cruiseModel.openFlag = true
                            // Assigning the value to itself makes observers redraw the list with
                            // the restored flag.
                            CruisingTaskViewModel.cruiseLiveData.value =
                                CruisingTaskViewModel.cruiseLiveData.value
                            cruiseSwitch?.isChecked = true
                            KdToast.showFaildToast(R.string.warnning_request_failed)
                            loadingDialog?.dismissAll()
                        }

                        override fun onSuccess() {
                            loadingDialog?.dismissAll()
                            // With a switch the new state is shown on it directly; without one the
                            // list redraw shows it.
                            if (cruiseSwitch == null) {
                                val cruiseLiveData = CruisingTaskViewModel.cruiseLiveData
                                cruiseLiveData.value = cruiseLiveData.value
                            } else {
                                cruiseSwitch.isChecked = false
                            }
                        }
                    })
                } else {
                    cruiseModel.openFlag = true
                    cruiseSwitch?.isChecked = true
                }
            } else {
                // Enabling path: the flag is set to true before sending and set back to false if
                // the request fails.
                cruiseModel.openFlag = true

                val cruiseBean = cruisingViewmodel?.toCruiseBean(cruiseModel)
                if (cruiseBean != null) {
                    newDeviceInstance?.addPtzCruise(cruiseBean, object : IResultCallback {
                        override fun onError(errorCode: Int) {
                            cruiseModel.openFlag = false
                            CruisingTaskViewModel.cruiseLiveData.value =
                                CruisingTaskViewModel.cruiseLiveData.value
                            cruiseSwitch?.isChecked = false
                            KdToast.showFaildToast(R.string.warnning_request_failed)
                            loadingDialog?.dismissAll()
                        }

                        override fun onSuccess() {
                            loadingDialog?.dismissAll()
                            if (cruiseSwitch == null) {
                                val cruiseLiveData = CruisingTaskViewModel.cruiseLiveData
                                cruiseLiveData.value = cruiseLiveData.value
                            } else {
                                cruiseSwitch.isChecked = true
                            }
                        }
                    })
                } else {
                    cruiseModel.openFlag = false
                    cruiseSwitch?.isChecked = false
                }
            }

            // Runs right after the request is sent, before any callback: the whole list becomes
            // just this model with its new flag. For example, [A] with A enabled becomes [A] with
            // openFlag false; a null list is left untouched.
            val cruiseLiveData = CruisingTaskViewModel.cruiseLiveData
            cruiseLiveData.value?.clear()
            cruiseLiveData.value?.add(cruiseModel)
            cruiseLiveData.value = cruiseLiveData.value
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * Activity Result API requires; it receives the results of both the cruise editor and the
     * preset editor.
     */
    private val startActivity: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val intent = result.data

        // A successful result carries the edited cruise model under the same key that
        // startCruiseEditActivity sends it with.
        if (intent != null && result.resultCode == Activity.RESULT_OK) {
            val cruiseModel =
                intent.getParcelableExtra<IntelligentCruiseModel>("intent_intelligent_cruise_model")

            if (cruiseModel != null) {
                val liveData = CruisingTaskViewModel.cruiseLiveData
                // indexOf uses the model's equals. For example, with [A, B] and an edited B' equal
                // to B the index is 1, so B is removed and B' is inserted at 1 and the order stays
                // the same.
                val index = liveData.value?.indexOf(cruiseModel)
                if (index != null && index != -1) {
                    // Replace the edited cruise in place
                    val remove = liveData.value?.get(index)
                    if (remove != null) {
                        if (liveData.value == null) {
                            liveData.value = ArrayList()
                        }

                        liveData.value?.remove(remove)
                        liveData.value?.add(index, cruiseModel)

                        // Re-posting the list notifies the cruise list observer of the
                        // replacement.
                        liveData.value = liveData.value
                        "cruisingSize = " + liveData.value
                    }
                } else {
                    // An edited cruise that is not in the list makes the whole list reload from
                    // the device.
                    cruisingViewmodel?.refreshCruises(deviceID!!)
                    cruisingTaskAdapter?.notifyDataSetChanged()
                }
            }
        } else if (1010 == result.resultCode) {
            if (result.data != null) {
                val data = result.data
                if (data != null && data.getIntExtra(
                        "remote_upgrade",
                        0
                    ) == 1000
                ) {
                    cruisingViewmodel?.refreshCruises(deviceID!!)
                    cruisingTaskAdapter?.notifyDataSetChanged()
                    return@registerForActivityResult
                }
            }
            val liveData = PresetPositionViewModle.presetsLiveData
            liveData.value = liveData.value
        }
    }

    /**
     * Dispatches by view id; clicks come from cruise list items, the more-options sheet and the
     * in-cruise sheet.
     */
    override fun onViewClick(view: View, model: IntelligentCruiseModel) {
        when (view.getId()) {
            R.id.cruising_task_switch -> {
                clickOpenCruising(view as SwitchButton, model)
            }

            // The sheet is closed before the cruise editor is opened, so it is not left behind
            // when the user returns.
            R.id.cruising_edit_tv -> {
                bottomDialog?.dismiss()
                startCruiseEditActivity(model)
            }

            // Starts a cruise right away only if it is enabled, no cruise is running and the setup
            // is valid; if any check fails, one of the toasts below is shown instead.
            R.id.a_cruise_tv -> {
                bottomDialog?.dismiss()
                if (cruisingViewmodel != null && cruisingViewmodel!!.isCruiseEnabled(
                        deviceID,
                        model
                    )
                ) {
                    if (cruisingViewmodel == null || !cruisingViewmodel!!.isCruiseRunningNow()) {
                        if (cruisingViewmodel != null && cruisingViewmodel!!.hasValidCruiseSetup(
                                deviceID
                            )
                        ) {
                            // The loading indicator stays up until the device answers; each
                            // callback dismisses it.
                            loadingDialog?.showLoading(requireActivity())
                            newDeviceInstance?.ctrlPtzToCruise(
                                model.cruiseId,
                                object : IResultCallback {
                                    override fun onError(errorCode: Int) {
                                        KdToast.showFaildToast(R.string.warnning_request_failed)
                                        loadingDialog?.dismissAll()
                                    }

                                    override fun onSuccess() {
                                        loadingDialog?.dismissAll()

                                        val inCruiseLayoutBinding =
                                            DataBindingUtil.inflate<InCruiseDilogLayoutBinding>(
                                                layoutInflater,
                                                R.layout.in_cruise_dilog_layout,
                                                null,
                                                false
                                            )
                                        // This sheet routes its clicks back here, so its stop
                                        // button reaches the stop_in_cruise_iv case.
                                        inCruiseLayoutBinding.setClickHandler(this@PresetFragment)
                                        inCruiseLayoutBinding.setModel(model)
                                        if (bottomDialog != null && bottomDialog!!.isShowing) {
                                            bottomDialog?.dismiss()
                                        }
                                        bottomDialog = BottomDialogView(
                                            requireContext(),
                                            inCruiseLayoutBinding.root
                                        )
                                        bottomDialog?.clearFlags()
                                        bottomDialog?.setDimAmount()
                                        // Not cancelable: only the stop button or the status
                                        // callback below can close it.
                                        bottomDialog?.setCancelable(false)
                                        bottomDialog?.show()

                                        // Tells the host a cruise is now running.
                                        clickListener?.onItemToggle(true, null)

                                        // Close the cruising dialog once the device reports the cruise has ended
                                        viewModel?.checkPtzStatus(
                                            deviceID,
                                            object : IPTZStatusCallback {
                                                override fun onError(errorCode: Int) {
                                                    // A code of 0 closes the sheet and tells the host
                                                    // the cruise stopped, whether it arrives as an error
                                                    // or as a result; any other value leaves the sheet
                                                    // open.
                                                    if (errorCode == 0) {
                                                        clickListener?.onItemToggle(false, null)
                                                        bottomDialog?.dismiss()
                                                    }
                                                }

                                                override fun onSuccess(result: Int) {
                                                    if (result == 0) {
                                                        clickListener?.onItemToggle(false, null)
                                                        bottomDialog?.dismiss()
                                                    }
                                                }
                                            })
                                    }
                                })
                            // Returns so the warning toasts below are not shown after a request
                            // has been sent.
                            return
                        }
                    }
                }

                // Reached when a check above failed; a cruise that is not enabled gets the "enable
                // patrol" toast.
                if (cruisingViewmodel != null && !cruisingViewmodel!!.isCruiseEnabled(
                        deviceID,
                        model
                    )
                ) {
                    KdToast.showToast(
                        R.string.preset_function_intelligent_enable_patrol,
                        R.mipmap.preset_cruising_warning_icon
                    )
                    return
                }
                // An enabled cruise that is already running or lacks a valid setup ends here.
                KdToast.showToast(
                    R.string.preset_function_intelligent_settings_tips5,
                    R.mipmap.preset_cruising_warning_icon
                )
            }

            // The stop icon halts PTZ motion on the device and closes the sheet on success; the
            // status item closes the sheet and toggles the cruise with no switch, so the change
            // shows through the list redraw.
            R.id.cruising_task_switch_status, R.id.stop_in_cruise_iv -> {
                if (view.id == R.id.stop_in_cruise_iv) {
                    loadingDialog?.showLoading(requireActivity())

                    newDeviceInstance?.stopCtrlPtz(object : IResultCallback {
                        override fun onError(errorCode: Int) {
                            KdToast.showFaildToast(R.string.warnning_request_failed)
                            loadingDialog?.dismissAll()
                        }

                        override fun onSuccess() {
                            loadingDialog?.dismissAll()
                            bottomDialog?.dismiss()
                        }
                    })
                } else {
                    bottomDialog?.dismiss()
                    clickOpenCruising(null, model)
                }
            }

            // Opens an options sheet whose first entry reads "disable" when the cruise is enabled
            // and "enable" otherwise; the binding gets this fragment so its entries can call back.
            R.id.more_select -> {
                val moreSelectDialogLayoutBinding =
                    DataBindingUtil.inflate<MoreSelectDialogLayoutBinding>(
                        layoutInflater,
                        R.layout.more_select_dialog_layout,
                        null,
                        false
                    )
                moreSelectDialogLayoutBinding.setModel(model)
                moreSelectDialogLayoutBinding.setPresetFragment(this)

                if (cruisingViewmodel != null && cruisingViewmodel!!.isCruiseEnabled(
                        deviceID,
                        model
                    )
                ) {
                    moreSelectDialogLayoutBinding.firstOptionTv.text =
                        getString(R.string.preset_function_intelligent_disable)
                } else {
                    moreSelectDialogLayoutBinding.firstOptionTv.text =
                        getString(R.string.preset_function_intelligent_enable)
                }

                if (bottomDialog != null && bottomDialog!!.isShowing) {
                    bottomDialog?.dismiss()
                }
                bottomDialog =
                    BottomDialogView(requireContext(), moreSelectDialogLayoutBinding.root)
                bottomDialog?.setBackable(true)
                bottomDialog?.show()
            }

            else -> {}
        }
    }

    /**
     * Wires preset taps. A tap while a cruise runs only shows a warning; otherwise the camera
     * moves to the preset and both the tapped item and the previously clicked item are redrawn.
     */
    private fun initEvent() {
        presetAdapter?.setOnClickCallback(object : OnViewClickListener<PresetModel> {
            override fun onViewClick(view: View, presetModel: PresetModel) {
                if (cruisingViewmodel == null || !cruisingViewmodel!!.isCruiseRunningNow()) {
                    val presetsLiveData = PresetPositionViewModle.presetsLiveData
                    // The list is captured once at tap time; the callbacks use this same snapshot
                    // to find the row to refresh.
                    val value = presetsLiveData.value

                    viewModel?.gotoPreset(presetModel, object : IPTZStatusCallback {
                        override fun onError(errorCode: Int) {
                            if (value != null) {
                                presetAdapter?.notifyItemChanged(value.indexOf(presetModel))
                            }
                        }

                        override fun onSuccess(result: Int) {
                            if (value != null) {
                                presetAdapter?.notifyItemChanged(value.indexOf(presetModel))
                            }
                        }
                    })

                    // Refreshes the row at once and again when the device answers, so the item can
                    // show its state before and after the move.
                    if (value != null) {
                        presetAdapter?.notifyItemChanged(value.indexOf(presetModel))
                    }

                    // Refresh the previously clicked preset as well
                    if (value != null) {
                        // indexOf returns -1 when clickedModel is null or not in the list, and
                        // then nothing is refreshed.
                        val index = value.indexOf(presetAdapter?.clickedModel)
                        if (index != -1) {
                            presetAdapter?.notifyItemChanged(index)
                        }
                    }
                    clickListener?.onItemClick(presetModel)
                } else {
                    KdToast.showToast(
                        R.string.preset_function_intelligent_settings_tips5,
                        R.mipmap.preset_cruising_warning_icon
                    )
                }
            }
        })
        // Makes this fragment the click target for cruise items, which lands in onViewClick.
        cruisingViewmodel?.setOnViewClickListener(this)
    }

    private fun initView() {
        // Sets the empty state from the current shared value before the observer below first
        // delivers data.
        val value = PresetPositionViewModle.presetsLiveData.value
        val presetSize = value?.size ?: 0
        if (presetSize <= 0) {
            binding.presetListLayout.visibility = View.GONE
            binding.emptyPresetLayout.visibility = View.VISIBLE
        }

        // Shared devices do not show the owner settings section or its included layout.
        if (DeviceManager.getInstance().isSharedDevice(deviceID)) {
            binding.ownerSettingLayout.visibility = View.GONE
            binding.ownerSettingInclude.root.visibility = View.GONE
        }

        // Both lists scroll horizontally with an 11 dp white spacing decoration.
        binding.presetRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.presetRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dp2px(context, 11.0f),
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.color_FFFFFF
                )
            )
        )
        binding.cruisingTaskRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.cruisingTaskRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dp2px(context, 11.0f),
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.color_FFFFFF
                )
            )
        )
        presetAdapter = PresetAdapter(requireContext(), viewModel)
        binding.presetRecyclerView.adapter = presetAdapter

        val presetsLiveData1 = PresetPositionViewModle.presetsLiveData
        // Observed with the view lifecycle, so the observer stops when the view is destroyed; each
        // update also switches between the list and the empty layout.
        presetsLiveData1.observe(viewLifecycleOwner) { presetModels ->
            presetAdapter?.setData(presetModels)
            var listSize = 0
            listSize = presetModels.size
            if (listSize > 0) {
                binding.emptyPresetLayout.visibility = View.GONE
                binding.presetListLayout.visibility = View.VISIBLE
            } else {
                binding.presetListLayout.visibility = View.GONE
                binding.emptyPresetLayout.visibility = View.VISIBLE
            }
        }

        cruisingTaskAdapter = CruisingTasksListAdapter(requireContext(), cruisingViewmodel)
        binding.cruisingTaskRecyclerView.adapter = cruisingTaskAdapter

        val cruiseLiveData = CruisingTaskViewModel.cruiseLiveData
        // Every change to the shared cruise list, including the self-assignments elsewhere, is
        // pushed to the adapter.
        cruiseLiveData.observe(viewLifecycleOwner) { cruiseModels ->
            cruisingTaskAdapter?.setData(cruiseModels)
        }
    }

    /**
     * Click handler for the main layout and the preset edit sheet, both bound with this fragment
     * as handler.
     */
    fun onClick(v: View) {
        // Ignore clicks that come within 500 ms of the previous one
        val time = System.currentTimeMillis()
        // Ignored clicks do not move endTime. For example, clicks at 1000, 1300 and 1600 ms: the
        // first passes, the second is 300 ms after it and is dropped, and the third is 600 ms
        // after it and passes.
        if (time - endTime > 500) {
            endTime = time
        } else {
            return
        }
        when (v.id) {
            // The sheet's binding also uses this fragment as handler, so taps inside it come back
            // through this same method.
            R.id.reset_setting_icon -> {
                val binding = DataBindingUtil.inflate<PresetEditDialogLayoutBinding>(
                    layoutInflater,
                    R.layout.preset_edit_dialog_layout,
                    null,
                    false
                )
                binding.setClickHandler(this)
                if (bottomDialog != null && bottomDialog!!.isShowing) {
                    bottomDialog?.dismiss()
                }
                bottomDialog = BottomDialogView(requireContext(), binding.root)
                bottomDialog?.setBackable(true)
                bottomDialog?.show()
            }

            // The preset editor gets the ID under "deviceId", not the "deviceID" argument key; its
            // result arrives in the startActivity launcher.
            R.id.edit_preset_view, R.id.preset_edit_tv -> {
                bottomDialog?.dismiss()
                val intent = Intent(requireContext(), PresetEditActivity::class.java)
                intent.putExtra("deviceId", deviceID)
                startActivity.launch(intent)
            }

            R.id.direction_recovery_view, R.id.position_correction_tv -> {
                bottomDialog?.dismiss()
                // Position correction is refused while a cruise is running.
                if (cruisingViewmodel != null && cruisingViewmodel!!.isCruiseRunningNow()) {
                    KdToast.showToast(
                        R.string.preset_function_intelligent_settings_tips5,
                        R.mipmap.preset_cruising_warning_icon
                    )
                    return
                }
                viewModel ?: return
                // Both outcomes are forwarded as codes to ptzStausListener, the error code and the
                // success result alike.
                viewModel!!.positionCorrection(deviceID!!, object : IPTZStatusCallback {
                    override fun onError(errorCode: Int) {
                        ptzStausListener?.onPtzStatus(
                            errorCode,
                            null
                        )
                    }

                    override fun onSuccess(result: Int) {
                        ptzStausListener?.onPtzStatus(result, null)
                    }
                })
            }

            R.id.cancel -> {
                bottomDialog?.dismiss()
            }
        }
    }

    /**
     * Opens the cruise editor. Without a valid setup, the cruise points are first replaced by one
     * point per preset in list order with only presetId set; for example, presets p1, p2 and p3
     * give three points. The edited model comes back to the launcher under the same extra key.
     */
    private fun startCruiseEditActivity(model: IntelligentCruiseModel) {
        // Without a cruise setup, prefill the cruise points with all presets
        if (cruisingViewmodel != null && !cruisingViewmodel!!.hasValidCruiseSetup(deviceID)) {
            val cruisePointBeans = ArrayList<CruisePointBean>()
            val value = PresetPositionViewModle.presetsLiveData.value
            if (value != null) {
                for (presetModel in value) {
                    val cruisePointBean = CruisePointBean()
                    cruisePointBean.presetId = presetModel.presetID
                    cruisePointBeans.add(cruisePointBean)
                }
            }
            (model.cruisePointList as MutableList<CruisePointBean>).clear()
            (model.cruisePointList as MutableList<CruisePointBean>).addAll(cruisePointBeans)
        }

        val intent = Intent(requireContext(), IntelligentCruiseActivity::class.java)
        intent.putExtra("deviceId", deviceID)
        intent.putExtra("intent_intelligent_cruise_model", model)
        startActivity.launch(intent)
    }

    /**
     * Besides adding the preset, reloads the cruises when the cruise list exists but is empty and
     * an ID is present; a null list does not trigger the reload.
     */
    fun addPresetModel(model: PresetModel) {
        viewModel?.addPreset(model)
        val value = CruisingTaskViewModel.cruiseLiveData.value
        if (value != null && value.size == 0 && !TextUtils.isEmpty(deviceID)) {
            cruisingViewmodel?.refreshCruises(deviceID!!)
        }
    }

    /**
     * False when the cruise view model is missing.
     */
    val isItCruising: Boolean
        get() = cruisingViewmodel?.isCruiseRunningNow() ?: false

    /**
     * Passes straight through to the view model and forwards success and error to the caller's
     * callback unchanged.
     */
    fun addPresetDialog(
        context: Activity, pointZ: String, bitmap: Bitmap,
        callback: RequestCallBack<PresetModel>, z: Boolean
    ) {
        viewModel?.showAddPresetDialog(context, pointZ, bitmap, object :
            RequestCallBack<PresetModel> {
            override fun onSuccess(recodeApi: PresetModel?) {
                callback.onSuccess(recodeApi)
            }

            override fun onError(errorCode: Int) {
                callback.onError(errorCode)
            }
        }, z)
    }

    fun setOnClickPrestListener(click: ItemClickListener<PresetModel>) {
        clickListener = click
    }

    /**
     * False when the view model or its observable value is null.
     */
    val isWhetherSupportCruise: Boolean
        get() = viewModel?.intelligentCruiseEnabled?.get() ?: false

    /**
     * Counts the shared preset list and gives 0 when it has no value.
     */
    val presetSize: Int
        get() {
            val value = PresetPositionViewModle.presetsLiveData.value
            return if (value != null) {
                value.size
            } else 0
        }
}
