package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;

/**
 * Notice that an item of the owner's configuration changed.
 */
public interface IOwnerCfgUpdateListener {
    void onOwnerCfgUpdate(UserCfgItemEnum item);
}
