package com.torrelia.scene_mode.callback;

/**
 * Tap on a row of a hub IoT list (HubIotListAdapter): gives the row's item, including the
 * "add sensor" row (ioTId -8).
 */
public interface IotItemClickCallback<T> {
    void onItemClick(T item);
}
