/*
 * Loads the saved group entries for one uuid and answers lookups by slot for video viewing.
 * queryByUuid reads the LocalDataGroupBean rows for a uuid from LitePal into groupBeans.
 * findBeanBySelectNum and hasDeviceAt then read that cached list, so they find nothing until
 * queryByUuid has run. loadDeviceList separately fetches the device list from the repository.
 */
package com.torrelia.grouping.ui;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.grouping.callBack.StartVideoCallBack;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import com.torrelia.grouping.data.DeviceRepository;

import java.util.List;

import org.litepal.LitePal;

public class GroupVideoViewModel extends AndroidViewModel {
    private boolean isDeleting;
    private boolean isEditing;
    private boolean isInitialized;
    private boolean isRefreshing;
    private boolean isHasSelection;
    private boolean isShowLoading;

    private DeviceRepository repository;
    private List<ListDeviceBean> deviceBeans;
    /**
     * Set only by queryByUuid, and null before the first query.
     */
    private List<LocalDataGroupBean> groupBeans;
    private DeviceConfig deviceConfig;
    private StartVideoCallBack videoCallBack;
    private String uuid;

    public GroupVideoViewModel(@NonNull Application application, DeviceRepository repository) {
        super(application);
        this.repository = repository;

    }

    /**
     * Linear search that returns the first bean whose selectNum equals index. It returns null when
     * none matches or no query has run yet.
     */
    public LocalDataGroupBean findBeanBySelectNum(int index) {
        if (groupBeans != null) {
            for (LocalDataGroupBean groupBean :
                    groupBeans) {
                Log.e("getCreentbean", "bean.getSelectNum()===" + groupBean.getSelectNum() + "" + "  " + "index===" + index);
                if (groupBean.getSelectNum() == index) {
                    return groupBean;
                }
            }
        }
        return null;
    }

    //是否有设备
    public boolean hasDeviceAt(int index) {
        // index is 1-based: with three beans, index 3 passes this check and reads element 2, while
        // index 4 returns false here.
        if (groupBeans == null || groupBeans.size() < index) {
            return false;
        }
        LocalDataGroupBean groupBean = groupBeans.get(index - 1);
        if (groupBean == null) {
            return false;
        }
        // A slot whose bean has a null or empty deviceID counts as having no device.
        return !TextUtils.isEmpty(groupBean.getDeviceID());
    }


    public List<ListDeviceBean> loadDeviceList() {
        // The list is cached in deviceBeans as well as returned.
        deviceBeans = repository.getDeviceList(true);
        return deviceBeans;
    }

    public List<LocalDataGroupBean> queryByUuid(String uuid) {
        // Each call replaces the cached list, so later slot lookups use the uuid queried most
        // recently.
        groupBeans = LitePal.where("uuid = ?", uuid).find(LocalDataGroupBean.class);
        return groupBeans;
    }

    public void onClick(View view, String id) {
    }
}
