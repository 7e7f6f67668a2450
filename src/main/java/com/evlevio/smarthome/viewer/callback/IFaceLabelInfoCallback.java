package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;

/**
 * Result of a query for one face label.
 */
public interface IFaceLabelInfoCallback extends IBaseCallback {
    void onSuccess(FaceLabelBean faceLabelBean);
}
