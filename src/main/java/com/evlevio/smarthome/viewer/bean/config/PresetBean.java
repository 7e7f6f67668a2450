package com.evlevio.smarthome.viewer.bean.config;

/**
 * A PTZ preset of a device: id, name, cloud picture id and PTZ point.
 */
public class PresetBean {

    private int presetId; // 预置位ID
    private String name; // 预置位名称
    private String picId; // 预置位图片的云端文件ID
    private PresetPointBean presetPoint; // 预置位坐标

    public PresetBean() {
    }

    public int getPresetId() {
        return presetId;
    }

    public String getName() {
        return name;
    }

    public String getPicId() {
        return picId;
    }

    /**
     * May be null; callers create a PresetPointBean when it is.
     */
    public PresetPointBean getPresetPoint() {
        return presetPoint;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setPresetPoint(PresetPointBean presetPoint) {
        this.presetPoint = presetPoint;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PresetBean{");
        sb.append("presetId=").append(presetId);
        sb.append(", name='").append(name).append('\'');
        sb.append(", picId='").append(picId).append('\'');
        sb.append(", presetPoint=").append(presetPoint);
        sb.append('}');
        return sb.toString();
    }
}
