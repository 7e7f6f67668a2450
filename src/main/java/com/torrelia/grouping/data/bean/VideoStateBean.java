package com.torrelia.grouping.data.bean;

import androidx.databinding.ObservableField;

import com.torrelia.framwork.bean.Device;
import com.torrelia.grouping.data.entity.DeviceVideoStatus;

/**
 * A multi-screen video group as one entry of the device list (it is put in the same
 * {@code List<Device>} as the real devices, in front of them). The group is identified by the uuid
 * its LocalDataGroupBean rows share; video1..video4 hold the device of each of the four tiles
 * (slot = LocalDataGroupBean.selectNum), null for an empty tile.
 */
public class VideoStateBean extends Device {
    private String uuid;
    private String groupName;
    private long createTime;
    private boolean hasBattery;

    private final ObservableField<DeviceVideoStatus> video1 = new ObservableField<>();
    private final ObservableField<DeviceVideoStatus> video2 = new ObservableField<>();
    private final ObservableField<DeviceVideoStatus> video3 = new ObservableField<>();
    private final ObservableField<DeviceVideoStatus> video4 = new ObservableField<>();

    public VideoStateBean() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** True when at least one device of the group runs on battery. */
    public boolean isHasBattery() {
        return hasBattery;
    }

    public void setHasBattery(boolean hasBattery) {
        this.hasBattery = hasBattery;
    }

    public ObservableField<DeviceVideoStatus> getVideo1() {
        return video1;
    }

    public ObservableField<DeviceVideoStatus> getVideo2() {
        return video2;
    }

    public ObservableField<DeviceVideoStatus> getVideo3() {
        return video3;
    }

    public ObservableField<DeviceVideoStatus> getVideo4() {
        return video4;
    }

    /**
     * The tile for a slot numbered 1 to 4 (LocalDataGroupBean.selectNum); null for any other slot.
     */
    public ObservableField<DeviceVideoStatus> getVideo(int slot) {
        switch (slot) {
            case 1:
                return video1;
            case 2:
                return video2;
            case 3:
                return video3;
            case 4:
                return video4;
            default:
                return null;
        }
    }

    /** Number of tiles that hold a device. */
    public int getDeviceCount() {
        int count = 0;
        for (int slot = 1; slot <= 4; slot++) {
            if (getVideo(slot).get() != null) {
                count++;
            }
        }
        return count;
    }
}
