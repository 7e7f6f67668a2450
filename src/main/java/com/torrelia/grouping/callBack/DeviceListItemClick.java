/*
 * Callback a device list uses to report a tapped row, passing the row's view and its
 * VideoStateBean.
 */
package com.torrelia.grouping.callBack;

import android.view.View;

import com.torrelia.grouping.data.bean.VideoStateBean;

public interface DeviceListItemClick {

    void onItemClick(View itemView, VideoStateBean bean);
}
