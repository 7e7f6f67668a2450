/*
 * Edits a device's date, time and time zone and saves them to the device. onCreate loads the zone
 * list that suits the device ID (a JSON model for new IDs, TimeZoneBean list otherwise). It then
 * reads the current setting: awakeable devices from cached DeviceBean fields, others through
 * DeviceManager.requestZoneAndTime, which also drives the auto-sync switch and date/time fields.
 * Choosing a zone opens TimeZoneListActivity for a result, and onActivityResult stores either the
 * zone area or an offset in seconds. The save button sends syncflag, the date-time text,
 * synctime_zone, timezoneArea and the 24-hour flag through setZoneAndTimeAwake, waking devices
 * other than picture doorbells first.
 */
package com.torrelia.care.viewer.setting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.google.gson.Gson;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.carepro.resourcesmodule.TimezoneLoader;
import com.torrelia.framwork.bean.TimeZoneBean;
import com.torrelia.framwork.bean.TimeZoneModel;
import com.torrelia.framwork.bean.TimeZoneModelItem;
import com.torrelia.framwork.callback.DialogUtilCallBack;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.callback.TimeZoneCallBack;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.utiles.DatePickerHelper;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.KdToast;

import com.torrelia.framwork.manager.DeviceConfigManager;
import app.config.IntentKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

@BindEventBus
public class TimeZoneSettingActivity extends BaseActivity {
    private TextView timeZone;

    private TextView set_time;

    private TextView set_date;

    private RelativeLayout auto_sync_rl;

    /**
     * Whether the device config reports OSD support; without it the auto-sync row is hidden and
     * syncflag is forced true when the device reply arrives.
     */
    private boolean supportOSD;

    private RelativeLayout linlayout_settimezone;

    private SwitchCompat use_24_hour_system_sc;

    private SwitchCompat timesetting_switch;

    private LinearLayout linlayout_showDate;

    /**
     * Auto-sync state sent on save; set from the device reply and kept equal to the switch by its
     * listener.
     */
    private boolean syncflag;

    private DatePickerHelper date_select;

    private String mDeviceId;

    private String groupId;

    private List<TimeZoneBean> timeZonelist = new ArrayList<TimeZoneBean>();

    private DeviceTypeEnum mDeviceType;

    private TimeZoneModel timeZoneModelItems;

    private String timezoneArea; // 新设备时区

