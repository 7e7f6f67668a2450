package com.torrelia.care.viewer.alibc;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.old.bean.InnerDACOption;
import com.evlevio.smarthome.viewer.old.bean.OptionSchedule;
import com.evlevio.smarthome.viewer.old.bean.ScheduleInfo;
import com.torrelia.care.viewer.callback.OpenLightCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * LedTimerManager for old-protocol devices: the white lamp is switched on through the device's own
 * light timer (getOldInstance().setInnerDacTimer) instead of time policies, and the IR LED is
 * switched off directly by the IR mode.
 */
public class OldLedTimerManager extends LedTimerManager {
    private final String deviceId;

    public OldLedTimerManager(String deviceId) {
        super(deviceId);
        this.deviceId = deviceId;
    }

    /**
     * Lights the white lamp from now for the given number of hours, up to the end of the day.
     */
    public void scheduleLight(int hours, final OpenLightCallBack callback) {
        Calendar now = Calendar.getInstance();
        int start = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        ScheduleInfo info = new ScheduleInfo();
        info.setEnable(true);
        info.setWeekFlag(127);
        info.setStartSecond(start);
        info.setEndSecond(Math.min(86400, start + hours * 3600));
        OptionSchedule schedule = new OptionSchedule();
        schedule.setScheduleInfo(info);
        List<OptionSchedule> schedules = new ArrayList<>();
        schedules.add(schedule);
        InnerDACOption option = new InnerDACOption();
        option.setDacType(AIIoTTypeEnum.INNER_LAMP.intValue());
        option.setOptType(1);
        option.setOptionScheduleList(schedules);
        ZJViewerSdk.getInstance().getOldInstance().setInnerDacTimer(deviceId, option, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null)
                    callback.onFail();
            }
        });
    }

    @Override
    public void scheduleWhiteLamp(int hours, OpenLightCallBack callback) {
        scheduleLight(hours, callback);
    }

    public void closeIrLed(OpenLightCallBack callback) {
        setIrMode(IRModeEnum.FULLCOLOR, callback);
    }

    public void closeInfrared(OpenLightCallBack callback) {
        closeIrLed(callback);
    }

    public void closeIRLed10(OpenLightCallBack callback) {
        closeIrLed(callback);
    }
}
