package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;

/**
 * Result of a query for the WeChat push status.
 */
public interface IWeChatCurStatusCallback extends IBaseCallback {
    void onSuccess(String weChatOpenId, WeChatPushStatusEnum status, String content);
}
