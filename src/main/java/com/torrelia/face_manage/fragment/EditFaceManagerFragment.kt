/*
 * A fragment that shows face labels in a four-column grid and lets the user select them to delete
 * or merge through the viewer SDK's AI instance. The selection state is not kept here but on each
 * FaceLabelModel, as isSelected plus selectedTimeStamp. Every count, label and request is derived
 * from those flags by scanning lists. Before the view is set up, setData must supply lists, and
 * the activity intent should carry "deviceId". A merge keeps the earliest-selected label, hands it
 * to FaceReNameFragment for renaming, and then removes the merged labels from lists. A delete
 * removes the selected labels, or all AI data for the device when nothing is selected.
 */
package com.torrelia.face_manage.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.IZJViewerAI
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.care.viewer.base.BaseFragment
import com.torrelia.face_manage.adapter.FaceManagerAdapter
import com.torrelia.face_manage.callback.FaceItemClickListener
import com.torrelia.face_manage.model.FaceLabelModel
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.EasySP
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.ToastUtils
import com.rtp2p.weihome.R
import app.model.ListHolder

class EditFaceManagerFragment : BaseFragment(), View.OnClickListener,
    FaceItemClickListener<FaceLabelModel> {
    /**
     * Read from the activity intent in onCreate; initData force-unwraps it, so a missing
     * "deviceId" extra throws there.
     */
    var deviceID: String? = null
    /**
     * Set only through setData; being lateinit, it throws if initData, onDestroyView or any scan
     * runs before setData supplied a list.
     */
    lateinit var lists: ArrayList<FaceLabelModel>
    private lateinit var backTv: TextView
    private lateinit var rightTv: TextView
    private lateinit var rightLayout: LinearLayout
    lateinit var adapter: FaceManagerAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var titleTv: TextView
    private lateinit var delete: TextView
    private lateinit var merge: TextView
    private lateinit var select_num: TextView
    /**
     * Must be set through setDatasCallBack before a merge succeeds, because onSuccess calls it
     * unconditionally.
     */
    private lateinit var datasCallBack: ListHolder<FaceLabelModel>
    /**
     * Created in onCreate for deviceID; every delete and merge request goes through it.
     */
    lateinit var izjViewerAI: IZJViewerAI
    lateinit var loadingDialog: DialogHelper
    override fun getLayoutId(): Int {
        return R.layout.edit_face_manager_layout
    }

    /**
     * The cast keeps the caller's own list object rather than a copy, so sorting and removals here
     * are seen by the caller; a non-ArrayList list throws ClassCastException, and null leaves
     * lists unset.
     */
    fun setData(mList: List<FaceLabelModel>?) {
        if (mList != null) {
            lists = mList as ArrayList<FaceLabelModel>
        }
    }

    override fun initView() {
        backTv = mView.findViewById(R.id.back_tv)
        rightTv = mView.findViewById(R.id.right_tv)
        rightLayout = mView.findViewById(R.id.right_layout)
        recyclerView = mView.findViewById(R.id.recycler_view)
        delete = mView.findViewById(R.id.delete)
        titleTv = mView.findViewById(R.id.title_tv)
        // The title-bar slots are repurposed: back_tv becomes "select all", right_tv and
        // right_layout both leave the screen.
        val backView = mView.findViewById<View>(R.id.back_btn)
        backView.visibility = View.GONE
        titleTv.text = getText(R.string.faceset_identify_select_face)
        merge = mView.findViewById(R.id.merge)
        select_num = mView.findViewById(R.id.select_num)
        backTv.visibility = View.GONE
        rightTv.visibility = View.VISIBLE
        rightLayout.setVisibility(View.VISIBLE)
        rightLayout.setOnClickListener { popBackStack() }
        backTv.text = getText(R.string.faceset_identify_select_all)
        rightTv.text = getText(R.string.cancel_btn)
    }

    override fun initEvent() {
        rightTv.setOnClickListener(this)
        backTv.setOnClickListener(this)
        delete.setOnClickListener(this)
        merge.setOnClickListener(this)
        // Runs last so the click listeners exist before the adapter starts delivering item clicks.
        initData()
    }

    private fun initData() {
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerView.layoutManager =gridLayoutManager
        // The adapter gets the same lists reference, so toggling isSelected on a model is
        // reflected after notifyDataSetChanged.
        adapter = FaceManagerAdapter(context, deviceID!!, lists)
        recyclerView.adapter = adapter
        adapter.setItemClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                selectAllItem()
            }

            R.id.delete -> {
                deleteSelectItem()
            }

            R.id.merge -> {
                faceMerge()
            }

            R.id.right_tv -> {
                popBackStack()
            }
        }
    }

    private fun faceMerge() {
        // Fewer than two selected labels cannot be merged, so the click is ignored without
        // feedback.
        if (getSelectItemSize() < 2) {
            return
        }
        // More than ten selected only shows an informational dialog whose buttons just close it;
        // no request is sent.
        if (getSelectItemSize() > 10) {
            val dialogHelper = DialogHelper.getInstance()
            dialogHelper.showDefaultDialog(
                requireActivity(),
                object :
                    DialogUtilCallBack {
                    override fun onConfirm() {
                        dialogHelper.dismissAll()
                    }

                    override fun onCancel() {
                        dialogHelper.dismissAll()
                    }
                }).setTitle(getText(R.string.faceset_identify_merge_all).toString())
                .setContent("选择人数最多10人")
                .setRightButtonText(getText(R.string.ok_btn).toString())
                .setRightButtonTextColor(R.color.color_4A90E2).setCancelableWithTouchOutside(true)
            return
        }
        val dialogHelper = DialogHelper.getInstance()
        dialogHelper.showDefaultDialog(requireActivity(), object :
            DialogUtilCallBack {
            override fun onConfirm() {
                dialogHelper.dismissAll()
                // The loading dialog stays up until faceIDList's callback dismisses it on success
                // or error.
                loadingDialog.showLoading(activity!!)
                faceIDList()
            }

            override fun onCancel() {
                dialogHelper.dismissAll()
            }
        }).setTitle(getText(R.string.faceset_identify_merge_all).toString())
            .setContent(getText(R.string.faceset_identify_merge_tips).toString())
            .setRightButtonText(getText(R.string.yes).toString())
            .setLeftButtonText(getText(R.string.no_label).toString()).setRightButtonTextColor(
                R.color.color_4A90E2
            )
    }

    fun faceIDList() {
        // Call order matters: getFirstFaceLabelID sorts lists by selection time first, so the ID
        // list built next is in that same order; e.g. A at 300, B at 100, C at 200 gives target B
        // and merged list [C, A].
        var firstFaceLabelModel = getFirstFaceLabelID()
        val selectFaceLabelID = getSelectFaceLabelID(true)
        // Removes the target by value so it is not merged into itself.
        firstFaceLabelModel?.let { selectFaceLabelID.remove(it) }
        izjViewerAI.mergeFaceLabel(
            selectFaceLabelID,
            firstFaceLabelModel,
            object :
                IResultCallback {
                override fun onError(p0: Int) {
                    ToastUtils.showTopTextLong(
                        BaseApplication.getInstance().getString(R.string.warnning_request_failed)
                    )
                    loadingDialog.dismissAll()
                }

                override fun onSuccess() {
                    // Recomputed with the same sorting rule, so firstModel is the model whose ID
                    // was the merge target.
                    val firstModel = getFirstFaceLabelModel()
                    var selectModels = getSelectFaceLabelModels(true)
                    firstModel?.let { selectModels.remove(it) }
                    // Called before the rename screen opens.
                    datasCallBack.setList(null)
                    val faceReName = FaceReNameFragment()
                    val bundle = Bundle()
                    bundle.putString("StartPageName", "merge_face")
                    faceReName.setModel(firstModel)
                    bundle.putString("deviceId", deviceID)
                    faceReName.setArguments(bundle)
                    faceReName.setDatasCallback(object :
                        ListHolder<String>() {
                        // Runs when the rename screen reports a name: the target's bean is renamed
                        // locally, and every model whose label ID matches a merged label is
                        // removed from lists.
                        override fun setItem(t: String) {
                            firstModel?.faceLabelBean?.setFaceLabelName(t)
                            val iterator = lists.iterator()
                           while (iterator.hasNext()){
                               val itemModel = iterator.next()
                               for (selectModel in selectModels) {
                                   if (itemModel.faceLabelBean
                                           .getFaceLabelID() == selectModel.faceLabelBean.getFaceLabelID()
                                   ) {
                                       iterator.remove()
                                   }
                               }
                           }
                            adapter.notifyDataSetChanged()
                        }
                    })
                    addToBackStack(R.id.content_layout, faceReName)
                    // Stores a persistent boolean under "FaceRefrenshFlag" after a successful
                    // merge.
                    EasySP.getInstance(context).putBoolean("FaceRefrenshFlag", true)
                    loadingDialog.dismissAll()
                }
            })
    }

    /**
     * Sorting has a side effect: lists, shared with the caller and adapter, is reordered ascending
     * by selectedTimeStamp. Unselected models (timestamp 0) move to the front but are skipped, so
     * the result is the earliest-selected model. The sort is stable, so equal timestamps keep
     * their current order.
     */
    fun getFirstFaceLabelModel(): FaceLabelModel? {
        val size = lists.size
        if (size > 1) {
            lists.sortWith(compareBy { it.selectedTimeStamp })
        }
        for (item in lists) {
            if (item.isSelected) {
                return item
            }
        }
        return null
    }

    /**
     * Same ordering rule as getFirstFaceLabelModel, returning only the label ID; null when nothing
     * is selected.
     */
    private fun getFirstFaceLabelID(): String? {
        val size = lists.size
        if (size > 1) {
            lists.sortWith(compareBy { it.selectedTimeStamp })
        }
        for (item in lists) {
            if (item.isSelected) {
                "getFirstFaceLabelID: ${item.faceLabelBean}"
                return item.faceLabelBean.getFaceLabelID()
            }
        }
        return null
    }

    /**
     * isSelect true returns only selected models; false returns every model regardless of
     * selection. The two ID and bean variants below follow the same rule.
     */
    fun getSelectFaceLabelModels(isSelect: Boolean): ArrayList<FaceLabelModel> {
        val arrayList = ArrayList<FaceLabelModel>()
        for (item in lists) {
            if (isSelect && item.isSelected) {
                arrayList.add(item)
            } else if (!isSelect) {
                arrayList.add(item)
            }
        }
        return arrayList
    }

    /**
     * Counts selected models; an empty list gives 0.
     */
    private fun getSelectItemSize(): Int {
        var selectSize = 0
        for (item in lists) {
            if (item.isSelected) {
                selectSize++
            }
        }
        return selectSize
    }

    fun getSelectFaceLabelID(isSelect: Boolean): ArrayList<String> {
        val arrayList: ArrayList<String> = ArrayList<String>()
        for (item in lists) {
            if (isSelect && item.isSelected) {
                arrayList.add(item.faceLabelBean.getFaceLabelID())
            } else if (!isSelect) {
                arrayList.add(item.faceLabelBean.getFaceLabelID())
            }
        }
        return arrayList
    }

    fun getSelectFaceLabel(isSelect: Boolean): ArrayList<FaceLabelBean> {
        val arrayList: ArrayList<FaceLabelBean> = ArrayList()
        for (item in lists) {
            if (isSelect && item.isSelected) {
                arrayList.add(item.faceLabelBean)
            } else if (!isSelect) {
                arrayList.add(item.faceLabelBean)
            }
        }
        return arrayList
    }

    private fun selectAllItem() {
        // Only models not yet selected get a new timestamp, so models selected earlier keep their
        // older times and still rank first as merge target.
        for (model in lists) {
            if (!model.isSelected) {
                model.isSelected = true
                model.selectedTimeStamp = System.currentTimeMillis()
            }
        }
        merge.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_4A90E2))
        val format = getText(R.string.faceset_identify_select_num).toString()
        // Shows the total size of lists, since after this loop every model is selected.
        val format2 = String.format(format, lists.size)
        select_num.visibility = View.VISIBLE
        select_num.text = format2
        adapter.notifyDataSetChanged()
    }

    /**
     * 删除选中的人脸Item
     */
    private fun deleteSelectItem() {
        val dialogHelper = DialogHelper.getInstance()
        // Captured once, before the dialog opens, so the chosen request matches the prompt text
        // set below even if the selection changes meanwhile.
        val isDelete = isSelector()
        dialogHelper.showDefaultDialog(requireActivity(), object : DialogUtilCallBack {
            override fun onConfirm() {
                dialogHelper.dismissAll()
                loadingDialog.showLoading(activity!!)
                // With nothing selected, confirming deletes all AI data for the device, then
                // empties lists and leaves the screen.
                if (!isDelete) {
                    izjViewerAI.delPeerAllAIData(deviceID, object :
                        IResultCallback {
                        override fun onError(p0: Int) {
                            loadingDialog.dismissAll()
                            KdToast.showFaildToast(R.string.warnning_request_failed)
                        }

                        override fun onSuccess() {
                            lists.clear()
                            loadingDialog.dismissAll()
                            popBackStack()
                        }
                    })
                } else {
                    // With a selection, only the selected beans are sent; on success the selected
                    // models are removed from lists.
                    izjViewerAI.deleteFaceLabels(getSelectFaceLabel(isSelector()), object :
                        IResultCallback {
                        override fun onError(p0: Int) {
                            loadingDialog.dismissAll()
                            KdToast.showFaildToast(R.string.warnning_request_failed)
                        }

                        override fun onSuccess() {
                            val iterator = lists.iterator()
                            while (iterator.hasNext())
                            {
                                val model = iterator.next()
                                if (isDelete && model.isSelected) {
                                    iterator.remove()
                                }else if (!isDelete) {
                                    iterator.remove()
                                }
                            }
                            loadingDialog.dismissAll()
                            popBackStack()
                        }
                    })
                }
                adapter.notifyDataSetChanged()
            }

            override fun onCancel() {
                dialogHelper.dismissAll()
            }
        })
        // The prompt is set on the dialog after it is shown, choosing the selected-delete or
        // delete-all wording.
        if (isDelete) {
            dialogHelper
                .setContent(getText(R.string.delete_select_face_prompt).toString())
        } else {
            dialogHelper
                .setContent(getText(R.string.faceset_identify_delete_tip1).toString())
        }
    }

    /**
     * True as soon as one selected model is found; an empty list returns false.
     */
    internal fun isSelector(): Boolean {
        for (model in lists) {
            if (model.isSelected) {
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceID = getActivity()?.intent?.getStringExtra("deviceId")
        // The AI instance is bound to deviceID as read here, even when it is null.
        izjViewerAI = ZJViewerSdk.getInstance().newAIInstance(deviceID)
        loadingDialog = DialogHelper.getInstance()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears selection on the shared models, so the caller's list does not keep this screen's
        // selection or timestamps.
        for (model in lists) {
            model.isSelected = false
            model.selectedTimeStamp = 0
        }
    }

    /**
     * Each tap toggles the model; selecting stamps the current time, deselecting resets it to 0 so
     * it no longer competes for merge target.
     */
    override fun onItemClick(model: FaceLabelModel, position: Int) {
        model.isSelected = !model.isSelected
        if (model.isSelected) {
            model.selectedTimeStamp = System.currentTimeMillis()
        } else {
            model.selectedTimeStamp = 0
        }
        val isDelete = isSelector()
        if (isDelete) {
            // The delete button reads "delete" while anything is selected and "delete all"
            // otherwise, matching the two branches of deleteSelectItem.
            delete.text = getText(R.string.delete)
        } else {
            delete.text = getText(R.string.faceset_identify_delete_all)
        }
        val selectItemSize = getSelectItemSize()
        // Merge is shown as active only from two selections up, the same minimum faceMerge
        // enforces.
        if (selectItemSize > 1) {
            merge.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_4A90E2
                )
            )
        } else {
            merge.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_999999
                )
            )
        }
        // The count line hides at zero; otherwise it shows the number of selected models.
        if (selectItemSize == 0) {
            select_num.visibility = View.GONE
        } else {
            var format = getText(R.string.faceset_identify_select_num).toString()
            var format2 = String.format(format, selectItemSize.toString())
            select_num.visibility = View.VISIBLE
            select_num.text = format2
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Must be called before a merge can succeed; onSuccess passes null to this holder.
     */
    fun setDatasCallBack(datasCallBack: ListHolder<FaceLabelModel>) {
        this.datasCallBack = datasCallBack
    }
}
