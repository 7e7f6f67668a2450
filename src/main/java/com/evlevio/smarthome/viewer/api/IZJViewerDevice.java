/*
 * Declares the per-device control interface that ZJViewerSdk.newDeviceInstance hands out. Most
 * methods send one command, return an ITask that can cancel it and report the result to the
 * callback. checkSameLan, getCamInfo, getDeviceInfo, getPresetInfo and getRelayModeOpenFlag
 * instead return a value directly, and sendCustomData neither returns a task nor takes a callback.
 * PTZ preset points and cruises are created with an int id, and later calls such as
 * ctrlPtzToPresetPoint, setPtzWatchPoint and deletePtzPresetPoint name them by that id. Three
 * names are overloaded, so the argument types pick the variant.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.InversionTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;

/**
 * A camera's device service: settings, state and commands.
 */
public interface IZJViewerDevice {

    ITask addPtzCruise(CruiseBean cruise, IResultCallback callback);

    ITask addPtzPresetPoint(int presetId, String name, String desc, IResultCallback callback);

    /**
     * Same parameters as addPtzPresetPoint with one extra double, z.
     */
    ITask addPtzPresetPointWithZ(int presetId, String name, String desc, double z, IResultCallback callback);

    ITask awakeDevice(IResultCallback callback);

    ITask changeWiFi(String ssid, String password, IResultCallback callback);

    ITask collectLogFile(String path, IResultCallback callback);

    ITask ctrlPtzToCruise(int cruiseId, IResultCallback callback);

    ITask ctrlPtzToPresetPoint(int presetId, IResultCallback callback);

    ITask deletePtzCruise(int cruiseId, IResultCallback callback);

    ITask deletePtzPresetPoint(int presetId, IResultCallback callback);

    ITask deletePtzWatchPoint( IResultCallback callback);

    ITask deleteSound(String fileName, IResultCallback callback);

    ITask formatTFCard( IResultCallback callback);

    ITask getCurNetworkInfo(ICurNetWorkCallback callback);

    ITask getPTZStatus(IPTZStatusCallback callback);

    /**
     * Takes no type; the overload further down adds an int type.
     */
    ITask getSoundList( IGetSoundListCallback callback);

    ITask getTFCardInfo(IGetTFCardInfoCallback callback);

    ITask getWiFiList(IGetWiFiListCallback wifiCallback);

    ITask getZoneAndTime(IGetTimeZoneCallback callback);

    ITask playSound(String fileName, IResultCallback callback);

    ITask pushSoundFile(String filePath, IResultCallback callback);

    ITask rebootDevice(IResultCallback callback);

    ITask restoreFactorySettings(IResultCallback callback);

    /**
     * No ITask and no callback, so a caller can neither cancel this nor learn whether the device
     * got the data.
     */
    void sendCustomData(String data);

    ITask setAudioParam(AudioParamBean param, IResultCallback callback);

    ITask setCamIRMode(IRModeEnum mode, IResultCallback callback);

    /**
     * Typed with InversionTypeEnum; a second overload below takes the type as a plain int.
     */
    ITask setCamInversionType(InversionTypeEnum inversionType, IResultCallback callback);

    ITask setCamOSDInfo(String text, OSDPositionEnum position, IResultCallback callback);

    ITask setCameraOpenFlag(boolean open, IResultCallback callback);

    ITask setDefaultLensId(int lensId, boolean makeDefault, IResultCallback callback);

    ITask setDeviceCameraWDR(boolean enable, IResultCallback callback);

    ITask setDeviceName(String name, IResultCallback callback);

    ITask setDeviceVolume(int volume, IResultCallback callback);

    /**
     * The three flags and the mode are positional, so argument order must match the implementation
     * exactly.
     */
    ITask setLocalRecordProp(boolean flag1, boolean flag2, boolean flag3, int mode, IResultCallback callback);

    ITask setMicOpenFlag(boolean open, IResultCallback callback);

    ITask setPTZSelfCheck( IResultCallback callback);

    ITask setPtzPresetPointName(int presetId, String name, String desc, IResultCallback callback);

    ITask setPtzWatchPoint(int presetId, int watchId, IResultCallback callback);

    ITask setRelayWorkMode(boolean enable, IResultCallback callback);

    ITask setVideoParam(int streamId, VideoParamBean param, IResultCallback callback);

    ITask setWaitSleepTime(int time, IResultCallback callback);

    /**
     * Full form with the DST flag and offset; the shorter overload below passes only zone and the
     * int cloud-sync value.
     */
    ITask setZoneAndTime(boolean enableDst, String zone, int offset, int syncTimeWithCloud, IResultCallback callback);

    /**
     * Starts a movement that stopCtrlPtz ends; speed and step go along with the chosen
     * PTZCtrlTypeEnum.
     */
    ITask startCtrlPtz(PTZCtrlTypeEnum ctrlType, int speed, int step, IResultCallback callback);

    ITask stopCtrlPtz(IResultCallback callback);

    ITask switchCamLens(int lensId, IResultCallback callback);

    ITask switchCamera(IResultCallback callback);

    ITask switchCameraFlash( boolean on, IResultCallback callback);

    /**
     * Takes the same presetId, name and desc as setPtzPresetPointName; which fields each one
     * changes is decided by the implementation.
     */
    ITask updataPreset(int presetId, String name, String desc, IResultCallback callback);

    ITask getSoundList(int type, IGetSoundListCallback callback);

    ITask setCamInversionType(int type, IResultCallback callback);

    ITask setZoneAndTime(String zone, int syncTimeWithCloud, IResultCallback callback);

    boolean checkSameLan();

    CameraBean getCamInfo();

    DeviceBean getDeviceInfo();

    PresetInfo getPresetInfo();

    /**
     * Takes a device name even though the instance already belongs to one device.
     */
    boolean getRelayModeOpenFlag(String deviceName);
}
