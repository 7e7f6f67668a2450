package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;

import java.util.List;

/**
 * Result of a face sample list query.
 */
public interface IFaceSampleCallback extends IBaseCallback {
    void onSuccess(List<FaceSampleBean> sampleList);
}
