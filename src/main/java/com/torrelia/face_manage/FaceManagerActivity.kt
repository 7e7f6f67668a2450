/*
 * Hosts the face-management fragment and passes on the deviceId extra the activity was started
 * with. While the activity is alive, the shared is_background_callback flag is false; onDestroy
 * sets it back to true. Other code can call applyCameraPermission to request the camera permission
 * and get a callback when it is granted.
 */
package com.torrelia.face_manage

import android.Manifest
import android.os.Bundle
import android.view.Window
import com.torrelia.care.viewer.main.BaseActivity
import com.torrelia.face_manage.fragment.FaceManagerFragment
import com.torrelia.framwork.callback.RequstPermissionCallback
import com.torrelia.framwork.eventBus.BindEventBus
import com.torrelia.framwork.utiles.EasySP
import com.rtp2p.weihome.R

@BindEventBus
class FaceManagerActivity : BaseActivity() {

    private var faceManagerFragment: FaceManagerFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before any content is set, because window
        // features cannot change afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(true, R.layout.face_manager_layout)
        val transaction = supportFragmentManager.beginTransaction()
        faceManagerFragment = FaceManagerFragment()
        val bundle = Bundle()
        // The fragment reads the device id from these arguments; a missing extra is stored as
        // null.
        bundle.putString("deviceId", intent.getStringExtra("deviceId"))
        faceManagerFragment?.arguments = bundle
        transaction.add(com.torrelia.pay.R.id.content_layout, faceManagerFragment!!)
        transaction.commit()
        EasySP.getInstance(this).putBoolean("is_background_callback", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EasySP.getInstance(this).putBoolean("is_background_callback", true)
    }

    fun applyCameraPermission(callback: RequstPermissionCallback) {
        requestPermission(
            Manifest.permission.CAMERA,
            getString(com.torrelia.pay.R.string.permission_camera),
            obj = RequstPermissionCallback { callback.onGranted() })
    }
}
