/*
 * Drives the SDK's firmware-update, preset and cruise, doorbell and protection calls against the
 * CameraCloud seed, which holds three devices of different kinds, and checks what the callbacks
 * report. Each callback factory writes its outcome under a label into the shared sorted results
 * map. A test can therefore fire several calls, drain the main looper once with idle(), and then
 * assert all the outcomes together. seed() builds a fresh cloud before each test, and reset()
 * destroys NativeInternal and clears the cloud after it, so no test sees another's devices.
 * Results are read only after the looper has been idled.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellManager;
import com.evlevio.smarthome.viewer.api.doorbell.DoorbellSetCallback;
import com.evlevio.smarthome.viewer.api.preset.PresetManager;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.CruisePointBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Firmware OTA, presets (device side) and doorbell and protection services, through
 * ZJViewerSdk as the upgrade, preset, doorbell and alert screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    /**
     * The ids of the three devices added in seed(). Each gets a different "kind" property, which
     * the tests rely on to tell supported calls from calls rejected with ERR_SUPPORT or
     * requestIllegal.
     */
    private static final String PTZ = "1000000000000000";
    private static final String BELL = "1000000000000004";
    private static final String HUB = "1000000000000008";

    /**
     * A TreeMap keeps the labels in sorted order, so results.toString() in
     * doorbellAndProtectionSettings has a fixed alphabetical order. A second outcome under the
     * same label overwrites the first.
     */
    private final Map<String, String> results = new TreeMap<>();
    /**
     * Kept so that firmwareCheckAndUpgrade can change this device's props after seeding.
     */
    private CameraCloud.Device ptz;

    @Before
    public void seed() {
        // The cloud is reset before seeding, so every test starts from the same three devices
        // under one owner.
        CameraCloud.reset();
        CameraCloud.Account owner = CameraCloud.get().addAccount("owner@example.com", "secret");
        ptz = CameraCloud.get().addDevice(owner, PTZ, "Yard");
        // "ptz" in the kind is what the preset tests count on. HUB's "camera,hub" lacks it and
        // gets ERR_SUPPORT.
        ptz.props.put("kind", "camera,ptz");
        CameraCloud.get().addDevice(owner, BELL, "Door").props.put("kind", "doorbell");
        CameraCloud.get().addDevice(owner, HUB, "Hall").props.put("kind", "camera,hub");
    }

    @After
    public void reset() {
        // SDK state is dropped before the cloud is reset, so the next test starts with neither.
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Maps onSuccess to "ok" and onError to "error <code>". The asserts build the expected text
     * from ErrorEnum.intValue() in the same way.
     */
    private IResultCallback result(String label) {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                results.put(label, "ok");
            }

            @Override
            public void onError(int code) {
                results.put(label, "error " + code);
            }
        };
    }

    /**
     * Stores "<mode> <desc>". With an empty desc, as for NO_UPDATE, the value ends in a space,
     * which the asserts spell as NO_UPDATE + " ".
     */
    private ICheckVersionCallback version(String label) {
        return new ICheckVersionCallback() {
            @Override
            public void onSuccess(UpdateModeEnum updateMode, String desc, String url) {
                results.put(label, updateMode + " " + desc);
            }

            @Override
            public void onError(int code) {
                results.put(label, "error " + code);
            }
        };
    }

    /**
     * Runs the tasks already due on the main looper. Delayed tasks wait until idleFor advances the
     * clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firmwareCheckAndUpgrade() {
        // The device has no latestVersion prop yet, so the check reports NO_UPDATE and
        // startUpgrade fails with ERR.
        ZJViewerSdk.getInstance().newOtaInstance(PTZ).checkVersion(version("latest"));
        ZJViewerSdk.getInstance().newOtaInstance(PTZ).startUpgrade(result("nothing to install"));
        idle();
        assertEquals(UpdateModeEnum.NO_UPDATE + " ", results.get("latest"));
        assertEquals("error " + ErrorEnum.ERR.intValue(), results.get("nothing to install"));

        // The cloud gets newer firmware for the device: it installs it, off the net meanwhile.
        ptz.props.put("latestVersion", "3.7.0.0");
        List<String> statuses = new ArrayList<>();
        // Collects the name of every status change reported for any device, in arrival order.
        IDeviceStatusListener listener = (groupId, deviceId, status) -> statuses.add(status.name());
        ZJViewerSdk.getInstance().registerDeviceStatusListener(listener);
        ZJViewerSdk.getInstance().newOtaInstance(PTZ).checkVersion(version("newer"));
        ZJViewerSdk.getInstance().newOtaInstance(PTZ).startUpgrade(result("upgrade"));
        idle();
        assertEquals(UpdateModeEnum.NEED_UPDATE + " 3.7.0.0", results.get("newer"));
        assertEquals("ok", results.get("upgrade"));
        // Straight after the upgrade, only OFFLINE has been heard. CANUSE arrives only once the
        // looper clock has been advanced 61 seconds.
        assertEquals(List.of("OFFLINE"), statuses);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(List.of("OFFLINE", "CANUSE"), statuses);
        // Once the device is back, its info shows the installed version, and a new check finds
        // nothing newer.
        assertEquals("3.7.0.0", ZJViewerSdk.getInstance().newDeviceInstance(PTZ).getDeviceInfo().getDeviceVersion());
        ZJViewerSdk.getInstance().newOtaInstance(PTZ).checkVersion(version("after"));
        idle();
        assertEquals(UpdateModeEnum.NO_UPDATE + " ", results.get("after"));
    }

    @Test
    public void presetsAndCruisesOnAPtzCamera() {
        ZJViewerSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app", "key", "company", "token");
        PresetManager presets = ZJViewerSdk.getInstance().getPresetInstance();
        // On the device's hotspot the picture stays on the phone and the preset goes to the device.
        presets.setConnectMode(NetWorkTypeEnum.AP);
        // The finally block puts WIFI back even if an assert fails. The manager comes from the SDK
        // singleton and would otherwise keep AP for later tests.
        try {
            assertTrue(presets.isSupportPreset(PTZ));
            assertTrue(presets.isSupportIntelligentCruise(PTZ));
            // Preset id 3 named "Gate" with a 4×4 picture. The value 2.8 comes back as the stored
            // preset point's z, checked just below.
            presets.addOnePreset(PTZ, 3, "Gate", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 2.8,
                    new PresetManager.IAddPresetCallback() {
                        @Override
                        public void onSuccess(PresetBean preset) {
                            results.put("add", preset.getPresetId() + " " + preset.getName());
                        }

                        @Override
                        public void onError(int code) {
                            results.put("add", "error " + code);
                        }
                    });
            idle();
            assertEquals("3 Gate", results.get("add"));
            List<PresetBean> list = presets.getPresetList(PTZ);
            assertEquals(1, list.size());
            assertEquals(2.8, list.get(0).getPresetPoint().getZ(), 0.0);

            IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(PTZ);
            // The rename reuses the picture id of the listed preset, so only the name changes.
            presets.updataPreset(PTZ, 3, "Front gate", list.get(0).getPicId(), result("rename"));
            presets.ctrlPtzToPresetPoint(PTZ, 3, result("go"));
            idle();
            // The status is read twice: 1 right after the move is ordered, and 0 after 4 more
            // seconds of looper time. The second value is only checked after the idle() that
            // follows the cruise.
            device.getPTZStatus(ptzStatus("moving"));
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            device.getPTZStatus(ptzStatus("arrived"));
            // A cruise with one point that refers to preset 3. The name "Round" is read back
            // through the device's preset info.
            CruiseBean cruise = new CruiseBean();
            cruise.setCruiseId(1);
            cruise.setName("Round");
            CruisePointBean point = new CruisePointBean();
            point.setPresetId(3);
            cruise.getCruisePointList().add(point);
            device.addPtzCruise(cruise, result("cruise"));
            idle();
            assertEquals("ok", results.get("rename"));
            assertEquals("ok", results.get("go"));
            assertEquals("1", results.get("moving"));
            assertEquals("0", results.get("arrived"));
            assertEquals("ok", results.get("cruise"));
            assertEquals("Front gate", presets.getPresetList(PTZ).get(0).getName());
            assertEquals("Round", device.getPresetInfo().getCruiseList().get(0).getName());

            // After the delete, moving to preset 3 fails with ERR and the preset list is empty.
            presets.deletePreset(PTZ, 3, result("delete"));
            presets.ctrlPtzToPresetPoint(PTZ, 3, result("go deleted"));
            // A camera without a PTZ head keeps no presets.
            ZJViewerSdk.getInstance().newDeviceInstance(HUB).addPtzPresetPoint(1, "x", "", result("no ptz"));
            idle();
            assertEquals("ok", results.get("delete"));
            assertEquals("error " + ErrorEnum.ERR.intValue(), results.get("go deleted"));
            assertEquals("error " + ErrorEnum.ERR_SUPPORT.intValue(), results.get("no ptz"));
            assertTrue(presets.getPresetList(PTZ).isEmpty());
            assertFalse(presets.isSupportPreset(HUB));
        } finally {
            presets.setConnectMode(NetWorkTypeEnum.WIFI);
        }
    }

    /**
     * Records the PTZ status as its decimal text, so 1 becomes "1".
     */
    private IPTZStatusCallback ptzStatus(String label) {
        return new IPTZStatusCallback() {
            @Override
            public void onSuccess(int status) {
                results.put(label, String.valueOf(status));
            }

            @Override
            public void onError(int code) {
                results.put(label, "error " + code);
            }
        };
    }

    /**
     * A DoorbellSetCallback has three outcomes, each recorded under the label: "set <value>",
     * "illegal" or "offline".
     */
    private DoorbellSetCallback doorbellSet(String label) {
        return new DoorbellSetCallback() {
            @Override
            public void success(int value) {
                results.put(label, "set " + value);
            }

            @Override
            public void requestIllegal() {
                results.put(label, "illegal");
            }

            @Override
            public void deviceOffline() {
                results.put(label, "offline");
            }
        };
    }

    @Test
    public void doorbellAndProtectionSettings() {
        // The managers are looked up by service name and cast to their types.
        DoorbellManager doorbell = (DoorbellManager) ZJViewerSdk.getInstance().getSystemService("doorbell_service");
        doorbell.setVolume(BELL, 70, result("volume"));
        doorbell.setMotionOpenFlag(BELL, 0, doorbellSet("motion"));
        DoorbellManager.PushTimeParam window = new DoorbellManager.PushTimeParam();
        // Times are seconds of the day: 8 × 3600 = 28800 and 20 × 3600 = 72000. The weekFlag 0x1f
        // sets the five low bits (binary 11111) and is read back unchanged.
        window.startTime = 8 * 3600;
        window.endTime = 20 * 3600;
        window.weekFlag = 0x1f;
        doorbell.setPushTimeParam(BELL, window, result("push window"));
        doorbell.switchDoorbellRing(BELL, "ringtone_classic", result("ring"));
        doorbell.quickReply(BELL, "quickreply_wait", result("reply"));
        // The same setter sent to the PTZ camera, which is no doorbell, ends in requestIllegal.
        doorbell.setMotionOpenFlag(PTZ, 0, doorbellSet("camera"));

        ProtectionManager protection = (ProtectionManager) ZJViewerSdk.getInstance().getSystemService("protection_service");
        ProtectionModeParam param = new ProtectionModeParam();
        param.setOpenFlag(1);
        protection.setProtectionModeParam(HUB, param, result("scene"));
        protection.setCurProtectionMode(HUB, ProtectionModeEnum.AWAY, result("away"));
        // PTZ is not a hub, so it gets ERR_SUPPORT and its mode stays CLOSE.
        protection.setCurProtectionMode(PTZ, ProtectionModeEnum.AWAY, result("no hub"));
        idle();

        // The whole map is compared as one string; its key order comes from the TreeMap.
        assertEquals("{away=ok, camera=illegal, motion=set 0, no hub=error " + ErrorEnum.ERR_SUPPORT.intValue()
                + ", push window=ok, reply=ok, ring=ok, scene=ok, volume=ok}", results.toString());
        DoorbellManager.DoorbellParam bell = doorbell.getDoorbellParam(BELL);
        assertEquals(70, bell.volume);
        assertEquals(0, bell.motionFlag);
        // humanFlag reads 1 although nothing in this test sets it.
        assertEquals(1, bell.humanFlag);
        assertEquals("ringtone_classic", bell.curRingName);
        assertEquals(0x1f, bell.pushTimeParam.weekFlag);
        // A device that is not a doorbell has no doorbell params, so the getter returns null.
        assertNull(doorbell.getDoorbellParam(PTZ));
        assertEquals(ProtectionModeEnum.AWAY, protection.getCurProtectionMode(HUB));
        assertEquals(1, protection.getProtectionModeParam(HUB).getOpenFlag());
        assertEquals(ProtectionModeEnum.CLOSE, protection.getCurProtectionMode(PTZ));

        // An offline doorbell: the DoorbellSetCallback hears deviceOffline.
        CameraCloud.get().devices.get(BELL).online = false;
        doorbell.setSensitive(BELL, 75, doorbellSet("offline"));
        idle();
        assertEquals("offline", results.get("offline"));
    }
}
