/*
 * Shows a device's cloud-storage or AI face plans: the active plan's name, date range and
 * remaining-days countdown, plus one row for each unused or paused plan. onCreate must call
 * initData before choosing the title and calling initView. deviceID, isFaceDevice and
 * isShowCloudStoragePackage decide both the title and which ChargePackageManager lists
 * initCloudPackageView passes to refrenshCloudUI. initEvent then routes the buy button and the
 * order row to onClick, which opens an order activity looked up by class name.
 */
package com.torrelia.hubiotmodule.camera_device.setting.cloudStorage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean
import com.torrelia.framwork.manager.ChargePackageManager
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.framwork.utiles.TextUtil
import com.torrelia.framwork.utiles.TimeUtil
import com.torrelia.framwork.view.CountDownView
import com.torrelia.hubiotmodule.R

import app.config.ServerUrls

import org.litepal.LitePal

/**
 * 云存储页面
 */
class CloudStorageManageActivity : BasicActivity() {
    var gotoCloudBtn: Button? = null
    /**
     * Set in initData. When it is true and isShowCloudStoragePackage is false, the screen switches
     * to face-plan mode for the title, the package lists and the purchase flow.
     */
    private var isFaceDevice = false
    var cloudServicePackageGroup: Group? = null
    // 避免与 Context.getPackageName() 冲突
    @get:JvmName("getPackageNameTv")
    var packageName: TextView? = null
    var remainingDaysServiceTv: TextView? = null
    var packageDateTv:TextView?=null
    var progressBar05Id: CountDownView? = null

    var cloudPackageInfoLayout: LinearLayout? = null
    var orderLayout: View? = null
    /**
     * Read from the deviceId extra, so it is null when that extra is missing. It is passed
     * unchanged to every manager query and purchase intent.
     */
    private var deviceID: String? = ""
    private var isShowCloudStoragePackage = false

    /**
     * Face mode passes the in-effect face packages and the current face package. Otherwise the
     * code passes all valid packages and the first active one, or null when none is active. With
     * null, the in-effect branch of refrenshCloudUI fills nothing.
     */
    private fun initCloudPackageView(){
        var chargePackageBean: ChargePackageBean?=null
        if (!isShowCloudStoragePackage && isFaceDevice){
            chargePackageBean =  ChargePackageManager.getInstance().getInEffectFaceChargePackage(deviceID)
            var inEffectFacePackagesInfo = ChargePackageManager.getInstance().getInEffectFaceChargePackages(deviceID)
            refrenshCloudUI(inEffectFacePackagesInfo,chargePackageBean)
        }else{
            //获取所有云服务列表，未使用的，暂停中的，使用中的
            var allCloudServicesInfo =  ChargePackageManager.getInstance().getValidPackages(deviceID)
            //当前使用中的
            var  currentChargePackagesInfo = ChargePackageManager.getInstance().getActivePackages(deviceID).firstOrNull()
            refrenshCloudUI(allCloudServicesInfo,currentChargePackagesInfo)
        }
    }

    private fun initData() {
        deviceID = intent.getStringExtra("deviceId")
        isFaceDevice = DeviceManager.getInstance().isFaceDevice(DeviceManager.DeviceType.FACE_DEVICE, deviceID)
        // The extra defaults to false, so a face device opens in face mode unless the caller sets
        // it.
        isShowCloudStoragePackage = intent.getBooleanExtra("intent_device_cloud_storyge", false)
    }

    private fun initEvent() {
        gotoCloudBtn?.setOnClickListener(this)
        orderLayout?.setOnClickListener(this)
    }

    private fun initView(){
        packageName = findViewById<TextView>(R.id.current_package_name_tv)
        progressBar05Id = findViewById(R.id.progressBar05_id)
        remainingDaysServiceTv = findViewById(R.id.remaining_days_service_tv)
        packageDateTv = findViewById(R.id.package_date_tv)
        cloudPackageInfoLayout = findViewById(R.id.cloud_package_info_layout)
        orderLayout = findViewById(R.id.order_layout)
        gotoCloudBtn = findViewById<Button>(R.id.goto_cloud_btn)
        cloudServicePackageGroup = findViewById<Group>(R.id.cloud_service_package_group)
        // This runs last so that refrenshCloudUI can write into all the views found above.
        initCloudPackageView()
    }

