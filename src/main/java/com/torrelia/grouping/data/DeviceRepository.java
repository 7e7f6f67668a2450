package com.torrelia.grouping.data;

import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Source of the devices the multi-screen groups are made of: the signed-in user's device list
 * (DeviceManager) turned into selectable rows. Shared by the group view models through
 * AppViewModelFactory.
 */
public class DeviceRepository {

    private static volatile DeviceRepository instance;

    private DeviceRepository() {
    }

    public static DeviceRepository getInstance() {
        if (instance == null) {
            synchronized (DeviceRepository.class) {
                if (instance == null) {
                    instance = new DeviceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A new, modifiable list with one row per device of the user. With {@code excludeDoorbells}
     * the doorbells (which cannot be shown in a multi-screen group) are left out.
     */
    public List<ListDeviceBean> getDeviceList(boolean excludeDoorbells) {
        List<ListDeviceBean> rows = new ArrayList<>();
        List<Device> devices = DeviceManager.getInstance().getDeviceList();
        if (devices == null) {
            return rows;
        }
        List<Device> snapshot;
        synchronized (devices) {
            snapshot = new ArrayList<>(devices);
        }
        for (Device device : snapshot) {
            String deviceId = device.getDeviceId();
            if (deviceId == null) {
                continue;
            }
            DeviceBean info = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getDeviceInfo();
            if (excludeDoorbells && info != null
                    && (info.getDeviceType() == DeviceTypeEnum.DOORBELL_SINGLE
                    || info.getDeviceType() == DeviceTypeEnum.DOORBELL_SPLIT)) {
                continue;
            }
            ListDeviceBean row = new ListDeviceBean();
            row.setDeviceID(deviceId);
            row.setGroupID(device.getGroupId());
            row.setOwnerID(device.getOwnerId());
            row.setOwner(device.isOwner());
            row.setDeviceName(info != null ? info.getDeviceName() : device.getDeviceName());
            row.setDeviceStatus(DeviceManager.getInstance().isDeviceOnline(deviceId));
            rows.add(row);
        }
        return rows;
    }
}
