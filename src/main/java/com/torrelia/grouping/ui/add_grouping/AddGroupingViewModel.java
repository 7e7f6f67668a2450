package com.torrelia.grouping.ui.add_grouping;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.data.bean.VideoStateBean;
import com.torrelia.grouping.data.entity.DeviceVideoStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import com.torrelia.grouping.data.DeviceRepository;

/**
 * View model of the multi-screen groups as the device list shows them. Groups are stored locally
 * (LitePal) as LocalDataGroupBean rows, one per tile, sharing the group's uuid.
 * Kept a sibling of GroupVideoViewModel, not a subclass: AppViewModelFactory picks the first class
 * assignable from the requested one, so a subclass would also be handed out for GroupVideoViewModel.
 */
public class AddGroupingViewModel extends AndroidViewModel {
    private final DeviceRepository repository;

    public AddGroupingViewModel(@NonNull Application application, DeviceRepository repository) {
        super(application);
        this.repository = repository;
    }

    public DeviceRepository getRepository() {
        return repository;
    }

    /**
     * Builds one VideoStateBean per stored group, oldest group first. A tile is filled only when its
     * device is still in {@code devices} (the user's current device list); tiles of devices that are
     * gone (deleted, or a share that was withdrawn) stay empty. A group none of whose devices is left
     * is still returned, so the user can open or delete it.
     */
    public List<VideoStateBean> buildGroupList(List<? extends Device> devices) {
        List<LocalDataGroupBean> rows = LitePal.findAll(LocalDataGroupBean.class);
        Map<String, VideoStateBean> groups = new LinkedHashMap<>();
        if (rows == null) {
            return new ArrayList<>();
        }
        rows = new ArrayList<>(rows);
        Collections.sort(rows, (a, b) -> Long.compare(a.getCreateTime(), b.getCreateTime()));
        for (LocalDataGroupBean row : rows) {
            if (TextUtils.isEmpty(row.getUuid())) {
                continue;
            }
            VideoStateBean group = groups.get(row.getUuid());
            if (group == null) {
                group = new VideoStateBean();
                group.setUuid(row.getUuid());
                group.setCreateTime(row.getCreateTime());
                groups.put(row.getUuid(), group);
            }
            if (TextUtils.isEmpty(group.getGroupName()) && !TextUtils.isEmpty(row.getGroupName())) {
                group.setGroupName(row.getGroupName());
            }
            String deviceId = row.getDeviceID();
            if (TextUtils.isEmpty(deviceId) || !containsDevice(devices, deviceId)
                    || group.getVideo(row.getSelectNum()) == null) {
                continue;
            }
            boolean offline = !DeviceManager.getInstance().isDeviceOnline(deviceId);
            group.getVideo(row.getSelectNum()).set(
                    new DeviceVideoStatus(deviceId, row.getDeviceName(), row.getSelectNum(), offline));
            DeviceBean info = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo();
            if (info != null && info.isHasBattery()) {
                group.setHasBattery(true);
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** Deletes every stored tile row of the group. */
    public void deleteGroup(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        LitePal.deleteAll(LocalDataGroupBean.class, "uuid = ?", uuid);
    }

    private static boolean containsDevice(List<? extends Device> devices, String deviceId) {
        if (devices == null) {
            return false;
        }
        for (Device device : devices) {
            if (device != null && deviceId.equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }
}
