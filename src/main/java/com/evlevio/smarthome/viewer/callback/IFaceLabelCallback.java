package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;

import java.util.List;

/**
 * Result of a face label list query.
 */
public interface IFaceLabelCallback extends IBaseCallback {
    void onSuccess(List<FaceLabelBean> labelList);
}
