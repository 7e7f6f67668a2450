package com.torrelia.care.zxing.bean;

import java.io.Serializable;

/**
 * Options of the scanner screen, passed to it as the "zxingConfig" extra: whether a decoded code
 * is acknowledged with a beep and with a vibration. Both are on unless a caller says otherwise.
 */
public class ZxingConfig implements Serializable {
    private boolean isPlayBeep = true;
    private boolean isShake = true;

    public ZxingConfig() {
    }

    public boolean isPlayBeep() {
        return isPlayBeep;
    }

    public boolean isShake() {
        return isShake;
    }
}
