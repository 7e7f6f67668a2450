/*
 * Robolectric runs these bodies in place of NativeCommand's methods. Most commands are lambdas
 * handed to send, which runs them against the device's props and its DeviceRecords.Records and
 * turns a Refusal thrown by require into the answer's error code; awakeDevice, connectDeviceByAP
 * and getRelayModeOpenFlag look the device up themselves instead. Every setting name written
 * through store goes into one static set shared by all devices, and a factory reset strips each
 * name in that set from the device's props. Restarts mark the device offline and queue its return
 * through DeviceRecords.later.
 */
package com.evlevio.smarthome.viewer.standin;

import android.os.SystemClock;

import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SimpleTimeZone;

/**
 * Stand-in for NativeCommand's side of the native library: each command goes to a device of the
 * CameraCloud, which carries it out on its props and DeviceRecords and answers through the cloud.
 * A device id the cloud does not know is answered ERR; an offline device ERR_CLOSE; a sleeping
 * device (its "sleeping" prop) hears nothing but awakeDevice, so the SDK's task times out; a
 * command the device's kind cannot carry out is answered ERR_SUPPORT, one naming something the
 * device lacks (a preset, a sensor...) ERR, one adding what it has ERR_EXIST. After a change the
 * device tells the IDeviceCfgUpdateListeners what changed; reboots, upgrades and wake-ups show in
 * its status (IDeviceStatusListener).
 */
@Implements(NativeCommand.class)
public class ShadowNativeCommand {

    /** How long a reboot keeps the device off the net. */
    static final long REBOOT_MS = 20_000;
    /** How long a firmware upgrade (download, flash, reboot) keeps it off the net. */
    static final long UPGRADE_MS = 60_000;
    /** How long the PTZ head takes to reach a preset or finish a self-check. */
    static final long PTZ_MOVE_MS = 3_000;

    private static final Object[] NO_RESULT = new Object[0];

    /** What a device does with one command: the result to answer with. */
    private interface Command {
        Object[] run(CameraCloud.Device device, DeviceRecords.Records records);
    }

    /** The device turns the command down with an ErrorEnum code. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(ErrorEnum code) {
            super(code.name(), null, false, false);
            this.code = code.intValue();
        }
    }

    private static Refusal refuse(ErrorEnum code) {
        return new Refusal(code);
    }

    /** Sends a command to the device and answers with what it did (or why it did not). */
    private static int send(String deviceId, Command command) {
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Device device = deviceId == null ? null : cloud.devices.get(deviceId);
        if (device == null) {
            return cloud.answer(ErrorEnum.ERR.intValue());
        }
        if (!device.online && !device.props.containsKey("apConnected")) {
            return cloud.answer(ErrorEnum.ERR_CLOSE.intValue());
        }
        if (DeviceRecords.boolSetting(device, "sleeping")) {
            return CameraCloud.get().unanswered();
        }
        try {
            return cloud.answer(ErrorEnum.SUCCESS.intValue(), command.run(device, DeviceRecords.get().of(device)));
        } catch (Refusal refusal) {
            return cloud.answer(refusal.code);
        }
    }