    /**
     * @param cloudServicesList  所有云服务列表
     * @param currentChargePackagesInfo 当前云服务信息
     */
    private fun refrenshCloudUI(cloudServicesList: List<ChargePackageBean>, currentChargePackagesInfo: ChargePackageBean?){
        // Becomes true only when at least one unused or paused row is added. If none is added, the
        // package group is hidden after the loop.
        var  isShow = false
        for (chargeInfo in cloudServicesList){
            // Both timestamps are cut from yyyy-MM-dd HH:mm:ss to yyyy.MM.dd. These short strings
            // are shown on screen and also passed to getDaysBetween.
            var  expireDate= TimeUtils.convertFormat(chargeInfo.expireTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")
            var  activeTime= TimeUtils.convertFormat(chargeInfo.activeTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")

            // For an in-effect entry the name and countdown come from currentChargePackagesInfo,
            // but the dates come from chargeInfo. Each in-effect entry rewrites the same views, so
            // the last one in the list wins.
            if(chargeInfo.status==ChargeStatusEnum.IN_EFFECT){
                currentChargePackagesInfo?.let {
                    var builder = StringBuilder()
                    builder.append(currentChargePackagesInfo.toString())
                            .append("     expireDate = ")
                            .append(expireDate)
                    var cloudServiceNamesValue = LitePal
                            .where("language = ? and poid = ?",ZJUtil.getCurLanguage().toString(),currentChargePackagesInfo.poId.toString())
                            .find(CloudServiceNameBean::class.java)
                    var  cloudServiceNamesValue2 = ChargePackageManager.cloudServiceNames.getValue(currentChargePackagesInfo.poId.toString())
                    packageName?.text=  cloudServiceNamesValue2.cloudServiceName
                    packageDateTv?.text  = "$activeTime"+"-"+ expireDate
                    val nowDate = TimeUtil.formatDate(System.currentTimeMillis())
                    // With remainingDays 20 and allDay 30, the countdown gets max 30 and progress
                    // 10, which is the number of days already used.
                    val remainingDays: Int = TimeUtil.getDaysBetween(nowDate,expireDate)
                    val formatStr = String.format(getString(R.string.unit_day), remainingDays)
                    val allDay: Int = TimeUtil.getDaysBetween(activeTime,expireDate)
                    // Styling starts after the number's digits. For remainingDays 20 it runs from
                    // index 2 to the end, giving the unit text the color and 16dp size. This lines
                    // up only when unit_day puts the number first.
                    remainingDaysServiceTv?.text =  TextUtil.applyPartStyle(formatStr,remainingDays.toString().length, formatStr.length, ContextCompat.getColor(this, R.color.color_2a2a2a), DensityUtils.dp2px(this, 16f), false)

                    progressBar05Id?.setProgressMax(allDay)
                    progressBar05Id?.setProgress(allDay-remainingDays)
                }
            }else if(chargeInfo.status==ChargeStatusEnum.UNUSED || chargeInfo.status==ChargeStatusEnum.PAUSE){
                // Each unused or paused package gets its own inflated row appended to
                // cloudPackageInfoLayout. Rows are only appended here and never cleared.
                var inflater = LayoutInflater.from(this)
                var layout =inflater?.inflate(R.layout.cloud_service_info_layout,null,false)
                var cloudPackageName= layout?.findViewById<TextView>(R.id.cloud_package_name)
                var cloudPackageDate= layout?.findViewById<TextView>(R.id.cloud_package_date)
                var cloudServiceNamesValue = LitePal
                        .where("language = ? and poid = ?",ZJUtil.getCurLanguage().toString(),chargeInfo?.poId.toString())
                        .find(CloudServiceNameBean::class.java)
                var  cloudServiceNamesValue2 = ChargePackageManager.cloudServiceNames.getValue(chargeInfo?.poId.toString())
                cloudPackageName?.text =  cloudServiceNamesValue2.cloudServiceName
                cloudPackageDate?.text  = "$activeTime"+"-"+ expireDate
                cloudPackageInfoLayout?.addView(layout)
                isShow = true
            }
        }
        // This is the only place the group's visibility changes, and it is never set back to
        // visible.
        if(!isShow) cloudServicePackageGroup?.visibility = View.GONE

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.goto_cloud_btn -> {

                // Class.forName throws ClassNotFoundException if the order activity class is not
                // in the app.
                var cloudBuyMicroCls = Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity")
                // Face mode opens the AI purchase web URL with a plain startActivity. Cloud mode
                // sends only the device ID and page type, and starts the activity for a result
                // with request code 8010.
                if (!isShowCloudStoragePackage && isFaceDevice){
                    //进入人脸购买页面
                    val intent = Intent(this, cloudBuyMicroCls)
                    intent.putExtra("web_url", ServerUrls.aiPurchaseUrl(deviceID))
                    intent.putExtra("source_page", "设置页面ai人脸")
                    intent.putExtra("deviceId",deviceID)
                    intent.putExtra("purchase_page_type", "purchase_page_type_ai")
                    startActivity(intent)
                }else{
                    val intent = Intent().setClass(this, cloudBuyMicroCls)
                    intent.putExtra("deviceId",deviceID)
                    intent.putExtra("purchase_page_type", "purchase_page_type_cloud")
                    startActivityForResult(intent, 8010) //进入云存储套餐页面
                }

            }
            // The order row opens the same activity with only the order-list URL and no device ID.
            R.id.order_layout -> {
                var cloudBuyMicroCls = Class.forName("com.torrelia.care.viewer.cloud.CloudServiceOrderActivity")
                val intent = Intent(this, cloudBuyMicroCls)
                intent.putExtra("web_url", ServerUrls.orderListUrl());
                startActivity(intent)
            }
            else -> {
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.cloud_storage_manage_activity)
        initData()
        // This uses the same face-mode condition as initCloudPackageView and onClick, so the title
        // always matches the plans shown.
        if(!isShowCloudStoragePackage && isFaceDevice){
          setTitleContent(R.string.my_ai_plan)
        }else{
            setTitleContent(R.string.new_cloud_setting_title)
        }
        initView()
        initEvent()
    }
}
