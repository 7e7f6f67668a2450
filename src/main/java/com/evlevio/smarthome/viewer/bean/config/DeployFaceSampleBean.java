package com.evlevio.smarthome.viewer.bean.config;

/**
 * A face sample deployed on a device, identified by its face ID.
 */
public class DeployFaceSampleBean {

    private String faceId; // 人脸ID

    public DeployFaceSampleBean() {
    }

    public String getFaceId() {
        return faceId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeployFaceSampleBean{");
        sb.append("faceId='").append(faceId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
