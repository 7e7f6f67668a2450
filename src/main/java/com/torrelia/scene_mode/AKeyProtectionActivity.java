/*
 * Edits one device's ProtectionModeParam in place. loadParam reads it from the SDK's protection
 * service or builds defaults, showMode turns its home or away part into flat HubIoTBean rows
 * through EditHubIoTViewModel, and saveIot edits the matching hub list and sends the whole param
 * back through ProtectionHandler. All three share modeParam and editMode, so showMode must run
 * before any row can be saved. After a write, success redraws from the edited param, while failure
 * first reloads the stored one.
 */
package com.torrelia.scene_mode;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.framwork.callback.ItemClickListener;
import com.torrelia.scene_mode.adapter.HubIotListAdapter;
import com.torrelia.scene_mode.manager.ProtectionDialogHelper;
import com.torrelia.scene_mode.manager.ProtectionHandler;
import com.torrelia.scene_mode.model.EditHubIotModel;
import com.torrelia.scene_mode.model.ProtectionModel;
import com.torrelia.scene_mode.viewModel.EditHubIoTViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One-key protection of one device (extra "deviceId"): which hub IoTs the home and the away mode
 * arm. Opened by "Edit" in the mode-switch dialog and by the device settings. The rows come from
 * EditHubIoTViewModel for the mode shown; tapping one opens the on/off dialog, and a changed
 * choice writes the settings through ProtectionHandler, keeping the device's current mode.
 */
public class AKeyProtectionActivity extends BasicActivity {
    private String deviceId;
    private ProtectionModeEnum editMode;
    /**
     * The settings object that saveIot edits in place before writing. On a failed write, loadParam
     * replaces it.
     */
    private ProtectionModeParam modeParam;
    private HubIotListAdapter adapter;
    private TextView homeTab;
    private TextView awayTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.a_key_protection_activity);
        setTitleContent(R.string.scenes_protection_title);
        deviceId = getIntent().getStringExtra("deviceId");
        // Must come before the first showMode, which passes modeParam to the view model.
        loadParam();
        homeTab = findViewById(R.id.home_mode_tv);
        awayTab = findViewById(R.id.away_mode_tv);
        homeTab.setOnClickListener(v -> showMode(ProtectionModeEnum.HOME));
        awayTab.setOnClickListener(v -> showMode(ProtectionModeEnum.AWAY));
        adapter = new HubIotListAdapter(this);
        adapter.setItemClickCallback(this::showIotSwitch);
        RecyclerView list = findViewById(R.id.iot_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Any mode other than HOME opens the away tab.
        showMode(manager().getCurProtectionMode(deviceId) == ProtectionModeEnum.HOME
                ? ProtectionModeEnum.HOME : ProtectionModeEnum.AWAY);
    }

    /** The device's settings; for a device that has none, the defaults with protection off. */
    private void loadParam() {
        modeParam = manager().getProtectionModeParam(deviceId);
        if (modeParam == null) {
            modeParam = new ProtectionHandler(this, deviceId).createDefaultParam();
            // Defaults built here get openFlag 0, so saveIot writes them with protection closed.
            modeParam.setOpenFlag(0);
        }
    }

    private static ProtectionManager manager() {
        return (ProtectionManager) ZJViewerSdk.getInstance().getSystemService("protection_service");
    }

    private void showMode(ProtectionModeEnum mode) {
        editMode = mode;
        homeTab.setTextColor(ContextCompat.getColor(this, mode == ProtectionModeEnum.HOME ? R.color.color_007AFF : R.color.color_999999));
        awayTab.setTextColor(ContextCompat.getColor(this, mode == ProtectionModeEnum.AWAY ? R.color.color_007AFF : R.color.color_999999));
        // A new view model is made on each call, so the rows follow the current modeParam,
        // including edits made by saveIot.
        EditHubIoTViewModel viewModel = new EditHubIoTViewModel(this, deviceId, mode, modeParam);
        List<HubIoTBean> rows = new ArrayList<>();
        for (EditHubIotModel model : viewModel.models) {
            // Title rows are dropped, so the adapter receives IoT rows only.
            if (model.isTitle()) {
                continue;
            }
            HubIoTBean row = new HubIoTBean();
            row.setIoTId(model.getIoTId());
            row.setIoTName(model.getIoTName());
            row.setIoTType(model.getIoTType().intValue());
            row.setOpenFlag(model.isStatus());
            rows.add(row);
        }
        adapter.setData(rows);
    }

    private void showIotSwitch(HubIoTBean row) {
        ProtectionModel model = new ProtectionModel();
        model.setModelId(row.getIoTId());
        model.setIotType(row.getIoTType());
        model.setName(row.getIoTName());
        model.setActive(row.getOpenFlag());
        ProtectionDialogHelper.showIotSwitchDialog(this, model, new ItemClickListener<ProtectionModel>() {
            @Override
            public void onItemClick(ProtectionModel item) {
                // Nothing is written unless the dialog marks the item as pending.
                if (item.isPending()) {
                    saveIot(item);
                }
            }
        });
    }

    /** Arms or disarms one IoT in the mode shown and writes the settings to the device. */
    private void saveIot(ProtectionModel item) {
        List<ProtectionModeParam.HubBean> hubList = editMode == ProtectionModeEnum.HOME
                ? modeParam.getHome().getHubList() : modeParam.getAway().getHubList();
        int type = item.getIotType().intValue();
        Iterator<ProtectionModeParam.HubBean> iterator = hubList.iterator();
        while (iterator.hasNext()) {
            ProtectionModeParam.HubBean hub = iterator.next();
            // Removes every entry with the same type and id, so duplicates collapse and a disarmed
            // IoT leaves no entry.
            if (hub.getType() == type && hub.getId() == item.getModelId()) {
                iterator.remove();
            }
        }
        // An armed IoT is added back once, at the end of the list. A disarmed one stays removed.
        if (item.isActive()) {
            // HubBean has no setters; it is filled the way it is read from the device (JSON).
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("id", item.getModelId());
            hubList.add(new Gson().fromJson(json, ProtectionModeParam.HubBean.class));
        }
        // With openFlag 1, the mode the device is in is kept. Any other value sends CLOSE, so
        // editing the lists does not switch protection on.
        ProtectionModeEnum current = modeParam.getOpenFlag() == 1
                ? manager().getCurProtectionMode(deviceId) : ProtectionModeEnum.CLOSE;
        // The whole param is written, home and away lists alike, not just the list that was
        // edited.
        new ProtectionHandler(this, deviceId).applyProtectionMode(current, modeParam, true, new IResultCallback() {
            @Override
            public void onSuccess() {
                // Redraws from the edited modeParam.
                showMode(editMode);
            }

            @Override
            public void onError(int errorCode) {
                // The device keeps its settings: show them again.
                loadParam();
                showFaildToast(R.string.warnning_request_failed);
                // Redraws the same tab from the reloaded settings, so the rows show what the
                // device still holds.
                showMode(editMode);
            }
        });
    }
}
