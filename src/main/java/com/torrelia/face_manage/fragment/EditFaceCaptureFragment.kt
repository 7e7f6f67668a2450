/*
 * Shows a four-column grid of face capture samples handed in through setDatas, so the user can
 * select some or all of them and delete the selection on the device. Taps on grid items and on the
 * select-all and delete views flip the isSelector flag on each FaceSampleModel. The label text,
 * the delete colour and the delete request are all worked out again from those flags. setDatas and
 * setDatasCallBack must be called before the view is built and before the fragment is destroyed.
 * onCreate must find the "deviceId" extra on the host activity before initView runs.
 */
package com.torrelia.face_manage.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.face_manage.callback.*
import com.evlevio.smarthome.viewer.api.IZJViewerAI
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.care.viewer.base.BaseFragment
import com.torrelia.face_manage.adapter.FaceCaptureAdapter
import com.torrelia.face_manage.callback.FaceItemClickListener
import com.torrelia.face_manage.model.FaceSampleModel
import com.torrelia.framwork.callback.DialogUtilCallBack
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.view.GridLayoutManagerDivider
import com.torrelia.pay.R

class EditFaceCaptureFragment : BaseFragment(), View.OnClickListener,
    FaceItemClickListener<FaceSampleModel> {
    private var deviceID: String? = null
    lateinit var selectAll: TextView
    lateinit var conentTitle: TextView
    lateinit var rightTv: TextView
    private lateinit var adapter: FaceCaptureAdapter
    /**
     * Holds the list built by setDatas and shares it with the adapter, so removals and flag
     * changes show up after notifyDataSetChanged.
     */
    lateinit var faceModels: ArrayList<FaceSampleModel>
    lateinit var izjViewerAI: IZJViewerAI
    lateinit var loadingDialog: DialogHelper
    /**
     * Read in onDestroy, so setDatasCallBack has to be called before the fragment is destroyed.
     */
    private lateinit var datasCallback: DatasCallback<FaceSampleModel>
    lateinit var recyclerView: RecyclerView
    lateinit var selectNumber: TextView
    lateinit var delete: TextView
    /**
     * Does nothing when no item is selected. Otherwise it asks for confirmation. On success it
     * drops the selected models from faceModels and leaves, so onDestroy reports the shorter list.
     * On error it only closes the loading dialog and keeps the list unchanged.
     */
    private fun deleteFace() {
        val selectFaces: java.util.ArrayList<FaceSampleBean?> = getSelectFaceModel()
        if (selectFaces.size <= 0) return
        val instance: DialogHelper = DialogHelper.getInstance()
        instance.apply {
            showDefaultDialog(activity!!, object : DialogUtilCallBack {
                override fun onConfirm() {
                    instance.dismissAll()
                    loadingDialog.showLoading(activity!!)
                    // The selection is rebuilt here at confirm time rather than reusing
                    // selectFaces.
                    izjViewerAI.deleteFaceSamples(
                        getSelectFaceModel(),
                        object : IResultCallback {
                            override fun onSuccess() {
                                loadingDialog.dismissAll()
                                // Removing through the iterator is what allows deleting entries
                                // while looping over the same list.
                                val iterator = faceModels.iterator()
                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    if (next.isSelector) {
                                        iterator.remove()
                                    }
                                }
                                popBackStack()
                            }

                            override fun onError(errorCode: Int) {
                                loadingDialog.dismissAll()
                            }
                        })
                }

                override fun onCancel() {
                    instance.dismissAll()
                }


            })
                .setTitle(getText(R.string.faceset_identify_delete_img).toString())
                .setContent(if (selectFaces.size >= faceModels.size) getText(R.string.faceset_identify_delete_tips4).toString() else getText(com.rtp2p.weihome.R.string.delete_capture_propmt).toString())
        }
    }

    /**
     * Builds one fresh bean per selected model, in list order, copying only faceID, faceLabelID
     * and faceFileID. The result is an empty list when nothing is selected.
     */
    fun getSelectFaceModel(): ArrayList<FaceSampleBean?> {
        val faceSampleBeans = ArrayList<FaceSampleBean?>()
        for (faceModel in faceModels) {
            if (faceModel.isSelector) {
                val faceSampleBean = FaceSampleBean()
                faceSampleBean.faceID = faceModel.faceSampleBean.faceID
                faceSampleBean.faceLabelID = faceModel.faceSampleBean.faceLabelID
                faceSampleBean.faceFileID = faceModel.faceSampleBean.faceFileID
                faceSampleBeans.add(faceSampleBean)
            }
        }
        return faceSampleBeans
    }

    /**
     * Marks every model as selected, so len ends equal to faceModels.size. With 5 items the label
     * reads the format filled with 5 and the delete text turns red.
     */
    private fun selectAll() {
        var len = 0
        for (faceModel in faceModels) {
            faceModel.isSelector = true
            len += 1
        }
        val stringFormat = resources.getString(R.string.faceset_identify_select_num1)
        selectNumber.visibility = View.VISIBLE
        selectNumber.text = String.format(stringFormat, len)
        delete.setTextColor(ContextCompat.getColor(context!!, R.color.color_D0021B))
        adapter.notifyDataSetChanged()
    }

    /**
     * Counts the flags again through getSelectFaceModel. A count of zero hides the label and greys
     * the delete text; any other count shows the label and turns the delete text red.
     */
    private fun showSelectFace() {
        val size: Int = getSelectFaceModel().size
        val stringFormat: String = resources.getString(R.string.faceset_identify_select_num1)
        selectNumber.text = String.format(stringFormat, size)
        if (size == 0) {
            selectNumber.visibility = View.GONE
            delete.setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
        } else {
            selectNumber.visibility = View.VISIBLE
            delete.setTextColor(ContextCompat.getColor(context!!, R.color.color_D0021B))
        }
    }

    override fun initEvent() {
        rightTv.setOnClickListener(this)
        selectAll.setOnClickListener(this)
        delete.setOnClickListener(this)
    }

    override fun initView() {
        mView.findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        mView.findViewById<TextView>(R.id.back_tv).visibility = View.GONE
        val rightLayout = mView.findViewById<View>(R.id.right_layout)
        rightLayout.visibility = View.VISIBLE
        rightTv = mView.findViewById(R.id.right_tv)
        rightTv.text = this.getText(R.string.cancel_btn)
        conentTitle = mView.findViewById(R.id.title_tv)
        conentTitle.text = getText(R.string.faceset_capture)
        recyclerView = mView.findViewById(R.id.recycler_view)
        selectAll = mView.findViewById(com.rtp2p.weihome.R.id.select_all)
        selectNumber = mView.findViewById(com.rtp2p.weihome.R.id.select_num)
        delete = mView.findViewById(com.rtp2p.weihome.R.id.delete)
        // Four items per row.
        recyclerView.setLayoutManager(GridLayoutManager(context, 4))
        // deviceID must have been found by onCreate, because a null value throws here.
        this.adapter = FaceCaptureAdapter(context!!, this.deviceID!!)
        this.adapter.setItemClickListener(this)
        val divider: RecyclerView.ItemDecoration =
            GridLayoutManagerDivider(Color.WHITE, DensityUtils.dip2px(context, 2.0f), false)
        recyclerView.addItemDecoration(divider)
        recyclerView.setAdapter(this.adapter)
        // Passes the same list instance that deleteFace trims and onDestroy returns.
        adapter.setItems(faceModels)
    }

    /**
     * right_tv works as cancel and leaves without deleting. Any selection flags already set stay
     * on the models that onDestroy hands back.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_tv -> {
                popBackStack()
            }

            com.rtp2p.weihome.R.id.select_all -> {
                selectAll()
            }

            com.rtp2p.weihome.R.id.delete -> {
                deleteFace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.loadingDialog = DialogHelper.getInstance()
        // The extra may be absent, which leaves deviceID null.
        deviceID = activity?.intent?.getStringExtra("deviceId")
        // One AI instance per fragment, bound to this device and used for the delete request.
        izjViewerAI = ZJViewerSdk.getInstance().newAIInstance(this.deviceID)
    }

    override fun getLayoutId(): Int {
        return com.rtp2p.weihome.R.layout.edit_face_capture_fragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the current list back. After a successful delete this excludes the removed
        // items; after cancel it is the full list.
        datasCallback.onDatas(faceModels)
    }

    /**
     * Sets isEditCapture on the caller's own objects and stores them in a new list. Flag changes
     * therefore reach the caller, but removals from this list do not.
     */
    fun setDatas(faceModels: ArrayList<FaceSampleModel>) {
        val data = ArrayList<FaceSampleModel>(faceModels.size)
        for (faceSampleModel in faceModels) {
            faceSampleModel.isEditCapture = true
            data.add(faceSampleModel)
        }
        this.faceModels = data
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Toggles the tapped model, refreshes the count label, and redraws the whole grid.
     */
    override fun onItemClick(model: FaceSampleModel, position: Int) {
        model.isSelector = !model.isSelector
        showSelectFace()
        adapter.notifyDataSetChanged()
    }

    /**
     * Stores the receiver that onDestroy calls with the final list.
     */
    fun setDatasCallBack(datasCallBack: DatasCallback<FaceSampleModel>) {
        datasCallback = datasCallBack
    }
}
