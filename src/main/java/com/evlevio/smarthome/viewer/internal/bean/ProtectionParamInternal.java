package com.evlevio.smarthome.viewer.internal.bean;

/**
 * Protection (scene) mode state of a device as the native layer keeps it
 * (NativeDevice.getProtectionParam): the current mode, and the mode settings as the same JSON
 * text that NativeCommand.setSceneModeParam takes. ProtectionService turns it into the public
 * ProtectionModeParam.
 */
public class ProtectionParamInternal {

    private int curProtectionMode; // 当前情景模式(ProtectionModeEnum的int值)
    private String sceneModeParam; // 情景模式参数 json(ProtectionModeParam)

    public ProtectionParamInternal() {
    }

    public int getCurProtectionMode() {
        return curProtectionMode;
    }

    public String getSceneModeParam() {
        return sceneModeParam;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProtectionParamInternal{");
        sb.append("curProtectionMode=").append(curProtectionMode);
        sb.append(", sceneModeParam='").append(sceneModeParam).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
