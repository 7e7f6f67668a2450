/*
 * Callback reporting a tap on a grouped device item, with its view, its LocalDataGroupBean and an
 * int named phone.
 */
package com.torrelia.grouping.callBack;

import android.view.View;

import com.torrelia.grouping.data.bean.LocalDataGroupBean;

public interface VideoDeviceItemClick {
    void itemClick(View itemView, LocalDataGroupBean bean, int phone);
}
