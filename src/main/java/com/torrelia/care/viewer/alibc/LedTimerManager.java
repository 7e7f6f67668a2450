/*
 * Builds timed light policies, for day/night full-colour mode or for a lamp, sends them to a
 * device through the SDK policy instance, and mirrors every saved or deleted policy in the cached
 * list held by DeviceConfigManager. scheduleLightPolicy turns a start time and a duration into one
 * policy, or into two policies when the window runs past midnight, and sends the second only after
 * the first is saved. The white-lamp path first deletes old policies through
 * WhiteLampStepCallback, which uses this class's main-looper handler to delay rescheduling.
 * setIrMode switches the camera IR mode and records it in the cached camera info.
 */
package com.torrelia.care.viewer.alibc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.torrelia.framwork.manager.DeviceConfigManager;

public class LedTimerManager {

    private String deviceId;
    private IZJViewerPolicy policy;
    IZJViewerDevice device;
    /**
     * Package-visible so WhiteLampStepCallback can post its delayed step on the main looper.
     */
    Handler handler;

    public LedTimerManager(String deviceId) {
        this.deviceId = deviceId;
        device = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
        policy = ZJViewerSdk.getInstance().newPolicyInstance(deviceId);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * time must hold a date, then a space, then the clock time; the part before the first space is
     * later treated as yyyy-MM-dd, and a string with no space makes substring throw. minutes is
     * the duration in minutes.
     */
    final void scheduleLightPolicy(AIIoTTypeEnum type, int ctrlType, String time, final int minutes, final OpenLightCallBack callback) {
        int blockStartSecs = TimeUtils.getSecondsOfDay(time);
        OutputBean outputBean = new OutputBean();
        outputBean.setIoTType(type.intValue());
        outputBean.setIoTId(0);
        // CtrlType is sent as a quoted string inside the JSON, even though ctrlType is an int.
        outputBean.setParam("{\"CtrlType\":\"" + ctrlType + "\"}");
        List<OutputBean> outputBeans = new ArrayList<>();
        outputBeans.add(outputBean);
        String blockDate = time.substring(0, time.indexOf(" "));
        // Example: a start of 85800 seconds with 20 minutes gives 85800 + 1200 = 87000 > 86400, so
        // the window is split at midnight.
        if (isCrossingMidnight(blockStartSecs, minutes)) {
            final TimePolicyBean policy1;
            final TimePolicyBean policy2;
            int policyId1, policyId2;
            // DNSET uses the DNSET policy ids; any other type falls back to the white-lamp ids.
            if (type == AIIoTTypeEnum.DNSET) {
                policyId1 = DefaultPolicyIDEnum.TIME_DNSET_1.intValue();
                policyId2 = DefaultPolicyIDEnum.TIME_DNSET_2.intValue();
            } else {
                policyId1 = DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue();
                policyId2 = DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue();
            }

            policy1 = createTimePolicy(policyId1, type + "_" + policyId1);
            policy1.setWeekFlag(127);
            policy1.setOutputList(outputBeans);
            policy1.setStartTime(blockStartSecs);
            policy1.setEndTime(86400);
            policy1.setLoopType(1);
            policy1.setDay(blockDate);

            policy2 = createTimePolicy(policyId2, type + "_" + policyId2);
            policy2.setWeekFlag(127);
            policy2.setOutputList(outputBeans);
            policy2.setStartTime(0);
            final int durationSecs = minutes * 60;
            // The second part covers only what is left after midnight: with a start of 85800 and
            // 1200 seconds, 86400 - 85800 = 600 is used today and 1200 - 600 = 600 becomes the end
            // time tomorrow.
            policy2.setEndTime(durationSecs - (86400 - blockStartSecs));
            policy2.setLoopType(1);
            policy2.setDay(TimeUtils.addDays(blockDate, "yyyy-MM-dd", 1));
            // Saves are chained, so policy2 is sent only after policy1 succeeds; if policy1 fails
            // the caller gets onFail and policy2 is never sent, but a failure of policy2 leaves
            // policy1 saved.
            savePolicy(policy1, new OpenLightCallBack() {

                @Override
                public void onSuccess() {
                    savePolicy(policy2, callback);
                }

                @Override
                public void onFail() {
                    if (callback != null)
                        callback.onFail();
                }
            });
            // 第一个策略的开始时间就是时间点，结束时间是24点
            // 第二个策略从第二天零点开始，持续剩余的时长
        } else {
            int policyId1;
            if (type == AIIoTTypeEnum.DNSET) {
                policyId1 = DefaultPolicyIDEnum.TIME_DNSET_1.intValue();
            } else {
                policyId1 = DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue();
            }
            // A window that fits within the day uses only the first id, ending at start +
            // duration, with 86400 at most.
            TimePolicyBean policy3 = createTimePolicy(policyId1, type + "_" + policyId1);
            policy3.setWeekFlag(127);
            policy3.setOutputList(outputBeans);
            policy3.setStartTime(blockStartSecs);
            final int durationSecs = minutes * 60;
            policy3.setEndTime(blockStartSecs + durationSecs);
            policy3.setLoopType(1);
            policy3.setDay(blockDate);
            savePolicy(policy3, callback);
        }
    }

    private TimePolicyBean createTimePolicy(int policyId1, String policyName) {
        TimePolicyBean policy1;
        policy1 = new TimePolicyBean();
        policy1.setOpenFlag(true);
        policy1.setPolicyId(policyId1);
        policy1.setPolicyName(policyName);
        return policy1;
    }

    /**
     * A failed delete is reported to the caller as success, so callers always go on to their next
     * step; on success every cached policy with this id is removed from the cached list in place.
     */
    final void deletePolicy(final int strategyId, final IResultCallback callback) {

        policy.deleteTimerPolicy(strategyId, new IResultCallback() {
            @Override
            public void onError(int i) {
                // 删除失败也按成功回调
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onSuccess() {
                // Assumes getDeviceConfig returns a config for this device id; the list returned
                // is edited directly rather than replaced.
                List<TimePolicyBean> policyList = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getTimePolicyInfo();
                if (policyList != null && policyList.size() > 0) {
                    Iterator<TimePolicyBean> iterator = policyList.iterator();
                    while (iterator.hasNext()) {
                        TimePolicyBean policyBean = iterator.next();
                        int id = policyBean.getPolicyId();
                        if (id == strategyId) {
                            iterator.remove();
                        }
                    }
                }
                if (callback != null)
                    callback.onSuccess();
            }
        });

    }

    private boolean isCrossingMidnight(int blockStartSecs, int minutes) {
        // The comparison is strict, so a window ending exactly at 86400, midnight, stays a single
        // policy.
        return (blockStartSecs + minutes * 60) > 86400;
    }

    private void savePolicy(final TimePolicyBean policyBean, final OpenLightCallBack callback) {
        policy.setTimerPolicy(policyBean, new IResultCallback() {
            @Override
            public void onError(int i) {
                if (callback != null)
                    callback.onFail();
            }

            @Override
            public void onSuccess() {
                // The caller is notified before the cache is updated, so in the midnight chain the
                // save of policy2 starts before policy1 enters the cache.
                if (callback != null)
                    callback.onSuccess();
                List<TimePolicyBean> policyInfo = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getTimePolicyInfo();
                // With no cached list a new one is made holding the bean; the loop below then
                // removes it and it is added back, leaving exactly one entry.
                if (policyInfo == null || policyInfo.size() == 0) {
                    policyInfo = new ArrayList<>();
                    policyInfo.add(policyBean);
                }
                Iterator<TimePolicyBean> iterator = policyInfo.iterator();
                // Only the first entry with the same id is removed before the new bean is
                // appended, so the cache holds the latest version at the end of the list.
                while (iterator.hasNext()) {
                    TimePolicyBean info = iterator.next();
                    if (info.getPolicyId() == policyBean.getPolicyId()) {
                        iterator.remove();
                        break;
                    }
                }
                policyInfo.add(policyBean);
                DeviceConfigManager.getInstance().getDeviceConfig(deviceId).setTimePolicyInfo(policyInfo);

            }
        });
    }

    /**
     * 设置全彩模式的定时策略，时长10分钟
     */
    public void scheduleDefaultDnset(final OpenLightCallBack callback) {
        // The schedule starts at the device's own clock time; an empty time or an error falls back
        // to the phone's current time, and either way the duration is 10 minutes.
        device.getZoneAndTime(new IGetTimeZoneCallback() {
            @Override
            public void onSuccess(boolean enableDST, String formatTime, int gmtOffset, String zoneID, String zoneInfo) {
                if (TextUtils.isEmpty(formatTime)) {
                    formatTime = TimeUtils.getCurrentTime();
                }
                scheduleLightPolicy(AIIoTTypeEnum.DNSET, IRModeEnum.FULLCOLOR.intValue(), formatTime, 10, callback);
            }

            @Override
            public void onError(int errorCode) {
                scheduleLightPolicy(AIIoTTypeEnum.DNSET, IRModeEnum.FULLCOLOR.intValue(), TimeUtils.getCurrentTime(), 10, callback);
            }
        });
    }

    public void scheduleWhiteLamp(final int minutes, OpenLightCallBack callback) {

        // Deleting white-lamp policy 1 starts the chain; WhiteLampStepCallback then deletes policy
        // 2 and reschedules after a short delay.
        deletePolicy(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue(), new WhiteLampStepCallback(this, minutes, callback));

    }

    public void setIrMode(final IRModeEnum mode, final OpenLightCallBack callback) {
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).setCamIRMode(mode, new IResultCallback() {
            @Override
            public void onSuccess() {
                AppConfig config = AppConfig.getInstance(BaseApplication.getInstance());
                // Unless the new multi-light config is set, both white-lamp policies are deleted
                // without waiting for the results; the cached IR mode is updated either way.
                if (!config.isNewMultiLight()) {
                    deletePolicy(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue(), null);
                    deletePolicy(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_2.intValue(), null);
                }
                DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getCameraInfo().setCurIRWorkMode(mode.intValue());
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(int i) {
                ZJLog.d("LedTimerManager", "switch To IR Mode errorCode = " + i);
                if (callback != null)
                    callback.onFail();
            }
        });
    }
}
