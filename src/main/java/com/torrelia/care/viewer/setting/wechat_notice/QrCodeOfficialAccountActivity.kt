/*
 * Shows a QR code for binding a WeChat official account, fetched through the ZJViewerSdk user
 * instance. onCreate inflates the layout and sets the title, then initView looks up the views,
 * opens a progress dialog and requests the code via refreshQrCode. refreshQrCode chooses an app id
 * from the dev-config flag and hands the image, failure text, refresh icon and this activity to a
 * WeChatQrCodeCallback. That callback either loads the image or shows the retry state, and it
 * closes the dialog.
 */
package com.torrelia.care.viewer.setting.wechat_notice

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.manager.AppConfig
import com.torrelia.framwork.utiles.DeviceUtils

class QrCodeOfficialAccountActivity : BasicActivity() {
    private fun initView() {
        val filed = findViewById<View>(R.id.qr_code_failed_tv) as TextView
        val refresh = findViewById<View>(R.id.refresh_iv) as ImageView
        val qrCodeImg = findViewById<View>(R.id.qr_code_img) as ImageView
        // Saving runs only once the image holds a drawable, and the cast expects a BitmapDrawable.
        findViewById<Button>(com.rtp2p.weihome.R.id.save_btn).setOnClickListener {
            if (qrCodeImg!!.drawable != null) {
                val bitmap = (qrCodeImg.drawable as BitmapDrawable).bitmap
                DeviceUtils.saveBitmap(this@QrCodeOfficialAccountActivity, bitmap, "weChatQRCode")
            }
        }
        // The dialog is opened before the request, and WeChatQrCodeCallback dismisses it on every
        // outcome.
        progressDialogs()
        refreshQrCode(qrCodeImg, filed, refresh)
    }

    /**
     * This is public so the callback can call it again when the image is tapped. Each call sends a
     * new request with a fresh callback.
     */
    fun refreshQrCode(qrCodeImg: ImageView, qrCodeFailedTv: TextView, refresh: ImageView) {
        val appId = if (AppConfig.getInstance(this@QrCodeOfficialAccountActivity)
                        .isAppDevConfig(this@QrCodeOfficialAccountActivity)
        ) "YOUR_DEV_WECHAT_APP_ID" else "YOUR_WECHAT_APP_ID"
        ZJViewerSdk.getInstance().userInstance.getWeChatQRCode(appId, WeChatQrCodeCallback(qrCodeImg, qrCodeFailedTv, refresh, this))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.qr_code_official_account_activity)
        setTitleContent(R.string.bind_wechat_official_account)
        initView()
    }

    override fun goBack() {
        // Hands result code 1031 back to the caller.
        setResult(1031)
    }
}