    /** Stores a setting the command set, and tells the config listeners what changed. */
    private static Object[] store(CameraCloud.Device device, DeviceCfgItemEnum item, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            SETTINGS.add(name);
            device.props.put(name, namesAndValues[i + 1]);
        }
        DeviceRecords.announceChange(device, item);
        return NO_RESULT;
    }

    /** The names of the settings commands have stored; a factory reset takes them away again. */
    private static final Set<String> SETTINGS = new HashSet<>();

    private static void require(boolean ability, ErrorEnum otherwise) {
        if (!ability) {
            throw refuse(otherwise);
        }
    }

    private static boolean has(CameraCloud.Device device, String ability) {
        return DeviceRecords.boolSetting(device, ability);
    }

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    // ---------------------------------------------------------------- device

    @Implementation
    protected int setDeviceName(String deviceId, String name) {
        return send(deviceId, (d, r) -> {
            require(name != null && !name.trim().isEmpty(), ErrorEnum.ERR);
            d.name = name;
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.DEVICE);
            return NO_RESULT;
        });
    }

    /** The device restarts: answered first, then off the net for REBOOT_MS. */
    @Implementation
    protected int rebootDevice(String deviceId) {
        return send(deviceId, (d, r) -> {
            restart(d, REBOOT_MS, null);
            return NO_RESULT;
        });
    }

    /** Back to the kind's factory settings and lists, then a restart. */
    @Implementation
    protected int restoreFactorySettings(String deviceId) {
        return send(deviceId, (d, r) -> {
            d.props.keySet().removeAll(SETTINGS);
            DeviceRecords.get().forget(d.deviceId);
            restart(d, REBOOT_MS, null);
            return NO_RESULT;
        });
    }

    private static void restart(CameraCloud.Device device, long downMs, Runnable whenBack) {
        device.online = false;
        DeviceRecords.announceStatus(device);
        DeviceRecords.later(device, downMs, () -> {
            if (whenBack != null) {
                whenBack.run();
            }
            device.online = true;
            DeviceRecords.announceStatus(device);
        });
    }

    /** Wakes a sleeping device, the one command it hears while asleep. */
    @Implementation
    protected int awakeDevice(String deviceId) {
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Device device = deviceId == null ? null : cloud.devices.get(deviceId);
        if (device == null) {
            return cloud.answer(ErrorEnum.ERR.intValue());
        }
        if (!device.online) {
            return cloud.answer(ErrorEnum.ERR_CLOSE.intValue());
        }
        if (DeviceRecords.intSetting(device, "awakeAbility") == AwakeAbilityEnum.NONE.intValue()) {
            return cloud.answer(ErrorEnum.ERR_SUPPORT.intValue());
        }
        boolean wasAsleep = DeviceRecords.boolSetting(device, "sleeping");
        device.props.put("sleeping", false);
        int taskId = cloud.answer(ErrorEnum.SUCCESS.intValue());
        if (wasAsleep) {
            DeviceRecords.announceStatus(device);
        }
        return taskId;
    }

    @Implementation
    protected int setWaitSleepTime(String deviceId, int time) {
        return send(deviceId, (d, r) -> {
            require(has(d, "hasBattery"), ErrorEnum.ERR_SUPPORT);
            require(time >= 0, ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.DEVICE, "waitSleepTime", time);
        });
    }

    @Implementation
    protected int setDeviceVolume(String deviceId, int volume) {
        return send(deviceId, (d, r) -> {
            require(volume >= 0 && volume <= 100, ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.DEVICE, "volume", volume);
        });
    }

    @Implementation
    protected int setRelayWorkMode(String deviceId, boolean enable) {
        return send(deviceId, (d, r) -> store(d, DeviceCfgItemEnum.DEVICE, "relayMode", enable));
    }

    /** Read from the device's settings at once: 1 when relay mode is on, 0 off, -1 no such device. */
    @Implementation
    protected int getRelayModeOpenFlag(String deviceNameOrId) {
        for (CameraCloud.Device device : CameraCloud.get().devices.values()) {
            if (device.deviceId.equals(deviceNameOrId) || Objects.equals(device.name, deviceNameOrId)) {
                return DeviceRecords.boolSetting(device, "relayMode") ? 1 : 0;
            }
        }
        return ErrorEnum.ERR.intValue();
    }

    @Implementation
    protected int sendCustomData(String deviceId, String data, int len) {
        return send(deviceId, (d, r) -> {
            require(data != null, ErrorEnum.ERR);
            d.props.put("customData", data);
            return NO_RESULT;
        });
    }

    // ---------------------------------------------------------------- time

    /**
     * The SDK passes: the zone (dstZone), its offset in seconds, the DST flag (1 on), whether the
     * later string is given, that string, and whether the device takes its time from the cloud.
     * The later string is a zone name, or for devices set by hand the time itself
     * ("yyyy-MM-dd HH:mm:ss"), which then sets the device's clock.
     */
    @Implementation
    protected int setZoneAndTime(String deviceId, String dstZone, int gmtOffset, int enableDst, boolean later,
                                 String zoneOrTime, int syncTimeWithCloud) {
        return send(deviceId, (d, r) -> {
            require(gmtOffset >= -12 * 3600 && gmtOffset <= 14 * 3600, ErrorEnum.ERR);
            List<Object> changes = new ArrayList<>(Arrays.asList("gmtOffset", gmtOffset, "enableDst", enableDst == 1,
                    "syncTimeWithCloud", syncTimeWithCloud));
            String zone = dstZone;
            if (later && zoneOrTime != null && !zoneOrTime.isEmpty()) {
                Date time = parseTime(zoneOrTime, gmtOffset);
                if (time != null) {
                    changes.add("clockSkewMs");
                    changes.add(time.getTime() - java.time.Instant.now().toEpochMilli()); // the wall clock, not the sandbox's
                } else {
                    zone = zoneOrTime;
                }
            }
            if (zone != null && !zone.isEmpty()) {
                changes.add("dst");
                changes.add(zone);
            }
            return store(d, DeviceCfgItemEnum.DEVICE, changes.toArray());
        });
    }

    /**
     * Answers (DST on, the device's clock "yyyy-MM-dd HH:mm:ss", offset in s, zone, zone area); the
     * device's clock is the wall clock (as the phone shows it) plus what a setting by hand moved it.
     */
    @Implementation
    protected int getZoneAndTime(String deviceId) {
        return send(deviceId, (d, r) -> {
            int offset = DeviceRecords.intSetting(d, "gmtOffset");
            Object skew = DeviceRecords.setting(d, "clockSkewMs");
            long now = java.time.Instant.now().toEpochMilli() + (skew instanceof Number ? ((Number) skew).longValue() : 0);
            return new Object[]{DeviceRecords.boolSetting(d, "enableDst"), timeFormat(offset).format(new Date(now)),
                    offset, DeviceRecords.stringSetting(d, "dst"), DeviceRecords.stringSetting(d, "dstArea")};
        });
    }

    private static SimpleDateFormat timeFormat(int gmtOffset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(new SimpleTimeZone(gmtOffset * 1000, "device"));
        format.setLenient(false);
        return format;
    }

    private static Date parseTime(String text, int gmtOffset) {
        try {
            return timeFormat(gmtOffset).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- storage and network

    /** Answers (storage ability, total MB, free MB); a device with no card in it reports 0 MB. */
    @Implementation
    protected int getTFCardInfo(String deviceId) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportTFCard"), ErrorEnum.ERR_SUPPORT);
            if (!has(d, "hasTFCard")) {
                return new Object[]{DeviceRecords.intSetting(d, "storageAbility"), 0, 0};
            }
            return new Object[]{DeviceRecords.intSetting(d, "storageAbility"),
                    DeviceRecords.intSetting(d, "tfTotalSize"), DeviceRecords.intSetting(d, "tfRemainSize")};
        });
    }

    /** Empties the card. */
    @Implementation
    protected int formatTFCard(String deviceId) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportTFCard"), ErrorEnum.ERR_SUPPORT);
            require(has(d, "hasTFCard"), ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.CAMERA, "tfRemainSize", DeviceRecords.intSetting(d, "tfTotalSize"));
        });
    }

    @Implementation
    protected int getCurNetworkInfo(String deviceId) {
        return send(deviceId, (d, r) -> {
            NetworkBean bean = CameraCloud.fill(new NetworkBean(),
                    "netType", DeviceRecords.intSetting(d, "netType"),
                    "ipAddress", DeviceRecords.stringSetting(d, "ipAddress"),
                    "macAddress", DeviceRecords.stringSetting(d, "macAddr"),
                    "wifiSSID", DeviceRecords.stringSetting(d, "wifiSSid"),
                    "simCard", DeviceRecords.stringSetting(d, "simCard"),
                    "signalType", DeviceRecords.intSetting(d, "signalType"),
                    "signalStrength", DeviceRecords.intSetting(d, "signalStrength"));
            return new Object[]{bean};
        });
    }

    /** The networks the device sees (its "wifiNetworks"), each by name. */
    @Implementation
    protected int getWiFiList(String deviceId) {
        return send(deviceId, (d, r) -> {
            require(DeviceRecords.intSetting(d, "setWiFiAbility") != 0, ErrorEnum.ERR_SUPPORT);
            List<WiFiBean> list = new ArrayList<>();
            Object networks = DeviceRecords.setting(d, "wifiNetworks");
            if (networks instanceof List) {
                for (Object network : (List<?>) networks) {
                    WiFiBean bean = new WiFiBean();
                    bean.setSsid(String.valueOf(network));
                    list.add(bean);
                }
            }
            return new Object[]{list};
        });
    }

    /** The device takes the network and joins it (leaving the phone's direct connection). */
    @Implementation
    protected int setDeviceWiFi(String deviceId, String ssid, String password) {
        return send(deviceId, (d, r) -> {
            require(DeviceRecords.intSetting(d, "setWiFiAbility") != 0, ErrorEnum.ERR_SUPPORT);
            require(ssid != null && !ssid.isEmpty(), ErrorEnum.ERR);
            d.props.remove("apConnected");
            boolean wasOnline = d.online;
            d.online = true;
            store(d, DeviceCfgItemEnum.DEVICE, "wifiSSid", ssid, "wifiPassword", password == null ? "" : password);
            if (!wasOnline) {
                DeviceRecords.announceStatus(d);
            }
            return NO_RESULT;
        });
    }

    /** The phone, on the device's own hotspot, connects to it directly (AP direct adding). */
    @Implementation
    protected int connectDeviceByAP(String deviceId, String deviceIp) {
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Device device = deviceId == null ? null : cloud.devices.get(deviceId);
        if (device == null || deviceIp == null || deviceIp.isEmpty()) {
            return cloud.answer(ErrorEnum.ERR.intValue());
        }
        if (DeviceRecords.intSetting(device, "setWiFiAbility") == 0) {
            return cloud.answer(ErrorEnum.ERR_SUPPORT.intValue());
        }
        device.props.put("apConnected", deviceIp);
        return cloud.answer(ErrorEnum.SUCCESS.intValue());
    }

    // ---------------------------------------------------------------- camera

    @Implementation
    protected int setCamIRMode(String deviceId, int irMode) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportIRLed"), ErrorEnum.ERR_SUPPORT);
            require(irMode >= IRModeEnum.AUTO.intValue() && irMode <= IRModeEnum.AUTO_NOLAMP.intValue(), ErrorEnum.ERR);
            if (irMode == IRModeEnum.FULLCOLOR.intValue() || irMode == IRModeEnum.AUTO_NOLAMP.intValue()) {
                require(innerIoT(r, AIIoTTypeEnum.INNER_LAMP, 0) != null, ErrorEnum.ERR_SUPPORT);
            }
            return store(d, DeviceCfgItemEnum.CAMERA, "curIRWorkMode", irMode);
        });
    }

    @Implementation
    protected int setDeviceCameraWDR(String deviceId, boolean wdr) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportWDR"), ErrorEnum.ERR_SUPPORT);
            return store(d, DeviceCfgItemEnum.CAMERA, "wdrOpenFlag", wdr);
        });
    }

    @Implementation
    protected int setMicStatus(String deviceId, int status) {
        return send(deviceId, (d, r) -> store(d, DeviceCfgItemEnum.CAMERA, "micOpenFlag", status == 1));
    }

    @Implementation
    protected int setCamStatus(String deviceId, int status) {
        return send(deviceId, (d, r) -> store(d, DeviceCfgItemEnum.CAMERA, "cameraOpenFlag", status == 1));
    }

    /** type: InversionTypeEnum bits (1 upright, 2 upside down, 4 mirrored). */
    @Implementation
    protected int setCamInversionType(String deviceId, int type) {
        return send(deviceId, (d, r) -> {
            require(type > 0 && (type & ~0x07) == 0 && (type & 0x03) != 0x03, ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.CAMERA, "curInversionType", type);
        });
    }

    @Implementation
    protected int setCamOSDInfo(String deviceId, String osdInfo, int position) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportOSD"), ErrorEnum.ERR_SUPPORT);
            return store(d, DeviceCfgItemEnum.CAMERA, "osdText", osdInfo == null ? "" : osdInfo, "osdPosition", position);
        });
    }

    @Implementation
    protected int setVideoParam(String deviceId, int streamIndex, VideoParamBean videoParam) {
        return send(deviceId, (d, r) -> {
            require(videoParam != null && streamIndex >= 0 && streamIndex < r.streams.size(), ErrorEnum.ERR);
            r.streams.set(streamIndex, DeviceRecords.copy(videoParam, VideoParamBean.class));
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int setAudioParam(String deviceId, AudioParamBean audioParam) {
        return send(deviceId, (d, r) -> {
            require(audioParam != null, ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.CAMERA, "audioParam", DeviceRecords.copy(audioParam, AudioParamBean.class));
        });
    }

    @Implementation
    protected int switchCameraFlash(String deviceId, int flashMode) {
        return send(deviceId, (d, r) -> {
            require(innerIoT(r, AIIoTTypeEnum.INNER_LAMP, 0) != null, ErrorEnum.ERR_SUPPORT);
            return store(d, DeviceCfgItemEnum.CAMERA, "flashMode", flashMode);
        });
    }

    /** The local recording switches and mode, as the SDK passes them (three 1/0 flags, mode). */
    @Implementation
    protected int setRecordProp(String deviceId, int flag1, int flag2, int flag3, int mode) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportTFCard"), ErrorEnum.ERR_SUPPORT);
            return store(d, DeviceCfgItemEnum.CAMERA, "recordProp", Arrays.asList(flag1, flag2, flag3, mode));
        });
    }

    @Implementation
    protected int switchCamLens(String deviceId, int lensId) {
        return send(deviceId, (d, r) -> {
            require(lens(d, lensId) != null, ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.CAMERA, "curLensId", lensId);
        });
    }

    /** makeDefault: the lens the device starts on from now; false takes that back. */
    @Implementation
    protected int setDefaultLensId(String deviceId, int lensId, boolean makeDefault) {
        return send(deviceId, (d, r) -> {
            require(lens(d, lensId) != null, ErrorEnum.ERR);
            if (makeDefault) {
                return store(d, DeviceCfgItemEnum.CAMERA, "defaultLensId", lensId);
            }
            if (DeviceRecords.intSetting(d, "defaultLensId") == lensId) {
                d.props.remove("defaultLensId");
            }
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
            return NO_RESULT;
        });
    }

    /** Switches to the device's next lens. */
    @Implementation
    protected int switchCamera(String deviceId) {
        return send(deviceId, (d, r) -> {
            List<?> lenses = (List<?>) DeviceRecords.setting(d, "lensList");
            require(lenses != null && lenses.size() > 1, ErrorEnum.ERR_SUPPORT);
            int current = DeviceRecords.intSetting(d, "curLensId");
            int index = 0;
            for (int i = 0; i < lenses.size(); i++) {
                if (((LensBean) lenses.get(i)).getLensId() == current) {
                    index = i;
                }
            }
            LensBean next = (LensBean) lenses.get((index + 1) % lenses.size());
            return store(d, DeviceCfgItemEnum.CAMERA, "curLensId", next.getLensId());
        });
    }

    private static LensBean lens(CameraCloud.Device device, int lensId) {
        Object lenses = DeviceRecords.setting(device, "lensList");
        if (lenses instanceof List) {
            for (Object lens : (List<?>) lenses) {
                if (((LensBean) lens).getLensId() == lensId) {
                    return (LensBean) lens;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sounds and doorbell

    /** The sound names on the device (the SDK's IGetSoundListCallback declares no success method). */
    @Implementation
    protected int getSoundList(String deviceId, int type) {
        return send(deviceId, (d, r) -> new Object[]{new ArrayList<>(r.sounds)});
    }

    @Implementation
    protected int playSound(String deviceId, String soundName) {
        return send(deviceId, (d, r) -> {
            require(soundName != null && !soundName.isEmpty(), ErrorEnum.ERR);
            d.props.put("lastSoundPlayed", soundName);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int deleteSound(String deviceId, String soundName) {
        return send(deviceId, (d, r) -> {
            require(r.sounds.remove(soundName), ErrorEnum.ERR);
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.DEVICE);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int playAlarmRing(String deviceId) {
        return send(deviceId, (d, r) -> {
            require(DeviceRecords.kinds(d).contains("doorbell"), ErrorEnum.ERR_SUPPORT);
            d.props.put("lastSoundPlayed", "alarm");
            return NO_RESULT;
        });
    }

    /**
     * Changes the doorbell settings named in the JSON object (DoorbellParam field names). A flag
     * the doorbell lacks (stored as 0) cannot be set; an unknown name turns the whole change down.
     */
    @Implementation
    protected int setDoorbellParam(String deviceId, String doorbellParam) {
        return send(deviceId, (d, r) -> {
            require(DeviceRecords.kinds(d).contains("doorbell"), ErrorEnum.ERR_SUPPORT);
            JsonObject json = jsonObject(doorbellParam);
            require(json != null, ErrorEnum.ERR);
            List<Object> changes = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                String name = entry.getKey();
                switch (name) {
                    case "pushTimeParam":
                        changes.add(name);
                        changes.add(DeviceRecords.GSON.fromJson(entry.getValue(), DoorbellManager.PushTimeParam.class));
                        break;
                    case "curRingName":
                        require(!entry.getValue().getAsString().isEmpty(), ErrorEnum.ERR);
                        changes.add(name);
                        changes.add(entry.getValue().getAsString());
                        break;
                    case "forceRemoveOpenFlag":
                    case "stayOpenFlag":
                        require(DeviceRecords.intSetting(d, name) != 0, ErrorEnum.ERR_SUPPORT);
                        // fall through: an int like the others
                    case "activeTime":
                    case "alarmDuration":
                    case "alarmInterval":
                    case "humanFlag":
                    case "motionFlag":
                    case "pushInterval":
                    case "pushType":
                    case "sensitive":
                    case "volume":
                        require(entry.getValue().isJsonPrimitive() && entry.getValue().getAsInt() >= 0, ErrorEnum.ERR);
                        changes.add(name);
                        changes.add(entry.getValue().getAsInt());
                        break;
                    default:
                        throw refuse(ErrorEnum.ERR);
                }
            }
            return store(d, DeviceCfgItemEnum.DEVICE, changes.toArray());
        });
    }

    // ---------------------------------------------------------------- protection mode

    @Implementation
    protected int setCurProtectionMode(String deviceId, int protectionMode) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportHub"), ErrorEnum.ERR_SUPPORT);
            require(protectionMode >= ProtectionModeEnum.CLOSE.intValue()
                    && protectionMode <= ProtectionModeEnum.REMOVAL.intValue(), ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.IOT_HUB, "curProtectionMode", protectionMode);
        });
    }

    /** The protection settings as JSON (ProtectionModeParam), kept as the device got them. */
    @Implementation
    protected int setSceneModeParam(String deviceId, String sceneParam) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportHub"), ErrorEnum.ERR_SUPPORT);
            require(jsonObject(sceneParam) != null, ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.IOT_HUB, "sceneModeParam", sceneParam);
        });
    }

    // ---------------------------------------------------------------- PTZ, presets, cruises

    private static void requirePtz(DeviceRecords.Records r) {
        require(innerIoT(r, AIIoTTypeEnum.PTZ, 0) != null, ErrorEnum.ERR_SUPPORT);
    }

    private static void move(DeviceRecords.Records r, long ms) {
        r.ptzBusyUntil = SystemClock.uptimeMillis() + ms;
    }

    @Implementation
    protected int startCtrlPtz(String deviceId, int cmd, int value, int speed) {
        return send(deviceId, (d, r) -> {
            requirePtz(r);
            require(cmd >= 1 && cmd <= 4, ErrorEnum.ERR);
            r.ptzBusyUntil = Long.MAX_VALUE;
            d.props.put("ptzDirection", cmd);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int stopCtrlPtz(String deviceId) {
        return send(deviceId, (d, r) -> {
            requirePtz(r);
            r.ptzBusyUntil = 0;
            d.props.remove("ptzDirection");
            return NO_RESULT;
        });
    }

    @Implementation
    protected int setPTZSelfCheck(String deviceId) {
        return send(deviceId, (d, r) -> {
            requirePtz(r);
            move(r, PTZ_MOVE_MS);
            return NO_RESULT;
        });
    }

    /** Answers 1 while the head is moving, 0 once it stands still. */
    @Implementation
    protected int getPTZStatus(String deviceId) {
        return send(deviceId, (d, r) -> {
            requirePtz(r);
            return new Object[]{SystemClock.uptimeMillis() < r.ptzBusyUntil ? 1 : 0};
        });
    }

    /** The SDK passes the preset id, its name and its picture's file id. */
    @Implementation
    protected int addPtzPresetPoint(String deviceId, int presetId, String name, String picId) {
        return send(deviceId, (d, r) -> addPreset(d, r, presetId, name, picId, null));
    }

    @Implementation
    protected int addPtzPresetPointWithZ(String deviceId, int presetId, String name, String picId, double z) {
        return send(deviceId, (d, r) -> {
            PresetPointBean point = new PresetPointBean();
            point.setZ(z);
            return addPreset(d, r, presetId, name, picId, point);
        });
    }

    /** Saves the head's position under presetId, replacing a preset saved there before. */
    private static Object[] addPreset(CameraCloud.Device d, DeviceRecords.Records r, int presetId, String name,
                                      String picId, PresetPointBean point) {
        require(has(d, "supportPreset"), ErrorEnum.ERR_SUPPORT);
        require(presetId >= 0, ErrorEnum.ERR);
        PresetBean preset = preset(r, presetId);
        if (preset == null) {
            preset = new PresetBean();
            preset.setPresetId(presetId);
            r.presets.add(preset);
        }
        preset.setName(name == null ? "" : name);
        preset.setPicId(picId == null ? "" : picId);
        preset.setPresetPoint(point);
        DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
        return NO_RESULT;
    }

    /** The SDK passes the preset id, its new name and its picture's file id. */
    @Implementation
    protected int setPtzPresetPointName(String deviceId, int presetId, String name, String picId) {
        return send(deviceId, (d, r) -> {
            PresetBean preset = preset(r, presetId);
            require(preset != null, ErrorEnum.ERR);
            preset.setName(name == null ? "" : name);
            if (picId != null && !picId.isEmpty()) {
                preset.setPicId(picId);
            }
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int deletePtzPresetPoint(String deviceId, int presetId) {
        return send(deviceId, (d, r) -> {
            PresetBean preset = preset(r, presetId);
            require(preset != null, ErrorEnum.ERR);
            r.presets.remove(preset);
            if (DeviceRecords.intSetting(d, "watchPresetId") == presetId) {
                d.props.remove("watchPresetId");
            }
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int ctrlPtzToPresetPoint(String deviceId, int presetId) {
        return send(deviceId, (d, r) -> {
            requirePtz(r);
            require(preset(r, presetId) != null, ErrorEnum.ERR);
            move(r, PTZ_MOVE_MS);
            d.props.put("curPresetId", presetId);
            return NO_RESULT;
        });
    }

    /** The head returns to this preset when idle; trackSwitch turns following a person on (1). */
    @Implementation
    protected int setPtzWatchPoint(String deviceId, int presetId, int trackSwitch) {
        return send(deviceId, (d, r) -> {
            require(preset(r, presetId) != null, ErrorEnum.ERR);
            return store(d, DeviceCfgItemEnum.CAMERA, "watchPresetId", presetId, "trackSwitch", trackSwitch);
        });
    }

    @Implementation
    protected int deletePtzWatchPoint(String deviceId) {
        return send(deviceId, (d, r) -> {
            require(d.props.remove("watchPresetId") != null, ErrorEnum.ERR);
            d.props.remove("trackSwitch");
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
            return NO_RESULT;
        });
    }

    /** Saves a cruise under its id (replacing one there); every point must be a saved preset. */
    @Implementation
    protected int addPtzCruise(String deviceId, CruiseBean cruiseBean) {
        return send(deviceId, (d, r) -> {
            require(DeviceRecords.intSetting(d, "cruiseAbility") == 1, ErrorEnum.ERR_SUPPORT);
            require(cruiseBean != null, ErrorEnum.ERR);
            for (CruisePointBean point : cruiseBean.getCruisePointList()) {
                require(preset(r, point.getPresetId()) != null, ErrorEnum.ERR);
            }
            CruiseBean old = cruise(r, cruiseBean.getCruiseId());
            CruiseBean copy = DeviceRecords.copy(cruiseBean, CruiseBean.class);
            if (old != null) {
                r.cruises.set(r.cruises.indexOf(old), copy);
            } else {
                r.cruises.add(copy);
            }
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int deletePtzCruise(String deviceId, int cruiseId) {
        return send(deviceId, (d, r) -> {
            CruiseBean cruise = cruise(r, cruiseId);
            require(cruise != null, ErrorEnum.ERR);
            r.cruises.remove(cruise);
            if (DeviceRecords.intSetting(d, "curCruiseId") == cruiseId) {
                d.props.remove("curCruiseId");
            }
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.CAMERA);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int ctrlPtzToCruise(String deviceId, int cruiseId) {
        return send(deviceId, (d, r) -> {
            requirePtz(r);
            CruiseBean cruise = cruise(r, cruiseId);
            require(cruise != null, ErrorEnum.ERR);
            move(r, PTZ_MOVE_MS * Math.max(1, cruise.getCruisePointList().size()));
            d.props.put("curCruiseId", cruiseId);
            return NO_RESULT;
        });
    }

    private static PresetBean preset(DeviceRecords.Records r, int presetId) {
        for (PresetBean preset : r.presets) {
            if (preset.getPresetId() == presetId) {
                return preset;
            }
        }
        return null;
    }

    private static CruiseBean cruise(DeviceRecords.Records r, int cruiseId) {
        for (CruiseBean cruise : r.cruises) {
            if (cruise.getCruiseId() == cruiseId) {
                return cruise;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- policies

    /** Saves an alarm policy under its id; the unit that triggers it must be one of the device's. */
    @Implementation
    protected int setAlarmPolicy(String deviceId, AlarmPolicyBean alarmPolicy) {
        return send(deviceId, (d, r) -> {
            require(alarmPolicy != null, ErrorEnum.ERR);
            AIIoTTypeEnum trigger = AIIoTTypeEnum.valueOfInt(alarmPolicy.getIoTType());
            long triggerId = ioTIdOf(alarmPolicy);
            require(innerIoT(r, trigger, triggerId) != null || hubIoT(r, trigger, triggerId) != null,
                    ErrorEnum.ERR_SUPPORT);
            r.alarmPolicies.removeIf(p -> p.getPolicyId() == alarmPolicy.getPolicyId());
            r.alarmPolicies.add(DeviceRecords.copy(alarmPolicy, AlarmPolicyBean.class));
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.ALARM_POLICY);
            return NO_RESULT;
        });
    }

    /** AlarmPolicyBean has no getter for its IoT id; read the field as the native side does. */
    private static long ioTIdOf(AlarmPolicyBean policy) {
        return DeviceRecords.GSON.toJsonTree(policy).getAsJsonObject().get("IoTId").getAsLong();
    }

    @Implementation
    protected int setTimerPolicy(String deviceId, TimePolicyBean timePolicy) {
        return send(deviceId, (d, r) -> {
            require(timePolicy != null, ErrorEnum.ERR);
            require(timePolicy.getStartTime() >= 0 && timePolicy.getEndTime() <= 86400, ErrorEnum.ERR);
            r.timePolicies.removeIf(p -> p.getPolicyId() == timePolicy.getPolicyId());
            r.timePolicies.add(DeviceRecords.copy(timePolicy, TimePolicyBean.class));
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.TIME_POLICY);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int deleteTimerPolicy(String deviceId, int policyId) {
        return send(deviceId, (d, r) -> {
            require(r.timePolicies.removeIf(p -> p.getPolicyId() == policyId), ErrorEnum.ERR);
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.TIME_POLICY);
            return NO_RESULT;
        });
    }

    // ---------------------------------------------------------------- IoT

    private static InnerIoTBean innerIoT(DeviceRecords.Records r, AIIoTTypeEnum type, long id) {
        for (InnerIoTBean unit : r.innerIoT) {
            if (unit.getIoTType() == type && unit.getIoTId() == id) {
                return unit;
            }
        }
        return null;
    }

    private static HubIoTBean hubIoT(DeviceRecords.Records r, AIIoTTypeEnum type, long id) {
        for (HubIoTBean sensor : r.hubIoT) {
            if (sensor.getIoTType() == type && sensor.getIoTId() == id) {
                return sensor;
            }
        }
        return null;
    }

    private static HubIoTBean requireSensor(CameraCloud.Device d, DeviceRecords.Records r, int type, long id) {
        require(has(d, "supportHub"), ErrorEnum.ERR_SUPPORT);
        HubIoTBean sensor = hubIoT(r, AIIoTTypeEnum.valueOfInt(type), id);
        require(sensor != null, ErrorEnum.ERR);
        return sensor;
    }

    /** Pairs a sensor (a hub type, below MOTION) with the hub. */
    @Implementation
    protected int addAIIoTToHub(String deviceId, int type, long id) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportHub"), ErrorEnum.ERR_SUPPORT);
            AIIoTTypeEnum kind = AIIoTTypeEnum.valueOfInt(type);
            require(kind != AIIoTTypeEnum.UNKNOWN && type < AIIoTTypeEnum.MOTION.intValue(), ErrorEnum.ERR);
            require(hubIoT(r, kind, id) == null, ErrorEnum.ERR_EXIST);
            HubIoTBean sensor = new HubIoTBean();
            sensor.setIoTType(type);
            sensor.setIoTId(id);
            sensor.setIoTName(kind.name().toLowerCase(Locale.ROOT) + "_" + id);
            sensor.setEnableFlag(true);
            sensor.setOpenFlag(true);
            sensor.setPowerLevel(100);
            sensor.setJoinTime(System.currentTimeMillis() / 1000);
            r.hubIoT.add(sensor);
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IOT_HUB);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int removeAIIoTFromHub(String deviceId, int type, long id) {
        return send(deviceId, (d, r) -> {
            r.hubIoT.remove(requireSensor(d, r, type, id));
            r.ioTStatus.remove(type + ":" + id);
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IOT_HUB);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int removeAllAIIoTFromHub(String deviceId) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportHub"), ErrorEnum.ERR_SUPPORT);
            for (HubIoTBean sensor : r.hubIoT) {
                r.ioTStatus.remove(sensor.getIoTType().intValue() + ":" + sensor.getIoTId());
            }
            r.hubIoT.clear();
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IOT_HUB);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int setAIIoTOpenFlagInHub(String deviceId, int type, long id, int flag) {
        return send(deviceId, (d, r) -> {
            requireSensor(d, r, type, id).setOpenFlag(flag == 1);
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IOT_HUB);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int setAIIoTPropInHub(String deviceId, int type, long id, String propData) {
        return send(deviceId, (d, r) -> {
            HubIoTBean sensor = requireSensor(d, r, type, id);
            sensor.setProp(mergeProp(sensor.getProp(), propData));
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IOT_HUB);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int setAIIoTNameInHub(String deviceId, int type, long id, String name) {
        return send(deviceId, (d, r) -> {
            HubIoTBean sensor = requireSensor(d, r, type, id);
            require(name != null && !name.isEmpty(), ErrorEnum.ERR);
            sensor.setIoTName(name);
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IOT_HUB);
            return NO_RESULT;
        });
    }

    /** Lets the hub look for new sensors for a while; what it finds is paired by addAIIoTToHub. */
    @Implementation
    protected int searchAIIoT(String deviceId, int duration) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportHub"), ErrorEnum.ERR_SUPPORT);
            require(duration > 0, ErrorEnum.ERR);
            return NO_RESULT;
        });
    }

    /** Drives a sensor or built-in unit; a "CtrlType" in the command becomes its status. */
    @Implementation
    protected int ctrlAIIotDevice(String deviceId, int type, long id, String command) {
        return send(deviceId, (d, r) -> {
            AIIoTTypeEnum kind = AIIoTTypeEnum.valueOfInt(type);
            require(innerIoT(r, kind, id) != null || hubIoT(r, kind, id) != null, ErrorEnum.ERR);
            JsonObject json = jsonObject(command);
            require(json != null, ErrorEnum.ERR);
            int status = json.has("CtrlType") ? json.get("CtrlType").getAsInt() : 1;
            r.ioTStatus.put(type + ":" + id, status);
            return NO_RESULT;
        });
    }

    @Implementation
    protected int getAIIoTStatus(String deviceId) {
        return send(deviceId, (d, r) -> {
            List<IoTStatusBean> list = new ArrayList<>();
            for (InnerIoTBean unit : r.innerIoT) {
                list.add(status(r, unit.getIoTType().intValue(), unit.getIoTId(), unit.getOpenFlag()));
            }
            for (HubIoTBean sensor : r.hubIoT) {
                list.add(status(r, sensor.getIoTType().intValue(), sensor.getIoTId(), sensor.getOpenFlag()));
            }
            return new Object[]{list};
        });
    }

    private static IoTStatusBean status(DeviceRecords.Records r, int type, long id, boolean open) {
        Integer status = r.ioTStatus.get(type + ":" + id);
        return CameraCloud.fill(new IoTStatusBean(), "IoTType", type, "IoTId", id,
                "status", status != null ? status : open ? 1 : 0);
    }

    @Implementation
    protected int setInIoTOpenFlag(String deviceId, int type, long id, int flag) {
        return send(deviceId, (d, r) -> {
            InnerIoTBean unit = innerIoT(r, AIIoTTypeEnum.valueOfInt(type), id);
            require(unit != null, ErrorEnum.ERR);
            unit.setOpenFlag(flag == 1);
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IN_IOT);
            return NO_RESULT;
        });
    }

    /** Changes the blocks of a built-in unit's prop that the JSON names, keeping the others. */
    @Implementation
    protected int setInIoTProp(String deviceId, int type, long id, String prop) {
        return send(deviceId, (d, r) -> {
            InnerIoTBean unit = innerIoT(r, AIIoTTypeEnum.valueOfInt(type), id);
            require(unit != null, ErrorEnum.ERR);
            unit.setProp(mergeProp(unit.getProp(), prop));
            DeviceRecords.announceChange(d, DeviceCfgItemEnum.IN_IOT);
            return NO_RESULT;
        });
    }

    private static String mergeProp(String current, String change) {
        JsonObject update = jsonObject(change);
        require(update != null, ErrorEnum.ERR);
        JsonObject merged = jsonObject(current);
        if (merged == null) {
            merged = new JsonObject();
        }
        for (Iterator<Map.Entry<String, JsonElement>> it = update.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonElement> entry = it.next();
            merged.add(entry.getKey(), entry.getValue());
        }
        return merged.toString();
    }

    private static JsonObject jsonObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- AI

    @Implementation
    protected int setAutoInputFaceFlag(String deviceId, boolean flag) {
        return send(deviceId, (d, r) -> {
            require(has(d, "supportAIFace"), ErrorEnum.ERR_SUPPORT);
            return store(d, DeviceCfgItemEnum.AI, "autoInputFaceFlag", flag);
        });
    }

    // ---------------------------------------------------------------- firmware

    /**
     * Asks the cloud for newer firmware than the device runs: NEED_UPDATE with the version when
     * the device's "latestVersion" prop is newer than its deviceVersion, else NO_UPDATE.
     */
    @Implementation
    protected int checkVersion(String deviceId) {
        return send(deviceId, (d, r) -> {
            String latest = latestVersion(d);
            if (latest == null) {
                return new Object[]{UpdateModeEnum.NO_UPDATE, "", ""};
            }
            return new Object[]{UpdateModeEnum.NEED_UPDATE, latest, DeviceRecords.stringSetting(d, "latestUrl")};
        });
    }

    /**
     * Accepted only when there is newer firmware; the device then leaves the net to flash it and
     * comes back UPGRADE_MS later running it (status OFFLINE, then CANUSE and a DEVICE change).
     * Its "upgradeProgress" prop shows 0 while it flashes and 100 once done.
     */
    @Implementation
    protected int startUpgrade(String deviceId) {
        return send(deviceId, (d, r) -> {
            String latest = latestVersion(d);
            require(latest != null, ErrorEnum.ERR);
            d.props.put("upgradeProgress", 0);
            restart(d, UPGRADE_MS, () -> {
                d.props.put("deviceVersion", latest);
                d.props.put("upgradeProgress", 100);
                DeviceRecords.announceChange(d, DeviceCfgItemEnum.DEVICE);
            });
            return NO_RESULT;
        });
    }

    /** The newer firmware version the cloud has for the device, or null when it runs the latest. */
    private static String latestVersion(CameraCloud.Device device) {
        Object latest = device.props.get("latestVersion");
        String current = DeviceRecords.stringSetting(device, "deviceVersion");
        return latest != null && compareVersions(latest.toString(), current) > 0 ? latest.toString() : null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
