/*
 * Singleton bridge to native code for commands sent to a device named by deviceNumber: lens, time
 * zone, sounds, PTZ, upgrades, camera settings, policies, storage, Wi-Fi, IoT hub items, wake-up,
 * custom data and doorbell settings. Every method except getInstance is a JNI entry point whose
 * int result comes from the native library. The class has no fields, so it keeps no state on the
 * Java side.
 */
package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;

public class NativeCommand {
    private NativeCommand() {
    }

    /**
     * Native lifecycle pair for the command module; nothing in Java checks that init ran before
     * the other calls.
     */
    public native int init();

    public native int destroy();

    /**
     * The instance is created once, when the holder class is first loaded.
     */
    public static synchronized NativeCommand getInstance() {
        return NativeCommandHolder.INSTANCE;
    }

    private final static class NativeCommandHolder {
        private static final NativeCommand INSTANCE = new NativeCommand();
    }

    public native int switchCamLens(String deviceNumber, int lensId);

    public native int setDefaultLensId(String deviceNumber, int lensId, boolean dfLens);

    public native int setZoneAndTime(String deviceNumber, String dstZone, int autoSyncTime, int timeMode, boolean autoDstTime, String timeServer, int dstTime);

    /**
     * This form takes only the device number and returns an int; the zone values themselves are
     * not returned here.
     */
    public native int getZoneAndTime(String deviceNumber);

    public native int getSoundList(String deviceNumber, int type);

    public native int playSound(String deviceNumber, String soundName);

    public native int deleteSound(String deviceNumber, String soundName);

    public native int setPTZSelfCheck(String deviceNumber);

    public native int getPTZStatus(String deviceNumber);

    public native int checkVersion(String deviceNumber);

    public native int startUpgrade(String deviceNumber);

    public native int stopUpgrade(String deviceNumber);

    public native int getRelayModeOpenFlag(String deviceNumber);

    public native int setRelayWorkMode(String deviceNumber, boolean enable);

    public native int setCamInversionType(String deviceNumber, int type);

    public native int setCamOSDInfo(String deviceNumber, String osdInfo, int time);

    public native int setVideoParam(String deviceNumber, int cameraIndex, VideoParamBean videoParam);

    public native int setCamIRMode(String deviceNumber, int irMode);

    public native int switchCameraFlash(String deviceNumber, int flashMode);

    public native int setCamStatus(String deviceNumber, int status);

    public native int setMicStatus(String deviceNumber, int status);

    public native int setSceneModeParam(String deviceNumber, String sceneParam);

    public native int setCurProtectionMode(String deviceNumber, int protectionMode);

    public native int setWaitSleepTime(String deviceNumber, int time);

    public native int stopCtrlPtz(String deviceNumber);

    public native int startCtrlPtz(String deviceNumber, int cmd, int value, int speed);

    /**
     * Both take the same channel and iotId pair, and differ only in a flag versus a property
     * string.
     */
    public native int setInIoTOpenFlag(String deviceNumber, int channel, long iotId, int flag);

    public native int setInIoTProp(String deviceNumber, int channel, long iotId, String prop);

    public native int switchCamera(String deviceNumber);

    public native int setDeviceAutoUpgrade(String deviceNumber, boolean allowAuto, int start, int end);

    public native int rebootDevice(String deviceNumber);

    public native int formatTFCard(String deviceNumber);

    public native int getTFCardInfo(String deviceNumber);

    public native int restoreFactorySettings(String deviceNumber);

    public native int setAudioParam(String deviceNumber, AudioParamBean audioParam);

    public native int setDeviceCameraWDR(String deviceNumber, boolean wdr);

    public native int setDeviceName(String deviceNumber, String deviceName);

    public native int deletePtzCruise(String deviceNumber, int cruiseId);

    public native int ctrlPtzToCruise(String deviceNumber, int cruiseId);

    public native int addPtzCruise(String deviceNumber, CruiseBean cruiseBean);

    public native int ctrlPtzToPresetPoint(String deviceNumber, int pointId);

    public native int deletePtzPresetPoint(String deviceNumber, int pointId);

    public native int setPtzWatchPoint(String deviceNumber, int pointId, int trackSwitch);

    public native int deletePtzWatchPoint(String deviceNumber);

    public native int addPtzPresetPoint(String deviceNumber, int lensId, String name, String id);

    /**
     * Same arguments as addPtzPresetPoint plus a double z value.
     */
    public native int addPtzPresetPointWithZ(String deviceNumber, int lensId, String name, String id, double z);

    public native int setPtzPresetPointName(String deviceNumber, int lensId, String fileId, String pointName);

    public native int setAlarmPolicy(String deviceNumber, AlarmPolicyBean alarmPolicy);

    /**
     * Alarm policies are deleted by type, id and index, while timer policies need only an id.
     */
    public native int deleteAlarmPolicy(String deviceNumber, int pType, long pId, int pIndex);

    public native int setTimerPolicy(String deviceNumber, TimePolicyBean timePolicy);

    public native int deleteTimerPolicy(String deviceNumber, int policyId);

    public native int setDeviceVolume(String deviceNumber, int volume);

    public native int setRecordProp(String deviceNumber, int pIndex, int preIndex, int pSwitch, int pType);

    public native int setDeviceWiFi(String deviceNumber, String wifiName, String wifiPwd);

    public native int getWiFiList(String deviceNumber);

    public native int getCurNetworkInfo(String deviceNumber);

    public native int playAlarmRing(String deviceNumber);

    /**
     * The hub methods here name an item by the pair priyType and priyId.
     */
    public native int addAIIoTToHub(String deviceNumber, int priyType, long priyId);

    public native int removeAIIoTFromHub(String deviceNumber, int priyType, long priyId);

    public native int removeAllAIIoTFromHub(String deviceNumber);

    public native int setAIIoTOpenFlagInHub(String deviceNumber, int priyType, long priyId, int flag);

    public native int setAIIoTPropInHub(String deviceNumber, int priyType, long priyId, String propData);

    public native int setAutoInputFaceFlag(String deviceNumber, boolean flag);

    public native int setAIIoTNameInHub(String deviceNumber, int priyType, long priyId, String name);

    public native int getAIIoTStatus(String deviceNumber);

    public native int ctrlAIIotDevice(String deviceNumber, int priyType, long priyId, String command);

    public native int searchAIIoT(String deviceNumber, int devType);

    public native int awakeDevice(String deviceNumber);

    /**
     * len is passed on its own and is not derived from the string on the Java side.
     */
    public native int sendCustomData(String deviceNumber, String deviceName, int len);

    /**
     * Opens a direct connection to a device found at deviceIp on its own hotspot (AP direct
     * activation); the result comes to the task.
     */
    public native int connectDeviceByAP(String deviceNumber, String deviceIp);

    /**
     * Changes doorbell settings: doorbellParam is a JSON object holding only the fields to change,
     * named as in DoorbellManager.DoorbellParam (pushTimeParam as a nested object).
     */
    public native int setDoorbellParam(String deviceNumber, String doorbellParam);

}
