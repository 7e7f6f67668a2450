package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;

/**
 * One lens of a camera: id, type, focal length and display name (CameraBean.getLensList).
 */
public class LensBean {

    private int lensId; // 镜头ID
    private int lensType; // 镜头类型(CamLensTypeEnum的int值)
    private double focalLength; // 焦距
    private String lensName; // 镜头名称(界面上显示为"<name>x")

    public LensBean() {
    }

    public int getLensId() {
        return lensId;
    }

    /**
     * Falls back to NORMAL when the stored int matches no constant.
     */
    public CamLensTypeEnum getLensType() {
        for (CamLensTypeEnum value : CamLensTypeEnum.values()) {
            if (value.intValue() == lensType) {
                return value;
            }
        }
        return CamLensTypeEnum.NORMAL;
    }

    public double getFocalLength() {
        return focalLength;
    }

    public String getLensName() {
        return lensName;
    }

    public void setLensName(String lensName) {
        this.lensName = lensName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LensBean{");
        sb.append("lensId=").append(lensId);
        sb.append(", lensType=").append(lensType);
        sb.append(", focalLength=").append(focalLength);
        sb.append(", lensName='").append(lensName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
