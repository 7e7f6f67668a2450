/*
 * Lets the user rename a face label. The screen is filled from the FaceLabelModel given through
 * setModel, and the field's text is cut back while typing. The done button sends the trimmed name
 * through an AI instance. onCreate builds that instance from the activity's deviceId extra and
 * reads the start page name from the arguments, and initView and initEvent wire up the views. When
 * the save succeeds, the new name goes to the ListHolder given through setDatasCallback, and the
 * fragment pops back, using the "merge_face" tag when it was started from that page.
 */
package com.torrelia.face_manage.fragment

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.IZJViewerAI
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.torrelia.care.viewer.base.BaseFragment
import com.torrelia.face_manage.model.FaceLabelModel
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.framwork.utiles.KdToast
import com.torrelia.framwork.utiles.KeyboardUtil
import com.torrelia.framwork.utiles.TextInputFilter
import com.torrelia.framwork.utiles.TextUtil
import com.torrelia.pay.R

import app.model.ListHolder

class FaceReNameFragment : BaseFragment(), View.OnClickListener {
    /**
     * Comes from the "StartPageName" argument and picks both the prompt text and how back
     * navigation pops; when the argument is absent it is null, which falls into the default
     * branches.
     */
    private var pageName: String? = ""
    lateinit var faceNameEdit: EditText

    private var model: FaceLabelModel? = null
    lateinit var btn_done: Button
    lateinit var iZJViewerAI: IZJViewerAI
    /**
     * Must be set with setDatasCallback before a save succeeds, because onSuccess reads this
     * lateinit field.
     */
    private lateinit var datasCallBAck: ListHolder<String>
    private lateinit var loadingDialog: DialogHelper
    lateinit var rightTv: TextView
    lateinit var back_layout: View
    /**
     * Writes the new name into the model's own bean and sends that bean to setFaceLabel; if model
     * is null, null is passed as the label. Both callbacks close the loading dialog that onClick
     * opened.
     */
    private fun changeFaceName(faceSetName: String) {
        model?.faceLabelBean?.faceLabelName = faceSetName
        iZJViewerAI.setFaceLabel(model?.faceLabelBean, object : IResultCallback {
            override fun onError(p0: Int) {
                loadingDialog.dismissAll()
                KdToast.showToast(R.string.save_faild)
            }

            override fun onSuccess() {
                loadingDialog.dismissAll()
                // The holder gets the name before the pop, so the returning screen can read it.
                datasCallBAck.setItem(faceSetName)
                // From the merge page, popBackStack is given the "merge_face" tag; any other start
                // uses the no-argument form.
                if (pageName == "merge_face"){
                    popBackStack("merge_face")
                } else {
                    popBackStack()
                }
            }

        })
    }

    override fun initEvent() {
        btn_done.setOnClickListener(this)
        // Back uses the same rule as a successful save, so leaving without saving returns to the
        // same place.
        back_layout.setOnClickListener {
            if (pageName == "merge_face"){
                popBackStack("merge_face")
            } else {
                popBackStack()
            }
        }
    }

    override fun initView() {
        rightTv = mView.findViewById(R.id.right_tv)
        back_layout = mView.findViewById(R.id.back_layout)
        rightTv.visibility = View.INVISIBLE
        mView.findViewById<View>(R.id.right_layout).visibility = View.VISIBLE
        val propmtTv = mView.findViewById<TextView>(com.rtp2p.weihome.R.id.face_rename_propmt)
        // Merge and add starts get their own prompts; any other page name, null included, gets the
        // default enter tip.
        if (pageName == "merge_face") propmtTv.text = getString(R.string.faceset_identify_merge_name)
        else if (pageName == "add_face") propmtTv.text =
            getString(R.string.faceset_identify_add_face_name) else propmtTv.text =
            getString(R.string.faceset_identify_enter_tips)

        (mView.findViewById<View>(R.id.title_tv) as TextView).text =
            getText(R.string.setting_device_name)

        faceNameEdit = mView.findViewById(com.rtp2p.weihome.R.id.face_name_edit)
        btn_done = mView.findViewById<Button>(com.rtp2p.weihome.R.id.btn_done)
        (mView.findViewById<View>(com.rtp2p.weihome.R.id.create_name_prompt) as TextView).text =
            getString(R.string.setting_device_name) + ":"
        mView.findViewById<View>(R.id.back_btn).visibility = View.VISIBLE
        val faceSetName = model?.faceLabelBean?.faceLabelName
        // A null or empty stored name leaves the field blank so the hint shows.
        if (!TextUtils.isEmpty(faceSetName)) {
            faceNameEdit.setText(model?.faceLabelBean?.faceLabelName)
        }

        faceNameEdit.setHintTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_CCCCCC
            )
        )
        // The span covers the whole hint, so the hint is drawn at 16dp no matter what size the
        // typed text uses.
        val ss = SpannableString(getText(R.string.faceset_identify_enter))
        val ass = AbsoluteSizeSpan(16, true)
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        faceNameEdit.hint = SpannedString(ss)
        TextInputFilter.setNoEmojiFilter(faceNameEdit)
        faceNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                TextInputFilter.setNoEmojiFilter(faceNameEdit)
                // Cut the name down to a display width of 32
                val text = TextUtil.truncateToWidth(s.toString(), 32)
                // Calling setText fires this watcher again; on that pass s already equals the cut
                // text, so the check stops further rewrites. Moving the selection to the end keeps
                // the cursor after the last kept character.
                if (TextUtil.getWidthCount() >= 32 && s.toString() != text) {
                    faceNameEdit.setText(text)
                    faceNameEdit.setSelection(text!!.length)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        TextInputFilter.setNoSymbolFilter(faceNameEdit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.rtp2p.weihome.R.id.btn_done -> {
                // Trimming makes a name of only spaces count as empty, so focus and the keyboard
                // go back to the field and nothing is sent.
                val name = faceNameEdit.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    faceNameEdit.requestFocus()
                    KeyboardUtil.showKeyboard(activity, faceNameEdit)
                } else {
                    KeyboardUtil.hideKeyboard(activity)
                    // The dialog stays up until either callback in changeFaceName closes it.
                    loadingDialog.showLoading(activity!!)
                    changeFaceName(name)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The AI instance built from the hosting activity's deviceId extra is the one the save
        // goes through.
        val deviceId = activity?.intent?.getStringExtra("deviceId")
        iZJViewerAI = ZJViewerSdk.getInstance().newAIInstance(deviceId)
        pageName = arguments?.getString("StartPageName")
        loadingDialog = DialogHelper.getInstance()
    }


    override fun getLayoutId(): Int {
        return com.rtp2p.weihome.R.layout.face_rename_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setDatasCallback(callback: ListHolder<String>) {
        this.datasCallBAck = callback
    }

    fun setModel(model: FaceLabelModel?) {
        this.model = model
    }
}
