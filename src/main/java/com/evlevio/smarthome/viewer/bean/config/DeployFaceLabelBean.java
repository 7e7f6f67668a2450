package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A face label deployed on a device, with the face samples deployed under it (AIInfoBean).
 */
public class DeployFaceLabelBean {

    private List<DeployFaceSampleBean> deploySampleList = new ArrayList<>(); // 已部署的人脸样本

    public DeployFaceLabelBean() {
    }

    /**
     * Starts empty rather than null, so callers can iterate it straight away.
     */
    public List<DeployFaceSampleBean> getDeploySampleList() {
        return deploySampleList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeployFaceLabelBean{");
        sb.append("deploySampleList=").append(deploySampleList);
        sb.append('}');
        return sb.toString();
    }
}
