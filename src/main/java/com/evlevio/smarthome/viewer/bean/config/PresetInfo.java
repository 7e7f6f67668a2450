package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * PTZ presets and cruises of a device (NativeDevice.getPresetInfo).
 */
public class PresetInfo {

    private boolean supportPreset; // 是否支持预置位
    private int cruiseAbility; // 巡航能力 1:支持
    private List<PresetBean> presetList = new ArrayList<>(); // 预置位列表
    private List<CruiseBean> cruiseList = new ArrayList<>(); // 巡航列表

    public PresetInfo() {
    }

    public boolean isSupportPreset() {
        return supportPreset;
    }

    public int getCruiseAbility() {
        return cruiseAbility;
    }

    /**
     * Starts empty rather than null. PresetManagerImpl sorts it in place, so it must be
     * mutable.
     */
    public List<PresetBean> getPresetList() {
        return presetList;
    }

    public List<CruiseBean> getCruiseList() {
        return cruiseList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PresetInfo{");
        sb.append("supportPreset=").append(supportPreset);
        sb.append(", cruiseAbility=").append(cruiseAbility);
        sb.append(", presetList=").append(presetList);
        sb.append(", cruiseList=").append(cruiseList);
        sb.append('}');
        return sb.toString();
    }
}
