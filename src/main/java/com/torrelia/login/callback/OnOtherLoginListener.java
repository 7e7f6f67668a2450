/*
 * Callback through which ThirdPartyAuthManager delivers an authorization result.
 */
package com.torrelia.login.callback;

import java.util.HashMap;

/**
 * 授权监听
 */
public interface OnOtherLoginListener {

    /**
     * Called with null name and map after a cancel or an error, and with the platform name and the
     * SDK result map on completion.
     */
    boolean onResult(String platformName,HashMap<String, Object> map);

}
