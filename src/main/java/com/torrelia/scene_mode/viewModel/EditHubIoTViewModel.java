/*
 * Builds the rows for editing which hub devices belong to a protection mode. Rows are built once,
 * in the constructor: a title row first, then one row for each doorbell or jack device in the
 * device's hub list. Each row's status is true when the mode's hub list has an entry whose type
 * and id match that device. The public observable list is there for binding, so adding or removing
 * items updates any bound view.
 */
package com.torrelia.scene_mode.viewModel;

import android.app.Activity;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.ViewModel;

import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.torrelia.scene_mode.R;
import com.torrelia.scene_mode.model.EditHubIotModel;

import java.util.List;

import com.torrelia.framwork.manager.DeviceConfigManager;

public class EditHubIoTViewModel extends ViewModel {
    public ObservableArrayList<EditHubIotModel> models = new ObservableArrayList<>();
    private final Activity activity;
    private final String deviceId;
    private ProtectionModeEnum mode;
    private ProtectionModeParam modeParam;

    public EditHubIoTViewModel(Activity activity, String deviceId, ProtectionModeEnum mode, ProtectionModeParam modeParam) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.mode = mode;
        this.modeParam = modeParam;
        // Loading runs inside the constructor, so the device config for deviceId and modeParam
        // must both be available when the view model is created.
        loadHubItems();
    }

    private void loadHubItems() {

        // The title row is added first, so position 0 of models always holds it.
        EditHubIotModel titleItem = new EditHubIotModel();
        titleItem.setTitle(true);
        models.add(titleItem);

        List<HubIoTBean> hubIoTBeanList = DeviceConfigManager.getInstance().getDeviceConfig(deviceId).getHubIoTList();
        // Only HOME reads the home hub list; every other value, REMOVAL included, reads the away
        // list.
        List<ProtectionModeParam.HubBean> hubList = mode == ProtectionModeEnum.HOME ? modeParam.getHome().getHubList() : modeParam.getAway().getHubList();
        for (int i = 0; i < hubIoTBeanList.size(); i++) {
            HubIoTBean hubIoTBean = hubIoTBeanList.get(i);
            // Devices of any type other than DOORBELL or JACK get no row.
            if (hubIoTBean.getIoTType() != AIIoTTypeEnum.DOORBELL && hubIoTBean.getIoTType() != AIIoTTypeEnum.JACK) {
                continue;
            }
            EditHubIotModel item = new EditHubIotModel();
            if (hubIoTBean.getIoTType() == AIIoTTypeEnum.DOORBELL) {
                item.setName(activity.getString(R.string.doorbell_label));
                // The id is the device's index in the full hub list, not its row position. For
                // example, a doorbell at index 2 after two skipped devices gets id 2 but sits at
                // row 1.
                item.setId(i);
            }
            if (hubIoTBean.getIoTType() == AIIoTTypeEnum.JACK) {
                item.setName(activity.getString(R.string.outlet_base_type_label));
                item.setId(i);
            }

            item.setIoTName(hubIoTBean.getIoTName());
            item.setIoTType(hubIoTBean.getIoTType());
            item.setIoTId(hubIoTBean.getIoTId());
            // Worked out against the mode's list at load time; later changes to modeParam are not
            // reflected in the rows.
            item.setStatus(isHubInMode(hubIoTBean, hubList));
            models.add(item);
        }
    }

    private boolean isHubInMode(HubIoTBean hubIoTBean, List<ProtectionModeParam.HubBean> hubList) {
        // A null or empty list means no device is in the mode, so every row starts with status
        // false.
        if (hubList == null || hubList.size() == 0) {
            return false;
        }
        for (ProtectionModeParam.HubBean hubBean : hubList) {
            // Both the numeric type and the device id must match; a matching id under a different
            // type does not count.
            if (hubIoTBean.getIoTType().intValue() == hubBean.getType() && hubIoTBean.getIoTId() == hubBean.getId()) {
                return true;
            }
        }
        return false;
    }

}
