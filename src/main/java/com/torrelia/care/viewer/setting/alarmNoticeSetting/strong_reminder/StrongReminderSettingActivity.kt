/*
 * Lets the user set, for one device, a strong-reminder master switch, voice and vibration
 * switches, and a choice between banner and full-screen reminder styles, stored with LitePal under
 * the deviceId passed in the intent. onCreate reads that id, initView wires the widgets and
 * listeners, and initData then fills them from any stored row. Turning the master switch on shows
 * the option group and turns voice and vibration on. Saving writes all five states, returns result
 * code 500 carrying the master switch state, and closes the screen.
 */
package com.torrelia.care.viewer.setting.alarmNoticeSetting.strong_reminder

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.Group
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.utils.OverlayPermissionUtil
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.view.SlideButton
import com.torrelia.hubiotmodule.camera_device.model.StrongReminderModel
import org.litepal.LitePal

/**
 * 强提醒
 */
class StrongReminderSettingActivity : BasicActivity() {
    /**
     * Taken from the "deviceId" extra and used as the key in every LitePal lookup, update and
     * insert here; it is null if the extra is missing.
     */
    private var deviceID: String? = null
    private var strongReminderSwitch: SlideButton? = null
    private var strongReminderGroup: Group? = null
    private var voiceSwitch: SlideButton? = null
    private var vibrationSwitch: SlideButton? = null
    private var bannersRemindRadio: AppCompatRadioButton? = null
    private var fullScreenRemindRadio: AppCompatRadioButton? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.activity_strong_reminder_layout)
        setTitleContent(R.string.motion_buzzer_label)
        setRightText(R.string.save_btn)
        deviceID = intent.getStringExtra("deviceId")
        // initView must run before initData, because initData writes through these widget fields
        // and the ?. calls would silently do nothing while they are still null.
        initView()
        initData()
    }

    /**
     * 初始化视图
     */
    @SuppressLint("CutPasteId")
    private fun initView() {
        strongReminderGroup = findViewById(R.id.strong_reminder_group)
        strongReminderSwitch = findViewById(R.id.strong_reminder_switch)
        voiceSwitch = findViewById(R.id.voice_switch)
        vibrationSwitch = findViewById(R.id.vibration_switch)
        bannersRemindRadio = findViewById(R.id.banners_remind_radio)
        fullScreenRemindRadio = findViewById(R.id.full_screen_remind_radio)
        val bannersRemindImage = findViewById<ImageView>(R.id.banners_remind_image)
        val strongReminderImage = findViewById<ImageView>(R.id.strong_reminder_image)
        // The option group is visible only while the master switch is on.
        strongReminderSwitch?.setOnCheckedListener(SlideButton.OnCheckedListener { isCheck: Boolean ->
            if (isCheck) {
                strongReminderGroup?.setVisibility(View.VISIBLE)
            } else {
                strongReminderGroup?.setVisibility(View.GONE)
            }
        })
        strongReminderSwitch?.setOnClickListener(View.OnClickListener {
            // Voice and vibration are forced on only when the master switch is turned on; turning
            // it off leaves their states as they were.
            if (strongReminderSwitch!!.isChecked()) {
                // 联动
                voiceSwitch?.setChecked(strongReminderSwitch!!.isChecked())
                vibrationSwitch?.setChecked(strongReminderSwitch!!.isChecked())
            }
        })
        // The images share onClick with the radios, so tapping a picture selects its matching
        // style.
        bannersRemindImage.setOnClickListener(this)
        strongReminderImage.setOnClickListener(this)
        fullScreenRemindRadio?.setOnClickListener(this)
        bannersRemindRadio?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // The two style radios are kept mutually exclusive by hand: each branch checks one and
        // unchecks the other.
        when (v.id) {
            R.id.banners_remind_image, R.id.banners_remind_radio -> {
                bannersRemindRadio?.setChecked(true)
                fullScreenRemindRadio?.setChecked(false)
            }

            R.id.full_screen_remind_radio, R.id.strong_reminder_image -> {
                bannersRemindRadio?.setChecked(false)
                fullScreenRemindRadio?.setChecked(true)
            }
        }
    }

    override fun rightClick(view: View) {
        // Updates the rows that already exist for this device, or inserts a new row if there are
        // none.
        if (LitePal.isExist(
                StrongReminderModel::class.java,
                "deviceId = ? ",
                deviceID
            )
        ) {
            //存在更新数据库
            val values = ContentValues()
            // The keys are column names and must match the StrongReminderModel fields that
            // initData reads back.
            values.put("strongReminderSwitch", strongReminderSwitch?.isChecked())
            values.put("voiceSwitch", voiceSwitch?.isChecked())
            values.put("vibrationSwitch", vibrationSwitch?.isChecked())
            values.put("bannersRemindRadio", bannersRemindRadio?.isChecked())
            values.put("fullScreenRemindRadio", fullScreenRemindRadio?.isChecked())
            // updateAll changes every row matching deviceId, so duplicate rows stay identical.
            LitePal.updateAll(StrongReminderModel::class.java, values, "deviceId = ? ", deviceID)
        } else {
            //1.不存在新建
            val strongReminderModel = StrongReminderModel(
                deviceID!!,
                strongReminderSwitch!!.isChecked(), voiceSwitch!!.isChecked(),
                vibrationSwitch!!.isChecked(), bannersRemindRadio!!.isChecked(), fullScreenRemindRadio!!.isChecked()
            )
            strongReminderModel.save()
        }
        val intent = Intent()
        // The caller receives the master switch state under "iot_open_flag", with result code 500.
        intent.putExtra("iot_open_flag", strongReminderSwitch!!.isChecked())
        setResult(500, intent)
        finish()
    }

    private fun initData() {
        //读取数据
        if (LitePal.isExist(StrongReminderModel::class.java, "deviceId = ? ", deviceID)) {
            val strongReminderData = LitePal.where("deviceId = ? ", deviceID)
                .find(StrongReminderModel::class.java)
            // If several rows match, each one overwrites the widgets in turn, so the last row
            // wins.
            for (strongReminderModel in strongReminderData) {
                strongReminderSwitch?.setChecked(strongReminderModel.strongReminderSwitch)
                voiceSwitch?.setChecked(strongReminderModel.voiceSwitch)
                vibrationSwitch?.setChecked(strongReminderModel.vibrationSwitch)
                bannersRemindRadio?.setChecked(strongReminderModel.bannersRemindRadio)
                fullScreenRemindRadio?.setChecked(strongReminderModel.fullScreenRemindRadio)
            }
        }else{
            // With no stored row, the options are hidden and the widgets keep their layout
            // defaults.
            strongReminderGroup?.setVisibility(View.GONE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs for any returning result, whatever the request or result code; if overlay
        // permission is now granted, full-screen becomes the selected style.
        if (OverlayPermissionUtil.isGranted(this)) {
            bannersRemindRadio?.setChecked(false)
            fullScreenRemindRadio?.setChecked(true)
        }
    }
}
