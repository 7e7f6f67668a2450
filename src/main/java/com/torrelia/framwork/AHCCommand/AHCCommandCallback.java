package com.torrelia.framwork.AHCCommand;

import java.util.Map;

/**
 * Outcome of one command sent through ServerCommunicator. Exactly one of the two methods is
 * called, on the main thread.
 */
public interface AHCCommandCallback {

    /** No response arrived within the command's timeout. */
    void onTimeout();

    /**
     * The response fields; "errCode" holds the result as an
     * {@link com.evlevio.smarthome.viewer.constant.ErrorEnum}.
     */
    void onResponse(Map map);
}
