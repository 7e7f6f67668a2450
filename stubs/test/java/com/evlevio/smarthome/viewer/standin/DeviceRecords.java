package com.evlevio.smarthome.viewer.standin;

import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.SimBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.constant.PushTypeEnum;
import com.evlevio.smarthome.viewer.constant.RingtoneSetAbilityEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for what the camera devices themselves hold, as the SDK's native library reads it: a
 * device's kind and the abilities and factory settings that kind gives it, and the lists a device
 * keeps (built-in IoT units, hub sensors, presets, cruises, video streams, timer and alarm
 * policies, sounds). Used by ShadowNativeDevice and ShadowNativeCommand; a domain of the
 * CameraCloud, so {@code CameraCloud.reset()} drops it.
 * <p>
 * A device's kind is seeded through its props: {@code props.put("kind", "doorbell,4g")}, any of
 * camera (the default), doorbell (battery powered, wakes on demand), battery, 4g, hub (IoT hub and
 * protection modes), ptz (presets and cruises), human (a second picture following a person: dual
 * screen), lens (two lenses), light (white lamp), ai (face recognition), jpeg (sends JPEG pictures),
 * old (an old-generation camera, on the SDK's old interface), ring (a camera whose alarm sound can be
 * chosen, with its loop count), ircut (an IR-cut filter, told in its DNSET prop). Every other
 * setting and state is a prop named after
 * the bean field it fills (DeviceBean, CameraBean, AIInfoBean, PresetInfo, IoTHubInfo, DoorbellParam,
 * ProtectionParamInternal: "powerLevel", "hasTFCard", "curIRWorkMode", "volume", ...), read over the
 * kind's factory value, plus a few of the device's own ("tfTotalSize", "tfRemainSize", "gmtOffset",
 * "enableDst", "latestVersion", "sleeping", "license", ...). The commands store what they set in
 * the same props.
 */
public final class DeviceRecords {

    /** A device's lists, made from its kind when first asked for. */
    public static final class Records {
        public final List<InnerIoTBean> innerIoT = new ArrayList<>();
        public final List<HubIoTBean> hubIoT = new ArrayList<>();
        public final List<PresetBean> presets = new ArrayList<>();
        public final List<CruiseBean> cruises = new ArrayList<>();
        public final List<VideoParamBean> streams = new ArrayList<>();
        public final List<TimePolicyBean> timePolicies = new ArrayList<>();
        public final List<AlarmPolicyBean> alarmPolicies = new ArrayList<>();
        public final List<String> sounds = new ArrayList<>();
        /** Status an IoT unit was last switched to by a control command, by "type:id". */
        public final Map<String, Integer> ioTStatus = new HashMap<>();
        /** Until when (SystemClock.uptimeMillis) the PTZ head is moving. */
        public long ptzBusyUntil;
    }

    static final Gson GSON = new Gson();

    private final Map<String, Records> records = new HashMap<>();

    public static DeviceRecords get() {
        return CameraCloud.get().domain(DeviceRecords.class, DeviceRecords::new);
    }

    public Records of(CameraCloud.Device device) {
        return records.computeIfAbsent(device.deviceId, id -> create(device));
    }

    /** Forgets a device's lists, so they are made again from its kind (factory reset). */
    void forget(String deviceId) {
        records.remove(deviceId);
    }

    // ---------------------------------------------------------------- kinds and settings

    /** The device's kinds, from its "kind" prop (comma or space separated); camera by default. */
    public static Set<String> kinds(CameraCloud.Device device) {
        Set<String> kinds = new LinkedHashSet<>();
        Object kind = device.props.get("kind");
        if (kind != null) {
            for (String k : kind.toString().toLowerCase(Locale.ROOT).split("[,\\s]+")) {
                if (!k.isEmpty()) {
                    kinds.add(k);
                }
            }
        }
        if (kinds.isEmpty()) {
            kinds.add("camera");
        }
        return kinds;
    }

    /** The device's value for a setting: its prop, else what its kind comes with. */
    public static Object setting(CameraCloud.Device device, String key) {
        if (device.props.containsKey(key)) {
            return device.props.get(key);
        }
        return factory(device).get(key);
    }

