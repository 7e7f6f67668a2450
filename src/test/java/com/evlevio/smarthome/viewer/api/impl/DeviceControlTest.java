/*
 * Sends device commands through ZJViewerSdk.newDeviceInstance and checks both their callbacks and
 * the state later read from getCamInfo and getDeviceInfo. Each test seeds one CameraCloud owner
 * with the camera CAM, and adds devices or props where it needs other behaviour. Results go into a
 * TreeMap keyed by label, so toString lists them sorted by label whatever order they arrived in.
 * Time-based behaviour such as timeouts and the return after a reboot is driven with idleFor on
 * the main Looper.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.InversionTypeEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Device control through ZJViewerSdk.newDeviceInstance, as the settings and live screens use
 * it: each command goes to the device and what it set is read back from the device info.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    /**
     * A 16-digit id; the other tests in this file use ids in the same format for devices that are
     * offline or do not exist.
     */
    private static final String CAM = "1000000000000000";

    /** Outcome of each request, by label: "ok", a result, or "error N". */
    private final Map<String, String> results = new TreeMap<>();
    /**
     * Kept so tests can change the seeded camera's props before sending commands.
     */
    private CameraCloud.Device camera;

    @Before
    public void seed() {
        CameraCloud.reset();
        CameraCloud.Account owner = CameraCloud.get().addAccount("owner@example.com", "secret");
        camera = CameraCloud.get().addDevice(owner, CAM, "Porch");
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * A new instance per call; several tests call this again for the same id and still see the
     * earlier commands' results.
     */
    private static IZJViewerDevice device(String id) {
        return ZJViewerSdk.getInstance().newDeviceInstance(id);
    }

    /**
     * Overwrites any earlier outcome under the same label, which the clock step relies on when it
     * reuses "time".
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
     * Formats a card as ability/total/remaining, e.g. ability 1, total 30436 and remaining 1200
     * give "1/30436/1200".
     */
    private IGetTFCardInfoCallback card(String label) {
        return new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int storageAbility, int totalSize, int remainSize) {
                results.put(label, storageAbility + "/" + totalSize + "/" + remainSize);
            }

            @Override
            public void onError(int code) {
                results.put(label, "error " + code);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSentToTheDeviceAreReadBack() {
        IZJViewerDevice device = device(CAM);
        device.setCamIRMode(IRModeEnum.IR, result("ir"));
        device.setDeviceCameraWDR(true, result("wdr"));
        device.setMicOpenFlag(false, result("mic"));
        device.setCamInversionType(InversionTypeEnum.VERTICAL_DOWN, result("flip"));
        device.setCameraOpenFlag(false, result("camera"));
        device.setDeviceVolume(30, result("volume"));
        device.setDeviceName("Garage", result("name"));
        // Sends no DST, the zone id, a GMT offset of 3600 and a final argument of 1. The read
        // below returns the same zone and offset.
        device.setZoneAndTime(false, "Europe/Paris", 3600, 1, result("zone"));
        device.getZoneAndTime(new IGetTimeZoneCallback() {
            @Override
            public void onSuccess(boolean enableDst, String formatTime, int gmtOffset, String zoneId, String zoneInfo) {
                // Only the length of the formatted time is checked, because its value follows the
                // clock; 19 fits a form like "yyyy-MM-dd HH:mm:ss".
                results.put("time", enableDst + " " + gmtOffset + " " + zoneId + " " + formatTime.length());
            }

            @Override
            public void onError(int code) {
                results.put("time", "error " + code);
            }
        });
        idle();

        // The keys appear sorted because results is a TreeMap, not in the order the commands were
        // sent.
        assertEquals("{camera=ok, flip=ok, ir=ok, mic=ok, name=ok, time=false 3600 Europe/Paris 19, volume=ok, "
                + "wdr=ok, zone=ok}", results.toString());
        CameraBean cam = device.getCamInfo();
        assertEquals(IRModeEnum.IR, cam.getCurIRWorkMode());
        assertTrue(cam.isWdrOpenFlag());
        assertFalse(cam.isMicOpenFlag());
        assertFalse(cam.isCameraOpenFlag());
        assertEquals(InversionTypeEnum.VERTICAL_DOWN.intValue(), cam.getCurInversionType());
        assertEquals("Garage", device.getDeviceInfo().getDeviceName());
        // getDst() returns the zone id that setZoneAndTime sent.
        assertEquals("Europe/Paris", device.getDeviceInfo().getDst());

        // A device whose clock is set by hand takes the time itself.
        device.setZoneAndTime("2030-01-02 03:04:05", 0, result("clock"));
        device.getZoneAndTime(new IGetTimeZoneCallback() {
            @Override
            public void onSuccess(boolean enableDst, String formatTime, int gmtOffset, String zoneId, String zoneInfo) {
                // Only up to the minute is compared, so seconds that pass before the read do not
                // matter.
                results.put("time", formatTime.substring(0, 16));
            }

            @Override
            public void onError(int code) {
                results.put("time", "error " + code);
            }
        });
        idle();
        assertEquals("ok", results.get("clock"));
        assertEquals("2030-01-02 03:04", results.get("time"));
    }

    @Test
    public void cardFormatNetworkAndReboot() {
        // Sets the remaining card space the device reports before the format.
        camera.props.put("tfRemainSize", 1200);
        List<String> statuses = new ArrayList<>();
        IDeviceStatusListener listener = (groupId, deviceId, status) -> statuses.add(deviceId + " " + status);
        ZJViewerSdk.getInstance().registerDeviceStatusListener(listener);
        IZJViewerDevice device = device(CAM);

        device.getTFCardInfo(card("before"));
        device.formatTFCard(result("format"));
        device.getTFCardInfo(card("after"));
        device.getCurNetworkInfo(new ICurNetWorkCallback() {
            @Override
            public void onSuccess(NetworkBean network) {
                results.put("net", network.getNetType() + " " + network.getWifiSSID());
            }

            @Override
            public void onError(int code) {
                results.put("net", "error " + code);
            }
        });
        device.rebootDevice(result("reboot"));
        idle();
        // Before the format, remaining is the 1200 set above. After it, remaining equals the
        // total, and the network read reports WiFi with its SSID.
        assertEquals("{after=1/30436/30436, before=1/30436/1200, format=ok, net=" + NetWorkTypeEnum.WIFI
                + " HomeWiFi, reboot=ok}", results.toString());
        // Reboot makes the device listener hear OFFLINE for this camera.
        assertEquals(List.of(CAM + " OFFLINE"), statuses);

        // While it restarts the device is off the net; it comes back by itself.
        device.getTFCardInfo(card("rebooting"));
        idle();
        // A request sent while the device restarts fails at once with ERR_CLOSE.
        assertEquals("error " + ErrorEnum.ERR_CLOSE.intValue(), results.get("rebooting"));
        // Twenty-one seconds of main-looper time is enough for the restarted device to report
        // CANUSE again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(List.of(CAM + " OFFLINE", CAM + " CANUSE"), statuses);
    }

    @Test
    public void unknownOfflineAndUnableDevicesAnswerErrors() {
        CameraCloud.Account other = CameraCloud.get().addAccount("other@example.com", "secret");
        // Added under another account and marked offline, so requests to it fail with ERR_CLOSE
        // rather than ERR.
        CameraCloud.get().addDevice(other, "1000000000000004", "Shed").online = false;

        // An id that no account holds fails with ERR.
        device("1000000000000008").setCamIRMode(IRModeEnum.AUTO, result("unknown"));
        device("1000000000000004").setCamIRMode(IRModeEnum.AUTO, result("offline"));
        // Full colour needs a white lamp, which a plain camera lacks.
        device(CAM).setCamIRMode(IRModeEnum.FULLCOLOR, result("fullcolor"));
        // An empty name is refused with ERR and the device keeps "Porch".
        device(CAM).setDeviceName("", result("noname"));
        idle();

        assertEquals("error " + ErrorEnum.ERR.intValue(), results.get("unknown"));
        assertEquals("error " + ErrorEnum.ERR_CLOSE.intValue(), results.get("offline"));
        assertEquals("error " + ErrorEnum.ERR_SUPPORT.intValue(), results.get("fullcolor"));
        assertEquals("error " + ErrorEnum.ERR.intValue(), results.get("noname"));
        // The refused full-colour request leaves the IR mode at AUTO.
        assertEquals(IRModeEnum.AUTO, device(CAM).getCamInfo().getCurIRWorkMode());
        assertEquals("Porch", device(CAM).getDeviceInfo().getDeviceName());
    }

    @Test
    public void sleepingDeviceHearsNothingUntilWoken() {
        CameraCloud.Account owner = CameraCloud.get().findAccount("owner@example.com");
        CameraCloud.Device bell = CameraCloud.get().addDevice(owner, "1000000000000004", "Door");
        bell.props.put("kind", "doorbell");
        // The doorbell kind and the sleeping flag make this device hold requests instead of
        // answering them.
        bell.props.put("sleeping", true);

        device("1000000000000004").setMicOpenFlag(false, result("asleep"));
        // Thirty-one seconds of idling lets the unanswered request end in TIME_OUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("error " + ErrorEnum.TIME_OUT.intValue(), results.get("asleep"));

        // Waking is sent before the mic command in the same idle, and both then succeed.
        device("1000000000000004").awakeDevice(result("awake"));
        device("1000000000000004").setMicOpenFlag(false, result("mic"));
        idle();
        assertEquals("ok", results.get("awake"));
        assertEquals("ok", results.get("mic"));
        // A mains-powered camera cannot be woken.
        device(CAM).awakeDevice(result("camera"));
        idle();
        assertEquals("error " + ErrorEnum.ERR_SUPPORT.intValue(), results.get("camera"));
    }
}
