package com.evlevio.smarthome.viewer.old.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer option for a built-in output (DAC) of an old device, e.g. the white lamp: which unit,
 * the operation and its schedules (IZJViewerOld.setInnerDacTimer).
 */
public class InnerDACOption {

    private int dacType; // 内置输出类型(AIIoTTypeEnum的int值)
    private int optType; // 操作 1:开 0:关
    private List<OptionSchedule> optionScheduleList = new ArrayList<>(); // 时间段列表

    public InnerDACOption() {
    }

    public int getDacType() {
        return dacType;
    }

    public int getOptType() {
        return optType;
    }

    public List<OptionSchedule> getOptionScheduleList() {
        return optionScheduleList;
    }

    public void setDacType(int dacType) {
        this.dacType = dacType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setOptionScheduleList(List<OptionSchedule> optionScheduleList) {
        this.optionScheduleList = optionScheduleList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InnerDACOption{");
        sb.append("dacType=").append(dacType);
        sb.append(", optType=").append(optType);
        sb.append(", optionScheduleList=").append(optionScheduleList);
        sb.append('}');
        return sb.toString();
    }
}
