package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum;

/**
 * Notice that an item of a user's configuration changed.
 */
public interface IUserCfgUpdateListener {
    void onUserCfgUpdate(String userId, UserCfgItemEnum item);
}
