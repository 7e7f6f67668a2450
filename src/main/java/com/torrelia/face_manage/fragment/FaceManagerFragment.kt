/*
 * Shows the face labels of one device, whose id comes from the host activity's intent, in a grid,
 * with entries to edit, merge and manually add faces and to toggle auto input. On a start that is
 * not skipped, it shows a loading dialog, fetches the AI groups, and requests one page of labels
 * per group into one shared list. Once every group has answered, it sorts the list and binds or
 * refreshes the adapter. Load-more repeats this for the next page. The auto-input classes share
 * loadingDialog, auto_input_switch and izjViewerAI with this fragment and call openFaceDetect
 * after auto input is enabled.
 */
package com.torrelia.face_manage.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.framwork.network.JsonBeanUtil
import com.evlevio.smarthome.viewer.api.IZJViewerAI
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.torrelia.care.viewer.base.BaseFragment
import com.torrelia.face_manage.FaceManagerActivity
import com.torrelia.face_manage.ManualInputFaceActivity
import com.torrelia.face_manage.adapter.FaceManagerAdapter
import com.torrelia.face_manage.callback.FaceEditCallback
import com.torrelia.face_manage.callback.FaceItemClickListener
import com.torrelia.face_manage.model.FaceLabelModel
import com.torrelia.framwork.FaceAddHandler
import com.torrelia.framwork.bean.prop.MotionProp
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.pay.R
import app.model.ListHolder
import com.torrelia.framwork.manager.DeviceConfigManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class FaceManagerFragment : BaseFragment(), View.OnClickListener,
    FaceItemClickListener<FaceLabelModel> {
    private val TAG = "FaceManagerFragment"
    private var deviceID: String? = null
    private var isRefrensh: Boolean = false
    /**
     * Face detection status read from the motion alarm policy in onCreate; when the group request
     * fails, it decides whether the list area is shown.
     */
    private var isOpen: Boolean = false
    private lateinit var leftBtn: ImageView
    private lateinit var face_list: RecyclerView
    private lateinit var right_tv:TextView
    private lateinit var backLayout:View
    private lateinit var rightLayout:View
    private lateinit var face_list_prompt:View
    /**
     * Id of the group named "default", passed on to manual input; it stays empty if no such group
     * is returned.
     */
    private var defaultAIGroupId = ""
    /**
     * Labels asked of each group per request; PAGE_NO is the page index sent with every group
     * request, reset to 0 on reload and raised by one on each load-more.
     */
    private val PAGE_SIZE = 40
    private var PAGE_NO = 0
    private lateinit var face_manage_instructions:View
    internal lateinit var auto_input_switch: SwitchCompat
    private lateinit var manual_input_tv: TextView
    private lateinit var face_list_layout: NestedScrollView
    private lateinit var not_face_parompt: LinearLayout
    internal lateinit var izjViewerAI: IZJViewerAI
    private var adapter:FaceManagerAdapter?=null
    /**
     * Shared list that every group callback appends to; it is handed to the adapter and to the
     * edit fragment.
     */
    private var mLabelModelList:ArrayList<FaceLabelModel>?=null
    private var dialog: DialogHelper?=null
    private var motionProp: MotionProp? = null
    private lateinit var smartRefreshLayout:SmartRefreshLayout
    private var isResetRefresh = true
    private lateinit var alarmPolicyBean: AlarmPolicyBean
    private var support4G = false
    /**
     * Assigned in onStart, which always does so on the first start because isResetRefresh begins
     * true.
     */
    internal lateinit var loadingDialog: DialogHelper


    override fun onAttach(context: Context) {
        super.onAttach(context)
        EasySP.getInstance(context).putBoolean("FaceRefrenshFlag",false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        right_tv.setText(R.string.faceset_identify_edit)
        // The face grid shows four labels per row.
        face_list.setLayoutManager(GridLayoutManager(context,4))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceID = activity?.intent?.getStringExtra("deviceId")
        // This AI instance, made from the device id, serves every group and label request here and
        // the auto-input flag request.
        izjViewerAI = ZJViewerSdk.getInstance().newAIInstance(deviceID)
        val bean = DeviceConfigManager.getInstance().getDeviceConfig(deviceID).alarmPolicyInfo
        support4G = ZJViewerSdk.getInstance().newDeviceInstance(deviceID).deviceInfo.isSupport4G
        // Walks every alarm policy, so alarmPolicyBean ends as the last one; only the motion alarm
        // policy's prop is parsed, as MotionProp, to read the face status into isOpen.
        if (!bean.isEmpty()) {
            for (item in bean) {
                alarmPolicyBean = item
                if (item.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                    motionProp = JsonBeanUtil.fromJson(item.prop, MotionProp::class.java)
                    if (motionProp != null) {
                        if (motionProp?.face != null) {
                            isOpen = motionProp?.face?.status!!
                        }
                    }
                }
            }
        } else {
            // With no cached policies, alarmPolicyBean comes from a newly created motion alarm
            // policy and isOpen stays false.
            getAlarmPolicyBean()
        }
    }

    override fun getLayoutId(): Int {
        return com.rtp2p.weihome.R.layout.face_manager_fragment_layout
    }

    override fun initEvent() {
        backLayout.setOnClickListener(this)
        rightLayout.setOnClickListener(this)
        manual_input_tv.setOnClickListener(this)
    }

    override fun initView() {
        leftBtn = mView.findViewById(R.id.back_btn)
        leftBtn.visibility = View.VISIBLE
        face_list = mView.findViewById(com.rtp2p.weihome.R.id.face_list_view)
        not_face_parompt = mView.findViewById(com.rtp2p.weihome.R.id.not_face_parompt)
        face_list_layout = mView.findViewById(com.rtp2p.weihome.R.id.face_list_layout)
        // Any change in scroll position ends a pending load-more on the refresh layout.
        face_list_layout.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollX != oldScrollX || scrollY != oldScrollY) {
                smartRefreshLayout.finishLoadMore()
            }
        }
        right_tv = mView.findViewById(R.id.right_tv)
        backLayout = mView.findViewById(R.id.back_layout)
        rightLayout = mView.findViewById(R.id.right_layout)
        face_manage_instructions = mView.findViewById(com.rtp2p.weihome.R.id.face_manage_instructions)
        auto_input_switch = mView.findViewById(com.rtp2p.weihome.R.id.auto_input_switch)
        manual_input_tv = mView.findViewById(com.rtp2p.weihome.R.id.manual_input_tv)
        smartRefreshLayout = mView.findViewById(com.rtp2p.weihome.R.id.smartRefreshLayout)
        // Pull-to-refresh is off; only load-more, set up in smartRefresh, fetches further pages.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefresh()

        val auto_input_rl = mView.findViewById<RelativeLayout>(com.rtp2p.weihome.R.id.auto_input_rl)
        val bean = DeviceConfigManager.getInstance().getDeviceConfig(deviceID).aiInfo
        // The row shows only when the device supports AI face. The switch is set from the cached
        // aiInfo before its listener is attached, so this setChecked does not reach
        // AutoInputCheckedListener.
        if (bean.isSupportAIFace) {
            auto_input_rl.visibility = View.VISIBLE
            auto_input_switch.isChecked = bean.isAutoInputFaceFlag
            auto_input_switch.setOnCheckedChangeListener(AutoInputCheckedListener(this))
        } else {
            auto_input_rl.visibility = View.GONE
        }
    }



    private fun getAlarmPolicyBean() {
        // Takes the policy bean from a motion alarm policy created for this device.
        val motion_alarm = ZJViewerSdk.getInstance().policyFactoryInstance.createMotionAlarmPolicy(deviceID)
        alarmPolicyBean = motion_alarm.alarmPolicyBean
    }

    /**
     * Sends one label request per group, all with the same PAGE_NO and PAGE_SIZE, and appends each
     * returned label to mLabelModelList. The pending count drops on success and on error alike, so
     * onLoadingDone runs once, after the last answer. With 3 groups the count goes 3, 2, 1, 0, and
     * only the 0 updates the UI. A null group list leaves the count null and sends nothing.
     */
    private fun getFaceLabelList(aiGroupList: List<AIGroupBean>?) {
        if (mLabelModelList == null) {
            mLabelModelList = java.util.ArrayList()
        }
        // number of group requests still pending; the list is shown once all have answered
        var count: Int? = aiGroupList?.size
        aiGroupList?.forEach { bean ->
            if (bean.groupName == "default") {
                defaultAIGroupId = bean.groupId
            }
            izjViewerAI.getFaceLabelList(PAGE_NO, PAGE_SIZE, bean.groupId
                ,object : IFaceLabelCallback {
                        override fun onSuccess(labelList: List<FaceLabelBean>?) {
                            ZJLog.i(TAG, "get Face Label Success labelList size = " + labelList?.size)
                            labelList?.forEach { labelBean ->
                                ZJLog.i(TAG, "labelBean = $labelBean")
                                val model = FaceLabelModel(labelBean, false,0)
                                mLabelModelList?.add(model)
                            }
                            count = count?.minus(1)
                            if (count == 0) {
                                onLoadingDone()
                            }
                        }

                        override fun onError(errorCode: Int) {
                            count = count?.minus(1)
                            if (count == 0) {
                                onLoadingDone()
                            }
                        }

                        private fun onLoadingDone() {
                            loadingDialog.dismissAll()
                            // This shows the list only when labels exist; an empty result falls
                            // back to the no-face prompt and leaves the adapter as it was.
                            isUIShowling(true)
                            if (mLabelModelList.isNullOrEmpty()) {
                                isUIShowling(false)
                                return
                            }
                            // Sorting is skipped for a single label.
                            if (mLabelModelList != null && mLabelModelList!!.size > 1) {
                                mLabelModelList!!.sortWith(FaceLabelComparator())
                            }
                            not_face_parompt.visibility = View.GONE
                            // A list view without an adapter (the first load, or the view made
                            // again on coming back) gets one; otherwise it is told of the change.
                            if (face_list.adapter == null) {
                                adapter = FaceManagerAdapter(context, deviceID!!, mLabelModelList)
                                adapter?.setItemClickListener(this@FaceManagerFragment)
                                face_list.setAdapter(adapter)
                            } else {
                                adapter?.notifyDataSetChanged()
                            }
                            smartRefreshLayout.finishLoadMore()
                        }
                    })
        }
    }

    /**
     * Shows the list and the edit button only when the list is ready and holds labels. Otherwise
     * it shows the no-face prompt, hides the list and makes the edit button invisible while
     * keeping its space.
     */
    private fun isUIShowling(isFaceListReady: Boolean) {
        if (isFaceListReady && !mLabelModelList.isNullOrEmpty()) {
            rightLayout.visibility = View.VISIBLE
            face_list_layout.visibility = View.VISIBLE
        } else {
            not_face_parompt.visibility = View.VISIBLE
            face_list_layout.visibility = View.GONE
            rightLayout.visibility = View.INVISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isOpen", isOpen)
    }

    override fun onStart() {
        super.onStart()
        // Reloads on each start while isResetRefresh is set; a non-delete edit in
        // FaceCaptureFragment clears it, so returning keeps the current list once.
        if (isResetRefresh) {
            // A new loading dialog is shown, and the page and list are reset, so the reload starts
            // from page 0 with no old labels.
            loadingDialog = DialogHelper.getInstance()
            loadingDialog?.showLoading(requireActivity())
            PAGE_NO = 0
            mLabelModelList?.clear()
            getAIGroupList()
        }
        isResetRefresh = true
    }

    /**
     * Asks the device for its AI groups: a non-empty list goes on to label loading, and an empty
     * or null one shows the no-face prompt. On error, the list area is shown only if face
     * detection was on and labels are already held.
     */
    private fun getAIGroupList() {
        izjViewerAI.getAIGroupList(object :IGetAIGroupListCallback{
            override fun onSuccess(groupList: List<AIGroupBean>?) {
                if (groupList != null && groupList.size != 0) {
                    getFaceLabelList(groupList)
                } else {
                    loadingDialog.dismissAll()
                    isUIShowling(false)
                }
            }

            override fun onError(errorCode: Int) {
                loadingDialog.dismissAll()
                isUIShowling(isOpen)
            }
        })
    }

    private fun smartRefresh() {
        // Load-more asks every group again for the next page without clearing the list, so new
        // labels join those already shown and the whole list is sorted again.
        smartRefreshLayout.setOnLoadMoreListener{
            PAGE_NO += 1
            getAIGroupList()
        }
    }

    override fun onItemClick(model: FaceLabelModel, position: Int) {
        // Opens the capture fragment for the tapped face. A deletion there removes the model here
        // and lets the next onStart reload; any other edit clears isResetRefresh, so returning
        // keeps the list as it is that once.
        val faceCaptureFragment = FaceCaptureFragment()
        faceCaptureFragment.setDeleteCallBack(object : FaceEditCallback{
            override fun onEditFinished(currentModle: FaceLabelModel) {
                if (currentModle.isEditType == FaceLabelModel.FaceEditType.FACE_LABEL_DELETE) {
                    mLabelModelList?.remove(currentModle)
                    isResetRefresh = true
                } else {
                    isResetRefresh = false
                }
                adapter?.notifyDataSetChanged()
            }
        })
        faceCaptureFragment.setCurrentModel(model)
        addToBackStack(R.id.content_layout, faceCaptureFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_layout -> {
                activity?.finish()
            }
            R.id.right_layout -> {
                // Opens the edit fragment with the device id and the current labels. If it hands
                // back a list whose size differs from the current one, the selection flags on the
                // returned items are cleared and the grid is refreshed; a null list only sets
                // isRefrensh.
                val fragment = EditFaceManagerFragment()
                val arguments = Bundle()
                arguments.putString("deviceId", deviceID)
                fragment.arguments = arguments
                fragment.setData(mLabelModelList)
                fragment.setDatasCallBack(object : ListHolder<FaceLabelModel>() {
                    override fun setList(list: ArrayList<FaceLabelModel>?) {
                        if (list != null) {
                            if (mLabelModelList == null || mLabelModelList!!.size != list.size) {
                                for (item in list) {
                                    item.isSelected = false
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            isRefrensh = true
                        }
                    }
                })
                addToBackStack(R.id.content_layout, fragment, "merge_face")
            }
            com.rtp2p.weihome.R.id.manual_input_tv -> {
                (activity as FaceManagerActivity).applyCameraPermission {
                    val intent = Intent()
                    intent.setClass(requireContext(), ManualInputFaceActivity::class.java)
                    intent.putExtra("deviceId", deviceID)
                    intent.putExtra("intent_add_face_type", FaceAddHandler.MODE_CREATE_LABEL)
                    intent.putExtra("intent_default_ai_group", defaultAIGroupId) //默认分组
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Called after auto input is turned on. It finds the motion-type policy with the motion alarm
     * id and sets "Status" to "1" in the "Face" object of its JSON prop. It stores the new JSON
     * back in that cached item and sends it with setAlarmPolicy, and either answer closes the
     * loading dialog. Invalid JSON or a prop without "Face" throws JSONException, which also
     * closes the dialog.
     */
    internal fun openFaceDetect() {
        val bean = DeviceConfigManager.getInstance().getDeviceConfig(deviceID).alarmPolicyInfo
        if (bean != null && bean.size != 0) {
            for (item in bean) {
                if (item.ioTType == AIIoTTypeEnum.MOTION.intValue()) {
                    if (item.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                        val prop = item.prop
                        try {
                            val propObject = JSONObject(prop)
                            val faceObject = propObject["Face"] as JSONObject
                            faceObject.put("Status", "1")
                            item.prop = propObject.toString()
                            ZJViewerSdk.getInstance().newPolicyInstance(deviceID).setAlarmPolicy(item
                                    , object : IResultCallback {
                                        override fun onSuccess() {
                                            loadingDialog.dismissAll()
                                        }
                                        override fun onError(errorCode: Int) {
                                            loadingDialog.dismissAll()
                                        }
                                    })
                        } catch (e: JSONException) {
                            loadingDialog.dismissAll()
                            e.printStackTrace()
                        }
                        // Only the first matching policy is changed.
                        break
                    }
                }
            }
            // The dialog is also dismissed here once the loop ends, whether or not a policy
            // matched.
            loadingDialog.dismissAll()
        } else {
            loadingDialog.dismissAll()
        }
    }
}
