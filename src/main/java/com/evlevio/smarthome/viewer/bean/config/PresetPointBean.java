package com.evlevio.smarthome.viewer.bean.config;

/**
 * PTZ position of a preset. Only the zoom (z) is used here: it carries the lens focal length
 * the preset was saved at.
 */
public class PresetPointBean {

    private double z; // 变焦位置/焦距

    public PresetPointBean() {
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PresetPointBean{");
        sb.append("z=").append(z);
        sb.append('}');
        return sb.toString();
    }
}
