package com.evlevio.smarthome.viewer.api.doorbell;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

/**
 * Doorbell settings and actions, obtained as ZJViewerSdk.getSystemService("doorbell_service").
 * getDoorbellParam reads what the native layer holds for the device; every other method sends
 * one request and reports to its callback once.
 */
public interface DoorbellManager {

    /**
     * The device's doorbell settings, or null when the native layer holds none (or deviceId is
     * null).
     */
    DoorbellParam getDoorbellParam(String deviceId);

    /**
     * Sounds the alarm on the doorbell.
     */
    ITask playAlarmRing(String deviceId, IResultCallback callback);

    /**
     * Plays a recorded quick reply (a sound stored on the device, e.g. "quickreply_refuse").
     */
    ITask quickReply(String deviceId, String replyName, IResultCallback callback);

    /**
     * How long (seconds) motion must last before it triggers an alarm (DoorbellParam.activeTime).
     */
    ITask setAlarmActiveTime(String deviceId, int activeTime, DoorbellSetCallback callback);

    /**
     * Length of the alarm recording in seconds (DoorbellParam.alarmDuration).
     */
    ITask setAlarmDuration(String deviceId, int alarmDuration, DoorbellSetCallback callback);

    /**
     * Minimum time between two alarms (DoorbellParam.alarmInterval; the app offers 0, 15, 30, 60).
     */
    ITask setAlarmInterval(String deviceId, int alarmInterval, DoorbellSetCallback callback);

    /**
     * Writes the settings a newly added doorbell starts with, in one request.
     */
    ITask setDefaultParam(String deviceId, int activeTime, int sensitive, int alarmDuration, int volume,
                          int alarmInterval, IResultCallback callback);

    /**
     * Tamper alarm: 1 on, 2 off (0 means the device lacks it).
     */
    ITask setForceRemoveOpenFlag(String deviceId, int forceRemoveOpenFlag, DoorbellSetCallback callback);

    /**
     * Human detection: 1 on, 0 off.
     */
    ITask setHumanOpenFlag(String deviceId, int humanFlag, DoorbellSetCallback callback);

    /**
     * Motion detection: 1 on, 0 off.
     */
    ITask setMotionOpenFlag(String deviceId, int motionFlag, DoorbellSetCallback callback);

    /**
     * Minimum time between two pushes, in seconds.
     */
    ITask setPushInterval(String deviceId, int pushInterval, IResultCallback callback);

    /**
     * The daily window and weekdays in which pushes are sent.
     */
    ITask setPushTimeParam(String deviceId, PushTimeParam pushTimeParam, IResultCallback callback);

    /**
     * Push kind, a PushTypeEnum value.
     */
    ITask setPushType(String deviceId, int pushType, IResultCallback callback);

    /**
     * Detection sensitivity (Sensitivity values, 80 for the far setting).
     */
    ITask setSensitive(String deviceId, int sensitive, DoorbellSetCallback callback);

    /**
     * Loitering alarm: 1 on, 2 off (0 means the device lacks it).
     */
    ITask setStayOpenFlag(String deviceId, int stayOpenFlag, DoorbellSetCallback callback);

    /**
     * The doorbell's speaker volume.
     */
    ITask setVolume(String deviceId, int volume, IResultCallback callback);

    /**
     * Picks the indoor chime by its name (e.g. "ringtone_dingdong").
     */
    ITask switchDoorbellRing(String deviceId, String ringName, IResultCallback callback);

    /**
     * A doorbell's settings as the native layer fills them (public fields, read directly by
     * callers). Flags are ints: for stay and force-remove 1 on, 2 off, 0 not supported; for motion
     * and human 1 on, 0 off.
     */
    class DoorbellParam {
        public int activeTime; // 触发告警所需的持续时间(秒)
        public int alarmDuration; // 告警录像时长(秒)，0表示默认
        public int alarmInterval; // 告警间隔
        public String curRingName; // 当前室内机铃声名称
        public int forceRemoveOpenFlag; // 防拆告警 1:开 2:关 0:不支持
        public int humanFlag; // 人形检测 1:开
        public int motionFlag; // 移动侦测 1:开
        public int pushInterval; // 推送间隔(秒)
        public PushTimeParam pushTimeParam; // 推送时间段，未设置时为null
        public int pushType; // 推送类型(PushTypeEnum的int值)
        public int sensitive; // 侦测灵敏度
        public int stayOpenFlag; // 逗留告警 1:开 2:关 0:不支持
        public int volume; // 音量

        public DoorbellParam() {
        }

        @Override
        public String toString() {
            return "DoorbellParam{activeTime=" + activeTime + ", alarmDuration=" + alarmDuration
                    + ", alarmInterval=" + alarmInterval + ", curRingName='" + curRingName + '\''
                    + ", forceRemoveOpenFlag=" + forceRemoveOpenFlag + ", humanFlag=" + humanFlag
                    + ", motionFlag=" + motionFlag + ", pushInterval=" + pushInterval
                    + ", pushTimeParam=" + pushTimeParam + ", pushType=" + pushType
                    + ", sensitive=" + sensitive + ", stayOpenFlag=" + stayOpenFlag
                    + ", volume=" + volume + '}';
        }
    }

    /**
     * The push window: seconds of the day from startTime to endTime (0 to 86400 is all day),
     * spanFlag when the window runs past midnight, weekFlag bit 0 = Monday … bit 6 = Sunday
     * (127 every day).
     */
    class PushTimeParam {
        public int startTime; // 开始时间(当天秒数)
        public int endTime; // 结束时间(当天秒数)
        public boolean spanFlag; // 是否跨天
        public int weekFlag; // 星期标志

        public PushTimeParam() {
        }

        @Override
        public String toString() {
            return "PushTimeParam{startTime=" + startTime + ", endTime=" + endTime
                    + ", spanFlag=" + spanFlag + ", weekFlag=" + weekFlag + '}';
        }
    }
}
