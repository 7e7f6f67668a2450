/*
 * Shows a QR code that another user scans to take over ownership of a device, and offers sharing
 * that code through the ShareSDK one-key share sheet. `refreshQRCode` posts the group, device and
 * user token to the group endpoint. It takes the "self" link from the reply, encodes it as a QR
 * bitmap and saves it as cover.png. `startShare` attaches that image path to the share sheet. The
 * activity registers as a group-status listener in `initData` and unregisters in `onDestroy`. When
 * a group change shows the device has left the list, it removes the device locally, posts an event
 * and returns to the main screen.
 */
package com.torrelia.hubiotmodule.camera_device.setting.shareTransfer

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.Device
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.manager.UmengManager
import com.torrelia.framwork.network.ApiUrl
import com.torrelia.framwork.network.bean.HumanOwnerReq
import com.torrelia.framwork.network.bean.HumanOwnerResp
import com.torrelia.framwork.utiles.DeviceUtils
import com.torrelia.framwork.utiles.DialogHelper
import com.torrelia.hubiotmodule.R
import app.config.ServerUrls
import com.torrelia.framwork.eventBus.bean.EventMessage
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class TransferDeviceActivity : BasicActivity(), ShareContentCustomizeCallback, IGroupStatusListener {
    private var mIsSaveImageSuccess = false
    private var loadingDialog: DialogHelper? = null
    private var shareUrl: String? = null
    private var groupId: String? = ""
    private var deviceId: String? = ""
    private var usrToken: String? = ""

    /**
     * Called once the device is no longer in the refreshed list. It drops the first entry with a
     * matching id from the list returned by `refreshDeviceList(false)`, then leaves this screen.
     */
    private fun changeSuccess() {
        val devList = DeviceManager.getInstance().refreshDeviceList(false)
        if (devList.isNotEmpty()) {
            val it = devList.iterator()
            while (it.hasNext()) {
                if (it.next().deviceId == deviceId) {
                    it.remove()
                    break
                }
            }
        }
        // Sends event code 1040 with the transferred device id to any EventBus subscribers.
        EventBus.getDefault().post(EventMessage(1040, deviceId))
        backToMainActivity()
        finish()
    }

    private fun initData() {
        intent.also {
            groupId = it.getStringExtra("groupId")
            deviceId = it.getStringExtra("deviceId")
        }

        usrToken = DeviceManager.getInstance().userToken
        // Registers this activity for `onGroupStatusChange` callbacks; `onDestroy` unregisters it.
        DeviceManager.getInstanceWithListener(this)
    }

    private fun initView() {
        findViewById<TextView>(R.id.sweep_code_that).text = String.format(getString(R.string.device_owner_qrcode_desc_tips1), getString(R.string.app_name_pro))
        // Fetches a code as soon as the view is built. The null callback means no share starts and
        // no save toast is shown.
        refreshQRCode(null)
        findViewById<Button>(R.id.refresh_qrcode_btn).setOnClickListener {
            refreshQRCode(null)
        }
    }

    /**
     * Sharing needs the saved cover.png. If the last save did not succeed, the code is fetched
     * again, and sharing starts from the callback only after a successful save.
     */
    private fun showShare() {
        if (!mIsSaveImageSuccess) {
            refreshQRCode(View.OnClickListener {
                startShare()
            })
        } else {
            startShare()
        }
    }

    private fun startShare() {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        val platforms = ShareSDK.getPlatformList()
        for (plat in platforms) {
            // Each platform in this list is hidden from the sheet. For every other platform, the
            // same image path is set again, so one image path is used for all visible platforms.
            if ("SinaWeibo" != plat.name
                && "Facebook" != plat.name
                && "Twitter" != plat.name
                && "GooglePlus" != plat.name
            ) {
                oks.setImagePath(DeviceUtils.getSharePath("cover.png"))
            } else {
                oks.addHiddenPlatform(plat.name)
            }
        }

        oks.setShareContentCustomizeCallback(this)
        // 启动分享GUI
        oks.show(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.transfer_device_activity)
        setTitleContent(R.string.transfer_device)
        setRightImg(R.mipmap.ic_share)
        initData()
        initView()
        loadingDialog = DialogHelper.getInstance()
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceManager.getInstance().unregisterGroupListener(this)
    }

    /**
     * The probe `Device` carries only the id, so whether `contains` finds the device depends on
     * `Device`'s equality rules.
     */
    override fun onGroupStatusChange() {
        ZJLog.d("TransFerDeviceActivity", "GroupStatusChange success")
        val devList = DeviceManager.getInstance().refreshDeviceList(false)
        val tmp = Device()
        tmp.deviceId = deviceId
        if (!devList.contains(tmp)) {
            changeSuccess()
        }
    }

    /**
     * Logs every share, but reports an analytics event only when the platform name is "Wechat" or
     * "QQ".
     */
    override fun onShare(platform: Platform?, params: Platform.ShareParams?) {
        Log.e("onShare11", platform?.name + "====" + params)

        when {
            "Wechat" == platform?.name -> {
                UmengManager.onEvent(this, "微信")
            }
            "QQ" == platform?.name -> {
                UmengManager.onEvent(this, "QQ")
            }
        }
    }

    /**
     * 刷新二维码
     */
    fun refreshQRCode(onClickEvent: View.OnClickListener?) {
        // A new Retrofit instance is built on every refresh. The loading dialog is dismissed in
        // both the success and the failure callbacks.
        loadingDialog?.showLoading(this)
        val post = HumanOwnerReq()
        post.gid = groupId
        post.did = deviceId
        post.utoken = usrToken
        val retrofit = Retrofit.Builder()
            .baseUrl(ServerUrls.baseDomain())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(ApiUrl::class.java)
        val call = service.postHumanOwner(ServerUrls.groupUrl(), post)
        // A failed request shows the failure layout, which holds the refresh button.
        call?.enqueue(object : Callback<HumanOwnerResp> {
            override fun onFailure(call: Call<HumanOwnerResp>, t: Throwable) {
                loadingDialog?.dismissAll()
                findViewById<LinearLayout>(R.id.qr_code_failed_layout).visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<HumanOwnerResp>,
                response: Response<HumanOwnerResp>,
            ) {
                loadingDialog?.dismissAll()
                if (response.isSuccessful) {
                    val devShareResp = response.body()
                    // Only a body whose code is "1000" counts as success. Any other code shows the
                    // server's description and code in a toast.
                    if (devShareResp != null && "1000" == devShareResp.code) {
                        findViewById<LinearLayout>(R.id.qr_code_failed_layout).visibility = View.GONE
                        val owners = devShareResp.data
                        for (bean in owners) {
                            // Every "self" entry is processed, so if there are several, the last
                            // one sets `shareUrl` and the image.
                            if ("self" == bean.rel) {
                                shareUrl = bean.href
                                // Appends `flag=30` with the right separator. For example, "a/b"
                                // becomes "a/b?flag=30", and "a/b?x=1" becomes "a/b?x=1&flag=30".
                                shareUrl =
                                    if (shareUrl?.contains("?") == true) "$shareUrl&flag=30" else "$shareUrl?flag=30"
                                val mBitmap = DeviceUtils.createQRCode(shareUrl)
                                if (mBitmap != null) {
                                    findViewById<ImageView>(R.id.qrcode_iv).setImageBitmap(mBitmap)
                                    // Saves under the same file name that `startShare` passes to
                                    // `getSharePath`. The result gates whether `showShare` must
                                    // fetch again.
                                    mIsSaveImageSuccess = DeviceUtils.saveBitmap(
                                        this@TransferDeviceActivity,
                                        "cover.png", mBitmap
                                    )
                                    // Toasts appear only for share-triggered refreshes (non-null
                                    // callback). A plain refresh updates the image silently.
                                    if (mIsSaveImageSuccess && onClickEvent != null) {
                                        onClickEvent.onClick(null)
                                        showSuccessToast(R.string.warnning_save_successfully)
                                    } else if (onClickEvent != null) {
                                        showFaildToast(R.string.save_faild)
                                    }
                                }
                            }
                        }
                    } else {
                        showFaildToast(devShareResp?.desc + " ErrCode: " + devShareResp?.code)
                        findViewById<LinearLayout>(R.id.qr_code_failed_layout).visibility = View.VISIBLE
                    }
                } else {
                    showFaildToast(R.string.qrcode_failure)
                    findViewById<LinearLayout>(R.id.qr_code_failed_layout).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * The title bar's right action opens the share flow.
     */
    override fun rightClick(view: View) {
        showShare()
    }
}
