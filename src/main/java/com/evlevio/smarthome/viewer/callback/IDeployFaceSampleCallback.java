package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;

import java.util.List;

/**
 * Result of deploying face samples to a device; gives the samples deployed.
 */
public interface IDeployFaceSampleCallback extends IBaseCallback {
    void onSuccess(List<FaceSampleBean> samples);
}
