package com.torrelia.face_manage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.model.ListHolder
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean
import com.rtp2p.weihome.R
import com.torrelia.care.viewer.main.BaseActivity
import com.torrelia.face_manage.fragment.FaceReNameFragment
import com.torrelia.face_manage.model.FaceLabelModel
import com.torrelia.framwork.FaceAddHandler

/**
 * Adds a face from a photo. Extras: "deviceId", "intent_add_face_type" (0 = a new face,
 * 1 = one more sample of the face "intent_face_labelid") and "intent_default_ai_group" (the AI
 * group; empty makes FaceAddHandler create the default one). The picked photo goes to
 * FaceAddHandler; a new face is then named in FaceReNameFragment, and the screen ends with
 * RESULT_OK once the face is in.
 */
class ManualInputFaceActivity : BaseActivity() {

    private lateinit var faceAdder: FaceAddHandler
    private var groupId: String? = null
    private var photo: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.manual_input_face_activity)
        setTitleContent(R.string.faceset_identify_add_face)
        val deviceId = intent.getStringExtra("deviceId")
        groupId = intent.getStringExtra("intent_default_ai_group")
        val mode = intent.getIntExtra("intent_add_face_type", FaceAddHandler.MODE_CREATE_LABEL)
        faceAdder = FaceAddHandler(this, deviceId, groupId, mode, intent.getStringExtra("intent_face_labelid"),
            { fileId, labelId -> nameFace(fileId, labelId) }, null)
        findViewById<View>(R.id.pick_photo_btn).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
        }
        findViewById<View>(R.id.add_face_btn).setOnClickListener {
            if (photo != null) {
                faceAdder.startAddFace(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        photo = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        findViewById<ImageView>(R.id.face_preview).setImageBitmap(photo)
        faceAdder.setBitmap(photo)
    }

    /** A new face is in: it gets its name, then the screen ends. */
    private fun nameFace(fileId: String, labelId: String) {
        val label = FaceLabelBean()
        label.setFaceLabelID(labelId)
        label.setFaceLabelFileId(fileId)
        label.setFaceLabelName("")
        val fragment = FaceReNameFragment()
        fragment.arguments = Bundle().apply { putString("StartPageName", "add_face") }
        fragment.setModel(FaceLabelModel(label, false, 0))
        fragment.setDatasCallback(object : ListHolder<String>() {
            override fun setItem(item: String) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        findViewById<View>(R.id.pick_layout).visibility = View.GONE
        supportFragmentManager.beginTransaction().replace(R.id.content_layout, fragment).commitAllowingStateLoss()
    }

    companion object {
        private const val PICK_PHOTO = 1001
    }
}
