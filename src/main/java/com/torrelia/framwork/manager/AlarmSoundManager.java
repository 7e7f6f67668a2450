/*
 * Resolves the alarm sound name and loop count for a device's motion alarm, and keeps one manager
 * per device ID in a static map. Both values come from walking the device's alarm policies to the
 * motion-alarm policy and parsing the JSON parameter of its first buzzer output. A name or count
 * already set on the manager takes precedence. Reading the name from the policy also stores it in
 * soundName, so later lookups skip the walk. Built-in codes are turned into display text from the
 * application resources.
 */
package com.torrelia.framwork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.framwork.R;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.output.BuzzerOutputParam;
import com.torrelia.framwork.callback.CallBack;
import com.torrelia.framwork.network.JsonSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torrelia.framwork.manager.DeviceConfigManager;

public class AlarmSoundManager {

    private static AlarmSoundManager instance;
    /**
     * Per-device managers; an ID removed with removeInstance gets a new manager with no stored
     * name or count on its next getInstance.
     */
    private static Map<String, AlarmSoundManager> instances = new HashMap<>();
    String soundName = "";
    private int loopCount;

    /**
     * "b1" becomes the alarm_siren text, "c1" alarm_caveat, and "a1", null or empty alarm_sound;
     * any other name comes back unchanged, so "doorbell" stays "doorbell".
     */
    private String resolveSoundName(String soundName2) {
        String soundName3 = soundName2;
        if (!TextUtils.isEmpty(soundName2) && "b1".equals(soundName2)) {
            soundName3 = BaseApplication.getInstance().getResources().getString(R.string.alarm_siren);
        } else if (!TextUtils.isEmpty(soundName2) && "c1".equals(soundName2)) {
            soundName3 = BaseApplication.getInstance().getResources().getString(R.string.alarm_caveat);
        } else if (TextUtils.isEmpty(soundName2) || soundName2.equals("a1")) {
            soundName3 = BaseApplication.getInstance().getString(R.string.alarm_sound);
        }
        return soundName3;
    }

    /**
     * Runs under the class lock so two callers with the same new device ID share one manager; the
     * static instance field ends up holding the manager asked for last.
     */
    public static AlarmSoundManager getInstance(Context context, String deviceId) {
        synchronized (AlarmSoundManager.class) {
            AlarmSoundManager manager = instances.get(deviceId);
            if (manager == null) {
                manager = new AlarmSoundManager();
                instances.put(deviceId, manager);
            }
            instance = manager;
            return manager;
        }
    }

    /**
     * 获取音效循环次数
     *
     * @param deviceId 设备Id
     * @return
     */
    public int getLoopCount(String deviceId, CallBack result) {
        // Zero means unset; the count read from the policy is returned without being stored, so
        // every call while it stays 0 walks the policy again.
        if (loopCount == 0) {
            // 从设备的告警策略中读取音效循环次数
            return loadLoopCount(deviceId, result);
        }
        return loopCount;
    }

    /**
     * Only the first policy with the motion-alarm ID is examined, and "" is returned as soon as a
     * level is missing, including an event with no outputs even when a later event has a buzzer.
     */
    public String getPolicySoundName(String deviceId) {
        List<AlarmPolicyBean> policys = DeviceConfigManager.getInstance().getDeviceInfo(deviceId).getAlarmPolicyInfo();
        String soundName = "";
        if (policys == null || policys.size() == 0) {
            return soundName;
        }
        for (AlarmPolicyBean alarmPolicy : policys) {
            if (alarmPolicy.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {// 找到移动侦测策略才处理
                List<PolicyEventBean> policyEvents = alarmPolicy.getPolicyEventList();
                if (policyEvents == null || policyEvents.size() == 0) {
                    return soundName;
                }
                for (PolicyEventBean policyEvent : policyEvents) {
                    List<OutputBean> outputs = policyEvent.getOutputList();
                    if (outputs == null || outputs.size() == 0) {
                        return soundName;
                    }
                    for (OutputBean output : outputs) {
                        if (output.getIoTType() == AIIoTTypeEnum.BUZZER.intValue()) {
                            BuzzerOutputParam buzzerOutputParam = JsonSerializer.fromJson(output.getParam(), BuzzerOutputParam.class);
                            if (buzzerOutputParam == null) {
                                return "";
                            }
                            // 读取到的音效名称同时记录到当前实例
                            this.soundName = buzzerOutputParam.getSoundName();
                            // The field is already overwritten here, so a buzzer with no name
                            // clears a name set earlier and the next lookup reads the policy
                            // again.
                            if (TextUtils.isEmpty(this.soundName)) {
                                return "";
                            }
                            return this.soundName;
                        }
                    }
                }
                return soundName;
            }
        }
        return soundName;
    }

    /**
     * 获取音效循环次数
     *
     * @param deviceId 设备Id
     * @return
     */
    public int loadLoopCount(String deviceId, CallBack result) {
        // Same walk and early exits as getPolicySoundName, returning the buzzer's loopCnt; every
        // missing level gives 0, which getLoopCount treats as unset.
        List<AlarmPolicyBean> policys = DeviceConfigManager.getInstance().getDeviceInfo(deviceId).getAlarmPolicyInfo();
        if (policys == null || policys.size() == 0) {
            return 0;
        }
        for (AlarmPolicyBean alarmPolicy : policys) {
            if (alarmPolicy.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {// 找到移动侦测策略才处理
                List<PolicyEventBean> policyEvents = alarmPolicy.getPolicyEventList();
                if (policyEvents == null || policyEvents.size() == 0) {
                    return 0;
                }
                for (PolicyEventBean policyEvent : policyEvents) {
                    List<OutputBean> outputs = policyEvent.getOutputList();
                    if (outputs == null || outputs.size() == 0) {
                        return 0;
                    }
                    for (OutputBean output : outputs) {
                        if (output.getIoTType() == AIIoTTypeEnum.BUZZER.intValue()) {
                            BuzzerOutputParam buzzerOutputParam = JsonSerializer.fromJson(output.getParam(), BuzzerOutputParam.class);
                            if (buzzerOutputParam == null) {
                                return 0;
                            }
                            return buzzerOutputParam.getLoopCnt();
                        }
                    }
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * A name held on the manager, from setSoundName or an earlier policy read, wins over the
     * policy; either way it passes through resolveSoundName, so a stored "c1" returns the
     * alarm_caveat text.
     */
    public String getResolvedSoundName(String deviceId) {
        String realSoundName = "";
        if (!TextUtils.isEmpty(soundName)) {
            realSoundName = resolveSoundName(soundName);
        } else {
            realSoundName = resolveSoundName(getPolicySoundName(deviceId));
        }
        return realSoundName;
    }

    /**
     * An empty name makes the next resolved lookup read the policy again.
     */
    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void removeInstance(String deviceId) {
        instances.remove(deviceId);
    }

    public String getSoundName() {
        return soundName;
    }

    /**
     * The alarm sound to show for the device: the one picked on this phone, else the one its
     * motion policy holds; the built-in sounds by their names.
     */
    public String getSoundName(String deviceId) {
        return resolveSoundName(TextUtils.isEmpty(soundName) ? getPolicySoundName(deviceId) : soundName);
    }

    /**
     * 设置音效循环次数 -- 不需要调用设备接口
     *
     * @param loopCount
     */
    public void setLoopCount(int loopCount) {
        // Setting 0 makes the next getLoopCount read the policy again.
        this.loopCount = loopCount;
    }

}
