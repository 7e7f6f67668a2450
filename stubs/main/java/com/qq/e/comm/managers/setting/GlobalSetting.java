/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.comm.managers.setting;

/** SDK-wide settings: accepted and unused. */
public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setChannel(int channel) {
    }
}
