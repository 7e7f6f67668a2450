package com.evlevio.smarthome.viewer.standin;

import com.evlevio.smarthome.viewer.business.impl.NativeOld;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.old.bean.InnerDACOption;
import com.evlevio.smarthome.viewer.old.bean.ScheduleInfo;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;
import com.evlevio.smarthome.viewer.standin.CameraCloud.Device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NativeOld's side of the native library: old-generation devices. Whether a device
 * is old (or of DeviceRecords' kind "old") and its firmware come from the device's props
 * ({@link #OLD_DEVICE}, {@link #FIRMWARE}, {@link #NEW_FIRMWARE}, {@link #FIRMWARE_SIZE}); version
 * check, download and update report
 * through the IUpdateListener objects the SDK registers.
 */
@Implements(NativeOld.class)
public class ShadowNativeOld {

    /** Device prop: Boolean.TRUE for a device of the old generation (absent: not old). */
    public static final String OLD_DEVICE = "oldDevice";
    /** Device prop: the firmware version the device runs, as its device info tells it. */
    public static final String FIRMWARE = "deviceVersion";
    /** Device prop: a newer firmware version the cloud offers for the device, or absent. */
    public static final String NEW_FIRMWARE = "firmwareNewVersion";
    /** Device prop: the size in bytes of the newer firmware's package (Integer). */
    public static final String FIRMWARE_SIZE = "firmwarePackageSize";

    /** Firmware packages downloaded for old devices: device id → version. */
    public static final class OldState {
        public final Map<String, String> downloaded = new HashMap<>();
    }

    public static OldState state() {
        return CameraCloud.get().domain(OldState.class, OldState::new);
    }

    private static Device device(String deviceId) {
        return deviceId == null ? null : CameraCloud.get().devices.get(deviceId);
    }

    private static Device onlineDevice(String deviceId) {
        Device device = device(deviceId);
        return device != null && device.online ? device : null;
    }

    private static String newerFirmware(Device device) {
        Object latest = device.props.get(NEW_FIRMWARE);
        return latest == null || latest.equals(DeviceRecords.setting(device, FIRMWARE)) ? null : latest.toString();
    }

    private static void tell(String method, Object... args) {
        CameraCloud.get().event(IUpdateListener.class, method, args);
    }

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    @Implementation
    protected int isOldDevice(String deviceId) {
        Device device = device(deviceId);
        return device != null && (Boolean.TRUE.equals(device.props.get(OLD_DEVICE))
                || DeviceRecords.kinds(device).contains("old")) ? 1 : 0;
    }

    // ------------------------------------------------------------ upgrade (results via IUpdateListener)

    @Implementation
    protected int checkVersion(String deviceId) {
        Device device = onlineDevice(deviceId);
        if (device == null) {
            tell("onCheckVersion", deviceId, OldUpdateModeEnum.NO_UPDATE, "", 0, ErrorEnum.ERR.intValue());
            return 0;
        }
        String latest = newerFirmware(device);
        if (latest == null) {
            tell("onCheckVersion", deviceId, OldUpdateModeEnum.NO_UPDATE, DeviceRecords.stringSetting(device, FIRMWARE),
                    0, ErrorEnum.SUCCESS.intValue());
        } else {
            Object size = device.props.getOrDefault(FIRMWARE_SIZE, 0);
            tell("onCheckVersion", deviceId, OldUpdateModeEnum.NEED_UPDATE, latest,
                    size instanceof Integer ? size : 0, ErrorEnum.SUCCESS.intValue());
        }
        return 0;
    }

    @Implementation
    protected int downVersion(String deviceId) {
        Device device = onlineDevice(deviceId);
        String latest = device == null ? null : newerFirmware(device);
        if (latest == null) {
            tell("onDownloadStatus", deviceId, 0, ErrorEnum.ERR.intValue());
            return 0;
        }
        state().downloaded.put(deviceId, latest);
        tell("onDownloadStatus", deviceId, 50, ErrorEnum.SUCCESS.intValue());
        tell("onDownloadStatus", deviceId, 100, ErrorEnum.SUCCESS.intValue());
        return 0;
    }

    @Implementation
    protected int cancelDownVersion(String deviceId) {
        return state().downloaded.remove(deviceId) == null ? -1 : 0;
    }

    @Implementation
    protected int updateVersion(String deviceId) {
        Device device = onlineDevice(deviceId);
        String version = state().downloaded.get(deviceId);
        if (device == null || version == null) {
            tell("onUpdateStatus", deviceId, UpdateStatus.FAILED, 0, ErrorEnum.ERR.intValue());
            return 0;
        }
        state().downloaded.remove(deviceId);
        device.props.put(FIRMWARE, version);
        device.props.remove(NEW_FIRMWARE);
        device.props.remove(FIRMWARE_SIZE);
        tell("onUpdateStatus", deviceId, UpdateStatus.UPDATING, 50, ErrorEnum.SUCCESS.intValue());
        tell("onUpdateStatus", deviceId, UpdateStatus.SUCCESS, 100, ErrorEnum.SUCCESS.intValue());
        DeviceRecords.announceChange(device, DeviceCfgItemEnum.DEVICE);
        return 0;
    }

    /** How many old devices of the signed-in account have newer firmware to move to. */
    @Implementation
    protected int getCanUpdateToHmDevList() {
        CameraCloud cloud = CameraCloud.get();
        int count = 0;
        for (Device device : cloud.devices.values()) {
            if (isOldDevice(device.deviceId) == 1 && newerFirmware(device) != null
                    && ShadowNativeMedia.cloudError(device.deviceId) == null) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------ task starters

    /**
     * The day's timeline icon strip of an old device, made from its timed snapshots: the path is
     * put in type[0] before this returns, then the task succeeds.
     */
    @Implementation
    protected int getTimeLineIcons(String deviceId, int camId, String createTime, String[] type) {
        Device device = onlineDevice(deviceId);
        if (device == null || isOldDevice(deviceId) != 1) {
            return MediaState.fail(device == null ? ErrorEnum.ERR : ErrorEnum.ERR_SUPPORT);
        }
        String day = MediaState.day(createTime);
        boolean any = false;
        synchronized (MediaState.get()) {
            for (MediaState.Picture picture : MediaState.get().picturesOf(MediaState.get().cardPictures, deviceId)) {
                any |= picture.snapType == SnapTypeEnum.AUTO.intValue() && MediaState.day(picture.time).equals(day);
            }
        }
        if (!any) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        try {
            File strip = MediaState.writePicture(new File(MediaState.cacheDir("timeline/" + MediaState.safeName(deviceId)),
                    day + ".png"), deviceId + day);
            if (type != null && type.length > 0) {
                type[0] = strip.getAbsolutePath();
            }
            return MediaState.ok();
        } catch (IOException e) {
            return MediaState.fail(ErrorEnum.ERR);
        }
    }

    /** Device prop prefix: the timer of a built-in output, by its DAC type ("innerDacTimer.<type>"). */
    public static final String INNER_DAC_TIMER = "innerDacTimer.";
    /** Device prop: the timed-recording schedule (List of ScheduleInfo). */
    public static final String TIME_RECORD = "timeRecordInfo";

    @Implementation
    protected int setInnerDacTimer(String deviceId, InnerDACOption option) {
        Device device = onlineDevice(deviceId);
        if (device == null || option == null) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        device.props.put(INNER_DAC_TIMER + option.getDacType(), option);
        return MediaState.ok();
    }

    @Implementation
    protected int setTimeRecordInfo(String deviceId, List<ScheduleInfo> timeRecordList) {
        Device device = onlineDevice(deviceId);
        if (device == null || timeRecordList == null) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        device.props.put(TIME_RECORD, new ArrayList<>(timeRecordList));
        return MediaState.ok();
    }
}
