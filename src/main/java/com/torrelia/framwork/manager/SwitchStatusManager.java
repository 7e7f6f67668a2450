/*
 * Hands out one lazily created, shared switch-status manager through a synchronized getInstance.
 * checkStatus, isSupported and isActive return false for any input, and the set, update, clear and
 * refresh methods keep no state, so nothing passed in changes later answers.
 */
package com.torrelia.framwork.manager;

import com.evlevio.smarthome.viewer.constant.IoTSwitchStatusEnum;

/**
 * 开关状态管理类
 */
public class SwitchStatusManager {
    private final String tag = SwitchStatusManager.class.getSimpleName();
    private static SwitchStatusManager instance;

    private SwitchStatusManager() {
    }

    public static synchronized SwitchStatusManager getInstance() {
        if (instance == null) {
            instance = new SwitchStatusManager();
        }
        return instance;
    }

    public void setStatus(String uuid, int status, long clearTimes) {
    }

    public void clearStatus(String uuid) {
    }

    public boolean checkStatus(String uuid, long ioType, int dataType) {
        return false;
    }

    /**
     * Returns NOTENABLE whatever clear counts are passed.
     */
    private int getNotEnabledStatus(int thisClearTimes, int lastClearTimes) {
        return IoTSwitchStatusEnum.NOTENABLE.intValue();
    }

    /**
     * Returns CLOSE whatever status is passed.
     */
    private int getClosedStatus(int status) {
        return IoTSwitchStatusEnum.CLOSE.intValue();
    }

    public void updateSwitch(String uuid, long clearTimes, int status) {

    }

    public boolean isSupported(String uuid) {
        return false;
    }

    public boolean isActive(String uuid) {
        return false;
    }

    public void refreshStatus(String uuid) {
    }
}
