/*
 * Handles the result of the WeChat QR code request by updating three views owned by
 * QrCodeOfficialAccountActivity. A success with a non-empty URL clears any retry click, hides the
 * failure text and refresh icon, and loads the URL with Glide. An empty URL or onError shows those
 * views instead and makes a tap on the image call refreshQrCode again. Every path dismisses the
 * activity's progress dialog.
 */
package com.torrelia.care.viewer.setting.wechat_notice

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback
import com.torrelia.care.viewer.R
import com.torrelia.framwork.utiles.KdToast

class WeChatQrCodeCallback( private val qrCodeImg: ImageView, private val qrCodeFailedTv: TextView, private val refreshIv: ImageView, private val activity: QrCodeOfficialAccountActivity) : IWeChatQRCodeCallback {

    override fun onSuccess(qrCodeUrl: String?, ticket: String?, expireSeconds: Int) {
        ZJLog.d("QrCodeOfficialAccountActivity", "getWeChatQRCode success qrCodeUrl = $qrCodeUrl  ticket = $ticket  expireSeconds = $expireSeconds ")
        if (!TextUtils.isEmpty(qrCodeUrl)) {

            // This drops a retry listener left by an earlier failure, so tapping the loaded code
            // does nothing.
            qrCodeImg?.setOnClickListener(null)
            qrCodeFailedTv?.setVisibility(View.GONE)
            refreshIv?.setVisibility(View.GONE)
            Glide.with(activity).load(qrCodeUrl).into(qrCodeImg)
        } else {
            // tapping the image retries loading the QR code
            qrCodeImg?.setOnClickListener { activity.refreshQrCode(qrCodeImg, qrCodeFailedTv, refreshIv) }
            qrCodeFailedTv?.setVisibility(View.VISIBLE)
            refreshIv?.setVisibility(View.VISIBLE)
        }
        // Runs for both branches and closes the dialog that initView opened.
        activity.dismissDialog()
    }

    override fun onError(errorCode: Int) {
        ZJLog.d("QrCodeOfficialAccountActivity", "getWeChatQRCode onError p0 = p0")
        qrCodeImg?.setOnClickListener { activity.refreshQrCode(qrCodeImg, qrCodeFailedTv, refreshIv) }
        qrCodeFailedTv?.setVisibility(View.VISIBLE)
        refreshIv?.setVisibility(View.VISIBLE)
        // Only this error path shows a toast; an empty URL in onSuccess shows just the retry
        // views.
        KdToast.showFaildToast(R.string.refresh_footer_failed_label)
        activity.dismissDialog()
    }

}
