package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's AI abilities and the face labels already deployed on it (NativeDevice.getAIInfo).
 */
public class AIInfoBean {

    private boolean supportAIFace; // 是否支持人脸识别
    private boolean autoInputFaceFlag; // 是否自动录入陌生人脸
    private List<DeployFaceLabelBean> deployFaceLabelList = new ArrayList<>(); // 设备上已部署的人脸标签

    public AIInfoBean() {
    }

    public boolean isSupportAIFace() {
        return supportAIFace;
    }

    public boolean isAutoInputFaceFlag() {
        return autoInputFaceFlag;
    }

    /**
     * Starts empty rather than null, so callers can iterate it straight away.
     */
    public List<DeployFaceLabelBean> getDeployFaceLabelList() {
        return deployFaceLabelList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AIInfoBean{");
        sb.append("supportAIFace=").append(supportAIFace);
        sb.append(", autoInputFaceFlag=").append(autoInputFaceFlag);
        sb.append(", deployFaceLabelList=").append(deployFaceLabelList);
        sb.append('}');
        return sb.toString();
    }
}
