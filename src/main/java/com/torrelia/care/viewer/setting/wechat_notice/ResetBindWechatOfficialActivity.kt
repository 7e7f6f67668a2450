/*
 * Shows the WeChat binding screen and lets the user start binding again. onCreate reads a
 * WeChatInfoBean from the "dataBundle" extra before initView runs. initView parses the bean's
 * content as JSON, and its button opens QrCodeOfficialAccountActivity and closes this screen.
 */
package com.torrelia.care.viewer.setting.wechat_notice

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.hubiotmodule.camera_device.model.WeChatInfoBean
import com.makeramen.roundedimageview.RoundedImageView
import org.json.JSONObject

class ResetBindWechatOfficialActivity : BasicActivity() {

    private var weChatInfoBean :WeChatInfoBean ?=null
    private fun initView(){
        var user_photo :RoundedImageView = findViewById(R.id.user_photo)
        var  wechat_user_name :TextView = findViewById(R.id.wechat_user_name)
        var weChatContent = weChatInfoBean?.content
        // TextUtils.isEmpty treats null as empty, so a missing bean or missing content skips
        // parsing. Malformed content makes the JSONObject constructor throw JSONException.
        if(!TextUtils.isEmpty(weChatContent)){
            var jsonObject =JSONObject(weChatContent)
            if (jsonObject.has("nickname")){

            }
            if (jsonObject.has("headimgurl")){

            }
        }
        findViewById<TextView>(com.rtp2p.weihome.R.id.save_btn).setOnClickListener {
            // Launches the QR screen with request code 206, then finishes this activity.
            startActivityForResult(Intent(this,QrCodeOfficialAccountActivity::class.java),206)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false,R.layout.reset_bind_wechat_layout)
        setTitleContent(R.string.bind_wechat_official_account)
        // This must come before initView, which reads the field. It stays null when the bundle or
        // parcelable is absent.
        weChatInfoBean  =intent.getBundleExtra("dataBundle")?.getParcelable("weChatInfoBean")
        initView()
    }
}
