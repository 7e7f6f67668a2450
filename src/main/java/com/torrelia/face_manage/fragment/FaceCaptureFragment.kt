/*
 * Shows one face label held on a device's AI service: its name, its cover image, a 4-column grid
 * of its samples and a sample count, with actions to edit the samples, add one, rename the label
 * or delete it. The host activity's "deviceId" extra is read in onCreate, and initView needs it to
 * build the adapter. Callers must call setCurrentModel and setDeleteCallBack before the fragment
 * is used, because initEvent reads the label model and the rename and delete paths report through
 * the callback. Samples are fetched by getFaceList, filtered to this label and sorted. They are
 * fetched again when the add-sample activity returns RESULT_OK for request 1000.
 */
package com.torrelia.face_manage.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ListHolder
import com.evlevio.smarthome.viewer.api.IZJViewerAI
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.torrelia.care.view.RoundImageView
import com.torrelia.care.viewer.base.BaseFragment
import com.torrelia.face_manage.FaceManagerActivity
import com.torrelia.face_manage.ManualInputFaceActivity
import com.torrelia.face_manage.adapter.FaceCaptureAdapter
import com.torrelia.face_manage.callback.FaceEditCallback
import com.torrelia.face_manage.model.FaceLabelModel
import com.torrelia.face_manage.model.FaceSampleModel
import com.torrelia.framwork.FaceAddHandler
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.view.GridLayoutManagerDivider
import com.torrelia.pay.R

class FaceCaptureFragment : BaseFragment(), View.OnClickListener {
    private lateinit var deleteFace: TextView
    private lateinit var titleTv: TextView
    private lateinit var backImg: ImageView
    private lateinit var renameLayout: View
    private var faceLabelModel: FaceLabelModel? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Null until the first fetch finishes. It lives on the fragment instance, not the view, so it
     * survives a back-stack view rebuild and lets initEvent skip a refetch.
     */
    private var faceSampleModels: ArrayList<FaceSampleModel>? = null
    private lateinit var adapter: FaceCaptureAdapter
    private lateinit var addFaceTv: TextView
    private lateinit var faceName: TextView
    private lateinit var rightTv: TextView
    /**
     * Set once in onCreate. initView dereferences it with !!, so a host intent without "deviceId"
     * fails there.
     */
    private var deviceID: String? = null
    private lateinit var izjViewerAI: IZJViewerAI
    /**
     * Rename and successful delete both call this, so setDeleteCallBack must have run first or an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var faceEditCallback: FaceEditCallback
    private lateinit var roundImageView: RoundImageView
    /**
     * Shared spinner. getFaceList and the delete paths show it, and their callbacks dismiss it
     * with dismissAll.
     */
    lateinit var loadingDialog: DialogHelper
    private lateinit var faceNumber: TextView

    override fun getLayoutId(): Int {
        return com.rtp2p.weihome.R.layout.face_capture_fragment
    }

    override fun initView() {
        roundImageView = mView.findViewById(com.rtp2p.weihome.R.id.profile_photo_iv)
        backImg = mView.findViewById(R.id.back_btn)
        mView.findViewById<TextView>(R.id.back_tv).visibility = View.GONE
        rightTv = mView.findViewById(R.id.right_tv)
        mView.findViewById<View>(R.id.back_layout).setOnClickListener { popBackStack() }
        rightTv.text = getText(R.string.faceset_identify_select)
        titleTv = mView.findViewById(R.id.title_tv)
        titleTv.text = getText(R.string.faceset_capture)
        faceName = mView.findViewById(com.rtp2p.weihome.R.id.name)
        addFaceTv = mView.findViewById(com.rtp2p.weihome.R.id.add_sample_tv)
        deleteFace = mView.findViewById(com.rtp2p.weihome.R.id.delete_face_title)
        faceNumber = mView.findViewById(com.rtp2p.weihome.R.id.face_number)
        recyclerView = mView.findViewById(R.id.recycler_view)
        renameLayout = mView.findViewById(com.rtp2p.weihome.R.id.rename_layout)
        // The adapter is built with the device ID, so onCreate must already have read the intent
        // extra. The fragment lifecycle runs onCreate before the view is created.
        adapter = FaceCaptureAdapter(requireContext(), deviceID!!)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // A 2dp gap converted to pixels for the current density, drawn in white between the grid
        // cells.
        val dividerHeight: Int = DensityUtils.dip2px(context, 2f)
        recyclerView.addItemDecoration(GridLayoutManagerDivider(Color.WHITE, dividerHeight, false))
        recyclerView.adapter = adapter
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The activity is attached by onCreate, so the host intent can be read here.
        deviceID = activity?.intent?.getStringExtra("deviceId")
        // Each fragment creation gets its own AI instance for this device. It is used both for
        // listing samples and for deleting the label.
        izjViewerAI = ZJViewerSdk.getInstance().newAIInstance(deviceID)
        loadingDialog = DialogHelper.getInstance()
    }

