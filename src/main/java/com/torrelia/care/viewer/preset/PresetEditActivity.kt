/*
 * Lets the user rename and delete a camera's preset positions, and wipe all presets, cruise routes
 * and their timer policies. The preset list comes from the shared presetsLiveData and is shown
 * through PresetEditListAdapter, whose delete and edit taps come back to onViewClick. A single
 * delete goes through deleteOnePreset, which also removes the preset from every cruise's point
 * list in the shared cruiseLiveData. A full wipe runs on a background coroutine that turns each
 * SDK callback into a suspension and deletes presets, then cruises, then policies, in that order;
 * an exception from any step ends the run. Result code 1010 tells the caller that something
 * changed.
 */
package com.torrelia.care.viewer.preset

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.databinding.PresetEditActivityBinding
import com.torrelia.care.viewer.databinding.PresetRenameDialogLayoutBinding
import com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.OnViewClickListener
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.framwork.view.SpaceItemDecoration
import com.torrelia.framwork.view.SimpleTextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PresetEditActivity : BasicActivity(), OnViewClickListener<PresetModel> {
    private var adapter: PresetEditListAdapter? = null
    /**
     * Records whether the rename field was last seen empty, so the confirm button is restyled only
     * when the text crosses between empty and non-empty. It lives on the activity, so its value
     * carries over from one rename dialog to the next.
     */
    var isNameEmpty: Boolean = false
    /**
     * Read from the launching intent's "deviceId" extra and passed to every SDK call; it stays
     * null if the extra is absent.
     */
    private var deviceId: String? = null

    private var binding: PresetEditActivityBinding? = null

    private var viewModel: PresetPositionViewModle? = null
    private var cruisingViewmodel: CruisingTaskViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = intent.getStringExtra("deviceId")
        binding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.preset_edit_activity,
                null,
                false,
            )
        setContentView(false, binding!!.root)
        // Both view models come from this activity's store under separate keys, and the factory is
        // given the application instance.
        viewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(BaseApplication.getInstance()),
            )["key1", PresetPositionViewModle::class.java]
        cruisingViewmodel =
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(BaseApplication.getInstance()),
            )["key2", CruisingTaskViewModel::class.java]
        setTitleContent(R.string.preset_edit)
        // The right-hand title text is the clear-all action that rightClick handles.
        setRightText(R.string.preset_function_intelligent_clear)
        initView()
    }

    override fun onDestroy() {
        // Taking the adapter off the list cancels its pending image downloads.
        binding?.recyclerView?.adapter = null
        super.onDestroy()
    }

    /**
     * A null answer from the view model counts as not enabled, so the wipe starts without asking.
     * Only an enabled cruise goes through the confirmation dialog, where a null model means delete
     * everything.
     */
    override fun rightClick(view: View) {
        val isRelease = cruisingViewmodel?.isCruiseEnabled(deviceId, null)
        if (isRelease != null && isRelease) {
            promptDialog(R.string.delete_all_preset_tips, null)
        } else {
            deleteAllCruise()
        }
    }

    fun deleteAllCruise() {
        // Runs on GlobalScope, so the work is not tied to this activity's lifecycle. The steps run
        // one after another because each suspends until its SDK callback fires.
        GlobalScope.launch(Dispatchers.IO) {
            var isRequestError = false
            try {
                deleteAllPreset()
                // The shared list is cast to MutableList so that each entry can be dropped once
                // its cruise is deleted on the device.
                val list = CruisingTaskViewModel.cruiseLiveData.value as MutableList<IntelligentCruiseModel>?
                list?.let {
                    // index counts down from the list size. Because index-- passes the value
                    // before decrementing, three cruises give the calls 3, 2 and 1.
                    var index = it.size
                    val iterator = it.iterator()
                    while (iterator.hasNext()) {
                        // The helper calls next() itself, so remove() here drops the cruise that
                        // was just deleted. remove() must come after the helper, never before it.
                        deleteAllCruise(index--, iterator)
                        iterator.remove()
                    }
                }
                val policyList = ZJViewerSdk.getInstance().newPolicyInstance(deviceId).timePolicyInfo
                // policies from the intelligent cruise id onward
                val iterator =
                    policyList.dropWhile { p0 ->
                        p0.policyId < DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue()
                    }
                        .iterator()
                // deleteAllTime advances the iterator inside its suspension, so each pass deletes
                // exactly one policy.
                while (iterator.hasNext()) {
                    deleteAllTime(iterator)
                }
            } catch (e: Exception) {
                // An exception thrown by an SDK call, or raised by a callback through
                // resumeWithException, lands here and skips the remaining deletions. Steps that
                // already finished are not undone.
                ZJLog.d("PresetEditActivity", "exceptionMessage e = " + e.message)
                isRequestError = true
            }
            // The dialog, toast, LiveData values and finish() are all handled on the main thread.
            withContext(Dispatchers.Main) {
                if (isRequestError) {
                    dismissDialog()
                    KdToast.showFaildToast(R.string.warnning_delete_fail)
                } else {
                    CruisingTaskViewModel.cruiseLiveData.value?.forEach {
                        it.cruiseTime.clear()
                        it.cruisePointList.toMutableList().clear()
                    }
                    // The shared cruise list is emptied in place, and no new LiveData value is
                    // assigned.
                    CruisingTaskViewModel.cruiseLiveData.value?.let {
                        (it as MutableList).clear()
                    }
                    dismissDialog()
                    // After a full wipe the caller gets result code 1010 with "remote_upgrade" set
                    // to 1000. A rename sets 1010 with no extra.
                    setResult(1010, Intent().putExtra("remote_upgrade", 1000))
                    finish()
                }
            }
        }
    }

    /**
     * Suspends until DeleteTimePolicyCallback completes the continuation for this policy. next()
     * runs inside the block so the caller's loop advances one policy per call.
     */
    private suspend fun deleteAllTime(iterator: Iterator<TimePolicyBean>): Int {
        return suspendCancellableCoroutine { cont ->
            val bean = iterator.next()
            ZJViewerSdk.getInstance().newPolicyInstance(deviceId)
                .deleteTimerPolicy(bean.policyId,
                    DeleteTimePolicyCallback(cont, bean))
        }
    }

    /**
     * Follows the same pattern for one cruise: the next model is taken from the iterator, deleted
     * by cruiseId, and index is handed to DeletePtzCruiseCallback.
     */
    private suspend fun deleteAllCruise(index: Int, iterator: Iterator<IntelligentCruiseModel>): Int {
        return suspendCancellableCoroutine { cont ->
            val model = iterator.next()
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
                .deletePtzCruise(model.cruiseId, DeletePtzCruiseCallback(cont, index))
        }
    }

    private suspend fun deleteAllPreset(): String {
        // The progress dialog is shown on the main thread because the caller runs on the IO
        // dispatcher. It stays up until deleteAllCruise dismisses it on either outcome.
        withContext(Dispatchers.Main) { progressDialogs() }
        return suspendCancellableCoroutine { cont ->
            viewModel?.deleteAllPreset(DeleteAllPresetCallback(cont))
        }
    }

    private fun initView() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Rows are separated by a 1 dp divider in color F2F2F2.
        binding?.recyclerView?.addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dip2px(this, 1f),
                ContextCompat.getColor(BaseApplication.getInstance(), R.color.color_F2F2F2),
            ),
        )

        adapter = PresetEditListAdapter(this, viewModel)
        adapter?.run {
            setOnViewClickListener(this@PresetEditActivity)
        }
        binding?.recyclerView?.adapter = adapter
        // presetsLiveData belongs to the companion, so this screen shows the presets last stored
        // there. The list re-renders whenever deleteOnePreset assigns the value again.
        PresetPositionViewModle.presetsLiveData.observe(this) {
            adapter?.setData(it)
        }
    }

    override fun onViewClick(
        view: View,
        model: PresetModel,
    ) {
        when (view.id) {
            R.id.delete_preset -> {
                //过滤，删除预置点必须是含有智能巡航
                val showDialogFlag = ZJViewerSdk.getInstance().getPresetInstance().isSupportIntelligentCruise(deviceId)
                if (showDialogFlag) {
                    // The return inside apply is a non-local return from onViewClick. When the
                    // preset belongs to a configured cruise, the delete waits for confirmation in
                    // promptDialog instead of running here.
                    cruisingViewmodel?.apply {
                        if (this.hasValidCruiseSetup(model.deviceID)) { //是否有智能巡航
                            if (isPresetInCruise(model)) { //是否存在列表
                                promptDialog(R.string.preset_function_intelligent_settings_tips4, model)
                                return
                            }
                        }
                    }
                }
                // Reached when the device lacks intelligent cruise, no valid cruise is set up, or
                // the preset is in no cruise.
                deleteOnePreset(model)
            }

            R.id.edit_preset_iv -> {
                val dialogBinding =
                    DataBindingUtil.inflate<PresetRenameDialogLayoutBinding>(
                        layoutInflater,
                        R.layout.preset_rename_dialog_layout,
                        null,
                        false,
                    )
                val dialog = DialogHelper.getInstance()
                // The current name is set before the watcher is attached, so it triggers no state
                // change and the confirm button starts enabled.
                dialogBinding.nameInput.setText(model.name)
                dialog.showPaddedDialog(this, dialogBinding.root)
                dialogBinding.clearButton.setOnClickListener {
                    dialogBinding.nameInput.setText("")
                }
                dialogBinding.cancelButton.setOnClickListener {
                    dialog.dismissAll()
                }
                // Names are capped at 18 characters, and the watcher applies the same filter again
                // on every change.
                TextInputFilter.setMaxLengthFilter(dialogBinding.nameInput, 18)
                dialogBinding.nameInput.addTextChangedListener(
                    object : SimpleTextWatcher() {
                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                            TextInputFilter.setMaxLengthFilter(dialogBinding.nameInput, 18)
                            // Clearing the text greys out and disables confirm and hides the clear
                            // button. Typing the first character enables them again. Later
                            // characters match neither branch because isNameEmpty is already
                            // false.
                            if (s.isEmpty()) {
                                this@PresetEditActivity.isNameEmpty = true
                                dialogBinding.clearButton.visibility = View.INVISIBLE
                                dialogBinding.confirmButton.setTextColor(
                                    ContextCompat.getColor(
                                        this@PresetEditActivity,
                                        R.color.color_adadad,
                                    ),
                                )
                                dialogBinding.confirmButton.isEnabled = false
                            } else if (this@PresetEditActivity.isNameEmpty) {
                                this@PresetEditActivity.isNameEmpty = false
                                dialogBinding.clearButton.visibility = View.VISIBLE
                                dialogBinding.confirmButton.setTextColor(
                                    ContextCompat.getColor(
                                        this@PresetEditActivity,
                                        R.color.color_007aff,
                                    ),
                                )
                                dialogBinding.confirmButton.isEnabled = true
                            }
                        }
                    },
                )
                dialogBinding.confirmButton.setOnClickListener {
                    // The dialog closes before the request is sent, so a failed rename only
                    // dismisses the progress dialog and the old name stays.
                    dialog.dismissAll()
                    val value = dialogBinding.nameInput.text.toString()
                    progressDialogs()
                    ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
                        .updataPreset(
                            model.presetID,
                            value,
                            model.fileID,
                            object : IResultCallback {
                                override fun onSuccess() {
                                    dismissDialog()
                                    model.name = value
                                    // indexOf finds the model by equality. The fallback 0 applies
                                    // only when the adapter or its data is null.
                                    val index = adapter?.datas?.indexOf(model) ?: 0
                                    adapter?.notifyItemChanged(index)
                                    setResult(1010, Intent())
                                }

                                override fun onError(code: Int) {
                                    dismissDialog()
                                }
                            },
                        )
                }
            }
        }
    }

    /**
     * Deletes one preset through the view model. On success it updates the shared preset and
     * cruise lists and switches off open cruises that are left with no points.
     */
    fun deleteOnePreset(model: PresetModel) {
        progressDialogs()
        viewModel?.deletePreset(
            model,
            object : IResultCallback {
                override fun onSuccess() {
                    // The list is changed in place and then assigned back to itself, which makes
                    // LiveData notify observers, so the observer from initView refreshes the
                    // adapter.
                    PresetPositionViewModle.presetsLiveData.value?.remove(model)
                    PresetPositionViewModle.presetsLiveData.value = PresetPositionViewModle.presetsLiveData.value
                    var signPoints: List<CruisePointBean>? = null
                    // The deleted preset is removed from every cruise's point list. signPoints
                    // ends up holding the first list left empty, or else the last cruise's list.
                    CruisingTaskViewModel.cruiseLiveData.value?.forEach { iterator ->
                        if (signPoints?.isEmpty() != true) signPoints = iterator.cruisePointList
                        // Example: cruise A has points [p1], cruise B has [p2, p3], and p1 is
                        // deleted. On A, signPoints is null, so it takes A's list, and p1 is then
                        // removed from that list, leaving it empty. On B, the empty signPoints
                        // blocks reassignment, so the check below sees size 0.
                        iterator.cruisePointList.apply {
                            if (this.isNotEmpty()) {
                                // The cast allows removal through the iterator while looping, and
                                // every point with the deleted presetId is removed.
                                val floatIterator = (this as MutableList<CruisePointBean>).iterator()
                                while (floatIterator.hasNext()) {
                                    val float = floatIterator.next()
                                    if (float.presetId == model.presetID) {
                                        floatIterator.remove()
                                    }
                                }
                            }
                        }
                    }
                    // With no presets left, the full wipe also starts on its own coroutine with
                    // its own progress dialog, while the code below continues.
                    if (PresetPositionViewModle.presetsLiveData.value?.size == 0) {
                        deleteAllCruise()
                    }
                    // This check uses signPoints, and the loop below checks every cruise.
                    if (signPoints?.size == 0) {
                        CruisingTaskViewModel.cruiseLiveData.value?.forEach { bean ->
                            if (bean.openFlag && bean.cruisePointList.isEmpty()) {
                                // Only open cruises left with no points are switched off. The
                                // change is sent to the device through addPtzCruise with the bean
                                // built by toCruiseBean.
                                bean.openFlag = false
                                val cruiseBean = cruisingViewmodel?.toCruiseBean(bean)
                                ZJViewerSdk.getInstance().newDeviceInstance(deviceId)?.addPtzCruise(cruiseBean, object : IResultCallback {
                                    override fun onSuccess() {
                                        // Both outcomes assign cruiseLiveData back to itself, so
                                        // observers see the cleared openFlag.
                                        CruisingTaskViewModel.cruiseLiveData.value = CruisingTaskViewModel.cruiseLiveData.value
                                        dismissDialog()
                                    }

                                    override fun onError(code: Int) {
                                        CruisingTaskViewModel.cruiseLiveData.value = CruisingTaskViewModel.cruiseLiveData.value
                                        dismissDialog()
                                    }
                                })
                            } else {
                                // dismissDialog can run once for each cruise here, and again in
                                // the add callbacks.
                                dismissDialog()
                            }
                        }
                    } else {
                        dismissDialog()
                    }
                }

                override fun onError(code: Int) {
                    // On failure the shared preset and cruise lists are left unchanged.
                    dismissDialog()
                }
            },
        )
    }

    /**
     * A null model confirms a full wipe through deleteAllCruise, and a non-null model confirms
     * deleting that single preset. Cancel only closes the dialog. The title, text and button
     * labels are set after showDefaultDialog is called.
     */
    private fun promptDialog(msgStr: Int, model: PresetModel?) {
        val dialog = DialogHelper.getInstance()
        dialog.showDefaultDialog(this, object : DialogUtilCallBack {
            override fun onConfirm() {
                dialog.dismissAll()
                if (model == null) {
                    deleteAllCruise();
                } else {
                    deleteOnePreset(model);
                }
            }

            override fun onCancel() {
                dialog.dismissAll()
            }
        })
        dialog.setTitle(getString(R.string.alert_title))
        dialog.setContent(getString(msgStr))
        dialog.setLeftButtonText(getString(R.string.no_label))
        dialog.setRightButtonText(getString(R.string.yes))
        dialog.setLeftButtonTextColor(R.color.color_007AFF)
        dialog.setRightButtonTextColor(R.color.color_007AFF)
    }
}