    static int intSetting(CameraCloud.Device device, String key) {
        Object value = setting(device, key);
        if (value instanceof Enum) {
            return intValueOf((Enum<?>) value);
        }
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    static boolean boolSetting(CameraCloud.Device device, String key) {
        return Boolean.TRUE.equals(setting(device, key));
    }

    static String stringSetting(CameraCloud.Device device, String key) {
        Object value = setting(device, key);
        return value == null ? "" : value.toString();
    }

    /** Every setting of the device: its kind's factory settings overlaid with its props. */
    static Map<String, Object> settings(CameraCloud.Device device) {
        Map<String, Object> all = factory(device);
        all.putAll(device.props);
        return all;
    }

    /** What a device of this kind comes with, by bean field name. */
    static Map<String, Object> factory(CameraCloud.Device device) {
        Set<String> kinds = kinds(device);
        boolean doorbell = kinds.contains("doorbell");
        boolean sim = kinds.contains("4g");
        boolean battery = doorbell || kinds.contains("battery");
        Map<String, Object> f = new HashMap<>();
        // DeviceBean
        f.put("deviceType", (doorbell ? DeviceTypeEnum.DOORBELL_SINGLE : DeviceTypeEnum.CAMERA).intValue());
        f.put("deviceModel", "ZJ-" + String.join("-", kinds).toUpperCase(Locale.ROOT));
        f.put("deviceVersion", "3.6.0.0");
        f.put("sdkVersion", 0x03060000);
        f.put("appId", "");
        f.put("osType", 0);
        f.put("macAddr", macOf(device.deviceId));
        f.put("wifiSSid", sim ? "" : "HomeWiFi");
        f.put("setWiFiAbility", sim ? 0 : 0x03);
        f.put("awakeAbility", (battery ? AwakeAbilityEnum.REMOTE_AWAKE : AwakeAbilityEnum.NONE).intValue());
        f.put("powerLevel", battery ? 80 : 100);
        f.put("hasBattery", battery);
        f.put("powerSupply", !battery);
        f.put("support4G", sim);
        f.put("simCard", sim ? "8986" + digits(device.deviceId, 16) : "");
        f.put("simList", sim ? simList(device.deviceId) : new ArrayList<SimBean>());
        f.put("workSimSlotId", sim ? 1 : 0);
        f.put("supportLogCollect", true);
        f.put("curLedStatus", 1);
        f.put("timeMode", 0);
        TimeZone zone = TimeZone.getDefault();
        f.put("dst", zone.getID());
        f.put("dstArea", "");
        f.put("gmtOffset", zone.getRawOffset() / 1000);
        f.put("enableDst", false);
        f.put("syncTimeWithCloud", 1);
        // CameraBean
        f.put("cameraOpenFlag", true);
        f.put("micOpenFlag", true);
        f.put("curIRWorkMode", 0);
        f.put("curInversionType", 0x01);
        f.put("supportIRLed", true);
        f.put("supportOSD", true);
        f.put("supportTFCard", true);
        f.put("hasTFCard", true);
        f.put("supportWDR", !doorbell);
        f.put("wdrOpenFlag", false);
        f.put("audioDecAbility", 0x02);
        f.put("voicePlayAbility", (doorbell ? VoicePlayAbilityEnum.HALF_DUPLEX : VoicePlayAbilityEnum.DUPLEX).intValue());
        f.put("ringToneSetAbility", (doorbell || kinds.contains("ring") ? RingtoneSetAbilityEnum.SUPPORT : RingtoneSetAbilityEnum.NOT_SUPPORT).intValue());
        f.put("humanRegionAbility", kinds.contains("human") ? 1 : 0);
        f.put("curLensId", 0);
        f.put("lensList", lensList(kinds.contains("lens")));
        f.put("lensMaxCount", kinds.contains("lens") ? 2 : 1);
        // The card: storage ability 1 (TF), sizes in MB.
        f.put("storageAbility", 1);
        f.put("tfTotalSize", 30436);
        f.put("tfRemainSize", 30436);
        f.put("volume", 50);
        // The network the device is on.
        f.put("netType", (sim ? NetWorkTypeEnum.SIM : NetWorkTypeEnum.WIFI).intValue());
        f.put("ipAddress", "192.0.2." + (1 + Math.floorMod(device.deviceId.hashCode(), 250)));
        f.put("signalType", sim ? 4 : 0);
        f.put("signalStrength", 80);
        f.put("wifiNetworks", Arrays.asList("HomeWiFi", "HomeWiFi-5G", "Neighbour"));
        // AIInfoBean
        f.put("supportAIFace", kinds.contains("ai"));
        f.put("autoInputFaceFlag", false);
        // PresetInfo
        f.put("supportPreset", kinds.contains("ptz"));
        f.put("cruiseAbility", kinds.contains("ptz") ? 1 : 0);
        // IoTHubInfo
        f.put("supportHub", kinds.contains("hub"));
        f.put("hubConnect", kinds.contains("hub"));
        // ProtectionParamInternal
        f.put("curProtectionMode", ProtectionModeEnum.CLOSE.intValue());
        // DoorbellParam
        if (doorbell) {
            f.put("activeTime", 1);
            f.put("alarmDuration", 0);
            f.put("alarmInterval", 30);
            f.put("curRingName", "ringtone_dingdong");
            f.put("forceRemoveOpenFlag", 2);
            f.put("humanFlag", 1);
            f.put("motionFlag", 1);
            f.put("pushInterval", 30);
            f.put("pushType", PushTypeEnum.PUSH_TXT.intValue());
            f.put("sensitive", 50);
            f.put("stayOpenFlag", 2);
        }
        return f;
    }

    private Records create(CameraCloud.Device device) {
        Set<String> kinds = kinds(device);
        boolean doorbell = kinds.contains("doorbell");
        Records r = new Records();
        String motion = "{\"Motion\":{\"Sensitive\":\"50\",\"Status\":\"1\",\"Trace\":\"0\",\"Interval\":\"30\"},"
                + "\"Human\":{\"Sensitive\":\"50\",\"Status\":\"1\",\"Trace\":\"0\",\"Interval\":\"30\"}"
                + (kinds.contains("ai") ? ",\"Face\":{\"Sensitive\":\"75\",\"Status\":\"1\",\"Trace\":\"0\",\"Interval\":\"30\",\"DiscernFlag\":\"1\"}" : "")
                + "}";
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.MOTION, true, motion));
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.CAMERA, true, ""));
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.RECORD, true, "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}"));
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.SNAP_SHORT, true, ""));
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.EVENT, true, ""));
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.CLOUD_RECORD, true, ""));
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.CLOUD_SNAP, true, ""));
        r.innerIoT.add(innerIoT(AIIoTTypeEnum.INNER_STATE_LAMP, true, ""));
        if (doorbell) {
            r.innerIoT.add(innerIoT(AIIoTTypeEnum.INNER_DOORBELL, true, ""));
            r.innerIoT.add(innerIoT(AIIoTTypeEnum.INNER_PIR, true, "{\"Sensitive\":\"50\"}"));
            r.sounds.addAll(Arrays.asList("quickreply_refuse", "quickreply_wait", "quickreply_welcome",
                    "ringtone_dingdong", "ringtone_classic"));
        } else {
            r.innerIoT.add(innerIoT(AIIoTTypeEnum.BUZZER, false, ""));
            r.innerIoT.add(innerIoT(AIIoTTypeEnum.DNSET, true, kinds.contains("ircut") ? "{\"IRCutType\":\"2\"}" : ""));
            r.sounds.add("alarm_default");
        }
        if (kinds.contains("ptz")) {
            r.innerIoT.add(innerIoT(AIIoTTypeEnum.PTZ, true, ""));
        }
        if (kinds.contains("light")) {
            r.innerIoT.add(innerIoT(AIIoTTypeEnum.INNER_LAMP, false, "{\"CtrlType\":\"0\",\"Brightness\":\"100\"}"));
            r.innerIoT.add(innerIoT(AIIoTTypeEnum.ALARM_LAMP, false, ""));
        }
        r.streams.add(videoParam(1920, 1080));
        r.streams.add(videoParam(640, 360));
        if (kinds.contains("jpeg")) {
            for (VideoParamBean stream : r.streams) {
                CameraCloud.fill(stream, "encodeType", VideoEncTypeEnum.JPEG.intValue());
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- status and notices

    /** The device's presence: OFFLINE when off the net, SLEEP while its "sleeping" prop is true. */
    public static DeviceStatusEnum status(CameraCloud.Device device) {
        if (!device.online) {
            return DeviceStatusEnum.OFFLINE;
        }
        return boolSetting(device, "sleeping") ? DeviceStatusEnum.SLEEP : DeviceStatusEnum.CANUSE;
    }

    /**
     * Tells the status listeners the device's status, after the answer to the command being served
     * (one main-thread step later than CameraCloud's own answers and events).
     */
    static void announceStatus(CameraCloud.Device device) {
        final DeviceStatusEnum status = status(device);
        final String groupId = device.groupId;
        final String deviceId = device.deviceId;
        afterAnswers(() -> CameraCloud.get().event(IDeviceStatusListener.class, "onDeviceStatusChange",
                groupId, deviceId, status));
    }

    /** Tells the config listeners that an item of the device's configuration changed. */
    static void announceChange(CameraCloud.Device device, DeviceCfgItemEnum item) {
        final String deviceId = device.deviceId;
        afterAnswers(() -> CameraCloud.get().event(IDeviceCfgUpdateListener.class, "onDeviceConfigUpdate",
                deviceId, item));
    }

    static void afterAnswers(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** Runs action after delayMs, unless the cloud has been replaced meanwhile. */
    static void later(CameraCloud.Device device, long delayMs, Runnable action) {
        final CameraCloud cloud = CameraCloud.get();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (CameraCloud.get() == cloud && cloud.devices.get(device.deviceId) == device) {
                action.run();
            }
        }, delayMs);
    }

    // ---------------------------------------------------------------- beans

    /** Fills each field of bean that values names, as the native library does through JNI. */
    static <T> T fillFrom(T bean, Map<String, Object> values) {
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !values.containsKey(field.getName())) {
                    continue;
                }
                Object value = values.get(field.getName());
                if (value instanceof List) {
                    value = new ArrayList<>((List<?>) value);
                } else if (value instanceof Enum && field.getType() == int.class) {
                    value = intValueOf((Enum<?>) value);
                }
                CameraCloud.fill(bean, field.getName(), value);
            }
        }
        return bean;
    }

    /** The code of one of the SDK's enums (each has intValue()). */
    static int intValueOf(Enum<?> value) {
        try {
            return (Integer) value.getClass().getMethod("intValue").invoke(value);
        } catch (ReflectiveOperationException e) {
            return value.ordinal();
        }
    }

    /** A copy of a bean, as the native side keeps its own copy of what it is given. */
    static <T> T copy(Object bean, Class<T> type) {
        return bean == null ? null : GSON.fromJson(GSON.toJson(bean), type);
    }

    static InnerIoTBean innerIoT(AIIoTTypeEnum type, boolean open, String prop) {
        InnerIoTBean bean = new InnerIoTBean();
        bean.setIoTType(type.intValue());
        bean.setIoTId(0);
        bean.setOpenFlag(open);
        bean.setProp(prop);
        return bean;
    }

    static VideoParamBean videoParam(int width, int height) {
        return CameraCloud.fill(new VideoParamBean(), "encodeType", 0, "videoWidth", width,
                "videoHeight", height, "frameRate", 15, "frameInterval", 30);
    }

    private static List<LensBean> lensList(boolean twoLenses) {
        List<LensBean> lenses = new ArrayList<>();
        lenses.add(CameraCloud.fill(new LensBean(), "lensId", 0, "lensType", 0, "focalLength", 2.8, "lensName", "1"));
        if (twoLenses) {
            lenses.add(CameraCloud.fill(new LensBean(), "lensId", 1, "lensType", 0, "focalLength", 8.0, "lensName", "3"));
        }
        return lenses;
    }

    private static List<SimBean> simList(String deviceId) {
        List<SimBean> sims = new ArrayList<>();
        sims.add(CameraCloud.fill(new SimBean(), "simSlotId", 1, "iMsi", "46000" + digits(deviceId, 10)));
        return sims;
    }

    private static String macOf(String deviceId) {
        int h = deviceId.hashCode();
        return String.format(Locale.ROOT, "02:5A:%02X:%02X:%02X:%02X",
                (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    private static String digits(String seed, int count) {
        String number = Long.toString(Math.abs((long) seed.hashCode()) * 7919L);
        StringBuilder sb = new StringBuilder();
        while (sb.length() < count) {
            sb.append(number);
        }
        return sb.substring(0, count);
    }
}
