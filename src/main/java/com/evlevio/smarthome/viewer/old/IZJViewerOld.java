/*
 * Declares the operations for old-generation devices, each keyed by a device id. The version
 * methods (check, update, downgrade and cancelling a downgrade) return nothing. The timeline-icon
 * and timer requests each return an ITask and answer through an IResultCallback.
 */
package com.evlevio.smarthome.viewer.old;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.old.bean.InnerDACOption;
import com.evlevio.smarthome.viewer.old.bean.ScheduleInfo;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;
import java.util.List;

/**
 * Devices of the old generation: their settings and upgrade.
 */
public interface IZJViewerOld {

    /**
     * The version methods return void, so their outcome can only reach the caller through
     * listeners added here. The listener methods carry version-check, download and update
     * progress.
     */
    void addUpdateListener(IUpdateListener listener);

    void cancelDownVersion(String deviceId);

    void checkVersion(String deviceId);

    void downVersion(String deviceId);

    boolean isOldDevice(String deviceId);

    void removeUpdateListener(IUpdateListener listener);

    void updateVersion(String deviceId);

    void getCanUpdateToHmDevList();

    ITask getTimeLineIcons(String deviceId, String createTime, String[] type, IResultCallback callback);

    ITask setInnerDacTimer(String deviceId, InnerDACOption option, IResultCallback callback);

    ITask setTimeRecordInfo(String deviceId, List<ScheduleInfo> timeRecordList, IResultCallback callback);
}