    override fun initEvent() {
        // Each view rebuild makes fresh views and a fresh adapter in initView, so they are wired
        // every time. If no samples are held yet (first display, or the last fetch returned none),
        // the list is fetched. Otherwise the held list is handed to the new adapter when returning
        // from the back stack.
        rightTv.setOnClickListener(this@FaceCaptureFragment)
        renameLayout.setOnClickListener(this@FaceCaptureFragment)
        addFaceTv.setOnClickListener(this@FaceCaptureFragment)
        deleteFace.setOnClickListener(this@FaceCaptureFragment)
        backImg.setOnClickListener(this@FaceCaptureFragment)
        // Null text if setCurrentModel was never called, because of the safe calls.
        faceName.text = faceLabelModel?.faceLabelBean?.getFaceLabelName()
        GlideImageManager.getInstance().requestCloudFaceImage(
            context,
            deviceID,
            faceLabelModel?.faceLabelBean?.getFaceLabelFileId(),
            roundImageView,
            com.rtp2p.weihome.R.drawable.user_icon
        )
        if (faceSampleModels.isNullOrEmpty()) {
            getFaceList()
        } else {
            if (this::adapter.isInitialized){
                adapter.setItems(faceSampleModels!!)
            }
            faceNumber.text = String.format(
                getText(R.string.faceset_identify_ex).toString(),
                faceSampleModels?.size
            )
        }
    }

