/*
 * Edits one intelligent patrol for a camera: a route of presets, a list of patrol tasks, a set of
 * time slots and two patrol options, then writes them to the device. An IntelligentCruiseModel
 * passed in the intent is unpacked by the modelData observer into four adapters. Edits made in the
 * child setting screens come back through onActivityResult and LiveData fields of
 * IntelligentCruiseViewModel, and their observers change the adapter lists. Saving checks the
 * lists, rebuilds the model from them and sends the patrol with addPtzCruise; only after that
 * succeeds does it delete removed time policies, write every current one in turn and return the
 * model as the result. Leaving with unsaved differences asks for confirmation first.
 */
package com.torrelia.care.viewer.main.cruise

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.IZJViewerDevice
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.google.gson.Gson
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.cruise.CruiseTimeSettingActivity.Companion.TIME_PERIOD_TYPE
import com.torrelia.care.viewer.main.cruise.CruiseTimeSettingActivity.Companion.TIME_POINT_TYPE
import com.torrelia.care.viewer.main.cruise.bean.CruiseEventBean
import com.torrelia.care.viewer.main.cruise.bean.CruiseOutPutParamsBean
import com.torrelia.care.viewer.main.cruise.bean.CruiseTaskBean
import com.torrelia.care.viewer.main.cruise.bean.CruiseTimeSetBean
import com.torrelia.care.viewer.main.cruiseview.CruiseCardView
import com.torrelia.care.viewer.preset.model.CruiseGarrisonTaskModel
import com.torrelia.care.viewer.preset.model.CruiseScreenshotsTaskModel
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.care.viewer.preset.model.task.BaseCruiseTaskModel
import com.torrelia.framwork.base.BaseVmActivity
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.callback.ItemClickListener
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.TimeUtil
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.torrelia.framwork.utiles.RecyclerViewExt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class IntelligentCruiseActivity : BaseVmActivity<IntelligentCruiseViewModel>() {

    private lateinit var mTrackRecyclerView: SwipeRecyclerView
    /**
     * Holds the time slots, kept sorted by start time. Its list is what saveTimeSetting writes,
     * and each slot's timeId is also the id of its device timer policy.
     */
    lateinit var mTimeAdapter: TimeCruiseAdapter
    private lateinit var mTimeRecyclerView: SwipeRecyclerView
    private lateinit var mCruiseEventAdapter: CruiseEventAdapter
    private lateinit var mTrackAdapter: TrackAdapter
    /**
     * Task rows, in the order they are written to cruiseActionList on save and compared by index
     * in isEdit.
     */
    lateinit var mTaskAdapter: TaskAdapter
    lateinit var mTaskRecyclerView: SwipeRecyclerView
    /**
     * Assigned from the intent extra even when empty; viewerDevice and izjViewerPolicy are created
     * only for a non-empty id.
     */
    private lateinit var deviceID: String
    private lateinit var viewerDevice: IZJViewerDevice
    private lateinit var izjViewerPolicy: IZJViewerPolicy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.activity_intelligent_cruise)
        setTitleContent(resources.getString(R.string.preset_function_intelligent_patrol))
        setRightText(R.string.save_btn)

        // Adapters and recycler views must exist before any observer or intent data touches them,
        // so the views are built first.
        initView()

        intent?.let {
            deviceID = it.getStringExtra("deviceId").orEmpty()
            if (!TextUtils.isEmpty(deviceID)) {
                viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(deviceID)
                izjViewerPolicy = ZJViewerSdk.getInstance().newPolicyInstance(deviceID)
                // The presets loaded here are what findPreset searches when the modelData observer
                // maps stored point ids back to presets.
                mViewModel.loadPresets(deviceID)
            }

            // Handing the model to modelData lets its observer fill the route, task and time
            // lists. A model with cruiseId 0 stays an empty template, which rightClick later
            // numbers 1.
            it.getParcelableExtra<IntelligentCruiseModel>(
                "intent_intelligent_cruise_model"
            )?.let { model ->
                mViewModel.modelData.value = model
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        mViewModel.run {
            // Appends a new task. When the list has just grown to one item, the card's empty
            // placeholder is hidden.
            editTaskData.observe(this@IntelligentCruiseActivity) { bean ->
                mTaskAdapter.apply {
                    data.add(bean)
                    notifyDataSetChanged()
                }
                if (mTaskAdapter.data.size == 1) {
                    findViewById<CruiseCardView>(R.id.task_view).setEmptyGone()
                }
            }
            // Removes the swiped task by equality; when the list reaches zero, the placeholder is
            // shown again.
            removeTaskData.observe(this@IntelligentCruiseActivity) { bean ->
                mTaskAdapter.apply {
                    data.remove(bean)
                    notifyDataSetChanged()
                }
                if (mTaskAdapter.data.size == 0) {
                    findViewById<CruiseCardView>(R.id.task_view).setEmptyVisible()
                }
                findViewById<CruiseCardView>(R.id.task_view).invalidate()
            }
            // Overwrites the fields of the task at presetIndex, which onActivityResult sets just
            // before posting the value, so an edited task keeps its row.
            deleteTaskData.observe(this@IntelligentCruiseActivity) { bean ->
                val item = mTaskAdapter.data[presetIndex]
                item.taskType = bean.taskType
                item.taskCount = bean.taskCount
                item.taskInterval = bean.taskInterval
                item.taskDelay = bean.taskDelay
                mTaskAdapter.notifyItemChanged(presetIndex)
            }
            // The whole route is replaced, not merged; the order of this list is the patrol order
            // saved as cruisePointList, and an empty list shows the placeholder.
            presetListData.observe(this@IntelligentCruiseActivity) {
                mTrackAdapter.run {
                    data.clear()
                    data.addAll(it)
                    if (it.isEmpty()) {
                        findViewById<CruiseCardView>(R.id.track_view).setEmptyVisible()
                    } else {
                        findViewById<CruiseCardView>(R.id.track_view).setEmptyGone()
                    }
                    notifyDataSetChanged()
                }
            }
            // Adds a slot and re-sorts the list by start time in seconds, so a slot at 07:00 lands
            // ahead of one at 08:30 whatever order they arrived in.
            timeSetData.observe(this@IntelligentCruiseActivity) { bean ->
                mTimeAdapter.run {
                    data.add(bean)
                    val cruiseTimeBeans = data
                    if(cruiseTimeBeans.size > 1){
                        cruiseTimeBeans.sortWith(Comparator { o1: CruiseTimeSetBean, o2: CruiseTimeSetBean ->
                            TimeUtil.timeToSeconds(o1.startTime).toInt().compareTo(
                                TimeUtil.timeToSeconds(o2.startTime).toInt()
                            )
                        })
                    }
                    notifyDataSetChanged()
                }
                // A size of one means this was the first slot, so the empty placeholder is hidden.
                if (mTimeAdapter.data.size == 1) {
                    findViewById<CruiseCardView>(R.id.time_view).setEmptyGone()
                }
            }
            // Removes a swiped slot and records it through addRemoveTimeList, so that
            // saveTimeSetting can delete its policy from the device.
            selectedTimeData.observe(this@IntelligentCruiseActivity) { bean ->
                mTimeAdapter.run {
                    data.remove(bean)
                    notifyDataSetChanged()
                }
                if (mTimeAdapter.data.size == 0) {
                    findViewById<CruiseCardView>(R.id.time_view).setEmptyVisible()
                }
                findViewById<CruiseCardView>(R.id.time_view).invalidate()
                addRemoveTimeList(this, bean)
            }
            // Copies the edited values into the slot at timeIndex but keeps that slot's timeId, so
            // the same policy id is sent again on save.
            newTimeData.observe(this@IntelligentCruiseActivity) { bean ->
                val item = mTimeAdapter.data[timeIndex]
                item.startTime = bean.startTime
                item.timeType = bean.timeType
                item.duration = bean.duration
                item.weekList = bean.weekList
                item.isCheck = bean.isCheck
                item.cruiseInterval = bean.cruiseInterval
                mTimeAdapter.run {
                    if(data.size > 1){
                        data.sortWith(Comparator { o1: CruiseTimeSetBean, o2: CruiseTimeSetBean ->
                            TimeUtil.timeToSeconds(o1.startTime).toInt().compareTo(
                                TimeUtil.timeToSeconds(o2.startTime).toInt()
                            )
                        })
                    }
                    notifyDataSetChanged()
                }
                // Reset to -1 so the next returned slot counts as new unless a row is tapped
                // again.
                timeIndex = -1
            }
            modelData.observe(this@IntelligentCruiseActivity) { model ->
                if (model.cruiseId == 0) return@observe
                if (model.cruisePointList.isNotEmpty()) { // 点位
                    val presets = ArrayList<PresetModel>()
                    for (point in model.cruisePointList) {
                        // Points whose preset id findPreset cannot resolve are dropped from the
                        // route.
                        val preset = mViewModel.findPreset(point.presetId) ?: continue
                        presets.add(preset)
                    }
                    mViewModel.presetListData.value = presets
                }
                // Each stored action becomes a task through editTaskData. Garrison params supply
                // the delay (dWell) as the second CruiseTaskBean argument, and capture params
                // supply the count and interval. Actions with an empty param or any other type are
                // skipped.
                for (a in model.cruiseActionList) {
                    val param: String = a.param
                    val gson = Gson()
                    if (a.ioTType == AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()) { // 巡航守望
                        if (TextUtils.isEmpty(param)) continue
                        val task: CruiseGarrisonTaskModel = gson.fromJson(param,
                            CruiseGarrisonTaskModel::class.java)
                        mViewModel.editTaskData.value = CruiseTaskBean(a.ioTType, task.dWell)
                    } else if (a.ioTType == AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue()) { // 巡航截图
                        if (TextUtils.isEmpty(param)) continue
                        val task: CruiseScreenshotsTaskModel = gson.fromJson(param,
                            CruiseScreenshotsTaskModel::class.java)
                        mViewModel.editTaskData.value = CruiseTaskBean(a.ioTType,
                            taskCount = task.snapCnt,
                            taskInterval = task.interval)
                    }
                }
                // Sorts the model's own slot list in place by start seconds before the slots are
                // loaded.
                val cruiseTimes = model.cruiseTime
                if(cruiseTimes.size > 1){
                    cruiseTimes.sortWith(Comparator { o1: TimePolicyBean ,
                                                      o2:TimePolicyBean ->
                        o1.startTime.compareTo(o2.startTime)
                    })
                }
                for (t in model.cruiseTime) {
                    // loopType 0 is loaded as a period; any other value is loaded as a point.
                    val timeType = if (t.loopType == 0) TIME_PERIOD_TYPE else TIME_POINT_TYPE
                    var dt: Int
                    // Length in seconds: end minus start, or a span across midnight when the end
                    // is not after the start, or up to midnight when no end is set. Example: start
                    // 79200 and end 7200 give 86400 - 72000 = 14400.
                    dt = if (t.endTime > 0) {
                        if (t.endTime > t.startTime) {
                            t.endTime - t.startTime
                        } else {
                            86400 - (t.startTime - t.endTime)
                        }
                    } else {
                        86400 - t.startTime
                    }
                    // Converted to whole hours by integer division, so 14400 becomes 4 and 5400
                    // becomes 1.
                    dt /= 3600
                    var delay = 0
                    // Only the first PTZ output is read. Its delayTime is stored in seconds and
                    // shown in minutes, so "600" becomes 10. Without such an output the interval
                    // stays 0.
                    for (o in t.outputList) {
                        if (o.ioTType != AIIoTTypeEnum.PTZ.intValue()) continue
                        val param = Gson().fromJson(o.param,
                            CruiseOutPutParamsBean::class.java)
                        if (!TextUtils.isEmpty(param.delayTime)) { // 输出间隔
                            delay = param.delayTime.toInt() / 60
                        }
                        break
                    }
                    mViewModel.timeSetData.value = CruiseTimeSetBean(timeType,
                        TimeUtil.secondsToTime(t.startTime),
                        dt,
                        getWeekList(t.weekFlag),
                        t.isOpenFlag,
                        t.policyId,
                        delay)
                }
                // The event rows are fixed by initEventList: index 0 is the two-way option tied to
                // cruiseType 1, and index 1 is the return-home option tied to autohome 1.
                if (mCruiseEventAdapter.data.size > 0) {
                    mCruiseEventAdapter.data[0].run {
                        isCheck = model.cruiseType == 1
                        mCruiseEventAdapter.notifyItemChanged(0)
                    }
                    mCruiseEventAdapter.data[1].run {
                        isCheck = model.autohome == 1
                        mCruiseEventAdapter.notifyItemChanged(1)
                    }
                }
            }
        }
    }

    /**
     * Save path. The route, the tasks and the times must each be non-empty. They are checked in
     * that order, and the first empty one stops the save with a warning toast.
     */
    override fun rightClick(view: View) {
        if (mTrackAdapter.data.size == 0) {
            KdToast.showToast(R.string.preset_function_intelligent_set_patrol_path,
                R.mipmap.preset_cruising_warning_icon)
            return
        }
        if (mTaskAdapter.data.size < 1) {
            KdToast.showToast(R.string.preset_function_intelligent_set_patrol_task,
                R.mipmap.preset_cruising_warning_icon)
            return
        }
        if (mTimeAdapter.data.size < 1) {
            KdToast.showToast(R.string.preset_function_intelligent_set_patrol_time,
                R.mipmap.preset_cruising_warning_icon)
            return
        }
        // Without a model there is nothing to fill, so the click is ignored.
        val model: IntelligentCruiseModel = mViewModel.modelData.value ?: return
        // A new patrol gets id 1. That id is also passed to saveTimeSetting, which puts it into
        // each time policy's output.
        if (model.cruiseId < 1) model.cruiseId = 1
        model.cruiseType =
            if (mCruiseEventAdapter.data[0].run { isCheck }) 1 else 0 // 循环
        model.autohome = if (mCruiseEventAdapter.data[1].run { isCheck }) 1 else 0
        // The action list is cleared and rebuilt from the task rows, one OutputBean per task, with
        // the task settings serialised as JSON in param. A task of any other type gets an empty
        // param.
        val ios = model.cruiseActionList as MutableList<OutputBean>
        ios.clear()
        if (mTaskAdapter.data.isNotEmpty()) {
            for (data in mTaskAdapter.data) {
                var param = ""
                when (data.taskType) {
                    AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue() -> {
                        val task: CruiseScreenshotsTaskModel =
                            CruiseScreenshotsTaskModel("", data.taskInterval, data.taskCount)
                        param = Gson().toJson(task)
                    }
                    AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue() -> {
                        val task0: CruiseGarrisonTaskModel =
                            CruiseGarrisonTaskModel(data.taskDelay)
                        param = Gson().toJson(task0)
                    }
                }
                val out = OutputBean()
                out.ioTType = data.taskType
                out.param = param
                ios.add(out)
            }
        }
        (model.cruisePointList as MutableList<CruisePointBean>).clear()
        // Route points are rebuilt from the track list in display order, keeping only the preset
        // ids.
        model.cruisePointList = ArrayList()
        for (p in mTrackAdapter.data) {
            val point: CruisePointBean = CruisePointBean()
            point.presetId = p.presetID
            (model.cruisePointList as MutableList<CruisePointBean>).add(point)
        }
        // The progress dialog stays up until the device call fails or saveTimeSetting finishes.
        progressDialogs()
        val t: CruiseBean = getCruiseBean(model)
        // Time policies are written only after the patrol itself is accepted. On error nothing
        // else is sent and the screen stays open.
        viewerDevice.addPtzCruise(t, object : IResultCallback {
            override fun onError(errorCode: Int) {
                showFaildToast(R.string.save_faild)
                dismissDialog()
            }
            override fun onSuccess() {
                saveTimeSetting(t.cruiseId.toString())
            }
        })
    }

    /**
     * Sends this click through the same unsaved-changes check as the back key.
     */
    override fun onClick(v: View) {
        finishBack()
    }

    /**
     * Copies the model's fields into the device bean, turning the Boolean openFlag into 1 or 0.
     */
    private fun getCruiseBean(intelligentCruiseBean: IntelligentCruiseModel):CruiseBean{
        val cruiseBean = CruiseBean()
        cruiseBean.name = intelligentCruiseBean.name
        cruiseBean.openFlag = if (intelligentCruiseBean.openFlag) 1 else 0
        cruiseBean.cruiseId = intelligentCruiseBean.cruiseId
        cruiseBean.cruiseType = intelligentCruiseBean.cruiseType
        cruiseBean.speed = intelligentCruiseBean.speed
        cruiseBean.delayTime = intelligentCruiseBean.delayTime
        cruiseBean.autohome = intelligentCruiseBean.autohome
        cruiseBean.cruisePointList = intelligentCruiseBean.cruisePointList
        cruiseBean.cruiseActionList = intelligentCruiseBean.cruiseActionList
        return cruiseBean
    }
    /**
     * Results are told apart by resultCode alone, since every child screen is started with request
     * code 1000: 3 carries a task, 5 a time slot and 4 a route.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            3 -> if (data != null) {
                val position = data.getIntExtra("task_position", CruiseTaskDelaySetting.TASK_POSITION_DEFT_VALUE)
                val taskType =
                    data.getIntExtra("task_type", AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue())
                val taskDelay = data.getIntExtra("task_delay", 0)
                val taskCount = data.getIntExtra("task_count", 0)
                val taskInterval = data.getIntExtra("task_interval", 1)
                // A result whose delay, count and interval are all 0 is ignored.
                if (taskDelay != 0 || taskCount != 0 || taskInterval != 0) {
                    // The default position marks a new task; any other position is the row being
                    // edited.
                    if(position == CruiseTaskDelaySetting.TASK_POSITION_DEFT_VALUE){  //新增任务
                        mViewModel.editTaskData.value = CruiseTaskBean(taskType,
                            taskDelay, taskCount, taskInterval)
                    }else {
                        mViewModel.presetIndex = position
                        mViewModel.deleteTaskData.value = CruiseTaskBean(taskType,
                            taskDelay, taskCount, taskInterval)
                    }
                }
            }
            // A returned slot goes through the conflict check before it is added or updated.
            5 -> if (data != null) openTime(data.getParcelableExtra(
                "cruise_time_set_bean"))
            4 -> if (data != null) {
                val newList: ArrayList<PresetModel>? =
                    data.getParcelableArrayListExtra("cruise_preset_set_list")
                if(newList != null) mViewModel.presetListData.value = newList
            }
        }
    }

    private fun initView() {
        initTrackView(ArrayList<PresetModel>())
        initTaskView(ArrayList<CruiseTaskBean>())
        initTimeView(ArrayList<CruiseTimeSetBean>())
        initEventList(ArrayList<CruiseEventBean>())
    }

    /**
     * Collects removed slots in timeListData. saveTimeSetting deletes their policies and drops
     * each one from this list once its deletion succeeds.
     */
    private fun addRemoveTimeList(model: IntelligentCruiseViewModel,
                                  bean: CruiseTimeSetBean) {
        val list = model.timeListData.value ?: ArrayList()
        list.add(bean)
        model.timeListData.value = list
    }

    /**
     * Opens the task editor with the given values. The defaults (delay 10, count 1, interval 1,
     * default position) describe a new task, and the position comes back in the result to say
     * which row to update.
     */
    private fun gotoTaskSetting(
        taskType: Int = AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue(),
        delay: Int = 10, count: Int = 1, interval: Int = 1,
        position: Int = CruiseTaskDelaySetting.TASK_POSITION_DEFT_VALUE,
    ) {
        val intent = Intent(this, CruiseTaskDelaySetting::class.java)
        intent.putExtra("task_position", position)
        intent.putExtra("task_type", taskType)
        intent.putExtra("task_delay", delay)
        intent.putExtra("task_count", count)
        intent.putExtra("task_interval", interval)
        startActivityForResult(intent, 1000)
    }

    /**
     * Sends a copy of the current route so the editor can return a complete new list, which
     * resultCode 4 puts back into presetListData.
     */
    private fun goPresetSetting() {
        val intent = Intent(this, CruisePresetSettingActivity::class.java)
        val list = ArrayList<PresetModel>()
        mViewModel.presetListData.value?.let { list.addAll(it) }
        intent.putExtra("deviceId", deviceID)
        intent.putParcelableArrayListExtra("cruise_preset_set_list", list)
        startActivityForResult(intent, 1000)
    }

    /**
     * Applies a slot returned from its settings screen. When timeIndex is -1 the slot is new: it
     * gets a fresh id from timeIdMax and goes through timeSetData. Otherwise newTimeData
     * overwrites row timeIndex. A null slot does nothing.
     */
    fun openTimeSwitch(isCheck: Boolean, data: CruiseTimeSetBean?) {
        data?.run {
            this.isCheck = isCheck
            if (mViewModel.timeIndex == -1) {
                timeId = timeIdMax
                mViewModel.timeSetData.value = data
            } else {
                mViewModel.newTimeData.value = data
            }
        }
    }

    /**
     * Next free policy id: one more than the largest timeId in the list, and never below the
     * TIME_INTELLIGENT_CRUISE base. With no slots it returns the base; with ids base and base+2 it
     * returns base+3.
     */
    private val timeIdMax: Int get() {
        var id = DefaultPolicyIDEnum.TIME_INTELLIGENT_CRUISE.intValue() - 1
        mTimeAdapter.data.run {
            for (t in this) {
                if (t.timeId > id) id = t.timeId
            }
        }
        return ++id
    }

    /**
     * Decodes the week bit mask, where bit 0 is day 1 and bit 6 is day 7. So 0x05 gives [1, 3] and
     * 127 gives all seven days.
     */
    private fun getWeekList(weekFlag: Int): ArrayList<Int> {
        val list = ArrayList<Int>()
        if (weekFlag == 127) {
            list.addAll(1..7)
            return list
        }
        if ((weekFlag and 1) > 0) list.add(1)
        if ((weekFlag and 2) > 0) list.add(2)
        if ((weekFlag and 4) > 0) list.add(3)
        if ((weekFlag and 8) > 0) list.add(4)
        if ((weekFlag and 0x10) > 0) list.add(5)
        if ((weekFlag and 0x20) > 0) list.add(6)
        if ((weekFlag and 0x40) > 0) list.add(7)
        return list
    }

    /**
     * True when the two day lists share at least one day; slots on days that do not overlap never
     * conflict.
     */
    private fun isRangeWeek(dw1: ArrayList<Int>, dw2: ArrayList<Int>): Boolean {
        for (w in dw1) {
            if (dw2.contains(w)) return true
        }
        return false
    }

    /**
     * A null slot opens an empty editor for a new slot. Callers set timeIndex first so that the
     * result is matched to the right row.
     */
    private fun goTimeSetting(data: CruiseTimeSetBean?) {
        val intent = Intent(this@IntelligentCruiseActivity,
            CruiseTimeSettingActivity::class.java)
        data?.run { intent.putExtra("cruise_time_set_bean", data) }
        startActivityForResult(intent, 1000)
    }

    /**
     * Checks the slot against every enabled slot that has a different timeId, so an edited slot is
     * not checked against itself, and that shares a weekday. Times are seconds since midnight, and
     * the end is the start plus the duration as computed by TimeUtil. A null slot never conflicts.
     */
    private fun isTimeRangeConflict(data: CruiseTimeSetBean?): Boolean {
        for (reStartTime in mTimeAdapter.data) {
            if (data == null || reStartTime.timeId != data.timeId) { // 非编辑的
                if (reStartTime.isCheck && data != null) {
                    if (!isRangeWeek(reStartTime.weekList, data.weekList)) continue
                    val s1: Int = TimeUtil.timeToSeconds(reStartTime.startTime).toInt()
                    val e1: Int = TimeUtil.timeToSeconds(
                        TimeUtil.addDuration(reStartTime.startTime, reStartTime.duration)).toInt()
                    val s2: Int = TimeUtil.timeToSeconds(data.startTime).toInt()
                    val e2: Int = TimeUtil.timeToSeconds(
                        TimeUtil.addDuration(data.startTime, data.duration)).toInt()
                    // Two points conflict when they start less than 20 seconds apart, in either
                    // order.
                    if (data.timeType == TIME_POINT_TYPE && reStartTime.timeType == TIME_POINT_TYPE) {
                        if (s1 <= s2 && s2 < s1 + 20
                            || s2 <= s1 && s1 < s2 + 20) return true
                    } else if (reStartTime.timeType == TIME_POINT_TYPE && data.timeType != TIME_POINT_TYPE) {
                        // the range of data may wrap past midnight
                        if (if (s2 > e2) s2 <= s1 && s1 < 86400 else s2 <= s1 && s1 < e2) return true
                    } else if (data.timeType == TIME_POINT_TYPE && reStartTime.timeType != TIME_POINT_TYPE) {
                        // A point conflicts with a period that contains it. When the period's end
                        // is below its start, only the stretch from the start up to 86400 is
                        // tested.
                        if (if (s1 > e1) s1 <= s2 && s2 < 86400 else s1 <= s2 && s2 < e1) return true
                    } else if (data.timeType == TIME_PERIOD_TYPE && reStartTime.timeType == TIME_PERIOD_TYPE) {
                        // Two periods overlap when either one's start or end lies inside the
                        // other, and wrapping periods are tested from their start to midnight.
                        // Example: 08:00 for 2 hours gives 28800..36000 and 09:00 for 1 hour gives
                        // 32400..36000; 32400 lies inside the first range, so this returns true.
                        if (s1 > e1 && (s1 <= s2 && s2 < 86400 || s1 <= e2 && e2 < 86400) || s2 < e2 && (s2 <= s1 && s1 < e2)) return true
                        else if (s2 > e2 && (s2 <= s1 && s1 < 86400 || s2 <= e1 && e1 < 86400) || s1 < e1 && (s1 <= s2 && s2 < e1)) return true
                        else if (s1 <= s2 && s2 < e1 || s1 <= e2 && e2 < e1
                                    || s2 <= s1 && s1 < e2 || s2 <= e1 && e1 < e2
                        ) return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A conflicting slot is added or updated only after the user confirms. Cancelling drops the
     * returned values and leaves the list unchanged.
     */
    private fun openTime(data: CruiseTimeSetBean?) {
        var isConflict: Boolean = isTimeRangeConflict(data)
        if (isConflict) {
            val mDialogHelper = DialogHelper.getInstance()
            mDialogHelper.showDefaultDialog(this, object : DialogUtilCallBack {
                override fun onCancel() {
                    mDialogHelper.dismissAll()
                }
                override fun onConfirm() {
                    openTimeSwitch(true, data)
                    mDialogHelper.dismissAll()
                }
            })
            mDialogHelper.setLeftButtonText(this.getString(R.string.no_label))
            mDialogHelper.setLeftButtonTextColor(R.color.color_007AFF)
            mDialogHelper.setRightButtonTextColor(R.color.color_007AFF)
            mDialogHelper.setRightButtonText(this.getString(R.string.yes))
            mDialogHelper.setContent(this.getString(R.string.preset_function_intelligent_settings_tips2))
            mDialogHelper.setTitle(this.getString(R.string.alert_title))
        } else {
            openTimeSwitch(true, data)
        }
    }

    /**
     * Sets up the task card. Swiping a row shows a delete button that posts the row to
     * removeTaskData, tapping a row reopens its editor, and the add button offers the two task
     * kinds.
     */
    private fun initTaskView(list: MutableList<CruiseTaskBean>) {
        mTaskAdapter = TaskAdapter(list)
        findViewById<CruiseCardView>(R.id.task_view).run {
            setTitleText(resources.getString(R.string.preset_function_intelligent_task_title))
            setTaskTextVisible()
            mTaskRecyclerView = this.cruiseInit()
        }

        val mSwipeMenuItemClickListener= SwipeMenuCreator { _, rightMenu, _ ->
            val item = SwipeMenuItem(baseContext)
            item.let {
                // -1 is the value of MATCH_PARENT in Android layout parameters, so the button
                // fills the row height.
                it.setHeight(-1)
                it.setWidth(
                    DensityUtils.dp2px(baseContext,
                        52f))
                it.setBackground(
                    ContextCompat.getDrawable(baseContext,
                        R.color.color_ec5050))
                it.setImage(
                    ContextCompat.getDrawable(baseContext,
                        R.mipmap.del_grey))
                // Tints the delete icon white so it shows on the red background.
                it.image.colorFilter =
                    PorterDuffColorFilter(ContextCompat.getColor(baseContext,
                        R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
            rightMenu.addMenuItem(item)
        }
        mTaskRecyclerView.setSwipeMenuCreator(mSwipeMenuItemClickListener)
        mTaskRecyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            // The row is looked up by adapter position at click time, before the list changes.
            mViewModel.removeTaskData.value = mTaskAdapter.data[adapterPosition]
        }
        mTaskAdapter.run {
            RecyclerViewExt.initSwipeRecycler(mTaskRecyclerView,
                LinearLayoutManager(this@IntelligentCruiseActivity),
                mTaskAdapter, false)
            addChildClickViewIds(R.id.lin_con)
            // Passes the row's current values and its position, so the result updates this row
            // instead of adding a new task.
            setOnItemChildClickListener { adapter, _, position ->
                // 任务类型，延时或拍照
                // 时长也需要传回
                gotoTaskSetting((adapter as TaskAdapter).data[position].taskType,
                    adapter.data[position].taskDelay,
                    adapter.data[position].taskCount,
                    adapter.data[position].taskInterval,
                    position)
            }
        }
        findViewById<CruiseCardView>(R.id.task_view).setAddClickListener {
            showTaskDialog()
        }
    }

    /**
     * Bottom sheet that picks the kind of new task. Each choice opens the editor with that type
     * and the default values, then closes the sheet.
     */
    private fun showTaskDialog() {
        val layoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_cruise_task, null)
        val linDialogDelay = view.findViewById<LinearLayoutCompat>(R.id.lin_dialog_delay)
        val linDialogPhoto = view.findViewById<LinearLayoutCompat>(R.id.lin_dialog_photo)
        val mDialogHelper = DialogHelper.getInstance()
            .showBottomDialog(this, view)
        linDialogDelay.setOnClickListener {
            // 巡航守望
            gotoTaskSetting(AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue())
            mDialogHelper.dismissAll()
        }
        linDialogPhoto.setOnClickListener {
            // 巡航截图
            gotoTaskSetting(AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue())
            mDialogHelper.dismissAll()
        }
        mDialogHelper.setCancelableWithTouchOutside(true)
        mDialogHelper.show()
    }

    /**
     * Route card without swipe delete; the whole route is edited in CruisePresetSettingActivity
     * through the add button.
     */
    private fun initTrackView(list: MutableList<PresetModel>) {
        mTrackAdapter = TrackAdapter(list)
        findViewById<CruiseCardView>(R.id.track_view).run {
            mTrackRecyclerView = this.cruiseInit()
            setTitleText(resources.getString(R.string.preset_function_intelligent_patrol_path))
        }

        RecyclerViewExt.initSwipeRecycler(mTrackRecyclerView,
            LinearLayoutManager(this@IntelligentCruiseActivity),
            mTrackAdapter, false)
        mTrackAdapter.addChildClickViewIds(R.id.lin_con)

        findViewById<CruiseCardView>(R.id.track_view).setAddClickListener { goPresetSetting() }
    }

    private fun initTimeView(list: MutableList<CruiseTimeSetBean>) {
        mTimeAdapter = TimeCruiseAdapter(list)
        mTimeAdapter.setItemClickListener(object :
            ItemClickListener<CruiseTimeSetBean>() {
            // Turning a slot on is checked for conflicts, and with a conflict the flag is set only
            // after confirmation. Turning a slot off always applies. Only the bean changes here;
            // saveTimeSetting sends it later.
            override fun onItemToggle(value: Boolean, data: CruiseTimeSetBean?) {
                if (value && isTimeRangeConflict(data)) {
                    val mDialogHelper = DialogHelper.getInstance()
                    mDialogHelper.showDefaultDialog(this@IntelligentCruiseActivity,
                        object : DialogUtilCallBack {
                            override fun onCancel() {
                                mDialogHelper.dismissAll()
                            }

                            override fun onConfirm() {
                                data?.isCheck = true
                                mDialogHelper.dismissAll()
                            }
                        })
                    mDialogHelper.setLeftButtonText(getString(R.string.no_label))
                    mDialogHelper.setLeftButtonTextColor(R.color.color_007AFF)
                    mDialogHelper.setRightButtonTextColor(R.color.color_007AFF)
                    mDialogHelper.setRightButtonText(getString(R.string.yes))
                    mDialogHelper.setContent(getString(R.string.preset_function_intelligent_settings_tips2))
                    mDialogHelper.setTitle(getString(R.string.alert_title))
                } else data?.isCheck = value
            }
        })

        findViewById<CruiseCardView>(R.id.time_view).run {
            mTimeRecyclerView = this.cruiseInit()
            setTitleText(resources.getString(R.string.time_zone_time_label))
        }

        val mSwipeMenuItemClickListener= SwipeMenuCreator { _, rightMenu, _ ->
            val item = SwipeMenuItem(baseContext)
            item.let {
                it.setHeight(-1)
                it.setWidth(
                    DensityUtils.dp2px(baseContext,
                        52f))
                it.setBackground(
                    ContextCompat.getDrawable(baseContext,
                        R.color.color_ec5050))
                it.setImage(
                    ContextCompat.getDrawable(baseContext,
                        R.mipmap.del_grey))
                it.image.colorFilter =
                    PorterDuffColorFilter(ContextCompat.getColor(baseContext,
                        R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
            rightMenu.addMenuItem(item)
        }

        mTimeRecyclerView.setSwipeMenuCreator(mSwipeMenuItemClickListener)
        mTimeRecyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            // A swiped slot goes through selectedTimeData, which both removes it and queues its
            // policy for deletion.
            mViewModel.selectedTimeData.value = mTimeAdapter.data[adapterPosition]
        }
        val mLayoutManager = LinearLayoutManager(this@IntelligentCruiseActivity)
        RecyclerViewExt.initSwipeRecycler(mTimeRecyclerView, mLayoutManager, mTimeAdapter, false)
        mTimeAdapter.addChildClickViewIds(R.id.lin_con)
        mTimeAdapter.setOnItemChildClickListener { adapter, _, position ->
            val timeAdapter = adapter as TimeCruiseAdapter
            // timeIndex tells openTimeSwitch which row the returned slot replaces.
            mViewModel.timeIndex = position
            goTimeSetting(timeAdapter.data[position])
        }
        findViewById<CruiseCardView>(R.id.time_view).setAddClickListener {
            // -1 makes the returned slot count as new.
            mViewModel.timeIndex = -1
            goTimeSetting(null)
        }
    }


    /**
     * Adds exactly two rows in a fixed order: index 0 is two-way patrol and index 1 is return to
     * home. The model loader, rightClick and isEdit read these rows by those indices.
     */
    private fun initEventList(recommendPublishList: MutableList<CruiseEventBean>) {
        mCruiseEventAdapter = CruiseEventAdapter(recommendPublishList)
        RecyclerViewExt.initRecycler(findViewById<RecyclerView>(R.id.recycler_event),
            LinearLayoutManager(this@IntelligentCruiseActivity),
            mCruiseEventAdapter, false)
        mCruiseEventAdapter.data.add(CruiseEventBean(getString(R.string.preset_function_intelligent_two_way_patrolling),
            getString(R.string.preset_function_intelligent_conduct_trip_patrolling)))
        mCruiseEventAdapter.data.add(CruiseEventBean(getString(R.string.preset_function_intelligent_automatic_reset),
            getString(R.string.preset_function_intelligent_home_position)))
        mCruiseEventAdapter.notifyItemRangeInserted(0, 2)
    }

    /**
     * Turns one slot into a timer policy and suspends until the device answers. The policy id and
     * name are the slot's timeId. A point slot uses loopType 2 and ends at 86400; a period uses
     * loopType 0 and ends at start plus duration. The patrol interval in minutes is stored as
     * seconds in a PTZ output that carries the cruise id, so 10 minutes becomes "600".
     */
    private suspend fun setTimePolicy(cruiseId: String, u: CruiseTimeSetBean): Int {
        return suspendCancellableCoroutine { cont ->
            val policy = TimePolicyBean()
            policy.policyId = u.timeId
            policy.policyName = u.timeId.toString()
            policy.startTime = TimeUtil.timeToSeconds(u.startTime).toInt()
            policy.loopType = 2
            policy.endTime = 86400
            if (u.timeType == TIME_PERIOD_TYPE) {
                policy.loopType = 0
                policy.endTime = TimeUtil.timeToSeconds(TimeUtil.addDuration(u.startTime,
                    u.duration)).toInt()
            }
            policy.isOpenFlag = u.isCheck
            policy.weekFlag = getWeekFlagForIndexList(u.weekList)

            val interval = u.cruiseInterval * 60
            val ioTParam = OutputBean()
            val outputParam = CruiseOutPutParamsBean(cruiseID = cruiseId,
                delayTime = interval.toString())
            val gson = Gson()
            ioTParam.run {
                ioTType = AIIoTTypeEnum.PTZ.intValue()
                ioTId = 0
                param = gson.toJson(outputParam)
            }
            val io = ArrayList<OutputBean>()
            io.add(ioTParam)
            policy.outputList = io
            // The policy joins the model's cruiseTime before the device call, so it is in the model
            // even when the call fails; the model is then not returned and the screen stays open.
            mViewModel.modelData.value?.let { it.cruiseTime.add(policy) }
            // On success this resumes with the timeId. On error it shows a toast on the UI thread
            // and resumes with an exception, which saveTimeSetting catches.
            izjViewerPolicy.setTimerPolicy(policy, object : IResultCallback {
                override fun onError(i: Int) {
                    runOnUiThread { showFaildToast(R.string.save_faild) }
                    cont.resumeWithException(Exception("set Time policy failed"))
                }
                override fun onSuccess() {
                    cont.resume(u.timeId)
                }
            })
        }
    }

    /**
     * Deletes the device policy with the slot's timeId and suspends until the callback; a failure
     * resumes with an exception for the caller to catch.
     */
    private suspend fun deleteTimePolicy(bean: CruiseTimeSetBean): Int {
        return suspendCancellableCoroutine { cont ->
            izjViewerPolicy.deleteTimerPolicy(bean.timeId, object : IResultCallback {
                override fun onError(i: Int) {
                    cont.resumeWithException(Exception("delete time policy failed"))
                }
                override fun onSuccess() {
                    cont.resume(bean.timeId)
                }
            })

        }
    }

    private var saveCount: Int = 0

    /**
     * Removed slots are deleted from the device first, then every current slot is written again.
     * Each device call finishes before the next one starts. A failure is logged and skipped, and
     * the screen then stays open so the save can be tried again.
     */
    fun saveTimeSetting(cruiseId: String) {
        saveCount = 0
        // Runs on the main dispatcher. Each suspend call waits for its device callback, so the
        // calls go one at a time in list order.
        GlobalScope.launch(Dispatchers.Main) {
            var failed = false
            val delTimes = mViewModel.timeListData.value
            if (delTimes != null && delTimes.isNotEmpty()) { // 有要删除的

                val iterator = delTimes.iterator()
                while (iterator.hasNext()) {
                    val t = iterator.next()
                    try {
                        deleteTimePolicy(t)
                        // Only a successful delete is taken off the pending list and out of the
                        // model; a failed one stays pending for the next save.
                        iterator.remove()
                        mViewModel.modelData.value?.cruiseTime?.removeAll { ti ->
                            ti.policyId == t.timeId
                        }
                    } catch (ex: Exception) {
                        ZJLog.d("IntelligentCruiseActivity", "delete time policy failed")
                        failed = true
                        showFaildToast(R.string.save_faild)
                    }
                }
            }
            // The model's slot list is rebuilt from scratch, because setTimePolicy adds each
            // policy back before its device call.
            mViewModel.modelData.value?.cruiseTime?.clear()
            // Every current slot is sent, whether changed or not.
            for (t in mTimeAdapter.data) {
                try {
                    setTimePolicy(cruiseId, t)
                } catch (ex: Exception) {
                    ZJLog.d("IntelligentCruiseActivity", "set time policy failed")
                    failed = true
                }
            }
            runOnUiThread {
                // After any failure the screen stays open with pending deletions and edits in
                // place, and nothing is returned to the caller.
                if (failed) {
                    dismissDialog()
                    return@runOnUiThread
                }
                // saveFinish sets this same result again and then finishes.
                setResult(RESULT_OK,
                    Intent().putExtra("intent_intelligent_cruise_model",
                        mViewModel.modelData.value))
                dismissDialog()
                saveFinish()
            }
        }
    }

    /**
     * Maps days 1..7 to bits 0..6, the inverse of getWeekList; any other value adds no bit.
     */
    private fun getWeekFlag(i: Int): Int {
        return when (i) {
            1 -> 1
            2 -> 2
            3 -> 4
            4 -> 8
            5 -> 16
            6 -> 32
            7 -> 64
            else -> 0
        }
    }

    /**
     * A list of seven entries returns 127 directly, the mask that all seven bits give; an empty
     * list gives 0.
     */
    private fun getWeekFlagForIndexList(list: ArrayList<Int>): Int {
        if (list.size == 7) return 127
        var flag = 0
        for (a: Int in list) flag = flag or getWeekFlag(a)
        return flag
    }

    /**
     * Reports whether the screen differs from the loaded model. It checks tasks, time slots, the
     * two options and the route in that order and stops at the first difference. With no model it
     * reports true.
     */
    private fun isEdit(): Boolean {
        val modelData = mViewModel.modelData.value ?: return true
        // Tasks are compared by position: same count, same type and the same JSON that rightClick
        // would build, so a changed order counts as an edit. A task of another type serialises as
        // null and differs from its stored param.
        if (mTaskAdapter.data.size != modelData.cruiseActionList.size) return true
        val gson = Gson()
        for (index in mTaskAdapter.data.indices) {
            val item = mTaskAdapter.data[index]
            var task: BaseCruiseTaskModel? = null
            when (item.taskType) {
                AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue() -> {
                    task = CruiseScreenshotsTaskModel("", item.taskInterval, item.taskCount)
                }
                AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue() -> {
                    task = CruiseGarrisonTaskModel(item.taskDelay)
                }
            }
            val param = gson.toJson(task)
            val io = modelData.cruiseActionList[index]
            if (io.ioTType != item.taskType) {
                return true
            }
            if (param != io.param) return true
        }

        // Slots must match in count, and each timeId must have a stored policy. A slot added since
        // loading has an id with no policy, so it counts as an edit.
        if (mTimeAdapter.data.size != modelData.cruiseTime.size) return true
        for (item in mTimeAdapter.data) {
            val s1: Int = TimeUtil.timeToSeconds(item.startTime).toInt()
            val e1: Int = TimeUtil.timeToSeconds(TimeUtil.addDuration(item.startTime,
                item.duration)).toInt()
            val policyWeekFlag: Int = getWeekFlagForIndexList(item.weekList)
            if (modelData.cruiseTime.none { it.policyId == item.timeId }) return true
            for (time in modelData.cruiseTime) {
                if (item.timeId == time.policyId) {
                    // The block continues past here only when some field differs from the stored
                    // policy. Any such difference counts as an edit; the end is only compared
                    // for a timeType 2 slot.
                    if ((item.timeType == TIME_POINT_TYPE) != (time.loopType == 2) // 类型不同
                        || (s1 != time.startTime) || (item.timeType == TIME_PERIOD_TYPE && e1 != time.endTime)
                        || policyWeekFlag != time.weekFlag
                        || item.isCheck != time.isOpenFlag) {
                    } else continue
                    if (item.timeType == TIME_POINT_TYPE && time.loopType == 2
                    ) { // 循环时间，时段
                        return true
                    } else if (item.timeType == TIME_PERIOD_TYPE && time.loopType == 0
                    ) { return true }
                    if ((item.timeType == TIME_PERIOD_TYPE) != (time.loopType == 0)
                    ) { return true }
                }
            }
        }
        // Option rows are compared by index against cruiseType and autohome, in the order
        // initEventList fixes.
        var i = 0
        while (i < mCruiseEventAdapter.data.size) {
            val event = mCruiseEventAdapter.data[i]
            if (i == 0) {
                // 2wayRoam
                if (event.isCheck != (modelData.cruiseType == 1)) {
                    return true
                }
            }
            if (i == 1) if (event.isCheck != (modelData.autohome == 1)) {
                return true
            }
            i++
        }
        // The route is compared by preset id at each position, so reordering counts as an edit.
        val data = mTrackAdapter.data
        if (modelData.cruisePointList == null || data.size != modelData.cruisePointList.size) {
            return true
        }
        for (i1 in data.indices) {
            val model = data[i1]
            val point = modelData.cruisePointList[i1]
            if (model.presetID != point.presetId) {
                return true
            }
        }
        return false
    }

    /**
     * With unsaved differences, confirming the dialog leaves without saving and cancelling stays
     * on the screen.
     */
    private fun finishBack() {
        if (isEdit()) {
            val mDialogHelper =
                DialogHelper.getInstance()
            mDialogHelper.showDefaultDialog(this, object : DialogUtilCallBack {
                override fun onCancel() {
                    mDialogHelper.dismissAll()
                }
                override fun onConfirm() {
                    mDialogHelper.dismissAll()
                    finish()
                }
            })
            mDialogHelper.setLeftButtonText(getString(R.string.no_label))
            mDialogHelper.setLeftButtonTextColor(R.color.color_007AFF)
            mDialogHelper.setRightButtonTextColor(R.color.color_007AFF)
            mDialogHelper.setRightButtonText(getString(R.string.yes))
            mDialogHelper.setContent(getString(R.string.preset_function_intelligent_settings_tips3))
            mDialogHelper.setTitle(getString(R.string.alert_title))
        } else {
            finish()
        }
    }

    /**
     * The back key is consumed so that leaving always goes through finishBack.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns the saved model under the same extra key that onCreate reads, so the caller can open
     * this screen again with the new state.
     */
    fun saveFinish() {
        val intent = Intent()
        intent.putExtra("intent_intelligent_cruise_model",
            mViewModel.modelData.value)
        setResult(RESULT_OK, intent)
        finish()
    }
}