    /**
     * Offset in seconds, filled from a TimeZoneBean raw offset divided by 1000 or from the device
     * reply.
     */
    private int synctime_zone; // 老设备时区（时差）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.date_time_setting);
        setTitleContent(R.string.setting_date_time_setting_label);
        setRightText(R.string.save_btn);
        groupId = getIntent().getStringExtra("groupId");
        // mDeviceId must be set before initView, which uses it to look up the device type and
        // config.
        mDeviceId = getIntent().getStringExtra("deviceId");
        date_select = new DatePickerHelper(this);
        initView();
        // Only one of the two lists is loaded; timeZoneModelItems stays null for old device IDs.
        if (!DeviceUtils.isNewDeviceId(mDeviceId)) {
            timeZonelist = DensityUtils.getTimeZones(this);
        } else {
            timeZoneModelItems = getTimeZoneModels();
        }
        getDeviceTimeSetting();
    }

    /**
     * 获取设备当前设置时间
     */
    private void getDeviceTimeSetting() {
        // Picture doorbells skip the wake step; other device types are woken before the zone is
        // read.
        if (DeviceTypeEnum.PICTURE_DOORBELL == mDeviceType) {
            getTimeZone();
        } else {
            // 首先唤醒设备
            DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
                @Override
                public void onReady() {
                    getTimeZone();
                }
            });
        }
    }

    /**
     * 根据手机当前时区显示时区信息
     */
    private void getTimeSetting() {
        //设备分为新老sdk
        TimeZone timezone = TimeZone.getDefault();
        // Both branches look up the phone's default zone; when no entry matches, the label keeps
        // its current text.
        if (DeviceUtils.isNewDeviceId(mDeviceId)) {
            String json = TimezoneLoader.getInstance().readTimezoneData(this);
            TimeZoneModel items = new Gson().fromJson(json, TimeZoneModel.class);

            String ID = timezone.getID();
            //此方法为获取时区ID对应的	ID（上海对应Asia/Shanghai）
            //遍历列表获取时区名称
            TimeZoneModelItem findItem = new TimeZoneModelItem();
            // The probe has only its area set, for example "Asia/Shanghai", so the match depends
            // on how TimeZoneModelItem defines equality.
            findItem.setArea(ID);
            int findIndex = items.indexOf(findItem);
            if (findIndex != -1) {
                TimeZoneModelItem item = items.get(findIndex);
                timezoneArea = item.getArea();
                if (item.getTimezone() != null && item.getName() != null) {
                    ZJLog.d("getTimeSetting", "tiemzone = " + item.getName());
                }
                timeZone.setText(item.getName());
            }
        } else {
            List<TimeZoneBean> list = DensityUtils.getTimeZones(this);
            TimeZoneBean findTime = new TimeZoneBean();
            String displayName = timezone.getDisplayName(false, TimeZone.SHORT);
            // Every "+0" is replaced, so "GMT+08:00" becomes "GMT+8:00" before the lookup; a
            // negative zone such as "GMT-05:00" keeps its leading zero.
            if (displayName.contains("+0")) {
                displayName = displayName.replace("+0", "+");
            }
            findTime.setTime(displayName);
            int findIndex = list.indexOf(findTime);
            if (findIndex != -1) {
                TimeZoneBean bean = list.get(findIndex);
                //时区对应的时差，单位秒
                synctime_zone = Integer.parseInt(bean.getRawoffset()) / 1000;
                ZJLog.d("getTimeSetting", "tiemzone = " + bean.getName());
                timeZone.setText(bean.getName());
            }
        }
    }


    private void getTimeZone() {
        DeviceBean deviceInfo = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo();
        // Awakeable devices are answered from the cached DeviceBean without a request, looked up
        // in the list loaded for new device IDs in onCreate.
        if (DeviceManager.getInstance().isAwakeable(mDeviceId)) {
            // If either field is empty, the phone's zone is shown instead, so the lookup below
            // always works from a pair set together.
            if (TextUtils.isEmpty(deviceInfo.getDst()) || TextUtils.isEmpty(deviceInfo.getDstArea())) {
                getTimeSetting();
                return;
            }
            new StringBuilder().append("Dst = ").append(deviceInfo.getDst()).append("  DstArea = ").append(deviceInfo.getDstArea());
            // Probe with area, empty name and zone; whether it matches depends on
            // TimeZoneModelItem equality.
            TimeZoneModelItem item = new TimeZoneModelItem(deviceInfo.getDstArea(), "", deviceInfo.getDst());
            int findIndex = timeZoneModelItems.indexOf(item);
            if (findIndex != -1) {
                TimeZoneModelItem tmpItems = timeZoneModelItems.get(findIndex);
                timezoneArea = tmpItems.getArea();
                timeZone.setText(tmpItems.getName());
            }
        } else {
            // Other devices are asked for their zone and time; the reply also sets the switch and
            // the date and time fields.
            DeviceManager.getInstance().requestZoneAndTime(this, mDeviceId, new TimeZoneCallBack() {
                @Override
                public void onResult(boolean autoSync, int syncTimeZone, @NotNull String date, @NotNull String time, @NotNull String timeZoneResult, String dstArea, String dstZone) {
                    ZJLog.d("getTimeSetting", "autoSync = " + autoSync + " syncTimeZone = "
                            + syncTimeZone + " date = " + date + " time = " + time + "  timeZoneResult = "
                            + timeZoneResult + " dstArea= " + dstArea + " dstZone = " + dstZone);
                    synctime_zone = syncTimeZone;
                    // Without OSD support, auto-sync is treated as on whatever the device reports:
                    // supportOSD false with autoSync false still gives syncflag true.
                    syncflag = !supportOSD ? true : autoSync;
                    if (!syncflag) { // 未开启自动同步
                        linlayout_showDate.setVisibility(View.VISIBLE);
                        // setChecked fires the switch listener when the state changes, which sets
                        // the row visibility and syncflag again to match.
                        timesetting_switch.setChecked(false);
                    } else {
                        if (supportOSD) {
                            linlayout_showDate.setVisibility(View.GONE);
                            timesetting_switch.setChecked(true);
                        } else {
                            auto_sync_rl.setVisibility(View.GONE);
                            linlayout_settimezone.setVisibility(View.VISIBLE);
                            linlayout_showDate.setVisibility(View.GONE);
                        }
                    }
                    //新设备获取时区
                    boolean isFind = false;
                    TimeZoneModelItem item = new TimeZoneModelItem(dstArea, "", dstZone);
                    // The null check covers old device IDs, for which no model list was loaded.
                    if (timeZoneModelItems != null && timeZoneModelItems.contains(item)) {
                        isFind = true;
                    }

                    set_date.setText(date);
                    set_time.setText(time);

                    if (!syncflag) { // 暂停同步时区，需要显示客户端手机的时区
                        getTimeSetting();
                    } else {
                        // With sync on and no matching entry, the device's own zone text is shown
                        // as it is.
                        if (!isFind) {
                            timeZone.setText(timeZoneResult);
                        } else {
                            int findIndex = timeZoneModelItems.indexOf(item);
                            if (findIndex != -1) {
                                TimeZoneModelItem tmpItems = timeZoneModelItems.get(findIndex);
                                timeZone.setText(tmpItems.getName());
                            }
                        }
                    }
                }

                @Override
                public void onError(int error) {
                    // Without the current setting there is nothing to edit, so the screen closes.
                    KdToast.showFaildToast(R.string.warnning_request_failed);
                    finish();
                }
            });
        }
    }

    /**
     * Parses the timezone JSON again on every call, returning a new model each time.
     */
    private TimeZoneModel getTimeZoneModels() {
        String json = TimezoneLoader.getInstance().readTimezoneData(this);
        return new Gson().fromJson(json, TimeZoneModel.class);
    }

    /**
     * 初始化view组件
     */
    private void initView() {
        timeZone = (TextView) findViewById(R.id.set_timezone);
        set_time = (TextView) findViewById(R.id.set_time);
        set_date = (TextView) findViewById(R.id.set_date);
        use_24_hour_system_sc = findViewById(R.id.use_hour_system_sc);
        View hour_system_sc_layout = findViewById(R.id.use_hour_system_sc_layout);
        // These taps go to this class's onClick override, which dispatches on the view ID.
        findViewById(R.id.linlayout_setdate).setOnClickListener(this);
        findViewById(R.id.linlayout_settimes).setOnClickListener(this);

        auto_sync_rl = (RelativeLayout) findViewById(R.id.auto_sync_rl);
        mDeviceType = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo().getDeviceType();
        if (DeviceTypeEnum.PICTURE_DOORBELL == mDeviceType) {
            auto_sync_rl.setVisibility(View.GONE);
            hour_system_sc_layout.setVisibility(View.VISIBLE);
            // A time mode of 0 means 24-hour, so the switch starts checked.
            boolean hour_system_flag = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getDeviceInfo().getTimeMode() == 0;
            use_24_hour_system_sc.setChecked(hour_system_flag);
        } else {
            hour_system_sc_layout.setVisibility(View.GONE);
        }
        linlayout_settimezone = (RelativeLayout) findViewById(R.id.linlayout_settimezone);
        linlayout_settimezone.setOnClickListener(this);
        linlayout_showDate = (LinearLayout) findViewById(R.id.linlayout_showDate);

        timesetting_switch = (SwitchCompat) findViewById(R.id.timesetting_switch);
        timesetting_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The switch only swaps which rows are visible and mirrors its state into
                // syncflag, which save sends.
                if (isChecked) {
                    linlayout_showDate.setVisibility(View.GONE);
                    linlayout_settimezone.setVisibility(View.VISIBLE);
                    syncflag = true;
                } else {
                    TranslateAnimation transAnim = new TranslateAnimation(0.0f, 0.0f, -150.0f, 0.0f);
                    transAnim.setDuration(500);
                    linlayout_showDate.setVisibility(View.VISIBLE);
                    linlayout_settimezone.setVisibility(View.GONE);
                    syncflag = false;
                }

            }
        });
        // The pickers built in onCreateDialog open at date_select's year, month, day, hour and
        // minute fields, and their listeners write back to these two views.
        date_select.bindDisplayViews(set_date, set_time);
        date_select.initTime();
        date_select.initDate();
        findViewById(R.id.right_text).setOnClickListener(this);
        this.supportOSD = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getCameraInfo().isSupportOSD();
        // Runs after the switch listener is attached; devices without OSD keep the zone row
        // visible and never show the manual date row.
        if (!supportOSD) {
            auto_sync_rl.setVisibility(View.GONE);
            linlayout_settimezone.setVisibility(View.VISIBLE);
            linlayout_showDate.setVisibility(View.GONE);
        }
    }

    /**
     * 返回时区选项数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the list returns no data, so the current zone stays in place.
        if (data != null) {
            if (!DeviceUtils.isNewDeviceId(mDeviceId)) {
                timeZone.setText(data.getStringExtra("timezone_name"));
                // The list returns the raw offset as a string; dividing by 1000 turns "28800000"
                // into 28800 seconds.
                synctime_zone = Integer.parseInt(data.getStringExtra("timezone_rawOffset")) / 1000;
            } else {
                // For new devices the area is what save sends; the offset field is left unchanged.
                timezoneArea = data.getStringExtra("timezone_area");
                timeZone.setText(data.getStringExtra("timezone_name"));
            }
        }
    }

    /**
     * 点击事件响应监听器
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.linlayout_settimezone) {
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            // The user confirms a warning dialog before the zone list opens with request code
            // 1000.
            dialogHelper.showDefaultDialog(this, new DialogUtilCallBack() {
                @Override
                public void onCancel() {
                    dialogHelper.dismissAll();
                }

                @Override
                public void onConfirm() {
                    dialogHelper.dismissAll();
                    Intent intent = new Intent(TimeZoneSettingActivity.this, TimeZoneListActivity.class);
                    if (DeviceUtils.isNewDeviceId(mDeviceId)) {
                        // Without this extra the list treats the device as old and shows the
                        // TimeZoneBean entries.
                        intent.putExtra(IntentKeys.INTENT_IS_NEW_DEVICE, true);
                    }
                    startActivityForResult(intent, 1000);
                }
            });
            dialogHelper.setTitle(getString(R.string.alert_title));
            dialogHelper.setContent(getString(R.string.switch_time_zone_waring));
            dialogHelper.setLeftButtonText(getString(R.string.cancel_btn));
            dialogHelper.setRightButtonText(getString(R.string.ok_btn));
            dialogHelper.setLeftButtonTextColor(R.color.color_007AFF);
            dialogHelper.setRightButtonTextColor(R.color.color_007AFF);
        } else if (viewId == R.id.linlayout_setdate) {
            showDialog(0);
        } else if (viewId == R.id.linlayout_settimes) {
            showDialog(1);
        } else if (viewId == R.id.right_text) {
            // With sync on, a label that still shows the placeholder string means no zone was
            // chosen, so saving is blocked.
            if (timesetting_switch.isChecked() && getString(R.string.time_zone_select_label).equals(timeZone.getText().toString())) {
                Toast.makeText(TimeZoneSettingActivity.this, R.string.warnning_select_time_zone_alert, Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialogs();
            // Date and time text joined by one space, as sent to the device.
            final String concat = set_date.getText() == null ? "" : set_date.getText().toString().concat(" ").concat(set_time.getText().toString());
            ZJLog.d("setTimeSetting", "syncflag = " + syncflag + "  concat = " + concat + " synctime_zone = " + synctime_zone + " timezoneArea = " + timezoneArea);
            if (DeviceTypeEnum.PICTURE_DOORBELL == mDeviceType) {
                setDeviceTimeZone(concat);
            } else {
                DeviceManager.getInstance().awakeDeviceIfSleeping(mDeviceId, new StartRequestCallback() {
                    @Override
                    public void onReady() {
                        setDeviceTimeZone(concat);
                    }
                });
            }
        }

    }


    @Override
    public Dialog onCreateDialog(int id) {
        // IDs 0 and 1 match the showDialog calls in onClick; the time picker uses the 24-hour
        // view, and any other ID yields no dialog.
        switch (id) {
            case 0:
                return new DatePickerDialog(this,
                        date_select.dateSetListener,
                        date_select.year, date_select.month, date_select.dayOfMonth);

            case 1:
                return new TimePickerDialog(this,
                        date_select.timeSetListener,
                        date_select.hourOfDay, date_select.minute, true);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any zone-setting task still pending for this device once the screen is gone.
        DeviceManager.getInstance().cancelSetZoneTask(mDeviceId);

    }

    /**
     * 应用进入后台时关闭页面
     */
    @Override
    public void appBackgroudFinish() {
        finish();
    }

    @Override
    public void rightClick(@NonNull View view) {
        super.rightClick(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name here must match the one passed to onPageStart in onResume.
        UmengManager.onPageEnd("日期与时间");
        UmengManager.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart("日期与时间");
        UmengManager.onResume(this);

    }

    /**
     * Sends the values held in the fields at the time of the call. Success closes the screen,
     * while an error only dismisses the progress dialog and keeps the screen open so the user can
     * retry.
     */
    private void setDeviceTimeZone(String concat) {
        DeviceManager.getInstance().setZoneAndTimeAwake(mDeviceId, syncflag
                , concat, synctime_zone, timezoneArea, use_24_hour_system_sc.isChecked(), new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        dismissDialog();
                        showToast(R.string.warnning_save_successfully);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode) {
                        dismissDialog();
                        showToast(R.string.warnning_request_failed);
                    }
                });
    }

}