    private fun getFaceList() {
        // Shown before the request. Both the success and error callbacks dismiss it.
        loadingDialog.showLoading(requireActivity())
        izjViewerAI.getFaceSampleList(
            faceLabelModel?.faceLabelBean?.getAIGroupId(), faceLabelModel?.faceLabelBean?.getFaceLabelID(),
            object : IFaceSampleCallback {
                override fun onSuccess(list: MutableList<FaceSampleBean>?) {
                    // The result can arrive after the fragment has left its activity. Touching
                    // views or getText then would fail, so the result is dropped.
                    if (context == null || !isAdded) {
                        return
                    }
                    // A fresh list replaces the old reference instead of being filled in place.
                    faceSampleModels = ArrayList()
                    list?.forEach {
                        // Only samples whose label ID equals this label's are kept. For example,
                        // returned samples with labels A, A and B give two models when this label
                        // is A.
                        if (faceLabelModel?.faceLabelBean?.getFaceLabelID() == it.getFaceLabelID()) {
                            faceSampleModels?.add(FaceSampleModel(it, false))
                        }
                    }
                    // Samples are ordered ascending by getFaceID. A list of zero or one item is
                    // left as is.
                    if (faceSampleModels != null && faceSampleModels!!.size > 1) {
                        faceSampleModels!!.sortWith(compareBy { it.faceSampleBean.getFaceID() })
                    }
                    faceNumber.text = String.format(
                        getText(R.string.faceset_identify_ex).toString(),
                        faceSampleModels?.size
                    )
                    adapter.setItems(faceSampleModels!!)
                    loadingDialog.dismissAll()
                    // The edit action is shown only when at least one sample exists. INVISIBLE
                    // keeps its space in the title bar.
                    mView.findViewById<View>(R.id.right_layout).visibility =
                        if (faceSampleModels!!.size > 0) View.VISIBLE else View.INVISIBLE
                }

                override fun onError(i: Int) {
                    loadingDialog.dismissAll()
                    // A list fetched earlier is kept. Otherwise an empty list is set, so later !!
                    // uses of faceSampleModels don't throw. An empty list also makes initEvent
                    // fetch again on the next view rebuild.
                    faceSampleModels = faceSampleModels ?: ArrayList()
                    KdToast.showFaildToast(R.string.warnning_request_failed)
                }
            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.right_tv -> {
                val editFaceCaptureFragment = EditFaceCaptureFragment()
                // The edit fragment hands back the samples that remain. A non-empty list replaces
                // the contents in place and refreshes the grid and the count. An empty list means
                // every sample was removed, so the whole label is deleted with no confirm dialog
                // to close.
                editFaceCaptureFragment.setDatasCallBack(object : ListHolder<FaceSampleModel>() {
                    override fun setList(list: ArrayList<FaceSampleModel>?) {
                        if (list != null && list.size > 0) {
                            list.forEach {
                                it.isEditCapture = false
                            }
                            faceSampleModels?.clear()
                            faceSampleModels?.addAll(list)
                            adapter.notifyDataSetChanged()
                            faceNumber.text = String.format(
                                getText(R.string.faceset_identify_ex).toString(),
                                faceSampleModels?.size
                            )
                        } else {
                            loadingDialog.showLoading(this@FaceCaptureFragment.activity!!)
                            deleteCurrentFaceLable(null)
                        }
                    }
                })
                // Selection flags are cleared so the editor opens with nothing selected.
                faceSampleModels?.forEach {
                    it.isSelector = false
                }
                // Needs the list to be non-null, which only happens once a fetch has succeeded or
                // failed.
                editFaceCaptureFragment.setDatas(faceSampleModels!!)
                addToBackStack(R.id.content_layout, editFaceCaptureFragment)
            }

            R.id.back_btn -> {
                popBackStack()
            }

            com.rtp2p.weihome.R.id.add_sample_tv -> {
                (activity as FaceManagerActivity).applyCameraPermission {
                    // The label's capacity caps its sample count. With a capacity of 5, five
                    // samples raise the limit dialog, while four open the input activity.
                    val limitNumber = faceLabelModel?.faceLabelBean?.getFaceLabelCapacity()!!
                    if ((faceSampleModels?.size ?: 0) >= limitNumber) {
                        val unbindDialog = DialogHelper.getInstance()
                        unbindDialog.showDefaultDialog(
                            requireActivity(),
                            object : DialogUtilCallBack {
                                // The left button is hidden, so confirming is the only way the
                                // dialog is closed.
                                override fun onConfirm() {
                                    unbindDialog.dismissAll()
                                }

                                override fun onCancel() {

                                }
                            }).setTitle(getString(R.string.exceed_the_upper_limit))
                            .setContent(String.format(getString(R.string.exceed_the_upper_limit_tips1), limitNumber))
                            .setRightButtonText(getText(R.string.ok_btn).toString())
                            .setRightButtonTextColor(R.color.color_4A90E2)
                            .setLeftButtonVisible(false)

                    } else {
                        // The extras tell the input activity to add a face to this existing label,
                        // in its AI group, on this device.
                        val intent = Intent()
                        intent.setClass(requireContext(), ManualInputFaceActivity::class.java)
                        intent.putExtra("deviceId", deviceID)
                        intent.putExtra("intent_add_face_type", FaceAddHandler.MODE_ADD_TO_LABEL)
                        intent.putExtra(
                            "intent_default_ai_group",
                            faceLabelModel?.faceLabelBean?.getAIGroupId()
                        )
                        intent.putExtra("intent_face_labelid", faceLabelModel?.faceLabelBean?.getFaceLabelID())
                        // Request code 1000 is the one onActivityResult checks before fetching
                        // again.
                        startActivityForResult(intent, 1000)
                    }
                }
            }

            com.rtp2p.weihome.R.id.delete_face_title -> {
                deleteFace()
            }

            com.rtp2p.weihome.R.id.rename_layout -> {
                val faceReNameFragment = FaceReNameFragment()
                val bundle = Bundle()
                // The label model is handed over directly, while the start page and device ID go
                // through the arguments bundle.
                faceReNameFragment.setModel(faceLabelModel)
                bundle.putString("StartPageName", "edit_face")
                bundle.putString("deviceId", deviceID)
                faceReNameFragment.arguments = bundle
                faceReNameFragment.setDatasCallback(object : ListHolder<String>() {
                    // The new name is shown and written into the shared label bean. The model is
                    // flagged as a name edit and passed to faceEditCallback.
                    override fun setItem(name: String) {
                        faceName.text = name
                        faceLabelModel?.isEditType = FaceLabelModel.FaceEditType.FACE_LABEL_NAME
                        faceLabelModel?.faceLabelBean?.setFaceLabelName(name)
                        faceEditCallback.onEdit(faceLabelModel!!)
                    }
                })
                addToBackStack(R.id.content_layout, faceReNameFragment)
            }
        }
    }

    /**
     * Handles the delete confirmation. Confirm shows the spinner and starts the delete, passing
     * the dialog so it is closed when the request ends. Cancel only closes the dialog.
     */
    class DeleteConfirmCallback(
        private val dialog: DialogHelper,
        private val fragment: FaceCaptureFragment
    ) : DialogUtilCallBack {
        override fun onConfirm() {
            // Needs the fragment to still be attached, or the !! throws.
            fragment.loadingDialog.showLoading(fragment.getActivity()!!);
            fragment.deleteCurrentFaceLable(dialog)
        }

        override fun onCancel() {
            dialog.dismissAll()
        }
    }


    fun deleteFace() {
        val unbindDialog = DialogHelper.getInstance()
        // The dialog is titled as a face deletion, but confirming it deletes the whole current
        // label through DeleteConfirmCallback.
        unbindDialog.showDefaultDialog(requireActivity(), DeleteConfirmCallback(unbindDialog, this@FaceCaptureFragment))
            .setTitle(getText(R.string.faceset_identify_delete_face).toString())
            .setContent(getText(R.string.faceset_identify_delete_tip2).toString())
    }

    fun setCurrentModel(model: FaceLabelModel) {
        // Must be called before the fragment is shown, since initEvent, the add limit and the
        // delete all read this model.
        faceLabelModel = model
    }

    /**
     * Deletes only the current label. t is the confirm dialog to close, or null when called after
     * all samples were removed. On success the model is flagged as deleted, reported through
     * faceEditCallback, and the fragment pops itself. On error it stays and shows a toast.
     */
    internal fun deleteCurrentFaceLable(t: DialogHelper?) {
        val mutableList = ArrayList<FaceLabelBean?>()
        mutableList.add(faceLabelModel?.faceLabelBean)
        izjViewerAI.deleteFaceLabels(mutableList, object : IResultCallback {
            override fun onSuccess() {
                faceLabelModel?.isEditType = FaceLabelModel.FaceEditType.FACE_LABEL_DELETE
                faceEditCallback.onEdit(faceLabelModel!!)
                t?.dismissAll()
                loadingDialog.dismissAll()
                popBackStack()
            }

            override fun onError(i: Int) {
                t?.dismissAll()
                loadingDialog.dismissAll()
                KdToast.showFaildToast(R.string.warnning_request_failed)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setDeleteCallBack(faceEditCallback: FaceEditCallback) {
       this. faceEditCallback = faceEditCallback
    }


    /**
     * Fetches again only when the add-sample activity started with request code 1000 ends with
     * RESULT_OK. A cancelled add leaves the list as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            getFaceList()
        }
    }
}
