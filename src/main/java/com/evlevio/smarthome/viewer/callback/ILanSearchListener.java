package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.OSTypeEnum;

/**
 * Notice of a device found by the LAN search.
 */
public interface ILanSearchListener {
    void onLanSearchResult(String licence, String deviceId, String ip, OSTypeEnum os);
}
